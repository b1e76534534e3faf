/*
 * Takes the result of a token request and, if it succeeded, asks ContentApi for the main menu with
 * that token. The menu callback then hands either the category list or an error to the main
 * screen. Each outcome is passed as a callback to presenter.whenReady, which gives the view as an
 * Object that is cast to MainActivityTV. A menu result that is a List goes to buildMenu. A failed
 * token request, a failed menu request or a result that is not a List ends in onCategoriesError.
 */
package app.main.presenter;

import android.content.Context;
import android.util.Log;

import java.util.List;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.main.MainActivityTV;
import tv.galvetia.android.telemuslim.R;

public class CategoryLoadCallback implements TokenCallback {
    public final MainPresenter presenter;
    /**
     * Used both to build the ContentApi and to read the unknown-error string.
     */
    public final Context context;

    @Override
    public void onResult(boolean result, String token, String resultMessage) {
        if (result) {
            new ContentApi(context)
                    .getMainMenu(token, new ObjectCallback() {
                        @Override
                        public void onResult(boolean view, Object result, String resultMessage) {
                            if (view) {
                                try {
                                    // The cast checks only that the result is a List, not what its
                                    // elements are. A null result passes as a null list, and only
                                    // a non-List value throws here.
                                    final List categories = (List) result;
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object v) {
                                            ((MainActivityTV) v).buildMenu(categories);
                                        }
                                    });
                                } catch (ClassCastException e) {
                                    // When the cast fails, the view takes the same error path as a
                                    // failed request and never receives a menu.
                                    Log.d(presenter.logTag, "Errror casting categoriesList");
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object v) {
                                            MainActivityTV activity = (MainActivityTV) v;
                                            new Throwable(context.getString(R.string.error_unknown));
                                            activity.onCategoriesError();
                                        }
                                    });
                                }
                            } else {
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object v) {
                                        MainActivityTV activity = (MainActivityTV) v;
                                        new Throwable(resultMessage);
                                        activity.onCategoriesError();
                                    }
                                });
                            }
                        }
                    });
        } else {
            // The token request failed, so the menu is never requested and the view goes straight
            // to its error state.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object v) {
                    MainActivityTV activity = (MainActivityTV) v;
                    new Throwable(resultMessage);
                    activity.onCategoriesError();
                }
            });
        }
    }

    public CategoryLoadCallback(MainPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }
}
