/*
 * Row holder for a details list. Each DetailItem supplies a title, a summary and an icon.
 * Clickable items also show a second icon and the theme's ripple. Tapping a clickable row opens a
 * view intent for a map query at the item's coordinates; other taps do nothing.
 */
package app.zenrodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import butterknife.BindView;

import app.zenrodor.adapter.holder.BaseHolder;
import unnamed.DetailItem;

class InfoAdapter$InfoHolder extends BaseHolder {

    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.tvSum) TextView mTvSum;
    @BindView(R.id.ivIcon) ImageView mIvIcon;
    @BindView(R.id.ivIcon2) ImageView mIvIcon2;
    public final InfoAdapter adapter;

    @Override
    public final void bind(Object item) {
        // Delegates to bindInfo, which InfoAdapter also calls directly.
        this.bindInfo((DetailItem) item);
    }

    @Override
    public final void onItemClick(View view, int position) {
        DetailItem item = (DetailItem) adapter.items.get(position);
        if (item.clickable) {
            // Clickable items must carry at least two values in data; they are written into the
            // map query as data[0],data[1].
            double[] location = item.data;
            String url = "http://maps.google.com/maps?q=loc:" + location[0] + "," + location[1];
            // An ACTION_VIEW intent on the URL; the system chooses the app that handles it.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            adapter.activity.startActivity(intent);
        }
    }

    @Override
    public final void onItemLongClick(View view, int position) {
    }

    public final void bindInfo(DetailItem item) {
        Context context = adapter.activity;
        mTvTitle.setText(item.title);
        mTvSum.setText(item.subtitle);
        mIvIcon.setImageResource(item.icon);
        if (item.clickable) {
            mIvIcon2.setImageResource(item.actionIcon);
            mIvIcon2.setVisibility(0);
            // Clickable rows get the theme's ripple as foreground
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            Drawable drawable = context.getDrawable(value.resourceId);
            itemView.setForeground(drawable);
        } else {
            mIvIcon2.setVisibility(View.GONE);
            // Holders are recycled, so a row reused from a clickable item would otherwise keep its
            // ripple.
            itemView.setForeground(null);
        }
    }

    public InfoAdapter$InfoHolder(InfoAdapter adapter, BaseActivity activity, View view) {
        super(activity, view);
        this.adapter = adapter;
    }
}
