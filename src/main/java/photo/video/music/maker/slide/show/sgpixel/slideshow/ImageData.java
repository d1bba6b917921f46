/*
 * Plain holder for an image path, a folder name and a count; toString prints all three once a path
 * is set.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import android.text.TextUtils;

public class ImageData {
    public String imagePath;
    public String folderName;
    public int imageCount = 0;

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String toString() {
        // A null or empty path falls back to Object's default class-and-hash string.
        if (TextUtils.isEmpty(imagePath)) {
            return super.toString();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("ImageData { ");
        sb.append("imagePath=");
        sb.append(imagePath);
        sb.append(",");
        sb.append("folderName=");
        sb.append(folderName);
        sb.append(",");
        sb.append("imageCount=");
        sb.append(imageCount);
        sb.append(" }");
        return sb.toString();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
