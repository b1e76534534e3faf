/*
 * Binds Item objects to related-content rows that show a rounded thumbnail, a title, an HTML
 * description, a watch-progress bar and an optional more button. One view type is used, and clicks
 * on the row and on the more button go to the two ContentListener callbacks. The highlighted flag
 * recolours rows. A stored preference, read on every bind, decides whether the more button
 * appears. updateItems swaps the backing list and redraws all rows.
 */
package app.catalog.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import androidx.core.content.res.ResourcesCompat;


import app.model.Item;

import app.text.StrikeTagHandler;
import app.util.SessionUtils;


import java.util.List;

import tv.galvetia.android.telemuslim.R;

public class RelatedContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Item> items;
    /**
     * When true, every bound row gets a light gray background and an input-gray title.
     */
    public boolean highlighted;
    public ContentListener listener;

    public interface ContentListener {
        void onItemClick(Item item);

        void onMoreClick(Item item);
    }

    public RelatedContentAdapter(Context context, List<Item> items, boolean highlighted, ContentListener listener) {
        this.context = context;
        this.items = items;
        this.highlighted = highlighted;
        this.listener = listener;
    }

    /**
     * Shows newItems instead of the current list; the list itself is kept, not copied.
     */
    public void updateItems(List<Item> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_row_category_content_related, parent, false);

        return new RelatedContentHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = items.get(position);

        RelatedContentHolder itemHolder = (RelatedContentHolder) holder;

        // Colours are set only when highlighted is true; otherwise the row keeps whatever the
        // layout defines.
        if (highlighted) {
            itemHolder.root.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.app_gray_light, null));
            itemHolder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.app_input_gray, null));
        }

        itemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });

        // Thumbnail iv
        float radius = 12;

        // CenterCrop runs first, and then 12-pixel rounded corners are cut from the cropped
        // bitmap.
        MultiTransformation<Bitmap> roundImage = new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int)radius));

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.image_view_placeholder);

        Glide.with(context)
                .load(item.thumbnailUrl)
                .apply(RequestOptions.bitmapTransform(roundImage))
                .apply(requestOptions)
                .into(itemHolder.thumbnail);

        // The thumbnail view's background is set to white on every bind.
        itemHolder.thumbnail.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.app_white, null));

        // Title tv
        if (item.title != null) {
            // A null title or description becomes empty text, so a recycled row never keeps the
            // previous item's text.
            itemHolder.title.setText(item.title);
        } else {
            itemHolder.title.setText("");
        }

        // Description tv
        if (item.description != null) {
            // The description is parsed as HTML with no image getter. StrikeTagHandler receives
            // the tags Html does not handle itself.
            Spanned spanned = Html.fromHtml(item.description, null, new StrikeTagHandler());
            itemHolder.description.setText(spanned);
        } else {
            itemHolder.description.setText("");
        }

        if (item.progress != null && !item.progress.isEmpty()) {
            // Same rule as the TV cards: progress is decimal text for the watched offset, and the
            // bar shows only when 0 < offset < rawDuration. For example, 45 of 90 gives 50.
            long offset = Integer.parseInt(item.progress);
            long duration = item.rawDuration;

            if (offset > 0 && duration > 0 && offset < duration) {
                int percentProgress = (int)((((float) offset) / (float) duration) * 100f);

                itemHolder.progressBar.setProgress(percentProgress);
                itemHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                itemHolder.progressBar.setVisibility(View.GONE);
            }
        } else {
            itemHolder.progressBar.setVisibility(View.GONE);
        }

        // Only the exact string "true" shows the button; an unset preference yields the default ""
        // and hides it.
        String openDetailSharedPreference = SessionUtils.getPreferenceOrDefault(context, "open_detail_view", "");

        if (openDetailSharedPreference.equals("true")) {
            itemHolder.moreButton.setVisibility(View.VISIBLE);
        } else {
            itemHolder.moreButton.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden, but a GONE view receives no
        // touches.
        itemHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick(item);
            }
        });

        // The restricted overlay is hidden on every row.
        itemHolder.restrictedLayout.setVisibility(View.GONE);
    }

    public static class RelatedContentHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView title;
        public RelativeLayout restrictedLayout;
        public TextView description;
        public ProgressBar progressBar;
        public ImageButton moreButton;

        public RelatedContentHolder(View v) {
            super(v);
            root = v;

            thumbnail = v.findViewById(R.id.thumbnail_iv);
            title = v.findViewById(R.id.title_tv);
            restrictedLayout = v.findViewById(R.id.restricted_layout);
            progressBar = v.findViewById(R.id.video_progress_bar);
            description = v.findViewById(R.id.description_tv);
            moreButton = v.findViewById(R.id.more_ib);
        }
    }

}
