/*
 * Handles the rate dialog's buttons, whether they come from a DialogInterface or from plain views.
 * The positive choice opens the app's store listing. It prefers an installed store app and falls
 * back to a web intent, then sets the show-dialog preference to false. When a host is set, it also
 * starts the in-app review flow, and if that flow fails the market page opens through
 * DialogHelper. The neutral choice records the current time and launch count for a later reminder,
 * and the negative choice sets the preference to false. View clicks map button ids to these
 * choices and then dismiss the dialog through RateDialogManager.
 */
package app.rate

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import app.zenrodor.R
import app.zenrodor.activity.BaseActivity
import app.zenrodor.callback.MainActivityHolder
import unnamed.DialogHelper
import com.google.android.play.core.review.ReviewManagerFactory
import unnamed.CommonUtils2
import unnamed.CommonUtils3
import java.lang.ref.WeakReference
import java.util.Date

class RateDialogListener: DialogInterface.OnClickListener, View.OnClickListener {


    /**
     * Used for package lookups, rate preferences and starting store activities.
     */
    var context: Context? = null
    /**
     * Only when this is set does a positive choice go on to the in-app review flow, using the host
     * activity of the holder's activity.
     */
    var  host: MainActivityHolder? = null

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                val packageName = context?.packageName.orEmpty()
                if (packageName.hashCode() == 0) {
                    Log.w("ANDROIDRATE", "Failed to rate app, can't get app package name.")
                    CommonUtils3.getRatePreferencesEditor(context).putBoolean("androidrate_is_agree_show_dialog", false)
                        .apply()
                } else {
                    val ctx = context
                    val intentsToAppStores: Array<Intent?>
                    // A null context leaves the intent array empty, so the start attempt below
                    // only logs a warning.
                    if (ctx == null) {
                        Log.w("ANDROIDRATE", "Failed to rate app, can't check the availability of stores packages on the user device (context == null).")
                        intentsToAppStores = arrayOfNulls(0)
                    } else {
                        // Only one store is listed, so the single-store branch below is taken and
                        // at most one store is found.
                        val storePackages = arrayOf("com.android.vending")
                        // store packages that are installed on the device
                        val installedStores: Array<String> = if (storePackages.isEmpty()) {
                            emptyArray()
                        } else {
                            val installedApplications = ctx.packageManager.getInstalledApplications(0)
                            // With one listed store that is not installed, or with several and
                            // none installed, the array is empty and only the web page is opened.
                            if (storePackages.size != 1) {
                                storePackages.filter { storePackage ->
                                    storePackage.isNotEmpty() && installedApplications.any { storePackage == it.packageName }
                                }.toTypedArray()
                            } else if (storePackages[0].isNotEmpty() && installedApplications.any { storePackages[0] == it.packageName }) {
                                arrayOf(storePackages[0])
                            } else {
                                emptyArray()
                            }
                        }
                        // Example: with the store installed, storesCount is 1, giving a two-slot
                        // array. Slot 0 targets the store package with buildStoreUri(packageName,
                        // false), and slot 1 holds the buildStoreUri(packageName, true) fallback.
                        val storesCount = installedStores.size.toByte()
                        if (storesCount > 0) {
                            intentsToAppStores = arrayOfNulls(storesCount + 1)
                            intentsToAppStores[storesCount.toInt()] = Intent(Intent.ACTION_VIEW,
                                CommonUtils2.buildStoreUri(packageName, true))
                            for (i in 0 until storesCount) {
                                val intent = Intent(Intent.ACTION_VIEW,
                                    CommonUtils2.buildStoreUri(packageName, false))
                                intentsToAppStores[i] = intent
                                // Only the store-targeted intents get these flags; NEW_TASK lets
                                // them start from a context that is not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.setPackage(installedStores[i])
                            }
                        } else {
                            // No store is installed, so the single intent uses
                            // buildStoreUri(packageName, true).
                            intentsToAppStores = arrayOf<Intent?>(Intent(Intent.ACTION_VIEW,
                                CommonUtils2.buildStoreUri(packageName, true)))
                        }
                    }

                    try {
                        if (intentsToAppStores.isEmpty()) {
                            Log.w("ANDROIDRATE", "Failed to rate app, no intent found for startActivity (intentsToAppStores.length == 0).")
                        } else {
                            // A null slot is turned into an ActivityNotFoundException so the same
                            // catch handles it.
                            context!!.startActivity(intentsToAppStores[0] ?: throw ActivityNotFoundException("Failed to rate app, no intent found for startActivity (intentsToAppStores[0] == null)."))
                        }
                    } catch (e: ActivityNotFoundException) {
                        Log.w("ANDROIDRATE", "Failed to rate app, no activity found for " + intentsToAppStores[0], e)

                        // The remaining intents are tried in order, and the loop stops at the
                        // first one that starts; if all of them fail, the failures are only
                        // logged.
                        for (i in 1 until intentsToAppStores.size) {
                            try {
                                context!!.startActivity(intentsToAppStores[i]
                                        ?: throw ActivityNotFoundException("Failed to rate app, no intent found for startActivity (intentsToAppStores[" + i + "] == null)."))
                                break
                            } catch (e2: ActivityNotFoundException) {
                                Log.w("ANDROIDRATE", "Failed to rate app, no activity found for " + intentsToAppStores[i], e2)
                            }
                        }
                    }
                    // This runs whether or not any activity started, so a positive choice stops
                    // the dialog from being offered again.
                    CommonUtils3.getRatePreferencesEditor(context).putBoolean("androidrate_is_agree_show_dialog", false)
                        .apply()
                }
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                // The current time in milliseconds and the stored launch count are written through
                // separate editors, each applied on its own.
                CommonUtils3.getRatePreferencesEditor(context)
                    .putLong("androidrate_remind_interval", Date().time).apply()
                CommonUtils3.getRatePreferencesEditor(context)
                    .putInt("androidrate_remind_launches_number", CommonUtils3.getRatePreferences(context).getInt("androidrate_launch_times", 0).toShort().toInt()).apply()
            }
            DialogInterface.BUTTON_NEGATIVE -> CommonUtils3.getRatePreferencesEditor(context).putBoolean("androidrate_is_agree_show_dialog", false).apply()
            else -> {
                Log.w("ANDROIDRATE", "Failed to rate app, dialog button with the given identifier doesn't exist.")
                // Returning early skips the review flow for unknown button identifiers.
                return
            }
        }
        val holder = host
        // Only -1, -2 or -3 reach this point, and among them the byte comparison matches only
        // BUTTON_POSITIVE.
        if (holder != null && which.toByte() == DialogInterface.BUTTON_POSITIVE.toByte()) {
            switchTo(DialogHelper.getInstance(), holder.activity.hostActivity)
        }

    }

    // falls back to the registry when the flow can't be started
    private fun switchTo(registry: DialogHelper, activity: BaseActivity) {
        try {
            // The manager uses the application context when one exists, while launchReviewFlow
            // still needs the activity itself.
            val baseCtx = activity.applicationContext ?: activity
            val manager = ReviewManagerFactory.create(baseCtx)
            // The in-app review flow is launched once its request succeeds; a failed request or
            // launch sends the user to the market page.
            manager.requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    manager.launchReviewFlow(activity, request.result).addOnCompleteListener { flow ->
                        if (!flow.isSuccessful) registry.openMarketPage(activity)
                    }
                } else {
                    registry.openMarketPage(activity)
                }
            }
        } catch (var6: Exception) {
            // This catches only exceptions thrown while creating the manager or issuing the
            // request; failures reported later arrive through the listeners above.
            registry.openMarketPage(activity)
        }

    }


    override fun onClick(view: View) {
        if (view.id == R.id.rate_dialog_button_rate) {
            onClick(null, DialogInterface.BUTTON_POSITIVE)
        } else if (view.id == R.id.rate_dialog_button_never) {
            onClick(null, DialogInterface.BUTTON_NEGATIVE)
        } else if (view.id == R.id.rate_dialog_button_maybe_later) {
            onClick(null, DialogInterface.BUTTON_NEUTRAL)
        } else {
            Log.w("ANDROIDRATE", "Failed to rate app, dialog button with the given ResId doesn't exist.")
        }
        // Dismissal happens for every view, including one whose id is not recognised.
        RateDialogManager.with(context).dismissDialog()
    }

    companion  object {

        /**
         * Volatile makes a newly assigned reference visible across threads, and the WeakReference
         * does not keep its referent alive.
         */
        @Volatile
        var activityRef: WeakReference<*>? = null

    }

}
