/*
 * Draws a gray cover that the finger erases and reports how much has been erased. Touches on the
 * view punch transparent circles into an offscreen bitmap. They also mark cells of a 20 by 20 grid
 * whose centres fall inside a circle. After each down or move, the marked share goes to the
 * callback as a percentage. onSizeChanged creates the bitmap and calls resetView, which also calls
 * the callback, so the callback must be set before the view is first sized or touched.
 */
package com.galvivik.scratch.logoquiz2.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Opaque layer over the logo that the finger erases while it is scratchable.
 * The scratched share is counted on a grid of cells from the touch points.
 */
public class WScratchView extends View {

    /**
     * Receives the scratched percentage after each down or move, a notice each time a fresh cover
     * is painted, and the finger lift.
     */
    public interface OnScratchCallback {
        void onScratch(float percentage);

        void onSurfaceCreated();

        void onDetach(boolean fingerDetach);
    }

    /**
     * The grid has 20 × 20 = 400 cells, so each cell is worth 0.25 percent.
     */
    private static final int CELLS = 20;

    private OnScratchCallback onScratchCallback;
    private boolean scratchable = true;
    /**
     * Indexed [column][row]: i follows x and j follows y in scratchAt.
     */
    private boolean[][] scratched = new boolean[CELLS][CELLS];
    /**
     * Count of true entries in scratched, kept in step with it so the percentage needs no rescan.
     */
    private int scratchedCells;
    private Bitmap cover;
    private Canvas coverCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 15 dp in pixels, so on a density-2 screen the radius is 30 px.
     */
    private final float radius;
    /**
     * Last handled touch point, where the next move's interpolation starts.
     */
    private float lastX, lastY;

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 15 * getResources().getDisplayMetrics().density;
        // CLEAR makes the drawn circle wipe the cover's pixels to transparent, showing whatever
        // lies under the view.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setOnScratchCallback(OnScratchCallback onScratchCallback) {
        this.onScratchCallback = onScratchCallback;
    }

    public void setScratchable(boolean scratchable) {
        this.scratchable = scratchable;
    }

    // Covers the whole view again
    public void resetView() {
        // A new array replaces the grid, so no earlier mark survives the reset.
        scratched = new boolean[CELLS][CELLS];
        scratchedCells = 0;
        if (cover != null) {
            // Paints over every erased hole; without a cover there is nothing to repaint or
            // announce.
            cover.eraseColor(Color.GRAY);
            invalidate();
            onScratchCallback.onSurfaceCreated();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects zero sizes; each real resize discards the old cover and all scratch
        // progress.
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            resetView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed while the view is locked or unsized, but they erase nothing.
        if (!scratchable || cover == null) {
            return true;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scratchAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points along the stroke, half a radius apart
                int steps = (int) (Math.hypot(x - lastX, y - lastY) / (radius / 2)) + 1;
                // Starting at 1 skips the previous point, which is already erased. For example,
                // with a 30 px radius, moving from (0,0) to (30,40) covers 50 px. 50 / 15 = 3.33
                // gives 3 + 1 = 4 steps, at (7.5,10), (15,20), (22.5,30) and (30,40).
                for (int i = 1; i <= steps; i++) {
                    scratchAt(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift reports no percentage and leaves the last point unchanged.
                onScratchCallback.onDetach(true);
                return true;
            default:
                return true;
        }
        // Stored after erasing, so the next move interpolates from this point.
        lastX = x;
        lastY = y;
        invalidate();
        // 100 marked cells give 100 × 100 / 400 = 25.0.
        onScratchCallback.onScratch(100f * scratchedCells / (CELLS * CELLS));
        return true;
    }

    private void scratchAt(float x, float y) {
        // Erases only the offscreen cover; the screen catches up through the invalidate in
        // onTouchEvent.
        coverCanvas.drawCircle(x, y, radius, erasePaint);
        // Cell sizes come from the current view size in floats, for example 400 px / 20 = 20 px.
        float cellW = (float) getWidth() / CELLS, cellH = (float) getHeight() / CELLS;
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                // A cell counts once its centre is within the radius; with 20 px cells, column 2
                // has its centre at x = 50. The !scratched check keeps each cell from being
                // counted twice.
                if (!scratched[i][j] && Math.hypot((i + 0.5f) * cellW - x, (j + 0.5f) * cellH - y) <= radius) {
                    scratched[i][j] = true;
                    scratchedCells++;
                }
            }
        }
    }
}
