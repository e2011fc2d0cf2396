package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.view.AdsView;

/**
 * The native ad row of an album grid (an AdsView). It loads while attached, while animate
 * (playback) is allowed and while the user is not premium; it retries when the network comes back.
 * After a detach the ad is kept for a short time and then released by releaseTask.
 */
public final class AdViewHolder extends RecyclerView.ViewHolder {
    /** Network callbacks of the attached ad rows. */
    public static final NetworkObservers observers = new NetworkObservers();

    public final BaseActivity context;
    public final AdsView adsView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable releaseTask = this::release;
    public final ConnectivityManager.NetworkCallback observer = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            handler.post(AdViewHolder.this::refresh);
        }
    };
    public boolean attached;
    public boolean animate;
    /** 0 nothing loaded, 1 a load was asked for. */
    public int loadState;

    public AdViewHolder(BaseActivity context, View view) {
        super(view);
        this.context = context;
        this.adsView = (AdsView) view;
    }

    /**
     * Shows the row only with a loaded ad (never for purchasers, and not while nothing has loaded) and asks for an
     * ad when one may load; AdsView opens the row when its ad arrives.
     */
    public final void refresh() {
        boolean premium = PurchaseManager.isPremium(context);
        boolean hidden = premium || !adsView.mIsLoaded;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (!premium && attached && animate && !adsView.mIsLoaded) {
            loadState = 1;
            adsView.loadAds();
        }
    }

    /** Drops the loaded ad, so a later attach loads a new one. */
    public final void release() {
        TemplateView template = adsView.findViewById(R.id.nativeAd);
        if (template != null) {
            template.destroyNativeAd();
        }
        adsView.mIsLoaded = false;
        adsView.mIsLoading = false;
        loadState = 0;
    }

    /** Registers network callbacks with the system and removes them again. */
    public static final class NetworkObservers {
        private ConnectivityManager connectivityManager;

        public final synchronized void register(Context context, ConnectivityManager.NetworkCallback callback) {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            try {
                connectivityManager.registerDefaultNetworkCallback(callback);
            } catch (RuntimeException ignored) {
                // Already registered, or the limit of callbacks was reached.
            }
        }

        public final synchronized void unregister(ConnectivityManager.NetworkCallback callback) {
            if (connectivityManager == null) {
                return;
            }
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (RuntimeException ignored) {
                // Not registered.
            }
        }
    }
}
