package app.search.ui;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.tv.search.SearchActivityTV;

import app.ui.fragment.ViewReadyFragment;

public class SearchLifecycleHandler extends ViewReadyFragment<SearchActivityTV> {
  @Override public void onCreate(Bundle savedInstanceState) {
    // Created only when absent, so callbacks already queued are kept.
    if (pendingCallbacks == null) pendingCallbacks = new ArrayList<>();

    i.a.b(this, savedInstanceState);
  }

  @Override public void onDestroy(Bundle outState) {
    i.a.d(this, outState);
  }
}
