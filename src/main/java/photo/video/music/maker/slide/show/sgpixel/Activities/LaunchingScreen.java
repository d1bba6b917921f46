/*
 * Builds the app's start screen. It sets up the ads SDK and a banner, fetches a JSON list of
 * promotions to fill three icon-and-title tiles, and sizes the shared thumbnail from the screen
 * width. It also wires the tiles and buttons to store links, sharing, the image picker and the
 * saved-videos screen. onCreate fills the view fields first and then starts the banner and
 * promotion loads; their callbacks run later, writing into those views and into the promotions
 * list that the tile click handlers read. Storage permission is asked for at start and checked
 * again on each create or creations tap, and the four FrameAssets directories are made at each of
 * those points.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.music.maker.slide.show.sgpixel.CustomGallery.StorageImagesSelectionScreen;
import photo.video.music.maker.slide.show.sgpixel.PromotionItem;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.VideoApplication;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;

public class LaunchingScreen extends AppCompatActivity {
    /**
     * Pixel size of the default display, copied from metrics in onCreate; in this class only
     * screenWidth is used, to size the shared thumbnail.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Filled from the default display in onCreate before the layout is set, and later read for the
     * screen size.
     */
    DisplayMetrics metrics;
    LinearLayout promotionOne, promotionTwo, promotionThree;
    RelativeLayout photoVideoLayout, snowVideoLayout;
    LinearLayout shareAppLayout, rateUsLayout, moreLayout;
    RelativeLayout creationsLayout;
    /**
     * Stays null until the first promotion response arrives, then is replaced by a new list on
     * each successful response; indexes 0, 1 and 2 feed tiles one, two and three.
     */
    ArrayList<PromotionItem> promotions;
    /**
     * Tile views found in onCreate before loadPromotions starts, so the response callback can
     * write icons and titles into them.
     */
    private ImageView ad1Icon;
    private ImageView ad2Icon;
    private ImageView ad3Icon;
    private TextView ad1Name;
    private TextView ad2Name;
    private TextView ad3Name;

    /**
     * Converts the screen width from pixels to density-independent units and passes it to
     * AdSize.a. Example: 1080 px at density 2.625 gives 411.43, which the int cast truncates to
     * 411.
     */
    private AdSize computeAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        int adWidth = (int) (outMetrics.widthPixels / density);
        return AdSize.a(this, adWidth);
    }

    /**
     * Opens SavedVideosScreen with no extras; the creations button reaches it only once the
     * storage check passes, or directly below API 23.
     */
    private void openSavedVideos() {
        Intent i = new Intent(LaunchingScreen.this, SavedVideosScreen.class);
        startActivity(i);
    }

    /**
     * When offline, the whole container is hidden and no AdView is created. Otherwise an AdView is
     * added to the container and asked for one ad, and the loading label stays visible until the
     * listener's d runs.
     */
    private void loadBannerAd() {
        RelativeLayout adContainer = findViewById(R.id.ad_view_container);
        final TextView loadingAdText = findViewById(R.id.loading_ad);

        if (!isNetworkAvailable(this)) {
            adContainer.setVisibility(View.GONE);
            return;
        }

        // Start loading the ad in the background.
        AdView adView = new AdView(this);
        // The unit id comes from resources, and both it and the size are set before loadAd, which
        // needs them in place.
        adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        adContainer.addView(adView);

        adView.setAdSize(computeAdSize());

        adView.setAdListener(new AdListener() {
            @Override
            public void d() {
                // Calls the base version first, then hides the loading label; if d never runs, the
                // label stays as the layout defines it.
                super.d();
                loadingAdText.setVisibility(View.GONE);
            }
        });
        // Create an ad request.
        AdRequest.Builder builder = new AdRequest.Builder();

        // Start loading the ad.
        adView.loadAd(builder.build());
    }

    /**
     * shouldShowRequestPermissionRationale returns false both before any request and after the
     * user has chosen not to be asked again. In that case the app's settings page is opened with a
     * hint toast; otherwise the system dialog is shown again for both permissions.
     */
    private void requestStoragePermission() {
        if (
                !ActivityCompat.shouldShowRequestPermissionRationale(LaunchingScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(LaunchingScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // The package: URI points the details screen at this app's own entry.
            i.setData(Uri.parse("package:" + getPackageName()));
            // The settings screen opens in its own task and is kept out of history and recents, so
            // leaving it returns the user here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(i);
            Toast.makeText(LaunchingScreen.this, "Allow Permissions", Toast.LENGTH_LONG).show();
        } else {
            // Uses request code 0, the same as the start-up request; onRequestPermissionsResult
            // does not tell the two apart.
            ActivityCompat.requestPermissions(
                    LaunchingScreen.this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 0
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the status bar for this activity's window; it is set before the content view is
        // inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        metrics = new DisplayMetrics();
        // Read before setContentView; the width is used further down to size the thumbnail.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        setContentView(R.layout.starting_activity);

        // All six tile views are assigned before loadPromotions is called, because its response
        // callback writes into them.
        ad1Icon = findViewById(R.id.ad1_icon);
        ad2Icon = findViewById(R.id.ad2_icon);
        ad3Icon = findViewById(R.id.ad3_icon);


        ad1Name = findViewById(R.id.ad1_name);
        ad2Name = findViewById(R.id.ad2_name);
        ad3Name = findViewById(R.id.ad3_name);


        // The completion result is not used; the banner request below is made without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The test-device list comes from a string resource and is set globally before the banner
        // request, so that request uses it.
        final List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(getString(R.string.adTestDevice));
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(builder.build());

        loadBannerAd();

        // Volley delivers the reply on the main thread after onCreate returns, so promotions is
        // still null here and a tile tapped before the reply opens its fallback link.
        loadPromotions();

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Video size must be even
        if (screenWidth % 2 == 0) {
            VideoApplication.thumbHeight = VideoApplication.thumbWidth = screenWidth;
        } else {
            VideoApplication.thumbHeight = VideoApplication.thumbWidth = screenWidth - 1;
        }

        promotionOne = findViewById(R.id.promotion1);
        promotionTwo = findViewById(R.id.promotion2);
        promotionThree = findViewById(R.id.promotion3);

        // Builds a VIEW intent for the first entry or a fixed store link. If no app can handle the
        // link, startActivity throws, the exception is printed, and the tap does nothing.
        promotionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent iClick = new Intent(Intent.ACTION_VIEW);
                    // The fallback covers a missing list, a list too short for this tile and a
                    // null link.
                    if (promotions != null && promotions.size() > 0) {
                        if (promotions.get(0).getLink() != null) {
                            // The server link is parsed as given, with no check of its scheme.
                            iClick.setData(Uri.parse(promotions.get(0).getLink()));
                            // The empty-string concatenation turns a null title into the text
                            // "null" instead of passing null to the logger.
                            FrameAssets.logContentSelected(LaunchingScreen.this,
                                    "" + promotions.get(0).getTitle(),
                                    "" + promotions.get(0).getTitle(), "Promotion Click Launch");

                        } else {
                            iClick.setData(Uri.parse("market://details?id=birthday.photo.video.maker.music.examplestudio"));
                            FrameAssets.logContentSelected(LaunchingScreen.this,
                                    "Mv Birthday", "Mv Birthday", "Promotion Click Launch");
                        }
                    } else {
                        iClick.setData(Uri.parse("market://details?id=birthday.photo.video.maker.music.examplestudio"));
                        FrameAssets.logContentSelected(LaunchingScreen.this,
                                "Mv Birthday", "Mv Birthday", "Promotion Click Launch");
                    }
                    startActivity(iClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same pattern for index 1, which needs at least two entries; a one-entry list gets the
        // fallback.
        promotionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent iClick = new Intent(Intent.ACTION_VIEW);
                    if (promotions != null && promotions.size() > 1) {
                        if (promotions.get(1).getLink() != null) {
                            iClick.setData(Uri.parse(promotions.get(1).getLink()));
                            FrameAssets.logContentSelected(LaunchingScreen.this,
                                    "" + promotions.get(1).getTitle(),
                                    "" + promotions.get(1).getTitle(), "Promotion Click Launch");

                        } else {
                            iClick.setData(Uri.parse("market://details?id=textonphoto.addtext.namert.photomaker"));
                            FrameAssets.logContentSelected(LaunchingScreen.this,
                                    "Text On Photo", "Text On Photo", "Promotion Click Launch");
                        }
                    } else {
                        iClick.setData(Uri.parse("market://details?id=textonphoto.addtext.namert.photomaker"));
                        FrameAssets.logContentSelected(LaunchingScreen.this,
                                "Text On Photo", "Text On Photo", "Promotion Click Launch");
                    }
                    startActivity(iClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same pattern for index 2; with a list of two entries, size() > 2 fails and the fixed
        // link opens.
        promotionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent iClick = new Intent(Intent.ACTION_VIEW);
                    if (promotions != null && promotions.size() > 2) {
                        if (promotions.get(2).getLink() != null) {
                            iClick.setData(Uri.parse(promotions.get(2).getLink()));
                            FrameAssets.logContentSelected(LaunchingScreen.this,
                                    "" + promotions.get(2).getTitle(),
                                    "" + promotions.get(2).getTitle(), "Promotion Click Launch");

                        } else {
                            iClick.setData(Uri.parse("market://details?id=com.storymaker.photoframes.editor.maker"));
                            FrameAssets.logContentSelected(LaunchingScreen.this,
                                    "Story Maker", "Story Maker", "Promotion Click Launch");
                        }
                    } else {
                        iClick.setData(Uri.parse("market://details?id=com.storymaker.photoframes.editor.maker"));
                        FrameAssets.logContentSelected(LaunchingScreen.this,
                                "Story Maker", "Story Maker", "Promotion Click Launch");
                    }
                    startActivity(iClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        photoVideoLayout = findViewById(R.id.photo_video_lyt);
        snowVideoLayout = findViewById(R.id.snow_video_maker);

        // Recreates the directories, then on API 23 and up checks both storage permissions; below
        // API 23 permissions are granted at install, so the picker opens directly.
        snowVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameAssets.sgPixelDir.mkdir();
                FrameAssets.photoVideoMakerDir.mkdir();
                FrameAssets.soundsDir.mkdir();
                FrameAssets.videoDir.mkdir();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Either permission missing sends the user down the request path.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                    } else {
                        // "snow video" travels to the picker in the "click" extra, which is the
                        // only thing that tells this path apart from the photo video tile.
                        openStorageSelection("snow video");
                    }
                } else {
                    openStorageSelection("snow video");
                }
            }
        });

        rateUsLayout = findViewById(R.id.rate_us_lyt);
        moreLayout = findViewById(R.id.more_lyt);
        shareAppLayout = findViewById(R.id.share_app_lyt);
        creationsLayout = findViewById(R.id.creations_btn_lyt);

        // The request returns at once. Its answer, which arrives later, only triggers the
        // directory creation in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        // These run before the user answers the request above; onRequestPermissionsResult repeats
        // them once an answer arrives.
        FrameAssets.sgPixelDir.mkdir();
        FrameAssets.photoVideoMakerDir.mkdir();
        FrameAssets.soundsDir.mkdir();
        FrameAssets.videoDir.mkdir();

        // Same permission path as the snow tile, passing "photo video" as the click extra.
        photoVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameAssets.sgPixelDir.mkdir();
                FrameAssets.photoVideoMakerDir.mkdir();
                FrameAssets.soundsDir.mkdir();
                FrameAssets.videoDir.mkdir();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                    } else {
                        openStorageSelection("photo video");
                    }
                } else {
                    openStorageSelection("photo video");
                }


            }


        });

        // Same directory and permission steps as the create tiles, but success opens the
        // saved-videos screen instead of the picker.
        creationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameAssets.sgPixelDir.mkdir();
                FrameAssets.photoVideoMakerDir.mkdir();
                FrameAssets.soundsDir.mkdir();
                FrameAssets.videoDir.mkdir();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                    } else {
                        openSavedVideos();
                    }
                } else {
                    openSavedVideos();
                }
            }
        });

        // Sends a plain-text share through a chooser; no storage permission is involved.
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //Sharing app to other apps without permission
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The store URL is built from this app's package name, so it follows the
                    // installed package without a separate setting.
                    String shareBody = "Try this App: " + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens this app's own store page through the market: scheme; with no handler installed,
        // the exception is caught and nothing opens.
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent iClick = new Intent(Intent.ACTION_VIEW);
                    iClick.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(iClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens a market: search for the publisher; a failure to start it is caught and only
        // printed.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent iClick = new Intent(Intent.ACTION_VIEW);
                    iClick.setData(Uri.parse("market://search?q=pub:examplestudio"));
                    startActivity(iClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ignores the request code and the grant results and just recreates the directories; mkdir
     * returns false without throwing when a directory exists or cannot be made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FrameAssets.sgPixelDir.mkdir();
        FrameAssets.photoVideoMakerDir.mkdir();
        FrameAssets.soundsDir.mkdir();
        FrameAssets.videoDir.mkdir();
    }

    /**
     * Creates a new queue on each call and sends one GET to the URL held in resources; both
     * listeners stop the queue when they finish.
     */
    public void loadPromotions() {
        RequestQueue requestQueue = Volley.newRequestQueue(LaunchingScreen.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                getString(R.string.promotional_ads_link), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue serves this one request, so its threads end with the reply.
                requestQueue.stop();
                if (response != null) {
                    try {
                        // The list is replaced before parsing, so a response that fails halfway
                        // leaves a partial list; the click handlers then open the fallback for
                        // missing indexes.
                        promotions = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        // optJSONArray returns null when "Main" is missing or not an array; the
                        // length() call then throws, the generic catch below takes it, and
                        // promotions is left as an empty list.
                        JSONArray jsonArray = jsonObject.optJSONArray("Main");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String app_link, name, icon;
                            PromotionItem item = new PromotionItem();
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws JSONException when a key is missing. Example: if
                            // the third entry lacks "Icon", the list keeps two items, and the loop
                            // exits before any tile is updated.
                            app_link = object.getString("AppLink");
                            icon = object.getString("Icon");
                            name = object.getString("Title");
                            item.setTitle(name);
                            item.setIcon(icon);
                            item.setLink(app_link);
                            promotions.add(item);
                        }

                        // Icons load asynchronously through Glide with a placeholder. Indexes 0 to
                        // 2 assume at least three entries: with only two, get(2) throws after the
                        // first two icon loads have started, and no titles are set.
                        RequestBuilder<Drawable> iconOne = Glide.with(LaunchingScreen.this).load(promotions.get(0).getIcon());
                        iconOne.placeholder(R.drawable.loading_white)
                                .into(ad1Icon);

                        RequestBuilder<Drawable> iconTwo = Glide.with(LaunchingScreen.this).load(promotions.get(1).getIcon());
                        iconTwo.placeholder(R.drawable.loading_white)
                                .into(ad2Icon);

                        RequestBuilder<Drawable> iconThree = Glide.with(LaunchingScreen.this).load(promotions.get(2).getIcon());
                        iconThree.placeholder(R.drawable.loading_white)
                                .into(ad3Icon);

                        // Titles are written only after all three icon requests have been made, so
                        // any earlier failure leaves every name at its layout default.
                        ad1Name.setText(promotions.get(0).getTitle());
                        ad2Name.setText(promotions.get(1).getTitle());
                        ad3Name.setText(promotions.get(2).getTitle());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request, promotions keeps its previous value (null on first launch),
                // so the tiles use their fallbacks.
                requestQueue.stop();
            }
        }) {};
        requestQueue.add(stringRequest);
    }

    /**
     * Starts the picker with "from" set to "launch", the tapped tile's text and the START_MAKING
     * mode. An enum constant is Serializable, so it goes in as a serializable extra.
     */
    private void openStorageSelection(String clickedText) {
        Intent storageImagesSelectionIntent = new Intent(LaunchingScreen.this, StorageImagesSelectionScreen.class);
        storageImagesSelectionIntent.putExtra("from", "launch");
        storageImagesSelectionIntent.putExtra("click", clickedText);
        storageImagesSelectionIntent.putExtra("PHOTOSELECTIONACT", SelectionMode.START_MAKING);
        startActivity(storageImagesSelectionIntent);
    }

    /**
     * Returns false when there is no active network, when that network is not connected, or when
     * any exception is thrown while asking; otherwise it returns true.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        boolean connected = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * Its one constant is sent to the picker as the PHOTOSELECTIONACT extra.
     */
    public enum SelectionMode {
        START_MAKING,
    }
}
