/*
 * A LinearLayout that fills its child RecyclerView with one fixed-size text tile per FilterItem,
 * labelled by the item's effect title. The tile at the selected index gets the accent colour and
 * the others dark gray. A tap moves the selection, redraws all tiles and passes the tapped item to
 * the transfer callback. setItemList needs the layout's children in place, since it looks up
 * R.id.animations_recycler.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.video.music.maker.slide.show.sgpixel.R;

/**
 * The animations panel inflated from the ViewStub R.id.animations: a horizontal list of the
 * effects; tapping one marks it and hands it to the transfer callback.
 */
public class MVMasterAnimationLayout extends LinearLayout {

    public interface TransferCallback {
        void onFilterSelected(FilterItem item);
    }

    /**
     * Set by setItemList; the adapter reads it for both count and binding.
     */
    private List<FilterItem> items;
    private TransferCallback callback;
    /**
     * Index of the highlighted tile; it starts at 0, so the first item shows as chosen before any
     * tap.
     */
    private int selected;

    public MVMasterAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemList(List<FilterItem> list) {
        items = list;
        RecyclerView recycler = findViewById(R.id.animations_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new ItemAdapter());
    }

    public void setTransferCallback(TransferCallback callback) {
        this.callback = callback;
    }

    /**
     * Only makes the panel visible; it does not load items.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            float density = getResources().getDisplayMetrics().density;
            TextView label = new TextView(getContext());
            // Tiles are 72 x 48 dp with 4 dp side margins, scaled by screen density.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (72 * density), (int) (48 * density));
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            label.setLayoutParams(params);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            return new RecyclerView.ViewHolder(label) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TextView label = (TextView) holder.itemView;
            label.setText(items.get(position).effect.title);
            label.setBackgroundColor(position == selected ? getResources().getColor(R.color.colorAccent) : Color.DKGRAY);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before the refresh so the rebinding draws the new
                    // highlight.
                    selected = position;
                    notifyDataSetChanged();
                    callback.onFilterSelected(items.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
