/*
 * Exercises the music picker against a local content server. It covers loading categories and
 * their songs, previewing a song with MediaPlayer, and returning a downloaded copy. It also covers
 * the offline path that copies a file chosen from storage, releasing each preview player, a failed
 * download and an unknown category. Before each test, setUp starts the server and points app
 * storage at the sounds directory from FrameAssets. waitUntil and texts are used to poll for and
 * read the lists. Result intents carry the saved file's path under "path" and a URI under
 * "musicuri".
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import photo.video.music.maker.slide.show.sgpixel.ContentServer;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssetsTest;

@RunWith(RobolectricTestRunner.class)
public class MVMasterAudioPickerTest {

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        FrameAssetsTest.useAppStorage();
        // The picker writes its downloads and copies into this directory, so it must exist first.
        FrameAssets.soundsDir.mkdirs();
    }

    /**
     * Each round advances the main looper 50 ms and sleeps 50 ms in real time, so background work
     * and the callbacks it posts both progress. It fails with "timed out" once ten seconds of wall
     * time pass without the condition holding.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Reads the text view with the given id in each child currently attached to the list, so only
     * laid-out items are counted, in on-screen order.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    @Test
    public void serverSongsPreviewAndUseReturnsTheDownload() throws Exception {
        MVMasterAudioPicker picker = Robolectric.buildActivity(MVMasterAudioPicker.class).setup().get();
        RecyclerView categories = picker.findViewById(R.id.audio_categories);
        RecyclerView songs = picker.findViewById(R.id.audio_recyclerview);
        // The two songs of the first category load without any tap.
        waitUntil(() -> songs.getChildCount() == 2);
        assertEquals(Arrays.asList("Calm", "Happy"), texts(categories, R.id.audio_name));
        assertEquals(Arrays.asList("Calm Tone One", "Calm Tone Two"), texts(songs, R.id.file_name));

        // Tapping the second category's name replaces the song list.
        categories.getChildAt(1).findViewById(R.id.audio_name).performClick();
        waitUntil(() -> texts(songs, R.id.file_name).equals(Arrays.asList("Happy Tone One", "Happy Tone Two")));

        // ShadowMediaPlayer needs media info registered for a data source before it can prepare.
        // MediaInfo(1000, 0) describes a 1000 ms song with no preparation delay.
        String url = "http://127.0.0.1:8765/music/happy2.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(picker.getApplicationContext(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The play button in row 1 starts the preview and reveals that row's use button.
        songs.getChildAt(1).findViewById(R.id.use_audio).performClick();
        waitUntil(() -> songs.getChildAt(1).findViewById(R.id.use_music).getVisibility() == View.VISIBLE);
        assertTrue(picker.mediaPlayer.isPlaying());

        // Use downloads the song to AudioFile.mp3 and finishes with RESULT_OK. The file's bytes
        // must match the served file, and the returned URI comes from the app's file provider.
        songs.getChildAt(1).findViewById(R.id.use_music).performClick();
        waitUntil(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        File song = new File(FrameAssets.soundsDir, "AudioFile.mp3");
        assertEquals(song.getAbsolutePath(), result.getStringExtra("path"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/music/happy2.mp3")), Files.readAllBytes(song.toPath()));
        Uri uri = result.getParcelableExtra("musicuri");
        assertEquals(picker.getPackageName() + ".fileprovider", uri.getAuthority());
    }

    @Test
    public void offlineShowsPromptAndStoragePickReturnsACopy() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the picker hides the online list, and asking for more music
        // only shows a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MVMasterAudioPicker picker = Robolectric.buildActivity(MVMasterAudioPicker.class).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.audio_recyclerview_lyt).getVisibility());
        picker.findViewById(R.id.get_music).performClick();
        assertEquals("Please connect to internet to get more music", ShadowToast.getTextOfLatestToast());

        // The storage button asks for any audio type through ACTION_GET_CONTENT.
        picker.findViewById(R.id.pick_from_storage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("audio/*", pick.intent.getType());
        Uri chosen = Uri.parse("content://media/external/audio/media/7");
        byte[] bytes = {1, 2, 3, 4, 5};
        // The content resolver returns these five bytes for the chosen URI, so the copy can be
        // compared byte for byte.
        shadowOf(picker.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(bytes));
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        // Handling the result finishes the picker at once. The chosen URI is passed back
        // unchanged, and the path points at a TempAudio.mp3 copy holding the same bytes.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(chosen, result.getParcelableExtra("musicuri"));
        assertEquals(new File(FrameAssets.soundsDir, "TempAudio.mp3").getAbsolutePath(), result.getStringExtra("path"));
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(result.getStringExtra("path"))));
    }

    @Test
    public void previewPreparesOffTheUiThreadAndReleasesEachPlayer() throws Exception {
        // Every source gets MediaInfo(1000, 1000), a preparation delay of 1000 ms. If the click
        // prepared the player synchronously, the uptime check below would see at least a second
        // pass.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 1000));
        ActivityController<MVMasterAudioPicker> screen = Robolectric.buildActivity(MVMasterAudioPicker.class).setup();
        MVMasterAudioPicker picker = screen.get();
        RecyclerView songs = picker.findViewById(R.id.audio_recyclerview);
        waitUntil(() -> songs.getChildCount() == 2);
        // This is the player held before any preview; it must be released once a preview replaces
        // it.
        MediaPlayer unused = picker.mediaPlayer;
        long start = SystemClock.uptimeMillis();
        songs.getChildAt(0).findViewById(R.id.use_audio).performClick();
        assertTrue(SystemClock.uptimeMillis() - start < 1000);
        MediaPlayer first = picker.mediaPlayer;
        waitUntil(first::isPlaying);
        // Starting a second preview leaves both earlier players in the END state, so each replaced
        // player is released.
        songs.getChildAt(1).findViewById(R.id.use_audio).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unused).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Destroying the activity releases whichever player is current at that moment.
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(picker.mediaPlayer).getState());
    }

    @Test
    public void failedSongDownloadIsNotReturnedAndMissingCategoryHasNoSongs() throws Exception {
        MVMasterAudioPicker picker = Robolectric.buildActivity(MVMasterAudioPicker.class).setup().get();
        // Runs the download task directly on a path whose download fails. Once the task finishes
        // the picker must still be open, so nothing is returned.
        AsyncTask<String, String, String> task = picker.new DownloadAudioTask("Gone", "http://127.0.0.1:8765/music/gone.mp3").execute();
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(picker.isFinishing());

        RecyclerView songs = picker.findViewById(R.id.audio_recyclerview);
        waitUntil(() -> songs.getChildCount() == 2);
        // An unknown category name leaves the song list empty instead of keeping the earlier
        // songs.
        picker.loadCategorySongs("Jazz");
        assertEquals(0, songs.getAdapter().getItemCount());
    }
}
