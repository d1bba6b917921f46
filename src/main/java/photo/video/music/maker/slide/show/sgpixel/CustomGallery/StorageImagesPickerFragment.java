/*
 * Fragment that loads the device's image folders in the background and shows the current folder's
 * images in a three-column grid. onCreate starts the loader, and onCreateView builds both adapters
 * over the static imageFolders list. The loader's callback refills that same list and notifies
 * both adapters, so it needs onCreateView to have run first.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import photo.video.music.maker.slide.show.sgpixel.Activities.LaunchingScreen;
import photo.video.music.maker.slide.show.sgpixel.R;

public class StorageImagesPickerFragment extends Fragment {

    /**
     * Replaced on each onCreate. The adapters keep a reference to it, which is why the callback
     * refills it in place instead of assigning a new list.
     */
    public static List<ImageFolder> imageFolders;
    private ImageGridAdapter imageGridAdapter;
    private FolderAdapter folderAdapter;
    LaunchingScreen.SelectionMode launchMode;
    private Context hostContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageFolders = new ArrayList<>();
        hostContext = getActivity();

        setHasOptionsMenu(true);

        Bundle loaderArgs = new Bundle();
        // The GIF flag is passed only from a StorageImagesSelectionScreen host; otherwise the
        // loader falls back to JPEG and PNG.
        if (getActivity() instanceof StorageImagesSelectionScreen) {
            loaderArgs.putBoolean("GIF", ((StorageImagesSelectionScreen) getActivity()).isGifMode());
        }

        ImageFolderLoader imageFolderLoader = new ImageFolderLoader(getActivity(), loaderArgs, new OnFoldersLoadedListener() {
            @Override
            public void onFoldersLoaded(List<ImageFolder> folders) {
                imageFolders.clear();
                imageFolders.addAll(folders);
                imageGridAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
            }
        });

        imageFolderLoader.execute();

    }


    public FolderAdapter getFolderAdapter() {
        return folderAdapter;
    }


    public ImageGridAdapter getImageGridAdapter() {
        return imageGridAdapter;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        View view = inflater.inflate(R.layout.storage_images_layout, container, false);

        // Read back from the private file enumValue. If that file is missing or unreadable this is
        // null, and the grid then draws no tick overlays.
        launchMode = (LaunchingScreen.SelectionMode) ObjectStorage.loadObject(hostContext, "enumValue");
        imageGridAdapter = new ImageGridAdapter(getActivity(), imageFolders, launchMode);
        folderAdapter = new FolderAdapter(getActivity(), imageFolders);

        RecyclerView imagesList = view.findViewById(R.id.storage_images_recyclerView);

        // Three columns match the cards, each of which is a third of the screen width.
        imagesList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        imagesList.setAdapter(imageGridAdapter);
        // Default animator, with change animations then turned off so that notifyItemChanged
        // redraws a cell without a cross-fade.
        imagesList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) imagesList.getItemAnimator()).setSupportsChangeAnimations(false);

        imageGridAdapter.setItemFilter(new ItemFilter() {
        });


        return view;
    }


}
