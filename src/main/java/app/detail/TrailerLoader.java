/*
 * Once a token is available, fetches a single content item, stores it on the detail activity as
 * secondaryItem, and shows its thumbnail in trailerIv. Glide center-crops the image and shows a
 * landscape placeholder in its place while it is missing. All screen work goes through
 * presenter.whenReady, which hands over the DetailActivity, and the error branches build their
 * Throwable from either the token error, the API error or the unknown-error string.
 */
package app.detail;

import android.content.Context;
import android.graphics.Bitmap;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

// Handler for loading the trailer item and its image
public class TrailerLoader implements TokenCallback {
    public final DetailFragment presenter;
    public final Context context;
    /**
     * Passed unchanged to getItem along with type.
     */
    public final String contentId;
    public final String type;

    public TrailerLoader(DetailFragment presenter, Context context, String contentId, String type) {
        this.presenter = presenter;
        this.context = context;
        this.contentId = contentId;
        this.type = type;
    }

    /**
     * Fetches the trailer item for contentId and type, keeps it on the activity and loads its
     * thumbnail. Every failure goes to onTrailerInfoError with a Throwable.
     */
    @Override
    public void onResult(boolean success, final String token, String tokenError) {
        if (success) {
            // A successful response counts only if it is an Item; any other object takes the
            // unknown-error branch.
            new ContentApi(context).getItem(token, contentId, type, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object object, String error) {
                    if (success) {
                        if (object instanceof Item) {
                            final Item item = (Item) object;

                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object object1) {
                                    DetailActivity activity = (DetailActivity) object1;
                                    // secondaryItem is assigned before the image request is made,
                                    // and it does not depend on whether the thumbnail loads.
                                    activity.secondaryItem = item;

                                    // A single CenterCrop is wrapped in a MultiTransformation and
                                    // applied through bitmapTransform; the placeholder options are
                                    // applied afterwards, and since they set a different field,
                                    // both take effect.
                                    MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop());
                                    RequestOptions options = new RequestOptions().placeholder(R.drawable.image_view_placeholder_landscape);

                                    // Glide.with(activity) ties the image request to the
                                    // activity's lifecycle; the thumbnail goes into trailerIv.
                                    Glide.with(activity).load(item.thumbnailUrl).apply(RequestOptions.bitmapTransform(transformation)).apply(options).into(activity.trailerIv);
                                }
                            });
                        }
                        else {
                            // A non-Item response carries no error text, so the localized
                            // unknown-error string is used as the message.
                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object object) {
                                    DetailActivity activity = (DetailActivity) object;
                                    Throwable throwable = new Throwable(context.getString(R.string.error_unknown));
                                    activity.onTrailerInfoError(throwable);
                                }
                            });
                        }
                    }
                    else {
                        // A failed request forwards the API error text unchanged.
                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object object) {
                                DetailActivity activity = (DetailActivity) object;
                                Throwable throwable = new Throwable(error);
                                activity.onTrailerInfoError(throwable);
                            }
                        });
                    }
                }
            });
        }
        else {
            // Without a token no item request is made; tokenError becomes the Throwable message.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object object) {
                    DetailActivity activity = (DetailActivity) object;
                    Throwable throwable = new Throwable(tokenError);
                    activity.onTrailerInfoError(throwable);
                }
            });
        }
    }
}
