/*
 * Wires the TV player screen's views from the inflated layout into the fields of PlayerActivityTV,
 * and fails the binding if any required id is absent. The audio button's click handler fills the
 * shared options panel with the current item's audio tracks. It capitalises each language name and
 * marks the track in use. It then moves remote focus from the player controls to the options list.
 * unbind clears the activity fields and detaches both button listeners, and it can run only once.
 */
package tv.galvetia.android.modules.tv.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

import tv.galvetia.android.telemuslim.R;

import app.catalog.list.OptionsAdapter;
import app.util.AppUtils;
import app.model.Item;

public class PlayerActivityTV_ViewBinding implements Unbinder {
  public PlayerActivityTV target;

  /**
   * The raw button views are kept here only so that unbind can remove their click listeners after
   * the activity fields are cleared.
   */
  public View subtitlesButton;
  public View audioButton;

  public PlayerActivityTV_ViewBinding(final PlayerActivityTV target, View source) {
    this.target = target;

    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
    target.defaultTimeBar = Utils.findRequiredViewAsType(source, R.id.exo_progress, "field 'defaultTimeBar'", DefaultTimeBar.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.playerControlsProgramTitleTv =
        Utils.findRequiredViewAsType(source, R.id.player_controls_program_title_tv, "field 'playerControlsProgramTitleTv'",
            TextView.class);
    // looked up only so that a missing view fails the binding
    RelativeLayout timeBarLayout = Utils.findRequiredViewAsType(source, R.id.timebar_layout, "field 'timeBarLayout'", RelativeLayout.class);
    // Like the time bar layout, this serves only as a presence check, and the local is not read
    // afterwards.
    RelativeLayout playerBtnsLayout = Utils.findRequiredViewAsType(source, R.id.player_btns_layout, "field 'playerBtnsLayout'", RelativeLayout.class);
    target.optionsLayout = Utils.findRequiredViewAsType(source, R.id.options_layout, "field 'optionsLayout'", RelativeLayout.class);
    target.optionsTv = Utils.findRequiredViewAsType(source, R.id.options_tv, "field 'optionsTv'", TextView.class);
    target.optionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.options_recycler_view, "field 'optionsRecyclerView'", RecyclerView.class);
    View view;
    // The view is fetched and cast in two steps because the uncast view is also kept for the
    // listener. The description names both the field and the handler, so a lookup error identifies
    // both.
    view = Utils.findRequiredView(source, R.id.audio_ib, "field 'audioIb' and method 'onAudioClick'");
    target.audioIb = Utils.castView(view, R.id.audio_ib, "field 'audioIb'", ImageButton.class);
    audioButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // With no item loaded the click does nothing and the options panel keeps its previous
        // visibility.
        if (target.currentItem != null) {
          target.optionsLayout.setVisibility(View.VISIBLE);
          target.optionsTv.setText(R.string.audio_title);
          // list the available audio tracks, marking the one in use
          ArrayList<Item> tracks = new ArrayList<>();
          for (Item track : target.currentItem.multilanguageItemList) {
            String name = AppUtils.getLanguageName(target, track.language);
            // This guard is needed because substring(0, 1) would throw on an empty name. A name
            // such as "english" becomes "English".
            if (name.length() > 0) {
              name = name.substring(0, 1).toUpperCase() + name.substring(1);
            }
            track.title = name;
            // Exactly the track whose language equals the current item's language is flagged.
            // equals is called on currentItem.language, so that value must be non-null.
            track.selected = target.currentItem.language.equals(track.language);
            tracks.add(track);
          }
          // Blocking descendant focus keeps D-pad input out of the player controls. A negative
          // show timeout makes PlayerView keep the controller visible instead of hiding it
          // automatically.
          target.playerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
          target.playerView.setControllerShowTimeoutMs(-1);
          // The adapter now holds the same Item objects as multilanguageItemList, edited in place above.
          OptionsAdapter optionsAdapter = target.optionsAdapter;
          optionsAdapter.items = tracks;
          optionsAdapter.notifyDataSetChanged();
          // The list returns to its first entry and takes focus, so the remote starts at the top
          // of the freshly loaded tracks.
          target.optionsRecyclerView.scrollToPosition(0);
          target.optionsRecyclerView.requestFocus();
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitles_ib, "field 'subtitlesIb' and method 'onSubtitlesClick'");
    target.subtitlesIb = Utils.castView(view, R.id.subtitles_ib, "field 'subtitlesIb'", ImageButton.class);
    subtitlesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        Item currentItem = target.currentItem;
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before the field is nulled so the activity's views can still be
    // cleared. A null target means unbind already ran, and a second call throws.
    PlayerActivityTV target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.defaultTimeBar = null;
    target.loaderPb = null;
    target.playerControlsProgramTitleTv = null;
    target.optionsLayout = null;
    target.optionsTv = null;
    target.optionsRecyclerView = null;
    target.audioIb = null;
    target.subtitlesIb = null;

    // Listeners are detached so the buttons no longer hold references back to the activity.
    subtitlesButton.setOnClickListener(null);
    subtitlesButton = null;
    audioButton.setOnClickListener(null);
    audioButton = null;
  }
}
