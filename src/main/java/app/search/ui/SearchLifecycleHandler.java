/*
 * Fragment bound to the search activity whose whenReady receives the search result callbacks; it
 * makes the pending-callback list if absent and saves and restores its fields with Icepick.
 */
package app.search.ui;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.tv.search.SearchActivityTV;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class SearchLifecycleHandler extends ViewReadyFragment<SearchActivityTV> {
  @Override public void onCreate(Bundle savedInstanceState) {
    if (pendingCallbacks == null) pendingCallbacks = new ArrayList<>();

    Icepick.restoreInstanceState(this, savedInstanceState);
  }

  @Override public void onSave(Bundle outState) {
    Icepick.saveInstanceState(this, outState);
  }
}
