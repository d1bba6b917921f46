/*
 * Runs the slideshow editor end to end with native graphics. The editor helper writes solid-colour
 * JPEG photos of different shapes, selects them through VideoApplication and opens the editor. The
 * test picks transitions, a 2 s duration and a song, then draws the preview once per frame. It
 * checks that the seek bar advances and that the centre colour matches each photo. Export encodes
 * while frames are drawn and opens the share screen; JCodec then reads the MP4 back to check 60
 * frames of 320 by 320 and one audio track. The public helpers serve other tests too.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photo.video.music.maker.slide.show.sgpixel.CustomGallery.StorageImagesSelectionScreenTest;
import photo.video.music.maker.slide.show.sgpixel.Snow.MVMasterAudioPicker;
import photo.video.music.maker.slide.show.sgpixel.VideoApplication;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;
import photo.video.music.maker.slide.show.sgpixel.slideshow.ImageData;
import photo.video.music.maker.slide.show.sgpixel.slideshow.SlideVideoView;
import photo.video.music.maker.slide.show.sgpixel.slideshow.TransitionGroup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCreationTest {
    /**
     * Photo i gets COLORS[i], so the editor helper supports at most three photos.
     */
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Saves photos of different shapes in COLORS, picks them as the gallery does, opens the editor. */
    public static VideoCreation editor(int photos) throws IOException {
        // Set before the activity starts: 320 by 320 thumbnails and Jalousie_BT as the starting
        // transition.
        VideoApplication.thumbWidth = VideoApplication.thumbHeight = 320;
        VideoApplication.transitionType = TransitionGroup.Jalousie_BT;
        FrameAssets.videoDir.mkdirs();
        VideoApplication app = VideoApplication.getInstance();
        // Cleared first so only the photos written here are selected.
        app.clearSelectedMedia();
        for (int i = 0; i < photos; i++) {
            // Sizes are 400x300, 300x350 and 200x400, so the editor must fit photos of different
            // aspect into the square frame.
            Bitmap photo = Bitmap.createBitmap(400 - 100 * i, 300 + 50 * i, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 95 keeps colours close but not exact, which is why frames are
                // compared with assertNear.
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            ImageData data = new ImageData();
            data.setImagePath(file.getPath());
            app.addMedia(data);
        }
        return Robolectric.buildActivity(VideoCreation.class).setup().get();
    }

    /**
     * Depth-first search returning the first view of the given type, the view itself included, or
     * null if there is none.
     */
    public static <T extends View> T child(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = child(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Finds a view by its text anywhere in the window.
     */
    public static View button(Activity activity, String text) {
        return StorageImagesSelectionScreenTest.find(activity.getWindow().getDecorView(), text);
    }

    /** Plays the display's part: draws the view once and returns the frame, as the screen would show it. */
    public static Bitmap draw(SlideVideoView view) {
        // 320 by 320 matches the thumbnail size set in the editor helper and the size later
        // checked in the exported frames.
        Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }

    public static int center(Bitmap frame) {
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    /**
     * Each channel must differ by less than 24, and the actual colour in hex is the failure
     * message. For example, expected red (255,0,0) accepts (240,10,5).
     */
    public static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void previewTransitionsThenExportMp4WithMusicAndShare() throws Exception {
        VideoCreation editor = editor(3);
        SlideVideoView view = child(editor.getWindow().getDecorView(), SlideVideoView.class);
        SeekBar position = child(editor.getWindow().getDecorView(), SeekBar.class);
        // Three photos give 60 steps, 20 per photo.
        assertEquals(60, position.getMax());

        // CUBEFLIP1 must change the global transition; Jalousie_BT is tapped again before
        // rendering.
        button(editor, "CUBEFLIP1").performClick();
        assertEquals(TransitionGroup.CUBEFLIP1, VideoApplication.transitionType);
        button(editor, "Jalousie_BT").performClick();
        button(editor, "2 s").performClick();
        assertEquals(2f, VideoApplication.getInstance().getScale(), 0);
        button(editor, "Music").performClick();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(MVMasterAudioPicker.class.getName(), picker.getComponent().getClassName());
        String song = new File("stubs/server/music/calm1.mp3").getAbsolutePath();
        // Delivers the picker result as if a song had been chosen; the theme label then holds its
        // path.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", song));
        assertEquals(song, VideoApplication.getInstance().getCurrentTheme().label);

        // Each draw advances one frame, so after draw i the bar reads i. COLORS[i / 30] gives
        // photo 0 at frame 1, photo 1 at frame 30 and photo 2 at frame 60.
        for (int i = 1; i <= 60; i++) {
            Bitmap frame = draw(view);
            assertEquals(i, position.getProgress());
            if (i == 1 || i == 30 || i == 60) assertNear(COLORS[i / 30], center(frame));
        }
        // A draw past the last frame is expected to leave the Play button showing.
        draw(view);
        assertNotNull(button(editor, "Play"));

        button(editor, "Export").performClick();
        Intent share = null;
        // Export progresses as the view draws, so frames are drawn until the share screen starts,
        // for up to 100 tries.
        for (int i = 0; i < 100 && share == null; i++) {
            draw(view);
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull(button(editor, "100%"));
        assertEquals(MVMasterShareVideoScreen.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("path"));
        assertEquals(FrameAssets.videoDir, video.getParentFile());
        assertTrue(editor.isFinishing());

        // Reads the file back: each decoded picture must be 320 by 320, there must be 60 of them
        // as in the preview, and the demuxer must find one audio track from the song.
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        int frames = 0;
        Picture picture;
        while ((picture = grab.getNativeFrame()) != null) {
            frames++;
            assertEquals(320, picture.getWidth());
            assertEquals(320, picture.getHeight());
        }
        assertEquals(60, frames);
        assertEquals(1, MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video)).getAudioTracks().size());
    }
}
