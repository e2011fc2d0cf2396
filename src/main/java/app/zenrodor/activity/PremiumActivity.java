/*
 * Premium purchase screen offering two products, a yearly subscription and a one-time lifetime
 * purchase. It reads their prices from the ExecutorHolder singleton and starts a product query
 * through PurchaseManager when the button is pressed. onCreate builds the PurchaseManager and
 * starts its connection, onAfterViewsBound fills the price labels and preselects lifetime, and the
 * click handlers keep selectedSku in step with the highlighted card. checkoutRequested is set at
 * checkout and survives recreation through saved state. In onResume, or on a PremiumChangeEvent,
 * it leads to showThankYouDialog, which shows a thank-you toast and closes the screen only once
 * PurchaseManager reports premium.
 */
package app.zenrodor.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.zenrodor.R;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.HashMap;

import com.android.billingclient.api.BillingClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ExecutorHolder;
import unnamed.PremiumChangeEvent;
import unnamed.PurchaseManager;

public class PremiumActivity extends BaseActivity {
    @BindView(R.id.btnGo) Button mBtnGo;
    @BindView(R.id.viewYear) View mViewYear;
    @BindView(R.id.viewLifetime) View mViewLifetime;
    @BindView(R.id.tvHeaderYear) TextView mTvHeaderYear;
    @BindView(R.id.tvHeaderLifetime) TextView mTvHeaderLifetime;
    @BindView(R.id.tvYear) TextView mTvYear;
    @BindView(R.id.tvLifetime) TextView mTvLifetime;
    @BindView(R.id.tvYearPrice) TextView mTvYearPrice;
    @BindView(R.id.tvLifetimePrice) TextView mTvLifetimePrice;
    /**
     * Product id sent to the billing query; null until onClickYear or onClickLifetime runs, which
     * onAfterViewsBound ensures by calling onClickLifetime.
     */
    public String selectedSku;
    /**
     * Set when checkout starts so that the next resume checks for premium; kept across recreation
     * under the "checkout_requested" saved-state key.
     */
    public boolean checkoutRequested = false;
    /**
     * Created in onCreate and released in onDestroy, where its BillingClient connection is ended.
     */
    public PurchaseManager billingHelper;

    @Override
    public final int getContentLayout() {
        return R.layout.activity_premium;
    }

    @Override
    public final void onAfterViewsBound() {
        mTvHeaderYear.setText(getString(R.string.year, "1"));

        // Price text is looked up by product id and falls back to an empty string when the map has
        // no entry.
        HashMap yearTexts = (HashMap) ExecutorHolder.getInstance().priceTexts;
        String yearPrice = yearTexts.containsKey("app.1gallery.year")
                ? (String) yearTexts.get("app.1gallery.year") : "";
        ExecutorHolder yearStore = ExecutorHolder.getInstance();
        // The numeric amount is read only when a text entry exists for the same id; otherwise NaN
        // marks it as missing and the plain-text branch below is used.
        double oldYearPriceNumber = ((HashMap) yearStore.priceTexts).containsKey("app.1gallery.year")
                ? (Double) ((HashMap) yearStore.priceAmounts).get("app.1gallery.year") : Double.NaN;
        if (!Double.isNaN(oldYearPriceNumber)) {
            String validYearPrice = ExecutorHolder.getInstance().formatPrice(oldYearPriceNumber);
            mTvYear.setText(validYearPrice);

            // The struck-through comparison price is the amount plus 40 percent, formatted the
            // same way: 10.0 becomes 10.0 + 10.0 * 40 / 100 = 14.0.
            String fakeYearPrice = ExecutorHolder.getInstance().formatPrice(
                    oldYearPriceNumber + oldYearPriceNumber * 40 / 100d);
            // The comparison label is shown only if formatting yields text; otherwise it is left
            // untouched.
            if (!TextUtils.isEmpty(fakeYearPrice)) {
                mTvYearPrice.setText(fakeYearPrice);
                mTvYearPrice.setVisibility(View.VISIBLE);
                mTvYearPrice.setPaintFlags(
                        mTvYear.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else if (!TextUtils.isEmpty(yearPrice)) {
            // Without a numeric amount the stored text is shown as is, with no comparison price.
            mTvYear.setText(yearPrice);
        }

        //set price lifetime
        HashMap lifetimeTexts = (HashMap) ExecutorHolder.getInstance().priceTexts;
        // Same lookup as the yearly price, for the lifetime product id.
        String purchasePrice = lifetimeTexts.containsKey("app.1gallery.pro")
                ? (String) lifetimeTexts.get("app.1gallery.pro") : "";
        ExecutorHolder lifetimeStore = ExecutorHolder.getInstance();
        double dPurchasePrice = ((HashMap) lifetimeStore.priceTexts).containsKey("app.1gallery.pro")
                ? (Double) ((HashMap) lifetimeStore.priceAmounts).get("app.1gallery.pro") : Double.NaN;
        if (!Double.isNaN(dPurchasePrice)) {
            mTvLifetime.setText(ExecutorHolder.getInstance().formatPrice(dPurchasePrice));
            String fakeLifetimePrice = ExecutorHolder.getInstance().formatPrice(
                    dPurchasePrice + dPurchasePrice * 40 / 100d);
            if (!TextUtils.isEmpty(fakeLifetimePrice)) {
                mTvLifetimePrice.setText(fakeLifetimePrice);
                mTvLifetimePrice.setVisibility(View.VISIBLE);
                mTvLifetimePrice.setPaintFlags(
                        mTvLifetimePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else if (!TextUtils.isEmpty(purchasePrice)) {
            mTvLifetime.setText(ExecutorHolder.getInstance().formatPrice(dPurchasePrice));
        }
        // Lifetime is the default selection, which also gives selectedSku its first value before
        // the button can be pressed.
        onClickLifetime();
    }

    @Override
    public final void updateSystemUi(Configuration newConfig) {
        super.updateSystemUi(newConfig);
        Window w = getWindow();
        w.setStatusBarColor(getColor(R.color.colorMain));
        w.setNavigationBarColor(getColor(R.color.colorMain));
    }

    @Override
    public final int getThemeBarColor() {
        return hostActivity.getColor(R.color.colorMain);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a PremiumChangeEvent is received, on the
        // main thread, only while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Returns early while finishing or until PurchaseManager reports premium, so it can be called
     * on every resume and event; once premium, it shows the thank-you layout as a long toast and
     * closes the screen.
     */
    public final void showThankYouDialog() {
        if (isFinishing()) {
            return;
        }
        if (!PurchaseManager.isPremium(hostActivity)) {
            return;
        }
        // thank-you layout shown as a long toast
        Context context = hostActivity;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_thank_you, null);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setMargin(context.getResources().getDimensionPixelSize(R.dimen.default_padding_large),
                0.0F);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
        // The toast is already shown and is not tied to this screen, so it stays on screen after
        // finish().
        finish();
    }

    @OnClick(R.id.btnGo)
    public void onClickGO() {
        // The flag is set before the query so that the next onResume checks premium state and
        // shows the thank-you toast.
        checkoutRequested = true;
        // The lifetime product is queried with the "inapp" one-time type and the yearly one with
        // the "subs" subscription type, the Play Billing product type strings.
        if (selectedSku.equals("app.1gallery.pro")) {
            billingHelper.queryProductDetails(selectedSku, "inapp");
        } else {
            billingHelper.queryProductDetails(selectedSku, "subs");
        }
    }

    @OnClick(R.id.viewYear)
    public void onClickYear() {
        // Selecting a card swaps stroke, header background and header text color on both cards so
        // only one looks selected; onClickLifetime mirrors this.
        selectedSku = "app.1gallery.year";
        mViewYear.setBackgroundResource(R.drawable.premium_stroke_selected);
        mTvHeaderYear.setBackgroundResource(R.drawable.premium_header_selected);
        mTvHeaderYear.setTextColor(hostActivity.getColor(R.color.colorMain));
        mViewLifetime.setBackgroundResource(R.drawable.premium_stroke_normal);
        mTvHeaderLifetime.setBackgroundResource(R.drawable.premium_header_normal);
        mTvHeaderLifetime.setTextColor(hostActivity.getColor(R.color.colorBlack));
    }

    @OnClick(R.id.viewLifetime)
    public void onClickLifetime() {
        selectedSku = "app.1gallery.pro";
        mViewYear.setBackgroundResource(R.drawable.premium_stroke_normal);
        mTvHeaderYear.setBackgroundResource(R.drawable.premium_header_normal);
        mTvHeaderYear.setTextColor(hostActivity.getColor(R.color.colorBlack));
        mViewLifetime.setBackgroundResource(R.drawable.premium_stroke_selected);
        mTvHeaderLifetime.setBackgroundResource(R.drawable.premium_header_selected);
        mTvHeaderLifetime.setTextColor(hostActivity.getColor(R.color.colorMain));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the flag written by onSaveInstanceState, so a recreated screen still checks
            // for the purchase on resume.
            this.checkoutRequested = savedInstanceState.getBoolean("checkout_requested", false);
        }
        billingHelper = new PurchaseManager(hostActivity);
        // The connection starts before any view handler can query products and is ended in
        // onDestroy.
        billingHelper.startConnection();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            try {
                // Any failure while ending the connection is ignored, and the field is nulled so
                // this client is not used again.
                BillingClient client = billingHelper.billingClient;
                if (client != null) {
                    client.endConnection();
                    billingHelper.billingClient = null;
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    @Override
    public final void onAfterCreate() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (billingHelper != null) {
            // Purchases are re-queried on each resume, and the thank-you check then runs if a
            // checkout was started.
            billingHelper.queryPurchasesIfOnline();
        }
        if (checkoutRequested) {
            showThankYouDialog();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("checkout_requested", checkoutRequested);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumChangeEvent(PremiumChangeEvent event) {
        showThankYouDialog();
    }
}
