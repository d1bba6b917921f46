/*
 * One image bucket: its id, display name, preview path and the images in it, with a running count.
 * Two folders are equal when bucket id and display name both match, which is how the loader finds
 * the folder a new image belongs to.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
    private String bucketId;
    private int imageCount = 0;
    private List<ImageItem> images;
    private String previewPath;
    private String displayName;



    {
        // Non-null defaults let equals and hashCode run before any setter is called.
        this.bucketId = " ";
        this.previewPath = " ";
        this.displayName = " ";
        this.images = new ArrayList();
    }

    public String getPreviewPath() {
        return this.previewPath;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setDateAdded(long dateAdded) {
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<ImageItem> getImages() {
        return this.images;
    }

    /**
     * The count changes only in addImage, so images added straight to the list from getImages are
     * not counted.
     */
    public int getImageCount() {
        return this.imageCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImageFolder)) {
            return false;
        }
        ImageFolder folder = (ImageFolder) other;
        if (this.bucketId.equals(folder.bucketId)) {
            return this.displayName.equals(folder.displayName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (this.bucketId.hashCode() * 31) + this.displayName.hashCode();
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public List<String> getImagePaths() {
        // Builds a new list on each call, with one path per image in list order.
        List<String> paths = new ArrayList(this.images.size());
        for (ImageItem item : this.images) {
            paths.add(item.getPath());
        }
        return paths;
    }

    public void addImage(ImageItem item) {
        this.images.add(item);
        this.imageCount++;
    }
}
