/*
 * Shows the picked images as thumbnails, each with a delete button. It renders the list passed to
 * the constructor, held by reference, so the owner changes that list and notifies the adapter. A
 * delete tap is only reported to the listener, and removing the item is left to the listener.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import photo.video.music.maker.slide.show.sgpixel.R;

public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.SelectedImageViewHolder> {
    private Context context;
    private OnItemClickListener itemClickListener = null;
    private LayoutInflater inflater;
    List<SelectedImageItem> selectedItems;


    /**
     * Holds the image, delete button and container of one row, looked up once when the row is
     * created.
     */
    public static class SelectedImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View deleteButton;
        private RelativeLayout container;

        public SelectedImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.selected_image_imageView);
            this.deleteButton = itemView.findViewById(R.id.selected_image_delete_imageView);
            this.container = itemView.findViewById(R.id.selected_image_lyt);
        }
    }

    public SelectedImagesAdapter(Context context, List<SelectedImageItem> items) {
        this.selectedItems = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(SelectedImageViewHolder holder, final int position) {
        final SelectedImageItem item = this.selectedItems.get(position);
        // Loads from the item's file path; a null path makes new File throw.
        Glide.with(this.context).load(new File(item.getPath())).centerCrop().into(holder.image);
        // Holders are recycled, so the selected state of all three views is reset on every bind.
        holder.deleteButton.setSelected(false);
        holder.image.setSelected(false);
        holder.container.setSelected(false);
        // Both the bind-time position and the item itself are passed. After an earlier removal
        // without rebinding, the position may no longer match the item's index in the list.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is ignored.
                if (SelectedImagesAdapter.this.itemClickListener != null) {
                    SelectedImagesAdapter.this.itemClickListener.onItemClick(position, item);
                }
            }
        });
    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedImageViewHolder(this.inflater.inflate(R.layout.selected_storage_image_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.selectedItems.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectionMarker(GalleryMarker marker) {
    }
}
