package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.activity.BaseActivity;

/**
 * Base holder of the unnamed adapters: it keeps the host activity, forwards a click and a long
 * click on the whole row with the holder's adapter position, and binds one item.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final BaseActivity activity;

    public BaseViewHolder(BaseActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public abstract void bind(Object object);

    public abstract void onItemClick(int position, View view);

    public abstract void onItemLongClick(int position, View view);

    @Override
    public void onClick(View view) {
        int position = getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            onItemClick(position, view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        onItemLongClick(position, view);
        return true;
    }
}
