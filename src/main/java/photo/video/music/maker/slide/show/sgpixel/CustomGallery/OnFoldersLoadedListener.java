/*
 * Callback that ImageFolderLoader runs on the UI thread with the folder list, ALL folder first.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import java.util.List;

public interface OnFoldersLoadedListener {
    void onFoldersLoaded(List<ImageFolder> list);
}
