/*
 * Shows each child Item of a section Item as one ViewPager page with a center-cropped thumbnail,
 * and passes a tapped page's Item to the listener. The pager learns the page count from
 * section.itemList. It calls instantiateItem to build, attach and return each page view, and calls
 * destroyItem to remove that same view. The returned view doubles as the page key that
 * isViewFromObject checks.
 */
package app.catalog.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import app.model.Item;
import tv.galvetia.android.telemuslim.R;

public class CarouselPagerAdapter extends PagerAdapter {

    public Context context;
    public Item section;

    public OnItemClickListener listener;

    public CarouselPagerAdapter(Context context, Item section, OnItemClickListener listener) {
        this.context = context;
        this.section = section;
        this.listener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every existing page is gone, so after
        // notifyDataSetChanged it destroys and rebuilds all pages from the current itemList
        // instead of keeping old views.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return section.itemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Item item = section.itemList.get(position);

        // Inflated without attaching, so the addView call below is the only place the page joins
        // the container and the inflater returns the page rather than the container.
        View itemView = inflater.inflate(R.layout.item_carousel_view_pager, container, false);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(item);
            }
        });

        ImageView imageViewPageItem = itemView.findViewById(R.id.image_page_item);

        CenterCrop requestOption = new CenterCrop();
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(requestOption);

        RequestOptions options = RequestOptions.bitmapTransform(multi);
        RequestOptions placeholderImage = new RequestOptions().placeholder(R.drawable.placeholder);

        Glide.with(context)
                .load(item.thumbnailUrl)
                .apply(options)
                .apply(placeholderImage)
                .into(imageViewPageItem);

        // The PagerAdapter contract makes instantiateItem add the page to the container itself
        // before returning its key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout)object);
    }

    public interface OnItemClickListener {
        void onItemSelected(Item item);
    }
}
