/*
 * Renders a slideshow one bitmap per frame, either as a live preview or as an export that also
 * hands each frame to a VideoEncoder. Each onDraw advances frameIndex by one; slide i covers
 * frames 30*i+1 to 30*(i+1) as a transition from slide i to i+1, so n slides give (n-1)*30 frames.
 * Preview paces itself with postInvalidateDelayed(frameMS) and reports position and loading state
 * to the VideoCreation activity. Export redraws at once until every frame is queued, then polls
 * until the encoder is finished and passes the file to onComplete; startExport must run first,
 * since it creates the encoder.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import photo.video.music.maker.slide.show.sgpixel.Activities.VideoCreation;
import photo.video.music.maker.slide.show.sgpixel.VideoApplication;

public class SlideVideoView extends View {
    private VideoEncoder encoder;
    private int frameIndex;
    private boolean paused = false;
    private boolean exporting;
    private final VideoApplication app;
    private VideoCreation videoCreation;
    private int currentSlide, nextSlide;
    private int width, height;
    private Bitmap background;
    private int totalFrames;
    private String audioPath;
    private final File outputFile;
    private int bitRate = 2000;
    /**
     * -1 matches no slide, so a transition is chosen on the first frame; startExport and export
     * completion reset it.
     */
    int lastTransitionIndex = -1;
    private ArrayList<Bitmap> slides;
    private Transitions.Transition currentTransition;


    public SlideVideoView(VideoCreation activity, ArrayList<Bitmap> bitmaps, Bitmap bitmap, int width, int height) {
        super(activity);


        background = bitmap;
        videoCreation = activity;
        slides = bitmaps;
        this.width = width;
        this.height = height;
        app = VideoApplication.getInstance();
        // Example: 5 bitmaps give 4 * 30 = 120 frames, one transition per adjacent pair.
        totalFrames = (bitmaps.size() - 1) * FPS;


        if (FrameAssets.sgPixelDir != null && !FrameAssets.sgPixelDir.exists()) {
            FrameAssets.sgPixelDir.mkdirs();
        }


        frameRate = VideoApplication.getInstance().getScale();
        // Example: scale 2 gives 2000 / 30, truncated to 66 ms, so a slide's 30 frames take about
        // two seconds.
        frameMS = (long) ((frameRate * 1000) / FPS);

        if (!FrameAssets.sgPixelDir.exists()) FrameAssets.sgPixelDir.mkdirs();
        outputFile = new File(FrameAssets.videoDir,"MyVideo" + System.currentTimeMillis() + ".mp4");
        invalidate();
    }

    /**
     * Field initializers run before the constructor body, which overwrites this value.
     */
    private long frameMS = 70L;
    private static final int FPS = 30;

    Bitmap renderFrame(int currentSlide, int nextSlide, Transitions.Transition transition) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLACK);
            if (background != null)
                canvas.drawBitmap(background, 0, 0, new Paint());

            // Example: frameIndex 55 on slide 1 gives 25, capped to 17, so the transition gets 16
            // and the last frames of a slide hold the finished state; frameIndex 31 passes 0.
            int f = (frameIndex - FPS * currentSlide);

            if (f > FPS - 13) f = FPS - 13;
            Bitmap current = slides.get(currentSlide);
            Bitmap next = slides.get(nextSlide);
            Bitmap transitionFrame = transition.getFrame(current, next, f - 1, VideoApplication.coverBitmap);
            canvas.drawBitmap(transitionFrame, 0, 0, new Paint());

            if (VideoApplication.previewBitmap != null) {
                canvas.drawBitmap(VideoApplication.previewBitmap, 0, 0, null);
            }
            return bitmap;
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            // On out-of-memory the background bitmap stands in for the composed frame.
            return background;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Recomputed on every draw so slides appended after construction lengthen playback.
            totalFrames = (slides.size() - 1) * FPS;
            if (!exporting) {
                if (frameIndex != totalFrames) {


                    if (frameIndex < totalFrames) {
                        frameIndex++;

                        // Taken after the increment: frame 30 is still slide 0 (29 / 30), frame 31
                        // starts slide 1.
                        currentSlide = (frameIndex - 1) / FPS;
                        nextSlide = currentSlide + 1;
                        videoCreation.setLoading(false);

                        if (lastTransitionIndex != currentSlide) {
                            // Picked once per slide, by slide index modulo list size, and primed
                            // with this pair of images.
                            int index = currentSlide % VideoApplication.transitionType.getTransitions().size();
                            currentTransition = VideoApplication.transitionType.getTransitions().get(index);
                            currentTransition.setImages(slides.get(currentSlide), slides.get(nextSlide));
                            lastTransitionIndex = currentSlide;
                        }
                        videoCreation.seekToTime(frameIndex);
                    } else {
                        videoCreation.setLoading(true);
                    }

                } else if (frameIndex == totalFrames && slides.size() == VideoApplication.getInstance().getSelectedMedia().size()) {
                    // End of playback is accepted only once every selected item is in slides;
                    // until then the loading state stays on.
                    videoCreation.setLoading(false);
                    frameIndex = 0;
                    paused = true;
                    videoCreation.resetPlayback();
                } else {
                    videoCreation.setLoading(true);
                }
                canvas.drawBitmap(renderFrame(currentSlide, nextSlide, currentTransition), 0, 0, new Paint());

                // A paused view schedules no next frame; setPaused or setFrame restart the loop by
                // invalidating.
                if (!paused)
                    postInvalidateDelayed(frameMS);
            } else if (frameIndex != totalFrames) {

                frameIndex++;
                // These locals shadow the fields, leaving the preview's slide indexes untouched
                // during export.
                int currentSlide = (frameIndex - 1) / FPS;
                int nextSlide = currentSlide + 1;
                if (lastTransitionIndex != currentSlide) {

                    int index = currentSlide % VideoApplication.transitionType.getTransitions().size();
                    currentTransition = VideoApplication.transitionType.getTransitions().get(index);
                    currentTransition.setImages(slides.get(currentSlide), slides.get(nextSlide));
                    lastTransitionIndex =
                            currentSlide;
                }
                Bitmap b = renderFrame(currentSlide, nextSlide, currentTransition);
                canvas.drawBitmap(b, 0, 0, new Paint());
                float fraction = frameIndex / ((float) totalFrames);
                // Example: frame 60 of 120 gives 0.5 and progress 50.
                int prog = (int) (100 * fraction);


                videoCreation.onProgress(prog);
                encoder.addFrame(b);
                // Redraws without delay, so export runs as fast as frames render and encode.
                invalidate();
            } else if (frameIndex == totalFrames && encoder.isFinished()) {
                exporting = false;
                frameIndex = 0;
                lastTransitionIndex = -1;
                videoCreation.onComplete(outputFile);
            } else {
                // The encoder is still busy with the last frames: look again after one frame time.
                postInvalidateDelayed(frameMS);
            }
        } catch (Exception e) {
            // Any exception ends the loop, since nothing schedules a further redraw from here.
            videoCreation.onRenderError();
        }
    }

    public void setCount(int count) {
        // The next onDraw increments first, so the frame shown is count + 1.
        frameIndex = count;
        invalidate();
    }

    public interface ExportCallback {
    }


    public void setFrame(int index) {
        if (!paused)
            invalidate();
    }

    /**
     * Replaced in the constructor by the application's scale.
     */
    private float frameRate = 2f;

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
        // Example: 1.5 gives 1500 / 30 = 50 ms per frame; playback restarts from frame 0.
        frameMS = (long) ((frameRate * 1000) / FPS);
        frameIndex = 0;
    }


    public void startExport() {
        paused = false;
        exporting = true;
        frameIndex = 0;
        lastTransitionIndex = -1;
        // Without a current theme, audioPath keeps its earlier value, null on a first export.
        if (VideoApplication.getInstance().getCurrentTheme() != null)
            audioPath = VideoApplication.getInstance().getCurrentTheme().label;


        // The rate argument is FPS / frameRate, e.g. 30 / 2 = 15.
        encoder = new VideoEncoder(videoCreation,
            outputFile, VideoApplication.thumbHeight, VideoApplication.thumbWidth, FPS / frameRate, bitRate);

        // Example: 5 items at scale 2 give (5 - 1) * 2 = 8, truncated to int.
        int duration = (int) ((VideoApplication.getInstance().getSelectedMedia().size() - 1) * VideoApplication.getInstance().getScale());
        encoder.start(audioPath, duration);
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }
}
