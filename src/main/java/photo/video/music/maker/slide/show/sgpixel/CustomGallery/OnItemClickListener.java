/*
 * Callback that SelectedImagesAdapter runs when a row's delete button is tapped.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

public interface OnItemClickListener {
    void onItemClick(int position, SelectedImageItem item);
}
