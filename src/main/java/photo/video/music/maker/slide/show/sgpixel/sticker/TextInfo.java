/*
 * Mutable holder that TextStickerView reads on every draw and writes each style edit into. The
 * view's getTextInfo also copies its live position, size and rotation into the same instance, so
 * the caller and the view share it.
 */
package photo.video.music.maker.slide.show.sgpixel.sticker;

/**
 * What a text sticker shows and where. The text is drawn in textColor, or in a vertical gradient
 * when gradient (top and bottom colour) is set. Shadow: blur from shadowProgress, offsets
 * shadowX/shadowY in px, shadowOpacity in percent of shadowColor's alpha. The background is
 * bgColor with its alpha scaled by bgAlpha (0..255).
 */
public class TextInfo {
    /**
     * posX and posY are the view's translation in px, and rotation is in degrees about the centre.
     */
    private float posX, posY, rotation;
    /**
     * When drawn, blur is shadowProgress/4 with a floor of 1, so 20 gives 5 px. shadowOpacity is
     * capped at 100, and 50 turns a shadow alpha of 255 into 127.
     */
    private int width, height, fontSize, textColor, shadowColor, shadowProgress, shadowX, shadowY, shadowOpacity, bgColor;
    /**
     * Starts at 255 so bgColor is drawn at its own alpha. bgColor starts at 0, which is fully
     * transparent.
     */
    private int bgAlpha = 255;
    /**
     * Top then bottom colour; when it is non-null it takes the place of textColor, and setting a
     * plain colour in the view clears it.
     */
    private int[] gradient;
    /**
     * fontName is a file name under assets/fonts.
     */
    private String text, fontName, textStyle, extra;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int[] getGradient() {
        return gradient;
    }

    public void setGradient(int[] gradient) {
        this.gradient = gradient;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public int getShadowX() {
        return shadowX;
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
    }

    public int getShadowY() {
        return shadowY;
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
