package photo.video.music.maker.slide.show.sgpixel;

import java.io.Serializable;

/**
 * A sticker or frame: a bundled drawable (fromResource, resId) or a server image (url).
 * Serializable so it can travel in an intent extra or a saved bundle.
 */
public class SelectableItem implements Serializable {
    boolean fromResource;
    String url;
    int resId;

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFromResource() {
        return fromResource;
    }

    public String getUrl() {
        return url;
    }

    public void setFromResource(boolean fromResource) {
        this.fromResource = fromResource;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
