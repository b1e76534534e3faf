/*
 * Fills the favourites screen from the user's list. A non-empty list is indexed, handed to the
 * adapter, and followed by a posted FavsLoadDoneRunnable. An empty list shows the empty layout. If
 * the fragment was still showing items, it also clears them and posts FavsLoadStartRunnable.
 * Failures reach the fragment's showError at every stage. The server's message is used where one
 * is given. The generic unknown-error string is used when the data is not a List or a
 * ClassCastException is caught.
 */
package app.main.presenter.favs;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.main.fragments.favs.FavsFragmentTV;
import tv.galvetia.android.telemuslim.R;

/**
 * Three chained requests: a token, then the session for sessionToken, then that user's favourites.
 * Results reach FavsFragmentTV only through presenter.whenReady.
 */
public class FavsLoader implements TokenCallback {
    public final FavsPresenter presenter;
    public final Context context;
    /**
     * The stored session token sent to regenerateSessionToken. Inside the session callback it is
     * hidden by the parameter of the same name.
     */
    public final String sessionToken;

    /**
     * token is declared final because the nested callbacks use it again for fetchUserList after
     * the session step.
     */
    @Override
    public void onResult(boolean result, final String token, String resultMessage) {
        if (result) {
            // regenerateSessionToken receives both the fresh token and the stored sessionToken,
            // and its callback supplies the session token used for the list request.
            new AppService(context)
                    .regenerateSessionToken(token, sessionToken,
                            new SessionCallback() {
                                @Override
                                public void onResult(boolean result,
                                                     final String sessionToken,
                                                     String resultMessage) {
                                    // fetchUserList runs whatever the session step's result flag
                                    // says, using the session token passed into this callback
                                    // rather than the field.
                                    new ContentApi(context)
                                            .fetchUserList(token, sessionToken,
                                                    new ObjectCallback() {
                                                        @Override
                                                        public void onResult(boolean result,
                                                                             Object data,
                                                                             String resultMessage) {
                                                            if (result) {
                                                                try {
                                                                    // Elements that are not Items are dropped.
                                                                    // resultList is the same list as tmp, held in a
                                                                    // final variable for the view callback.
                                                                    ArrayList<Item> tmp = new ArrayList<>();
                                                                    final List<Item> resultList = tmp;
                                                                    // A null or non-List result takes the else branch
                                                                    // and shows the unknown-error message.
                                                                    if ((data) instanceof List<?>) {
                                                                        for (int i = 0; i < ((List<?>) data).size(); i++) {
                                                                            if (((List<?>) data).get(i) instanceof Item)
                                                                                tmp.add((Item) ((List<?>) data).get(i));
                                                                        }

                                                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                                                            @Override
                                                                            public void onReady(Object vv) {
                                                                                FavsFragmentTV v = (FavsFragmentTV) vv;
                                                                                // A fragment no longer attached to an activity is
                                                                                // left untouched, because the Handler posts below
                                                                                // depend on getActivity().
                                                                                if (v.getActivity() == null)
                                                                                    return;

                                                                                v.loaderPb.setVisibility(View.GONE);

                                                                                if (resultList.size() > 0) {
                                                                                    // restoreFocus is turned off only when no focused
                                                                                    // index is saved. FavsLoadDoneRunnable turns it back
                                                                                    // on under the same condition once it runs.
                                                                                    if ((v.focusedIndex).length() == 0)
                                                                                        v.adapter.restoreFocus = false;

                                                                                    for (int i = 0; i < resultList.size(); i++) {
                                                                                        Item item = resultList.get(i);
                                                                                        // Favourites form a single row, so each item gets
                                                                                        // "0:" plus its position; for example, the fourth
                                                                                        // becomes 0:3.
                                                                                        item.index = "0:" + i;
                                                                                        Log.d(v.tag, "getIndex = " + item.index);
                                                                                    }

                                                                                    // The fragment and the adapter both take the
                                                                                    // response list itself, replacing whatever list they
                                                                                    // held before.
                                                                                    v.items = resultList;
                                                                                    v.adapter.items = resultList;
                                                                                    v.adapter.notifyDataSetChanged();
                                                                                    // Even with zero delay, postDelayed queues the
                                                                                    // runnable, so refreshing stops and focus restore is
                                                                                    // enabled only after the data change has been
                                                                                    // announced.
                                                                                    new Handler(v.getActivity().getMainLooper()).postDelayed(new FavsLoadDoneRunnable(v), 0);

                                                                                } else {
                                                                                    // Shown on every empty result, whether or not
                                                                                    // anything was displayed before.
                                                                                    v.emptyLayout.setVisibility(View.VISIBLE);

                                                                                    // Clearing happens only when items were still on
                                                                                    // screen, such as a reload after earlier favourites
                                                                                    // had been shown.
                                                                                    if (v.items.size() > 0) {
                                                                                        v.items.clear();
                                                                                        v.adapter.notifyDataSetChanged();

                                                                                        new Handler(v.getActivity().getMainLooper()).postDelayed(new FavsLoadStartRunnable(v), 0);
                                                                                        return;
                                                                                    }
                                                                                }
                                                                            }
                                                                        });

                                                                    } else {
                                                                        Log.d(presenter.logTag, "Errror casting favs");
                                                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                                                            @Override
                                                                            public void onReady(Object view) {
                                                                                ((FavsFragmentTV) view).showError(new Throwable(context.getString(R.string.error_unknown)));
                                                                            }
                                                                        });
                                                                    }
                                                                } catch (ClassCastException e) {
                                                                    // Any ClassCastException thrown while this block
                                                                    // runs is reported the same way as a non-List
                                                                    // result.
                                                                    Log.d(presenter.logTag, "Errror casting favs");
                                                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                                                        @Override
                                                                        public void onReady(Object view) {
                                                                            ((FavsFragmentTV) view).showError(new Throwable(context.getString(R.string.error_unknown)));
                                                                        }
                                                                    });
                                                                }
                                                            } else {
                                                                // fetchUserList failed, and its message becomes the
                                                                // error text.
                                                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                                                    @Override
                                                                    public void onReady(Object view) {
                                                                        ((FavsFragmentTV) view).showError(new Throwable(resultMessage));
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                }
                            });
        } else {
            // The token request failed, so neither the session request nor the list request is
            // made.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object view) {
                    ((FavsFragmentTV) view).showError(new Throwable(resultMessage));
                }
            });
        }
    }

    public FavsLoader(FavsPresenter presenter, Context context, String sessionToken) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }
}
