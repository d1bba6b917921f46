/*
 * Applying a StickerInfo places the view, sets alpha and tint, and takes the info's bitmap, or
 * starts an asynchronous Glide load of its url when there is none. drawContent fits whatever
 * bitmap is present into the content box. getComponentInfo copies the live translation, layout
 * size and rotation into the same info object and returns it, so the caller and the view share one
 * instance.
 */
package photo.video.music.maker.slide.show.sgpixel.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image sticker: draws its info's bitmap, or the image Glide loads from the info's url, fitted
 * into its box at the info's alpha and tint.
 */
public class StickerView extends BaseStickerView {
    /**
     * Carries the info's alpha and tint into every draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private StickerInfo info;
    /**
     * The info's own bitmap or the Glide result once it arrives; while it is null nothing is
     * drawn.
     */
    private Bitmap bitmap;

    public StickerView(Context context) {
        super(context);
    }

    /**
     * Bounds used to clamp dragging; until this is called, moves are not clamped.
     */
    public void setContainerSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
    }

    public void setComponentInfo(StickerInfo info) {
        this.info = info;
        place(info.getPosX(), info.getPosY(), info.getWidth(), info.getHeight(), info.getRotation());
        paint.setAlpha(info.getAlpha());
        setColor(info.getColor());
        bitmap = info.getBitmap();
        if (bitmap == null) {
            // The result arrives later through onResourceReady, which swaps in the bitmap and
            // redraws; onLoadCleared empties it again.
            Glide.with(getContext()).asBitmap().load(info.getUrl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    bitmap = resource;
                    invalidate();
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    bitmap = null;
                    invalidate();
                }
            });
        }
    }

    /** The info with this view's current position, size and rotation. */
    public StickerInfo getComponentInfo() {
        info.setPosX(getTranslationX());
        info.setPosY(getTranslationY());
        info.setWidth(getLayoutParams().width);
        info.setHeight(getLayoutParams().height);
        info.setRotation(getRotation());
        return info;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public boolean getBorderVisibility() {
        return border;
    }

    /** Tints the sticker's shape with color; 0 removes the tint. */
    public void setColor(int color) {
        info.setColor(color);
        // SRC_IN keeps the bitmap's alpha and replaces its colours, so the shape is filled flat
        // with the colour.
        paint.setColorFilter(color == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    @Override
    void drawContent(Canvas canvas, RectF box) {
        if (bitmap == null) return;
        // Uniform fit by the smaller ratio: a 400x200 bitmap in a 100x100 box scales by 0.25 to
        // 100x50 and is centred with 25 px above and below.
        float scale = Math.min(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        canvas.drawBitmap(bitmap, null, new RectF(box.centerX() - w / 2, box.centerY() - h / 2, box.centerX() + w / 2, box.centerY() + h / 2), paint);
    }

    /**
     * Receives BaseStickerView's gestures: a turn fires the rotate and scale events together, a
     * drag fires the touch events, and onDelete comes after the view is removed from its parent.
     */
    public interface StickerListener {
        void onDelete(View view);

        void onEditorReset();

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);
    }
}
