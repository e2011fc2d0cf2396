/*
 * RecyclerView adapter with one view type: it inflates an info row per DetailItem in items and
 * binds it through the holder's bindInfo. The list is held by reference, and holders read it by
 * position on tap, so it must stay in step with change notifications.
 */
package app.zenrodor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import java.util.ArrayList;

import unnamed.DetailItem;

public final class InfoAdapter extends RecyclerView.Adapter {
    public final BaseActivity activity;
    public final ArrayList items;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InfoAdapter$InfoHolder) holder).bindInfo((DetailItem) this.items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseActivity activity = this.activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.item_info, parent, false);
        return new InfoAdapter$InfoHolder(this, activity, view);
    }

    public InfoAdapter(BaseActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }
}
