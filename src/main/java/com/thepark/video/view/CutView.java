/*
 * Draws one bitmap through a single Matrix that both drawing and touch hit tests read, so what is
 * seen and what is hit always agree. A touch first tests the three handles, then the bitmap
 * itself, and keeps a mode for the rest of the gesture; MOVE events change the matrix and redraw.
 * Delete, duplicate and the first tap on a bitmap not in edit mode are handed to the
 * OperationListener, which must be set before any touch arrives.
 */
package com.thepark.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import brinofen.videobackgroundchanger.MyTouch.Vector2D;

/**
 * A bitmap on the sticker layer that is moved by dragging it, and scaled and rotated by dragging
 * its bottom-right handle. Each cut view fills the whole layer, so a touch outside its bitmap is
 * not taken and goes on to the views below. In edit mode a frame shows with a delete handle (top
 * left, red), a duplicate handle (bottom left, blue) and the scale/rotate handle (green).
 */
public class CutView extends View {
    /**
     * Callbacks for the host layer; onEdit comes from a tap on a bitmap that is not in edit mode,
     * and onDelete carries no view.
     */
    public interface OperationListener {
        void onEdit(CutView cutView);

        void onDuplicate(CutView cutView);

        void onDelete();
    }

    /**
     * Gesture modes: set on ACTION_DOWN, read on ACTION_MOVE, reset to NONE by any other action.
     */
    public static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public boolean inEdit;
    public OperationListener operationListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius is 14 dp, so it stays the same size on screen at any density; the stroke is a
     * seventh of it, 2 dp.
     */
    public final float handleRadius;
    public int mode = NONE;
    public float lastX, lastY;

    public CutView(Context context) {
        super(context);
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(handleRadius / 7);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * On its first layout the bitmap is centred, shrunk to fit the view if it is larger.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only on the first layout, when the old size is 0x0, so later size changes keep the
        // user's moves. Example: a 400x200 bitmap in a 300x600 view gives scale min(1, 0.75, 3) =
        // 0.75 and offsets (300-300)/2 = 0 and (600-150)/2 = 225.
        if (bitmap == null || oldw != 0 || oldh != 0) return;
        // Capped at 1 so a small bitmap is centred at its own size and never enlarged.
        float scale = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    /**
     * The bitmap's corners on the view: top left, top right, bottom right, bottom left.
     */
    public float[] corners() {
        // Corner pairs in bitmap space, mapped in place; onDraw and onTouchEvent read indexes 0/1,
        // 4/5 and 6/7 as the delete, scale and duplicate handles.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) return;
        float[] p = corners();
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            // The modulo closes the frame: the last pass draws from bottom left (6,7) back to top
            // left (0,1).
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], handleRadius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(p[6], p[7], handleRadius, paint);
        paint.setColor(Color.GREEN);
        // The scale handle is drawn last, so it sits on top where handles overlap.
        canvas.drawCircle(p[4], p[5], handleRadius, paint);
    }

    public boolean isOnHandle(float handleX, float handleY, float x, float y) {
        // Distance in view pixels, so the hit area is a circle of handleRadius whatever the
        // bitmap's scale or rotation.
        return Math.hypot(x - handleX, y - handleY) <= handleRadius;
    }

    public boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap space, so the rectangle test stays right after rotation
        // and scaling.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Handles are tested only in edit mode and in this order: delete, duplicate, then
                // scale/rotate.
                if (inEdit && isOnHandle(p[0], p[1], x, y)) {
                    operationListener.onDelete();
                    // Consumes the down without setting a mode, so later moves of this gesture use
                    // the mode left from the last one.
                    return true;
                }
                if (inEdit && isOnHandle(p[6], p[7], x, y)) {
                    operationListener.onDuplicate(this);
                    return true;
                }
                if (inEdit && isOnHandle(p[4], p[5], x, y)) {
                    mode = SCALE_ROTATE;
                } else if (isOnBitmap(x, y)) {
                    mode = MOVE;
                    // Moving starts at once; outside edit mode the listener is also told, so this
                    // view can be selected.
                    if (!inEdit) operationListener.onEdit(this);
                } else {
                    // Not taking the down lets it reach the views below, which matters because
                    // every cut view covers the whole layer.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // The pivot is the bitmap's centre on screen, so scaling and rotating keep the
                    // centre in place.
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    Vector2D from = new Vector2D();
                    from.set(lastX - center[0], lastY - center[1]);
                    Vector2D to = new Vector2D();
                    to.set(x - center[0], y - center[1]);
                    // A zero-length vector is skipped, so a finger on the exact centre never
                    // divides by zero.
                    if (from.length() > 0 && to.length() > 0) {
                        // Ratio of the finger's distances from the centre: moving from 100 px to
                        // 120 px away scales by 1.2.
                        float scale = to.length() / from.length();
                        matrix.postScale(scale, scale, center[0], center[1]);
                        matrix.postRotate(Vector2D.angleBetween(from, to), center[0], center[1]);
                    }
                }
                invalidate();
                break;
            default:
                // Up, cancel and other actions end the gesture.
                mode = NONE;
        }
        // Stored for every taken event, the down included, so the first move's delta starts at the
        // touch point.
        lastX = x;
        lastY = y;
        return true;
    }
}
