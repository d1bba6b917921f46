package photo.video.music.maker.slide.show.sgpixel.Snow;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundAssetLoader {

    /**
     * Static method to load local sound assets.
     *
     * @param context The app context.
     * @return A list of SoundFile objects representing local sound assets.
     */
    public static List<SoundFile> loadSounds(Context context) {
        // Returns an empty list when the asset listing fails, never null.
        List<SoundFile> soundFiles = new ArrayList<>();
        try {
            // Lists the entry names directly under the "sounds" asset folder, not full paths.
            String[] assetFiles = context.getAssets().list("sounds");
            for (String file : assetFiles) {
                soundFiles.add(new SoundFile(file));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return soundFiles;
    }
}
