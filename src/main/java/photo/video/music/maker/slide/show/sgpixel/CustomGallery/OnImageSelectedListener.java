/*
 * Callback for a thumbnail tap, given the position, the item, the current pick count and the
 * item's bind-time selection count.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

public interface OnImageSelectedListener {
    void onImageSelected(int position, ImageItem item, int selectedCount, int selectionCount);
}
