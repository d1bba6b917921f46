/*
 * Tests the sticker picker. Online, its tabs come from the server's category list; with no active
 * network they come from four local categories. Tapping a sticker finishes the screen with a
 * result carrying either a remote URL or a drawable id. A progress dialog shows while categories
 * load and must close on destroy, with no pager adapter set afterwards. A fragment given
 * unreadable data falls back to local stickers. The server starts before every test, so online
 * cases see the stub data.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import photo.video.music.maker.slide.show.sgpixel.ContentServer;
import photo.video.music.maker.slide.show.sgpixel.R;

@RunWith(RobolectricTestRunner.class)
public class MVMasterStickersScreenTest {

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
    }

    /**
     * Collects tab titles in order; each tab is assumed to have text, otherwise toString throws.
     */
    private static List<String> tabs(TabLayout tabLayout) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) names.add(tabLayout.getTabAt(i).getText().toString());
        return names;
    }

    /** Selects the tab and taps the sticker at index of its page, returning the screen's result. */
    private static Intent tap(MVMasterStickersScreen screen, int tab, int index, int expectedCount) {
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(tab).select();
        // Tab selection is applied through posted work, so the looper is idled before the page's
        // fragment and list are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Relies on getItem returning the fragment already on screen, since a fresh one would have
        // no view.
        RecyclerView page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recyclerview);
        assertEquals(expectedCount, page.getAdapter().getItemCount());
        // Scrolling and then idling lays out the row at index; findViewHolderForAdapterPosition
        // returns null for rows not laid out.
        page.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.imageView).performClick();
        // Tapping a sticker finishes the screen at once, and the result is then read from the
        // shadow.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void tabsComeFromServerAndRemoteStickerReturnsItsUrl() throws Exception {
        MVMasterStickersScreen screen = Robolectric.buildActivity(MVMasterStickersScreen.class).setup().get();
        TabLayout tabLayout = screen.findViewById(R.id.tablayout);
        long deadline = System.currentTimeMillis() + 10000;
        // Tabs appear only after the category request answers, so each pass advances 50 ms of
        // virtual time for up to ten seconds.
        while (tabLayout.getTabCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("Flower", "Love", "Birthday"), tabs(tabLayout));

        // The Love tab is expected to hold eleven stickers, written as 9 + 2; its last, index 10,
        // must return the served love2.png, so served stickers come after the other nine.
        Intent result = tap(screen, 1, 10, 9 + 2);
        assertEquals("url", result.getStringExtra("type"));
        assertEquals("http://127.0.0.1:8765/stickers/love2.png", result.getStringExtra("url"));
    }

    @Test
    public void offlineTabsUseLocalNamesAndBundledStickerReturnsItsId() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network sends the screen down its offline path, whose local names include
        // a fourth Butterfly tab missing from the served list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MVMasterStickersScreen screen = Robolectric.buildActivity(MVMasterStickersScreen.class).setup().get();
        assertEquals(Arrays.asList("Flower", "Love", "Birthday", "Butterfly"), tabs(screen.findViewById(R.id.tablayout)));

        // The Butterfly page holds nine bundled stickers; the first returns type static with its
        // drawable id instead of a URL.
        Intent result = tap(screen, 3, 0, 9);
        assertEquals("static", result.getStringExtra("type"));
        assertEquals(R.drawable.butterfly1, result.getIntExtra("rid", 0));
    }

    @Test
    public void leavingWhileCategoriesLoadCancelsTheRequestAndItsSpinner() throws Exception {
        // Only create runs, so the category load is still pending and its spinner is the latest
        // dialog.
        ActivityController<MVMasterStickersScreen> controller = Robolectric.buildActivity(MVMasterStickersScreen.class).create();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        controller.destroy();
        assertFalse(spinner.isShowing());
        // Waits a second and idles the looper, giving a late answer the chance to set the pager
        // adapter; a null adapter shows the answer was dropped.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ViewPager) controller.get().findViewById(R.id.viewPager)).getAdapter());
    }

    @Test
    public void unreadableDataFallsBackToTheLocalCategory() {
        Bundle args = new Bundle();
        // Position 3 with data "{}" gives an object that holds nothing the fragment reads, so it
        // uses the local category at that position, which has nine stickers.
        args.putInt("position", 3);
        args.putString("data", "{}");
        StickersFragment fragment = new StickersFragment();
        fragment.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously so its view exists for the count.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(9, ((RecyclerView) fragment.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
