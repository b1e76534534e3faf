package tv.galvetia.android.modules.tv.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.modules.tv.account.AccountActivityTV;
import tv.galvetia.android.modules.tv.main.fragments.dynamic_category.DynamicCategoryFragmentTV;
import tv.galvetia.android.modules.tv.main.fragments.favs.FavsFragmentTV;
import tv.galvetia.android.modules.tv.main.fragments.home.HomeFragmentTV;
import tv.galvetia.android.modules.tv.main.fragments.keep_watching.KeepWatchingFragmentTV;
import tv.galvetia.android.modules.tv.search.SearchActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.catalog.list.ContentListAdapter;
import app.main.presenter.CategoryLoadCallback;
import app.main.presenter.MainPresenter;
import app.model.Category;
import app.model.Item;
import app.ui.fragment.BaseTvActivity;
import app.util.SessionUtils;

/**
 * MainActivityTV.
 * Activity principal da Aplicacao para TV.
 *
 */
@RequiresPresenter(MainPresenter.class)
public class MainActivityTV extends BaseTvActivity<MainPresenter> implements
        ContentListAdapter.ItemListener,
        HomeFragmentTV.HomeFragmentCallback,
        FavsFragmentTV.FavsFragmentCallback,
        DynamicCategoryFragmentTV.Callback,
        KeepWatchingFragmentTV.PlaybackCallback {

    public String logTag = MainActivityTV.class.getSimpleName();

    // Loading menu ui components
    @BindView(R.id.menu_recycler_view) public RecyclerView menuRecyclerView;

    @BindView(R.id.top_layout) public LinearLayout topLayout;

    // Menu recycler view adapter
    public ContentListAdapter menuAdapter;

    // Handler para atrasar a abertura do item seleccionado no menu
    public Handler handler = new Handler();
    // True while selectItemRunnable is posted and has not run yet
    private boolean selectPending = false;
    public Item selectedItem;
    /**
     * Index into both menuAdapter.items and fragments. buildMenu adds to the two lists in the same
     * order, so position i in the menu is fragments.get(i).
     */
    public int selectedPosition;

    /* Referência dos fragments presentes no array de fragments
    * */
    public List<Fragment> fragments = new ArrayList<>();


    /**
     * Metodo que permite criar um Intent a partir do contexto onde se pretende instanciar esta activity.
     * @param context
     * @return Intent
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivityTV.class);
    }

    /**
     * Metodo que permite definir a lista de fragmentos (pages) referentes
     * ao conteúdo
     */
    public final void buildMenu(List<Category> categories) {
        // Menu building
        List<Item> menuItems = new ArrayList<>();

        // Home
        Item homeItem = new Item();
        homeItem.title = getString(R.string.main_home_title_tv);
        homeItem.selected = true;
        menuItems.add(homeItem);
        // Each menu entry adds exactly one fragment, keeping menu positions and fragment indices
        // aligned.
        Fragment homeFragment = new HomeFragmentTV();
        Bundle homeArgs = new Bundle();
        homeArgs.putString("item", homeItem.toJson());
        homeFragment.setArguments(homeArgs);
        // Appends to fragments without clearing it. Indices match menuItems only while fragments
        // starts empty.
        fragments.add(homeFragment);

        // Dynamic categories
        for (Category c : categories) {
            Item popularItem = new Item();
            popularItem.id = c.id;
            popularItem.title = c.name;
            menuItems.add(popularItem);
            Fragment categoryFragment = new DynamicCategoryFragmentTV();
            Bundle categoryArgs = new Bundle();
            categoryArgs.putString("item", popularItem.toJson());
            categoryFragment.setArguments(categoryArgs);
            fragments.add(categoryFragment);
        }

        // Account
        Item accountItem = new Item();
        // Capitalises only the first letter, e.g. "ACCOUNT" becomes "Account". substring(0, 1)
        // throws if the string is empty.
        accountItem.title = getString(R.string.account_title).substring(0, 1).toUpperCase() + getString(R.string.account_title).substring(1).toLowerCase();
        menuItems.add(accountItem);
        // Account gets a plain Fragment only to keep indices aligned. selectItemRunnable matches
        // it by title and opens AccountActivityTV instead.
        fragments.add(new Fragment());

        // Favourites
        Item favsItem = new Item();
        favsItem.title = getString(R.string.favs_title).substring(0, 1).toUpperCase() + getString(R.string.favs_title).substring(1).toLowerCase();
        menuItems.add(favsItem);
        Fragment favsFragment = new FavsFragmentTV();
        Bundle favsArgs = new Bundle();
        favsArgs.putString("item", favsItem.toJson());
        favsFragment.setArguments(favsArgs);
        fragments.add(favsFragment);

        // Keep watching
        Item myContentItem = new Item();
        myContentItem.title = getString(R.string.drawer_keep_watching_title);
        menuItems.add(myContentItem);
        Fragment keepWatchingFragment = new KeepWatchingFragmentTV();
        Bundle keepWatchingArgs = new Bundle();
        keepWatchingArgs.putString("item", myContentItem.toJson());
        keepWatchingFragment.setArguments(keepWatchingArgs);
        fragments.add(keepWatchingFragment);

        // Search
        Item searchItem = new Item();
        // Lowercased here, but selectItemRunnable compares titles case-insensitively, so the
        // casing does not affect routing.
        searchItem.title = getString(R.string.search_title).toLowerCase();
        menuItems.add(searchItem);
        // Placeholder keeps the indices aligned; Search opens SearchActivityTV by title match.
        fragments.add(new Fragment());

        // With 3 categories the positions are Home 0, categories 1 to 3, Account 4, Favs 5, Keep
        // watching 6, Search 7.
        int index = 0;
        for (Item item : menuItems) {
            item.position = index++;
        }

        menuAdapter.items = menuItems;
        menuAdapter.notifyDataSetChanged();


        // Opens Home through the same 500 ms delayed path as a user selection.
        onItemSelected(homeItem, new ArrayList<>());
    }


    /**
     * Metodo que é executado depois do metodo onCreate()
     * para inicializar todos os componentes da interface grafica.
     */
    @Override
    public void initViews() {

        menuAdapter = new ContentListAdapter(this, new ArrayList<>(), ContentListAdapter.LayoutType.MAIN_MENU, this);

        // Setup RecyclerView layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        menuRecyclerView.setItemViewCacheSize(100);
        menuRecyclerView.setHasFixedSize(true);

        // Setup RecyclerView new layout manager
        menuRecyclerView.setLayoutManager(layoutManager);

        // Setup RecyclerView adapter
        menuRecyclerView.setAdapter(menuAdapter);

        // Getting categories
        new AppService(this).fetchLoginToken(new CategoryLoadCallback(getPresenter(), this));

    }//initViews()

    @Override
    public void showError(String title, String subtitle) {
        showErrorScreen(this, title, subtitle);
    }

    @Override
    public void showCategoryError(String title, String subtitle) {
        showErrorScreen(this, title, subtitle);
    }

    @Override
    public void showHomeError(String title, String subtitle) {
        showErrorScreen(this, title, subtitle);
    }

    @Override
    public void showFavsError(String title, String subtitle) {
        showErrorScreen(this, title, subtitle);
    }

    /**
     * Metodo de callback de click dos items na listagem de conteudo.
     * Usado para em clicks de items no menu.
     * @param item
     * @param genericList
     */
    @Override
    public void onItemSelected(Item item, List<Item> genericList) {
        Log.d(logTag, "Main onItemClicked = " + item.title);

        selectedItem = item;
        // Only the latest selection is stored. The runnable reads these fields when it fires, not
        // when it is posted.
        selectedPosition = item.position;

        // Removemos todas as chamadas Callback / Runnable
        if(selectItemRunnable != null){
            handler.removeCallbacks(selectItemRunnable);
        }

        // Inicia nova timer
        selectPending = true;
        handler.postDelayed(selectItemRunnable, 500);

    }//onItemSelected

    /**
     * Metodo chamado pelo fragmento de conteudo para posicionar o menu
     * no item Keep Watching
     * @param playbackMode , boolean value
     */
    @Override
    public void setPlaybackMode(boolean playbackMode) {
        // Uses the last KeepWatchingFragmentTV index and falls back to 0 if none exists, e.g.
        // before buildMenu.
        int position = 0;
        int index = 0;
        for (Fragment fragment : fragments) {
            if (fragment instanceof KeepWatchingFragmentTV) {
                position = index;
            }
            index++;
        }

        menuRecyclerView.scrollToPosition(position);
        if (playbackMode) {
            // The menu always scrolls, but the focused position changes only in playback mode.
            menuAdapter.focusedPosition = position;
            menuAdapter.notifyDataSetChanged();
        }
    }//setPlaybackMode()

    /**
     * Metodo de callback para click do botão back
     */
    @Override
    public void onBackPressed() {
        // selectItemRunnable keeps at most one back-stack entry. A count of 1 or more therefore
        // means a menu fragment is showing.
        if(getFragmentManager().getBackStackEntryCount() >= 1) {
            // selectedPosition may point at the Account or Search placeholder. Then the exit logic
            // below applies.
            Fragment fragment = fragments.get(selectedPosition);
            if(fragment instanceof DynamicCategoryFragmentTV) {

                // Check if we are navigating inside related nodes
                if(((DynamicCategoryFragmentTV) fragment).navigationStack.size() > 1){
                    DynamicCategoryFragmentTV categoryFragment = (DynamicCategoryFragmentTV) fragment;

                    // Removes the current node and reloads the previous one
                    categoryFragment.navigationStack.remove(categoryFragment.navigationStack.size() - 1);
                    Item previousItem = categoryFragment.navigationStack.get(categoryFragment.navigationStack.size() - 1);
                    // The previous node reloads from page 1 at offset 0.
                    categoryFragment.hasMore = false;
                    categoryFragment.page = 1;
                    categoryFragment.pageOffset = 0;
                    if (previousItem.id != null && !previousItem.id.isEmpty()) {
                        categoryFragment.loadItems(previousItem.id, true);
                        categoryFragment.callback.setLoading(true);
                    }
                    return;
                }

            }

            // A signed-in user (non-empty session_token) must press back twice within 2000 ms to
            // exit; the first press shows a toast. Without a session, back exits at once.
            if (!SessionUtils.getPreferenceOrDefault(this, "session_token", "").isEmpty()) {
                if(exitPending){
                    finish();
                    return;
                }
                exitPending = true;
                new Handler().postDelayed(() -> exitPending = false, 2000);
                Toast.makeText(this, getString(R.string.back_exit_alert_double_back_message_title), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return;
        }

        // With an empty back stack the default back handling applies.
        super.onBackPressed();
    }

    public boolean exitPending = false;

    /**
     * Metodo que permite tratar as keys (dpad) do fragmento actual.
     * Aqui sabemos se o item em focus está posicionado como first ou last da lista.
     * @param keyCode
     * @param event
     * @return TRUE or FALSE
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acede a instancia do fragmento actual
        Fragment fragment = fragments.isEmpty() ? null : fragments.get(selectedPosition);
        boolean shouldHandleKey = false;

        if (fragment instanceof DynamicCategoryFragmentTV) {
            DynamicCategoryFragmentTV contentFragment = (DynamicCategoryFragmentTV) fragment;

            // super runs first in both branches, so default key handling always happens. For LEFT
            // and RIGHT while the content list has focus, its result is replaced by atFirst or
            // atLast.
            shouldHandleKey = super.onKeyDown(keyCode, event);
            // Dynamic categories override the result only in RELATED mode. Home always does.
            if(contentFragment.viewMode == DynamicCategoryFragmentTV.LayoutMode.RELATED){
                switch(keyCode){
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (((DynamicCategoryFragmentTV) fragment).recyclerView.hasFocus()) {
                            shouldHandleKey = ((DynamicCategoryFragmentTV) fragment).atFirst;
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (((DynamicCategoryFragmentTV) fragment).recyclerView.hasFocus()) {
                            shouldHandleKey = ((DynamicCategoryFragmentTV) fragment).atLast;
                        }
                        break;
                }
            }

            return shouldHandleKey;
        }

        // If the current visible fragment is Home
        if(fragment instanceof HomeFragmentTV) {

            shouldHandleKey = super.onKeyDown(keyCode, event);
            switch(keyCode){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (((HomeFragmentTV) fragment).recyclerView.hasFocus()) {
                        shouldHandleKey = ((HomeFragmentTV) fragment).atFirst;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (((HomeFragmentTV) fragment).recyclerView.hasFocus()) {
                        shouldHandleKey = ((HomeFragmentTV) fragment).atLast;
                    }
                    break;
            }//switch(keyCode)

            return shouldHandleKey;
        }

        // Caso seja qualquer outro caso trata o evento normal
        return super.onKeyDown(keyCode, event);
    }//onKeyDown()

    @Override
    public void onColumnChanged(int index) {

    }

    @Override
    public void onItemFocused(int position, Item item) {
        Log.d(logTag, "Main onItemFocused = " + item.title);
        // position indexes fragments directly, so it must be a menu position from buildMenu.
        Fragment fragment = fragments.get(position);
        if (fragment instanceof HomeFragmentTV) {
            // We must call an action inside Fragment
            HomeFragmentTV actualSpotlightFragment = (HomeFragmentTV) fragment;
            // Fragments not attached yet have no activity or list. They are skipped rather than
            // scrolled.
            if (actualSpotlightFragment.getActivity() != null && actualSpotlightFragment.recyclerView != null) {
                actualSpotlightFragment.recyclerView.smoothScrollToPosition(0);
            }
        }
        if (fragment instanceof DynamicCategoryFragmentTV) {
            // We must call an action inside Fragment
            DynamicCategoryFragmentTV actualContent = (DynamicCategoryFragmentTV) fragment;
            if (actualContent.getActivity() != null && actualContent.recyclerView != null) {
                // A dynamic category is scrolled back to its first item only in RELATED mode.
                if(actualContent.viewMode == DynamicCategoryFragmentTV.LayoutMode.RELATED)
                    actualContent.recyclerView.smoothScrollToPosition(0);
            }
        }
    }//onItemFocused()


    /**
     * Metodo chamado pelo fragmento de conteudo para posicionar o menu
     * no item de favoritos
     * @param refreshing , boolean value
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        int position = 0;
        int index = 0;
        for (Fragment fragment : fragments) {
            if (fragment instanceof FavsFragmentTV) {
                position = index;
            }
            index++;
        }

        menuRecyclerView.scrollToPosition(position);
        if (refreshing) {
            menuAdapter.focusedPosition = position;
            menuAdapter.notifyDataSetChanged();
        }
    }//setRefreshing()


    /**
     * Metodo que permite obter o layout ID da utilizado no setContentView()
     * @return id do layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tv;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (selectPending) {
            handler.removeCallbacks(selectItemRunnable);
            handler.postDelayed(selectItemRunnable, 500);
        }
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(selectItemRunnable);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 90 is handled. With RESULT_OK, data must be non-null for
        // getBooleanExtra.
        if(requestCode == 90) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                boolean backBtnWasClicked = data.getBooleanExtra("intent_back_done", false);
                if(backBtnWasClicked) {
                    Log.d(logTag, "Error Activity TV: Back btn was clicked");
                }
            }

        }

    }

    /**
     * Metodo de callback de erro ao obter a listagem de categorias.
     * Gera o menu sem categorias dinamicas.
     */
    public void onCategoriesError() {
        Log.d(logTag, "onGetCategoriesError!!!");
        // With no categories the menu is Home 0, Account 1, Favs 2, Keep watching 3, Search 4.
        buildMenu(new ArrayList<>());
    }

    /**
     * Metodo para ajustar o foco do conteudo consoante o estado de loading
     * que lhe for passado (TRUE ou FALSE)
     * @param isLoading , boolean value
     */
    @Override
    public void setLoading(boolean isLoading) {

        // While loading, topLayout's children cannot take focus. Afterwards topLayout is offered
        // focus before its children.
        if(isLoading){
            // Bloqueia o foco no conteudo durante o loading
            topLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        else{
            // Volta a permitir o foco no conteudo
            topLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }

    }//setLoading()

    @Override
    public void onDataEmpty() {

        // Scrolls the menu to the last dynamic category
        int position = 0;
        int index = 0;
        for (Fragment fragment : fragments) {
            // Picks the last dynamic category, or 0 when there are none.
            if (fragment instanceof DynamicCategoryFragmentTV) {
                position = index;
            }
            index++;
        }

        menuRecyclerView.scrollToPosition(position);

    }

    // Opens the menu entry selected last, run after a short delay
    public Runnable selectItemRunnable = new Runnable() {
        @Override
        public void run() {
            selectPending = false;
            // Nothing to open until the first selection.
            if (selectedItem != null) {

                Log.d(logTag, "Main onItemSelected = " + selectedItem.title);

                // Copies taken at run time, so later selections do not change this run.
                final int position = selectedPosition;
                final Item mainItem = selectedItem;

                String sessionToken = SessionUtils.getPreferenceOrDefault(MainActivityTV.this, "session_token", "");

                // Account and Search are routed by comparing titles case-insensitively with string
                // resources, not by position. A category with the same name would be routed the
                // same way.
                if(mainItem.title.toLowerCase().equals(getString(R.string.account_title).toLowerCase())) {

                    // Check if user is logged in
                    if (sessionToken.length() > 0) {
                        // Opens account activity
                        startActivity(AccountActivityTV.newIntent(MainActivityTV.this));
                    } else {
                        // show error on main screen
                        showErrorScreen(MainActivityTV.this, mainItem.title, getString(R.string.account_not_logged_message_title_tv));
                    }

                }
                else if(mainItem.title.toLowerCase().equals(getString(R.string.search_title).toLowerCase())) {
                    startActivity(SearchActivityTV.createIntent(MainActivityTV.this));
                }
                else {

                    // Selects the proper fragment
                    Fragment fragment = fragments.get(position);
                    String backStackTitle = mainItem.title;

                    // Tries to access favs content while not logged in
                    if (fragment instanceof FavsFragmentTV) {
                        if (sessionToken.length() == 0) {
                            // show error on main screen
                            showErrorScreen(MainActivityTV.this, mainItem.title, getString(R.string.drawer_favs_alert_message_title));
                            return;
                        }
                    }

                    // Tries to access keep watching content while not logged in
                    if (fragment instanceof KeepWatchingFragmentTV) {
                        if (sessionToken.length() == 0) {
                            // show error on main screen
                            showErrorScreen(MainActivityTV.this, mainItem.title, getString(R.string.drawer_keep_watching_alert_message_title));
                            return;
                        }
                    }

                    // Replace the browser fragment
                    Log.d(logTag, "BackStackEntryCount before = " + getFragmentManager().getBackStackEntryCount());
                    // The whole back stack is popped before each replace, so it never holds more
                    // than one entry. onBackPressed relies on this.
                    getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Log.d(logTag, "BackStackEntryCount after = " + getFragmentManager().getBackStackEntryCount());
                    // commit() is asynchronous, so the new fragment is not attached when run()
                    // returns.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame_layout, fragment)
                            .addToBackStack(backStackTitle)
                            .commit();

                }

            }//if

        }//run

    };//selectItemRunnable

}//class
