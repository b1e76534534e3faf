/*
 * Connects the account screen's layout to AccountActivityTV. The constructor finds each required
 * view by id, stores it in the activity's fields and attaches debounced click handlers for the
 * FAQ, language, terms and logout controls. The clickable views are also kept here so that unbind
 * can detach their listeners. unbind clears the activity's view fields and can succeed only once.
 * The language handlers update the radio buttons and pass the code to the presenter, the FAQ and
 * terms handlers open TermsActivityTV with an Item extra, and the logout handler asks for
 * confirmation.
 */
package tv.galvetia.android.modules.tv.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.galvetia.android.modules.tv.terms.TermsActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.account.AccountDialogListener;
import app.model.Item;
import app.util.AppUtils;

public class AccountActivityTV_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null here marks the bindings as already
   * released.
   */
  public AccountActivityTV target;

  /**
   * Views whose click listeners unbind removes.
   */
  public View faqsView;
  public View englishView;
  public View frenchView;
  public View termsView;
  public View logoutView;

  public AccountActivityTV_ViewBinding(AccountActivityTV target, View source) {
    this.target = target;

    // Each required lookup fails when the id is absent from source or has the wrong type, and the
    // quoted field name appears in the message.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.emailTV = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTV'", TextView.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.subscription_tv, "field 'statusTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.faqs_btn, "field 'faqsBtn' and method 'onFAQsClick'");
    // Only checks the view type; the button is not kept on the activity
    Utils.castView(view, R.id.faqs_btn, "field 'faqsBtn'", Button.class);
    faqsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The Item carries the title and page address to TermsActivityTV under the extra key
        // "intent_extra_item", so it goes into the bundle as a Serializable.
        Item item = new Item();
        item.title = target.getString(R.string.help_title);
        // The English page is chosen for every language except "fr". For "de", the first test
        // fails but "not fr" holds, so the English page opens.
        item.itemUrl = AppUtils.getSelectedLanguage().equals("en") || !AppUtils.getSelectedLanguage().equals("fr")
            ? "https://www.streaming-service.example/en/faq" : "https://www.streaming-service.example/fr/faq";
        Intent intent = TermsActivityTV.createIntent(target);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_extra_item", item);
        intent.putExtras(bundle);
        target.startActivity(intent);
      }
    });
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.subscription_next_tv, "field 'nextTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.english_rb, "field 'englishRb' and method 'onEnglishClick'");
    target.englishRb = Utils.castView(view, R.id.english_rb, "field 'englishRb'", RadioButton.class);
    englishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Clearing both buttons before checking English leaves only one checked; then "en" goes to
        // the presenter. clearRadioSelection needs the list built in initViews.
        target.clearRadioSelection();
        target.englishRb.setChecked(true);
        target.getPresenter().setLanguage("en");
      }
    });
    view = Utils.findRequiredView(source, R.id.french_rb, "field 'frenchRb' and method 'onFrenchClick'");
    target.frenchRb = Utils.castView(view, R.id.french_rb, "field 'frenchRb'", RadioButton.class);
    frenchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearRadioSelection();
        target.frenchRb.setChecked(true);
        target.getPresenter().setLanguage("fr");
      }
    });
    target.englishTv = Utils.findRequiredViewAsType(source, R.id.english_tv, "field 'englishTv'", TextView.class);
    target.frenchTv = Utils.findRequiredViewAsType(source, R.id.french_tv, "field 'frenchTv'", TextView.class);
    // The terms button is looked up only to attach a listener; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.terms_btn, "method 'onTermsClick'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        Item item = new Item();
        item.title = target.getString(R.string.terms_title);
        // Same language rule as the FAQ link: only "fr" selects the French terms page.
        item.itemUrl = AppUtils.getSelectedLanguage().equals("en") || !AppUtils.getSelectedLanguage().equals("fr")
            ? "https://www.streaming-service.example/en/terms-and-conditions"
            : "https://www.streaming-service.example/fr/termes-et-conditions";
        Intent intent = TermsActivityTV.createIntent(target);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_extra_item", item);
        intent.putExtras(bundle);
        target.startActivity(intent);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_session_btn, "method 'onLogoutClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The positive button reuses the title string as its label and hands the choice to
        // AccountDialogListener. The negative button has no listener and only dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(target);
        builder.setTitle(target.getString(R.string.account_logout_alert_title));
        builder.setMessage(target.getString(R.string.account_logout_alert_message_title));
        builder.setPositiveButton(target.getString(R.string.account_logout_alert_title), new AccountDialogListener(target));
        builder.setNegativeButton(R.string.account_logout_alert_cancel_title, null);
        builder.show();
      }
    });
  }

  @Override
  public void unbind() {
    AccountActivityTV target = this.target;
    // Reading the field and nulling it first makes a second unbind fail with IllegalStateException
    // instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.emailTV = null;
    target.loaderPb = null;
    target.statusTv = null;
    target.nextTv = null;
    target.englishRb = null;
    target.frenchRb = null;
    target.englishTv = null;
    target.frenchTv = null;

    // Removing the listeners stops these views from holding handlers that capture the activity
    // after unbind.
    faqsView.setOnClickListener(null);
    faqsView = null;
    englishView.setOnClickListener(null);
    englishView = null;
    frenchView.setOnClickListener(null);
    frenchView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
