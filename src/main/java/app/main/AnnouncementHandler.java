/*
 * Fetches announcements after a token request and shows, as alert dialogs on the main screen,
 * those the user has not seen. The Item entries of the reply are collected and then handed to the
 * presenter to run once the view is ready. There they are sorted and checked against the stored
 * seen ids, and the full current id list is written back before the dialogs open. Token failures,
 * request failures and a reply that is not a list each report a load error through a different
 * MainPresenter helper.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;
import com.google.gson.Gson;

public class AnnouncementHandler implements TokenCallback {
    public final MainPresenter controller;
    public final Context context;

    public AnnouncementHandler(MainPresenter controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onResult(boolean isSuccess, final String code, String message) {
        if (isSuccess) {
            new AppService(this.context).fetchAnnouncements(code, new ObjectCallback() {
                @Override
                public void onResult(boolean isSuccess, Object data, String message) {
                    if (isSuccess) {
                        final List<Item> itemsList = new ArrayList<>();
                        if (data instanceof List) {
                            // get items list
                            for (int i = 0; i < ((List) data).size(); i += 1) {
                                Object obj = ((List) data).get(i);
                                // Entries that are not Items are skipped silently.
                                if (obj instanceof Item) {
                                    itemsList.add((Item) obj);
                                }
                            }

                            // The list is filled here but read only inside this callback, which
                            // may run later, once the view is ready.
                            MainPresenter.scheduleForView(controller, new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object o) {
                                    MainActivity activity = (MainActivity) o;
                                    Gson parser = new Gson();
                                    Type contentOrderType = null;
                                    // The ContentListType token gives Gson the List<String> type
                                    // for both reading and writing the stored ids.
                                    contentOrderType = new ContentListType(activity).getType();
                                    // Sorted by ascending priority; for example, priorities 3, 1,
                                    // 2 become 1, 2, 3.
                                    Collections.sort(itemsList, new ContentOrderComparator(activity));
                                    List<Item> unreadItems = new ArrayList<>();
                                    String seenList = SessionUtils.getAnnouncementsList(activity);
                                    List<String> alreadySeenList = new ArrayList<>();
                                    // An empty stored string means nothing has been seen yet, so
                                    // parsing is skipped and every item counts as unseen.
                                    if (seenList.length() > 0) {
                                        alreadySeenList = (List<String>) parser.fromJson(seenList, contentOrderType);
                                    }
                                    for (Item item : itemsList) {
                                        boolean isUnseen = true;
                                        // Persistent items are never matched against the seen
                                        // list, so they are shown on every fetch.
                                        if (!item.persistent) {
                                            for (String id : alreadySeenList) {
                                                // Ids are compared with equals, so an item is hidden
                                                // if any stored id equals its id.
                                                if (id.equals(item.id)) {
                                                    isUnseen = false;
                                                }
                                            }
                                        }

                                        if (isUnseen) unreadItems.add(item);
                                    }

                                    // Every fetched id is stored, including persistent and already
                                    // seen ones, and the old list is replaced, so ids the server
                                    // no longer returns are forgotten.
                                    List<String> idList = new ArrayList<>();
                                    for (Item item : itemsList) {
                                        idList.add(item.id);
                                    }

                                    String jsonStringAnnouncements = parser.toJson(idList, contentOrderType);
                                    SharedPreferences preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("anouncements_list", jsonStringAnnouncements);
                                    // commit writes synchronously, so the seen list is stored
                                    // before any dialog is shown.
                                    editor.commit();
                                    // Reversing gives descending priority, so with sorted
                                    // priorities 1, 2, 3 the dialogs open in the order 3, 2, 1.
                                    Collections.reverse(unreadItems);
                                    for (Item item : unreadItems) {
                                        // Each dialog gets the item's title and description, the
                                        // error-close string, and a listener whose action does
                                        // nothing.
                                        activity.showAlertDialog(
                                                item.title,
                                                item.description,
                                                activity.getString(R.string.error_close_title),
                                                true,
                                                new NoOpActivityListener(activity)
                                        );
                                    }
                                }
                            });
                        } else {
                            // announcements list not in proper format
                            MainPresenter.forwardToView(controller, new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object o) {
                                    ((MainActivity) o).showLoadError(new Throwable(context.getString(R.string.error_unknown)));
                                }
                            });
                        }
                    } else {
                        // something went wrong
                        MainPresenter.relayToView(controller, new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object o) {
                                ((MainActivity) o).showLoadError(new Throwable(message));
                            }
                        });
                    }
                }
            });
        } else {
            // something went wrong
            MainPresenter.passToView(controller, new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object o) {
                    ((MainActivity) o).showLoadError(new Throwable(message));
                }
            });
        }
    }
}
