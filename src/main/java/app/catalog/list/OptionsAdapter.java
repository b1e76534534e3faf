/*
 * Lists player options as rows, marks the selected Item with an icon, and turns a tap into a
 * single selection. The click handler reaches the player screen by casting the listener to
 * PlayerActivityTV, so the OptionsHost passed in must be that activity. When the options panel
 * title equals the audio title string, choosing a new row restarts playback from the start with
 * that item's video URL and language.
 */
package app.catalog.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Item;

import java.util.List;

import tv.galvetia.android.modules.tv.player.PlayerActivityTV;
import tv.galvetia.android.telemuslim.R;

public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Item> items;
    public OptionsHost listener;

    /**
     * Empty marker type; the click handler relies only on the object being a PlayerActivityTV.
     */
    public interface OptionsHost {

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public OptionsAdapter(Context context, List<Item> items, OptionsHost listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_options_item_tv, parent, false);

        return new OptionHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = items.get(position);

        OptionHolder optionHolder = (OptionHolder) holder;

        optionHolder.title.setText(item.title);
        // INVISIBLE, unlike GONE, keeps the icon's space reserved in the row.
        optionHolder.icon.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

        optionHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the option that is already selected only closes the panel.
                if (item.selected) {
                    ((PlayerActivityTV)listener).hideOptions();
                } else {
                    // Clearing every item before setting this one leaves exactly one option
                    // selected; the rebind then moves the check icon.
                    for (Item i : items) {
                        i.selected = false;
                    }
                    item.selected = true;
                    notifyDataSetChanged();
                    ((PlayerActivityTV)listener).hideOptions();

                    PlayerActivityTV playerActivityTV = (PlayerActivityTV)listener;
                    String genericAudioOption = playerActivityTV.getString(R.string.audio_title);

                    // The panel title text decides whether this is the audio list; for any other
                    // list only the selection changes.
                    if (playerActivityTV.optionsTv.getText().toString().equals(genericAudioOption)) {
                        // The player is stopped before the source is swapped, the position is
                        // reset to 0 and the player is prepared again, so the new stream starts
                        // from the beginning.
                        playerActivityTV.getPlayer().stop();
                        playerActivityTV.currentItem.videoUrl = item.videoUrl;
                        playerActivityTV.currentItem.language = item.language;
                        playerActivityTV.playbackPosition = 0L;
                        playerActivityTV.preparePlayer();
                    }
                }
            }
        });
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView title;
        public ImageView icon;

        public OptionHolder(View v) {
            super(v);

            root = v;

            title = v.findViewById(R.id.option_tv);
            icon = v.findViewById(R.id.option_iv);
        }
    }

}
