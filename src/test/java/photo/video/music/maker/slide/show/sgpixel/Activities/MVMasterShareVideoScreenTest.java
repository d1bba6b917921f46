/*
 * Checks the screen shown after a video is made. It loads a promotion from the local content
 * server and lists only installed apps that accept video. It sends the file to the chosen app as a
 * file-provider URI and finishes when back is pressed after arriving from the editor. installApp
 * registers fake share targets with Robolectric's package manager before the activity is built, so
 * the list is filled from them during setup.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import photo.video.music.maker.slide.show.sgpixel.ContentServer;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssetsTest;

@RunWith(RobolectricTestRunner.class)
public class MVMasterShareVideoScreenTest {

    /**
     * Registers an activity named pkg plus ".Send" with the given label and an ACTION_SEND filter
     * for one MIME type. The default category is added because implicit intent resolution requires
     * it. A malformed type becomes an AssertionError, so the test fails instead of quietly leaving
     * the app out.
     */
    private static ComponentName installApp(String pkg, String label, String type) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        ComponentName name = new ComponentName(pkg, pkg + ".Send");
        packageManager.addActivityIfNotPresent(name).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packageManager.addIntentFilterForActivity(name, filter);
        return name;
    }

    @Test
    public void listsShareTargetsSendsTheVideoAndBackFromEditorClosesTask() throws Exception {
        ContentServer.start();
        // Called before videoDir is used, since where the clip is written depends on that helper.
        FrameAssetsTest.useAppStorage();
        ComponentName chat = installApp("com.example.chat", "Chat", "video/*");
        installApp("com.example.gallery", "Gallery", "image/*");
        installApp("com.example.notes", "Notes", "text/plain");
        FrameAssets.videoDir.mkdirs();
        File video = new File(FrameAssets.videoDir, "clip.mp4");
        // An empty clip.mp4 is enough because only its path and URI are checked, never its
        // content.
        new FileOutputStream(video).close();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MVMasterShareVideoScreen.class)
                .putExtra("path", video.getAbsolutePath()).putExtra("from", "VideoMain");
        MVMasterShareVideoScreen screen = Robolectric.buildActivity(MVMasterShareVideoScreen.class, start).setup().get();

        TextView promo = screen.findViewById(R.id.ad1_name);
        // Polls for up to ten seconds, advancing the main looper 50 ms of virtual time per pass,
        // until the first tile shows the served name.
        long deadline = System.currentTimeMillis() + 10000;
        while (!"Promo Four".contentEquals(promo.getText()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("Promo Four", promo.getText().toString());
        screen.findViewById(R.id.promotion1).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.promo4"),
                shadowOf(screen).getNextStartedActivity().getData());

        RecyclerView apps = screen.findViewById(R.id.image_sharing_apps_recyclerView);
        assertEquals(1, apps.getAdapter().getItemCount());
        RecyclerView.ViewHolder target = apps.findViewHolderForAdapterPosition(0);
        assertEquals("Chat", ((TextView) target.itemView.findViewById(R.id.app_name_TextView)).getText().toString());
        // Tapping the icon, not the row, is what sends the video.
        target.itemView.findViewById(R.id.app_icon_imageView).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video goes out as a content URI under the package's ".fileprovider" authority rather
        // than a file path, and its last segment keeps the file name.
        assertEquals(screen.getPackageName() + ".fileprovider", stream.getAuthority());
        assertEquals("clip.mp4", stream.getLastPathSegment());

        // Arriving from VideoMain, back finishes this screen instead of returning to the editor.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
