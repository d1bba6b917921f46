/*
 * Grid adapter for the images of the current folder. Each image is a square card a third of the
 * screen wide, with a Glide thumbnail, a loading spinner and, in START_MAKING mode, a tick overlay
 * for picked images. Tapping a thumbnail only reports to the listener and records the tap in this
 * adapter's own lists; nothing here adds to selectedItems.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.video.music.maker.slide.show.sgpixel.Activities.LaunchingScreen;
import photo.video.music.maker.slide.show.sgpixel.R;

public class ImageGridAdapter extends BaseSelectionAdapter<ImageGridAdapter.ImageViewHolder> {
    /**
     * Static, so one list is shared by every instance and outlives them. Each tap appends the
     * tapped position.
     */
    private static ArrayList<Integer> selectedPositions = new ArrayList();
    private OnImageSelectedListener selectionListener = null;
    /**
     * Separate from the inherited selectedItems: taps append here, while selectImage appends
     * there.
     */
    ArrayList<SelectedImageItem> selectedImages = new ArrayList();
    private Context context;
    private LayoutInflater inflater;
    private LaunchingScreen.SelectionMode launchMode;
    private final int thumbnailWidth;

    public ImageGridAdapter(Context context, List<ImageFolder> folders, LaunchingScreen.SelectionMode mode) {
        this.folders = folders;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.launchMode = mode;
        // Screen width in pixels. On a 1080-pixel-wide screen each card is 360 by 360.
        this.thumbnailWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public ArrayList<SelectedImageItem> copySelectedItems() {
        // A new list holding the same SelectedImageItem objects in pick order. Changing the list
        // leaves the adapter alone, but changing an item affects both.
        ArrayList<SelectedImageItem> items = new ArrayList(getSelectedCount());
        Iterator it = this.selectedItems.iterator();
        while (it.hasNext()) {
            items.add((SelectedImageItem) it.next());
        }
        return items;
    }

    public ArrayList<String> copySelectedPaths() {
        // One path per pick in pick order, so an image picked twice appears twice.
        ArrayList<String> paths = new ArrayList(getSelectedCount());
        Iterator it = this.selectedItems.iterator();
        while (it.hasNext()) {
            paths.add(((SelectedImageItem) it.next()).getPath());
        }
        return paths;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        final ImageItem item = getCurrentImages().get(position);
        File file = null;
        // new File throws NullPointerException for a null path. In that case file stays null and
        // Glide gets a null model, which ends in onLoadFailed.
        try {
            file = new File(item.getPath());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        RequestBuilder<Drawable> glide_request = Glide.with(this.context).load(file != null ? file.getPath() : null).centerCrop();

        glide_request.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                // The spinner hides on success and on failure alike.
                holder.loadingView.setVisibility(View.GONE);
                // Returning false lets Glide carry on and set the result or the error on the
                // target itself.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                holder.loadingView.setVisibility(View.GONE);
                return false;
            }
        });

        glide_request.into(holder.thumbnail);
        // Captured at bind time. The click reports this value, which is refreshed only when the
        // row is bound again.
        final int selectionCount = item.getSelectionCount();
        Drawable selectDraw = this.context.getResources().getDrawable(R.drawable.ic_square_tick);
        // In other modes the overlay is never touched here.
        if (this.launchMode == LaunchingScreen.SelectionMode.START_MAKING) {
            if (selectionCount > 0) {
                holder.selectionOverlay.setBackgroundResource(R.drawable.ic_square_tick);
            } else {
                holder.selectionOverlay.setBackgroundResource(R.drawable.transparent_bg);
            }
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing. The listener runs first and gets the
                // selected count taken just before the call, before this tap's records are
                // appended.
                if (ImageGridAdapter.this.selectionListener != null) {
                    ImageGridAdapter.this.selectionListener.onImageSelected(position, item, ImageGridAdapter.this.getSelectedCount(), selectionCount);
                    ImageGridAdapter.selectedPositions.add( position );
                    ImageGridAdapter.this.selectedImages.add(new SelectedImageItem(item.getPath(), item));
                }
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(this.inflater.inflate(R.layout.storage_individual_image_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // With no folders yet it reports zero, since getCurrentImages would fail on an empty list.
        return this.folders.size() == 0 ? 0 : getCurrentImages().size();
    }

    public void setSelectionListener(OnImageSelectedListener imageSelectedListener) {
        this.selectionListener = imageSelectedListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names whatever image sits at that position in the current
        // folder.
        return position;
    }

    public void setItemFilter(ItemFilter filter) {
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position: a holder made for position 5 never binds position 6.
        return position;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView loadingView;
        private ImageView selectionOverlay;
        private ImageView thumbnail;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.storage_images_imageView);
            this.selectionOverlay = itemView.findViewById(R.id.selected_storage_image_imageView);
            TextView textView = itemView.findViewById(R.id.selected_storage_images_count_textView);
            this.loadingView = itemView.findViewById(R.id.loading_image_imageView);
            this.cardView = itemView.findViewById(R.id.storage_images_cardView);
            // Square card a third of the screen wide.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ImageGridAdapter.this.thumbnailWidth / 3, ImageGridAdapter.this.thumbnailWidth / 3);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // setMargins takes raw pixels, so this is 10 on each side whatever the screen density.
            layoutParams.setMargins(10, 10, 10, 10);
            this.cardView.setLayoutParams(layoutParams);
        }
    }
}
