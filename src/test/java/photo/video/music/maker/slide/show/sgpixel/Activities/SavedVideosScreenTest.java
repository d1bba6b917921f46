package photo.video.music.maker.slide.show.sgpixel.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import photo.video.music.maker.slide.show.sgpixel.CustomGallery.ImageFolderLoaderTest;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssetsTest;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosScreenTest {

    @Before
    public void setUp() throws Exception {
        // Storage is redirected first, then the folder is wiped, so files from earlier tests can't
        // change the counts.
        FrameAssetsTest.useAppStorage();
        FrameAssets.deleteRecursively(FrameAssets.videoDir);
        FrameAssets.videoDir.mkdirs();
    }

    private static File save(String name, long modified) throws IOException {
        File file = new File(FrameAssets.videoDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes of filler; the content is never checked.
            out.write(new byte[]{0, 0, 0, 24});
        }
        // Sets the time that decides order in the list; the boolean result is ignored.
        file.setLastModified(modified);
        return file;
    }

    private static View item(RecyclerView list, int position, int id) {
        // Idles first so changes from earlier clicks reach the list before the holder is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void delete(RecyclerView list, int position, int button) {
        item(list, position, R.id.delete_saved_image_btn).performClick();
        // The confirmation is the latest dialog, and the button id chooses cancel or ok.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    @Test
    public void listsNewestFirstOpensSharesAndDeletesAfterConfirmation() throws Exception {
        File older = save("older.mp4", 1_600_000_000_000L);
        File newer = save("newer.mp4", 1_700_000_000_000L);
        // notes.txt has the latest time but is not a video, so it neither appears nor takes the
        // top row.
        save("notes.txt", 1_800_000_000_000L);
        // Registers the stub media provider under the "media" authority, so the screen's
        // MediaStore delete has somewhere to go and is recorded.
        Robolectric.setupContentProvider(ImageFolderLoaderTest.MediaProvider.class, "media");
        SavedVideosScreen screen = Robolectric.buildActivity(SavedVideosScreen.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.saved_images_recyclerView);
        View empty = screen.findViewById(R.id.saved_images_empty_layout);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // Position 0 is newer.mp4, the later of the two times.
        item(list, 0, R.id.saved_image_imageView).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MVMasterShareVideoScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("path"));

        // Position 1 is older.mp4, and its send intent sits inside a chooser.
        item(list, 1, R.id.share_saved_image_btn).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(screen.getPackageName() + ".fileprovider", stream.getAuthority());
        assertEquals("older.mp4", stream.getLastPathSegment());

        // Cancel keeps both rows; ok then removes newer.mp4 and records a delete matched on _data
        // with its canonical path.
        delete(list, 0, R.id.image_delete_cancel_btn);
        assertEquals(2, list.getAdapter().getItemCount());
        delete(list, 0, R.id.image_delete_ok_btn);
        assertEquals(1, list.getAdapter().getItemCount());
        ShadowContentResolver.DeleteStatement row = shadowOf(screen.getContentResolver()).getDeleteStatements().get(0);
        assertEquals("_data=?", row.getWhere());
        assertArrayEquals(new String[]{newer.getCanonicalPath()}, row.getSelectionArgs());
        // Removing the last row must bring back the empty view.
        delete(list, 0, R.id.image_delete_ok_btn);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void noVideosShowsTheEmptyView() {
        // setUp left the folder empty, so the list has no rows.
        SavedVideosScreen screen = Robolectric.buildActivity(SavedVideosScreen.class).setup().get();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.saved_images_recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.saved_images_empty_layout).getVisibility());
    }
}
