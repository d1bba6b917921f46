/*
 * Support Fragment subclass whose one added method, runWhenReady, throws NullPointerException on
 * every call.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import androidx.fragment.app.Fragment;

public class DeferredFragment extends Fragment {

    public void runWhenReady(Runnable run) {
        throw new NullPointerException();
    }
}
