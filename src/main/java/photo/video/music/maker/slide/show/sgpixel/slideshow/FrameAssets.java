/*
 * Static catalog of slideshow assets plus storage helpers: drawable id arrays for frames and
 * themed images, hex color lists, font file names, and the folder tree under external storage for
 * sounds and videos. getThemeImages and getFrameImages turn a category name into a private int
 * code and then into one of the arrays, with the empty noImages as the fallback. The deletion
 * helpers share the static deletedBytes counter, which deleteAndMeasure keeps adding to across
 * calls. deleteSoundFolder goes through getSoundFolder first, so the folder is resolved, and
 * created if missing, before it is deleted.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import photo.video.music.maker.slide.show.sgpixel.R;

public class FrameAssets {

    /**
     * Logs a select_content analytics event whose bundle carries the item id, item name and
     * content type under the standard parameter keys; the analytics instance is fetched from the
     * context on every call.
     */
    public static void logContentSelected(Context context, String itemId, String itemName, String contentType) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", contentType);
        firebaseAnalytics.logEvent("select_content", bundle);
    }


    public static String[] solidColors = {
        "#ffffff",
        "#000000",
        "#cccccc",
        "#999999",
        "#666666",
        "#333333",
        "#D81B60",
        "#ffee90",
        "#ffd700",
        "#daa520",
        "#b8860b",
        "#ccff66",
        "#adff2f",
        "#00fa9a",
        "#00ff7f",
        "#00ff00",
        "#32cd32",
        "#3cb371",
        "#99cccc",
        "#66cccc",
        "#339999",
        "#669999",
        "#006666",
        "#336666",
        "#ffcccc",
        "#ff9999",
        "#ff6666",
        "#ff3333",
        "#ff0033",
        "#cc0033"
    };


    /**
     * Twenty-eight color strings; the trailing comma adds no element, and values can repeat, such
     * as #FF512F at indexes 2 and 5.
     */
    public static String[] gradientColors = {
        "#1D2B64", "#4CB8C4", "#FF512F", "#1A2980", "#AA076B",
        "#FF512F", "#F09819", "#403B4A", "#E55D87", "#003973",
        "#3CA55C", "#348F50", "#DA22FF", "#02AAB0", "#EDE574",
        "#16A085", "#603813", "#e52d27", "#314755", "#2b5876",
        "#e65c00", "#cc2b5e", "#ec008c", "#1488CC", "#00467F",
        "#1E9600", "#8A2387", "#0f0c29",
    };

    /**
     * Also twenty-eight entries, the same length as gradientColors, with #FF0000 at indexes 25 and
     * 26.
     */
    public static String[] pastelColors = {
        "#F8CDDA", "#3CD3AD", "#F09819", "#26D0CE", "#61045F",
        "#DD2476", "#EDDE5D", "#E7E9BB", "#5FC3E4", "#E5E5BE",
        "#B5AC49", "#56B4D3", "#9733EE", "#00CDAC", "#E1F5C4",
        "#F4D03F", "#b29f94", "#b31217", "#26a0da", "#4e4376",
        "#F9D423", "#753a88", "#fc6767", "#2B32B2", "#A5CC82",
        "#FF0000", "#FF0000", "#302b63",
    };


    /*
    Resource Config
    */

    public static int[] birthdayFrames = new int[]{
        R.drawable.noframe,
        R.drawable.birthday_frame1,
        R.drawable.birthday_frame2,
        R.drawable.birthday_frame3,
        R.drawable.birthday_frame4,
        R.drawable.birthday_frame5,
        R.drawable.birthday_frame6,
        R.drawable.birthday_frame7,
        R.drawable.birthday_frame8,
        R.drawable.birthday_frame9,
        R.drawable.birthday_frame10,
    };

    /**
     * Index 0 is the no-frame drawable, so frame n of the set sits at index n; eleven entries,
     * laid out like birthdayFrames and flowerFrames.
     */
    public static int loveFrames[] = new int[]{
        R.drawable.noframe,
        R.drawable.love_frame1,
        R.drawable.love_frame2,
        R.drawable.love_frame3,
        R.drawable.love_frame4,
        R.drawable.love_frame5,
        R.drawable.love_frame6,
        R.drawable.love_frame7,
        R.drawable.love_frame8,
        R.drawable.love_frame9,
        R.drawable.love_frame10

    };

    public static int[] flowerFrames = new int[]{
        R.drawable.noframe,
        R.drawable.flower_frame1,
        R.drawable.flower_frame2,
        R.drawable.flower_frame3,
        R.drawable.flower_frame4,
        R.drawable.flower_frame5,
        R.drawable.flower_frame6,
        R.drawable.flower_frame7,
        R.drawable.flower_frame8,
        R.drawable.flower_frame9,
        R.drawable.flower_frame10,

    };

    /**
     * Not final, but the three folders below are computed from it once, during class
     * initialization, so assigning a new value later would not move them.
     */
    public static File sgPixelDir = new File(Environment.getExternalStorageDirectory() + File.separator + "SGPixel");
    public static final File photoVideoMakerDir = new File(sgPixelDir, "PhotoVideoMaker");
    public static final File soundsDir = new File(photoVideoMakerDir, "Sounds");
    public static final File videoDir = new File(photoVideoMakerDir, "PhotoVideoMakerVideo");

    public static boolean busy = false;
    /**
     * Fed only by deleteAndMeasure and never reset in this class, so a per-run figure needs it set
     * back to 0 first.
     */
    public static long deletedBytes = 0;

    /**
     * Creates Sounds/<label> and any missing parents when absent; the mkdirs result is not
     * checked, so the returned folder can still be missing if creation fails.
     */
    public static File getSoundFolder(String label) {
        File folder = new File(soundsDir, label);
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }


    /**
     * A label with no folder gets one created by getSoundFolder and then removed; the result says
     * only whether the folder itself was deleted.
     */
    public static boolean deleteSoundFolder(String label) {
        File dir = getSoundFolder(label);
        return deleteAndMeasure(dir);
    }


    /**
     * Children go first because File.delete fails on a non-empty directory. The first failing
     * child stops the walk with false, leaving later entries in place; a null or nonexistent file
     * also gives false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }


    // Adds the size of the file (and of a directory's direct children) to deletedBytes, then deletes it.
    public static boolean deleteAndMeasure(File file) {
        // A directory's direct children are counted and deleted before the directory itself.
        boolean result = false;
        if (file != null) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File child : files) {
                            // The size is added before delete runs and whatever its outcome, so
                            // deletedBytes counts attempted bytes, not confirmed ones.
                            FrameAssets.deletedBytes = FrameAssets.deletedBytes + child.length();
                            child.delete();
                        }
                    }
                    FrameAssets.deletedBytes = FrameAssets.deletedBytes + file.length();
                    // The result depends only on the directory's own delete, which fails if any
                    // child was left behind.
                    result = file.delete();
                } else {
                    FrameAssets.deletedBytes = FrameAssets.deletedBytes + file.length();
                    result = file.delete();
                }
            }
        }

        return result;

    }


    /**
     * Private routing codes used only inside the two name lookups; they just need to be distinct
     * case labels.
     */
    private static final int flower = 0;
    private static final int birthday = 1;
    private static final int love = 2;
    private static final int butterfly = 3;

    /**
     * Nine images with no no-frame entry at index 0, unlike the frame arrays; the other theme
     * image arrays have the same size.
     */
    public static int[] flowerImages = new int[]{
        R.drawable.flower1,
        R.drawable.flower2,
        R.drawable.flower3,
        R.drawable.flower4,
        R.drawable.flower5,
        R.drawable.flower6,
        R.drawable.flower7,
        R.drawable.flower8,
        R.drawable.flower9
    };

    public static int[] birthdayImages = new int[]{
        R.drawable.birthday1,
        R.drawable.birthday2,
        R.drawable.birthday3,
        R.drawable.birthday4,
        R.drawable.birthday5,
        R.drawable.birthday6,
        R.drawable.birthday7,
        R.drawable.birthday8,
        R.drawable.birthday9
    };

    public static int[] loveImages = new int[]{
        R.drawable.love1,
        R.drawable.love2,
        R.drawable.love3,
        R.drawable.love4,
        R.drawable.love5,
        R.drawable.love6,
        R.drawable.love7,
        R.drawable.love8,
        R.drawable.love9
    };

    public static int[] butterflyImages = new int[]{
        R.drawable.butterfly1,
        R.drawable.butterfly2,
        R.drawable.butterfly3,
        R.drawable.butterfly4,
        R.drawable.butterfly5,
        R.drawable.butterfly6,
        R.drawable.butterfly7,
        R.drawable.butterfly8,
        R.drawable.butterfly9
    };

    /**
     * Returned for unmatched names, so callers get a zero-length array instead of null.
     */
    public static int[] noImages = new int[]{

    };

    /**
     * Each name is a case label in getThemeImages, but the order differs from the private codes,
     * so a position here is not a code.
     */
    public static String categoryNames[] = {
        "Flower",
        "Love",
        "Birthday",
        "Butterfly",
    };


    /**
     * Example: "Love" gives code 2 and then loveImages. Matching is exact and case-sensitive, so
     * "love" leaves the code at -1 and falls to noImages; a null theme throws NullPointerException
     * from the string switch.
     */
    public static int[] getThemeImages(String theme) {
        int img = -1;
        switch (theme) {
            case "Flower":
                img = flower;
                break;
            case "Birthday":
                img = birthday;
                break;
            case "Love":
                img = love;
                break;
            case "Butterfly":
                img = butterfly;
                break;
        }

        switch (img) {
            case birthday:

                return birthdayImages;

            case love:
                return loveImages;

            case flower:
                return flowerImages;


            case butterfly:

                return butterflyImages;

            default:
                return noImages;

        }

    }

    /**
     * No-frame drawable at index 0, then five frames; the vertical and horizontal sets put their
     * own no-frame drawables at index 0.
     */
    public static int[] squareFrames = new int[]{
        R.drawable.noframe,
        R.drawable.square_frame1,
        R.drawable.square_frame2,
        R.drawable.square_frame3,
        R.drawable.square_frame4,
        R.drawable.square_frame5,
    };

    public static int[] verticalFrames = new int[]{
        R.drawable.no_frame_vertical,
        R.drawable.vertical_frame1,
        R.drawable.vertical_frame2,
        R.drawable.vertical_frame3,
        R.drawable.vertical_frame4,
        R.drawable.vertical_frame5,
    };

    public static int[] horizontalFrames = new int[]{
        R.drawable.no_frame_horizontal,
        R.drawable.horizental_frame1,
        R.drawable.horizental_frame2,
        R.drawable.horizental_frame3,
        R.drawable.horizental_frame4,
        R.drawable.horizental_frame5,
    };


    public static String frameNames[] = {
        "Flower",
        "Love",
        "Birthday",
    };


    /**
     * Same two-step mapping as getThemeImages but without a Butterfly case, so "Butterfly" returns
     * noImages here.
     */
    public static int[] getFrameImages(String name) {
        int img = -1;
        switch (name) {
            case "Flower":
                img = flower;
                break;
            case "Birthday":
                img = birthday;
                break;
            case "Love":
                img = love;
                break;
        }

        switch (img) {
            case birthday:
                return birthdayFrames;
            case love:
                return loveFrames;
            case flower:
                return flowerFrames;
            default:
                return noImages;
        }
    }


    /**
     * Density comes from the system-wide Resources, reached through a static call, not from the
     * context's own resources. The cast truncates: 10 dp at density 2.625 gives 26.25, returned as
     * 26.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getSystem().getDisplayMetrics().density);
    }

    /**
     * Thirty-three relative names, f1.ttf to f33.ttf.
     */
    public static String[] fontFiles = {
        "f1.ttf",
        "f2.ttf",
        "f3.ttf",
        "f4.ttf",
        "f5.ttf",
        "f6.ttf",
        "f7.ttf",
        "f8.ttf",
        "f9.ttf",
        "f10.ttf",
        "f11.ttf",
        "f12.ttf",
        "f13.ttf",
        "f14.ttf",
        "f15.ttf",
        "f16.ttf",
        "f17.ttf",
        "f18.ttf",
        "f19.ttf",
        "f20.ttf",
        "f21.ttf",
        "f22.ttf",
        "f23.ttf",
        "f24.ttf",
        "f25.ttf",
        "f26.ttf",
        "f27.ttf",
        "f28.ttf",
        "f29.ttf",
        "f30.ttf",
        "f31.ttf",
        "f32.ttf",
        "f33.ttf"
    };

}
