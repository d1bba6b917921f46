/*
 * Drives the launching screen under Robolectric and checks three things. Promotion tiles show the
 * names the local content server sends. Setup records the screen width, sets the thumbnail size
 * and creates the video and sound folders. Tiles and the share, rate and more buttons start the
 * expected intents. The home helper either starts the server and pumps the main looper until
 * promotions arrive, or only creates the activity so the fallback links stay in place; click taps
 * a view and returns the next started intent the shadow recorded.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import photo.video.music.maker.slide.show.sgpixel.ContentServer;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.VideoApplication;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;

@RunWith(RobolectricTestRunner.class)
public class LaunchingScreenTest {

    /** Served: waits for the promotions. Not served: only created, so no answer can have arrived. */
    static LaunchingScreen home(boolean served) throws Exception {
        // Stopping after create leaves promotions unset, so the tiles keep their built-in links,
        // which the offline test relies on.
        if (!served) return Robolectric.buildActivity(LaunchingScreen.class).create().get();
        // The server must be listening before setup so the screen's request finds it; start
        // returns at once when this or another sandbox already serves the port.
        ContentServer.start();
        LaunchingScreen home = Robolectric.buildActivity(LaunchingScreen.class).setup().get();
        // Polls for at most ten seconds. Each pass runs the tasks queued on the main looper and
        // sleeps 20 ms so the background fetch can progress. On timeout the helper still returns,
        // and the name assertions then fail.
        long deadline = System.currentTimeMillis() + 10000;
        while (home.promotions == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return home;
    }

    private static Intent click(LaunchingScreen home, int id) {
        // performClick runs the listener synchronously; getNextStartedActivity pops the oldest
        // recorded start and gives null if the click started nothing.
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w321dp-h480dp-mdpi")
    public void showsServerPromotionsEvenVideoSizeFoldersAndBanner() throws Exception {
        LaunchingScreen home = home(true);
        assertEquals("Promo One", ((TextView) home.findViewById(R.id.ad1_name)).getText().toString());
        assertEquals("Promo Two", ((TextView) home.findViewById(R.id.ad2_name)).getText().toString());
        assertEquals("Promo Three", ((TextView) home.findViewById(R.id.ad3_name)).getText().toString());
        // The qualifier gives a 321 dp mdpi screen, so the width is 321 px; the expected thumbnail
        // side of 320 is that odd width brought down to an even number.
        assertEquals(321, home.screenWidth);
        assertEquals(320, VideoApplication.thumbWidth);
        assertEquals(320, VideoApplication.thumbHeight);
        // Both folders must exist as real directories after setup, not only be defined.
        assertTrue(FrameAssets.videoDir.isDirectory() && FrameAssets.soundsDir.isDirectory());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_view_container).getVisibility());
    }

    @Test
    public void tilesOpenServerLinkOrFallback() throws Exception {
        LaunchingScreen offline = home(false);
        // Offline, the first and third tiles open market links to fixed packages.
        Intent fallback = click(offline, R.id.promotion1);
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals("market://details?id=birthday.photo.video.maker.music.examplestudio", fallback.getDataString());
        assertEquals("market://details?id=com.storymaker.photoframes.editor.maker", click(offline, R.id.promotion3).getDataString());

        // A second, served activity is built; its second tile opens the link from the server
        // instead of a fallback.
        LaunchingScreen online = home(true);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo2", click(online, R.id.promotion2).getDataString());
    }

    @Test
    public void shareRateMore() throws Exception {
        LaunchingScreen home = home(false);
        String pkg = home.getPackageName();
        // Sharing wraps a plain-text ACTION_SEND in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = click(home, R.id.share_app_lyt);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the suffix is checked, so the message wording and the link's scheme and host may
        // change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));
        assertEquals("market://details?id=" + pkg, click(home, R.id.rate_us_lyt).getDataString());
        assertEquals("market://search?q=pub:examplestudio", click(home, R.id.more_lyt).getDataString());
    }
}
