/*
 * Holds a theme label, which SlideVideoView passes to its encoder as the audio path.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

public class ThemeItem {
    public String label;
}
