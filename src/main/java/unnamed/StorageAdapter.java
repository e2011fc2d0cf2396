package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.zenrodor.R;

import java.util.ArrayList;

/**
 * Spinner adapter over StorageEntry names. The count and the rows come from items, not from the
 * ArrayAdapter's own list.
 */
public final class StorageAdapter extends ArrayAdapter {
    public Context context;
    public ArrayList items;

    public StorageAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The open drop-down uses item_spinner_drop while the closed spinner uses item_spinner.
        return createRow(R.layout.item_spinner_drop, position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createRow(R.layout.item_spinner, position, parent);
    }

    private View createRow(int layoutId, int position, ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(layoutId, parent, false);
        TextView title = layout.findViewById(R.id.tvTitle);
        title.setText(((StorageEntry) items.get(position)).name);
        return layout;
    }
}
