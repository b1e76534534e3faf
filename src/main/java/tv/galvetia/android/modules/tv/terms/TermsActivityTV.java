/*
 * TV screen that shows a terms page. It reads an Item passed under the "intent_extra_item" extra
 * and puts its title in the header. It then loads the item's itemUrl into a WebView with
 * JavaScript and wide-viewport scaling enabled, and shows the loader as loading starts. The three
 * public view fields are assigned by TermsActivityTV_ViewBinding. The web client is given this
 * activity.
 */
package tv.galvetia.android.modules.tv.terms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.ui.fragment.BaseTvActivity;
import app.model.Item;
import v.a.a.d.b.terms.TermsFragment;
import v.a.a.d.b.terms.TermsWebViewClient;

@RequiresPresenter(TermsFragment.class)
public class TermsActivityTV extends BaseTvActivity<TermsFragment> {

    public String tag = TermsActivityTV.class.getSimpleName();

    public Item item;

    @BindView(R.id.loader)
    public ProgressBar loaderPb;
    @BindView(R.id.title_tv)
    public TextView titleTv;
    @BindView(R.id.web_view)
    public WebView webView;

    /**
     * Builds a bare intent, so callers must add the Item extra themselves. Without it, initViews
     * skips all setup and the page stays empty.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TermsActivityTV.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_terms_tv;
    }

    @Override
    public void initViews() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getSerializable("intent_extra_item") != null) {
                Item item = (Item) extras.getSerializable("intent_extra_item");
                if (item != null) {
                    this.item = item;
                }
            }
        }

        // With no item, the title and WebView are left untouched and the loader keeps its layout
        // state.
        if (item != null) {
            titleTv.setText(item.title);

            webView.getSettings().setJavaScriptEnabled(true);
            // Overview mode together with a wide viewport lays the page out at its declared width
            // and zooms it out to fit the screen.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            webView.setWebViewClient(new TermsWebViewClient(this));
            webView.loadUrl(item.itemUrl);
            loaderPb.setVisibility(View.VISIBLE);
        }
    }
}
