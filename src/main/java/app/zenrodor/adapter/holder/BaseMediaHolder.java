package app.zenrodor.adapter.holder;

import android.content.Context;
import android.view.View;

import app.zenrodor.model.Media;

/**
 * Holder of one Media cell: binding keeps the media and loads its thumbnail through load.
 */
public abstract class BaseMediaHolder extends BaseHolder<Object> {
    public Media media;

    public BaseMediaHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(Object object) {
        media = (Media) object;
        load(media);
    }

    public abstract void load(Media media);
}
