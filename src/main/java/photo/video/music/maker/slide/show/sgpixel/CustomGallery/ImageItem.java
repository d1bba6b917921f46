/*
 * One media-store image: its id, its path and a selection counter. select increments the counter,
 * and deselect decrements it but never below zero. Equality and hash use the id alone, so two
 * items with the same id but different paths are equal.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

public class ImageItem {
    private int id;
    private String path;
    private int selectionCount;

    public ImageItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public void select() {
        this.selectionCount++;
    }

    public void deselect() {
        if (this.selectionCount > 0) {
            this.selectionCount--;
        }
    }

    public String getPath() {
        return this.path;
    }

    public int getSelectionCount() {
        return this.selectionCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImageItem)) {
            return false;
        }
        return this.id == ((ImageItem) other).id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }
}
