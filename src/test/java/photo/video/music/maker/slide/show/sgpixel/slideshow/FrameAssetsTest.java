/*
 * Checks FrameAssets' name lookups and its two deletion helpers. The deletion tests build small
 * trees of zero-filled files in a TemporaryFolder, so each size in bytes is exact. useAppStorage
 * is a public helper that other tests call to line Robolectric's storage and FileProvider up with
 * FrameAssets' folders.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import photo.video.music.maker.slide.show.sgpixel.R;

@RunWith(RobolectricTestRunner.class)
public class FrameAssetsTest {

    /**
     * FrameAssets fixed its folders when the class first loaded, while Robolectric gives each test a new
     * storage folder and FileProvider caches its roots: point both at FrameAssets' folders.
     */
    public static void useAppStorage() throws ReflectiveOperationException {
        // External storage is pointed at the parent of sgPixelDir, so paths the app builds from
        // the storage root land in FrameAssets' folders.
        ShadowEnvironment.setExternalStorageDirectory(FrameAssets.sgPixelDir.getParentFile().toPath());
        // sCache is FileProvider's private static root cache. It is read with get(null) because it
        // is static, and clearing it makes the next lookup rebuild the roots from the current
        // storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void themeAndFrameLookupsGiveEmptyForUnknownNames() {
        assertEquals(R.drawable.butterfly1, FrameAssets.getThemeImages("Butterfly")[0]);
        assertSame(FrameAssets.loveFrames, FrameAssets.getFrameImages("Love"));
        assertArrayEquals(new int[0], FrameAssets.getFrameImages("Butterfly"));
        assertArrayEquals(new int[0], FrameAssets.getThemeImages("Ocean"));
        assertArrayEquals(new int[0], FrameAssets.getFrameImages("flower"));
    }

    @Test
    public void deleteRecursivelyRemovesTreeAndRefusesMissingPath() throws IOException {
        File root = temp.newFolder("tree");
        write(new File(root, "a/b/c.mp4"), 3);
        write(new File(root, "d.txt"), 1);
        assertTrue(FrameAssets.deleteRecursively(root));
        assertFalse(root.exists());
        // The second call finds the tree already gone and returns false; null also returns false
        // instead of throwing.
        assertFalse(FrameAssets.deleteRecursively(root));
        assertFalse(FrameAssets.deleteRecursively(null));
    }

    @Test
    public void deleteAndMeasureRemovesFolderWithItsFilesAndCountsTheirBytes() throws IOException {
        File dir = temp.newFolder("sounds");
        write(new File(dir, "a.mp3"), 30);
        write(new File(dir, "b.mp3"), 12);
        // deletedBytes is a static running total shared across tests, so only its increase is
        // checked. The expected value includes the directory's own reported length plus 30 + 12 =
        // 42 bytes of files.
        long before = FrameAssets.deletedBytes + dir.length();
        assertTrue(FrameAssets.deleteAndMeasure(dir));
        assertEquals(before + 42, FrameAssets.deletedBytes);
        assertFalse(dir.exists());

        File a = write(new File(temp.getRoot(), "a.mp3"), 30);
        before = FrameAssets.deletedBytes;
        assertTrue(FrameAssets.deleteAndMeasure(a));
        assertEquals(before + 30, FrameAssets.deletedBytes);
        assertFalse(a.exists());
        // A path that is already gone gives false. The counter check above shows a plain file adds
        // just its own 30 bytes.
        assertFalse(FrameAssets.deleteAndMeasure(a));
    }
}
