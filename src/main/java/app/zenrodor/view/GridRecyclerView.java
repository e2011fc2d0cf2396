/*
 * A fast-scroll RecyclerView that gives grid layout animations the row and column of each child.
 * When an adapter is set and the layout manager is a GridLayoutManager, each child's index is
 * turned into grid-animation parameters built from the span count. Any other setup falls back to
 * the default per-item parameters.
 */
package app.zenrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.l4digital.fastscroll.FastScrollRecyclerView;

public class GridRecyclerView extends FastScrollRecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();

        // Both checks are needed: the cast below assumes a GridLayoutManager, and without an
        // adapter the default handling is used.
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animParams =
                    (GridLayoutAnimationController.AnimationParameters)
                            params.layoutAnimationParameters;

            // The parameter object is created once per child and then reused on later layout
            // passes.
            if (animParams == null) {
                animParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animParams;
            }

            animParams.count = count;
            animParams.index = index;

            final GridLayoutManager manager = (GridLayoutManager) layoutManager;

            final int columns = manager.getSpanCount();
            animParams.columnsCount = columns;
            // A partial last row counts as a row, e.g. 10 items in 3 columns give 4 rows.
            animParams.rowsCount = (count + columns - 1) / columns;

            // Positions are counted from the last cell of the full grid backwards
            final int invertedIndex = animParams.rowsCount * columns - 1 - index;
            animParams.column = columns - 1 - (invertedIndex % columns);
            animParams.row = animParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
