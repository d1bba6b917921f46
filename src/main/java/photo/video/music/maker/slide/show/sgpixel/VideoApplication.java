/*
 * Application subclass holding app-wide state. Most fields are static, so they live for the whole
 * process and are shared by every screen. instance is set in onCreate and gives other code access
 * to the non-static theme, scale and recent-file values.
 */
package photo.video.music.maker.slide.show.sgpixel;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;

import photo.video.music.maker.slide.show.sgpixel.slideshow.ImageData;
import photo.video.music.maker.slide.show.sgpixel.slideshow.ThemeItem;
import photo.video.music.maker.slide.show.sgpixel.slideshow.TransitionGroup;

public class VideoApplication extends MultiDexApplication {

    /**
     * getInstance returns null until this application's onCreate has run.
     */
    private static VideoApplication instance;
    public boolean isReady;
    public static boolean isEnabled, needsRefresh;
    public static int mode;
    /**
     * Defaults to 600 until LaunchingScreen overwrites both with the even screen width, for
     * example 1080.
     */
    public static int thumbWidth = 600, thumbHeight = 600;
    public static Bitmap previewBitmap;
    public static Bitmap coverBitmap;
    private float scale = 4;
    public static TransitionGroup transitionType = TransitionGroup.Jalousie_BT;
    public static ArrayList<ImageData> selectedMedia = new ArrayList<>();
    private ThemeItem currentTheme;

    public ArrayList<String> recentFiles = new ArrayList<>();

    public static VideoApplication getInstance() {
        return instance;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public ArrayList<ImageData> getSelectedMedia() {
        return selectedMedia;
    }

    public void clearSelectedMedia() {
        if (selectedMedia.size() > 0) {
            selectedMedia.clear();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setCurrentTheme(ThemeItem theme) {
        this.currentTheme = theme;
    }

    public ThemeItem getCurrentTheme() {
        return this.currentTheme;
    }

    /**
     * Raises imageCount on the item itself, so adding the same item twice lists it twice and
     * raises its count by 2.
     */
    public void addMedia(ImageData media) {
        VideoApplication.selectedMedia.add(media);
        media.imageCount++;
    }

    public void saveTheme(String themeName) {
        SharedPreferences themePref = getSharedPreferences("theme", MODE_PRIVATE);
        SharedPreferences.Editor editor = themePref.edit();
        editor.putString("current_theme", themeName);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

}
