/*
 * Fetches related videos for profileId and type once a token arrives, and fills the detail
 * screen's related list. The response is reduced to its Item elements; the resulting list replaces
 * the adapter's items, and the related-content header is made visible. A failed token, a failed
 * request, or a successful response that is not a List each end in hideRelatedContent.
 */
package app.detail;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.catalog.list.RelatedContentAdapter;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

// Handler for loading related content
public class RelatedContentLoader implements TokenCallback {
    public final DetailFragment presenter;
    public final Context context;
    /**
     * Passed unchanged to getRelatedVideos along with type.
     */
    public final String profileId;
    public final String type;

    public RelatedContentLoader(DetailFragment presenter, Context context, String profileId, String type) {
        this.presenter = presenter;
        this.context = context;
        this.profileId = profileId;
        this.type = type;
    }

    @Override
    public void onResult(boolean success, String token, String tokenError) {
        if (success) {
            ContentApi api = new ContentApi(context);
            api.getRelatedVideos(token, profileId, type, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object object, String error) {
                    if (success) {
                        // Non-Item elements are dropped: a List of 5 with 2 non-Item entries
                        // yields 3 items. An empty List still shows the header, with an empty
                        // adapter.
                        final List<Item> list = new ArrayList<Item>();
                        if (object instanceof List) {
                            for (int i = 0; i < ((List) object).size(); i++) {
                                Object objectItem = ((List) object).get(i);
                                if (objectItem instanceof Item) {
                                    list.add((Item)objectItem);
                                }
                            }

                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object object1) {
                                    DetailActivity activity = (DetailActivity) object1;
                                    activity.relatedContentTv.setVisibility(View.VISIBLE);

                                    RelatedContentAdapter adapter = activity.relatedAdapter;
                                    // The adapter's list is replaced rather than appended to, and
                                    // since the field is set directly, notifyDataSetChanged is
                                    // what makes the view redraw.
                                    adapter.items = list;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        else {
                            // A successful response whose body is not a List is handled like a
                            // failure, by hiding the section.
                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object object) {
                                    DetailActivity activity = (DetailActivity) object;
                                    Throwable throwable = new Throwable(context.getString(R.string.error_unknown));
                                    activity.hideRelatedContent();
                                }
                            });
                        }
                    }
                    else {
                        // A failed request hides the related section.
                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object object) {
                                DetailActivity activity = (DetailActivity) object;
                                Throwable throwable = new Throwable(error);
                                activity.hideRelatedContent();
                            }
                        });
                    }
                }
            });
        }
        else {
            // Without a token no request is sent and the section is hidden.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object object) {
                    DetailActivity activity = (DetailActivity) object;
                    Throwable throwable = new Throwable(tokenError);
                    activity.hideRelatedContent();
                }
            });
        }
    }
}
