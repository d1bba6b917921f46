/*
 * Creating the recorder starts a HandlerThread named GLMovieRecorder and keeps it in
 * recorderThread.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import android.content.Context;
import android.os.HandlerThread;

public class MovieRecorder {
    private HandlerThread recorderThread;

    public MovieRecorder(Context context){
        context = context.getApplicationContext();
        recorderThread = new HandlerThread("GLMovieRecorder");
        recorderThread.start();
    }

    public void configure(int previewWidth, int previewHeight, int width, int height, int bitRate, String outputPath) {
    }
}
