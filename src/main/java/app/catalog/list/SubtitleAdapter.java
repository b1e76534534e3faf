/*
 * Shows subtitle languages as rows and tracks which one is selected. onCreateViewHolder inflates
 * each row into a SubtitleViewHolder. onBindViewHolder colors the title green when the item's
 * selected flag is set and white otherwise. A row click clears the flag on every item in the
 * shared list, sets it on the clicked item and redraws all rows, so afterwards exactly the clicked
 * row shows as selected.
 */
package app.catalog.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.Subtitle;
import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;
import tv.galvetia.android.telemuslim.R;

public class SubtitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Held by reference, so the selected flags written on click are visible to whoever passed the
     * list in.
     */
    public List<Subtitle> subtitles;

    public SubtitleListener listener;

    public interface SubtitleListener {

    }

    public SubtitleAdapter(Context context, List<Subtitle> subtitles, SubtitleListener listener) {
        this.context = context;
        this.subtitles = subtitles;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type, so every position shares one layout and holder class.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHold = null;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = inflater.inflate(R.layout.list_row_subtitle, parent, false);
        viewHold = new SubtitleViewHolder(view);

        return viewHold;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position indexes straight into the list, so the list must not change size without a
        // matching notify call.
        final Subtitle subtitle = subtitles.get(position);
        SubtitleViewHolder row = (SubtitleViewHolder) holder;

        if (subtitle.selected) {
            row.titleView.setTextColor(ContextCompat.getColor(context, R.color.app_gradient_green));
        } else {
            row.titleView.setTextColor(ContextCompat.getColor(context, R.color.app_white));
        }

        row.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected returns early and skips the redraw.
                if (subtitle.selected)
                    return;

                // Clearing every flag first means an earlier selection anywhere in the list is
                // dropped, not only one on a visible row.
                for (Subtitle sel : subtitles) {
                    sel.selected = false;
                }

                subtitle.selected = true;
                // A full redraw is used because the row of the previously selected item is not
                // tracked.
                notifyDataSetChanged();

                if (((VideoPlayerActivity) listener) == null) throw null;
            }
        });

        // A null language is shown as empty text, so a recycled row never keeps the previous
        // item's title.
        row.titleView.setText(subtitle.language != null ? subtitle.language : "");

    }



    @Override
    public int getItemCount() {
        return subtitles.size();
    }

    public static class SubtitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public View rowView;

        public SubtitleViewHolder(View view) {
            super(view);

            rowView = view;
            // The title view is looked up once per holder, not on every bind.
            titleView = (TextView) view.findViewById(R.id.title_tv);
        }
    }
}
