/*
 * Requests the main menu with a valid token and hands the returned list to
 * MainActivity.setupDrawerMenu through the presenter. Token failure, request failure and a result
 * that is not a List each end in clearDrawerMenu, so the drawer is emptied on every failure path.
 */
package app.main;

import android.content.Context;
import android.util.Log;

import java.util.List;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.telemuslim.R;

public class CategoriesCallback implements TokenCallback {

    public final MainPresenter presenter;
    public final Context context;

    public CategoriesCallback(MainPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * No session is needed here; only the token is sent with the menu request.
     */
    @Override
    public void onResult(final boolean success, final String token, final String error) {

        if (success) {
            new ContentApi(context).getMainMenu(token, new ObjectCallback() {
                @Override
                public void onResult(final boolean success, final Object result, final String error) {
                    if (success) {
                        try {
                            // The raw List cast is unchecked, so only a result that is not a List
                            // reaches the catch; the element types are not checked here.
                            final List categories = (List) result;

                            MainPresenter.showCategories(presenter, new ViewReadyCallback() {
                                @Override public void onReady(Object activity) {
                                    ((MainActivity) activity).setupDrawerMenu(categories);
                                }
                            });
                        } catch (ClassCastException e) {
                            Log.d(MainPresenter.TAG, "Errror casting categoriesList");

                            // A result of the wrong type is handled like a failed request and the
                            // drawer is emptied.
                            presenter.whenReady(new ViewReadyCallback() {
                                @Override public void onReady(Object activity) {
                                    Throwable throwable = new Throwable(context.getString(R.string.error_unknown));
                                    ((MainActivity) activity).clearDrawerMenu();
                                }
                            });
                        }
                    } else {
                        MainPresenter.showCategoriesError(presenter, new ViewReadyCallback() {
                            @Override public void onReady(Object activity) {
                                Throwable throwable = new Throwable(error);
                                ((MainActivity) activity).clearDrawerMenu();
                            }
                        });
                    }
                }
            });
        } else {
            // A token failure also shows only as an empty drawer; the error text is not passed to
            // the activity.
            MainPresenter.showCategoriesOffline(presenter, new ViewReadyCallback() {
                @Override public void onReady(Object activity) {
                    Throwable throwable = new Throwable(error);
                    ((MainActivity) activity).clearDrawerMenu();
                }
            });
        }
    }
}
