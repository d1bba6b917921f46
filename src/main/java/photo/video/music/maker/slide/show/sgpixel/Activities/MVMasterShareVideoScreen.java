/*
 * Shows a finished video, lets the user send it to an app picked from a horizontal list, and fills
 * three promotion slots from a remote list. onCreate sets up the banner ad and starts the
 * promotion fetch. It then wires the slot clicks, plays the video from the "path" extra in a
 * square area, and builds ShareAppsAdapter from the apps that accept ACTION_SEND with a video
 * type. The shareable URI and the single shareIntent are made once in onCreate and handed to the
 * adapter, whose clicks complete and send that intent. The promotions list is written by the
 * Volley reply and read by the slot click handlers, both on the main thread.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.music.maker.slide.show.sgpixel.PromotionItem;
import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;

public class MVMasterShareVideoScreen extends AppCompatActivity {

    /**
     * Null until the promotion reply arrives; afterwards a new list in response order, whose
     * indexes 0, 1 and 2 feed the three slots.
     */
    ArrayList<PromotionItem> promotions;
    LinearLayout promotion1Layout;
    LinearLayout promotion2Layout;
    LinearLayout promotion3Layout;
    private ImageView ad1Icon, ad2Icon, ad3Icon;
    private TextView ad1Name, ad2Name, ad3Name;


    VideoView videoView;
    RelativeLayout videoLayout;
    /**
     * Value of the "from" extra; only "VideoMain" changes what back does.
     */
    private String source;
    RecyclerView sharingAppsRecycler;
    /**
     * Created with the activity and reused: onCreate sets its type and text, and each app click
     * adds the stream, category, flags and target component before sending it.
     */
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
   /**
    * File path from the "path" extra; when it is null, onPause and onResume skip playback.
    */
   private String videoPath;

    /**
     * Picks a content URI or a file URI by platform level; the same URI goes into EXTRA_STREAM for
     * every share target.
     */
    private Uri buildShareUri()
    {
        // API 23 and newer take this branch. The authority is the package name plus
        // ".fileprovider", and getUriForFile throws if no provider with that authority covers the
        // file's folder.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return FileProvider.getUriForFile(MVMasterShareVideoScreen.this,
                    getPackageName() + ".fileprovider", new File(this.videoPath));
        }
        // Below API 23 a plain file URI is shared, which the receiving app reads by path.
        return Uri.fromFile(new File(this.videoPath));
        
    }

    /**
     * Offline, the ad container is hidden so it leaves no empty space. Otherwise an adaptive
     * banner is created in code, given its unit id and a size from the screen width, added to the
     * container, and loaded; the size has to be set before loadAd runs.
     */
    private void setupBannerAd() {


        RelativeLayout adContainer = findViewById(R.id.ad_view_container);
        final TextView loadingAd = findViewById(R.id.loading_ad);

        boolean isAvailable = LaunchingScreen.isNetworkAvailable(this);

        if (!isAvailable) {
            adContainer.setVisibility(View.GONE);
        } else {


            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
            adContainer.addView(adView);

            AdSize adSize = getBannerAdSize();
            adView.setAdSize(adSize);

            // Start loading the ad in the background.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void d() {
                    super.d();

                    // hide the loading label once the ad callback fires
                    loadingAd.setVisibility(View.GONE);

                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

    }

    // Determine the screen width (less decorations) to use for the ad width.
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units and truncates: 1080 px at density 2.625
        // gives 411.43, so the width is 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.a(this, adWidth);
    }

    @Override
    public void onBackPressed() {

        if (source != null) {
            if (source.equals("VideoMain")) {
                finishAffinity();
            } else super.onBackPressed();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_video_screen);

        // The promotion request starts before the slot views are looked up. Its reply is delivered
        // on the main thread only after onCreate returns, so ad1Icon and the other slot views are
        // assigned by then.
        setupBannerAd();

        loadPromotions();

        ad1Icon = findViewById(R.id.ad1_icon);
        ad2Icon = findViewById(R.id.ad2_icon);
        ad3Icon = findViewById(R.id.ad3_icon);

        ad1Name = findViewById(R.id.ad1_name);
        ad2Name = findViewById(R.id.ad2_name);
        ad3Name = findViewById(R.id.ad3_name);

        Toolbar t = findViewById(R.id.share_toolbar);
        setSupportActionBar(t);
        getSupportActionBar().setTitle("Share Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        t.setTitleTextColor(Color.parseColor("#ffffff"));


        promotion1Layout = findViewById(R.id.promotion1);
        promotion2Layout = findViewById(R.id.promotion2);
        promotion3Layout = findViewById(R.id.promotion3);

        // Each promotion slot opens the link of the promotion at the same index when the list has
        // loaded, and otherwise a fixed store link, also when the list has fewer entries than the
        // slot number.
        promotion1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                    if (promotions != null && promotions.size() > 0) {

                        // An entry that loaded with a null link also opens the fixed store link.
                        if (promotions.get(0).getLink() != null) {
                            browserIntent.setData(Uri.parse(promotions.get(0).getLink()));
                            FrameAssets.logContentSelected(MVMasterShareVideoScreen.this, promotions.get(0).getTitle() + "",promotions.get(0).getTitle() + "", "Promotion Click Share");
                        } else {
                            browserIntent.setData(Uri.parse("market://details?id=com.example.promo.first"));
                            FrameAssets.logContentSelected(MVMasterShareVideoScreen.this, "3D Name Art", "3D Name Art", "Promotion Click Share");
                        }
                    } else {

                        browserIntent.setData(Uri.parse("market://details?id=com.example.promo.first"));
                        FrameAssets.logContentSelected(MVMasterShareVideoScreen.this, "3D Name Art","3D Name Art", "Promotion Click Share");
                    }

                    // Any failure here, such as no app handling the market scheme, is printed and
                    // the tap does nothing.
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        promotion2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                    if (promotions != null && promotions.size() > 1) {

                        if (promotions.get(1).getLink() != null) {
                            browserIntent.setData(Uri.parse(promotions.get(1).getLink()));
                            FrameAssets.logContentSelected(MVMasterShareVideoScreen.this, promotions.get(1).getTitle() + "",promotions.get(1).getTitle() + "", "Promotion Click Share");
                        } else {

                            browserIntent.setData(Uri.parse("market://details?id=com.example.promo.second"));
                            FrameAssets.logContentSelected(MVMasterShareVideoScreen.this, "Photo Frames","Photo Frames", "Promotion Click Share");
                        }
                    } else {

                        browserIntent.setData(Uri.parse("market://details?id=com.example.promo.second"));
                        FrameAssets.logContentSelected(MVMasterShareVideoScreen.this, "Photo Frames", "Photo Frames","Promotion Click Share");
                    }

                    startActivity(browserIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        promotion3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                    if (promotions != null && promotions.size() > 2) {

                        if (promotions.get(2).getLink() != null) {
                            browserIntent.setData(Uri.parse(promotions.get(2).getLink()));
                            FrameAssets.logContentSelected(MVMasterShareVideoScreen.this, promotions.get(2).getTitle() + "", promotions.get(2).getTitle() + "" , "Promotion Click Share");
                        } else {

                            browserIntent.setData(Uri.parse("market://details?id=com.example.promo.third"));
                            FrameAssets.logContentSelected(MVMasterShareVideoScreen.this, "BG Eraser","BG Eraser", "Promotion Click Share");
                        }
                    } else {

                        browserIntent.setData(Uri.parse("market://details?id=com.example.promo.third"));
                        FrameAssets.logContentSelected(MVMasterShareVideoScreen.this, "BG Eraser", "BG Eraser","Promotion Click Share");
                    }

                    startActivity(browserIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        videoView = this.findViewById(R.id.my_video);
        videoLayout = this.findViewById(R.id.video_layout);
        // Both extras are read only here, so source and videoPath are null until onCreate reaches
        // this point.
        videoPath = getIntent().getStringExtra("path");
        source = getIntent().getStringExtra("from");

        // square video area, one screen width on each side
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(width, width);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoLayout.setLayoutParams(videoParams);
        videoView.setVideoPath(videoPath);
        videoView.start();

        // The controller attaches to the video view and shows play, pause and seek controls when
        // the video is touched.
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        sharingAppsRecycler = findViewById(R.id.image_sharing_apps_recyclerView);
        LinearLayoutManager appsLayoutManager = new LinearLayoutManager(MVMasterShareVideoScreen.this, LinearLayoutManager.HORIZONTAL, false);
        sharingAppsRecycler.setLayoutManager(appsLayoutManager);
        PackageManager pm = getApplicationContext().getPackageManager();
        List<ResolveInfo> resolveInfos = null;

        // Built once, before the adapter, because every app click shares this same URI.
        Uri fileUri = buildShareUri();

        // The share targets are looked up with the video MIME type, so the list shows apps that
        // accept videos.
        shareIntent.setType("video/*");
        // The text extra carries a store link built from this app's package name and is sent along
        // with the video.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "MV Music Video Master: https://play.google.com/store/apps/details?id=" + getPackageName());

        // Matching uses the action, type and categories, so the extras do not narrow the list. An
        // empty result gives an empty row.
        resolveInfos = pm.queryIntentActivities(shareIntent, 0);
        sharingAppsRecycler.setAdapter(new ShareAppsAdapter(pm, resolveInfos, MVMasterShareVideoScreen.this, shareIntent, fileUri));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through onBackPressed, so the "VideoMain" rule applies to
        // it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the position only until onResume, which reloads the path.
        if (videoView != null && videoPath != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setVideoPath reloads the video, so returning to the screen plays it from the start
        // rather than from the paused point.
        if (videoView != null && videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }

    /**
     * Shows one icon and label per resolved activity. Tapping an icon sends the shared intent
     * straight to that activity, with no system chooser shown.
     */
    class ShareAppsAdapter extends RecyclerView.Adapter<ShareAppsAdapter.ShareAppViewHolder> {

        Intent shareIntent;
        Uri shareUri;

        private PackageManager packageManager;
        private LayoutInflater inflater;
        List<ResolveInfo> resolveInfos;

        Activity activity;

        public ShareAppsAdapter(PackageManager packageManager, List<ResolveInfo> resolveInfos, Activity activity, Intent shareIntent, Uri uri) {
            this.inflater = LayoutInflater.from(activity);
            this.packageManager = packageManager;
            this.resolveInfos = resolveInfos;
            this.activity = activity;
            this.shareIntent = shareIntent;
            this.shareUri = uri;
        }

        @Override
        public void onBindViewHolder(ShareAppViewHolder holder, final int position) {

            holder.appNameView.setText(
                    resolveInfos.get(position).loadLabel(packageManager));

            holder.appIconView.setImageDrawable(
                    resolveInfos.get(position).loadIcon(packageManager));

            holder.appIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ActivityInfo activityInfo = resolveInfos.get(position).activityInfo;
                    ComponentName name = new ComponentName(
                            activityInfo.applicationInfo.packageName, activityInfo.name);

                    // Access is granted explicitly because the flags set below carry no URI grant
                    // flags. The target package gets both read and write access to the URI.
                    activity.grantUriPermission(activityInfo.applicationInfo.packageName,
                            shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    shareIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    // setFlags replaces all existing flags, so each click leaves exactly these
                    // two, and NEW_TASK starts the target in its own task.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // An explicit component sends the intent only to the tapped activity,
                    // replacing whatever target an earlier click set.
                    shareIntent.setComponent(name);

                    activity.startActivity(shareIntent);
                }
            });
        }

        @Override
        public ShareAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = inflater.inflate(R.layout.sharing_image_with_sharing_apps_item, null);
            return new ShareAppViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return resolveInfos.size();
        }

        class ShareAppViewHolder extends RecyclerView.ViewHolder {

            TextView appNameView;
            ImageView appIconView;

            ShareAppViewHolder(View itemView) {
                super(itemView);
                appNameView = itemView.findViewById(R.id.app_name_TextView);
                appIconView = itemView.findViewById(R.id.app_icon_imageView);
            }
        }

    }

    /**
     * Fetches the promotion list with a single GET and, on reply, fills the three slot icons and
     * names. On a network error the slots keep their layout content, and the click handlers fall
     * back to their fixed links.
     */
    public void loadPromotions() {

        // The queue serves this one request, so its threads end with the reply.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getString(R.string.promotional_ads_link),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        if (response != null) {
                            try {

                                // The list is replaced before parsing, so a parse failure leaves a
                                // non-null list that may be partial or empty. Click handlers then
                                // open the fallback for missing indexes.
                                promotions = new ArrayList<>();

                                JSONObject jsonObject = new JSONObject(response);
                                // The expected shape is an object whose "Share" array holds
                                // entries with "Title", "Icon" and "AppLink" strings. When the
                                // array is missing, optJSONArray gives null, the loop throws, and
                                // the generic catch leaves the list empty.
                                JSONArray array = jsonObject.optJSONArray("Share");

                                for (int i = 0; i < array.length(); i++) {

                                    PromotionItem item = new PromotionItem();
                                    JSONObject entry = array.getJSONObject(i);

                                    // getString throws when a key is missing, which ends the loop
                                    // and keeps the entries parsed so far.
                                    String link = entry.getString("AppLink");
                                    String image = entry.getString("Icon");

                                    item.setTitle(entry.getString("Title"));
                                    item.setIcon(image);
                                    item.setLink(link);

                                    promotions.add(item);

                                }

                                // Slots fill in order 0, 1, 2 and the names come only after all
                                // three icons. With two entries, the third icon lookup throws, so
                                // the third icon and all three names stay as they were.
                                Glide.with(MVMasterShareVideoScreen.this)
                                        .load(promotions.get(0).getIcon())
                                        .placeholder(R.drawable.loading_white)
                                        .into(ad1Icon);

                                Glide.with(MVMasterShareVideoScreen.this)
                                        .load(promotions.get(1).getIcon())
                                        .placeholder(R.drawable.loading_white)
                                        .into(ad2Icon);

                                Glide.with(MVMasterShareVideoScreen.this)
                                        .load(promotions.get(2).getIcon())
                                        .placeholder(R.drawable.loading_white)
                                        .into(ad3Icon);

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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list stays null, so every slot click opens its fixed
                        // store link.
                        queue.stop();
                    }
                }) {
        };

        queue.add(stringRequest);
    }

}
