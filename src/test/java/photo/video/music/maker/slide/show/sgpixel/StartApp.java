/*
 * Drives the app end to end under Robolectric. It launches the manifest's launcher activity and,
 * when a walk is requested, registers Photos as the media provider, taps a home tile, picks four
 * gallery tiles, goes through the editor and copies out the exported video. Each screen goes
 * through show, which prints its visible texts and saves a PNG. Between steps, settle pumps the
 * main looper in real time so that asynchronous work lands first. next and open turn an activity's
 * last started intent into a live activity, which is how control moves from screen to screen.
 */
package photo.video.music.maker.slide.show.sgpixel;

import static org.robolectric.Shadows.shadowOf;
import static photo.video.music.maker.slide.show.sgpixel.CustomGallery.StorageImagesSelectionScreenTest.find;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import photo.video.music.maker.slide.show.sgpixel.Snow.PlaybackController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * The README's start (not part of `mvn test`; run it with `mvn -o -B test -Dtest=StartApp`):
 * serves stubs/server, starts the manifest's launcher activity under Robolectric, prints each
 * screen's texts and writes target/screens/NAME.png. With -Dwalk=photo or -Dwalk=snow (and
 * -Dtype=Square|Vertical|Horizontal) it goes on as a user would: the tile, the gallery over four
 * photos it makes (the device's MediaStore), four picks, Next, the editor, and the saved video
 * (copied to target/screens/WALK.mp4).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer.start();
        // The device's media player: every song plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the manifest's launch intent rather than being named here.
        // getLaunchIntentForPackage gives null when no launcher is declared, and asSubclass throws
        // ClassCastException if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        // Three seconds of real time let the home screen's posted work finish before its texts and
        // picture are taken.
        settle(3000);
        show("home", home);
        String walk = System.getProperty("walk", "");
        // With no walk property the run ends after the home screenshot, and no provider or
        // permissions are set up.
        if (walk.isEmpty()) return;
        // Registering under the authority "media" answers the app's MediaStore queries with the
        // four pictures Photos writes. This must happen before the tile click, because the gallery
        // queries as soon as it opens.
        Robolectric.setupContentProvider(Photos.class, "media");
        // Granted so that the app's storage permission checks pass without a request dialog that
        // nothing here would answer.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(walk.equals("snow") ? R.id.snow_video_maker : R.id.photo_video_lyt).performClick();
        Activity gallery = next(home, "gallery");
        RecyclerView grid = gallery.findViewById(R.id.storage_images_recyclerView);
        for (int i = 0; i < 4; i++) {
            // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
            // this relies on the grid having bound at least four items during next's two-second
            // settle.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.storage_images_imageView).performClick();
            settle(200);
        }
        show("picks", gallery);
        find(gallery.getWindow().getDecorView(), "Next").performClick();
        Activity editor;
        if (walk.equals("snow")) {
            String type = System.getProperty("type", "Square");
            // The list order gives Square 0, Vertical 1 and Horizontal 2. Any other type gives -1
            // from indexOf.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList("Square", "Vertical", "Horizontal").indexOf(type));
            editor = next(gallery, "snow_editor");
            // A TextureView has no surface here: the preview frame the controller drew is saved instead.
            PlaybackController preview = ReflectionHelpers.getField(editor, "playbackController");
            try (FileOutputStream out = new FileOutputStream("target/screens/snow_preview.png")) {
                preview.getCurrentFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            editor.findViewById(R.id.goto_next_activity_btn).performClick();
        } else {
            editor = next(gallery, "photo_editor");
            find(editor.getWindow().getDecorView(), "Export").performClick();
        }
        // The display's part: the photo video is rendered as its view is drawn.
        View screen = editor.getWindow().getDecorView();
        Activity share = null;
        // There are at most 1000 rounds of a draw and a 100 ms settle, so the export gets at least
        // 100 s. If no explicit intent is started in that time, share stays null and the copy
        // below fails the test with a NullPointerException.
        for (int i = 0; i < 1000 && share == null; i++) {
            // The bitmap is thrown away; the draw call itself is what matters. createBitmap throws
            // if the decor view has zero width or height.
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            settle(100);
            Intent started = shadowOf(editor).getNextStartedActivity();
            // Intents without a component are skipped because open needs a class name to build the
            // activity.
            if (started != null && started.getComponent() != null) share = open(started, "share");
        }
        File video = new File("target/screens/" + walk + ".mp4");
        // The share activity receives the exported file in its "path" extra. REPLACE_EXISTING lets
        // repeated runs overwrite the earlier copy.
        Files.copy(new File(share.getIntent().getStringExtra("path")).toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("   saved video -> " + video.getAbsolutePath());
    }

    /** Opens the activity that the given one started, as the system would, and shows it. */
    static Activity next(Activity from, String name) throws Exception {
        return open(shadowOf(from).getNextStartedActivity(), name);
    }

    static Activity open(Intent intent, String name) throws Exception {
        // The started intent is passed on, so the new activity's getIntent carries the extras its
        // caller set. setup drives it through create, start and resume to visible.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(2000);
        show(name, activity);
        return activity;
    }

    /** The device's photos: four made pictures in one folder, newest first. */
    public static class Photos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever the caller asked for, but each row below fills
            // them by position. MatrixCursor.addRow throws IllegalArgumentException unless the
            // projection has exactly five columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            int[] colors = {Color.RED, Color.rgb(255, 160, 0), Color.rgb(0, 140, 60), Color.BLUE};
            for (int i = 0; i < 4; i++) {
                Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(photo);
                canvas.drawColor(colors[i]);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(96);
                canvas.drawText("Photo " + (i + 1), 160, 270, paint);
                // The absolute path is handed out in the cursor, so the app can open the file from
                // any working directory. The pictures are drawn and re-encoded afresh on every
                // query.
                File file = new File("target/screens/photos/photo" + (i + 1) + ".jpg").getAbsoluteFile();
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // Rows have ids 1 to 4. The last value falls by one per row, so photo1 to photo4
                // carry 100, 99, 98 and 97.
                cursor.addRow(new Object[]{i + 1, file.getPath(), "1", "Camera", 100L - i});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Runs the main thread's queue while network answers and image loads arrive. */
    static void settle(long millis) throws InterruptedException {
        // Real time is used because network and image work run on other threads and post back to
        // the main looper. Idling every 50 ms runs those posts as they arrive.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This final idle runs anything posted during the last sleep. With millis 0 the loop is
        // skipped and only this idle happens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so none of its children's texts are
        // printed. Empty texts are skipped as well.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
