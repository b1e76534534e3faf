/*
 * Shows a list of Items as rows, each with a rounded, center-cropped thumbnail and an upper-cased
 * title, and passes a tapped row's Item to the listener. There is only one view type, so
 * onCreateViewHolder always builds a CategoryViewHolder and onBindViewHolder can cast to it
 * without checking. updateItems swaps in a whole new list and rebinds every row.
 */
package app.catalog.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.model.Item;

import java.util.List;

import tv.galvetia.android.telemuslim.R;

public class CategoryRelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Item> items;
    public OnCategoryClickListener listener;

    public CategoryRelatedAdapter(Context context, List<Item> items,
                                  OnCategoryClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Shows newItems instead of the current list; the list itself is kept, not copied.
     */
    public void updateItems(List<Item> newItems) {
        this.items = newItems;
        // No diff is computed, so every visible row is rebound even if most of the Items are
        // unchanged.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Always type 0, which is what makes the unchecked cast in onBindViewHolder hold.
        return 0;
    }

    @Override
    public int getItemCount() {
        // items must not be null here or in onBindViewHolder; the constructor and updateItems
        // store whatever they are given.
        return items.size();
    }

    public interface OnCategoryClickListener {
        void onItemSelected(Item item);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView thumbnail;
        public TextView title;

        public CategoryViewHolder(View v) {
            super(v);
            this.itemView = v;
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_iv);
            title = (TextView) v.findViewById(R.id.title_tv);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view;

        view = inflater.inflate(R.layout.list_row_category_related, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured by the click listener below. Each bind replaces the listener, so a recycled row
        // never reports the Item it showed before.
        final Item item = items.get(position);

        CategoryViewHolder vh = (CategoryViewHolder) holder;

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(item);
            }
        });

        RoundedCorners requestOption = new RoundedCorners(10);
        CenterCrop centerCrop = new CenterCrop();
        // Transformations run in order: the bitmap is first cropped to fill the view, then rounded
        // with a 10-pixel radius, so the corners fall on the cropped edges.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(centerCrop, requestOption);

        RequestOptions options = RequestOptions.bitmapTransform(multi);
        RequestOptions placeholderImage = new RequestOptions().placeholder(R.drawable.image_view_placeholder_landscape);

        Glide.with(context)
                .load(item.thumbnailUrl)
                .apply(options)
                .apply(placeholderImage)
                .into(vh.thumbnail);

        // A null title clears the text explicitly; otherwise a recycled holder would keep the
        // previous row's title.
        if (item.title != null) {
            vh.title.setText(item.title.toUpperCase());
        } else {
            vh.title.setText("");
        }

    }
}
