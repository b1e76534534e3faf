package tv.galvetia.android.common.deep_linking;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import app.deeplink.DeepLinkCallback;
import app.deeplink.DeepLinkingFragment;
import app.ui.fragment.BaseActivity;

import butterknife.BindView;

import d.b.k.u_2;

import f.c.a.c.f.t.d_2;
import f.c.a.c.p.b0;
import f.c.a.c.p.g_2;
import f.c.a.c.p.i_2;
import f.c.a.c.p.s_2;
import f.c.d.i.c.f_2;
import f.c.d.i.c.j_2;

import n.a.c_2;

import tv.galvetia.android.telemuslim.R;

@c_2( DeepLinkingFragment.class )
public class DeepLinkingActivity extends BaseActivity <DeepLinkingFragment>{
    public static String TAG2 = DeepLinkingActivity.class.getSimpleName();

    @BindView( R.id.splash_content_layout )
    public View contentLayout;

    @Override
    public void initViews() {
        // Immersive sticky fullscreen: it hides the status and navigation bars, and the layout
        // does not jump when they reappear.
        Integer uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        contentLayout.setSystemUiVisibility(uiOptions);

        // Resolve the dynamic links component from the default app
        Class<f.c.d.i.a> dynamicLinksClass = f.c.d.i.a.class;
        f.c.d.i.a dynamicLinks;
        synchronized (dynamicLinksClass) {
            f.c.d.c_2 firebaseApp = f.c.d.c_2.b();
            synchronized (dynamicLinksClass) {
                firebaseApp.a();
                dynamicLinks = firebaseApp.d_4.a(dynamicLinksClass);
            }
        }

        Intent intent = getIntent();
        f_2 dynamicLinksImpl = (f_2) dynamicLinks;
        // Builds a lookup task from the intent's data string. It is used only when the intent
        // carries no link data.
        g_2 linkTask = dynamicLinksImpl.a.f(1, new j_2(dynamicLinksImpl.b, intent.getDataString()));

        // Link data that was already delivered with the intent
        Parcelable.Creator<f.c.d.i.c.a> creator = f.c.d.i.c.a.CREATOR;
        // Link data already serialized into the intent takes priority over the lookup task (see
        // below).
        byte[] linkDataBytes = intent.getByteArrayExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        f.c.a.c.f.q.v.c_2 parcelable;
        if (linkDataBytes == null) {
            parcelable = null;
        } else {
            u_2.C(creator);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(linkDataBytes, 0, linkDataBytes.length);
            // Rewinds the parcel after unmarshall, otherwise createFromParcel would read from the
            // end.
            parcel.setDataPosition(0);
            parcelable = creator.createFromParcel(parcel);
            parcel.recycle();
        }
        f.c.d.i.c.a linkData = (f.c.d.i.c.a) parcelable;
        f.c.d.i.b pendingLinkData;
        if (linkData != null) {
            pendingLinkData = new f.c.d.i.b(linkData);
        } else {
            pendingLinkData = null;
        }
        // Wraps already-delivered link data in an already-completed task, so both sources go
        // through the same listeners.
        g_2 run = pendingLinkData != null ? d_2.R(pendingLinkData) : linkTask;

        f.c.a.c.p.e_2 successListener = new f.c.a.c.p.e_2() {
            @Override
            public void d(Object result) {
                f.c.d.i.b pendingDynamicLinkData = (f.c.d.i.b) result;
                if (pendingDynamicLinkData != null) {
                    f.c.d.i.c.a dynamicLinkData = pendingDynamicLinkData.a;
                    Uri deepLink = null;
                    if (dynamicLinkData != null) {
                        String link = dynamicLinkData.c;
                        if (link != null) {
                            deepLink = Uri.parse(link);
                        }
                    }
                    if(deepLink != null) {
                        // Only links with a query string ("?") are forwarded to the presenter.
                        // Every other outcome falls through to the delayed redirect.
                        if(!deepLink.toString().isEmpty() && deepLink.toString().length() > 0) {
                            if(deepLink.toString().contains("?")) {
                                DeepLinkingFragment presenter = createPresenter();
                                presenter.whenReady(new DeepLinkCallback( presenter,deepLink.toString()));
                                return;
                            }
                        }
                    }
                }
                // Reached for a null result, a missing link, or a link without "?".
                createPresenter().redirectAfterDelay();
            }
        };
        b0 runTask = (b0) run;
        f.c.a.c.p.u_2 successCallback = new f.c.a.c.p.u_2<>(i_2.a, successListener);
        runTask.b.b(successCallback);
        b0.a.h(this).i(successCallback);
        runTask.l();

        // On failure the activity redirects as well, so the splash screen never stays open without
        // a next step.
        f.c.a.c.p.d_2 failureListener = new f.c.a.c.p.d_2() {
            @Override
            public void b(Exception e) {
                Log.w(TAG2, "getDynamicLink:onFailure", e);
                createPresenter().redirectAfterDelay();
            }
        };
        s_2 failureCallback = new s_2<>(i_2.a, failureListener);
        runTask.b.b(failureCallback);
        b0.a.h(this).i(failureCallback);
        runTask.l();

        // This is the notification path: the extra is set by the messaging service. It is handled
        // independently of the dynamic-link result above.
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
