/*
 * Lets the user pick a sticker from one category. It shows bundled drawables first, followed by
 * remote image URLs read from a JSON string passed in the arguments. onCreateView chooses the
 * category list from the "categories" value in that JSON, or from FrameAssets.categoryNames, then
 * uses the "position" argument to pick a category. It fills the shared stickers list, which the
 * inner adapter displays in a three-column grid. Tapping a sticker returns its resource id or URL
 * to the host activity as an OK result and finishes that activity. An interstitial ad is loaded
 * whenever the view is created.
 */
package photo.video.music.maker.slide.show.sgpixel.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.music.maker.slide.show.sgpixel.R;
import photo.video.music.maker.slide.show.sgpixel.SelectableItem;
import photo.video.music.maker.slide.show.sgpixel.slideshow.FrameAssets;

public class StickersFragment extends Fragment {
    private RecyclerView stickerRecycler;
    private InterstitialAd interstitialAd;

    public String[] categories;
    private int position;

    private DisplayMetrics displayMetrics;

    /**
     * Bundled stickers come first and remote ones are appended after them, so lower positions
     * always refer to resource items.
     */
    ArrayList<SelectableItem> stickers;
    int[] stickerIds;
    String dataJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.stickers_fragment, container, false);

        interstitialAd = new InterstitialAd(getContext());
        // set interstitial ad unit id
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest); // preloading ad.

        displayMetrics = getResources().getDisplayMetrics();
        Bundle b = getArguments();
        if (b != null) {
            // Indexes the categories array below and defaults to the first category.
            position = b.getInt("position", 0);
            if (b.getString("data") != null) {
                dataJson = b.getString("data");
                try {
                    JSONObject jsonObject = new JSONObject(dataJson);
                    JSONObject dataObject = jsonObject.getJSONObject("Stickers");
                    String categoryList = dataObject.getString("categories");
                    // The category list comes from the comma-separated "categories" value under
                    // "Stickers"; if parsing fails, the built-in names are used, as the screen's
                    // tabs do.
                    categories = categoryList.split(",");
                } catch (JSONException e) {
                    e.printStackTrace();
                    categories = FrameAssets.categoryNames;
                }


            } else {
                categories = FrameAssets.categoryNames;
            }
        }

        // Resource ids for the selected category; each one becomes a bundled SelectableItem.
        stickerIds = FrameAssets.getThemeImages(categories[position]);
        stickers = new ArrayList<>();
        for (int i = 0; i < stickerIds.length; i++) {
            SelectableItem item = new SelectableItem();
            item.setFromResource(true);
            item.setResId(stickerIds[i]);
            stickers.add(item);
        }
        if (dataJson != null) {
            try {

                JSONObject obj = new JSONObject(dataJson);
                // The array key is the category name plus " Stickers", so a category "X" is looked
                // up as "X Stickers"; optJSONArray returns null when the key is absent, and then
                // no remote stickers are added.
                JSONArray jsonArray = obj.optJSONArray(categories[position] + " Stickers");

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String url = jsonObject.optString("Stickerurl");
                        // optString yields an empty string when "Stickerurl" is missing, so such
                        // entries are skipped instead of adding a blank item.
                        if (url.isEmpty()) continue;
                        SelectableItem item = new SelectableItem();
                        // Remote items keep their URL and are not from resources, which is how
                        // the adapter and click handler tell them apart.
                        item.setUrl(url);
                        item.setFromResource(false);
                        stickers.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        stickerRecycler = view.findViewById(R.id.recyclerview);
        // A three-column grid, to match the one-third-width cells set in StickerViewHolder.
        stickerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        stickerRecycler.setAdapter(new StickersAdapter());
        return view;
    }


    public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.StickerViewHolder> {

        private LayoutInflater inflater;

        StickersAdapter() {

            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // Glide is given either the drawable id or the URL, depending on where the item came
            // from, and shows the loading drawable until the image is ready.
            SelectableItem item = stickers.get(position);

            if (item.isFromResource()) {
                Glide.with(getContext())
                        .load(item.getResId())
                        .placeholder(R.drawable.sticker_loading)
                        .into(holder.imageView);

            } else {
                Glide.with(getContext())
                        .load(item.getUrl())
                        .placeholder(R.drawable.sticker_loading)
                        .into(holder.imageView);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectableItem item = stickers.get(position);


                    Intent intent = new Intent();

                    // The caller reads "type" to tell which extra to use: "static" comes with
                    // "rid", and "url" comes with "url".
                    if (item.isFromResource()) {
                        intent.putExtra("type", "static");
                        intent.putExtra("rid", item.getResId());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        // A remote sticker is returned only when a network is available; otherwise
                        // a toast is shown and the picker stays open.
                        if (LaunchingScreen.isNetworkAvailable(getContext())) {
                            System.out.println("KKKKKK " + item.getUrl());
                            intent.putExtra("type", "url");
                            intent.putExtra("url", item.getUrl());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();


                        } else {
                            Toast.makeText(getContext(), "Need internet to use this sticker!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.bg_item, null);
            return new StickerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;
            private final CardView cardView;

            StickerViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);
                cardView = itemView.findViewById(R.id.item_card);
                // The card is a third of the screen width and the image inside it a quarter; for
                // example, a width of 1080 px gives a 360 px card around a 270 px image.
                cardView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                cardView.getLayoutParams().height = displayMetrics.widthPixels / 3;
                imageView.getLayoutParams().width = displayMetrics.widthPixels / 4;
                imageView.getLayoutParams().height = displayMetrics.widthPixels / 4;
            }
        }
    }

}
