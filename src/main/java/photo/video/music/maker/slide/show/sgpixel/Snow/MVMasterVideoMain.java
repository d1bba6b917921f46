/*
 * Runs the editing screen of a photo slideshow maker. The screen shows a GL preview of the
 * selected images with an optional snow layer, and the user adds text, image stickers, a frame
 * overlay, music and animations before saving. onCreate sizes the preview from the "type" extra
 * and builds a PlaybackController with this activity as its host. Each floating menu button then
 * opens a panel or a picker activity, and the pickers report back through onActivityResult.
 * Stickers and texts live as children of stickerLayer, and a child counts as selected only while
 * its border is visible; every style method acts on the bordered children and keeps the last
 * values for new texts. A remote JSON body, fetched once at start, adds server frames to the
 * bundled ones when the frames panel opens, and the Next button captures stickerFrame as a bitmap
 * for saveVideo.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hw.photomovie.render.GLTextureView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import photo.video.music.maker.slide.show.sgpixel.Activities.LaunchingScreen;
import photo.video.music.maker.slide.show.sgpixel.Activities.MVMasterStickersScreen;
import photo.video.music.maker.slide.show.sgpixel.CustomGallery.StorageImagesSelectionScreen;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.SelectableItem;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;
import photo.video.music.maker.slide.show.sgpixel.sticker.StickerInfo;
import photo.video.music.maker.slide.show.sgpixel.sticker.StickerView;
import photo.video.music.maker.slide.show.sgpixel.sticker.TextInfo;
import photo.video.music.maker.slide.show.sgpixel.sticker.TextStickerView;

/**
 * The activity is the PreviewHost for PlaybackController: getActivity, getTextureView and
 * setFilters are the host side, and the sticker interfaces send touch, edit and delete events back
 * here. Most listener callbacks are empty on purpose; only onTouchDown, onEdit and onDelete change
 * the screen.
 */
public class MVMasterVideoMain extends AppCompatActivity implements PreviewHost, StickerView.StickerListener, TextStickerView.TextStickerListener {


    /**
     * Request code for the music picker. Its onActivityResult branch runs for any result code as
     * long as the returned Intent is non-null.
     */
    private static final int REQUEST_PICK_MUSIC = 234;
    /**
     * Request code for the sticker screen. Its branch runs only when the result is RESULT_OK.
     */
    private static final int REQUEST_PICK_STICKERS = 303;
    private RelativeLayout videoContainer;
    /**
     * Font size given to every new TextInfo in showTextDialog. No code in this class assigns it
     * again.
     */
    int fontSize = 100;
    /**
     * Last text colour applied by applyTextColor. New texts start with it.
     */
    int textColor = Color.WHITE;
    /**
     * Horizontal shadow offset shared by all texts and stepped by 4 per button press. It is one
     * counter for the screen, not one per text, so the next text to be changed picks up the
     * running total.
     */
    int horizontalShadow = 0;
    int verticalShadow;
    /**
     * Last value from the shadow seek bar. It is stored only when a text was selected at the time.
     */
    int textShadowProgress;
    /**
     * Given to new texts as their shadow opacity. Nothing in this class changes it from 0.
     */
    int textShadowOpacity = 0;
    /**
     * Background colour and style code for new texts, both written by applyBackgroundColor. The
     * style code is reset to "0" whenever a background colour is applied.
     */
    int bgColor = 0;
    /**
     * Colour type for the next image sticker. onActivityResult sets it to "colored" before each
     * sticker is added.
     */
    private String stickerStyle;
    /**
     * Font asset name for new texts, updated by applyFont even when no text is selected.
     */
    String fontName = "font01.ttf";
    String textStyle = "0";
    float textRotation = 0f;
    FloatingActionMenu addMenu;
    /**
     * Created in onCreate before copySoundAsset, which needs it. The lifecycle methods, back
     * handling, snow toggle and save all drive playback through it.
     */
    private PlaybackController playbackController;
    private GLTextureView glView;
    /**
     * Stays null until the first tap on the animations button, which inflates animationStub into
     * it.
     */
    private MVMasterAnimationLayout animationLayout;
    /**
     * Set by the host callback setFilters and handed to animationLayout when that layout is first
     * inflated. If setFilters has not run by then, the layout gets null.
     */
    private List<FilterItem> animationItems;
    private ViewStub animationStub;
    private LinearLayout progressLayout;
    private ImageView textLayoutDownButton;
    private ImageButton backButton;
    private TextView progressText;
    private LinearLayout snowSwitchLayout;
    private ImageView snowSwitchButton;
    private LinearLayout nextButton;
    private RelativeLayout stickerLayer;
    private TextView fontsTab, colorsTab, gradientsTab, shadowTab, backgroundsTab;
    private RecyclerView optionsRecycler;
    ImageView animationsDownButton;
    private ImageView framesDownButton;
    private LinearLayout framesLayout;
    private RecyclerView framesRecycler;
    LinearLayout animationPanel;
    ColorSeekBar colorBar;
    private LinearLayout textOptionsLayout, shadowOptionsLayout;
    /**
     * Screen size in pixels, read once in onCreate. It sizes the preview container, sets the
     * banner height to 15% of the screen and sets frame cards to a fifth of the width.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Bundled frame drawables from the last loadFrames call. They become the first entries of
     * frameItems.
     */
    int[] frameResIds;
    /**
     * Whether the snow layer is shown. It starts true from the constructor, and the switch flips
     * it.
     */
    private boolean snowEnabled;
    List<SoundFile> soundItems;
    RelativeLayout stickerFrame;
    private ImageView frameOverlay;
    private InterstitialAd interstitialAd;
    /**
     * Rebuilt by every loadFrames call, with bundled frames first and then remote URLs.
     * FrameAdapter reads this field directly rather than a copy.
     */
    private ArrayList<SelectableItem> frameItems;
    /**
     * Raw response body from loadDataLink, left unparsed here. It stays null until a request
     * succeeds, and loadFrames then parses it.
     */
    private String dataJson;

    public MVMasterVideoMain() {
        verticalShadow = 0;
        snowEnabled = true;
    }

    // Copies the first bundled sound from the assets to the sounds folder and uses it as the music.
    private void copySoundAsset() {
        // The copy always goes to the fixed name AudioFile.mp3, and an old copy is deleted first,
        // so repeated launches replace it. soundItems must already hold at least one entry, which
        // is why onCreate calls loadSounds before this method.
        File soundFile = new File(FrameAssets.soundsDir, "AudioFile.mp3");
        if (soundFile.exists()) FrameAssets.deleteAndMeasure(soundFile);
        String soundPath = "sounds/" + soundItems.get(0).getName();
        try {
            // Open your local asset as stream
            InputStream soundInputStream = getAssets().open(soundPath);

            // Create a new file output stream
            FileOutputStream soundOutStream = new FileOutputStream(soundFile);

            // Transfer bytes from asset input to out stream
            byte[] buffer = new byte[1024];
            int read;
            try {
                // read returns -1 at the end of the asset, which ends the loop. Each pass writes
                // only the count just read, so a last partial buffer of 300 bytes writes 300
                // bytes, not 1024.
                while ((read = soundInputStream.read(buffer)) > 0) {
                    soundOutStream.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed even when a write throws. The exception then reaches the
                // outer catch.
                soundOutStream.close();
                soundInputStream.close();
            }
            // Above API 22 the file is shared as a content Uri from this package's ".fileprovider"
            // authority; older devices get a plain file Uri. setMusic receives both the Uri and
            // the absolute path.
            Uri soundUri = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", soundFile) : Uri.fromFile(soundFile);
            playbackController.setMusic(soundUri, soundFile.getAbsolutePath());
        } catch (Exception e) {
            // A missing asset or a copy error is only printed, and no music is set from this
            // method.
            e.printStackTrace();
        }
    }

    /**
     * Turns the screen width from pixels into density-independent units for the banner. For
     * example, 1080 px at density 3.0 gives a width of 360, which goes with the activity to
     * AdSize.a.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.a(this, adWidth);
    }

    private void loadBannerAd() {
        RelativeLayout adViewContainer = findViewById(R.id.ad_view_container);
        final TextView loadingAd = findViewById(R.id.loading_ad);
        ViewGroup.LayoutParams params = adViewContainer.getLayoutParams();
        // The banner area takes 15% of the screen height; on a 2400 px tall screen that is 360 px.
        // The params object from getLayoutParams is changed in place during onCreate, before the
        // first layout pass.
        int height = (int) (screenHeight * 0.15);
        params.height = height;
        // Without a network the whole container is hidden and no AdView is created.
        if (!LaunchingScreen.isNetworkAvailable(this)) {
            adViewContainer.setVisibility(View.GONE);
        } else {
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
            adViewContainer.addView(mAdView);
            AdSize adSize = createAdSize();
            mAdView.setAdSize(adSize);
            // The loading label stays visible until the ad view calls d() on this listener, which
            // hides it.
            AdListener adListener = new AdListener() {
                @Override
                public void d() {
                    super.d();
                    loadingAd.setVisibility(View.GONE);
                }
            };
            mAdView.setAdListener(adListener);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    // Increases the vertical shadow offset of the selected text.
    private void increaseTopShadow() {
        // Applies the new running total only to bordered text stickers. Example: after three
        // presses on text A its offset is 12, and one press after selecting text B gives B an
        // offset of 16, not 4.
        verticalShadow = verticalShadow + 4;
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = stickerLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTopBottomShadow(verticalShadow);
                }
            }
        }
    }

    // Decreases the horizontal shadow offset of the selected text.
    private void decreaseLeftShadow() {
        // Moves the shared horizontal counter 4 down, so it can go negative; two presses from 0
        // give -8 on the selected text.
        horizontalShadow = horizontalShadow - 4;
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = stickerLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setLeftRightShadow(horizontalShadow);
                }
            }
        }
    }

    // Increases the horizontal shadow offset of the selected text.
    private void increaseLeftShadow() {
        // Same shared counter as decreaseLeftShadow. Two right presses and one left press leave 4.
        horizontalShadow = horizontalShadow + 4;
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = stickerLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setLeftRightShadow(horizontalShadow);
                }
            }
        }
    }

    // Decreases the vertical shadow offset of the selected text.
    private void decreaseTopShadow() {
        // The shared vertical counter can go negative; the Top button calls this method, so a
        // smaller value moves the shadow upward.
        verticalShadow = verticalShadow - 4;
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = stickerLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTopBottomShadow(verticalShadow);
                }
            }
        }
    }

    /**
     * Runs only when LaunchingScreen reports a network; otherwise dataJson stays null and the
     * frames list shows only bundled frames.
     */
    public void loadDataLink() {
        if (LaunchingScreen.isNetworkAvailable(this)) {
            // The queue serves this one request, so its threads end with the reply.
            RequestQueue queue = Volley.newRequestQueue(this);
            // GET request to the URL held in R.string.datalink. The reply arrives on the main
            // thread, where loadFrames reads dataJson.
            queue.add(new StringRequest(Request.Method.GET, getString(R.string.datalink), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    queue.stop();
                    // The body is only stored here. Malformed JSON is found later, when loadFrames
                    // parses it.
                    if (response != null) {
                        try {
                            dataJson = response;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request leaves dataJson as it was, which is null on a first run.
                    queue.stop();
                }
            }));
        }
    }

    /**
     * Hides the text options, then brings back the floating menu only when neither the animation
     * panel nor the frames list is open, so the menu does not appear over an open panel. onDelete
     * and selectView call it after a sticker is removed or selected.
     */
    protected void restoreMenu() {
        textOptionsLayout.setVisibility(View.GONE);
        if (animationPanel.getVisibility() == View.VISIBLE) {
            animationPanel.setVisibility(View.VISIBLE);
        } else if (framesLayout.getVisibility() == View.VISIBLE) {
            framesLayout.setVisibility(View.VISIBLE);
        } else {
            addMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the floating menu for the text options panel. onEdit calls it for a text sticker, and
     * showTextDialog calls it 200 ms after a new text is added.
     */
    protected void showTextOptions() {
        addMenu.setVisibility(View.GONE);
        textOptionsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without an Intent sends back null data, and nothing else is done for it.
        if (data == null) {
            return;
        } else if (requestCode == REQUEST_PICK_MUSIC) {
            // The music picker must put a parcelable "musicuri" and a string "path" in its extras;
            // the path is what the duration is read from.
            Uri musicUri = data.getExtras().getParcelable("musicuri");
            String mPath = data.getExtras().getString("path");
            System.out.println("PPPPath=" + mPath);
            System.out.println("PPPPath1=" + musicUri);
            int millSecond = 0;
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(mPath);
            try {
                // extractMetadata can return null for a file without a duration, and
                // Integer.parseInt(null) throws NumberFormatException, so millSecond stays 0. The
                // duration is only printed; setMusic takes the Uri and path alone.
                millSecond = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Release has its own try so that a failure there cannot skip the setMusic call below.
            try { metadataRetriever.release(); } catch (Exception e) { e.printStackTrace(); }
            System.out.println("DDDDDDDDDDDRRRRRRRRRR " + millSecond);
            playbackController.setMusic(musicUri, mPath);
        } else if (requestCode == REQUEST_PICK_STICKERS && resultCode == RESULT_OK) {
            // Clears the old selection first, so only the new sticker, which addStickerView
            // borders, counts as selected.
            clearSelection();
            stickerStyle = "colored";
            // A "static" result carries a drawable id under "rid", which is decoded to a bitmap
            // with an empty URL. Any other type passes the "url" extra with a null bitmap.
            if (data.getStringExtra("type").equals("static")) {
                int id = data.getExtras().getInt("rid");
                addStickerView("", BitmapFactory.decodeResource(getResources(), id));
            } else {
                String url = data.getStringExtra("url");
                System.out.println("KKKKKK " + url);
                addStickerView(url, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each press closes only the outermost layer, in this order: progress screen (ignored),
        // text options, animation panel, frames list, open floating menu. Only when all of these
        // are closed does it stop playback and ask to exit.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            // Back is ignored while the progress layout is shown.
        } else if (textOptionsLayout.getVisibility() == View.VISIBLE) {
            clearSelection();
            textOptionsLayout.setVisibility(View.GONE);
            addMenu.setVisibility(View.VISIBLE);
        } else if (animationPanel.getVisibility() == View.VISIBLE) {
            animationPanel.setVisibility(View.GONE);
            addMenu.setVisibility(View.VISIBLE);
        } else if (framesLayout.getVisibility() == View.VISIBLE) {
            framesLayout.setVisibility(View.GONE);
            addMenu.setVisibility(View.VISIBLE);
        } else if (addMenu.isOpened()) {
            addMenu.close(true);
        } else {
            // Playback is paused and stopped before the exit dialog; that dialog's cancel button
            // resumes it.
            playbackController.pause();
            playbackController.stop();
            showExitDialog();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        String orientation;
        b.b.a.l.a.c().a(getResources());
        super.onCreate(bundle);
        setContentView(R.layout.activity_videomain);
        DisplayMetrics mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        // Screen size is read before loadBannerAd, which needs screenHeight for the banner height.
        screenHeight = mMetrics.heightPixels;
        screenWidth = mMetrics.widthPixels;
        loadBannerAd();
        // The interstitial is requested at start so that showExitDialog can check it when the user
        // leaves.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        progressLayout = findViewById(R.id.progress_layout);
        videoContainer = findViewById(R.id.videoView);
        snowSwitchLayout = findViewById(R.id.snow_effect_switch);
        snowSwitchButton = findViewById(R.id.switch_btn);
        stickerFrame = findViewById(R.id.frm_stick);
        // The launching screen must supply the "type" extra. "Vertical" fills the screen,
        // "Horizontal" is full width by half width, and any other value is a square. On a 1080 x
        // 2340 screen these give 1080 x 2340, 1080 x 540 and 1080 x 1080.
        orientation = getIntent().getStringExtra("type");
        if (orientation.equals("Vertical")) {
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoContainer.setLayoutParams(mParams);
        } else if (orientation.equals("Horizontal")) {
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth / 2);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoContainer.setLayoutParams(mParams);
        } else {
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoContainer.setLayoutParams(mParams);
        }
        // Each tap flips snowEnabled, swaps the toggle icon and tells the controller to hide or
        // show the snow, so the icon and the effect stay in step.
        snowSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snowEnabled) {
                    snowEnabled = false;
                    snowSwitchButton.setImageResource(R.drawable.ic_left_toggle_btn);
                    playbackController.hideSnow();
                } else {
                    snowEnabled = true;
                    snowSwitchButton.setImageResource(R.drawable.ic_right_toggle_btn);
                    playbackController.showSnow();
                }
            }
        });

        progressText = findViewById(R.id.p_text1);

        textLayoutDownButton = findViewById(R.id.text_layout_down_btn);

        FloatingActionButton addAnimationsButton = findViewById(R.id.add_animations);
        animationPanel = findViewById(R.id.animation_lyt);
        animationsDownButton = findViewById(R.id.animations_down_btn);
        FloatingActionButton addMusicButton = findViewById(R.id.add_music);
        FloatingActionButton addStickersButton = findViewById(R.id.add_sticker);
        FloatingActionButton addTextButton = findViewById(R.id.add_text);
        FloatingActionButton addFramesButton = findViewById(R.id.add_frames);
        framesLayout = findViewById(R.id.frames_recyclerView_layout);
        framesRecycler = findViewById(R.id.frames_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        framesRecycler.setLayoutManager(layoutManager);
        framesDownButton = findViewById(R.id.frames_down_btn);
        soundItems = SoundAssetLoader.loadSounds(this);
        // The down arrows, the back button and the text panel's down arrow all call onBackPressed,
        // so they close panels in the same order as the system back key.
        animationsDownButton.setOnClickListener(view -> onBackPressed());
        framesDownButton.setOnClickListener(view -> onBackPressed());
        stickerLayer = findViewById(R.id.stickerviewlayout);
        addMenu = findViewById(R.id.footer);
        nextButton = findViewById(R.id.goto_next_activity_btn);
        frameOverlay = findViewById(R.id.frame_layout);
        backButton = findViewById(R.id.goto_back_activity_btn);
        backButton.setOnClickListener(view -> onBackPressed());
        textLayoutDownButton.setOnClickListener(v -> onBackPressed());
        // Selection is cleared first so that no sticker border is drawn into the captured bitmap.
        // The drawing cache of stickerFrame then goes to saveVideo with the progress views and the
        // orientation string.
        nextButton.setOnClickListener(view -> {
            clearSelection();
            stickerFrame.setDrawingCacheEnabled(true);
            Bitmap overlay = stickerFrame.getDrawingCache();
            playbackController.saveVideo(overlay, progressText, progressLayout, orientation);
        });
        animationStub = findViewById(R.id.animations);
        glView = findViewById(R.id.gLTextureView);

        // The host must be set before images and music, since the controller reaches the GL view
        // through getTextureView. Images come from the static list
        // StorageImagesSelectionScreen.selectedImages.
        playbackController = new PlaybackController();
        playbackController.setHost(this);
        playbackController.setImages(StorageImagesSelectionScreen.selectedImages);
        copySoundAsset();
        fontsTab = findViewById(R.id.txt_fonts_lyt);
        colorsTab = findViewById(R.id.txt_colors_lyt);
        gradientsTab = findViewById(R.id.txt_gradients_lyt);
        shadowTab = findViewById(R.id.txt_shadow_lyt);
        backgroundsTab = findViewById(R.id.txt_backgrounds_lyt);
        optionsRecycler = findViewById(R.id.fonts_recyclerView);
        SeekBar shadowSeekBar = findViewById(R.id.seekBar_shadow);
        SeekBar shadowBlurSeekBar = findViewById(R.id.seekShadowBlur);
        // Sends the seek value to each bordered text and records it in textShadowProgress. With no
        // text selected, moving the bar changes nothing.
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int count = stickerLayer.getChildCount();
                for (int j = 0; j < count; j++) {
                    View childView = stickerLayer.getChildAt(j);
                    if (childView instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) childView;
                        if (textView.getBorderVisibility()) {
                            textView.setTextShadowProg(i);
                            textShadowProgress = i;
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Sends this bar's value to setTextShadowOpacity on bordered texts. The value is not
        // stored in a field.
        shadowBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int count = stickerLayer.getChildCount();
                for (int j = 0; j < count; j++) {
                    View childView = stickerLayer.getChildAt(j);
                    if (childView instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) childView;
                        if (textView.getBorderVisibility()) {
                            textView.setTextShadowOpacity(i);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        ImageView btnShadowLeft = findViewById(R.id.btnShadowLeft);
        ImageView btnShadowRight = findViewById(R.id.btnShadowRight);
        ImageView btnShadowTop = findViewById(R.id.btnShadowTop);
        ImageView btnShadowBottom = findViewById(R.id.btnShadowBottom);

        textOptionsLayout = findViewById(R.id.text_options_lyt);
        shadowOptionsLayout = findViewById(R.id.txt_shadow_options_lyt);
        fontsTab.setBackgroundResource(R.drawable.text_select);
        colorBar = findViewById(R.id.colorSeekBar);
        colorBar.setBarHeight(5);
        // The colour bar passes its colour to applyTextColor, which recolours a selected text and
        // any selected image sticker.
        colorBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void a(int colorBarPosition, int alphaBarPosition, int color) {
                applyTextColor(color);
            }
        });

        btnShadowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseLeftShadow();
            }
        });

        btnShadowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseLeftShadow();
            }
        });

        // Top lowers the vertical offset and Bottom raises it, so positive values put the shadow
        // below the text.
        btnShadowTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseTopShadow();
            }
        });

        btnShadowBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseTopShadow();
            }
        });


        // Each tab that shows a list installs a new StyleOptionAdapter, so the highlighted entry
        // is lost when tabs are switched.
        optionsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        optionsRecycler.setAdapter(new StyleOptionAdapter(this, "Fonts"));
        // Restores the Fonts look: the other tab labels turn white, the shadow controls and colour
        // bar are hidden, and the font list is shown.
        fontsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontsTab.setBackgroundResource(R.drawable.text_select);
                colorsTab.setBackgroundResource(0);
                gradientsTab.setBackgroundResource(0);
                colorsTab.setTextColor(getResources().getColor(R.color.white));
                gradientsTab.setTextColor(getResources().getColor(R.color.white));
                shadowTab.setTextColor(getResources().getColor(R.color.white));
                backgroundsTab.setTextColor(getResources().getColor(R.color.white));
                shadowOptionsLayout.setVisibility(View.GONE);
                colorBar.setVisibility(View.GONE);
                optionsRecycler.setVisibility(View.VISIBLE);
                optionsRecycler.setLayoutManager(new LinearLayoutManager(MVMasterVideoMain.this, LinearLayoutManager.HORIZONTAL, false));
                optionsRecycler.setAdapter(new StyleOptionAdapter(MVMasterVideoMain.this, "Fonts"));
            }
        });


        // The Colors tab shows the continuous colour bar in place of the options list and leaves
        // the current adapter in place.
        colorsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontsTab.setBackgroundResource(0);
                colorsTab.setBackgroundResource(R.drawable.text_select);
                gradientsTab.setBackgroundResource(0);
                gradientsTab.setTextColor(getResources().getColor(R.color.white));
                shadowTab.setTextColor(getResources().getColor(R.color.white));
                backgroundsTab.setTextColor(getResources().getColor(R.color.white));
                shadowOptionsLayout.setVisibility(View.GONE);
                optionsRecycler.setVisibility(View.GONE);
                colorBar.setVisibility(View.VISIBLE);
            }
        });


        // "Gradient" mode makes the list show gradient samples and apply two-colour gradients to
        // the selected text.
        gradientsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontsTab.setBackgroundResource(0);
                colorsTab.setBackgroundResource(0);
                gradientsTab.setBackgroundResource(R.drawable.text_select);
                colorsTab.setTextColor(getResources().getColor(R.color.white));
                shadowTab.setTextColor(getResources().getColor(R.color.white));
                backgroundsTab.setTextColor(getResources().getColor(R.color.white));
                shadowOptionsLayout.setVisibility(View.GONE);
                colorBar.setVisibility(View.GONE);
                optionsRecycler.setLayoutManager(new LinearLayoutManager(MVMasterVideoMain.this, LinearLayoutManager.HORIZONTAL, false));
                optionsRecycler.setAdapter(new StyleOptionAdapter(MVMasterVideoMain.this, "Gradient"));
                optionsRecycler.setVisibility(View.VISIBLE);
            }
        });


        // The Shadow tab shows the colour list and the offset and blur controls together. Its
        // "Shadow" mode falls to the adapter's final branch, which sets shadow colour.
        shadowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontsTab.setTextColor(getResources().getColor(R.color.white));
                colorsTab.setTextColor(getResources().getColor(R.color.white));
                gradientsTab.setTextColor(getResources().getColor(R.color.white));
                shadowTab.setTextColor(getResources().getColor(R.color.colorAccent));
                backgroundsTab.setTextColor(getResources().getColor(R.color.white));
                colorBar.setVisibility(View.GONE);
                optionsRecycler.setLayoutManager(new LinearLayoutManager(MVMasterVideoMain.this, LinearLayoutManager.HORIZONTAL, false));
                optionsRecycler.setAdapter(new StyleOptionAdapter(MVMasterVideoMain.this, "Shadow"));
                optionsRecycler.setVisibility(View.VISIBLE);
                shadowOptionsLayout.setVisibility(View.VISIBLE);
            }
        });

        // "Bgs" mode makes a tap set the selected text's background through applyBackgroundColor.
        backgroundsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontsTab.setTextColor(getResources().getColor(R.color.white));
                colorsTab.setTextColor(getResources().getColor(R.color.white));
                gradientsTab.setTextColor(getResources().getColor(R.color.white));
                shadowTab.setTextColor(getResources().getColor(R.color.white));
                backgroundsTab.setTextColor(getResources().getColor(R.color.colorAccent));
                shadowOptionsLayout.setVisibility(View.GONE);
                colorBar.setVisibility(View.GONE);
                optionsRecycler.setLayoutManager(new LinearLayoutManager(MVMasterVideoMain.this, LinearLayoutManager.HORIZONTAL, false));
                optionsRecycler.setAdapter(new StyleOptionAdapter(MVMasterVideoMain.this, "Bgs"));
                optionsRecycler.setVisibility(View.VISIBLE);
            }
        });

        // Every menu button follows the same pattern: clear the selection, close the menu with
        // animation, then act 1000 ms later through a Handler on the main looper.
        addMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (addMenu.isOpened()) addMenu.close(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The picker's answer comes back under REQUEST_PICK_MUSIC in
                        // onActivityResult.
                        startActivityForResult(new Intent(MVMasterVideoMain.this, MVMasterAudioPicker.class), REQUEST_PICK_MUSIC);
                    }
                }, 1000);
            }
        });
        addAnimationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (addMenu.isOpened()) addMenu.close(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationPanel.setVisibility(View.VISIBLE);
                        addMenu.setVisibility(View.GONE);
                        // ViewStub.inflate works only once, because the stub removes itself from
                        // its parent, so the null check inflates the layout on the first tap only.
                        // Later taps reuse the same layout and just call show().
                        if (animationLayout == null) {
                            animationLayout = (MVMasterAnimationLayout) animationStub.inflate();
                            animationLayout.setVisibility(View.GONE);
                            animationLayout.setItemList(animationItems);
                            // PlaybackController is the layout's transfer callback, so choices in
                            // the animation list go straight to playback.
                            animationLayout.setTransferCallback(playbackController);
                        }
                        animationLayout.show();
                    }
                }, 1000);
            }
        });

        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (addMenu.isOpened()) addMenu.close(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The menu is hidden while the text dialog is open; the dialog's cancel
                        // button shows it again.
                        addMenu.setVisibility(View.GONE);
                        showTextDialog("");
                    }
                }, 1000);
            }
        });

        addFramesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (addMenu.isOpened()) addMenu.close(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addMenu.setVisibility(View.GONE);
                        framesLayout.setVisibility(View.VISIBLE);
                        // The same orientation test as the container sizing picks the bundled
                        // frame set. The name doubles as the JSON key and as the adapter mode that
                        // picks the placeholder.
                        if (orientation.equals("Vertical")) {
                            loadFrames(FrameAssets.verticalFrames, "Vertical");
                        } else if (orientation.equals("Horizontal")) {
                            loadFrames(FrameAssets.horizontalFrames, "Horizontal");
                        } else {
                            loadFrames(FrameAssets.squareFrames, "Square");
                        }
                    }
                }, 1000);
            }
        });

        addStickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the sticker screen opens; onResume resumes it on
                // return, unless a save is in progress.
                playbackController.pause();
                clearSelection();
                if (addMenu.isOpened()) addMenu.close(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MVMasterVideoMain.this, MVMasterStickersScreen.class);
                        startActivityForResult(intent, REQUEST_PICK_STICKERS);
                    }
                }, 1000);
            }
        });

        // Touching the preview hides the text options and clears every border. Returning false
        // leaves the touch unconsumed.
        findViewById(R.id.videoView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                    textOptionsLayout.setVisibility(View.GONE);
                }
                clearSelection();
                return false;
            }
        });
        // The request starts last. Its reply only affects a frames panel opened after it arrives.
        loadDataLink();
    }

    @Override
    public void onDelete(View view) {
        // After a sticker is removed, the floating menu comes back unless a panel is open.
        restoreMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEdit(View view) {
        // Only text stickers open the text options; an edit event from an image sticker does
        // nothing here.
        if (view instanceof TextStickerView) {
            showTextOptions();
        }
    }

    @Override
    public void onEditorReset() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public GLTextureView getTextureView() {
        return glView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused before a() is called on the GL view.
        playbackController.pause();
        glView.a();
    }

    @Override
    public void onRotateDown(View view) {
    }

    @Override
    public void onRotateMove(View view) {
    }

    @Override
    public void onRotateUp(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the progress layout is visible, resuming is skipped so a running save does not
        // restart playback. Otherwise the controller resumes and b() is called on the GL view.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            System.out.println("dcvukdcuacyacldbachbdacbaciuah");
        } else {
            playbackController.resume();
            glView.b();
        }
    }

    @Override
    public void onScaleDown(View view) {
    }

    @Override
    public void onScaleMove(View view) {
    }

    @Override
    public void onScaleUp(View view) {
    }

    @Override
    public void onTouchDown(View view) {
        // A touch down on any sticker goes through selectView, which first clears every other
        // border.
        selectView(view);
    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onTouchUp(View view) {

    }

    /**
     * Gives the selected text a fully opaque background of the chosen colour. The colour and a
     * style of "0" are kept for new texts, but only when a selected text exists.
     */
    private void applyBackgroundColor(int color) {
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = stickerLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setBgAlpha(255);
                    textView.setBgColor(color);
                    bgColor = color;
                    textStyle = "0";
                }
            }
        }
    }

    /**
     * Unlike the other style methods, this one also recolours a bordered image sticker. textColor
     * is updated only from a text, so with only an image selected new texts keep their old colour.
     */
    private void applyTextColor(int color) {
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = stickerLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTextColor(color);
                    textColor = color;
                }
            }
            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                if (stickerView.getBorderVisibility()) {
                    stickerView.setColor(color);
                }
            }
        }
    }

    /**
     * Shadow colour goes only to the selected text and is not kept; new texts start with shadow
     * colour 0.
     */
    private void applyShadowColor(int color) {
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = stickerLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTextShadowColor(color);
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so back presses and outside taps leave it open and only its
     * two buttons close it. The window dims what is behind it by half.
     */
    public void showExitDialog() {
        final Dialog dialog1 = new Dialog(this);
        dialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog1.setContentView(R.layout.adding_exit_dialog_layout);
        dialog1.getWindow().getAttributes().dimAmount = 0.5f;
        dialog1.setCancelable(false);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.getWindow().setGravity(Gravity.CENTER);
        dialog1.setCancelable(false);

        LinearLayout cancel = dialog1.findViewById(R.id.adding_text_dialog_cancel_btn);
        LinearLayout ok = dialog1.findViewById(R.id.adding_text_dialog_ok_btn);

        // Cancelling resumes the playback that onBackPressed stopped before the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                playbackController.resume();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                // If b() on the interstitial reports true, a listener whose a() finishes the
                // activity is set and c() is called; otherwise the activity finishes at once.
                if (interstitialAd.b()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void a() {
                            super.a();
                            finish();
                        }
                    });
                    interstitialAd.c();
                } else {
                    finish();
                }
            }
        });
        dialog1.show();
    }

    /**
     * Border visibility is the only selection marker in this class, so hiding every border
     * deselects all texts and stickers. Every style method then finds nothing to change.
     */
    public void clearSelection() {
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = stickerLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                textView.setBorderVisibility(false);
            }
            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                stickerView.setBorderVisibility(false);
            }
        }
    }

    /**
     * The font name is stored even when no text is selected, so the next new text uses it.
     * invalidate redraws the selected view with the new typeface.
     */
    private void applyFont(String fontID) {
        fontName = fontID;
        int count = stickerLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = stickerLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTextFont(fontName);
                    childView.invalidate();
                }
            }
        }
    }

    /**
     * Adds a text sticker from user input. The argument pre-fills the field, and the only caller
     * here passes an empty string. The window is not dimmed, so the preview stays fully visible
     * behind the dialog.
     */
    public void showTextDialog(String editTextValue) {
        final Dialog textDialog = new Dialog(this);
        textDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        textDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        textDialog.setContentView(R.layout.adding_text_dialog_layout);
        final Window window = textDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        textDialog.setCancelable(false);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.getWindow().setGravity(Gravity.CENTER);
        textDialog.setContentView(R.layout.adding_text_dialog_layout);
        textDialog.setCancelable(false);

        EditText text = textDialog.findViewById(R.id.adding_text_dialog_edittext);
        LinearLayout cancel = textDialog.findViewById(R.id.adding_text_dialog_cancel_btn);
        LinearLayout ok = textDialog.findViewById(R.id.adding_text_dialog_ok_btn);
        text.setText(editTextValue);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
                addMenu.setVisibility(View.VISIBLE);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
                // Input that is empty or only spaces shows a toast and adds nothing. Newlines
                // become spaces before trimming, so "  Hi\nthere " becomes "Hi there".
                if (text.getText().toString().trim().length() > 0) {
                    String textValue = text.getText().toString().replace("\n", " ");
                    TextInfo addedText = new TextInfo();
                    // The box is 200 x 100 dp, with its corner 100 dp left of and above the
                    // layer's centre. If dpToPx gives 300 px for 100 dp on a 1080 x 1080 layer,
                    // the corner is at 240, 240 and the box is 600 x 300 px.
                    addedText.setPosX((stickerLayer.getWidth() / 2) - FrameAssets.dpToPx(MVMasterVideoMain.this, 100));
                    addedText.setPosY((stickerLayer.getHeight() / 2) - FrameAssets.dpToPx(MVMasterVideoMain.this, 100));
                    addedText.setWidth(FrameAssets.dpToPx(MVMasterVideoMain.this, 200));
                    addedText.setHeight(FrameAssets.dpToPx(MVMasterVideoMain.this, 100));
                    addedText.setText(textValue.trim());
                    addedText.setFontName(fontName);
                    addedText.setTextColor(textColor);
                    addedText.setFontSize(fontSize);
                    // A new text always starts without a shadow, whatever the shared shadow fields
                    // hold; only its colour, font, size, background and style come from the stored
                    // fields.
                    addedText.setShadowColor(0);
                    addedText.setShadowProgress(0);
                    addedText.setShadowX(0);
                    addedText.setShadowY(0);
                    addedText.setBgColor(bgColor);
                    addedText.setTextStyle(textStyle);
                    addedText.setShadowOpacity(textShadowOpacity);
                    addedText.setRotation(textRotation);
                    addedText.setExtra("");
                    TextStickerView textStickerView = new TextStickerView(MVMasterVideoMain.this);
                    // The view is added to stickerLayer before it gets its info and listener.
                    // Setting the border marks it as the one selection, which the style methods
                    // then act on.
                    stickerLayer.addView(textStickerView);
                    textStickerView.setTextInfo(addedText, false);
                    textStickerView.setListener(MVMasterVideoMain.this);
                    textStickerView.setBorderVisibility(true);
                    // The text options panel opens 200 ms after the sticker is added, not in the
                    // same step.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTextOptions();
                        }
                    }, 200);
                } else {
                    Toast.makeText(MVMasterVideoMain.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        textDialog.show();
    }

    /**
     * Builds the frames list for one orientation: bundled drawables first, in array order, then
     * each "frameUrl" from the JSON array under the same name. Example: 5 bundled ids and 3 remote
     * entries give 8 items, with the remote ones at positions 5 to 7.
     */
    public void loadFrames(int[] frameIds, String name) {
        frameResIds = frameIds;
        frameItems = new ArrayList<>();
        for (int j = 0; j < frameResIds.length; j++) {
            SelectableItem item = new SelectableItem();
            item.setFromResource(true);
            item.setResId(frameResIds[j]);
            frameItems.add(item);
        }
        // dataJson is filled asynchronously by loadDataLink; if the request has not finished or
        // failed, only bundled frames are shown.
        if (dataJson != null) {
            System.out.println("KKKKKKddddd11 " + frameItems.size());
            // A JSON error part way through keeps the remote items added before it. A missing key
            // leaves only the bundled frames.
            try {
                JSONObject obj = new JSONObject(dataJson);
                JSONArray frameresponseArray = obj.optJSONArray(name);
                if (frameresponseArray != null) {
                    if (frameresponseArray.length() > 0) {
                        for (int j = 0; j < frameresponseArray.length(); j++) {
                            String frameurl = frameresponseArray.getJSONObject(j).getString("frameUrl");
                            SelectableItem item = new SelectableItem();
                            item.setUrl(frameurl);
                            item.setFromResource(false);
                            frameItems.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("KKKKKKddddd22 " + frameItems.size());
                e.printStackTrace();
            }
        }
        System.out.println("KKKKKKddddd " + frameItems.size());
        // A new adapter is built on every call; it reads frameItems, which was just rebuilt.
        framesRecycler.setAdapter(new FrameAdapter(name));
    }

    private void addStickerView(String url, Bitmap bitmap) {
        StickerInfo stickerAsset = new StickerInfo();
        // The sticker is 140 dp square and centred in videoContainer, since its corner is 70 dp
        // left of and above the centre. Texts, by contrast, are placed from stickerLayer's size.
        stickerAsset.setPosX((videoContainer.getWidth() / 2) - FrameAssets.dpToPx(this, 70));
        stickerAsset.setPosY((videoContainer.getHeight() / 2) - FrameAssets.dpToPx(this, 70));
        stickerAsset.setWidth(FrameAssets.dpToPx(this, 140));
        stickerAsset.setHeight(FrameAssets.dpToPx(this, 140));
        stickerAsset.setRotation(0f);
        stickerAsset.setLabel("");
        stickerAsset.setBitmap(bitmap);
        stickerAsset.setColorType(stickerStyle);
        stickerAsset.setType("STICKER");
        stickerAsset.setAlpha(255);
        stickerAsset.setColor(0);
        stickerAsset.setUrl(url);
        stickerAsset.setOffset("0,0");
        stickerAsset.setCategory("Sticker");
        StickerView stickerView = new StickerView(MVMasterVideoMain.this);
        // The container size is given to the sticker before its info.
        stickerView.setContainerSize(videoContainer.getWidth(), videoContainer.getHeight());
        stickerView.setComponentInfo(stickerAsset);
        // generateViewId exists from API 17, so older devices keep the default id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            stickerView.setId(View.generateViewId());
        }
        stickerLayer.addView(stickerView);
        // Setting the border makes the new sticker the selection, so the colour bar can recolour
        // it at once.
        stickerView.setListener(MVMasterVideoMain.this);
        stickerView.setBorderVisibility(true);
    }

    private void selectView(View view) {
        // Only a touched image sticker gets its border back here, and the menu is restored. A
        // touched text sticker is left with all borders cleared by this method.
        clearSelection();
        if (view instanceof StickerView) {
            StickerView stickerView = (StickerView) view;
            stickerView.setBorderVisibility(true);
            restoreMenu();
        }
    }

    @Override
    public void setFilters(List<FilterItem> list) {
        animationItems = list;
    }

    /**
     * One adapter for all text style lists. Its mode string picks the item count, the layout, the
     * sample drawing and the action on tap; "Fonts", "Color", "Gradient" and "Bgs" have their own
     * branches, and any other mode, such as "Shadow", sets shadow colour. selectedPosition starts
     * at -1, so nothing is highlighted until a tap.
     */
    class StyleOptionAdapter extends RecyclerView.Adapter<StyleOptionAdapter.OptionHolder> {
        private final LayoutInflater inflater;
        private Context context;
        String mode;
        /**
         * Index of the last tapped entry, or -1 when none. Each tap redraws the whole list so the
         * old highlight is removed.
         */
        private int selectedPosition = -1;

        StyleOptionAdapter(Context context, String title) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.mode = title;
        }

        @Override
        public void onBindViewHolder(OptionHolder holder, final int position) {
            // Each branch records the position and calls notifyDataSetChanged before applying the
            // style, so the highlight updates even if no text is selected.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode.equals("Fonts")) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        applyFont(FrameAssets.fontFiles[position]);
                    } else if (mode.equals("Color")) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        // Colour strings from FrameAssets go through Color.parseColor, which
                        // throws on a string it cannot parse.
                        applyTextColor(Color.parseColor(FrameAssets.solidColors[position]));
                    } else if (mode.equals("Gradient")) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        new LinearGradient(0, 0, 0, 50, Color.parseColor(FrameAssets.gradientColors[position]), Color.parseColor(FrameAssets.pastelColors[position]), Shader.TileMode.MIRROR);
                        int count = stickerLayer.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View childView = stickerLayer.getChildAt(i);
                            if (childView instanceof TextStickerView) {
                                TextStickerView textView = (TextStickerView) childView;
                                if (textView.getBorderVisibility()) {
                                    // Indexes gradientColors and pastelColors at the same
                                    // position, while getItemCount counts only gradientColors;
                                    // pastelColors must be at least as long. Each selected text
                                    // gets the two colours.
                                    textView.setTextGradient(Color.parseColor(FrameAssets.gradientColors[position]), Color.parseColor(FrameAssets.pastelColors[position]));
                                }
                            }
                        }
                    } else if (mode.equals("Bgs")) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        applyBackgroundColor(Color.parseColor(FrameAssets.solidColors[position]));
                    } else {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        // The final branch covers "Shadow" and any mode string not matched above.
                        applyShadowColor(Color.parseColor(FrameAssets.solidColors[position]));
                    }
                }
            });

            // Colour-swatch modes highlight the background view from recyclerview_item_layout, and
            // the other modes highlight the label itself, matching the layout chosen in
            // onCreateViewHolder.
            if (mode.equals("Bgs") || mode.equals("Shadow") || mode.equals("Color")) {
                if (selectedPosition == position)
                    holder.labelBackground.setBackgroundResource(R.drawable.pink_color_custombg);
                else {
                    holder.labelBackground.setBackgroundResource(R.drawable.white_color_custombg);
                    holder.labelBackground.setTextColor(Color.WHITE);
                }
            } else {
                if (selectedPosition == position)
                    holder.label.setBackgroundResource(R.drawable.pink_color_custombg);
                else {
                    holder.label.setBackgroundResource(R.drawable.white_color_custombg);
                    holder.label.setTextColor(Color.WHITE);
                }
            }

            if (mode.equals("Fonts")) {
                try {
                    // Each font entry draws its own label in that font from the assets "fonts/"
                    // folder; if loading fails, the label keeps its default typeface.
                    holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + FrameAssets.fontFiles[position]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mode.equals("Color")) {
                holder.label.setText(" ");
                holder.label.setBackgroundResource(R.drawable.white_color_filled_custombg);
                // MULTIPLY tints the white filled drawable with the swatch colour, so the label
                // shows the colour itself.
                holder.label.getBackground().setColorFilter(Color.parseColor(FrameAssets.solidColors[position]), PorterDuff.Mode.MULTIPLY);
            } else if (mode.equals("Gradient")) {
                // The gradient sample paints the label text with a vertical gradient from 0 to 50
                // px, mirrored beyond that. The gradient uses the same colour pair as the tap
                // action, in the font fonts/f1.ttf.
                int[] colors = new int[]{Color.parseColor(FrameAssets.gradientColors[position]), Color.parseColor(FrameAssets.pastelColors[position])};
                float[] positions = new float[]{0, 1};
                TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setTextSize(40f);
                mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/f1.ttf"));
                Shader textShader = new LinearGradient(0, 0, 0, 50, colors, positions, Shader.TileMode.MIRROR);
                mPaint.setShader(textShader);
                // The prepared paint's settings are copied into the label's own paint, not swapped
                // for it.
                holder.label.getPaint().set(mPaint);
            } else if (mode.equals("Bgs")) {
                holder.label.setText(" ");
                holder.label.setBackgroundResource(R.drawable.white_color_filled_custombg);
                holder.label.getBackground().setColorFilter(Color.parseColor(FrameAssets.solidColors[position]), PorterDuff.Mode.MULTIPLY);
            } else {
                holder.label.setText(" ");
                holder.label.setBackgroundResource(R.drawable.white_color_filled_custombg);
                holder.label.getBackground().setColorFilter(Color.parseColor(FrameAssets.solidColors[position]), PorterDuff.Mode.MULTIPLY);
            }

        }


        /**
         * The same mode test as in onBindViewHolder picks the item layout, so the view that gets
         * highlighted is present.
         */
        @Override
        public OptionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View item = null;
            if (mode.equals("Bgs") || mode.equals("Shadow") || mode.equals("Color")) {
                item = this.inflater.inflate(R.layout.recyclerview_item_layout, null);
            } else {
                item = this.inflater.inflate(R.layout.recyclerview_item_layout1, null);
            }
            return new OptionHolder(item);
        }

        @Override
        public int getItemCount() {
            // Any mode without its own case, such as "Bgs" or "Shadow", counts solidColors, the
            // same array those branches index.
            if (mode.equals("Fonts")) {
                return FrameAssets.fontFiles.length;
            } else if (mode.equals("Color")) {
                return FrameAssets.solidColors.length;
            } else if (mode.equals("Gradient")) {
                return FrameAssets.gradientColors.length;
            } else {
                return FrameAssets.solidColors.length;
            }
        }

        class OptionHolder extends RecyclerView.ViewHolder {

            private final TextView label, labelBackground;

            OptionHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.selected_font_textview);
                labelBackground = itemView.findViewById(R.id.selected_font_textview_bg);
            }
        }
    }

    /**
     * Shows the frames of one orientation from the activity's frameItems. Bundled entries load
     * from a resource id and remote ones from a URL, with a placeholder that matches the
     * orientation. Tapping an entry draws it into frameOverlay, which sits over the preview.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

        private final LayoutInflater inflater;
        private String mode;

        public FrameAdapter(String name) {
            inflater = LayoutInflater.from(getApplicationContext());
            mode = name;
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Position is an index into the shared frameItems, so that list must not change while
            // this adapter is attached; loadFrames sets a new adapter after rebuilding it.
            SelectableItem item = frameItems.get(position);
            if (mode.equals("Vertical")) {
                if (item.isFromResource()) {
                    Glide.with(getApplicationContext()).load(item.getResId()).placeholder(R.drawable.vertical_frame_loading).into(holder.icon);
                } else {
                    Glide.with(getApplicationContext()).load(item.getUrl()).placeholder(R.drawable.vertical_frame_loading).into(holder.icon);
                }
            } else if (mode.equals("Horizontal")) {
                if (item.isFromResource()) {
                    Glide.with(getApplicationContext()).load(item.getResId()).placeholder(R.drawable.horizental_frame_loading).into(holder.icon);
                } else {
                    Glide.with(getApplicationContext()).load(item.getUrl()).placeholder(R.drawable.horizental_frame_loading).into(holder.icon);
                }
            } else {
                if (item.isFromResource()) {
                    Glide.with(getApplicationContext()).load(item.getResId()).placeholder(R.drawable.frame_loading).into(holder.icon);
                } else {
                    Glide.with(getApplicationContext()).load(item.getUrl()).placeholder(R.drawable.frame_loading).into(holder.icon);
                }
            }
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first entry clears the overlay instead of loading its image, so the
                    // first bundled frame serves as "no frame".
                    if (position == 0) {
                        frameOverlay.setImageResource(0);
                    } else {
                        SelectableItem item = frameItems.get(position);
                        if (item.isFromResource()) {
                            Glide.with(getApplicationContext()).load(item.getResId()).into(frameOverlay);
                        } else {
                            // Remote frames load only with a network; offline the overlay stays as
                            // it was and a toast is shown. Bundled frames load regardless.
                            if (LaunchingScreen.isNetworkAvailable(MVMasterVideoMain.this)) {
                                Glide.with(getApplicationContext()).load(item.getUrl()).into(frameOverlay);
                            } else {
                                Toast.makeText(MVMasterVideoMain.this, "Need internet to use this overlay!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Items are inflated without a parent, so each card's width comes from FrameHolder
            // rather than from the layout parameters of a list parent.
            View item = this.inflater.inflate(R.layout.frames_item, null);
            return new FrameHolder(item);
        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        class FrameHolder extends RecyclerView.ViewHolder {

            private final ImageView icon;
            private final CardView card;

            FrameHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.frames_icon);
                card = itemView.findViewById(R.id.frame_card);
                // Each card is a fifth of the screen width, so five fit across; on a 1080 px
                // screen each is 216 px wide.
                card.getLayoutParams().width = screenWidth / 5;
            }
        }
    }

}
