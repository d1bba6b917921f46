/*
 * Drives the snow video editor through Robolectric with native graphics, so real bitmaps are drawn
 * and compared. open writes solid red, green and blue PNGs and passes their paths through the
 * gallery's static selection. It then launches the editor with a "type" extra and reads the
 * private playback controller by reflection to get frames. Helpers advance the main looper, tap
 * list items, send touches, count near-white snow pixels and collect stickers. The tests cover the
 * preview and snow toggle, music, effects, text and image stickers, frames, saving to an MP4 read
 * back with jcodec, and the back button.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import media.effect.core.Effects;
import photo.video.music.maker.slide.show.sgpixel.Activities.MVMasterShareVideoScreen;
import photo.video.music.maker.slide.show.sgpixel.Activities.MVMasterStickersScreen;
import photo.video.music.maker.slide.show.sgpixel.ContentServer;
import photo.video.music.maker.slide.show.sgpixel.CustomGallery.StorageImagesSelectionScreen;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;
import photo.video.music.maker.slide.show.sgpixel.sticker.StickerView;
import photo.video.music.maker.slide.show.sgpixel.sticker.TextInfo;
import photo.video.music.maker.slide.show.sgpixel.sticker.TextStickerView;

/** The snow editor, opened as the gallery opens it: picked photo paths and a "type". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnowEditorTest {
    /**
     * Gives each test a fresh folder for its photos and song files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by open, which every test calls first.
     */
    private MVMasterVideoMain activity;
    private PlaybackController controller;

    // Three picks: plain red, green and blue photos.
    private void open(String type) throws Exception {
        ArrayList<String> picks = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // Solid 240×160 images make the centre pixel equal the photo's colour when no effect
            // or snow covers it.
            Bitmap photo = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            File file = tmp.newFile("photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picks.add(file.getPath());
        }
        // The intent carries only the type, so the photos reach the editor through this static
        // list.
        StorageImagesSelectionScreen.selectedImages = picks;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MVMasterVideoMain.class).putExtra("type", type);
        activity = Robolectric.buildActivity(MVMasterVideoMain.class, intent).setup().get();
        // Reads the private field by name, so renaming it in the editor breaks every test here.
        controller = ReflectionHelpers.getField(activity, "playbackController");
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs up to 1200 rounds of a 50 ms looper advance and a 50 ms real sleep, about a minute of
     * wall time, before the final assert decides. An interrupt becomes an AssertionError.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits a full second after the click so panels and any posted work settle.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(1000);
    }

    // Taps the view with id (the item itself for 0) in the list's item at position.
    private void clickItem(int listId, int position, int id) {
        // Scrolling first lays the item out, so its view holder exists.
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        idle(100);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        idle(100);
    }

    /**
     * Sends one event per action at the same point, with down and event times of 0. The view's own
     * touch handling decides what the sequence does.
     */
    private static void touch(View view, float x, float y, int... actions) {
        for (int action : actions) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Returns the colour at the middle pixel after integer division, for example (120, 80) in a
     * 240×160 frame.
     */
    private static int centre(Bitmap frame) {
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    /**
     * Counts pixels whose red, green and blue all exceed 200. Solid red, green or blue never reach
     * that, so a count above zero comes from the snow.
     */
    private static int whitePixels(Bitmap frame) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        int count = 0;
        for (int p : pixels) if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200) count++;
        return count;
    }

    /**
     * Returns the sticker layer's children that are instances of type, in layer order, so index 0
     * is the earliest one added.
     */
    private <T extends View> List<T> stickers(Class<T> type) {
        ViewGroup layer = activity.findViewById(R.id.stickerviewlayout);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (type.isInstance(layer.getChildAt(i))) found.add(type.cast(layer.getChildAt(i)));
        }
        return found;
    }

    /**
     * Opens the add-text dialog, fills it in and confirms; the 300 ms idle lets the sticker
     * appear.
     */
    private void addText(String text) {
        click(R.id.add_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.adding_text_dialog_edittext)).setText(text);
        dialog.findViewById(R.id.adding_text_dialog_ok_btn).performClick();
        idle(300);
    }

    /**
     * Checks that the add button asks the stickers screen for a result, then delivers result as
     * the chosen sticker.
     */
    private void pickSticker(Intent result) {
        click(R.id.add_sticker);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MVMasterStickersScreen.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    // Presses save, waits for the share screen and returns the video it was given.
    private File save() {
        // The progress view must show at once, hide when writing ends and finish at "100%".
        View progress = activity.findViewById(R.id.progress_layout);
        activity.findViewById(R.id.goto_next_activity_btn).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("100%", ((TextView) activity.findViewById(R.id.p_text1)).getText().toString());
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Earlier starts are skipped until the share screen's intent is reached.
        while (!share.getComponent().getClassName().equals(MVMasterShareVideoScreen.class.getName())) {
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("VideoMain", share.getStringExtra("from"));
        return new File(share.getStringExtra("path"));
    }

    @Test
    public void previewShowsPhotosInTurnWithSnowToggle() throws Exception {
        // Snow is on at start, so the first frame has white pixels, and half a second later the
        // frame has changed.
        open("Square");
        Bitmap start = controller.getCurrentFrame();
        assertTrue(whitePixels(start) > 0);
        idle(500);
        assertFalse(start.sameAs(controller.getCurrentFrame()));

        ImageView toggle = activity.findViewById(R.id.switch_btn);
        // Turning snow off swaps the toggle icon and removes every white pixel, leaving the first
        // photo's red at the centre. 2.5 s later the second photo, green, shows.
        activity.findViewById(R.id.snow_effect_switch).performClick();
        assertEquals(R.drawable.ic_left_toggle_btn, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals(0, whitePixels(controller.getCurrentFrame()));
        assertEquals(Color.RED, centre(controller.getCurrentFrame()));
        idle(2500);
        assertEquals(Color.GREEN, centre(controller.getCurrentFrame()));

        // Turning snow back on restores the right-hand icon and the snow.
        activity.findViewById(R.id.snow_effect_switch).performClick();
        assertEquals(R.drawable.ic_right_toggle_btn, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertTrue(whitePixels(controller.getCurrentFrame()) > 0);
    }

    @Test
    public void pickedMusicLoopsWithPreviewAndIsSavedInVideo() throws Exception {
        // Players report a 3000 ms duration and prepare with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        open("Horizontal");
        click(R.id.add_music);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MVMasterAudioPicker.class.getName(), request.getComponent().getClassName());
        File song = tmp.newFile("song.mp3");
        // The first bundled sound asset is copied to a temp file, so the returned path points at
        // real audio.
        try (InputStream in = activity.getAssets().open("sounds/" + activity.getAssets().list("sounds")[0])) {
            Files.copy(in, song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
            new Intent().putExtra("musicuri", Uri.fromFile(song)).putExtra("path", song.getPath()));

        // The controller's player must play the song and loop it.
        MediaPlayer player = ReflectionHelpers.getField(controller, "player");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // Back pauses the music and opens the exit dialog; cancel closes the dialog before saving.
        activity.onBackPressed();
        assertFalse(player.isPlaying());
        ShadowDialog.getLatestDialog().findViewById(R.id.adding_text_dialog_cancel_btn).performClick();

        File video = save();
        // The saved MP4 has exactly one audio track, so the song was written into the video.
        assertEquals(1, MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video)).getAudioTracks().size());
    }

    @Test
    public void animationsPanelListsEveryEffectAndChangesTheFrame() throws Exception {
        open("Square");
        // Snow is turned off so the centre pixel shows only the photo and the effect.
        activity.findViewById(R.id.snow_effect_switch).performClick();
        click(R.id.add_animations);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animation_lyt).getVisibility());
        RecyclerView list = activity.findViewById(R.id.animations_recycler);
        // The list has one row per Effects.Effect constant, so row positions equal ordinals.
        assertEquals(Effects.Effect.values().length, list.getAdapter().getItemCount());

        // Pausing keeps the red first photo on screen while effects are switched.
        controller.pause();
        assertEquals(Color.RED, centre(controller.getCurrentFrame()));
        // Grayscale gives equal red, green and blue values that differ from pure red.
        clickItem(R.id.animations_recycler, Effects.Effect.GRAYSCALE.ordinal(), 0);
        int grey = centre(controller.getCurrentFrame());
        assertNotEquals(Color.RED, grey);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        // Invert maps red (255, 0, 0) to (0, 255, 255), which is cyan; NONE restores red.
        clickItem(R.id.animations_recycler, Effects.Effect.INVERT.ordinal(), 0);
        assertEquals(Color.CYAN, centre(controller.getCurrentFrame()));
        clickItem(R.id.animations_recycler, Effects.Effect.NONE.ordinal(), 0);
        assertEquals(Color.RED, centre(controller.getCurrentFrame()));
    }

    @Test
    public void textStickersTakeTheLastStyleAndStyleOnlyTheSelectedOne() throws Exception {
        open("Square");
        // Text made only of spaces and a line break is rejected with a toast, and no sticker is
        // added.
        addText("  \n ");
        assertEquals("Please enter text here.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickers(TextStickerView.class).size());

        // Line breaks become spaces. A new sticker starts in font01.ttf and white, with the text
        // options shown.
        addText("Hello\nsnow");
        TextInfo first = stickers(TextStickerView.class).get(0).getTextInfo();
        assertEquals("Hello snow", first.getText());
        assertEquals("font01.ttf", first.getFontName());
        assertEquals(Color.WHITE, first.getTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_options_lyt).getVisibility());
        // Font row 2 sets the selected sticker's font. A tap a third of the way along the colour
        // bar then picks a colour other than white.
        clickItem(R.id.fonts_recyclerView, 2, R.id.selected_font_textview);
        assertEquals(FrameAssets.fontFiles[2], first.getFontName());
        activity.findViewById(R.id.txt_colors_lyt).performClick();
        idle(100);
        View bar = activity.findViewById(R.id.colorSeekBar);
        touch(bar, bar.getWidth() / 3f, bar.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        int picked = first.getTextColor();
        assertNotEquals(Color.WHITE, picked);

        // A new sticker takes the font and colour chosen last.
        addText("Second");
        TextStickerView second = stickers(TextStickerView.class).get(1);
        TextInfo info = second.getTextInfo();
        assertEquals(FrameAssets.fontFiles[2], info.getFontName());
        assertEquals(picked, info.getTextColor());
        // Each tab refills the same list: gradient row 0, shadow colour row 6 and background row
        // 1. The right and bottom buttons each give an offset of 4, and the two bars set shadow
        // progress 30 and opacity 60.
        activity.findViewById(R.id.txt_gradients_lyt).performClick();
        clickItem(R.id.fonts_recyclerView, 0, R.id.selected_font_textview);
        activity.findViewById(R.id.txt_shadow_lyt).performClick();
        clickItem(R.id.fonts_recyclerView, 6, R.id.selected_font_textview);
        activity.findViewById(R.id.btnShadowRight).performClick();
        activity.findViewById(R.id.btnShadowBottom).performClick();
        ((SeekBar) activity.findViewById(R.id.seekBar_shadow)).setProgress(30);
        ((SeekBar) activity.findViewById(R.id.seekShadowBlur)).setProgress(60);
        activity.findViewById(R.id.txt_backgrounds_lyt).performClick();
        clickItem(R.id.fonts_recyclerView, 1, R.id.selected_font_textview);
        assertEquals(Color.parseColor(FrameAssets.gradientColors[0]), info.getGradient()[0]);
        assertEquals(Color.parseColor(FrameAssets.solidColors[6]), info.getShadowColor());
        assertEquals(4, info.getShadowX());
        assertEquals(4, info.getShadowY());
        assertEquals(30, info.getShadowProgress());
        assertEquals(60, info.getShadowOpacity());
        assertEquals(Color.BLACK, info.getBgColor());
        // The first sticker keeps no gradient and zero shadow colour, offset, progress and
        // background. OR-ing these values gives 0 only when every one of them is 0.
        assertNull(first.getGradient());
        assertEquals(0, first.getShadowColor() | first.getShadowX() | first.getShadowProgress() | first.getBgColor());

        // A tap 12 dp in from the second sticker's top-left corner removes it, leaving one text
        // sticker.
        float handle = 12 * activity.getResources().getDisplayMetrics().density;
        touch(second, handle, handle, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(1, stickers(TextStickerView.class).size());
    }

    @Test
    public void shadowAndBackgroundTabsShowTheirColoursAfterTheColourTab() throws Exception {
        open("Square");
        addText("Tabs");
        // Each pass opens the colour tab first. The shadow or background tab must then show the
        // colour list and hide the colour bar.
        for (int tab : new int[]{R.id.txt_shadow_lyt, R.id.txt_backgrounds_lyt}) {
            activity.findViewById(R.id.txt_colors_lyt).performClick();
            activity.findViewById(tab).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fonts_recyclerView).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.colorSeekBar).getVisibility());
        }
    }

    @Test
    public void bundledAndServerStickersCanBeTintedAndMoved() throws Exception {
        // Served stickers come from the local content server.
        ContentServer.start();
        open("Square");
        // A "static" result names a bundled drawable by id, and its bitmap is ready at once. A
        // "url" result keeps the URL, and its bitmap loads later.
        pickSticker(new Intent().putExtra("type", "static").putExtra("rid", FrameAssets.flowerImages[0]));
        StickerView bundled = stickers(StickerView.class).get(0);
        assertNotNull(bundled.getBitmap());
        pickSticker(new Intent().putExtra("type", "url").putExtra("url", "http://127.0.0.1:8765/stickers/love1.png"));
        StickerView remote = stickers(StickerView.class).get(1);
        assertEquals("http://127.0.0.1:8765/stickers/love1.png", remote.getComponentInfo().getUrl());
        waitFor(() -> remote.getBitmap() != null);
        // Only the newest sticker shows its border, as the selected one.
        assertFalse(bundled.getBorderVisibility());
        assertTrue(remote.getBorderVisibility());

        View bar = activity.findViewById(R.id.colorSeekBar);
        // Touching the colour bar tints only the selected sticker; the bundled one keeps colour 0.
        touch(bar, bar.getWidth() / 2f, 1, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertNotEquals(0, remote.getComponentInfo().getColor());
        assertEquals(0, bundled.getComponentInfo().getColor());

        // Dragging 30 px to the right must move the sticker's translationX by 30, within half a
        // pixel.
        float x = remote.getTranslationX();
        touch(remote, remote.getWidth() / 2f, remote.getHeight() / 2f, MotionEvent.ACTION_DOWN);
        touch(remote, remote.getWidth() / 2f + 30, remote.getHeight() / 2f, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(x + 30, remote.getTranslationX(), 0.5f);
    }

    @Test
    public void framesForTheOrientationBundledThenServed() throws Exception {
        ContentServer.start();
        open("Vertical");
        // Waits until the served JSON is in the private field, so the frame list includes the
        // served frames.
        waitFor(() -> ReflectionHelpers.getField(activity, "dataJson") != null);
        click(R.id.add_frames);
        RecyclerView frames = activity.findViewById(R.id.frames_recyclerView);
        // stubs/server/data.json serves two frames per orientation.
        int count = FrameAssets.verticalFrames.length + 2;
        assertEquals(count, frames.getAdapter().getItemCount());

        ImageView overlay = activity.findViewById(R.id.frame_layout);
        // Row 1, a bundled frame, sets the overlay image, and row 0 clears it. The last row, a
        // served frame, loads its image asynchronously.
        clickItem(R.id.frames_recyclerView, 1, R.id.frames_icon);
        waitFor(() -> overlay.getDrawable() != null);
        clickItem(R.id.frames_recyclerView, 0, R.id.frames_icon);
        assertNull(overlay.getDrawable());
        clickItem(R.id.frames_recyclerView, count - 1, R.id.frames_icon);
        waitFor(() -> overlay.getDrawable() != null);
    }

    @Test
    public void saveDrawsTheOverlayOnEveryFrameThenShares() throws Exception {
        open("Square");
        // The 8×8 mark is transparent except for its top-left 4×4 block, where i % 4 and i / 4
        // give x and y from 0 to 3.
        Bitmap mark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.TRANSPARENT);
        for (int i = 0; i < 16; i++) mark.setPixel(i % 4, i / 4, Color.MAGENTA);
        ((ImageView) activity.findViewById(R.id.frame_layout)).setImageBitmap(mark);

        // The mark is set directly on the frame overlay view, so save must draw that view onto
        // each frame.
        File video = save();
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        Picture frame;
        int frames = 0;
        // Each decoded frame is converted to RGB. The point at one eighth of the width and height
        // must be magenta, and the point at three quarters must not. This matches the mark's
        // coloured block and its transparent rest when the mark covers the frame.
        while ((frame = grab.getNativeFrame()) != null) {
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            int w = frame.getWidth();
            int h = frame.getHeight();
            assertTrue(isMagenta(rgb, w / 8, h / 8));
            assertFalse(isMagenta(rgb, w * 3 / 4, h * 3 / 4));
            frames++;
        }
        // Three photos give three slides of SLIDE_FRAMES frames each.
        assertEquals(3 * PlaybackController.SLIDE_FRAMES, frames);
    }

    /**
     * Reads the interleaved RGB plane at three bytes per pixel. jcodec stores samples as signed
     * bytes offset by 128, so adding 128 gives values from 0 to 255.
     */
    private static boolean isMagenta(Picture rgb, int x, int y) {
        byte[] data = rgb.getPlaneData(0);
        int i = 3 * (y * rgb.getWidth() + x);
        return data[i] + 128 > 200 && data[i + 1] + 128 < 60 && data[i + 2] + 128 > 200;
    }

    @Test
    public void backClosesPanelsFirstThenAsksBeforeLeaving() throws Exception {
        open("Square");
        // Back closes an open panel before anything else: first frames, then animations. The
        // footer is left showing and no dialog opens.
        click(R.id.add_frames);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.frames_recyclerView_layout).getVisibility());
        click(R.id.add_animations);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.animation_lyt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // With no panel open, back shows the exit dialog. Cancel keeps the editor open, and ok
        // finishes it.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.adding_text_dialog_cancel_btn).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.adding_text_dialog_ok_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheExitDialogResumesThePreview() throws Exception {
        open("Square");
        // Back stops the preview while the exit dialog shows. Cancelling must restart it, so the
        // frame changes within 500 ms.
        activity.onBackPressed();
        Bitmap stopped = controller.getCurrentFrame();
        ShadowDialog.getLatestDialog().findViewById(R.id.adding_text_dialog_cancel_btn).performClick();
        idle(500);
        assertFalse(stopped.sameAs(controller.getCurrentFrame()));
    }
}
