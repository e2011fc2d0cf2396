/*
 * Supplies spinner rows for a list of Storage items, showing each item's title. The closed spinner
 * uses the item_spinner layout and the open dropdown uses item_spinner_drop. Both paths inflate a
 * new row on every call and read the title straight from mListStorage, which is the only copy of
 * the data.
 */
package app.zenrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.model.Storage;

import java.util.ArrayList;

public class StorageAdapter extends ArrayAdapter {
    public Context mContext;
    public ArrayList<Storage> mListStorage;

    public StorageAdapter(Context context, ArrayList<Storage> list) {
        // The list is not handed to the superclass, so its own storage stays empty and every count
        // or row lookup must go through mListStorage.
        super(context, R.layout.item_spinner);
        mContext = context;
        mListStorage = list;
    }

    @Override
    public int getCount() {
        // Without this override the superclass would report zero rows; the list must be non-null.
        return mListStorage.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomDropView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * convertView is ignored and a fresh row is inflated on each call; a position outside the list
     * makes get throw.
     */
    public View getCustomDropView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_spinner_drop, parent, false);

        TextView mTvTitle = layout.findViewById(R.id.tvTitle);
        mTvTitle.setText(mListStorage.get(position).getTitle());
        return layout;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_spinner, parent, false);

        TextView mTvTitle = layout.findViewById(R.id.tvTitle);
        mTvTitle.setText(mListStorage.get(position).getTitle());
        return layout;
    }
}
