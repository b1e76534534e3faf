/*
 * Entry screen that resolves a deep link and hands it to the DeepLinkingFragment presenter, or
 * falls back to a delayed redirect. It asks Firebase Dynamic Links for link data in the launching
 * intent. When the result carries a link with a query string, it passes that link to the presenter
 * through a DeepLinkCallback. A null result, a link without "?" or a failed lookup calls
 * redirectAfterDelay instead. A "deepLink" string extra, which DAFirebaseMessagingService puts on
 * notification intents, is also handed to the presenter directly.
 */
package tv.galvetia.android.common.deep_linking;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.deeplink.DeepLinkCallback;
import app.deeplink.DeepLinkingFragment;
import app.ui.fragment.BaseActivity;

import butterknife.BindView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

@RequiresPresenter( DeepLinkingFragment.class )
public class DeepLinkingActivity extends BaseActivity <DeepLinkingFragment>{
    public static String TAG2 = DeepLinkingActivity.class.getSimpleName();

    @BindView( R.id.splash_content_layout )
    public View contentLayout;

    @Override
    public void initViews() {
        // The combined flags hide the status and navigation bars and lay out as if they were
        // hidden; IMMERSIVE_STICKY lets a swipe reveal them only briefly.
        Integer uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        contentLayout.setSystemUiVisibility(uiOptions);

        // Reads the dynamic link from the intent: link data already delivered with the intent
        // takes priority, otherwise the intent's data string is looked up.
        Intent intent = getIntent();
        Task<PendingDynamicLinkData> run = FirebaseDynamicLinks.getInstance().getDynamicLink(intent);

        OnSuccessListener<PendingDynamicLinkData> successListener = new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                if (pendingDynamicLinkData != null) {
                    Uri deepLink = pendingDynamicLinkData.getLink();
                    if(deepLink != null) {
                        if(!deepLink.toString().isEmpty() && deepLink.toString().length() > 0) {
                            // Only links containing "?" are forwarded; a link ending in a bare
                            // path with no query falls through to redirectAfterDelay below.
                            if(deepLink.toString().contains("?")) {
                                DeepLinkingFragment presenter = createPresenter();
                                presenter.whenReady(new DeepLinkCallback( presenter,deepLink.toString()));
                                return;
                            }
                        }
                    }
                }
                createPresenter().redirectAfterDelay();
            }
        };
        // Passing the activity scopes the listener, so Play services removes it when the activity
        // stops and it is not called on a stopped screen.
        run.addOnSuccessListener(this, successListener);

        OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w(TAG2, "getDynamicLink:onFailure", e);
                createPresenter().redirectAfterDelay();
            }
        };
        run.addOnFailureListener(this, failureListener);

        // This check runs straight after the listeners are attached, without waiting for the
        // dynamic-link task to finish.
        if(getIntent().getStringExtra("deepLink") != null){
            String deepLink = getIntent().getStringExtra("deepLink");
            DeepLinkingFragment presenter = createPresenter();
            presenter.whenReady(new DeepLinkCallback( presenter,deepLink));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
