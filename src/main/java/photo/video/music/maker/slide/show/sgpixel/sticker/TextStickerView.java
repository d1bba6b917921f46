/*
 * Holds one TextInfo as the only store of style. Each setter writes into that info and
 * invalidates, and drawContent rebuilds the paint from it on every draw: background, fitted text
 * size, centred baseline, colour or gradient, and shadow. setTextInfo must come first, since the
 * setters and drawing dereference info. The listener must be a TextStickerListener, because onTap
 * casts it.
 */
package photo.video.music.maker.slide.show.sgpixel.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

/**
 * Text sticker: draws its info's text on one line, sized to fit its box, over the background
 * colour, with the info's font, colour or gradient and shadow. A tap on the sticker while it is
 * selected asks the listener to edit it.
 */
public class TextStickerView extends BaseStickerView {
    /**
     * Centre alignment makes drawText's x the horizontal middle of the text.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private TextInfo info;

    public TextStickerView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Applies a whole TextInfo; with keepPlace the view keeps its position, size and rotation. */
    public void setTextInfo(TextInfo info, boolean keepPlace) {
        this.info = info;
        // keepPlace lets a caller swap the text or style without moving the sticker. The font is
        // reapplied either way, because the typeface lives in the paint rather than the info.
        if (!keepPlace) place(info.getPosX(), info.getPosY(), info.getWidth(), info.getHeight(), info.getRotation());
        setTextFont(info.getFontName());
    }

    /** The info with this view's current position, size and rotation. */
    public TextInfo getTextInfo() {
        info.setPosX(getTranslationX());
        info.setPosY(getTranslationY());
        info.setWidth(getLayoutParams().width);
        info.setHeight(getLayoutParams().height);
        info.setRotation(getRotation());
        return info;
    }

    public void setListener(TextStickerListener listener) {
        this.listener = listener;
    }

    public boolean getBorderVisibility() {
        return border;
    }

    /** Typeface from assets/fonts/name, or the default typeface when there is no such asset. */
    public void setTextFont(String name) {
        info.setFontName(name);
        Typeface typeface;
        try {
            // createFromAsset throws for a missing or unreadable file, and the catch turns that
            // into the fallback; a null name becomes the path "fonts/null".
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name);
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        paint.setTypeface(typeface);
        invalidate();
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTextColor(int color) {
        info.setTextColor(color);
        // Clears the gradient, because drawContent uses the gradient whenever one is present.
        info.setGradient(null);
        invalidate();
    }

    public void setTextGradient(int top, int bottom) {
        info.setGradient(new int[]{top, bottom});
        invalidate();
    }

    public void setTextShadowColor(int color) {
        info.setShadowColor(color);
        invalidate();
    }

    public void setTextShadowProg(int progress) {
        info.setShadowProgress(progress);
        invalidate();
    }

    public void setTextShadowOpacity(int opacity) {
        info.setShadowOpacity(opacity);
        invalidate();
    }

    public void setLeftRightShadow(int x) {
        info.setShadowX(x);
        invalidate();
    }

    public void setTopBottomShadow(int y) {
        info.setShadowY(y);
        invalidate();
    }

    public void setBgColor(int color) {
        info.setBgColor(color);
        invalidate();
    }

    public void setBgAlpha(int alpha) {
        info.setBgAlpha(alpha);
        invalidate();
    }

    @Override
    void onTap() {
        ((TextStickerListener) listener).onEdit(this);
    }

    @Override
    void drawContent(Canvas canvas, RectF box) {
        bgPaint.setColor(info.getBgColor());
        // setAlpha must follow setColor, which replaces the alpha. Background alpha 200 with
        // bgAlpha 128 gives 100.
        bgPaint.setAlpha(Color.alpha(info.getBgColor()) * info.getBgAlpha() / 255);
        canvas.drawRect(box, bgPaint);
        String text = info.getText();
        // Measures at a reference size of 100 and scales linearly. Text 400 px wide and 120 px
        // tall at that size, in a 200x90 box, gives min(0.5, 0.75) and so size 50. Empty text
        // measures 0 wide, which makes the width ratio infinite, so the height alone decides.
        paint.setTextSize(100);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        paint.setTextSize(100 * Math.min(box.width() / paint.measureText(text), box.height() / (metrics.descent - metrics.ascent)));
        metrics = paint.getFontMetrics();
        // Puts the middle of ascent..descent on the box centre; ascent is negative, so the
        // baseline sits below the centre.
        float baseline = box.centerY() - (metrics.ascent + metrics.descent) / 2;
        int[] gradient = info.getGradient();
        if (gradient == null) {
            paint.setShader(null);
            paint.setColor(info.getTextColor());
        } else {
            // With a shader the paint colour supplies only alpha, and opaque black lets the
            // gradient show fully; the gradient runs from ascent to descent and is clamped beyond.
            paint.setColor(Color.BLACK);
            paint.setShader(new LinearGradient(0, baseline + metrics.ascent, 0, baseline + metrics.descent, gradient[0], gradient[1], Shader.TileMode.CLAMP));
        }
        int shadow = info.getShadowColor();
        // Opacity above 100 counts as 100 percent of the shadow colour's alpha.
        int shadowAlpha = Color.alpha(shadow) * Math.min(info.getShadowOpacity(), 100) / 100;
        // The blur is at least 1 px, so a shadow layer is always set. Its colour keeps the
        // shadow's RGB with the scaled alpha, so opacity 0 hides it.
        paint.setShadowLayer(Math.max(info.getShadowProgress() / 4f, 1f), info.getShadowX(), info.getShadowY(), (shadowAlpha << 24) | (shadow & 0xFFFFFF));
        canvas.drawText(text, box.centerX(), baseline, paint);
    }

    /**
     * onEdit fires when a selected sticker is tapped without a drag.
     */
    public interface TextStickerListener extends StickerView.StickerListener {
        void onEdit(View view);
    }
}
