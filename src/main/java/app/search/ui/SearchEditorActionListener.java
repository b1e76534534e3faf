/*
 * Starts a search with the field's text when the keyboard's search action is pressed, then hides
 * the keyboard.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import tv.galvetia.android.modules.tv.search.SearchActivityTV;

public class SearchEditorActionListener implements TextView.OnEditorActionListener{
  public final SearchActivityTV activity;

  public SearchEditorActionListener(SearchActivityTV activity) {
    this.activity = activity;
  }

  @Override public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      SearchActivityTV.startSearch(activity, exampleView.getText().toString());
      activity.hideKeyboard();
      return true;
    }
    // Other actions return false so the text view's default handling still runs.
    return false;
  }
}
