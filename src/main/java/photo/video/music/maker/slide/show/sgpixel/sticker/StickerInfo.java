/*
 * Mutable holder that StickerView reads when a sticker is applied: position, size, rotation,
 * alpha, colour, bitmap and url. getComponentInfo writes the live position, size and rotation back
 * into the same instance, and setColor writes the tint into it too.
 */
package photo.video.music.maker.slide.show.sgpixel.sticker;

import android.graphics.Bitmap;

/**
 * What an image sticker shows and where: position (top-left in the sticker layer), size and
 * rotation, plus either a bitmap (bundled sticker) or a url (remote sticker). color 0 means no
 * tint.
 */
public class StickerInfo {
    /**
     * posX and posY become the view's translation in px; rotation is in degrees about the
     * sticker's centre.
     */
    private float posX, posY, rotation;
    /**
     * width and height are the view's full box, handle margin included. alpha is the paint alpha
     * from 0 to 255, so an unset alpha of 0 draws nothing.
     */
    private int width, height, alpha, color;
    /**
     * When this is null the view loads url instead.
     */
    private Bitmap bitmap;
    private String url, label, colorType, type, offset, category;

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
