/*
 * Builds a TV-style list whose rows take one of several shapes depending on the LayoutType mode.
 * getItemViewType turns the mode into a numeric type, and in ITEM mode it also looks at each
 * Item's elementType. onCreateViewHolder inflates the holder for that type, and onBindViewHolder
 * fills it. Menu and grid rows record clicks in focusedPosition, and while restoreFocus is set
 * they request focus when the bound row sits at that position. Category and series rows each host
 * a horizontal child RecyclerView driven by a ContentAdapter. Their holders receive focus events
 * from RelatedFixedGridLayoutManager and forward row and column to the ItemListener. Category
 * holders share hasFailedFocus and lastFocusedPosition through the parent adapter to recover focus
 * after an upward focus search fails.
 */
package app.catalog.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.model.ElementType;
import app.model.Item;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.common.adapter.RelatedFixedGridLayoutManager;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Constant log tag shared by the nested holders' Log calls.
     */
    public static String getTag() {
        return "e";
    }

    /**
     * Applied to every child RecyclerView, so up to 200 off-screen child views stay bound and
     * scrolling back horizontally does not rebind them.
     */
    public static int itemViewCacheSize = 200;
    public static int defaultCount = 0;
    public static int prefetchCount = 20;

    public Context context;
    public List<Item> items;
    public LayoutType mode;
    public ItemListener listener;
    /**
     * When true, binding the menu or grid row whose position equals focusedPosition makes that row
     * request focus.
     */
    public boolean restoreFocus;
    /**
     * Set to the clicked position by menu and grid click handlers, then used by the focus restore
     * in onBindViewHolder.
     */
    public int focusedPosition;

    /**
     * Field initializer that runs before the constructor body, so MCNCApp.instance must already
     * exist when any adapter is created. The font is loaded once per adapter from the asset path
     * named by a string resource and applied to the category, grid, series and text titles.
     */
    public Typeface typeface = Typeface.createFromAsset(MCNCApp.instance.getAssets(), MCNCApp.instance.getString(R.string.basecoat_bold));
    /**
     * Gates the scale animations started by grid rows on focus changes.
     */
    public boolean animationEnabled = true;

    /**
     * Written by CategoryContentViewHolder.onFocusSearchFailed on an upward failure, and read by
     * the next onItemFocused in any category row of this adapter.
     */
    public int lastFocusedPosition;
    public boolean hasFailedFocus;

    public ContentListAdapter(Context context, List<Item> items, LayoutType mode, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.listener = listener;

        // With these defaults, the first bind of position 0 in menu or grid mode takes focus.
        restoreFocus = true;
        focusedPosition = 0;
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public TextViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title_tv);
        }
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public ImageView thumbnail;
        public TextView title;
        public View focusedView;
        public ProgressBar progressBar;

        public GridViewHolder(View v) {
            super(v);
            this.itemView = v;
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_iv);
            title = (TextView) v.findViewById(R.id.title_tv);
            focusedView = v.findViewById(R.id.focused_view);
            progressBar = (ProgressBar) v.findViewById(R.id.video_progress_bar);
        }
    }

    /**
     * Series row: a title over a one-row horizontal child list in SERIES mode. The holder is both
     * the child adapter's listener and its layout manager's focus callback, and it relays child
     * events to the adapter's ItemListener.
     */
    public static class SeriesViewHolder extends RecyclerView.ViewHolder implements ContentAdapter.TvContentListener, RelatedFixedGridLayoutManager.FocusCallback {

        public View itemView;

        public TextView title;
        public RecyclerView childRecycler;
        public ContentAdapter childAdapter;
        public ItemListener listener;

        public SeriesViewHolder(View v, Context context, ItemListener listener) {
            super(v);

            this.listener = listener;
            this.itemView = v;

            title = (TextView) v.findViewById(R.id.title_hotizontal_recycler_tv);
            childRecycler = (RecyclerView) v.findViewById(R.id.child_recycler_view);

            // Registering the holder as focusCallback routes the layout manager's focus,
            // focus-failure and scroll requests into the overrides below.
            RelatedFixedGridLayoutManager fixedGridLayoutManager = new RelatedFixedGridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
            fixedGridLayoutManager.focusCallback = this;
            childRecycler.setLayoutManager(fixedGridLayoutManager);
            childRecycler.setItemViewCacheSize(itemViewCacheSize);
            // The child list's item count changes with each bind, but fixed size keeps those swaps
            // from triggering a relayout of the RecyclerView itself.
            childRecycler.setHasFixedSize(true);

            // Starts empty; onBindViewHolder replaces its items for each row this holder is bound
            // to.
            childAdapter = new ContentAdapter(context, new ArrayList<>(), ContentAdapter.ContentMode.SERIES, this);
            childRecycler.setAdapter(childAdapter);
        }

        @Override
        public void onItemSelected(Item item, List<Item> items) {
            // Forwards the child's Item together with the child list it came from.
            listener.onItemSelected(item, items);
            Timber.d("onClick line 281");
        }

        @Override
        public void onRecyclerScrollToPosition(int index) {
            Log.d(getTag(), "debugFixedFocus onRecyclerScrollToPosition = " + index);
            // Animated scroll, unlike the category holder, which jumps with scrollToPosition.
            childRecycler.smoothScrollToPosition(index);
        }

        @Override
        public void onFocusSearchFailed(int index, int direction) {
            Log.d(getTag(), "CustomListAdapterTV TEST onFocusSearchFailed");
        }

        // index has the form "row:column"
        @Override
        public void onItemFocused(String index) {
            // Without a colon, split would give a single element and indexing [1] would throw. A
            // non-numeric part still throws NumberFormatException from Integer.valueOf.
            if (!index.contains(":")) return;
            Log.d(getTag(), "CustomListAdapterTV TEST from RelatedTVListAdapter callback index = " + index);

            // Only the row index is known here, so the Item argument is null. Example: "3:0"
            // reports row 3, scrolls the child list back to its start, then reports column 0.
            listener.onItemFocused(Integer.valueOf(index.split(":")[0]), null);
            int columnPosition = Integer.valueOf(index.split(":")[1]);
            if (columnPosition == 0) {
                Log.d("e", "CustomListAdapterTV from RelatedTVListAdapter columnPosition = 0 smoothScrollToPosition to 0");
                childRecycler.smoothScrollToPosition(0);
            }
            listener.onColumnChanged(columnPosition);
        }
    }

    /**
     * Category row: like the series row but in NORMAL mode. It also keeps a reference to the
     * parent adapter so focus-failure state can carry from one row to the next.
     */
    public static class CategoryContentViewHolder extends RecyclerView.ViewHolder implements ContentAdapter.TvContentListener, RelatedFixedGridLayoutManager.FocusCallback {

        public View itemView;

        public TextView title;
        public RecyclerView childRecycler;
        public ContentAdapter childAdapter;
        public ItemListener listener;
        public ContentListAdapter parentAdapter;

        public CategoryContentViewHolder(ContentListAdapter parentAdapter, View v, Context context, ItemListener listener) {
            super(v);
            this.parentAdapter = parentAdapter;

            this.listener = listener;
            this.itemView = v;

            title = (TextView) v.findViewById(R.id.title_hotizontal_recycler_tv);
            childRecycler = (RecyclerView) v.findViewById(R.id.child_recycler_view);

            RelatedFixedGridLayoutManager fixedGridLayoutManager = new RelatedFixedGridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
            fixedGridLayoutManager.focusCallback = this;
            childRecycler.setLayoutManager(fixedGridLayoutManager);
            childRecycler.setItemViewCacheSize(itemViewCacheSize);
            childRecycler.setHasFixedSize(true);

            // Starts empty; onBindViewHolder replaces its items for each row this holder is bound
            // to.
            childAdapter = new ContentAdapter(context, new ArrayList<>(), ContentAdapter.ContentMode.NORMAL, this);
            childRecycler.setAdapter(childAdapter);
        }

        @Override
        public void onFocusSearchFailed(int index, int direction) {
            // Only upward failures are recorded. Failures in other directions leave the shared
            // state untouched.
            if (direction == View.FOCUS_UP) {
                Log.d(getTag(), "CustomListAdapterTV TEST onFocusSearchFailed view" + " lastFocusedPosition " + index + " direction " + direction);
                Log.d("e", "CustomListAdapterTV TEST hasFailedFocus to true");
                parentAdapter.hasFailedFocus = true;
                parentAdapter.lastFocusedPosition = index;
            }
        }

        // index has the form "row:column"
        @Override
        public void onItemFocused(String index) {
            if (!index.contains(":")) return;
            Log.d(getTag(), "CustomListAdapterTV TEST from RelatedTVListAdapter callback index = " + index);

            int idx = Integer.valueOf(index.split(":")[0]);
            listener.onItemFocused(idx, null);
            int columnPosition = Integer.valueOf(index.split(":")[1]);
            if (columnPosition == 0) {
                Log.d("e", "CustomListAdapterTV from RelatedTVListAdapter columnPosition = 0 smoothScrollToPosition to 0");
                childRecycler.smoothScrollToPosition(0);
            }
            // The flag is consumed by the first focus event after the failure. Example: focus
            // failed upward at column 4 and then lands on "2:0". Because 2 > 0 and 4 != 0, the
            // child list jumps to position 0 and focus moves to childAdapter.filterAdapter.root.
            // With row 0, or with the same column as before, only the flag is cleared.
            if (parentAdapter.hasFailedFocus) {
                parentAdapter.hasFailedFocus = false;
                Log.d("e", "CustomListAdapterTV TEST hasFailedFocus true!!!!!!!!!!");
                if (idx > 0 && parentAdapter.lastFocusedPosition != columnPosition) {
                    childRecycler.scrollToPosition(0);
                    childAdapter.filterAdapter.root.requestFocus();
                }
            }

            listener.onColumnChanged(columnPosition);
        }

        @Override
        public void onItemSelected(Item item, List<Item> items) {
            listener.onItemSelected(item, items);
            Timber.d("onClick line 186");
        }

        @Override
        public void onRecyclerScrollToPosition(int index) {
            Log.d(getTag(), "debugFixedFocus onRecyclerScrollToPosition = " + index);
            // Jumps without animation.
            childRecycler.scrollToPosition(index);
        }
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        public Button button;
        public ImageView icon;

        public MenuViewHolder(View v) {
            super(v);
            button = (Button) v.findViewById(R.id.menu_btn);
            icon = (ImageView) v.findViewById(R.id.menu_iv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Branches on the holder's view type. That type must match the one onCreateViewHolder
        // built from getItemViewType, or the casts below fail.
        final Item item = items.get(position);

        if (holder.getItemViewType() == 0) {
            final MenuViewHolder vh = (MenuViewHolder) holder;

            // The search entry is found by a case-insensitive comparison with the search_title
            // string and shows an icon instead of text. item.title must be non-null in menu mode.
            if (item.title.toLowerCase().equals(context.getString(R.string.search_title).toLowerCase())) {
                vh.button.setText("");
                vh.icon.setVisibility(View.VISIBLE);
            } else {
                vh.button.setText(item.title);
                vh.icon.setVisibility(View.GONE);
            }

            if (item.selected) {
                vh.button.setTextColor(ContextCompat.getColor(context, R.color.nav_btn_tv_text_selected_selector));
                vh.icon.setImageResource(R.drawable.ico_search_selected);
            } else {
                vh.button.setTextColor(ContextCompat.getColor(context, R.color.nav_btn_tv_text_selector));
                vh.icon.setImageResource(R.drawable.ico_search);
            }

            vh.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first, then the selection moves to this item alone. The
                    // full rebind recolours every button and, with restoreFocus on, gives the
                    // clicked button focus again.
                    listener.onItemSelected(item, items);

                    focusedPosition = position;

                    for (Item i : items) {
                        i.selected = false;
                    }
                    item.selected = true;

                    notifyDataSetChanged();
                }
            });

            vh.button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        listener.onItemFocused(position, item);
                        vh.icon.setImageResource(R.drawable.ico_search_focused);
                    } else {
                        // On focus loss, the icon is set from whether any selected item is the
                        // search entry, not from this row's own state.
                        boolean isSelected = false;

                        for (Item i : items) {
                            if (i.selected) {
                                if (i.title.toLowerCase().equals(context.getString(R.string.search_title).toLowerCase())) {
                                    isSelected = true;
                                }
                            }
                        }

                        if (isSelected) {
                            vh.icon.setImageResource(R.drawable.ico_search_selected);
                        } else {
                            vh.icon.setImageResource(R.drawable.ico_search);
                        }
                    }
                }
            });

            // Runs on every bind, so a rebind after a click or a data change pulls focus back to
            // focusedPosition.
            if (restoreFocus) {
                if (focusedPosition == position) {
                    vh.button.requestFocus();
                }
            }
        } else if (holder.getItemViewType() == 1) {
            final CategoryContentViewHolder vh = (CategoryContentViewHolder) holder;

            //set title
            if (item.title != null) {
                vh.title.setText(item.title.toUpperCase());
                vh.title.setVisibility(View.VISIBLE);
            } else {
                vh.title.setText("");
                vh.title.setVisibility(View.GONE);
            }
            vh.title.setTypeface(typeface);

            vh.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Log.d("e", "onFocusChange hasFocus position " + position);
                    }
                }
            });

            // A null child list is replaced by an empty one so the child adapter never holds null.
            // A non-null list is shared, not copied.
            List<Item> itemList;
            itemList = item.itemList;
            if (itemList == null) {
                itemList = new ArrayList<>();
            }
            vh.childAdapter.items = itemList;
            // The holder and its child adapter are reused across rows, so each bind must refresh
            // the child list.
            vh.childAdapter.notifyDataSetChanged();
        } else if(holder.getItemViewType() == 2) {
            final GridViewHolder vh = (GridViewHolder) holder;

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(item, items);

                    focusedPosition = position;
                }
            });

            vh.title.setText(item.title);
            vh.title.setTypeface(typeface);

            // Progress is parsed with Integer.parseInt, so a non-numeric string throws. It is
            // compared directly with rawDuration, so both must be in the same unit. The bar shows
            // only when progress is strictly between 0 and the duration.
            if (item.progress != null && !item.progress.isEmpty()) {
                long progress = Integer.parseInt(item.progress);
                long duration = item.rawDuration;

                if (progress > 0 && duration > 0 && progress < duration) {
                    // Float division, then truncation. Example: progress 300 and duration 1200
                    // give 0.25 × 100 = 25; 1 and 3 give 33.
                    int progressPercentage = (int) ((float) progress / (float) duration * 100);
                    vh.progressBar.setProgress(progressPercentage);
                    vh.progressBar.setVisibility(View.VISIBLE);
                } else {
                    // Hide progress
                    vh.progressBar.setVisibility(View.GONE);
                }
            } else {
                // Hide progress
                vh.progressBar.setVisibility(View.GONE);
            }

            // Crop first, then round with an 8-pixel radius, so the corners fall on the cropped
            // edges.
            RoundedCorners requestOption = new RoundedCorners(8);
            CenterCrop centerCrop = new CenterCrop();

            MultiTransformation<Bitmap> multi = new MultiTransformation<>(centerCrop, requestOption);

            RequestOptions options = RequestOptions.bitmapTransform(multi);

            RequestOptions placeholderImage = new RequestOptions().placeholder(R.drawable.image_view_placeholder_tv);

            Glide.with(context)
                    .load(item.thumbnailUrl)
                    .apply(options)
                    .apply(placeholderImage)
                    .into(vh.thumbnail);

            // Each animator has a single target value, so it animates from the current scale.
            // Focus grows the row to 1.03 and focus loss shrinks it to 0.97, not back to 1. New
            // animators are built on every bind.
            final ObjectAnimator scaleOut = ObjectAnimator.ofPropertyValuesHolder(vh.itemView,
                    PropertyValuesHolder.ofFloat("scaleX", 1.03f), PropertyValuesHolder.ofFloat("scaleY", 1.03f));
            scaleOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    animation.setInterpolator(new LinearInterpolator());
                }
            });
            scaleOut.cancel();

            final ObjectAnimator scaleIn = ObjectAnimator.ofPropertyValuesHolder(vh.itemView,
                    PropertyValuesHolder.ofFloat("scaleX", 0.97f), PropertyValuesHolder.ofFloat("scaleY", 0.97f));
            scaleIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    animation.setInterpolator(new LinearInterpolator());
                }
            });
            scaleIn.cancel();

            Log.d("e", "GridViewHolder onBindViewHolder position = " + position);

            vh.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        vh.focusedView.setVisibility(View.VISIBLE);

                        vh.itemView.requestFocus();

                        Log.d("e", "GridViewHolder hasFocus = true onBindViewHolder position = " + position + " focusedItemPosition = " + focusedPosition);

                        if (animationEnabled) {
                            Log.d("e", "GridViewHolder hasFocus = true animated scaleOut");
                            scaleOut.start();
                        }

                        // position is the one captured at bind time, and the listener is told
                        // after the animation starts.
                        listener.onItemFocused(position, item);
                    } else {
                        vh.focusedView.setVisibility(View.GONE);

                        Log.d("e", "GridViewHolder hasFocus = false onBindViewHolder position = " + position + " focusedItemPosition = " + focusedPosition);

                        if (animationEnabled) {
                            Log.d("e", "GridViewHolder hasFocus = true animated scaleIn");
                            scaleIn.start();
                        }
                    }
                }
            });

            if (restoreFocus) {
                if (focusedPosition == position) {
                    vh.itemView.requestFocus();
                }
            }
        } else if (holder.getItemViewType() == 3) {
            // Same child-list handling as the category branch, but the title is not upper-cased
            // and stays visible when empty.
            final SeriesViewHolder vh = (SeriesViewHolder) holder;

            if (item.title != null) {
                vh.title.setText(item.title);
            } else {
                vh.title.setText("");
            }
            vh.title.setTypeface(typeface);

            vh.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Log.d("e", "onFocusChange hasFocus position " + position);
                    }
                }
            });

            List<Item> itemList;
            itemList = item.itemList;
            if (itemList == null) {
                itemList = new ArrayList<>();
            }
            vh.childAdapter.items = itemList;
            vh.childAdapter.notifyDataSetChanged();
        } else if (holder.getItemViewType() == 4) {
            // Plain text header; a null title becomes empty text.
            final TextViewHolder vh = (TextViewHolder) holder;

            if (item.title != null) {
                vh.title.setText(item.title.toUpperCase());
            } else {
                vh.title.setText("");
            }
            vh.title.setTypeface(typeface);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // These branches must mirror getItemViewType. Type 4, type 5 and any other value all fall
        // through to list_row_text_tv with a TextViewHolder, but onBindViewHolder only fills type
        // 4.
        if (viewType == 0) { // Content for Menu
            View view = inflater.inflate(R.layout.list_main_menu_item_tv, parent, false);
            return new MenuViewHolder(view);
        }  else if (viewType == 1) { // Content for Category
            View view = inflater.inflate(R.layout.list_category_content_item_tv, parent, false);
            return new CategoryContentViewHolder(this, view, context, listener);
        } else if (viewType == 2) { // Content for Grid
            View view = inflater.inflate(R.layout.list_grid_item_tv, parent, false);
            return new GridViewHolder(view);
        } else if (viewType == 3) { // Content for Series
            View view = inflater.inflate(R.layout.list_series_item_tv, parent, false);
            return new SeriesViewHolder(view, context, listener);
        }

        View view = inflater.inflate(R.layout.list_row_text_tv, parent, false);

        if (viewType == 4) {
            return new TextViewHolder(view);
        }

        return new TextViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The Item is read only in ITEM mode. There, elementType must be non-null because equals
        // is called on it. In every other mode all rows share one type.
        Item item = items.get(position);

        if (mode == LayoutType.MAIN_MENU) { // Content for Menu
            return 0;
        } else if (mode == LayoutType.CATEGORY_CONTENT) { // Content for Category
            return 1;
        } else if (mode == LayoutType.GRID) { // Content for Grid
            return 2;
        } else if (mode == LayoutType.SERIES) { // Content for Series
            return 3;
        }else if (mode == LayoutType.ITEM) { // Content for Item
            // ITEM mode is the only one that mixes shapes: TEXT elements become headers and
            // everything else becomes a category row.
            if (item.elementType.equals(ElementType.TEXT)) { // TextView Content
                return 4;
            } else { // Category Content
                return 1;
            }
        }

        // Reached only when mode matches none of the above, including null.
        return 5;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives events from menu and grid rows directly and from category and series rows through
     * their holders. onItemFocused gets a null Item when the event comes from a child row.
     */
    public interface ItemListener {
        void onItemSelected(Item item, List<Item> items);
        void onItemFocused(int index, Item item);
        void onColumnChanged(int column);
    }

    /**
     * Picks the view type of every row, except in ITEM mode, where each Item's elementType
     * decides.
     */
    public enum LayoutType {
        MAIN_MENU,
        CATEGORY_CONTENT,
        GRID,
        SERIES,
        ITEM,
    }
}
