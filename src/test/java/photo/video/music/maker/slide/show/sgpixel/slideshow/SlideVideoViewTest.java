/*
 * Exercises the editor's SlideVideoView through VideoCreationTest's helpers on a two-photo editor.
 * Each draw advances playback or export by one frame, so the tests count draws and check the seek
 * bar, the button labels and the pixels drawn. A separate VideoEncoder check shows when the
 * encoder reports that it has finished.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.video.music.maker.slide.show.sgpixel.Activities.VideoCreationTest.*;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.video.music.maker.slide.show.sgpixel.Activities.VideoCreation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideVideoViewTest {

    @Test
    public void thirtyFramesPerPairTransitionStepClampedAtSeventeen() throws Exception {
        VideoCreation editor = editor(2);
        SlideVideoView view = child(editor.getWindow().getDecorView(), SlideVideoView.class);
        SeekBar position = child(editor.getWindow().getDecorView(), SeekBar.class);
        // Two photos give one pair, and one pair is 30 frames.
        assertEquals(30, position.getMax());
        // Index 0 stays empty so that frames[i] is the i-th draw.
        Bitmap[] frames = new Bitmap[31];
        for (int i = 1; i <= 30; i++) frames[i] = draw(view);
        assertEquals(30, position.getProgress());
        assertNull(button(editor, "Play"));
        assertNear(COLORS[0], center(frames[1]));
        assertFalse(frames[9].sameAs(frames[1]) || frames[9].sameAs(frames[17]));
        assertFalse(frames[16].sameAs(frames[17]));
        // The transition reaches its last step at frame 17, and frames 17 to 30 hold the second
        // photo unchanged.
        for (int i = 17; i <= 30; i++) assertTrue("frame " + i, frames[i].sameAs(frames[17]));
        assertNear(COLORS[1], center(frames[17]));
        // The 31st draw ends playback and brings back Play.
        draw(view);
        assertNotNull(button(editor, "Play"));

        button(editor, "Play").performClick();
        // After Play, setCount(20) jumps to frame 20, and one draw shows progress 21.
        view.setCount(20);
        draw(view);
        assertEquals(21, position.getProgress());
    }

    @Test
    public void exportPercentAndEncoderFinishesAtLastExpectedFrame() throws Exception {
        VideoCreation editor = editor(2);
        SlideVideoView view = child(editor.getWindow().getDecorView(), SlideVideoView.class);
        button(editor, "Export").performClick();
        assertNotNull(button(editor, "0%"));
        for (int i = 1; i <= 15; i++) draw(view);
        // Fifteen of 30 frames give 50%.
        assertNotNull(button(editor, "50%"));
        for (int i = 16; i <= 30; i++) draw(view);
        assertNotNull(button(editor, "100%"));
        draw(view);
        // Only the draw after the 30th frame starts the share activity with the file's path.
        String path = shadowOf(editor).getNextStartedActivity().getStringExtra("path");
        assertTrue(new File(path).length() > 0);
        draw(view);
        // Draws after the finish leave the label at 100%.
        assertNotNull(button(editor, "100%"));

        // Scale 4 gives 30 / 4 = 7.5 fps and (2 - 1) * 4 = 4 s: 30 frames expected.
        VideoEncoder encoder = new VideoEncoder(editor, new File(editor.getCacheDir(), "rule.mp4"), 16, 16, 7.5f, 2000);
        encoder.start(null, 4);
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 29; i++) encoder.addFrame(frame);
        assertFalse(encoder.isFinished());
        encoder.addFrame(frame);
        assertTrue(encoder.isFinished());
    }
}
