package app.ui.action;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.galvetia.android.telemuslim.R;

import app.model.Item;

/**
 * Bottom sheet of actions for one Item. A click forwards the clicked cell's String tag and the
 * item to the listener.
 */
public class ItemActionSheet extends f.c.a.d.o.c_2 implements View.OnClickListener {

    public static final String TAG = ItemActionSheet.class.getName();
    public ItemActionListener listener;
    public Item item;

    @Override
    public void C(Context context) {
        super.C(context);
        // The listener is mandatory. If g() does not implement ItemActionListener, this throws
        // immediately.
        if (g() instanceof ItemActionListener) {
            listener = (ItemActionListener) g();
        } else {
            throw new IllegalStateException("Activity must implement Callback interface");
        }
        // When g is null, item stays null and onClick ignores every cell.
        if (g != null) {
            item = Item.fromJson(g.getString("item"));
        }
    }

    @Override
    public void H() {
        // base detach handling: flag the call and mark the dialog as dismissed
        E = true;
        if (!g0 && !f0) {
            f0 = true;
        }
        // Cleared so nothing is forwarded to it after this point.
        listener = null;
    }

    @Override
    public void P(View view, Bundle savedInstanceState) {
        LinearLayout playLayout = view.findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);

        LinearLayout favsLayout = view.findViewById(R.id.favs_layout);
        // The favourites row is hidden, yet its label, icon and click listener are still set
        // below.
        favsLayout.setVisibility(View.GONE);
        ImageView favIcon = view.findViewById(R.id.favs_iv);
        TextView favsTitle = view.findViewById(R.id.favs_tv);

        if (!item.isFavourite) {
            favsTitle.setText(v(R.string.detail_add_fav_title));
            favIcon.setImageResource(R.drawable.ico_favs_default);
        } else {
            favsTitle.setText(v(R.string.detail_delete_fav_title));
            favIcon.setImageResource(R.drawable.ico_favs_selected);
        }
        view.findViewById(R.id.favs_layout).setOnClickListener(this);

        LinearLayout offlineLayout = view.findViewById(R.id.download_layout);
        offlineLayout.setVisibility(View.GONE);

        view.findViewById(R.id.share_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every view given this listener must be a LinearLayout. A cell without a String tag is
        // ignored.
        LinearLayout cell = (LinearLayout) view;
        Object tag = cell.getTag();
        if (tag instanceof String) {
            String tagString = (String) tag;
            if (item != null) {
                listener.onItemAction(tagString, item);
                Dialog dialog = d0;
                if (dialog instanceof f.c.a.d.o.b) {
                    f.c.a.d.o.b bottomSheet = (f.c.a.d.o.b) dialog;
                    if (bottomSheet.d_4 == null) {
                        bottomSheet.d();
                    }
                    boolean result = bottomSheet.d_4.s;
                }
                d0(false, false);
            }
        }
    }

    public interface ItemActionListener {
        void onItemAction(String tag, Item item);
    }

    public static ItemActionSheet newInstance(Item item) {
        ItemActionSheet actionSheet = new ItemActionSheet();
        Bundle bundle = new Bundle();
        // A null item is replaced with an empty Item, so the "item" argument is always present.
        if (item == null) {
            item = new Item();
        }
        bundle.putString("item", item.toJson());
        actionSheet.Y(bundle);
        return actionSheet;
    }

    @Override
    public View E(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
    }
}
