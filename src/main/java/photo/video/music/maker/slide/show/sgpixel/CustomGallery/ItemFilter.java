/*
 * Empty interface; ImageGridAdapter.setItemFilter takes an instance, and its body does nothing
 * with it.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

public interface ItemFilter {
}
