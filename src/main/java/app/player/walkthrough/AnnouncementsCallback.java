/*
 * Handles the login-token result for the walkthrough screen by fetching announcements and showing
 * the ones that qualify. Only Item elements of the response are copied. They are then processed
 * inside whenReady against the WalkthroughActivity: sorted by priority, filtered against the ids
 * from SessionUtils.getAnnouncementsList, and shown as dialogs. The ids of all fetched items are
 * written under the anouncements_list key. Every failure path, whether from the token, the fetch
 * or the response shape, ends in showError on the activity.
 */
package app.player.walkthrough;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;

// TokenCallback class
public class AnnouncementsCallback implements TokenCallback {

    public final WalkthroughTask presenter;
    public final Context context;

    public AnnouncementsCallback(WalkthroughTask presenter,
                                 Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onResult(boolean success, String token, final String error) {
        if (success) {

            // Announcement
            AppService appService = new AppService(context);
            appService.fetchAnnouncements(token, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object object, final String message) {
                    if (success) {

                        ArrayList<Item> items = new ArrayList<>();
                        // A final alias, so the anonymous callback below can use the list built
                        // here.
                        final List<Item> itemsRef = items;
                        // Any response that is not a List is treated as an unknown error.
                        if (object instanceof List) {
                            List list = (List)object;
                            int size = list.size();
                            for (int i = 0; i < size; i++) {
                                Object item = list.get(i);
                                // Elements that are not Item instances are skipped without error.
                                if (item instanceof Item) {
                                    items.add((Item)item);
                                }
                            }

                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<WalkthroughActivity>() {
                                @Override
                                public void onReady(WalkthroughActivity activity) {

                                    Gson gson = new Gson();
                                    // The read and the write share listType, so both treat the
                                    // stored value as a List<String>.
                                    Type listType = new AnnouncementListToken(activity).getType();

                                    // Sort the list
                                    Collections.sort(itemsRef, new AnnouncementComparator(activity));

                                    Item item;

                                    // Filter alert
                                    ArrayList<Item> alertItems  = new ArrayList<>();
                                    String dismissedAnnouncements = SessionUtils.getAnnouncementsList(activity);
                                    List<String> dismissedIds = new ArrayList<>();
                                    // An empty stored string leaves dismissedIds as an empty list
                                    // instead of parsing it.
                                    if (dismissedAnnouncements.length() > 0) {
                                        dismissedIds = (List<String>) gson.fromJson(dismissedAnnouncements,
                                                listType);
                                    }
                                    int size = itemsRef.size();

                                    for (int i = 0; i < size; i++) {

                                        // true here means the item is added to alertItems and
                                        // shown.
                                        boolean shouldDismiss = true;

                                        item = itemsRef.get(i);

                                        // Persistent items are always kept. A non-persistent item
                                        // is kept only when its id is absent from the stored list,
                                        // e.g. with stored ["a"], a non-persistent item "a" is
                                        // dropped and "b" is kept.
                                        if (!item.persistent) {
                                            // Not persistent, check if it's already dismissed
                                            for (String dismissedId : dismissedIds) {
                                                if (dismissedId.equals(item.id)) {
                                                    shouldDismiss = false;
                                                }
                                            }
                                        }

                                        if (shouldDismiss) {
                                            alertItems.add(item);
                                        }
                                    }

                                    // Serialize the ids list
                                    ArrayList<String> serializedIds = new ArrayList<>();
                                    // Every fetched id is saved in priority order, whether or not
                                    // its item was shown.
                                    for (Item serializedItem : itemsRef) {
                                        serializedIds.add(serializedItem.id);
                                    }

                                    // Set announcement list in sharedPreferences
                                    String serialized = gson.toJson(serializedIds, listType);
                                    SharedPreferences settings = activity.getSharedPreferences("settings", Context
                                            .MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("anouncements_list", serialized);
                                    // commit writes synchronously, so the ids are stored before
                                    // any dialog opens.
                                    editor.commit();

                                    // Reversing turns ascending priority into descending order,
                                    // e.g. priorities 1, 2, 3 are shown as 3, 2, 1.
                                    Collections.reverse(alertItems);

                                    for (int i = 0; i < alertItems.size(); i++) {

                                        item = alertItems.get(i);

                                        // One dialog per kept item; its button listener does
                                        // nothing further.
                                        activity.showAlertDialog(item.title,
                                                item.description,
                                                activity.getString(R.string.error_close_title),
                                                true,
                                                new NoOpDismissListener(activity));
                                    }
                                }
                            });

                        } else {

                            // Reached when the payload is not a List.
                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<WalkthroughActivity>() {
                                @Override
                                public void onReady(WalkthroughActivity activity) {
                                    activity.showError(new Throwable(context.getString(R.string.error_unknown)));
                                }
                            });
                        }

                    } else {
                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<WalkthroughActivity>() {
                            @Override
                            public void onReady(WalkthroughActivity activity) {
                                // The fetch's message becomes the error text.
                                activity.showError(new Throwable(message));
                            }
                        });
                    }
                }
            });

        } else {

            // The token fetch failed, so no announcements are requested.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<WalkthroughActivity>() {
                @Override
                public void onReady(WalkthroughActivity activity) {
                    activity.showError(new Throwable(error));
                }
            });
        }
    }
}
