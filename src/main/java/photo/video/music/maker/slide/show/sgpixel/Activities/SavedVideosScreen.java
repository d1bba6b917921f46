/*
 * Shows the .mp4 files found in FrameAssets.videoDir as a two-column grid, newest first, with a
 * banner ad that is requested only when the network is available. onCreate fills videoPaths once
 * through loadSavedVideos and then attaches the inner adapter, which reads that list along with
 * the activity's displayMetrics and emptyLayout, so all three must be set before setAdapter.
 * Tapping a thumbnail opens MVMasterShareVideoScreen with the file path. Share sends the file
 * through a chooser, and delete asks for confirmation before it removes the MediaStore row, drops
 * the list entry and refreshes the grid.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;

public class SavedVideosScreen extends AppCompatActivity {
    /**
     * Absolute paths of the saved videos, newest first; loadSavedVideos rebuilds the list, the
     * delete dialog shrinks it, and it is the adapter's only data source.
     */
    ArrayList<String> videoPaths;
    RecyclerView recyclerView;
    /**
     * Screen metrics taken in onCreate; each view holder sizes its thumbnail from widthPixels, so
     * this must be set before the adapter creates rows.
     */
    DisplayMetrics displayMetrics;
    /**
     * Placeholder for an empty list; onCreate hides it when videos exist, and each confirmed
     * delete sets it again from the new list size.
     */
    private LinearLayout emptyLayout;

    private void loadBannerAd() {

        final RelativeLayout adContainer = findViewById(R.id.ad_view_container);
        final TextView loadingAdText = findViewById(R.id.loading_ad);

        // Without a network the whole container is hidden, so neither an empty ad slot nor the
        // loading label is left on screen.
        if (LaunchingScreen.isNetworkAvailable(this))
        {
            //then load banner ad
            final AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id)); //set ad unit id for adview.
            adContainer.addView(adView);
            adView.setAdSize(createAdSize());
            // The overridden callback keeps the base behaviour by calling super, then hides the
            // loading label.
            adView.setAdListener(new AdListener() {
                @Override
                public void d() {
                    super.d();
                    loadingAdText.setVisibility(View.GONE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest); //showing ads in adview.
        }
        else
            {
                //i.e, there is no internet
                adContainer.setVisibility(View.GONE);
            }
    }

    private AdSize createAdSize() {

        Display display = getWindowManager().getDefaultDisplay(); //finding width for adaptive banner ad with the help of display.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units for the adaptive size; for example 1080 px
        // at density 2.75 gives 392.7, which is truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Passing this result to add the ad.
        return AdSize.a(this, adWidth);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_videos_activity);
        // Runs after setContentView because it looks up the ad container and loading label in the
        // inflated layout.
        loadBannerAd();
        emptyLayout = findViewById(R.id.saved_images_empty_layout);
        Toolbar toolbar = findViewById(R.id.saved_images_activity_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Saved Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        // Captured before the adapter is attached because SavedVideoViewHolder reads it when rows
        // are created.
        displayMetrics = getResources().getDisplayMetrics();
        recyclerView = findViewById(R.id.saved_images_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Must run before the size check and before setAdapter, since both read videoPaths.
        loadSavedVideos();
        if(videoPaths.size()>0){
            emptyLayout.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(new SavedVideosAdapter());
    }

    public void loadSavedVideos()
    {

        // A new list is made on every call, so it is non-null even when the directory is missing
        // or the method returns early.
        videoPaths = new ArrayList<>();

        if (FrameAssets.videoDir.isDirectory())
        {
            File[] listFile;
            // listFiles can return null even when isDirectory passed (for example on an I/O
            // error); the list then stays empty.
            listFile = FrameAssets.videoDir.listFiles();
            if (listFile == null) return;


            // Sorts by lastModified descending; for example, times 2000 and 1000 compare to -1, so
            // the file at 2000 comes first, and equal times compare to 0.
            Arrays.sort(listFile, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {

                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });


            for(File file:listFile){

                // A substring test on the whole absolute path rather than a suffix check, so any
                // path containing .mp4 anywhere is listed.
                if(file.getAbsolutePath().contains(".mp4"))
                    videoPaths.add(file.getAbsolutePath());
            }

        }


    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow goes back the same way as the system back button, and the
            // event is still passed on to super.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each entry of the activity's videoPaths to a grid cell and owns the delete flow, which
     * changes that shared list directly.
     */
    public class SavedVideosAdapter extends RecyclerView.Adapter<SavedVideosAdapter.SavedVideoViewHolder> {

        private LayoutInflater inflater;

        public SavedVideosAdapter() {

            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public void onBindViewHolder(final SavedVideoViewHolder holder, final int position) {

            // Labels are numbered from 1 for accessibility, so position 0 becomes "My Art 1".
            holder.imageView.setContentDescription("My Art " + (position + 1));
            holder.shareButton.setContentDescription("Share My Art " + (position + 1));
            holder.deleteButton.setContentDescription("Delete My Art " + (position + 1));
            // Glide is given the local video path and draws a frame from it as the thumbnail.
            Glide.with(getApplicationContext()).load(videoPaths.get(position)).into(holder.imageView);
            holder.shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {


                        try {


                            File videoFile = new File(videoPaths.get(position));


                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Photo Video Maker: https://play.google.com/store/apps/details?id=" + getPackageName());
                            // From API 23 onward a content URI from the FileProvider with
                            // authority packageName + ".fileprovider" is shared; older versions
                            // get a plain file URI. Any exception, such as getUriForFile rejecting
                            // a path outside the provider's roots, is only logged.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1?
                                    FileProvider.getUriForFile(SavedVideosScreen.this, getPackageName() + ".fileprovider", videoFile):
                                    Uri.fromFile(videoFile));
                            startActivity(Intent.createChooser(shareIntent, "Share via"));



                        } catch (Exception e) {

                            e.printStackTrace();

                        }


                }
            });
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The confirmation dialog does the actual removal, so nothing changes until
                    // the user presses OK.
                    showDeleteDialog(position);
                }
            });
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(SavedVideosScreen.this, MVMasterShareVideoScreen.class);
                    // The receiving screen reads the video location from the "path" extra.
                    intent.putExtra("path", videoPaths.get(position));
                    startActivity(intent);
                }
            });
            holder.shareLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        }

        public void showDeleteDialog(final int position) {

            final Dialog dialog = new Dialog(SavedVideosScreen.this); //now showing the dialog when we want to delete the video.
            // The title feature is requested before setContentView, because a window's features
            // must be set before content is added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            // Dims the screen behind the dialog to half strength.
            dialog.getWindow().getAttributes().dimAmount = 0.5f;
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.image_delete_conformation_dialog_layout);
            dialog.findViewById(R.id.image_delete_ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        dialog.dismiss();
                        // The MediaStore row is removed before the list entry, because the path is
                        // read from videoPaths at this index.
                        deleteFromMediaStore(getContentResolver(), new File(videoPaths.get(position)));
                        videoPaths.remove(position);
                        // Redraws every row, which also rebinds each listener with its new
                        // position after the shift.
                        notifyDataSetChanged();

                        if (videoPaths.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (IndexOutOfBoundsException e) {

                        e.printStackTrace();
                    }
                }
            });
            dialog.findViewById(R.id.image_delete_cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public SavedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.savedimage_item, null);

            return new SavedVideoViewHolder(view);
        }

        @Override
        public int getItemCount() {

            return videoPaths.size();
        }

        class SavedVideoViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            ImageButton shareButton, deleteButton;
            RelativeLayout shareLayout;

            SavedVideoViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.saved_image_imageView);
                shareLayout = itemView.findViewById(R.id.share_saved_image_btn_lyt);
                shareButton = itemView.findViewById(R.id.share_saved_image_btn);
                deleteButton = itemView.findViewById(R.id.delete_saved_image_btn);
                // Each thumbnail is a square half the screen width; for example, a width of 1080
                // px gives 540 x 540.
                imageView.getLayoutParams().width = displayMetrics.widthPixels / 2;
                imageView.getLayoutParams().height = displayMetrics.widthPixels / 2;
            }
        }

        /**
         * Deletes the MediaStore Files rows whose DATA column equals the file's path, first using
         * the canonical form and falling back to the absolute path when canonicalisation fails.
         */
        void deleteFromMediaStore(ContentResolver resolver, File file) {
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e)
            {
                canonicalPath = file.getAbsolutePath();
            }
            Uri uri = MediaStore.Files.getContentUri("external");
            int result = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            // When no row matched, the stored path may be the unresolved form, so a second delete
            // is tried with the absolute path, but only if it differs from the path already tried.
            if (result == 0)
            {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        }
    }
}
