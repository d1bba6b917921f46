/*
 * Tests that the image folder loader asks MediaStore for JPEG and PNG images, newest first. It
 * groups the rows into an All folder followed by one folder per bucket. A stub provider registered
 * under the "media" authority returns four fixed rows. It keeps the URI, arguments, sort order and
 * cursor in static fields so the test can check them once the loader's callback fills the list.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFolderLoaderTest {

    /** A MediaStore holding four images, in the order the query asks for (newest first); deletes match nothing. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can read what the last query received; every query overwrites them.
         */
        static Uri uri;
        static String[] selectionArgs;
        static String sortOrder;
        static Cursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MediaProvider.uri = uri;
            MediaProvider.selectionArgs = selectionArgs;
            MediaProvider.sortOrder = sortOrder;
            // The five values in each row assume the loader's projection has five columns in a
            // matching order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows already run from date 400 down to 100. Bucket id "1" is shared by Camera and
            // Screenshots, so grouping must key on both id and name to give four folders.
            cursor.addRow(new Object[]{4, "/dcim/d.jpg", "1", "Camera", 400L});
            cursor.addRow(new Object[]{3, "/download/c.png", "2", "Download", 300L});
            cursor.addRow(new Object[]{2, "/dcim/b.jpg", "1", "Camera", 200L});
            cursor.addRow(new Object[]{1, "/shots/a.png", "1", "Screenshots", 100L});
            return MediaProvider.cursor = cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        /**
         * Deletes report zero rows.
         */
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void groupsImagesByBucketIdAndNameWithAllFirstNewestFirst() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        final List<ImageFolder> folders = new ArrayList<>();
        // The callback adds the folders, and the loop idles the main looper for up to ten seconds
        // so that callback can run.
        new ImageFolderLoader(RuntimeEnvironment.getApplication(), new Bundle(), folders::addAll).execute();
        long deadline = System.currentTimeMillis() + 10000;
        while (folders.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.uri);
        assertArrayEquals(new String[]{"image/jpeg", "image/png"}, MediaProvider.selectionArgs);
        assertEquals("date_added DESC", MediaProvider.sortOrder);
        List<String> names = new ArrayList<>();
        for (ImageFolder folder : folders) names.add(folder.getDisplayName());
        // All comes first; bucket folders follow in order of first appearance in the rows.
        assertEquals(Arrays.asList("All", "Camera", "Download", "Screenshots"), names);
        // All holds every path in query order.
        assertEquals(Arrays.asList("/dcim/d.jpg", "/download/c.png", "/dcim/b.jpg", "/shots/a.png"), folders.get(0).getImagePaths());
        // A folder's preview is its first, newest, path.
        assertEquals("/dcim/d.jpg", folders.get(0).getPreviewPath());
        assertEquals(Arrays.asList("/dcim/d.jpg", "/dcim/b.jpg"), folders.get(1).getImagePaths());
        assertEquals("/dcim/d.jpg", folders.get(1).getPreviewPath());
        assertEquals(1, folders.get(3).getImageCount());
        // The loader must close the cursor it received.
        assertTrue(MediaProvider.cursor.isClosed());
    }
}
