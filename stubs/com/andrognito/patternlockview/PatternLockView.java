// Stand-in for PatternLockView (com.andrognito.patternlockview): a square grid of dots. A touch path
// selects the dots that it crosses (and a dot passed over between two selected ones), draws the path
// unless in stealth mode, and reports the pattern to its PatternLockViewListeners.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /** The modes in which the drawn pattern is shown. */
    public static final class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int AUTO_DRAW = 1;
        public static final int WRONG = 2;

        private PatternViewMode() {
        }
    }

    /** One dot of the grid, by row and column. */
    public static final class Dot {
        private final int row, column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Each call makes a new Dot here with no range check. PatternLockView instead returns a
         * cached Dot for the grid and throws IllegalArgumentException when the row or column lies
         * outside 0 to dotCount - 1.
         */
        public static Dot of(int row, int column) {
            return new Dot(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 31 + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount = 3;
    private boolean inStealthMode;
    private boolean inputEnabled = true;
    private boolean drawing;
    private int viewMode = PatternViewMode.CORRECT;
    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = Color.RED;
    private float touchX = -1, touchY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to View in this stub, and none of PatternLockView's own XML attributes are
     * read. PatternLockView reads settings such as dot count and the state colors from them.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    // ---- settings ----

    public void setDotCount(int dotCount) {
        this.dotCount = Math.max(1, dotCount);
        clearPattern();
        requestLayout();
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public boolean isInStealthMode() {
        return inStealthMode;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setWrongStateColor(int color) {
        wrongStateColor = color;
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    // ---- the pattern ----

    /** Shows the current pattern as correct, wrong or auto-drawn (PatternViewMode). */
    public void setViewMode(int mode) {
        // AUTO_DRAW here only redraws the pattern in the correct-state color, with no animation
        // and no check. PatternLockView animates the pattern in that mode and throws
        // IllegalStateException when the pattern is empty.
        viewMode = mode;
        invalidate();
    }

    public int getPatternViewMode() {
        return viewMode;
    }

    /** Sets the shown pattern, e.g. to replay one. */
    public void setPattern(int mode, List<Dot> dots) {
        pattern.clear();
        pattern.addAll(dots);
        setViewMode(mode);
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                    listener.onCleared();
                }
                drawing = true;
                touchX = x;
                touchY = y;
                for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                    listener.onStarted();
                }
                trace(x, y, x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        trace(touchX, touchY, event.getHistoricalX(i), event.getHistoricalY(i));
                        touchX = event.getHistoricalX(i);
                        touchY = event.getHistoricalY(i);
                    }
                    trace(touchX, touchY, x, y);
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    trace(touchX, touchY, x, y);
                    drawing = false;
                    touchX = touchY = -1;
                    invalidate();
                    if (!pattern.isEmpty()) {
                        List<Dot> done = getPattern();
                        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                            listener.onComplete(done);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    /** Adds the dots that the segment from (x0, y0) to (x1, y1) passes over, in order. */
    private void trace(float x0, float y0, float x1, float y1) {
        float step = Math.max(1f, cellSize() / 8f);
        int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / step);
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 1f : (float) i / steps;
            Dot dot = dotAt(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t);
            if (dot != null && !pattern.contains(dot)) {
                addDot(dot);
            }
        }
    }

    private void addDot(Dot dot) {
        if (!pattern.isEmpty()) {
            // A dot that lies on the straight line between the last dot and this one is taken too.
            Dot last = pattern.get(pattern.size() - 1);
            int dRow = dot.getRow() - last.getRow(), dColumn = dot.getColumn() - last.getColumn();
            int steps = gcd(Math.abs(dRow), Math.abs(dColumn));
            for (int i = 1; i < steps; i++) {
                Dot between = Dot.of(last.getRow() + dRow / steps * i, last.getColumn() + dColumn / steps * i);
                if (!pattern.contains(between)) {
                    pattern.add(between);
                }
            }
        }
        pattern.add(dot);
        List<Dot> progress = getPattern();
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(progress);
        }
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    /** The dot whose hit circle holds the point, or null. */
    private Dot dotAt(float x, float y) {
        float cell = cellSize();
        if (cell <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / cell);
        int row = (int) ((y - getPaddingTop()) / cell);
        if (row < 0 || column < 0 || row >= dotCount || column >= dotCount) {
            return null;
        }
        float dx = x - centerX(column), dy = y - centerY(row);
        float radius = cell * 0.35f;
        return dx * dx + dy * dy <= radius * radius ? Dot.of(row, column) : null;
    }

    // ---- layout and drawing ----

    private float cellSize() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(width, height) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : size,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        int stateColor = viewMode == PatternViewMode.WRONG ? wrongStateColor : correctStateColor;
        boolean showPath = !inStealthMode || viewMode == PatternViewMode.WRONG;
        if (showPath && !pattern.isEmpty()) {
            pathPaint.setColor(stateColor);
            float lastX = centerX(pattern.get(0).getColumn()), lastY = centerY(pattern.get(0).getRow());
            for (int i = 1; i < pattern.size(); i++) {
                float nextX = centerX(pattern.get(i).getColumn()), nextY = centerY(pattern.get(i).getRow());
                canvas.drawLine(lastX, lastY, nextX, nextY, pathPaint);
                lastX = nextX;
                lastY = nextY;
            }
            if (drawing && touchX >= 0) {
                canvas.drawLine(lastX, lastY, touchX, touchY, pathPaint);
            }
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean selected = showPath && pattern.contains(Dot.of(row, column));
                dotPaint.setColor(selected ? stateColor : normalStateColor);
                canvas.drawCircle(centerX(column), centerY(row), cell * (selected ? 0.12f : 0.08f), dotPaint);
            }
        }
    }
}
