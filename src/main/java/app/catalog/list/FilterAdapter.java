/*
 * Shows a list of FilterItem rows, where items marked header are section titles and the rest are
 * tappable filters with a check icon and an optional divider. getItemViewType picks header (0) or
 * filter (1), onCreateViewHolder inflates the matching layout, and onBindViewHolder sets text and
 * icons from each item's fields. Selection state lives in the FilterItem objects themselves, so a
 * click changes the shared list and then rebinds every row.
 */
package app.catalog.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FilterItem;

import java.util.List;

import tv.galvetia.android.telemuslim.R;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<FilterItem> items;
    /**
     * When true, each filter toggles on its own. When false, a click first clears every item in
     * the list, headers included.
     */
    public boolean singleSelect;

    @Override
    public int getItemViewType(int position) {
        FilterItem item = items.get(position);

        if (item.header) {
            return 0;
        } else {
            return 1;
        }
    }

    public FilterAdapter(Context context, List<FilterItem> items, boolean singleSelect) {
        this.context = context;
        this.items = items;
        this.singleSelect = singleSelect;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;

        // Any view type other than 0 becomes a filter row.
        if (viewType == 0) {
            v = inflater.inflate(R.layout.list_item_filter_header, parent, false);
            return new HeaderHolder(v);
        } else {
            v = inflater.inflate(R.layout.list_item_filter, parent, false);
            return new FilterHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FilterItem item = items.get(position);

        if (holder.getItemViewType() == 0) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.title.setText(item.title);
        } else {
            final FilterHolder filterHolder = (FilterHolder) holder;
            filterHolder.title.setText(item.title);

            // Visibility is set in both branches because a recycled row may still show the
            // previous item's check icon or divider.
            if (item.selected) {
                filterHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                filterHolder.checkIcon.setVisibility(View.GONE);
            }

            if (item.showDivider) {
                filterHolder.divider.setVisibility(View.VISIBLE);
            } else {
                filterHolder.divider.setVisibility(View.GONE);
            }

            filterHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In this mode several filters can be checked at once, and a click flips only
                    // this item.
                    if (singleSelect) {
                        if (!item.selected) {
                            item.selected = true;
                            filterHolder.checkIcon.setVisibility(View.VISIBLE);
                        } else {
                            item.selected = false;
                            filterHolder.checkIcon.setVisibility(View.GONE);
                        }
                    } else {
                        // Clearing every item first means the test below always sees false, so in
                        // this mode a click always leaves this item as the only selected one.
                        for (FilterItem f : items) {
                            f.selected = false;
                        }

                        if (!item.selected) {
                            item.selected = true;
                            filterHolder.checkIcon.setVisibility(View.VISIBLE);
                        } else {
                            item.selected = false;
                            filterHolder.checkIcon.setVisibility(View.GONE);
                        }
                    }

                    // Rebinds all rows so that check icons cleared by the loop disappear from the
                    // other visible rows.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title_tv);
        }
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView title;
        public ImageView checkIcon;
        public View divider;

        public FilterHolder(View v) {
            super(v);
            root = v;

            RelativeLayout listItemLayout = v.findViewById(R.id.list_item_filter_layout);
            title = v.findViewById(R.id.title_tv);
            checkIcon = v.findViewById(R.id.check_filter_iv);
            divider = v.findViewById(R.id.line_view);
        }
    }
}
