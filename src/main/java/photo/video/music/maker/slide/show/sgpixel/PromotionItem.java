/*
 * Holds one promotion entry read from the server list: an icon address loaded by Glide, a title
 * and a link, each null until set.
 */
package photo.video.music.maker.slide.show.sgpixel;

public class PromotionItem {

    public String icon;
    public String title;
    public String link;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
