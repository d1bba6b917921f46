/*
 * Lets preview code reach a hosting activity and its GL texture view, and hand it a filter list.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

import android.app.Activity;

import com.hw.photomovie.render.GLTextureView;

import java.util.List;

public interface PreviewHost {
    Activity getActivity();

    GLTextureView getTextureView();

    void setFilters(List<FilterItem> list);
}
