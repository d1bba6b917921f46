/*
 * ListView-style adapter that lists image folders, with each row showing a Glide preview, the
 * folder name and its image count. Rows are recycled through a holder stored in the view's tag.
 * The folder list is held by reference, so the caller changes that list and then calls
 * notifyDataSetChanged.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import photo.video.music.maker.slide.show.sgpixel.R;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    private List<ImageFolder> folders = new ArrayList();
    private LayoutInflater inflater;

    /**
     * Caches the three row views so that findViewById runs once per inflated row rather than on
     * every getView.
     */
    private class FolderViewHolder {
        public TextView countView;
        public TextView nameView;
        public ImageView preview;

        public FolderViewHolder(View view) {
            this.preview = view.findViewById(R.id.storage_images_floder_preview);
            this.nameView = view.findViewById(R.id.storage_images_floder_name);
            this.countView = view.findViewById(R.id.no_of_images_in_folder_textView);
        }

        public void bindFolder(ImageFolder folder) {
            // For a finishing Activity the whole bind is skipped, text included, so a recycled row
            // keeps the previous folder's name and count. Any other Context always binds.
            if (!(FolderAdapter.this.context instanceof Activity) || !((Activity) FolderAdapter.this.context).isFinishing()) {
                RequestBuilder<Drawable> glide_request = Glide.with(FolderAdapter.this.context).load(folder.getPreviewPath());
                // Asks Glide to show a copy at a tenth of full size while the full preview loads.
                glide_request.thumbnail(0.1f);
                glide_request.centerCrop().into(preview);
                nameView.setText(folder.getDisplayName());
                // Concatenation turns the int into a String. Passing the int itself would call
                // setText(int), which treats the value as a string resource id.
                countView.setText("" + folder.getImageCount());
            }
        }
    }

    public FolderAdapter(Context context, List<ImageFolder> folders) {
        this.context = context;
        this.folders = folders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.folders.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids come from ImageFolder.hashCode, which is built from bucket id and display name, so
        // folders equal by those two fields share an id.
        return this.folders.get(i).hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder viewHolder;
        // A null view means there is no row to reuse, so one is inflated and its holder attached
        // as the tag. Otherwise the tagged holder is reused.
        if (view == null) {
            view = this.inflater.inflate(R.layout.storage_images_individual_folder_layout, viewGroup, false);
            viewHolder = new FolderViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FolderViewHolder) view.getTag();
        }
        viewHolder.bindFolder(this.folders.get(i));
        return view;
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }
}
