/*
 * Base RecyclerView holder that binds views with ButterKnife and passes taps and long presses,
 * with the adapter position, to subclass callbacks. A tap that comes within 600 ms of the previous
 * tap is dropped.
 */
package app.zenrodor.adapter.holder;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public Context context;
    public View itemView;
    public long mLastClickTime;

    public BaseHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        // isItemClick runs inside the constructor, before subclass fields are set, so an override
        // must not depend on them.
        if (isItemClick()) {
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        ButterKnife.bind(this, itemView);
    }

    public boolean isItemClick() {
        return true;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        // mLastClickTime starts at 0, so the first tap always passes. Taps at 10000 and 10400 ms
        // give 400, so the second is dropped. A third at 11100 gives 700 and passes, because
        // dropped taps still update the stamp.
        long elapsedTime = currentClickTime - mLastClickTime;
        mLastClickTime = currentClickTime;

        // To prevent double-click
        if (elapsedTime <= 600) {
            return;
        }

        // The position can be RecyclerView.NO_POSITION (-1) if the row was removed before the tap
        // was handled.
        onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        onItemLongClick(v, getAdapterPosition());
        // Returning true consumes the long press, so no click follows when the finger lifts.
        return true;
    }

    public abstract void bind(T t);

    public abstract void onItemClick(View view, int position);

    public abstract void onItemLongClick(View view, int position);
}
