/*
 * Runs one touch gesture at a time as a small state machine. ACTION_DOWN picks a mode from where
 * the finger lands and saves the starting translation, size and finger position. ACTION_MOVE
 * recomputes translation, or size and rotation, from those saved values and the raw finger
 * position. ACTION_UP deletes the view, ends the gesture or treats the touch as a tap. Subclasses
 * supply drawContent, may override onTap, and set the listener and the container size; the
 * listener gets down, move and up callbacks for each gesture. place sets position, size and
 * rotation together and is used by subclasses and by the turn gesture.
 */
package photo.video.music.maker.slide.show.sgpixel.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Selection, move, rotate/scale and delete shared by image and text stickers. The view's box is
 * the sticker's size; the content is inset by one handle radius so the handles (delete at the
 * top-left corner, rotate/scale at the bottom-right) stay inside the box. Position is the
 * translation in the parent, rotation turns about the centre.
 */
abstract class BaseStickerView extends View {
    /**
     * The mode chosen at ACTION_DOWN is kept until up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, TURN = 2, DELETE = 3;
    /**
     * Handle radius of 12 dp in pixels, also used as the content inset and as the base for touch
     * slop, hit radius and minimum size.
     */
    final float handle;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Must be set before the view receives touches, since every gesture calls it unconditionally.
     */
    StickerView.StickerListener listener;
    boolean border;
    /**
     * Size of the sticker layer; while it is 0 the move gesture is not clamped.
     */
    int containerWidth, containerHeight;
    private int mode, startWidth, startHeight;
    private boolean wasSelected, moved;
    private float downX, downY, startX, startY, startRotation, startAngle, startDistance, centerX, centerY;

    BaseStickerView(Context context) {
        super(context);
        handle = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(handle / 6);
        borderPaint.setColor(Color.WHITE);
    }

    abstract void drawContent(Canvas canvas, RectF box);

    void onTap() {
    }

    /**
     * Reuses existing layout params so the parent's own params type is kept, and makes plain ones
     * only when the view has none yet.
     */
    void place(float x, float y, int width, int height, float rotation) {
        setTranslationX(x);
        setTranslationY(y);
        setRotation(rotation);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setBorderVisibility(boolean visible) {
        border = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // d is half the handle radius: the half-length of the X strokes and the radius of the ring
        // on the turn handle.
        float w = getWidth(), h = getHeight(), d = handle / 2;
        RectF box = new RectF(handle, handle, w - handle, h - handle);
        drawContent(canvas, box);
        // Border, handles and their icons are drawn only while the sticker is selected.
        if (!border) return;
        canvas.drawRect(box, borderPaint);
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(handle, handle, handle, handlePaint);
        canvas.drawLine(handle - d, handle - d, handle + d, handle + d, borderPaint);
        canvas.drawLine(handle - d, handle + d, handle + d, handle - d, borderPaint);
        handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(w - handle, h - handle, handle, handlePaint);
        canvas.drawCircle(w - handle, h - handle, d, borderPaint);
    }

    private boolean near(MotionEvent event, float x, float y) {
        // The hit radius is 1.5 handles in view-local coordinates, a larger target than the drawn
        // circle.
        return Math.hypot(event.getX() - x, event.getY() - y) <= handle * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates keep the drag steady while the view moves and rotates under the
        // finger.
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                startX = getTranslationX();
                startY = getTranslationY();
                // The size and translation at down are the base for every move, so intermediate
                // steps of a gesture never compound.
                startWidth = getLayoutParams().width;
                startHeight = getLayoutParams().height;
                // The handles react only while the border is shown; touching an unselected sticker
                // always starts a move, which selects it.
                if (border && near(event, handle, handle)) {
                    mode = DELETE;
                } else if (border && near(event, getWidth() - handle, getHeight() - handle)) {
                    mode = TURN;
                    int[] origin = new int[2];
                    ((View) getParent()).getLocationOnScreen(origin);
                    // Centre in screen coordinates: the parent's screen origin, plus the view's x
                    // and y (left plus translation), plus half its size. Rotation about the centre
                    // leaves this point fixed.
                    centerX = origin[0] + getX() + getWidth() / 2f;
                    centerY = origin[1] + getY() + getHeight() / 2f;
                    startRotation = getRotation();
                    startAngle = (float) Math.atan2(y - centerY, x - centerX);
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    listener.onRotateDown(this);
                    listener.onScaleDown(this);
                } else {
                    mode = MOVE;
                    // Remembers whether the sticker was already selected, so the first touch only
                    // selects it and a later tap without a drag triggers onTap.
                    wasSelected = border;
                    listener.onTouchDown(this);
                    setBorderVisibility(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Once the finger has moved more than half a handle radius, the touch counts
                    // as a drag rather than a tap, even if the finger comes back.
                    moved |= Math.hypot(x - downX, y - downY) > handle / 2;
                    float left = startX + x - downX, top = startY + y - downY;
                    if (containerWidth > 0) {
                        // Keeps at least half the sticker inside the layer: a 200 px wide sticker
                        // in a 1000 px layer keeps left between -100 and 900.
                        left = Math.max(-startWidth / 2f, Math.min(containerWidth - startWidth / 2f, left));
                        top = Math.max(-startHeight / 2f, Math.min(containerHeight - startHeight / 2f, top));
                    }
                    setTranslationX(left);
                    setTranslationY(top);
                    listener.onTouchMove(this);
                } else if (mode == TURN) {
                    // Scale is the finger's distance from the centre divided by its distance at
                    // down, but never below the factor that makes the shorter side four handles.
                    // Going from 150 to 300 px gives 2.
                    float scale = Math.max((float) Math.hypot(x - centerX, y - centerY) / startDistance, handle * 4 / Math.min(startWidth, startHeight));
                    int w = Math.round(startWidth * scale), h = Math.round(startHeight * scale);
                    // Adds the change in the finger's angle around the centre, in degrees, to the
                    // rotation at down.
                    float turn = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - startAngle);
                    // Shifts the translation by half the size change so the centre stays put;
                    // growing from 200 to 300 px moves left by 50.
                    place(startX + (startWidth - w) / 2f, startY + (startHeight - h) / 2f, w, h, startRotation + turn);
                    listener.onRotateMove(this);
                    listener.onScaleMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Deletes only if the finger is released still over the delete handle, so sliding
                // off cancels; the view is removed before the listener is told.
                if (mode == DELETE && near(event, handle, handle)) {
                    ((ViewGroup) getParent()).removeView(this);
                    listener.onDelete(this);
                } else if (mode == TURN) {
                    listener.onRotateUp(this);
                    listener.onScaleUp(this);
                } else if (mode == MOVE) {
                    listener.onTouchUp(this);
                    if (wasSelected && !moved) onTap();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only drops its mode and sends no up callbacks.
                mode = NONE;
                return true;
        }
        // Other actions, such as extra pointers, are consumed without effect.
        return true;
    }
}
