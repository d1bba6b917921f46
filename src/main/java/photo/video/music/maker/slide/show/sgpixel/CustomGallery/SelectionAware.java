/*
 * Empty interface that BaseSelectionAdapter implements; it declares no methods.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

public interface SelectionAware {
}
