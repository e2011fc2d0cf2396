package app.zenrodor.adapter.holder;

import android.content.Context;
import android.view.View;

import app.zenrodor.view.AdsView;

/**
 * Row holding a native ad (an AdsView). Binding asks the view to load its ad; the view itself
 * skips purchasers and loads at most one ad.
 */
public class AdBaseHolder extends BaseHolder<Object> {

    public AdBaseHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public boolean isItemClick() {
        return false;
    }

    @Override
    public void bind(Object object) {
        if (itemView instanceof AdsView) {
            ((AdsView) itemView).loadAds();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
