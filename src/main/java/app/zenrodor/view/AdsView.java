/*
 * A layout that asks AdMob for one native ad, puts it in its child template view and expands
 * itself to show it, unless the user is premium. loadAds keeps repeat requests out with two flags
 * and waits 200 ms before calling loadAdmob, whose callbacks update those flags when an ad arrives
 * or fails.
 */
package app.zenrodor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.zenrodor.R;
import app.zenrodor.activity.RecyclerViewActivity;
import unnamed.PurchaseManager;
import app.zenrodor.util.LogUtil;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdsView extends LinearLayout {
    public RecyclerViewActivity mRecyclerViewActivity;
    /**
     * mIsLoading is set before a request and cleared on success or failure; mIsLoaded stays true
     * once an ad is shown, so later loadAds calls do nothing.
     */
    public boolean mIsLoaded=false, mIsLoading=false;
    public Context mContext;

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void loadAds(){
        try {
            // The assignment also stores the activity that the loadAdmob callbacks check; if the
            // context is not a RecyclerViewActivity the cast throws, the catch swallows it and
            // nothing loads.
            if((mRecyclerViewActivity=(RecyclerViewActivity) mContext)==null) return;
            if(!PurchaseManager.isPremium(mContext) && !mIsLoading && !mIsLoaded){
                mIsLoading=true;

                // The activity is checked again when the task runs, because it may have finished
                // during the 200 ms wait.
                new Handler().postDelayed(() -> {
                    if(!mRecyclerViewActivity.isFinishing() && !mRecyclerViewActivity.isDestroyed())
                        loadAdmob();
                }, 200);

                LogUtil.log("loadAds", "loadAds");
            }
        } catch (Exception ignored) {}
    }

    public final void loadAdmob() {
        try {
            String adsID=mContext.getString(R.string.admob_app_id_natives);
            AdLoader adLoader = new AdLoader.Builder(mContext, adsID).forNativeAd(
                        (NativeAd nativeAd) -> {
                            if (mRecyclerViewActivity.isFinishing() || mRecyclerViewActivity.isDestroyed()) {
                                return;
                            }
                            // Show the ad.
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            // The lookup searches this layout's own children, so the inflated
                            // layout must hold a view with this id.
                            TemplateView template = findViewById(R.id.nativeAd);
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);
                            mIsLoading=false;
                            mIsLoaded=true;
                            // The grid keeps the row collapsed until an ad has loaded.
                            getLayoutParams().height=LayoutParams.WRAP_CONTENT;
                            setVisibility(VISIBLE);
                            requestLayout();
                        })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        super.onAdFailedToLoad(adError);
                                        // Only the loading flag is cleared, so a later loadAds
                                        // call can retry.
                                        mIsLoading=false;
                                    }
                                })
                        .build();
            // The request runs asynchronously; the callbacks above fire later, outside this try
            // block.
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception | NoClassDefFoundError ignored) {}
    }
}
