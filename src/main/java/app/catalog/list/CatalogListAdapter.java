/*
 * Shows a mixed catalog feed in a RecyclerView, with one of thirteen row layouts chosen from each
 * Item's elementType. getItemViewType turns the element type into an int, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder from the item
 * and routes every click to the single CatalogRowListener. Category rows host their own horizontal
 * child lists, and carousel rows host a ViewPager; both report clicks through that same listener.
 * The public flags markWatchedOnBind, thumbnailHeight and downloadsEnabled are read only while
 * binding, so they must be set before rows bind, or be followed by a notify call. The carousel
 * timer and payment-option selection are state shared across all rows.
 */
package app.catalog.list;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import tv.galvetia.android.telemuslim.R;

import app.model.DownloadState;
import app.model.ElementType;
import app.model.Item;
import app.text.StrikeTagHandler;
import app.util.AppUtils;
import app.util.SessionUtils;

/**
 * Also acts as the slide-click callback for the carousel: each CarouselPagerAdapter built in
 * onBindViewHolder receives this adapter and calls onItemSelected below.
 */
public class CatalogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CarouselPagerAdapter.OnItemClickListener {

    /**
     * Tag for the debug and warning logs written by getItemViewType, the carousel tick and the
     * lease-time parse.
     */
    public final String logTag = CatalogListAdapter.class.getSimpleName();

    /**
     * Used to inflate layouts, resolve colours, drawables and strings, read preferences, and start
     * Glide loads.
     */
    public Context context;
    /**
     * Holds the caller's list reference itself, not a copy, so the caller's changes and this
     * adapter's writes (selected, freeAccess, position) appear on both sides and need a notify
     * call before rows refresh.
     */
    public List<Item> items;
    /**
     * Receives every row, child-row, carousel and download callback; none of the click paths check
     * it for null.
     */
    public CatalogRowListener listener;

    //Carousel timer
    public Timer carouselTimer;
    /**
     * When true, binding an ITEM row writes freeAccess = true into the model item, which
     * permanently hides its restricted overlay from then on.
     */
    public boolean markWatchedOnBind;
    /**
     * Grid thumbnail height in dp; binding multiplies it by the display density to get pixels, so
     * 0 collapses the thumbnail area.
     */
    public int thumbnailHeight;
    /**
     * Chooses between the download controls and a plain thumbnail in grid rows; other row types
     * ignore it.
     */
    public boolean downloadsEnabled;

    /**
     * Stores the three references only; nothing is inflated or bound until RecyclerView asks for
     * it.
     */
    public CatalogListAdapter(@NonNull Context context, List<Item> itemsList,
                                CatalogRowListener listener) {
        this.context = context;
        this.items = itemsList;
        this.listener = listener;
    }

    /**
     * A carousel slide click reports the slide's item like a row click.
     */
    @Override
    public void onItemSelected(Item item) {
        // Carousel slide clicks take the same route as ordinary row clicks, so the screen cannot
        // tell a slide from a row.
        listener.onItemClick(item);
    }

    //********************************************************************************************
    //*********************************ViewHolders********************************************
    //********************************************************************************************
    public static class CategoryViewHolder extends RecyclerView.ViewHolder
            implements CategoryRelatedAdapter.OnCategoryClickListener{
        /**
         * The horizontal child list and its adapter are built once per holder; binding only swaps
         * the data, so the adapter survives recycling.
         */
        public RecyclerView recyclerView;
        public CategoryRelatedAdapter adapter;

        /**
         * The outer adapter's listener, kept so that child clicks reach the same callbacks as
         * top-level rows.
         */
        public CatalogRowListener listener;

        /**
         * The child list is created with an empty list; onBindViewHolder fills it through
         * updateItems each time the holder is bound.
         */
        public CategoryViewHolder(@NonNull View itemView, Context context,
                           CatalogRowListener listener) {
            super(itemView);
            this.listener = listener;

            recyclerView = (RecyclerView) itemView.findViewById(R.id.child_recycler_view);
            // A horizontal, non-reversed LinearLayoutManager, so the children scroll sideways
            // inside the vertical feed.
            LinearLayoutManager staggeredGridLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            // Child rows can vary in number per bind, so the list is not declared fixed-size.
            recyclerView.setHasFixedSize(false);
            adapter = new CategoryRelatedAdapter(context, new ArrayList<>(), this);
            recyclerView.setAdapter(adapter);
        }

        /**
         * A child category is handled like a top-level row click.
         */
        @Override
        public void onItemSelected(Item item) {
            // Child categories call onItemClick and never onItemSelected.
            listener.onItemClick(item);
        }

    }

    /**
     * The pager and indicator are created empty; each bind attaches a new CarouselPagerAdapter.
     */
    public static class CarouselViewHolder extends RecyclerView.ViewHolder {
        public View v;
        public CircleIndicator indicator;
        public ViewPager pager;
        public CarouselViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row view, kept as the click target for the carousel item itself.
            v = itemView;

            indicator = (CircleIndicator) itemView.findViewById(R.id.carousel_view_pager_indicator);
            pager = (ViewPager) itemView.findViewById(R.id.carousel_view_pager);
        }
    }

    /**
     * Binding shows only the button; the title and description views are always hidden.
     */
    public static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        public Button subscribeBtn;
        public TextView title;
        public TextView description;
        public SubscriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            subscribeBtn = (Button) itemView.findViewById(R.id.subscribe_btn);
            title = (TextView) itemView.findViewById(R.id.title_tv);
            description = (TextView) itemView.findViewById(R.id.description_tv);
        }
    }

    /**
     * A titled horizontal strip of related content; clicks on a child and on its more button go to
     * different outer callbacks.
     */
    public static class CategoryContentViewHolder extends RecyclerView.ViewHolder implements RelatedContentAdapter.ContentListener {
        public RecyclerView recyclerView;
        public RelatedContentAdapter adapter;
        public TextView titleTv;
        /**
         * The outer adapter's listener; the two content callbacks below forward to it.
         */
        public CatalogRowListener listener;

        public CategoryContentViewHolder(@NonNull View itemView, Context context,
                              CatalogRowListener listener) {
            super(itemView);
            this.listener = listener;

            titleTv = (TextView) itemView.findViewById(R.id.title_hotizontal_recycler_tv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.child_recycler_view);
            LinearLayoutManager staggeredGridLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setHasFixedSize(false);
            // The child adapter starts empty and is given the false flag defined by
            // RelatedContentAdapter; binding refills it through updateItems.
            adapter = new RelatedContentAdapter(context, new ArrayList<>(), false, this);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Child clicks and more-button clicks are passed straight to the outer listener, so the screen
         * handles them the same way as top-level rows.
         */
        @Override
        public void onItemClick(Item item) {
            listener.onItemClick(item);
        }

        @Override
        public void onMoreClick(Item item) {
            // A more-button click is the only place the adapter calls listener.onItemSelected;
            // every other path uses onItemClick or a download callback.
            listener.onItemSelected(item);
        }
    }

    /**
     * Binding sets the button text and its selected or unselected style, and attaches the
     * selection click.
     */
    public static class PaymentOptionViewHolder extends RecyclerView.ViewHolder {
        public Button paymentOptionBtn;
        public PaymentOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            paymentOptionBtn = (Button) itemView.findViewById(R.id.payment_option_btn);
        }
    }

    /**
     * Fallback holder used for GRID and for any element type not matched elsewhere; it carries the
     * progress bar, thumbnail sizing and download controls.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public View v;
        public ImageView thumbnailIv;
        public TextView titleTv;
        public RelativeLayout restrictedLayout;
        public RelativeLayout thumbnailLayout;
        public ProgressBar videoProgressBar;
        public CircularProgressBar downloadCpb;
        public RelativeLayout downloadProgressLayout;
        public ImageButton downloadActionBtn;
        /**
         * Bound to the view with id download_remove_ib; grid binding uses it as the remove button
         * for downloaded or paused items.
         */
        public ImageButton restrictedIb1;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            v = itemView;
            thumbnailIv = (ImageView) itemView.findViewById(R.id.thumbnail_iv);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            restrictedLayout = (RelativeLayout) itemView.findViewById(R.id.restricted_layout);
            thumbnailLayout = (RelativeLayout) itemView.findViewById(R.id.thumbnail_layout);
            videoProgressBar = (ProgressBar) itemView.findViewById(R.id.video_progress_bar);
            downloadCpb = (CircularProgressBar) itemView.findViewById(R.id.download_cpb);
            downloadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.download_progress_layout);
            downloadActionBtn = (ImageButton) itemView.findViewById(R.id.download_action_btn);
            restrictedIb1 = (ImageButton) itemView.findViewById(R.id.download_remove_ib);
        }
    }

    /**
     * Episode-style row: rounded thumbnail, description in the chapter field, title, duration and
     * a restricted overlay.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View v;
        public ImageView thumbnailIv;
        public TextView chapterTv;
        public TextView durationTv;
        public TextView titleTv;
        public RelativeLayout restrictedLayout;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.v = itemView;
            thumbnailIv = (ImageView) itemView.findViewById(R.id.thumbnail_iv);
            chapterTv = (TextView) itemView.findViewById(R.id.chapter_tv);
            durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            restrictedLayout = (RelativeLayout) itemView.findViewById(R.id.restricted_layout);
        }
    }

    /**
     * Label-only row; binding sets upper-cased title text and attaches no click.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView textLabelTv;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textLabelTv = (TextView) itemView.findViewById(R.id.title_tv);
        }
    }

    /**
     * Label row whose whole view reports a click for its item.
     */
    public static class LinkViewHolder extends RecyclerView.ViewHolder {
        public View v;
        public TextView linkLabelTv;
        public LinkViewHolder(@NonNull View itemView) {
            super(itemView);
            this.v = itemView;
            linkLabelTv = (TextView) itemView.findViewById(R.id.title_tv);
        }
    }

    /**
     * Title plus a placeholder-backed image; binding attaches no click.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public ImageView promotionIv;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            promotionIv = (ImageView) itemView.findViewById(R.id.promotion_iv);
        }
    }

    /**
     * The restricted and play buttons are toggled as a pair by freeAccess, and only the play
     * button is clickable.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public ImageView videoIv;
        public ImageButton restrictedIb;
        public ImageButton playVideoIb;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            videoIv = (ImageView) itemView.findViewById(R.id.video_iv);
            restrictedIb = (ImageButton) itemView.findViewById(R.id.restricted_ib);
            playVideoIb = (ImageButton) itemView.findViewById(R.id.play_video_ib);
        }
    }

    /**
     * Column row with an HTML description, a stream play button, watch progress and a favourites
     * button.
     */
    public static class CategoryColumnViewHolder extends RecyclerView.ViewHolder {
        public View v;
        public TextView titleTv;
        public ImageView videoIv;
        public TextView descriptionTv;
        public ImageButton playVideoIb;
        public ProgressBar videoProgressBar;
        /**
         * Its click calls onDownloadRemove, not a favourites-specific callback.
         */
        public ImageButton favsIb;

        public CategoryColumnViewHolder(@NonNull View itemView) {
            super(itemView);
            v = itemView;
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            videoIv = (ImageView) itemView.findViewById(R.id.video_iv);
            descriptionTv = (TextView) itemView.findViewById(R.id.description_tv);
            playVideoIb = (ImageButton) itemView.findViewById(R.id.play_video_ib);
            videoProgressBar = (ProgressBar) itemView.findViewById(R.id.video_progress_bar);
            favsIb = (ImageButton) itemView.findViewById(R.id.favs_ib);
        }
    }

    /**
     * Binds no data; the row is just the inflated pagination layout.
     */
    public static class PaginationViewHolder extends RecyclerView.ViewHolder {

        public PaginationViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    //**********************************************************************************************
    //*******************************Adapter*******************************************************
    //**********************************************************************************************
    @Override
    public int getItemCount() {
        // Every entry in items becomes exactly one row, nested children included in their parent's
        // row rather than counted here.
        return items.size();
    }

    /** Maps the element type of the item to its view type */
    @Override
    public int getItemViewType(int position) {
        // A null elementType is logged and treated as CATEGORY; any value not tested below falls
        // through to GRID.
        Item item = items.get(position);
        ElementType viewType;
        // Null is checked first because the equals calls below are made on item.elementType and
        // would throw on null.
        if (item.elementType == null) {
            viewType = ElementType.CATEGORY;
            Log.d(logTag, "Error getElementViewType is null");
        } else if (item.elementType.equals(ElementType.CATEGORY)) {
            viewType = ElementType.CATEGORY;
        } else if (item.elementType.equals(ElementType.CATEGORY_CONTENT)) {
            viewType = ElementType.CATEGORY_CONTENT;
        } else if (item.elementType.equals(ElementType.SUBSCRIPTION)) {
            viewType = ElementType.SUBSCRIPTION;
        } else if (item.elementType.equals(ElementType.CAROUSEL)) {
            viewType = ElementType.CAROUSEL;
        } else if (item.elementType.equals(ElementType.PAYMENT_OPTION)) {
            viewType = ElementType.PAYMENT_OPTION;
        } else if (item.elementType.equals(ElementType.ITEM)) {
            viewType = ElementType.ITEM;
        } else if (item.elementType.equals(ElementType.TEXT)) {
            viewType = ElementType.TEXT;
        } else if (item.elementType.equals(ElementType.LINK)) {
            viewType = ElementType.LINK;
        } else if (item.elementType.equals(ElementType.IMAGE)) {
            viewType = ElementType.IMAGE;
        } else if (item.elementType.equals(ElementType.VIDEO)) {
            viewType = ElementType.VIDEO;
        } else if (item.elementType.equals(ElementType.CATEGORY_COLUMN)) {
            viewType = ElementType.CATEGORY_COLUMN;
        } else if (item.elementType.equals(ElementType.PAGINATION)) {
            viewType = ElementType.PAGINATION;
        } else {
            // Types missing from this chain render as grid rows, matching the final else in
            // onCreateViewHolder.
            viewType = ElementType.GRID;
        }

        // The int values from getIntValue must be distinct per type, since onCreateViewHolder and
        // onBindViewHolder branch on them alone.
        return viewType.getIntValue();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // while leaving the attach step to RecyclerView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // create a new view
        if (viewType == ElementType.CATEGORY.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_category, parent, false);
            // The holder gets the adapter's listener directly, so nested category clicks bypass
            // the adapter itself.
            CategoryViewHolder categoryViewHolder = new CategoryViewHolder(v, context, listener);
            return categoryViewHolder;
        } else if (viewType == ElementType.SUBSCRIPTION.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_subscription, parent, false);
            SubscriptionViewHolder subscriptionViewHolder = new SubscriptionViewHolder(v);
            return subscriptionViewHolder;
        } else if (viewType == ElementType.CAROUSEL.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_carousel, parent, false);
            CarouselViewHolder carouselViewHolder = new CarouselViewHolder(v);
            return carouselViewHolder;
        } else if (viewType == ElementType.CATEGORY_CONTENT.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_category_content, parent, false);
            // Receives the same listener for child and more-button clicks.
            CategoryContentViewHolder categoryViewHolder = new CategoryContentViewHolder(v, context, listener);
            return categoryViewHolder;
        } else if (viewType == ElementType.PAYMENT_OPTION.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_payment_option, parent, false);
            PaymentOptionViewHolder paymentOptionViewHolder = new PaymentOptionViewHolder(v);
            return paymentOptionViewHolder;
        } else if (viewType == ElementType.ITEM.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_item, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(v);
            return itemViewHolder;
        } else if (viewType == ElementType.TEXT.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_text, parent, false);
            TextViewHolder textViewHolder = new TextViewHolder(v);
            return textViewHolder;
        } else if (viewType == ElementType.LINK.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_link, parent, false);
            LinkViewHolder linkViewHolder = new LinkViewHolder(v);
            return linkViewHolder;
        } else if (viewType == ElementType.IMAGE.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_image, parent, false);
            ImageViewHolder imageViewHolder = new ImageViewHolder(v);
            return imageViewHolder;
        } else if (viewType == ElementType.VIDEO.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_video, parent, false);
            VideoViewHolder videoViewHolder = new VideoViewHolder(v);
            return videoViewHolder;
        } else if (viewType == ElementType.CATEGORY_COLUMN.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_category_column, parent, false);
            CategoryColumnViewHolder categoryColumnViewHolderViewHolder = new CategoryColumnViewHolder(v);
            return categoryColumnViewHolderViewHolder;
        } else if (viewType == ElementType.PAGINATION.getIntValue()) {
            View v = inflater.inflate(R.layout.list_row_pagination, parent, false);
            PaginationViewHolder paginationViewHolder = new PaginationViewHolder(v);
            return paginationViewHolder;
        } else {
            // Any unmatched view type inflates the grid layout, so the GridViewHolder cast in the
            // final bind branch always matches.
            View v = inflater.inflate(R.layout.list_row_grid, parent, false);
            GridViewHolder gridViewHolder = new GridViewHolder(v);
            return gridViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's view type was set for this position when it was created, so each cast below
        // relies on the pairing in onCreateViewHolder.
        Item item = items.get(position);

        if (holder.getItemViewType() == ElementType.CATEGORY.getIntValue()) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            List<Item> itemList = item.itemList;
            // Each bind hands the child adapter this item's itemList; how null or empty lists
            // behave is up to updateItems.
            categoryViewHolder.adapter.updateItems(itemList);
        } else if (holder.getItemViewType() == ElementType.SUBSCRIPTION.getIntValue()) {
            SubscriptionViewHolder subscriptionViewHolder = (SubscriptionViewHolder) holder;
            // A null or empty title leaves the button text as it was, so the layout text, or text
            // from an earlier bind, stays.
            if (item.title != null && item.title.length() > 0) {
                subscriptionViewHolder.subscribeBtn.setText(item.title);
            }
            // Subscription rows never show their title and description views; only the button is
            // used.
            subscriptionViewHolder.title.setVisibility(View.GONE);
            subscriptionViewHolder.description.setVisibility(View.GONE);

            // The listener captures this bind's item, and rebinding a recycled holder replaces it,
            // so a click always reports the row's current item.
            subscriptionViewHolder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });

        } else if (holder.getItemViewType() == ElementType.CAROUSEL.getIntValue()) {
            CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;
            // A new pager adapter is built on every bind, with this adapter as slide listener, so
            // slide clicks arrive in onItemSelected above.
            CarouselPagerAdapter pagerAdapter = new CarouselPagerAdapter(context, item, this);
            carouselViewHolder.pager.setAdapter(pagerAdapter);
            // Rebinding the indicator after the adapter is set makes its dot count follow the new
            // slides.
            carouselViewHolder.indicator.setViewPager(carouselViewHolder.pager);

            //Carousel timer
            if (carouselTimer == null && item.itemList.size() > 1) {
                // Created only while carouselTimer is null, so one timer serves all binds and
                // later carousel binds add none; it first fires after 7000 ms and then at a fixed
                // 7000 ms rate, and the task keeps the holder from the bind that created it.
                carouselTimer = new Timer();

                //Carousel scrolls automatically each 7 seconds
                carouselTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // java.util.Timer runs its task on its own thread, so the page change is
                        // posted to the main looper, where the view may be touched.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // viewPager position is incremented every 7 seconds
                                int viewPagerPosition = carouselViewHolder.pager.getCurrentItem();
                                // Advances one page and wraps: with 3 slides, current 2 gives
                                // (2+1) % 3 = 0; Math.max keeps the divisor at least 1, so an
                                // empty adapter gives (0+1) % 1 = 0 instead of a division by zero.
                                viewPagerPosition = (viewPagerPosition + 1) % Math.max(1, carouselViewHolder.pager.getAdapter().getCount());
                                Log.w(logTag,"viewPager position = " + viewPagerPosition);
                                carouselViewHolder.pager.setCurrentItem(viewPagerPosition);
                            }
                        });
                    }
                }, 7 * 1000, 7 * 1000);
            }

            //Hide indicator and let only one show in case only one Image
            if (item.itemList.size() <= 1) {
                // INVISIBLE rather than GONE keeps the indicator's space, so the row height does
                // not change with the slide count.
                carouselViewHolder.indicator.setVisibility(View.INVISIBLE);
            } else {
                carouselViewHolder.indicator.setVisibility(View.VISIBLE);
            }

            // A click on the row outside the pager reports the carousel item itself, not a slide.
            carouselViewHolder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        } else if (holder.getItemViewType() == ElementType.CATEGORY_CONTENT.getIntValue()) {
            CategoryContentViewHolder categoryViewHolder = (CategoryContentViewHolder) holder;

            // A non-empty title is shown upper-cased with the default locale; otherwise the text
            // is cleared and the view removed from layout, so a recycled holder shows no stale
            // title.
            if (item.title != null && item.title.length() > 0) {
                String title = item.title;

                //Set text
                categoryViewHolder.titleTv.setText(title.toUpperCase());
                categoryViewHolder.titleTv.setVisibility(View.VISIBLE);
            } else {
                categoryViewHolder.titleTv.setText("");
                categoryViewHolder.titleTv.setVisibility(View.GONE);
            }

            List<Item> itemList = item.itemList;
            // Same refill pattern as category rows; the horizontal child list is reused across
            // binds.
            categoryViewHolder.adapter.updateItems(itemList);
        } else if (holder.getItemViewType() == ElementType.PAYMENT_OPTION.getIntValue()) {
            PaymentOptionViewHolder paymentOptionViewHolder = (PaymentOptionViewHolder) holder;

            // The button always shows the item's title; its style follows the selected flag below.
            paymentOptionViewHolder.paymentOptionBtn.setText(item.title);
            // Both states set colour and background explicitly, because a recycled holder may
            // carry the other style.
            if (item.selected) {
                setPaymentOptionSelected(paymentOptionViewHolder);
            } else {
                paymentOptionViewHolder.paymentOptionBtn.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.app_input_gray, null));
                paymentOptionViewHolder.paymentOptionBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_background_rounded));
            }
            paymentOptionViewHolder.paymentOptionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clear other options
                    for (Item i : items) {
                        i.selected = false;
                    }
                    // The full rebind runs in a later layout pass, after this handler has set
                    // item.selected, so the rebind sees only this option as selected.
                    notifyDataSetChanged();

                    item.selected = true;
                    // Selected button
                    setPaymentOptionSelected(paymentOptionViewHolder);
                    // The screen learns of the choice only after the model's flags have been
                    // updated.
                    listener.onItemClick(item);
                }
            });

        } else if (holder.getItemViewType() == ElementType.ITEM.getIntValue()) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // The whole row is the click target for item rows.
            itemViewHolder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });

            // The image is center-cropped to the view and then given 12 px rounded corners;
            // reversing the order would round corners that the crop then cuts off.
            MultiTransformation multiTransformation =
                    new MultiTransformation(new CenterCrop(), new RoundedCorners(12));

            //Thumbnail
            Glide.with(context)
                    .load(item.thumbnailUrl)
                    .apply(RequestOptions.bitmapTransform(multiTransformation))
                    .into(itemViewHolder.thumbnailIv);

            //Chapter
            if (item.description != null) {
                // The description text goes into the chapter field; null is replaced with an empty
                // string so recycled rows lose old text.
                itemViewHolder.chapterTv.setText(item.description);
            } else {
                itemViewHolder.chapterTv.setText("");
            }

            //Title
            if (item.title != null) {
                // Null titles become empty text for the same recycling reason.
                itemViewHolder.titleTv.setText(item.title);
            } else {
                itemViewHolder.titleTv.setText("");
            }

            //Duration
            if (item.duration != null) {
                // Duration is shown as the item's preset string, not formatted here.
                itemViewHolder.durationTv.setText(item.duration);
            } else {
                itemViewHolder.durationTv.setText("");
            }

            //Make video visible or restricted
            if (markWatchedOnBind) {
                // This writes into the shared model, so the item stays unlocked even after
                // markWatchedOnBind is turned off again.
                item.freeAccess = true;
            }

            // freeAccess alone decides the overlay: visible when false, removed from layout when
            // true.
            if (item.freeAccess) {
                itemViewHolder.restrictedLayout.setVisibility(View.GONE);
            } else {
                itemViewHolder.restrictedLayout.setVisibility(View.VISIBLE);
            }

        } else if (holder.getItemViewType() == ElementType.TEXT.getIntValue()) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;

            // Upper-cased with the default locale and no null check, so a TEXT item needs a title.
            textViewHolder.textLabelTv.setText(item.title.toUpperCase());

        } else if (holder.getItemViewType() == ElementType.LINK.getIntValue()) {
            LinkViewHolder linkViewHolder = (LinkViewHolder) holder;

            // Link rows have the same non-null title requirement as text rows.
            linkViewHolder.linkLabelTv.setText(item.title.toUpperCase());

            linkViewHolder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        } else if (holder.getItemViewType() == ElementType.PAGINATION.getIntValue()) {
            // Nothing is bound for pagination rows.
            PaginationViewHolder paginationViewHolder = (PaginationViewHolder) holder;
        } else if (holder.getItemViewType() == ElementType.IMAGE.getIntValue()) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Image rows attach no click handler.
            imageViewHolder.titleTv.setText(item.title);

            // Image, video and column rows use a 10 px corner radius, while item and grid rows use
            // 12.
            MultiTransformation multiTransformation =
                    new MultiTransformation(new CenterCrop(), new RoundedCorners(10));

            // The landscape placeholder is shown until Glide delivers the image.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.image_view_placeholder_landscape);
            Glide.with(context)
                    .load(item.thumbnailUrl)
                    .apply(RequestOptions.bitmapTransform(multiTransformation))
                    .apply(requestOptions)
                    .into(imageViewHolder.promotionIv);


        } else if (holder.getItemViewType() == ElementType.VIDEO.getIntValue()) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // The title is set as given, with no null check or case change.
            videoViewHolder.titleTv.setText(item.title);

            MultiTransformation multiTransformation =
                    new MultiTransformation(new CenterCrop(), new RoundedCorners(10));

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.image_view_placeholder_landscape);

            Glide.with(context)
                    .load(item.thumbnailUrl)
                    .apply(RequestOptions.bitmapTransform(multiTransformation))
                    .apply(requestOptions)
                    .into(videoViewHolder.videoIv);

            // Restricted & Play buttons
            videoViewHolder.restrictedIb.setVisibility(item.freeAccess ? View.GONE: View.VISIBLE);
            // Exactly one of the restricted and play buttons is visible for any freeAccess value.
            videoViewHolder.playVideoIb.setVisibility(item.freeAccess ? View.VISIBLE : View.GONE);

            // Only the play button reports a click; the rest of a video row is not clickable.
            videoViewHolder.playVideoIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });

        } else if (holder.getItemViewType() == ElementType.CATEGORY_COLUMN.getIntValue()) {
            CategoryColumnViewHolder categoryColumnViewHolder = (CategoryColumnViewHolder) holder;
            // The column title is set as given.
            categoryColumnViewHolder.titleTv.setText(item.title);

            MultiTransformation multiTransformation =
                    new MultiTransformation(new CenterCrop(), new RoundedCorners(10));

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.image_view_placeholder_landscape);
            Glide.with(context)
                    .load(item.thumbnailUrl)
                    .apply(RequestOptions.bitmapTransform(multiTransformation))
                    .apply(requestOptions)
                    .into(categoryColumnViewHolder.videoIv);

            // Description
            if (item.description != null) {
                // The description is parsed as HTML, and StrikeTagHandler receives the tags
                // Html.fromHtml does not handle itself.
                Spanned descriptionSpanned = Html.fromHtml(item.description, null, new StrikeTagHandler());
                categoryColumnViewHolder.descriptionTv.setText(descriptionSpanned);
            } else {
                // Null descriptions clear the text so recycled column rows show nothing stale.
                categoryColumnViewHolder.descriptionTv.setText("");
            }

            // Play button for streams
            if (item.assetType != null && item.assetType.equals("stream")) {
                // The constant is compared against assetType only after a null check, since equals
                // is called on assetType; any other value hides the button.
                categoryColumnViewHolder.playVideoIb.setVisibility(View.VISIBLE);
            } else {
                categoryColumnViewHolder.playVideoIb.setVisibility(View.GONE);
            }

            // Progress
            if (item.progress != null && !item.progress.isEmpty()) {
                // progress must be a decimal integer string in the same unit as rawDuration;
                // Integer.parseInt throws NumberFormatException on other text, and nothing here
                // catches it.
                long progress = Integer.parseInt(item.progress);
                long duration = item.rawDuration;

                // The bar shows only for partly watched items: 300 of 1200 gives 300 / 1200 * 100
                // = 25; progress 0, progress equal to or past duration, or duration 0 hides it,
                // and duration > 0 also keeps the division safe.
                if (progress > 0 && duration > 0 && progress < duration) {
                    float percent = (float) progress / (float) duration * 100;
                    categoryColumnViewHolder.videoProgressBar.setProgress((int)percent);
                    categoryColumnViewHolder.videoProgressBar.setVisibility(View.VISIBLE);
                } else {
                    categoryColumnViewHolder.videoProgressBar.setVisibility(View.GONE);
                }
            } else {
                categoryColumnViewHolder.videoProgressBar.setVisibility(View.GONE);
            }

            // Favs button
            categoryColumnViewHolder.favsIb.setVisibility(item.isFavourite ? View.VISIBLE: View.GONE);

            categoryColumnViewHolder.favsIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the favourites button calls onDownloadRemove, the same callback as
                    // removing a download.
                    listener.onDownloadRemove(item);
                }
            });

            // Any other tap on the column row is reported as an item click.
            categoryColumnViewHolder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });

        } else {
            // Reached for GRID and every unmatched type, pairing with the fallback in
            // onCreateViewHolder.
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            gridViewHolder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
            //Title
            if (item.title != null) {
                // This text may be replaced below by the download-expiry title.
                gridViewHolder.titleTv.setText(item.title);
            } else {
                gridViewHolder.titleTv.setText("");
            }

            // Progress
            if (item.progress != null && !item.progress.isEmpty()) {
                // Same progress rule as column rows: 1200 of 1200 is finished and hides the bar;
                // 600 of 1200 shows 50.
                long progress = Integer.parseInt(item.progress);
                long duration = item.rawDuration;

                if (progress > 0 && duration > 0 && progress < duration) {
                    float percent = (float) progress / (float) duration * 100;
                    gridViewHolder.videoProgressBar.setProgress((int)percent);
                    gridViewHolder.videoProgressBar.setVisibility(View.VISIBLE);
                } else {
                    gridViewHolder.videoProgressBar.setVisibility(View.GONE);
                }
            } else {
                gridViewHolder.videoProgressBar.setVisibility(View.GONE);
            }

            // Restricted
            gridViewHolder.restrictedLayout.setVisibility(View.GONE);

            // Adjust thumbnail size
            float scale = Resources.getSystem().getDisplayMetrics().density;
            // The LayoutParams object is changed in place, and the new height applies when the row
            // is next laid out.
            ViewGroup.LayoutParams params = gridViewHolder.thumbnailLayout.getLayoutParams();
            // Pixels = dp * density, truncated: 150 dp at density 2.75 gives 412.5, cut to 412 px.
            params.height = (int) (thumbnailHeight * scale);

            // Descargas
            gridViewHolder.downloadProgressLayout.setVisibility(View.INVISIBLE);
            // Both download views are reset before the branches below, so a recycled holder starts
            // from a known state.
            gridViewHolder.restrictedIb1.setVisibility(View.INVISIBLE);

            MultiTransformation multiTransformation =
                    new MultiTransformation(new CenterCrop(), new RoundedCorners(12));
            // Starts empty; each path below adds the portrait placeholder before the load at the
            // end.
            RequestOptions requestOptions = new RequestOptions();
            // With downloads on, the row also writes its adapter position into item.position.
            if (downloadsEnabled) {
                //Mostrar ImageView segun el estado
                item.position = position;
                // Downloaded items get an expiry date and a remove button; all others get the
                // progress ring and pause/resume control.
                if (item.isDownloaded) {
                    //Ya ha sido descargado pero no ha caducado
                    if (item.downloadedMillis > 0) {
                        // Day/month/year date in the locale AppUtils.getSelectedLanguage returns.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale(AppUtils.getSelectedLanguage()));
                        Calendar customCalendar = Calendar.getInstance();
                        customCalendar.setTimeInMillis(item.downloadedMillis);
                        // Lease length in days comes from the downloads_lease_time preference; an
                        // empty or non-numeric value is caught and leaves leaseDays at 0, so the
                        // shown date is the download date itself.
                        String days = SessionUtils.getPreferenceOrDefault(context, "downloads_lease_time", "");
                        int leaseDays = 0;
                        try {
                            leaseDays = Integer.parseInt(days);
                        } catch(NumberFormatException e){
                            Log.d(logTag, "CustomListAdapter NumberFormatException DOWNLOADS_LEASE_TIME Could not parse = " + e);
                        }

                        // Calendar.add carries over month and year ends: day 28 of a 30-day month
                        // plus 5 days gives day 3 of the next month.
                        customCalendar.add(Calendar.DAY_OF_MONTH, leaseDays);

                        String dateStr = simpleDateFormat.format(new Date(customCalendar.getTimeInMillis()));
                        // Builds "(label date) title", replacing the plain title set above; a null
                        // title appears as the text null.
                        String titleWithDate = "(" + context.getString(R.string.downloads_available_title) + " " + dateStr + ") " + item.title;
                        gridViewHolder.titleTv.setText(titleWithDate);
                    }

                    //Load image
                    requestOptions = requestOptions.placeholder(R.drawable.image_view_placeholder);

                    gridViewHolder.downloadProgressLayout.setVisibility(View.INVISIBLE);
                    // Downloaded items always show the remove button, and its click calls
                    // onDownloadRemove.
                    gridViewHolder.restrictedIb1.setVisibility(View.VISIBLE);
                    gridViewHolder.restrictedIb1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onDownloadRemove(item);
                        }
                    });
                } else {
                    // Descargas
                    int cpbProgress = item.downloadingProgress;
                    // The ring shows downloadingProgress as given; no scaling is done here.
                    gridViewHolder.downloadCpb.setProgress(cpbProgress);

                    gridViewHolder.downloadProgressLayout.setVisibility(View.VISIBLE);
                    // Hidden at first; only the paused branch below shows it again.
                    gridViewHolder.restrictedIb1.setVisibility(View.GONE);

                    //No ha sido descargado previamente
                    //Se muestra si esta descargando o parado
                    if (item.type.equals(DownloadState.PAUSE.getStringValue())) {
                        //Paused
                        gridViewHolder.downloadActionBtn.setImageResource(R.drawable.ico_download_play);
                        // Paused downloads can also be removed; active ones cannot.
                        gridViewHolder.restrictedIb1.setVisibility(View.VISIBLE);
                        gridViewHolder.restrictedIb1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onDownloadRemove(item);
                            }
                        });
                    } else {
                        //Downloading
                        gridViewHolder.downloadActionBtn.setImageResource(R.drawable.ico_download_pause);
                        // The pause icon shows while a download runs, and the remove button stays
                        // hidden.
                        gridViewHolder.restrictedIb1.setVisibility(View.GONE);
                    }

                    // The listener decides whether to pause or resume; the icon changes only when
                    // the row is bound again.
                    gridViewHolder.downloadActionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Pausar o reanudar la descarga
                            listener.onDownloadToggle(item);
                        }
                    });

                }
            } else {
                //Load image
                requestOptions = requestOptions.placeholder(R.drawable.image_view_placeholder);
            }

            //Thumbnail
            Glide.with(context)
                    .load(item.thumbnailUrl)
                    .apply(RequestOptions.bitmapTransform(multiTransformation))
                    .apply(requestOptions)
                    .into(gridViewHolder.thumbnailIv);
        }
    }

    /**
     * Shared by binding and by the click handler, so a selected option looks the same whether it
     * was just tapped or rebound.
     */
    public final void setPaymentOptionSelected(PaymentOptionViewHolder paymentOptionViewHolder) {
        paymentOptionViewHolder.paymentOptionBtn.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.app_white, null));
        paymentOptionViewHolder.paymentOptionBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_detail_background_selected));
    }

    /**
     * The single outlet for row actions; it has four callbacks.
     */
    public interface CatalogRowListener {
        /**
         * Called by nearly every clickable row, nested child, carousel slide and payment option.
         */
        void onItemClick(Item item);

        /**
         * Called only for a more-button click inside a category-content row.
         */
        void onItemSelected(Item item);

        /**
         * Called by the grid remove button for downloaded or paused items, and by the column
         * favourites button.
         */
        void onDownloadRemove(Item item);

        /**
         * Called only by the grid download action button, for items not yet downloaded.
         */
        void onDownloadToggle(Item item);
    }
}
