/*
 * Loads the details of one video item for the video screen and then starts the follow-up requests
 * that depend on it. After a login token arrives, the stored session token is regenerated and
 * ContentApi.getItem fetches the item. An Item result fills the activity's poster, background,
 * title, genre, language and description views. The same onReady then calls
 * AppService.fetchLoginToken for up to three follow-ups: UserListCallback when a session token is
 * stored, RelatedVideosCallback in every case, and TrailerInfoCallback when the trailer id is
 * neither empty nor 0. Failures at the token, request or type-check stage report through
 * onVideoInfoError.
 */
package app.modules.tv.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import tv.galvetia.android.modules.tv.video.VideoActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.model.ElementType;
import app.model.Item;
import app.text.StrikeTagHandler;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.video.progress.VideoPresenter;
import app.util.AppUtils;
import app.util.SessionUtils;

/**
 * All fields are final and assigned only in the constructor. The nested anonymous callbacks read
 * them either by name or through VideoInfoCallback.this.
 */
public class VideoInfoCallback implements TokenCallback {

    public final VideoPresenter presenter;
    public final Context context;
    public final String sessionToken;
    public final String itemId;

    public VideoInfoCallback(VideoPresenter presenter, Context context,
                      String sessionToken, String itemId) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
    }

    @Override
    public void onResult(boolean success, final String token, final String message) {
        if (success) {
            final AppService appService = new AppService(this.context);
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionToken, String message) {
                    final ContentApi contentApi = new ContentApi(context);
                    contentApi.getItem(token, itemId, sessionToken, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object object, String message) {
                            if (success) {
                                if( object instanceof Item ) {
                                    final Item item = (Item) object;
                                    VideoPresenter.resumeVideo(VideoInfoCallback.this.presenter, new ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object arg0) {
                                        final VideoActivityTV ui = (VideoActivityTV) arg0;
                                        // The loader is hidden before the null check, so it
                                        // disappears in both branches.
                                        ui.loaderPb.setVisibility(View.GONE);
                                        ui.selectedItem = item;
                                        if (ui.selectedItem == null) {
                                            Log.d(ui.tag, "Error = item is null");
                                        } else {
                                            ui.videoIb.setVisibility(View.VISIBLE);
                                            ui.videoIb.requestFocus();
                                            // Play is shown when the subscribed preference is
                                            // exactly the string true or the item has freeAccess;
                                            // otherwise the restricted icon appears instead. A
                                            // missing preference defaults to an empty string and
                                            // counts as not subscribed.
                                            if (SessionUtils.getPreferenceOrDefault(ui, "subscribed", "").equals("true") || ui.selectedItem.freeAccess) {
                                                ui.playVideoIv.setVisibility(View.VISIBLE);
                                            } else {
                                                ui.playVideoIv.setVisibility(View.GONE);
                                                ui.restrictedIv.setVisibility(View.VISIBLE);
                                            }

                                            RequestOptions requestOptions = new RequestOptions()
                                                .placeholder(R.drawable.image_view_placeholder_tv);

                                            // The poster is center-cropped and then given rounded
                                            // corners with an 8-pixel radius; the placeholder
                                            // comes from the second apply call.
                                            MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(
                                                    new CenterCrop(),
                                                    new RoundedCorners(8)
                                            );
                                            Glide.with(ui)
                                                    .load(ui.selectedItem.thumbnailUrl)
                                                    .apply(RequestOptions.bitmapTransform(multiTransformation))
                                                    .apply(requestOptions)
                                                    .into(ui.videoIv);

                                            // The background image uses the same thumbnail with a
                                            // center crop only and no placeholder.
                                            MultiTransformation<Bitmap> multiTransformationBlur = new MultiTransformation<>(
                                                    new CenterCrop());
                                            Glide.with(ui)
                                                    .load(ui.selectedItem.thumbnailUrl)
                                                    .apply(RequestOptions.bitmapTransform(multiTransformationBlur))
                                                    .into(ui.blurIv);

                                            ui.titleTv.setText(ui.selectedItem.title);
                                            String text = "";
                                            // Genre and duration are joined with " | " when both
                                            // are non-empty; otherwise whichever one exists is
                                            // used. Genre Drama with duration 45 min gives "Drama
                                            // | 45 min", and an empty genre gives "45 min". When
                                            // both are empty genreTv is hidden. The length calls
                                            // need genre and duration to be non-null.
                                            if (ui.selectedItem.genre.length() > 0)
                                                text = ui.selectedItem.genre;
                                            if (text.length() > 0) {
                                                if (ui.selectedItem.duration.length() > 0)
                                                    text += " | " + ui.selectedItem.duration;
                                            } else if (ui.selectedItem.duration.length() > 0)
                                                text = ui.selectedItem.duration;
                                            if (text.length() == 0)
                                                ui.genreTv.setVisibility(View.GONE);
                                            else
                                                ui.genreTv.setText(text);
                                            text = "";
                                            // The settings preferences file decides the language
                                            // line. If multi_language equals true, every audio
                                            // language is listed; any other value or a missing key
                                            // uses the item's single language.
                                            SharedPreferences settings = ui.
                                                    getSharedPreferences("settings", Context.MODE_PRIVATE);
                                            String multilanguageSettings = settings.
                                                    getString("multi_language", "");
                                            if (multilanguageSettings.equals("true")) {
                                                // Each audio item's language code is turned into a
                                                // display name. Empty names are skipped, and the
                                                // rest are capitalised and joined with ", ". Names
                                                // arabic and english give "Arabic, English".
                                                for (Item audio : ui.selectedItem.multilanguageItemList) {
                                                    String name = AppUtils.getLanguageName(ui, audio.language);
                                                    if (name.length() == 0)
                                                        continue;
                                                    name = name.substring(0, 1).toUpperCase() + name.substring(1);
                                                    if (text.length() == 0)
                                                        text = name;
                                                    else
                                                        text += ", " + name;
                                                }
                                            } else {
                                                // In the single-language case, capitalising is
                                                // guarded by the length check, because substring(0,
                                                // 1) on an empty string would throw.
                                                text = AppUtils.getLanguageName(ui, ui.selectedItem.language);
                                                if (text.length() > 0)
                                                    text = text.substring(0, 1).toUpperCase() + text.substring(1);
                                            }
                                            // The language text goes into yearTv, which is hidden
                                            // when no name was found.
                                            if (text.length() == 0)
                                                ui.yearTv.setVisibility(View.GONE);
                                            else
                                                ui.yearTv.setText(text);
                                            // StrikeTagHandler receives the tags that
                                            // Html.fromHtml does not handle itself.
                                            Spanned sp = Html.fromHtml(ui.selectedItem.description, null,
                                                    new StrikeTagHandler());
                                            ui.descriptionTv.setText(sp);
                                        }
                                        // This local value is read again from preferences. An
                                        // empty value means no session is stored, and the
                                        // user-list refresh is skipped.
                                        String sessionToken = SessionUtils.getPreferenceOrDefault(ui, "session_token", "");
                                        if (!sessionToken.isEmpty()) {
                                            // Each follow-up needs the activity's presenter. A
                                            // null presenter makes throw null raise a
                                            // NullPointerException instead of starting the
                                            // request.
                                            final VideoPresenter presenter = ui.getPresenter();
                                            if( presenter == null ) {
                                                throw null;
                                            } else {
                                               new AppService(ui).fetchLoginToken(new UserListCallback(presenter, ui, sessionToken));
                                            }
                                        }
                                        // Related videos are requested for every loaded item,
                                        // using the string value of ElementType.ITEM as the type.
                                        String itemType = ElementType.ITEM.getStringValue();
                                        final VideoPresenter presenter1 = ui.getPresenter();
                                        final String iid = item.id;
                                        if( presenter1 == null ) { throw null; }
                                        else {
                                            new AppService(ui).fetchLoginToken(new RelatedVideosCallback(presenter1, ui, iid, itemType));
                                        }
                                        // The trailer row is hidden when trailerId is empty or the
                                        // string 0, and any other id starts a trailer lookup.
                                        // trailerId must be non-null.
                                        if (item.trailerId.length() > 0) {
                                            if( !item.trailerId.equals("0") ) {
                                                String trailerId = item.trailerId;
                                                final VideoPresenter presenter2 = ui.getPresenter();
                                                if( presenter2 == null ) { throw null; }
                                                else {
                                                    String session = SessionUtils
                                                            .getPreferenceOrDefault(ui, "session_token", "");
                                                    new AppService(ui)
                                                            .fetchLoginToken(new TrailerInfoCallback(presenter2, ui, trailerId, session));
                                                }
                                            } else {
                                                ui.trailerLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            ui.trailerLayout.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                } else {
                                    // A successful response that is not an Item is reported with
                                    // the generic unknown-error string.
                                    VideoPresenter.stopVideo(VideoInfoCallback.this.presenter, new ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object arg) {
                                            final VideoActivityTV ui = (VideoActivityTV) arg;
                                            Throwable error = new Throwable(context.getString(R.string.error_unknown));
                                            ui.onVideoInfoError(error);
                                        }
                                    });
                                }
                            } else {
                                // A getItem failure reports its own message, which shadows the
                                // token message in this scope.
                                VideoPresenter.exitFullscreen(VideoInfoCallback.this.presenter, new ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object arg) {
                                        final VideoActivityTV ui = (VideoActivityTV) arg;
                                        Throwable error = new Throwable(message);
                                        ui.onVideoInfoError(error);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // A failed token fetch skips both the session regeneration and the item request, and
            // reports the token message.
            VideoPresenter.retryLoad(this.presenter, new ViewReadyCallback() {
                @Override
                public void onReady(Object arg) {
                    final VideoActivityTV ui = (VideoActivityTV) arg;
                    Throwable error = new Throwable(message);
                    ui.onVideoInfoError(error);
                }
            });
        }
    }
}
