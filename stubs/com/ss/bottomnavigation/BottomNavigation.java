// Stand-in for ss BottomNavigation (com.ss.bottomnavigation): a row of TabItem children, one of them
// selected. A click on a tab or setSelectedItem(position) selects it and tells the listener the tab's
// id. The default item is selected, and reported, when the view is first attached.
package com.ss.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigation extends LinearLayout {

    /** Told the id of the tab that has become selected. */
    public interface OnSelectedItemChangeListener {
        void onSelectedItemChanged(int itemId);
    }

    private OnSelectedItemChangeListener listener;
    private int type;
    private int defaultItem;
    private int selectedItem = -1;
    private boolean defaultApplied;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The look of the tabs: kept for the tabs (TabItem.getType); 2 shows icons without text. */
    public void setType(int type) {
        this.type = type;
        for (TabItem tab : getTabs()) {
            tab.applyType(type);
        }
    }

    public int getType() {
        return type;
    }

    /** The position selected when the view is first attached. */
    public void setDefaultItem(int position) {
        this.defaultItem = position;
    }

    public int getDefaultItem() {
        return defaultItem;
    }

    public void setOnSelectedItemChangeListener(OnSelectedItemChangeListener listener) {
        this.listener = listener;
    }

    /** Selects the tab at position and tells the listener its id. */
    public void setSelectedItem(int position) {
        List<TabItem> tabs = getTabs();
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        defaultApplied = true;
        selectedItem = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onSelectedItemChanged(tabs.get(position).getId());
        }
    }

    /** The position of the selected tab, or -1. */
    public int getSelectedItem() {
        return selectedItem;
    }

    /** The id of the selected tab, or -1 when none is selected. */
    public int getSelectedItemId() {
        List<TabItem> tabs = getTabs();
        return selectedItem >= 0 && selectedItem < tabs.size() ? tabs.get(selectedItem).getId() : View.NO_ID;
    }

    List<TabItem> getTabs() {
        List<TabItem> tabs = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TabItem) {
                tabs.add((TabItem) getChildAt(i));
            }
        }
        return tabs;
    }

    void onTabClicked(TabItem tab) {
        int position = getTabs().indexOf(tab);
        if (position >= 0) {
            setSelectedItem(position);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof TabItem) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).weight == 0 && params.width != 0) {
                // Tabs share the width equally.
                LayoutParams shared = new LayoutParams(0, params.height, 1f);
                shared.gravity = ((LayoutParams) params).gravity;
                child.setLayoutParams(shared);
            }
            ((TabItem) child).applyType(type);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!defaultApplied) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!defaultApplied) {
                        setSelectedItem(defaultItem);
                    }
                }
            });
        }
    }
}
