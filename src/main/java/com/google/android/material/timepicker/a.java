/*
 * Accessibility delegate for two time picker views, with the byte d choosing the behaviour. Mode 0
 * describes the two-character text field inside a ChipTextInputComboView. Any other mode describes
 * a clock face number label as a clickable collection item. Only mode 1 handles actions: a click
 * on a label is replayed to the ClockFaceView's hand view as a touch press and release, so
 * choosing a number through accessibility follows the same touch path as a finger.
 */
package com.google.android.material.timepicker;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import app.zenrodor.R;

import unnamed.AccessibilityDelegateCompat;
import unnamed.ActionConstants;
import unnamed.NodeInfoCompat;
import unnamed.TypedHolder;

public final class a extends AccessibilityDelegateCompat {
    /**
     * Selects the branch in both overridden methods. Node setup tests for 0, while action handling
     * tests for 1.
     */
    public final byte d;
    /**
     * Cast to ChipTextInputComboView in mode 0 and to ClockFaceView otherwise, so the mode must
     * match the container's type or a ClassCastException follows.
     */
    public final ViewGroup e;

    public a(ViewGroup container, byte b) {
        super();
        this.d = b;
        this.e = container;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoCompat nodeInfo) {
        byte b = this.d;
        ViewGroup viewGroup = this.e;
        View.AccessibilityDelegate accessibilityDelegate = a;
        switch (b) {
            case 0:
                AccessibilityNodeInfo info = nodeInfo.info;
                // The base initialisation runs first so that the settings below override its
                // defaults.
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, info);
                EditText editTextView = ((EditText) view);
                nodeInfo.setText(editTextView.getText());
                nodeInfo.setHintText(((ChipTextInputComboView) viewGroup).w.getText());
                info.setMaxTextLength(2);
                return;
            default:
                info = nodeInfo.info;
                accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, info);
                // Every label must carry an Integer under material_value_index, because a missing
                // tag makes the unboxing throw.
                int intValue = (Integer) view.getTag(R.id.material_value_index);
                // Index 0 has no predecessor. Every later label is read after the label one index
                // lower, e.g. label 3 after label 2, so screen-reader order follows the indices.
                if (intValue > 0) {
                    info.setTraversalAfter((View) ((ClockFaceView) viewGroup).R.get(intValue - 1));
                }
                // Built from the label's index and its selected state, so the selected number
                // reports itself as selected.
                nodeInfo.setCollectionItemInfo(TypedHolder.obtainCollectionItem(0, 1, intValue, false, view.isSelected(), 1));
                info.setClickable(true);
                nodeInfo.addAction(ActionConstants.CLICK);
                return;
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int n, Bundle bundle) {
        switch (d) {
            case 1:
                ClockFaceView clockFaceView = (ClockFaceView) e;
                ClockHandView clockHandView = clockFaceView.N;
                Rect rect = clockFaceView.O;
                // 16 is AccessibilityNodeInfo.ACTION_CLICK; any other action goes to the base
                // handler.
                if (n == 16) {
                    // Simulate a tap on the centre of the clicked label
                    long l = SystemClock.uptimeMillis();
                    // O is reused to hold the label's bounds in its parent's coordinates, and its
                    // centre becomes the tap point.
                    view.getHitRect(rect);
                    float f = (float) rect.centerX();
                    float f2 = (float) rect.centerY();
                    // Actions 0 then 1 are ACTION_DOWN and ACTION_UP at the same time and point,
                    // so the hand view receives a complete tap; returning true reports the click
                    // as handled.
                    clockHandView.onTouchEvent(MotionEvent.obtain(l, l, 0, f, f2, 0));
                    clockHandView.onTouchEvent(MotionEvent.obtain(l, l, 1, f, f2, 0));
                    return true;
                }
                return super.performAccessibilityAction(view, n, bundle);
            default:
                return super.performAccessibilityAction(view, n, bundle);
        }
    }
}
