/*
 * Carries one captured path across instance-state saves. restoreState copies it from the Bundle
 * key CapturedPathKey when that key is present, and saveState writes it back only when a path is
 * held, so a null path leaves the Bundle untouched.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import android.content.Context;
import android.os.Bundle;

public class CapturedImageState {
    private String capturedPath;

    public CapturedImageState(Context context) {
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null && savedState.containsKey("CapturedPathKey")) {
            this.capturedPath = savedState.getString("CapturedPathKey");
        }
    }

    public void saveState(Bundle outState) {
        if (outState != null && this.capturedPath != null) {
            outState.putString("CapturedPathKey", this.capturedPath);
        }
    }
}
