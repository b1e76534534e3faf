/*
 * Handles the keyboard's search action on the query field: the field's current text goes to
 * SearchActivity.applyQuery, and then the keyboard is hidden.
 */
package app.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import tv.galvetia.android.modules.mobile.search.SearchActivity;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning true here consumes the search action. Every other action returns false, so the
        // view's default handling still runs for it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SearchActivity.applyQuery(this.activity, view.getText().toString());
            activity.hideKeyboard();
            return true;
        }

        return false;
    }
}
