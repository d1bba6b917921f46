/*
 * Callback pair for a recording: progress updates, then the finished video file.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import java.io.File;

public interface RecordListener {
    void onProgress(int progress);
    void onComplete(File videoFile);
}
