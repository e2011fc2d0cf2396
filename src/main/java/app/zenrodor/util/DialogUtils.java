/*
 * Builds and shows the app's dialogs and custom toasts through one shared instance: text-input
 * dialogs with an optional storage picker, loading, confirm and progress dialogs, and an in-app
 * review flow that falls back to the store page. The dialog shown last is kept in mAlertDialog,
 * and its input, spinner and progress views are kept in fields so callers can read or update them
 * through getInput, getStorage and the progress setters while it is open. dismissDialog closes
 * that dialog and clears the progress views, the listeners and the doing flag. A Stop button on
 * the progress dialog therefore needs setConfirmListener to be called before
 * showProgressBarDialog, and again after each dismiss.
 */
package app.zenrodor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;

import app.zenrodor.R;
import app.zenrodor.adapter.StorageAdapter;
import app.zenrodor.model.Storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class DialogUtils {

    /**
     * Created on the first getInstance call and then reused for the life of the process, so every
     * field below is shared by all callers.
     */
    public static DialogUtils sIntance;
    public AppCompatSpinner mAppCompatSpinner;
    /**
     * Filled only by the first showEditextDialog overload, and only when more than one storage
     * path exists; otherwise it is null, and getStorage treats that as no choice.
     */
    public ArrayList<Storage> mStorages;
    /**
     * Each show method replaces this reference with its new dialog without dismissing the one it
     * held before.
     */
    public AlertDialog mAlertDialog;
    public EditText mEditText;
    /**
     * Read by showProgressBarDialog as the Stop button handler when that dialog is built;
     * dismissDialog resets it to null.
     */
    public DialogInterface.OnClickListener mConfirmListener;
    public DialogInterface.OnClickListener mCancelListener;
    /**
     * Set to true by showProgressBarDialog and back to false by dismissDialog.
     */
    public boolean mIsDoing = false;
    public ProgressBar mProgressBar;
    public TextView mTvPercent;
    public TextView mTvNumber;
    public TextView mTvMessage;

    /**
     * Checks for null and then assigns, with no locking, so the instance is created lazily on the
     * first call.
     */
    public static DialogUtils getInstance() {
        if (sIntance == null) {
            sIntance = new DialogUtils();
        }


        return sIntance;
    }

    public void dialogThankYou(Activity activity) {
        dialogThankYou(activity, null);
    }

    /**
     * Shows a long toast with the thank-you layout, centred vertically and stretched to full
     * width; a null or empty mgs keeps the layout's own text in tvGotPremium.
     */
    public void dialogThankYou(Activity activity, String mgs) {
        LayoutInflater inflate = LayoutInflater.from(activity);
        View thankYouView = inflate.inflate(R.layout.dialog_thank_you, null);
        if (!TextUtils.isEmpty(mgs)){
            ((TextView)thankYouView.findViewById(R.id.tvGotPremium)).setText(mgs);
        }
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setMargin(activity.getResources().getDimensionPixelSize(R.dimen.default_padding_large), 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(thankYouView);
        toast.show();
    }

    /**
     * Same toast as dialogThankYou, but with the tvGotPremium text blanked, so only the rest of
     * the layout shows.
     */
    public void dialogThankYouRate(Activity activity) {
        LayoutInflater inflate = LayoutInflater.from(activity);
        View thankYouView = inflate.inflate(R.layout.dialog_thank_you, null);
        TextView tvTitle = (TextView) thankYouView.findViewById(R.id.tvGotPremium);
        tvTitle.setText("");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setMargin(activity.getResources().getDimensionPixelSize(R.dimen.default_padding_large), 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(thankYouView);
        toast.show();
    }

    /**
     * The finally block resets the shared fields even when dismiss throws, so the progress setters
     * become no-ops and the next dialog starts with no listeners; mEditText, mStorages and the
     * spinner are left as they are.
     */
    public void dismissDialog() {
        try {
            if (mAlertDialog != null && mAlertDialog.isShowing())
                mAlertDialog.dismiss();
        } catch (Exception e) {
            // dismissing a dialog of a destroyed window may fail; state is reset below anyway
        } finally {
            mTvMessage = null;
            mTvNumber = null;
            mTvPercent = null;
            mProgressBar = null;
            mAlertDialog = null;
            setConfirmListener(null);
            setCancelListener(null);
            setDoing(false);
        }
    }

    public DialogInterface.OnClickListener getConfirmListener() {
        return mConfirmListener;
    }

    public void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.mConfirmListener = confirmListener;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.mCancelListener = cancelListener;
    }

    public boolean isDoing() {
        return mIsDoing;
    }

    public void setDoing(boolean mIsDoing) {
        this.mIsDoing = mIsDoing;
    }

    /**
     * Reads the field set by the last showEditextDialog call; if no edit dialog has been shown
     * yet, mEditText is null and this throws a NullPointerException.
     */
    public String getInput() {
        return mEditText.getText().toString();
    }

    /**
     * The spinner is created in the same step that fills mStorages, so a non-null list means the
     * spinner is there; for example, with paths [internal, sd] and position 1 selected, this
     * returns the storage titled as the SD card.
     */
    public Storage getStorage(){
        if (mStorages == null){
            return null;
        }else {
            int position = mAppCompatSpinner.getSelectedItemPosition();
            return mStorages.get(position);
        }
    }

    /**
     * String.matches needs the whole input to fit the class, so one character outside it rejects
     * the input; for example "My Album_1" passes and "a/b" fails, and the empty string matches
     * because of the star.
     */
    public boolean isValidInput(String input) {
        Pattern p = Pattern.compile("[a-zA-Z0-9-_ ]*");
        if (input.matches(p.pattern())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Input dialog without a default text; besides the text field, it offers a storage spinner
     * when the device reports more than one storage path.
     */
    public void showEditextDialog(final Activity activity, String title, final String textConfirm, final DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_editext, null);
        // Index 0 is labelled as internal storage and every later index as SD card; for example,
        // three paths give Internal, SD card, SD card.
        String[] storagePaths = FileUtils.getExtSdCardPathsForActivity(activity);
        // Cleared before the check so that, with one path, getStorage returns null instead of a
        // choice from an earlier dialog.
        mStorages = null;
        mAppCompatSpinner = null;
        if (storagePaths.length > 1){
            mStorages = new ArrayList<>();
            for (int i = 0; i < storagePaths.length;i++){
                Storage storage = new Storage();
                if (i == 0){
                    storage.setTitle(activity.getString(R.string.internal_storage));
                }else {
                    storage.setTitle(activity.getString(R.string.sdcard));
                }
                storage.setPath(storagePaths[i]);
                mStorages.add(storage);
            }
            mAppCompatSpinner = (AppCompatSpinner)view.findViewById(R.id.spinner);
            mAppCompatSpinner.setVisibility(View.VISIBLE);
            StorageAdapter storageAdapter = new StorageAdapter(activity,mStorages);
            mAppCompatSpinner.setAdapter(storageAdapter);
        }

        mEditText = (EditText) view.findViewById(R.id.eTvInput);
        mEditText.requestFocus();
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.setView(view);

        // Empty input shows the first invalid-name message, input that passes isValidInput goes to
        // the caller's listener, and anything else shows both messages; the caller reads the text
        // back with getInput or getStorage inside its listener.
        builder.setPositiveButton(Html.fromHtml("<font color='#f4d681'>" + textConfirm + "</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = mEditText.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(activity, activity.getString(R.string.invalid_album_name_mgs_1), Toast.LENGTH_LONG).show();
                } else if (isValidInput(input)) {
                    confirmListener.onClick(dialog, which);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.invalid_album_name_mgs_1) + "\n" + activity.getString(R.string.invalid_album_name_mgs_2), Toast.LENGTH_LONG).show();
                }
            }
        });


        // Cancel goes through dismissDialog so the shared fields and listeners are reset, not just
        // the window closed.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
            }
        });
        mAlertDialog = builder.create();
        // Asks for the soft keyboard to be shown together with the dialog, since the text field
        // already has focus.
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mAlertDialog.show();

    }

    /**
     * Edit dialog pre-filled with textDefault and without a storage picker; its confirm button
     * checks the input in the same way as the other overload.
     */
    public void showEditextDialog(final Activity activity, String title, String textDefault, final String textConfirm, final DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_editext, null);
        mEditText = (EditText) view.findViewById(R.id.eTvInput);
        mEditText.setText(textDefault);
        mEditText.requestFocus();
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        builder.setView(view);

        builder.setPositiveButton(Html.fromHtml("<font color='#f4d681'>" + textConfirm + "</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = mEditText.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(activity, activity.getString(R.string.invalid_album_name_mgs_1), Toast.LENGTH_LONG).show();
                } else if (isValidInput(input)) {
                    confirmListener.onClick(dialog, which);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.invalid_album_name_mgs_1) + "\n" + activity.getString(R.string.invalid_album_name_mgs_2), Toast.LENGTH_LONG).show();
                }
            }
        });


        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
            }
        });
        // Puts the cursor after the default text; for example "Holiday" gives selection 7, so
        // typing appends to the name.
        mEditText.setSelection(mEditText.getText().length());
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mAlertDialog.show();

    }

    /**
     * Defaults the gravity to the bottom of the screen, stretched across its full width.
     */
    public void showToast(Activity activity, String msg, int duration) {
        showToast(activity, msg, duration, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
    }

    /**
     * Uses the toast_message layout instead of the system toast, with the caller's duration and
     * gravity.
     */
    public void showToast(Activity activity, String msg, int duration, int gravity) {
        Toast toast = new Toast(activity);
        toast.setDuration(duration);
        toast.setGravity(gravity, 0, 0);
        toast.setMargin(activity.getResources().getDimensionPixelSize(R.dimen.default_padding_large), 0);
        View toastView = activity.getLayoutInflater().inflate(R.layout.toast_message, null);
        TextView tvToast = (TextView) toastView.findViewById(R.id.tvToast);
        tvToast.setText(msg);
        toast.setView(toastView);
        toast.show();
    }

    public void showToastStorageFull(Activity activity){
        // The storage-full message is formatted with the internal storage label as its argument.
        showToast(activity, activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage)), Toast.LENGTH_LONG);
    }

    public void showLoadingDialog(Activity activity, String mgs) {
        showLoadingDialog(activity, mgs, false, null);
    }

    public void showLoadingDialog(Activity activity) {
        showLoadingDialog(activity, activity.getString(R.string.please_wait));
    }

    /**
     * With a stop button, the bottom padding is zero and the button row closes off the dialog;
     * without one, padding is even on all four sides.
     */
    public void showLoadingDialog(Activity activity, String mgs, boolean showStopButton, DialogInterface.OnClickListener stopListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_loading, null);
        TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvMessage.setText(mgs);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(v);
        builder.setCancelable(false);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.default_padding_large);
        if (showStopButton) {
            builder.setPositiveButton(R.string.stop, stopListener);
            v.setPaddingRelative(padding, padding, padding, 0);
        } else {
            v.setPaddingRelative(padding, padding, padding, padding);
        }

        // A finishing activity gets no dialog, and mAlertDialog keeps whatever it held before.
        if (!activity.isFinishing()) {
            mAlertDialog = builder.show();
        }

    }

    public void showConfirmDialog(final Activity activity, String title, String mgs, String textConfirm, final DialogInterface.OnClickListener confirmListener) {
        showConfirmDialog(activity, title, mgs, textConfirm, false, confirmListener);
    }

    public void showConfirmDialog(final Activity activity, String title, String mgs, String textConfirm, boolean isRedConfirmText, final DialogInterface.OnClickListener confirmListener) {
        showConfirmDialog(activity, title, mgs, "", textConfirm, isRedConfirmText, confirmListener);
    }

    /**
     * A null textCancel leaves out the cancel button, an empty one uses the system Cancel label
     * (the shorter overloads pass ""), and any other text is used as given; isRedConfirmText
     * colours both the title and the confirm text red.
     */
    public void showConfirmDialog(final Activity activity, String title, String mgs, String textCancel, String textConfirm, boolean isRedConfirmText, final DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (isRedConfirmText) {
            builder.setTitle(Html.fromHtml("<font color='#fe5133'>" + title + "</font>"));
            builder.setPositiveButton(Html.fromHtml("<font color='#fe5133'>" + textConfirm + "</font>"), confirmListener);
        } else {
            builder.setTitle(title);
            builder.setPositiveButton(Html.fromHtml("<font color='#f4d681'>" + textConfirm + "</font>"), confirmListener);
        }
        builder.setCancelable(false);
        builder.setMessage(mgs);
        if (textCancel != null) {
            builder.setNegativeButton(TextUtils.isEmpty(textCancel) ? activity.getString(android.R.string.cancel) : textCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog();

                }
            });
        }
        if (!activity.isFinishing()) {
            mAlertDialog = builder.show();
        }

    }

    /**
     * The progress views are stored in fields for updateProgress and the setTv methods; the Stop
     * button is added only if a confirm listener was set beforehand.
     */
    public void showProgressBarDialog(Activity activity, String title) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_progressbar, null);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        mTvNumber = (TextView) v.findViewById(R.id.tvNumber);
        mTvPercent = (TextView) v.findViewById(R.id.tvPercent);
        mTvMessage = (TextView) v.findViewById(R.id.tvMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setView(v);
        builder.setCancelable(false);
        if (getConfirmListener() != null) {
            builder.setPositiveButton(R.string.stop, getConfirmListener());
        }
        if (!activity.isFinishing()) {
            mAlertDialog = builder.show();
        }
        // Runs even when the activity is finishing and no dialog was shown, so isDoing then
        // reports true until dismissDialog is called.
        setDoing(true);

    }

    /**
     * The null check makes calls after dismissDialog harmless, because dismissDialog clears
     * mProgressBar; the boolean argument animates the change.
     */
    public void updateProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress, true);
        }
    }

    public void setTvPercent(String percent) {
        if (mTvPercent != null) {
            mTvPercent.setText(percent);
        }
    }

    public void setTvNumber(String number) {
        if (mTvNumber != null) {
            mTvNumber.setText(number);
        }
    }

    /**
     * The message view is made visible on the first call, so it stays hidden until a message is
     * set.
     */
    public void setTvMessage(String message) {
        if (mTvMessage != null) {
            mTvMessage.setVisibility(View.VISIBLE);
            mTvMessage.setText(message);
        }
    }

    /**
     * Requests review info asynchronously and, on success, launches the review flow; when the flow
     * completes successfully, a thank-you toast is shown and the dialog and activity are closed. A
     * failure at any stage (the request, the launch, the flow, or an exception) falls back to
     * startRate.
     */
    public void rateGooglePlay(final Activity activity) {
            try{
                final ReviewManager manager = ReviewManagerFactory.create(activity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()){
                        try {
                            Task<Void> flow = manager.launchReviewFlow(activity, task.getResult());
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()){
                                        dialogThankYouRate(activity);
                                        dismissDialog();
                                        activity.finish();
                                    }else {
                                        startRate(activity);
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                            startRate(activity);
                        }
                    }else {
                        startRate(activity);
                    }
                });

            }catch (Exception e){
                startRate(activity);
            }
    }

    /**
     * Opens the app's store page through a market URI; both the success path and the no-handler
     * path dismiss the dialog and finish the activity, so the caller's screen closes either way.
     */
    public final void startRate(Activity activity){
        Uri uri = Uri.parse("market://details?id=app.zenrodor");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
            dismissDialog();
            activity.finish();
        } catch (ActivityNotFoundException e) {
            dismissDialog();
            activity.finish();
        }
    }


}
