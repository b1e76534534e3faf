/*
 * Binds a list of Item objects to TV rows in one of two modes. NORMAL shows content cards, plus a
 * bare pagination row for PAGINATION items, while SERIES shows every item as a series card.
 * getItemViewType maps each position to type 0, 1 or 2, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder fills cards with a rounded Glide thumbnail, a
 * title, a watch-progress bar and focus behaviour. A click reports the item and the whole list to
 * TvContentListener and records selectedPosition, focus reports item.index, and pagination rows
 * get no data or listeners.
 */
package app.catalog.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import timber.log.Timber;

import app.model.ElementType;
import app.model.Item;


import java.util.List;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Item> items;
    public boolean active;
    /**
     * Index of the last clicked card, taken from the position that card had when its click
     * listener was set; starts at 0.
     */
    public int selectedPosition;
    public TvContentListener listener;
    public ContentMode mode;
    /**
     * Holder last bound at position 0 as a content card; each rebind of position 0 as type 0
     * replaces it, and other positions never touch it.
     */
    public TvContentHolder filterAdapter;

    public enum ContentMode {
        NORMAL, SERIES;
    }

    /**
     * Bold font loaded once per adapter instance through the application instance rather than the
     * passed context; the asset path comes from a string resource, and every card title uses it.
     */
    public Typeface typeface = Typeface.createFromAsset(
            MCNCApp.instance.getAssets(), MCNCApp.instance.getString(R.string.basecoat_bold)
    );

    /**
     * Implemented by the hosting screen; onItemSelected also receives the full backing list, not
     * just the chosen item.
     */
    public interface TvContentListener {
        void onItemSelected(Item item, List<Item> items);
        void onItemFocused(String itemPosition);
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);

        // Pagination is recognised only in NORMAL mode, so in SERIES mode a PAGINATION item still
        // gets a series card (type 1). The null check sends items without an element type down the
        // normal path.
        if (mode == ContentMode.NORMAL && (item.elementType != null && item.elementType.equals(ElementType.PAGINATION))) {
            return 2;
        }

        // Example: an ordinary item gives 0 in NORMAL mode, and in SERIES mode every item gives 1.
        return mode == ContentMode.NORMAL ? 0 : 1;
    }

    public ContentAdapter(Context context, List<Item> items, ContentMode mode, TvContentListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.active = true;
        this.selectedPosition = 0;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type is paired with one layout and holder class; the casts in onBindViewHolder
        // rely on this pairing matching getItemViewType.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;

        if (viewType == 0) {
            v = inflater.inflate(R.layout.list_row_category_content_related_tv, parent, false);
            return new TvContentHolder(v);
        } else if (viewType == 1) {
            v = inflater.inflate(R.layout.list_row_series_related_tv, parent, false);
            return new SeriesHolder(v);
        } else if (viewType == 2) {
            v = inflater.inflate(R.layout.list_row_pagination_tv, parent, false);
            return new PaginationHolder(v);
        }

        // Any view type other than 0, 1 or 2 falls back to a content card.
        v = inflater.inflate(R.layout.list_row_category_content_related_tv, parent, false);
        return new TvContentHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Item item = items.get(position);

        View focusRoot = null;
        View.OnFocusChangeListener focusChangeListener = null;

        // Dispatch uses the holder's recorded view type, the same value onCreateViewHolder
        // received, so the cast matches the inflated holder class.
        if (holder.getItemViewType() == 0) {
            final TvContentHolder tvContentHolder = (TvContentHolder) holder;

            if (position == 0) {
                filterAdapter = tvContentHolder;
            }

            // item and position are captured at bind time, so selectedPosition receives the
            // position this row had when it was last bound.
            tvContentHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(item, items);
                    selectedPosition = position;
                    Timber.d("onClick line 196");
                }
            });

            // Thumbnail iv
            float radius = 8;

            // CenterCrop runs before RoundedCorners, so the 8-pixel corners are cut from the
            // bitmap already cropped to fill the view.
            MultiTransformation<Bitmap> roundImage = new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) radius));

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.image_view_placeholder_tv);

            // The bitmap transform and the placeholder are merged into one request, and the
            // placeholder shows until the thumbnail URL has loaded.
            Glide.with(context)
                    .load(item.thumbnailUrl)
                    .apply(RequestOptions.bitmapTransform(roundImage))
                    .apply(requestOptions)
                    .into(tvContentHolder.thumbnail);

            // Title tv
            tvContentHolder.title.setText(item.title);

            tvContentHolder.title.setTypeface(typeface);

            // Progress bar
            if (item.progress != null && !item.progress.isEmpty()) {
                // progress must be decimal text for the watched offset, because Integer.parseInt
                // throws NumberFormatException otherwise. The bar appears only when 0 < offset <
                // rawDuration.
                long offset = Integer.parseInt(item.progress);
                long duration = item.rawDuration;

                if (offset > 0 && duration > 0 && offset < duration) {
                    // Float division avoids integer truncation before scaling. Example: offset 30
                    // and duration 120 give 0.25 * 100 = 25, and since the cast drops fractions,
                    // 119 of 120 shows 99.
                    int percentProgress = (int)((((float) offset) / (float) duration) * 100f);

                    tvContentHolder.progressBar.setProgress(percentProgress);
                    tvContentHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    // Zero or negative offsets, and offsets at or past the duration, hide the bar.
                    // Every branch sets visibility because holders are recycled.
                    tvContentHolder.progressBar.setVisibility(View.GONE);
                }
            } else {
                tvContentHolder.progressBar.setVisibility(View.GONE);
            }


            // The focus listener is attached after the if/else, and pagination rows leave these
            // null, so they get none.
            focusRoot = tvContentHolder.root;
            focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        tvContentHolder.focusedView.setVisibility(View.VISIBLE);
                        tvContentHolder.root.requestFocus();

                        // On focus the overlay shows, the card scales up with scale_in_tv and the
                        // host receives the item's index. Fill-after keeps the scaled size once
                        // the animation ends.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);

                        tvContentHolder.root.startAnimation(animation);
                        animation.setFillAfter(true);

                        listener.onItemFocused(item.index);
                    } else {
                        // Losing focus hides the overlay and plays scale_out_tv, which brings the
                        // card back from its enlarged size.
                        tvContentHolder.focusedView.setVisibility(View.GONE);

                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);

                        tvContentHolder.root.startAnimation(animation);
                        animation.setFillAfter(true);
                    }
                }
            };
        } else if (holder.getItemViewType() == 1) {
            // Series cards repeat the content-card binding (click, thumbnail, title font, progress
            // and focus) against SeriesHolder, so a change to one branch usually needs the same
            // change in the other.
            final SeriesHolder seriesHolder = (SeriesHolder) holder;

            seriesHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(item, items);
                    selectedPosition = position;
                    Timber.d("onClick line 274");
                }
            });

            // Thumbnail iv
            float radius = 8;

            MultiTransformation<Bitmap> roundImage = new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) radius));

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.image_view_placeholder_tv);

            Glide.with(context)
                    .load(item.thumbnailUrl)
                    .apply(RequestOptions.bitmapTransform(roundImage))
                    .apply(requestOptions)
                    .into(seriesHolder.thumbnail);

            seriesHolder.title.setText(item.title);

            seriesHolder.title.setTypeface(typeface);

            // Progress bar
            if (item.progress != null && !item.progress.isEmpty()) {
                // Same progress rule as content cards: decimal offset text, with the bar shown
                // only when 0 < offset < rawDuration.
                long offset = Integer.parseInt(item.progress);
                long duration = item.rawDuration;

                if (offset > 0 && duration > 0 && offset < duration) {
                    int percentProgress = (int)((((float) offset) / (float) duration) * 100f);

                    seriesHolder.progressBar.setProgress(percentProgress);
                    seriesHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    seriesHolder.progressBar.setVisibility(View.GONE);
                }
            } else {
                seriesHolder.progressBar.setVisibility(View.GONE);
            }


            focusRoot = seriesHolder.root;
            focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        seriesHolder.focusedView.setVisibility(View.VISIBLE);
                        seriesHolder.root.requestFocus();

                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);

                        seriesHolder.root.startAnimation(animation);
                        animation.setFillAfter(true);

                        listener.onItemFocused(item.index);
                    } else {
                        seriesHolder.focusedView.setVisibility(View.GONE);

                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);

                        seriesHolder.root.startAnimation(animation);
                        animation.setFillAfter(true);
                    }
                }
            };
        }

        // focusRoot is non-null exactly when a listener was built, which happens only for types 0
        // and 1.
        if (focusChangeListener != null) {
            focusRoot.setOnFocusChangeListener(focusChangeListener);
        }
    }

    /**
     * Child views of a content card are looked up once per inflated row; SeriesHolder reads the
     * same ids from the series layout.
     */
    public static class TvContentHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView title;
        public View focusedView;
        public ProgressBar progressBar;

        public TvContentHolder(View v) {
            super(v);

            root = v;
            thumbnail = v.findViewById(R.id.thumbnail_iv);
            title = v.findViewById(R.id.title_tv);
            focusedView = v.findViewById(R.id.focused_view);
            progressBar = v.findViewById(R.id.video_progress_bar);
        }
    }

    public static class SeriesHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView title;
        public View focusedView;
        public ProgressBar progressBar;

        public SeriesHolder(View v) {
            super(v);

            root = v;
            thumbnail = v.findViewById(R.id.thumbnail_iv);
            title = v.findViewById(R.id.title_tv);
            focusedView = v.findViewById(R.id.focused_view);
            progressBar = v.findViewById(R.id.video_progress_bar);
        }
    }

    /**
     * Holds a pagination row with no child references; onBindViewHolder sets nothing on it.
     */
    public static class PaginationHolder extends RecyclerView.ViewHolder {
        public PaginationHolder(View v) {
            super(v);
        }
    }

}
