/*
 * Checks every Transition against two solid 64 by 64 bitmaps. Step 0 must be all red, step 16 all
 * blue, and step 8 must be neither all red nor all blue. Pixels are counted by exact colour, so
 * any blended pixel counts for neither colour.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.video.music.maker.slide.show.sgpixel.slideshow.Transitions.Transition;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitionsTest {

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int count(Bitmap frame, int color) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        int n = 0;
        for (int p : pixels) if (p == color) n++;
        return n;
    }

    @Test
    public void firstStepShowsCurrentLastStepShowsNextMiddleMixes() {
        Bitmap red = solid(Color.RED), blue = solid(Color.BLUE);
        for (Transition transition : Transition.values()) {
            // The images are set before any getFrame call on each transition.
            transition.setImages(red, blue);
            assertEquals(transition + " step 0", 64 * 64, count(transition.getFrame(red, blue, 0, null), Color.RED));
            assertEquals(transition + " step 16", 64 * 64, count(transition.getFrame(red, blue, 16, null), Color.BLUE));
            Bitmap middle = transition.getFrame(red, blue, 8, null);
            // This only shows that some pixels differ from each end; it does not require a
            // particular blend.
            assertTrue(transition + " step 8", count(middle, Color.RED) < 64 * 64 && count(middle, Color.BLUE) < 64 * 64);
        }
    }
}
