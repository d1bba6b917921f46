/*
 * Empty interface; SelectedImagesAdapter.setSelectionMarker accepts one, and its body does nothing
 * with it.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

public interface GalleryMarker {
}
