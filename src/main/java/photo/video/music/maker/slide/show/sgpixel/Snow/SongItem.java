/*
 * Holds one online song's name and URL, filled from the category JSON and read by the picker's
 * rows and downloader.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

public class SongItem {
    public String name;
    public String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
