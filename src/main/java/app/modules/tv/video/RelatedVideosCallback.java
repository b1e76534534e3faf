/*
 * Loads the videos related to one item once a login token arrives and puts them into the video
 * screen's list adapter. onResult calls ContentApi.getRelatedVideos with itemId and itemType. A
 * List result is filtered down to its Item elements, each one gets a row index string, and the
 * adapter's items are replaced. Every other outcome ends in ui.onNothing through a
 * ViewReadyCallback passed to the presenter: a result that is not a list, a failed request or a
 * failed token.
 */
package app.modules.tv.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.modules.tv.video.VideoActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.catalog.list.ContentAdapter;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.video.progress.VideoPresenter;

/**
 * VideoInfoCallback builds this with the loaded item's id and the string value of ElementType.ITEM
 * as the item type.
 */
public class RelatedVideosCallback implements TokenCallback {

    public final VideoPresenter presenter;

    public final Context context;
    public final String itemId;
    public final String itemType;

    public RelatedVideosCallback(VideoPresenter presenter,
            Context ui, String itemId, String itemType) {
        this.presenter = presenter;
        this.context = ui;
        this.itemId = itemId;
        this.itemType = itemType;
    }

    @Override
    public void onResult(boolean success, String token, final String message) {
        if (success) {
            final ContentApi contentApi = new ContentApi(this.context);
            contentApi.getRelatedVideos(token, this.itemId, this.itemType, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object object, final String message) {
                    if (success) {
                        // Elements that are not Item instances are dropped without notice. A list
                        // of three objects in which one is null yields two items.
                        final List<Item> itemList = new ArrayList<>();
                        if( object instanceof List ) {
                            final List objects = (List) object;
                            int i = 0;
                            // The raw List cast carries no element type, so each element is tested
                            // with instanceof before it is cast to Item.
                            while (i < objects.size()) {
                                if ((objects.get(i)) instanceof Item) {
                                    itemList.add((Item) objects.get(i));
                                }
                                i++;
                            }
                            VideoPresenter.showLoading(RelatedVideosCallback.this.presenter, new ViewReadyCallback() {
                                @Override
                                public void onReady(Object arg) {
                                    final VideoActivityTV ui = (VideoActivityTV) arg;
                                    // Positions are assigned after filtering, so indices run
                                    // without gaps over the kept items. The first three get 0:0,
                                    // 0:1 and 0:2, and the row prefix is always 0.
                                    int position = 0;
                                    for (Item item : itemList) {
                                        item.index = "0:" + position;
                                        position++;
                                    }
                                    ContentAdapter adapter = ui.adapter;
                                    // The adapter's list is replaced rather than appended to, so a
                                    // later call overwrites earlier related videos. The adapter
                                    // now holds this same itemList object.
                                    adapter.items = itemList;
                                    // notify the adapter's observers of the new data
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // A successful response that is not a List counts as having no related
                            // videos, and only onNothing is called.
                            VideoPresenter.hideLoading(RelatedVideosCallback.this.presenter, new ViewReadyCallback() {
                                @Override
                                public void onReady(Object arg) {
                                    VideoActivityTV ui = (VideoActivityTV) arg;
                                    Throwable error = new Throwable(context.getString(R.string.error_unknown));
                                    ui.onNothing();
                                }
                            });
                        }
                    } else {
                        // A failed request and a failed token (below) both end in onNothing. The
                        // message is wrapped but never passed to the activity.
                        VideoPresenter.onVideoEnded(presenter, new ViewReadyCallback() {
                            @Override
                            public void onReady(Object arg) {
                                final VideoActivityTV ui = (VideoActivityTV) arg;
                                Throwable error = new Throwable(message);
                                ui.onNothing();
                            }
                        });
                    }
                }
            });
        } else {
            VideoPresenter.loadVideoInfo(this.presenter, new ViewReadyCallback() {
                @Override
                public void onReady(Object arg) {
                    VideoActivityTV ui = (VideoActivityTV) arg;
                    Throwable error = new Throwable(message);
                    ui.onNothing();
                }
            });
        }
    }
}
