/*
 * Bottom-sheet menu of actions for one Item. newInstance stores the item as JSON in the fragment
 * arguments, and onAttach parses it back and takes the host activity as ItemActionListener.
 * onViewCreated registers the sheet as click listener on the play, favourites and share cells. A
 * click forwards the cell's String tag with the item to the listener and dismisses the sheet.
 */
package app.ui.action;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import tv.galvetia.android.telemuslim.R;

import app.model.Item;

public class ItemActionSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = ItemActionSheet.class.getName();
    public ItemActionListener listener;
    public Item item;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is mandatory. If getActivity() does not implement ItemActionListener, this
        // throws immediately.
        if (getActivity() instanceof ItemActionListener) {
            listener = (ItemActionListener) getActivity();
        } else {
            throw new IllegalStateException("Activity must implement Callback interface");
        }
        // Without arguments, item stays null and onClick ignores every cell.
        if (getArguments() != null) {
            // Arguments persist across fragment recreation, so re-parsing here restores item after
            // the sheet is rebuilt.
            item = Item.fromJson(getArguments().getString("item"));
        }
    }

    @Override
    public void onDetach() {
        // base detach handling: marks the dialog as dismissed
        super.onDetach();
        // Cleared so the sheet keeps no reference to a detached activity.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout playLayout = view.findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);

        LinearLayout favsLayout = view.findViewById(R.id.favs_layout);
        favsLayout.setVisibility(View.GONE);
        ImageView favIcon = view.findViewById(R.id.favs_iv);
        TextView favsTitle = view.findViewById(R.id.favs_tv);

        // Relies on item having been set in onAttach. Not a favourite shows the add text with the
        // default icon; a favourite shows the delete text with the selected icon.
        if (!item.isFavourite) {
            favsTitle.setText(getString(R.string.detail_add_fav_title));
            favIcon.setImageResource(R.drawable.ico_favs_default);
        } else {
            favsTitle.setText(getString(R.string.detail_delete_fav_title));
            favIcon.setImageResource(R.drawable.ico_favs_selected);
        }
        view.findViewById(R.id.favs_layout).setOnClickListener(this);

        LinearLayout offlineLayout = view.findViewById(R.id.download_layout);
        offlineLayout.setVisibility(View.GONE);

        view.findViewById(R.id.share_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LinearLayout cell = (LinearLayout) view;
        // The action name comes from the clicked cell's view tag; cells without a String tag do
        // nothing.
        Object tag = cell.getTag();
        if (tag instanceof String) {
            String tagString = (String) tag;
            if (item != null) {
                listener.onItemAction(tagString, item);
                // Dismissed only after an action is forwarded, so a click while item is null
                // leaves the sheet open.
                dismiss();
            }
        }
    }

    public interface ItemActionListener {
        void onItemAction(String tag, Item item);
    }

    public static ItemActionSheet newInstance(Item item) {
        ItemActionSheet actionSheet = new ItemActionSheet();
        Bundle bundle = new Bundle();
        // A null item becomes an empty Item, so a sheet built here always carries JSON for
        // onAttach to parse.
        if (item == null) {
            item = new Item();
        }
        bundle.putString("item", item.toJson());
        actionSheet.setArguments(bundle);
        return actionSheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached; the container supplies only layout parameters.
        return inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
    }
}
