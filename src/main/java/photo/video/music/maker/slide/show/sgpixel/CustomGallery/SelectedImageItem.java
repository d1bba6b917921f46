/*
 * Pairs a picked image with a path. Both adapters pass image.getPath(), so the two normally match.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

public class SelectedImageItem {
    ImageItem image;
    String path;

    public SelectedImageItem(String path, ImageItem image) {
        this.path = path;
        this.image = image;
    }

    public String getPath() {
        return this.path;
    }

    public ImageItem getImage() {
        return this.image;
    }
}
