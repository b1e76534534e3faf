/*
 * Connects LanguageActivity's fields to views in the inflated layout and wires the apply button.
 * The constructor looks up the toolbar, title and list views, failing if any is absent. The apply
 * handler picks a row from target.languages, stores its code as the selected_language preference,
 * sets that locale on the view's resources and hands a LanguageRestarter to the presenter. unbind
 * clears the same references and the click listener, and may run only once.
 */
package tv.galvetia.android.modules.mobile.language;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.Locale;

import tv.galvetia.android.telemuslim.R;

import app.util.AppUtils;
import app.util.SessionUtils;
import app.model.FilterItem;
import app.language.LanguageRestarter;
import app.language.LanguageController;

public class LanguageActivity_ViewBinding implements Unbinder {
  public LanguageActivity target;

  public View applyButton;

  public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.filters_recycler_view, "field 'recyclerView'", RecyclerView.class);
    applyButton = Utils.findRequiredView(source, R.id.apply_btn, "method 'onApplyClick'");
    applyButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Fallback holding the current language code, so tapping apply with no row selected writes
        // back the language already in use.
        FilterItem toApply = new FilterItem("", "", "", AppUtils.getSelectedLanguage(), false, false, false);
        // There is no break, so if several rows are selected the last one wins. If none is
        // selected, toApply stays the freshly built item, which holds the current language.
        for (FilterItem item : target.languages) {
          if (item.selected) {
            toApply = item;
          }
        }
        LanguageController presenter = target.createPresenter();
        String language = toApply.value;
        // With no view attached to the presenter, the tap changes nothing: no preference, locale
        // or restart.
        if (presenter.getView() != null) {
          // persist the choice and switch the app locale
          SessionUtils.setPreference(presenter.getView(), "selected_language", language);
          Configuration configuration = presenter.getView().getResources().getConfiguration();
          // Builds the locale from the row's code, e.g. "fr" becomes new Locale("fr"), and applies
          // it to this view's Resources.
          configuration.locale = new Locale(language);
          presenter.getView().getResources().updateConfiguration(configuration, presenter.getView().getResources().getDisplayMetrics());
          // Runs after the preference and configuration are updated, so the restarter is queued
          // only once the new language is in place.
          presenter.whenReady(new LanguageRestarter(presenter));
        }
      }
    });
  }

  @Override
  public void unbind() {
    LanguageActivity target = this.target;
    // A second unbind call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.recyclerView = null;

    // Removing the listener drops its reference to the activity held through the anonymous class.
    applyButton.setOnClickListener(null);
    applyButton = null;
  }
}
