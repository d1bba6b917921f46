/*
 * Builds the photo video editor screen in code. onCreate decodes each photo in the application's
 * selected media into a black-backed slide of the thumb size and hands the slides to a
 * SlideVideoView. It also lays out a seek bar, play/pause, music and export buttons, and a
 * scrolling row of speed and transition choices. The speed and transition buttons write into
 * VideoApplication state and the view, and the music picker's result becomes the current theme.
 * The RecordListener callbacks report the export percent and, on completion, open the share screen
 * with the file path and close this screen.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import photo.video.music.maker.slide.show.sgpixel.Snow.MVMasterAudioPicker;
import photo.video.music.maker.slide.show.sgpixel.VideoApplication;
import photo.video.music.maker.slide.show.sgpixel.slideshow.ImageData;
import photo.video.music.maker.slide.show.sgpixel.slideshow.RecordListener;
import photo.video.music.maker.slide.show.sgpixel.slideshow.SlideVideoView;
import photo.video.music.maker.slide.show.sgpixel.slideshow.ThemeItem;
import photo.video.music.maker.slide.show.sgpixel.slideshow.TransitionGroup;

/**
 * Photo video editor: previews the picked photos in a SlideVideoView with the chosen transitions,
 * speed and music, and exports them to MP4, then opens the share screen.
 */
public class VideoCreation extends AppCompatActivity implements RecordListener {
    /**
     * Request code matched in onActivityResult to recognise the music picker's reply.
     */
    private static final int REQUEST_PICK_MUSIC = 1;
    private static final float[] SPEEDS = {2, 3, 4, 5};
    private SlideVideoView videoView;
    private ProgressBar loadingBar;
    private SeekBar positionBar;
    private Button playButton;
    private TextView exportText;
    /**
     * Whether the preview is paused; toggled by the play button and set by resetPlayback.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VideoApplication app = VideoApplication.getInstance();
        int width = VideoApplication.thumbWidth, height = VideoApplication.thumbHeight;
        ArrayList<Bitmap> slides = new ArrayList<>();
        // Every slide is decoded up front at the same size, so the view gets bitmaps that all
        // match the preview area.
        for (ImageData data : app.getSelectedMedia()) {
            slides.add(decodeSlide(data.getImagePath(), width, height));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout preview = new FrameLayout(this);
        videoView = new SlideVideoView(this, slides, null, width, height);
        preview.addView(videoView);
        loadingBar = new ProgressBar(this);
        preview.addView(loadingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The preview frame is sized to exactly the thumb width and height, matching the slides.
        root.addView(preview, new LinearLayout.LayoutParams(width, height));

        positionBar = new SeekBar(this);
        // One step per preview frame: 30 per pair of photos.
        positionBar.setMax((slides.size() - 1) * 30);
        positionBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the view. Progress set through seekToTime arrives with
                // fromUser false, so it does not feed back into setCount.
                if (fromUser) videoView.setCount(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LinearLayout positionRow = new LinearLayout(this);
        positionRow.addView(positionBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        exportText = new TextView(this);
        positionRow.addView(exportText);
        root.addView(positionRow);

        LinearLayout controls = new LinearLayout(this);
        playButton = addButton(controls, "Pause", v -> {
            paused = !paused;
            playButton.setText(paused ? "Play" : "Pause");
            videoView.setPaused(paused);
        });
        addButton(controls, "Music", v -> startActivityForResult(new Intent(this, MVMasterAudioPicker.class), REQUEST_PICK_MUSIC));
        addButton(controls, "Export", v -> {
            // Disabling the button keeps a second export from starting from this button; the text
            // then counts up through onProgress.
            v.setEnabled(false);
            exportText.setText("0%");
            videoView.startExport();
        });
        root.addView(controls);

        LinearLayout options = new LinearLayout(this);
        for (final float speed : SPEEDS) {
            // Seconds per photo: the scale sets both the preview delay and the export frame rate.
            addButton(options, (int) speed + " s", v -> {
                // The seconds-per-photo choice is stored on the application and passed to the
                // view.
                app.setScale(speed);
                videoView.setFrameRate(speed);
            });
        }
        for (final TransitionGroup group : TransitionGroup.values()) {
            // Selecting a transition only sets the static VideoApplication.transitionType.
            addButton(options, group.name(), v -> VideoApplication.transitionType = group);
        }
        HorizontalScrollView optionsScroll = new HorizontalScrollView(this);
        optionsScroll.addView(options);
        root.addView(optionsScroll);
        setContentView(root);
    }

    /**
     * Adds a button with unchanged letter case to the row and returns it so the caller can keep
     * it, as done for playButton.
     */
    private Button addButton(LinearLayout row, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        row.addView(button);
        return button;
    }

    /**
     * The whole photo, scaled to fit the video size on black.
     */
    private Bitmap decodeSlide(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the smaller whole ratio of photo side to slide side, at least 1, so
        // neither side is sampled below the slide. For a 4000 x 3000 photo and a 720 x 720 slide,
        // min(5, 4) gives 4, decoding about 1000 x 750.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        Bitmap slide = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(slide);
        canvas.drawColor(Color.BLACK);
        // The smaller ratio fits the whole photo inside the slide: the 1000 x 750 photo scales by
        // min(0.72, 0.96) = 0.72 to 720 x 540, and the translation centres it, leaving 90 px of
        // black above and below.
        float scale = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - photo.getWidth() * scale) / 2, (height - photo.getHeight() * scale) / 2);
        canvas.drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Only the composed slide is kept, so the decoded photo's memory is released right away.
        photo.recycle();
        return slide;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the music picker's successful reply with data is used; its path extra becomes the
        // label of a new current theme.
        if (requestCode == REQUEST_PICK_MUSIC && resultCode == RESULT_OK && data != null) {
            ThemeItem theme = new ThemeItem();
            theme.label = data.getStringExtra("path");
            VideoApplication.getInstance().setCurrentTheme(theme);
        }
    }

    public void setLoading(boolean loading) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the seek bar without touching the view, since the listener above ignores programmatic
     * changes.
     */
    public void seekToTime(int frame) {
        positionBar.setProgress(frame);
    }

    /**
     * Puts the flag and button into the paused state, so the next press toggles paused to false
     * and sends setPaused(false).
     */
    public void resetPlayback() {
        paused = true;
        playButton.setText("Play");
    }

    public void onRenderError() {
        Toast.makeText(this, "Could not render the video", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int progress) {
        exportText.setText(progress + "%");
    }

    /**
     * The file path goes to the share screen and this editor finishes, so back does not return to
     * it.
     */
    @Override
    public void onComplete(File videoFile) {
        startActivity(new Intent(this, MVMasterShareVideoScreen.class).putExtra("path", videoFile.getAbsolutePath()));
        finish();
    }
}
