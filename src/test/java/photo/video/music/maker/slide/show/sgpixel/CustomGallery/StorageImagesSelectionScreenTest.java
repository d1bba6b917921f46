/*
 * Drives the gallery picker end to end under Robolectric. A content provider registered under the
 * authority "media" supplies five images in two folders. The home screen's tile click produces the
 * launching intent, and helpers wait for folders, find views by their text and tap grid cells. The
 * tests check the minimum of two picks, repeated picks, removal from the selected strip, folder
 * switching, and where Next leads for the slideshow and snow flows. Both tests read static state
 * the screen exposes: the folder list, the strip and the selected paths.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import photo.video.music.maker.slide.show.sgpixel.Activities.LaunchingScreen;
import photo.video.music.maker.slide.show.sgpixel.Activities.VideoCreation;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.Snow.MVMasterVideoMain;
import photo.video.music.maker.slide.show.sgpixel.VideoApplication;

@RunWith(RobolectricTestRunner.class)
public class StorageImagesSelectionScreenTest {

    /** Three images in "Camera" and two in "Trips", newest first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Ignores the URI, selection and order, and returns the same five rows on every query. The
         * five values of each row are matched to the caller's projection by position, so a
         * projection of another length is rejected by MatrixCursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{5, "/dcim/c3.jpg", "1", "Camera", 500L});
            cursor.addRow(new Object[]{4, "/trips/t2.jpg", "2", "Trips", 400L});
            cursor.addRow(new Object[]{3, "/dcim/c2.jpg", "1", "Camera", 300L});
            cursor.addRow(new Object[]{2, "/trips/t1.png", "2", "Trips", 200L});
            cursor.addRow(new Object[]{1, "/dcim/c1.png", "1", "Camera", 100L});
            return cursor;
        }

        /**
         * Only query carries data; the other provider calls return true, null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the gallery as the home screen's tile does, and waits for the folders. */
    static StorageImagesSelectionScreen open(int tile) throws Exception {
        // Registering before the home screen starts makes every query to the "media" authority
        // reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        LaunchingScreen home = Robolectric.buildActivity(LaunchingScreen.class).setup().get();
        // Both storage permissions are granted before the click, so a permission check on the way
        // to the gallery passes.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(tile).performClick();
        // The intent the click started is reused, so the gallery gets whatever extras the tile
        // sets.
        Intent intent = shadowOf(home).getNextStartedActivity();
        StorageImagesSelectionScreen screen = Robolectric.buildActivity(StorageImagesSelectionScreen.class, intent).setup().get();
        // Polls for up to ten seconds, idling the main looper and sleeping in real time, until the
        // static folder list fills. A timeout does not fail here; the test's later asserts catch
        // an empty grid. A list still filled from an earlier test ends the loop at once.
        long deadline = System.currentTimeMillis() + 10000;
        while (StorageImagesPickerFragment.imageFolders.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last 100 ms idle lets posted UI work, such as the adapter update, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        return screen;
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string exactly. It returns null when nothing matches, so a caller that clicks the result
     * throws when the label is absent.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the image inside the grid cell at that adapter position, then idles 100 ms so the
     * click's effects run. The cell must already be laid out, because
     * findViewHolderForAdapterPosition returns null otherwise.
     */
    static void pick(StorageImagesSelectionScreen screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.storage_images_recyclerView);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.storage_images_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void picksStripRemoveFolderSwitchAndNext() throws Exception {
        StorageImagesSelectionScreen screen = open(R.id.photo_video_lyt);
        View root = screen.getWindow().getDecorView();
        // The "All" folder lists the provider's rows as returned: c3, t2, c2, t1 and c1 at
        // positions 0 to 4.
        ImageGridAdapter grid = (ImageGridAdapter) ((RecyclerView) screen.findViewById(R.id.storage_images_recyclerView)).getAdapter();
        assertEquals(5, grid.getItemCount());

        // One pick is below the minimum, so Next shows a toast and starts nothing.
        pick(screen, 0);
        find(root, "Next").performClick();
        assertEquals("Select at least 2 images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Picking c2 and then c3 again gives the strip three entries: c3, c2, c3. The count for c3
        // becomes 2, so one image can be picked more than once.
        pick(screen, 2);
        pick(screen, 0);
        RecyclerView strip = StorageImagesSelectionScreen.selectedImagesRecycler;
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(2, grid.getCurrentImages().get(0).getSelectionCount());

        // Removing strip position 1, the c2 pick, leaves two entries and puts the count for c2
        // (grid index 2) back to 0.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selected_image_delete_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(0, grid.getCurrentImages().get(2).getSelectionCount());

        // The folder dialog has three rows, and row 2 holds Trips. Choosing it shrinks the grid to
        // t2 and t1, and the folder button then reads "Trips".
        find(root, "All").performClick();
        AlertDialog folders = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, folders.getListView().getAdapter().getCount());
        shadowOf(folders).clickOnItem(2);
        assertEquals(2, grid.getItemCount());
        assertEquals("/trips/t2.jpg", grid.getCurrentImages().get(0).getPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 1 in Trips is t1.png, which becomes the third pick.
        pick(screen, 1);

        // Going back to row 0 before Next shows that picks made in another folder are kept.
        find(root, "Trips").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        find(root, "Next").performClick();
        assertEquals(VideoCreation.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The selected paths keep pick order and duplicates, and the application's selected media
        // list holds the same three entries.
        assertEquals(Arrays.asList("/dcim/c3.jpg", "/dcim/c3.jpg", "/trips/t1.png"), StorageImagesSelectionScreen.selectedImages);
        assertEquals(3, VideoApplication.getInstance().getSelectedMedia().size());
        assertEquals("/trips/t1.png", VideoApplication.getInstance().getSelectedMedia().get(2).getImagePath());
    }

    @Test
    public void snowVideoAsksOrientationThenOpensEditor() throws Exception {
        // The snow tile sends Next to an orientation dialog instead of the slideshow screen. Picks
        // 1 and 3 in the All folder are t2 and t1.
        StorageImagesSelectionScreen screen = open(R.id.snow_video_maker);
        pick(screen, 1);
        pick(screen, 3);
        find(screen.getWindow().getDecorView(), "Next").performClick();
        AlertDialog orientation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, orientation.getListView().getAdapter().getCount());
        assertEquals("Vertical", orientation.getListView().getAdapter().getItem(1));
        // Choosing row 1 starts the snow editor with the chosen label as its "type" extra.
        shadowOf(orientation).clickOnItem(1);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(MVMasterVideoMain.class.getName(), editor.getComponent().getClassName());
        assertEquals("Vertical", editor.getStringExtra("type"));
        assertEquals(Arrays.asList("/trips/t2.jpg", "/trips/t1.png"), StorageImagesSelectionScreen.selectedImages);
    }
}
