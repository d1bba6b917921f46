/*
 * Base RecyclerView adapter that shows the images of one folder, chosen from the folder list by
 * currentIndex. It records the user's picks in selectedItems in the order they are made, and
 * nothing stops the same image from being picked twice.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements SelectionAware {
    public int currentIndex = 0;
    protected List<ImageFolder> folders = new ArrayList();
    public List<SelectedImageItem> selectedItems = new ArrayList<>();

    public BaseSelectionAdapter() {
        setHasStableIds(true);
    }

    public void selectImage(ImageItem image) {
        image.select();
        this.selectedItems.add(new SelectedImageItem(image.getPath(), image));
        // The new entry is always last, so with three picks already held it is inserted and
        // scrolled to at index 3. The static recycler must be set, or this line throws.
        notifyItemInserted(getSelectedCount() - 1);
        StorageImagesSelectionScreen.selectedImagesRecycler.scrollToPosition(getSelectedCount() - 1);
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public List<ImageItem> getCurrentImages() {
        return this.folders.get(this.currentIndex).getImages();
    }

    public List<SelectedImageItem> getSelectedItems() {
        return this.selectedItems;
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }
}
