/*
 * Shows sticker categories as tabs over a ViewPager, with one StickersFragment per category. When
 * online, onCreate fetches a JSON document whose "Stickers" object lists the categories as a
 * comma-separated string. When offline, or after any request or parse failure, the tabs come from
 * FrameAssets.categoryNames. Each fragment receives its tab index and, once fetched, the whole
 * response text to read its own content from. A non-cancelable spinner covers the fetch, and
 * onDestroy cancels the request and dismisses the spinner.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;

public class MVMasterStickersScreen extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Raw response text, stored before parsing so fragments still get it when the category string
     * fails to parse. It stays null offline and after a request error.
     */
    String jsonData;
    /**
     * Category titles from the response, in order; index i is the tab whose fragment gets position
     * i.
     */
    public String[] categories;
    ProgressDialog progressDialog;
    /**
     * Kept in a field so onDestroy can cancel it; null when the offline path skips loadCategories.
     */
    RequestQueue requestQueue;


    /**
     * Offline, the ad container is hidden. Otherwise an adaptive banner sized by getBannerAdSize
     * is added to the container and loaded.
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

        // Truncates to whole dp: 720 px at density 2.0 gives a width of 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.a(this, adWidth);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickersscreen_activity);

        setupBannerAd();

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);

        // The network check picks the path here. Offline tabs get no "data" argument because
        // jsonData stays null.
        if (LaunchingScreen.isNetworkAvailable(this))
            loadCategories();
        else setupViewPager(viewPager, FrameAssets.categoryNames);

        findViewById(R.id.goto_back_activity_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public void loadCategories() {

        // The spinner cannot be closed by the user. It stays up until a reply or error handler, or
        // onDestroy, dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please hold on...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, getString(R.string.datalink),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {

                                jsonData = response;

                                progressDialog.dismiss();

                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jObject = jsonObject.getJSONObject("Stickers");
                                String cats = jObject.getString("categories");

                                // split never returns null: "Love,Birthday" gives two tabs. A
                                // string made only of commas gives an empty array and therefore
                                // the fallback names.
                                categories = cats.split(",");

                                if (categories != null && categories.length > 0) {

                                    // The network is checked again after the reply. If the device
                                    // is offline at this point the fallback names are used, though
                                    // jsonData is already set and still passed to the fragments.
                                    if (LaunchingScreen.isNetworkAvailable(MVMasterStickersScreen.this))
                                        setupViewPager(viewPager, categories);
                                    else setupViewPager(viewPager, FrameAssets.categoryNames);
                                } else setupViewPager(viewPager, FrameAssets.categoryNames);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                setupViewPager(viewPager, FrameAssets.categoryNames);
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                setupViewPager(viewPager, FrameAssets.categoryNames);
                            }
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request falls back to the built-in names, with jsonData still
                        // null.
                        progressDialog.dismiss();
                        setupViewPager(viewPager, FrameAssets.categoryNames);
                    }
                }) {
        };

        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Leaving the screen dismisses the spinner and drops a category reply still on its way, so no
     * tabs are built on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // A predicate that returns true for every request cancels all pending ones, so their
            // listeners are not called.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Runs once per screen, from onCreate or from a reply, and the length of catArr sets the tab
     * count. Tabs are linked before the adapter exists, and TabLayout rebuilds them when
     * setAdapter runs at the end.
     */
    private void setupViewPager(ViewPager viewPager, String[] catArr) {

        tabLayout.setupWithViewPager(this.viewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        this.viewPager.setCurrentItem(0);

        StickersPagerAdapter adapter = new StickersPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < catArr.length; i++) {

            StickersFragment fragment = new StickersFragment();
            Bundle bundle = new Bundle();
            // The index lets the fragment find its category in the data, matching the tab order.
            bundle.putInt("position", i);

            if (jsonData != null) {
                bundle.putString("data", jsonData);
            }
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, catArr[i]);
        }


        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so index i
     * gives both a page and its tab title.
     */
    public class StickersPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        StickersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
