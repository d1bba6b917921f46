/*
 * Holds the snow editor's decoded photos, the chosen effect, the snow switch and a looping
 * MediaPlayer, and turns a frame index into a picture with renderFrame. A main-thread Handler
 * advances the index every 1000 / 15 ms and draws the result into the host's TextureView, wrapping
 * after the last photo; pause, resume and stop control that loop and the music together. saveVideo
 * renders every index again on a background thread at an even output size, draws the overlay over
 * each frame, feeds a VideoEncoder and opens the share screen when it is done. setHost must come
 * first, since drawing and music reach the host's view and activity.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import media.effect.core.Effects;
import photo.video.music.maker.slide.show.sgpixel.Activities.MVMasterShareVideoScreen;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;
import photo.video.music.maker.slide.show.sgpixel.slideshow.VideoEncoder;

/**
 * Runs the snow editor's movie: each photo for two seconds, fading into the next over the last
 * half second, through the chosen effect, with falling snow over it while snow is on. The same
 * frames are drawn into the host's TextureView for the preview and encoded by saveVideo.
 */
public class PlaybackController implements MVMasterAnimationLayout.TransferCallback {
    static final int FPS = 15;
    /**
     * Each photo shows for 30 frames, and 15 / 2 = 7 frames are set aside for the change, so the
     * fade uses frames 24 to 29 of each photo.
     */
    static final int SLIDE_FRAMES = 2 * FPS;
    static final int CHANGE_FRAMES = FPS / 2;
    private static final int FLAKES = 70;
    private static final int MAX_SIDE = 1280;

    private PreviewHost host;
    private final List<Bitmap> photos = new ArrayList<>();
    private Effects.Effect effect = Effects.Effect.NONE;
    private boolean snow = true;
    private boolean paused;
    private int frameIndex;
    private Bitmap currentFrame;
    private MediaPlayer player;
    private String musicPath;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Per flake: x, start height, size and speed, each in 0..1.
    private final float[] flakes = new float[FLAKES * 4];

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The index runs over photos.size() * 30 frames and wraps to 0, so with 3 photos it
            // counts 0..89 and starts again.
            frameIndex = (frameIndex + 1) % (photos.size() * SLIDE_FRAMES);
            drawPreview();
            handler.postDelayed(this, 1000 / FPS);
        }
    };

    public PlaybackController() {
        // A fixed seed gives the same flake layout on every run, so the preview and the saved
        // video show the same snow.
        Random random = new Random(7);
        for (int i = 0; i < flakes.length; i++) flakes[i] = random.nextFloat();
    }

    /** Keeps the host and gives it one FilterItem per effect for the animations panel. */
    public void setHost(PreviewHost host) {
        this.host = host;
        List<FilterItem> items = new ArrayList<>();
        for (Effects.Effect e : Effects.Effect.values()) items.add(new FilterItem(e.ordinal(), e.title, e));
        host.setFilters(items);
    }

    /** Decodes the picked photos and starts the preview from the first. */
    public void setImages(List<String> paths) {
        photos.clear();
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Doubling continues while half the current result would still reach 1280 px. A 4000
            // px side stops at 2, decoding 2000 px, so the longer side ends below 2560.
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            photos.add(BitmapFactory.decodeFile(path, options));
        }
        frameIndex = 0;
        drawPreview();
        resume();
    }

    /** Plays the music in a loop with the preview; path is what saveVideo puts in the video. */
    public void setMusic(Uri uri, String path) {
        musicPath = path;
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(host.getActivity(), uri);
            player.setLooping(true);
            player.prepare();
            // The music starts only when the preview is running, keeping the two in step.
            if (!paused) player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the player is dropped and set to null, so pause, resume and stop skip the
            // music.
            player.release();
            player = null;
        }
    }

    public void showSnow() {
        snow = true;
        drawPreview();
    }

    public void hideSnow() {
        snow = false;
        drawPreview();
    }

    @Override
    public void onFilterSelected(FilterItem item) {
        effect = item.effect;
        drawPreview();
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(tick);
        if (player != null && player.isPlaying()) player.pause();
    }

    public void resume() {
        paused = false;
        // Removing first keeps a single tick chain running when resume is called twice.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000 / FPS);
        if (player != null) player.start();
    }

    /** Pauses and rewinds the preview and the music. */
    public void stop() {
        pause();
        frameIndex = 0;
        if (player != null) player.seekTo(0);
    }

    /** The last preview frame drawn. */
    public Bitmap getCurrentFrame() {
        return currentFrame;
    }

    /**
     * Renders the whole movie at the orientation's size (Square w x w, Horizontal w x w/2,
     * Vertical w x h of the screen) with the overlay scaled over every frame, encodes it with the
     * music, then opens the share screen.
     */
    public void saveVideo(Bitmap overlay, final TextView progressText, final LinearLayout progressLayout, String type) {
        pause();
        progressLayout.setVisibility(View.VISIBLE);
        final Activity activity = host.getActivity();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Dividing by 2 and then multiplying keeps each side even. A 1080-wide screen with
        // Horizontal gives 1080 x 540, while a width of 1081 becomes 1080.
        final int width = metrics.widthPixels / 2 * 2;
        final int height = (type.equals("Vertical") ? metrics.heightPixels : type.equals("Horizontal") ? width / 2 : width) / 2 * 2;
        // The loop draws the overlay from this copy, not from the caller's bitmap.
        final Bitmap layer = overlay.copy(Bitmap.Config.ARGB_8888, false);
        FrameAssets.videoDir.mkdirs();
        final File out = new File(FrameAssets.videoDir, "Snow_" + System.currentTimeMillis() + ".mp4");
        // Five photos give 5 * 30 = 150 frames, and the encoder is told 150 / 15 = 10 seconds.
        final int total = photos.size() * SLIDE_FRAMES;
        final VideoEncoder encoder = new VideoEncoder(activity, out, height, width, FPS, 4000000);
        encoder.start(musicPath, total / FPS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                for (int i = 0; i < total; i++) {
                    Bitmap frame = renderFrame(i, width, height);
                    new Canvas(frame).drawBitmap(layer, null, new Rect(0, 0, width, height), paint);
                    encoder.addFrame(frame);
                    final int percent = 100 * (i + 1) / total;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(percent + "%");
                        }
                    });
                }
                while (!encoder.isFinished()) SystemClock.sleep(20);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(activity, MVMasterShareVideoScreen.class);
                        intent.putExtra("path", out.getAbsolutePath());
                        intent.putExtra("from", "VideoMain");
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }

    private void drawPreview() {
        TextureView view = host.getTextureView();
        int width = view.getWidth();
        int height = view.getHeight();
        // Before the view is laid out its size is 0, so a square the width of the screen is used
        // instead.
        if (width == 0 || height == 0) {
            width = host.getActivity().getResources().getDisplayMetrics().widthPixels;
            height = width;
        }
        currentFrame = renderFrame(frameIndex, width, height);
        Canvas canvas = view.lockCanvas();
        // lockCanvas can return null when the surface is not ready; the frame is then kept in
        // currentFrame but not shown.
        if (canvas != null) {
            canvas.drawBitmap(currentFrame, 0, 0, null);
            view.unlockCanvasAndPost(canvas);
        }
    }

    private Bitmap renderFrame(int index, int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        int slide = index / SLIDE_FRAMES;
        // Frame position within the photo minus 23, positive only in the fade frames. At position
        // 26, change is 3 and the next photo is drawn at alpha 255 * 3 / 7 = 109. The last photo
        // has no next, so it never fades.
        int change = index % SLIDE_FRAMES - (SLIDE_FRAMES - CHANGE_FRAMES);
        drawPhoto(canvas, photos.get(slide), 255);
        if (change > 0 && slide + 1 < photos.size()) drawPhoto(canvas, photos.get(slide + 1), 255 * change / CHANGE_FRAMES);
        // The effect is applied after both photos are mixed and before the snow, so the snow is
        // never tinted.
        frame = effect.apply(frame);
        if (snow) drawSnow(new Canvas(frame), index / (float) FPS, width, height);
        return frame;
    }

    private void drawPhoto(Canvas canvas, Bitmap photo, int alpha) {
        // The larger ratio fills the whole canvas and crops the overflow. A 4000 x 3000 photo on a
        // 1080 x 1080 canvas scales by 0.36 to 1440 x 1080 and starts at x = -180.
        float scale = Math.max(canvas.getWidth() / (float) photo.getWidth(), canvas.getHeight() / (float) photo.getHeight());
        float w = photo.getWidth() * scale;
        float h = photo.getHeight() * scale;
        float left = (canvas.getWidth() - w) / 2;
        float top = (canvas.getHeight() - h) / 2;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        canvas.drawBitmap(photo, null, new RectF(left, top, left + w, top + h), paint);
    }

    private void drawSnow(Canvas canvas, float seconds, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(230);
        float unit = Math.min(width, height);
        for (int i = 0; i < FLAKES; i++) {
            // Radius is 0.6% to 2% of the shorter side, about 6 to 22 px when that side is 1080.
            float radius = unit * (0.006f + 0.014f * flakes[4 * i + 2]);
            // Each flake starts at its own height and falls 8% to 20% of the travel per second,
            // wrapping at 1.
            float fall = (flakes[4 * i + 1] + seconds * (0.08f + 0.12f * flakes[4 * i + 3])) % 1f;
            float x = width * flakes[4 * i] + unit * 0.02f * (float) Math.sin(seconds * 2 + i);
            // The travel is the height plus one diameter, so a flake enters fully above the top
            // and leaves fully below the bottom before wrapping; x sways by up to 2% of the
            // shorter side.
            canvas.drawCircle(x, fall * (height + 2 * radius) - radius, radius, paint);
        }
    }
}
