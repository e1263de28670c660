/*
 * Turns touch into a pattern. A down starts a fresh pattern, each move adds the dot under the
 * finger once, and the up hands the joined cell digits to the listener. cellAt maps a point to a
 * cell only when it is close to that cell's centre, so sliding between dots adds nothing. onDraw
 * rebuilds the picture from the cell list, the last touch point and the error and visibility
 * flags, and every setter and touch event invalidates the view.
 */
package com.app.booster.module.locker.assist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A 3x3 grid of dots the user joins with a finger; the pattern is the cell numbers (0-8) in order. */
public class PatternView extends View {

    public interface OnPatternListener {
        void onPatternDone(String pattern);
    }

    /**
     * Cells in the order they were reached; addCellAt keeps each cell at most once, so the list
     * holds at most nine.
     */
    private final List<Integer> cells = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean pathVisible = true;
    private boolean error;
    /**
     * Last touch position, used for the trailing line from the last dot to the finger while
     * tracking.
     */
    private float touchX, touchY;
    private boolean tracking;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 6 dp stroke converted to pixels, e.g. density 3 gives an 18 px line.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Whether the dots and lines the finger makes are drawn (the "hide pattern" setting). */
    public void setPathVisible(boolean visible) {
        pathVisible = visible;
        invalidate();
    }

    public void setError(boolean error) {
        this.error = error;
        invalidate();
    }

    public void clear() {
        cells.clear();
        error = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square view: the side is the smaller offered size, or the width alone when the height is
        // unspecified, as its size is then no real bound.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // Cells derive from the width only, which onMeasure keeps equal to the height.
        return getWidth() / 3f;
    }

    private float centerX(int cell) {
        // Cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so its centre sits at 2.5 and 1.5 cell
        // sizes.
        return (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (cell / 3 + 0.5f) * cellSize();
    }

    /** The cell whose dot the point is on (within a third of a cell), or -1. */
    private int cellAt(float x, float y) {
        float size = cellSize();
        int col = (int) (x / size);
        int row = (int) (y / size);
        // Points beyond the right or bottom edge give a column or row of 3 or more and map to no
        // cell.
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        int cell = row * 3 + col;
        // With 300 px cells, a point 90 px from the centre counts and one 110 px away does not,
        // since the limit is 100 px.
        return Math.hypot(x - centerX(cell), y - centerY(cell)) <= size / 3 ? cell : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts from an empty list and drops the error colour left by a wrong
                // attempt.
                clear();
                tracking = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;
                // A gesture that touched no dot reports nothing; the cells [0, 4, 8] are reported
                // as "048".
                if (!cells.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int cell : cells) {
                        pattern.append(cell);
                    }
                    listener.onPatternDone(pattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                clear();
                break;
            default:
                break;
        }
        invalidate();
        // Claiming the down keeps the following moves and the up coming to this view.
        return true;
    }

    private void addCellAt(float x, float y) {
        int cell = cellAt(x, y);
        // Dots already used are skipped, so crossing back over one never repeats it.
        if (cell >= 0 && !cells.contains(cell)) {
            cells.add(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() / 10;
        // The error colour replaces white for both lines and chosen dots until clear or the next
        // down.
        int accent = error ? Color.parseColor("#FFF43A19") : Color.WHITE;
        linePaint.setColor(accent);
        if (pathVisible) {
            // Lines join consecutive cells in order; a single chosen cell draws no line.
            for (int i = 1; i < cells.size(); i++) {
                canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                        centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
            }
            if (tracking && !cells.isEmpty()) {
                int last = cells.get(cells.size() - 1);
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
            }
        }
        for (int cell = 0; cell < 9; cell++) {
            // With the path hidden, every dot is drawn small and dim, so nothing shows which ones
            // were chosen.
            boolean on = pathVisible && cells.contains(cell);
            dotPaint.setColor(on ? accent : Color.parseColor("#99FFFFFF"));
            canvas.drawCircle(centerX(cell), centerY(cell), on ? radius * 1.5f : radius, dotPaint);
        }
    }
}
