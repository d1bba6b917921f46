/*
 * Hosts the image picker fragment's grid under a folder button and a Next button, with a
 * horizontal strip of picked images below. onCreate commits the fragment at once. The first
 * onStart takes the fragment's grid adapter, builds the strip over its selected items, and wires
 * clicks so that picking in the grid adds to the strip and tapping the strip removes a pick. Next
 * needs two picks and copies their paths to the static selectedImages. Depending on the click
 * extra, it then either opens the snow editor after an orientation choice or fills the
 * application's media list for VideoCreation.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.video.music.maker.slide.show.sgpixel.Activities.VideoCreation;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.Snow.MVMasterVideoMain;
import photo.video.music.maker.slide.show.sgpixel.VideoApplication;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;
import photo.video.music.maker.slide.show.sgpixel.slideshow.ImageData;

/**
 * Gallery: the picker fragment's grid of the current folder, a folder chooser, the strip of picks
 * and "next", which opens the photo video or the snow video editor.
 */
public class StorageImagesSelectionScreen extends AppCompatActivity {
    /**
     * Static, so the strip and path list are reachable without a reference to this activity; each
     * onCreate replaces the strip.
     */
    public static RecyclerView selectedImagesRecycler;
    public static ArrayList<String> selectedImages = new ArrayList<>();
    private StorageImagesPickerFragment pickerFragment;
    private ImageGridAdapter gridAdapter;
    private SelectedImagesAdapter selectedAdapter;
    private Button folderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment reads the mode back from this file when it builds its grid.
        ObjectStorage.saveObject(this, getIntent().getSerializableExtra("PHOTOSELECTIONACT"), "enumValue");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        folderButton = new Button(this);
        folderButton.setText(R.string.all_image);
        folderButton.setOnClickListener(v -> chooseFolder());
        Button nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(v -> next());
        bar.addView(folderButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextButton);
        root.addView(bar);
        FrameLayout gridContainer = new FrameLayout(this);
        // A generated id lets the fragment transaction below target this container.
        gridContainer.setId(View.generateViewId());
        root.addView(gridContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        selectedImagesRecycler = new RecyclerView(this);
        selectedImagesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip is 90 dp tall, converted to pixels for this screen.
        root.addView(selectedImagesRecycler, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameAssets.dpToPx(this, 90)));
        setContentView(root);

        pickerFragment = new StorageImagesPickerFragment();
        // commitNow attaches the fragment synchronously, before onCreate returns.
        getSupportFragmentManager().beginTransaction().add(gridContainer.getId(), pickerFragment).commitNow();
    }

    /**
     * The fragment builds its adapters with its view, which the fragment manager creates during
     * the activity's start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Adapters and listeners are set up only on the first start; later starts keep them.
        if (gridAdapter != null) return;
        gridAdapter = pickerFragment.getImageGridAdapter();
        selectedAdapter = new SelectedImagesAdapter(this, gridAdapter.getSelectedItems());
        selectedImagesRecycler.setAdapter(selectedAdapter);
        gridAdapter.setSelectionListener(new OnImageSelectedListener() {
            @Override
            public void onImageSelected(int position, ImageItem item, int selectedCount, int selectionCount) {
                gridAdapter.selectImage(item);
                // The new pick is taken to be the last selected item, so the strip inserts at
                // index count - 1; for a third pick that is index 2.
                selectedAdapter.notifyItemInserted(gridAdapter.getSelectedCount() - 1);
                gridAdapter.notifyDataSetChanged();
            }
        });
        selectedAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, SelectedImageItem item) {
                // Removes the entry from the grid adapter's selected list and clears the image's
                // mark, then redraws both lists so the grid no longer shows it as picked.
                gridAdapter.getSelectedItems().remove(position);
                item.getImage().deselect();
                selectedAdapter.notifyDataSetChanged();
                gridAdapter.notifyDataSetChanged();
            }
        });
    }

    private void chooseFolder() {
        final FolderAdapter folders = pickerFragment.getFolderAdapter();
        new AlertDialog.Builder(this).setAdapter(folders, (dialog, which) -> {
            // The dialog's row index becomes the grid's folder index, and the button shows that
            // folder's display name.
            gridAdapter.setCurrentIndex(which);
            gridAdapter.notifyDataSetChanged();
            folderButton.setText(folders.getItem(which).getDisplayName());
        }).show();
    }

    /**
     * A slideshow has one transition per pair of photos, so it needs at least two.
     */
    private void next() {
        if (gridAdapter.getSelectedCount() < 2) {
            Toast.makeText(this, "Select at least 2 images", Toast.LENGTH_SHORT).show();
            return;
        }
        // The paths are copied into the static list before either editor opens.
        selectedImages = gridAdapter.copySelectedPaths();
        if ("snow video".equals(getIntent().getStringExtra("click"))) {
            final String[] types = {"Square", "Vertical", "Horizontal"};
            // The three names match the types PlaybackController.saveVideo sizes for: Vertical,
            // Horizontal, and anything else as square.
            new AlertDialog.Builder(this).setTitle("Orientation").setItems(types, (dialog, which) ->
                    startActivity(new Intent(this, MVMasterVideoMain.class).putExtra("type", types[which]))).show();
        } else {
            VideoApplication app = VideoApplication.getInstance();
            // Clearing first drops picks from an earlier pass, so VideoCreation, which decodes
            // getSelectedMedia in onCreate, sees only this selection.
            app.clearSelectedMedia();
            for (String path : selectedImages) {
                ImageData data = new ImageData();
                data.setImagePath(path);
                app.addMedia(data);
            }
            startActivity(new Intent(this, VideoCreation.class));
        }
    }

    /**
     * True only when the launching intent carries GIF set to true.
     */
    public boolean isGifMode() {
        return getIntent().getBooleanExtra("GIF", false);
    }
}
