/*
 * Pager adapter that shows one center-cropped image per URL, loaded with Glide. Each page is a
 * freshly inflated walktrough_item view that is added to the container and also returned as the
 * page key. Because the key is the view itself, isViewFromObject compares identity and destroyItem
 * removes that same view.
 */
package app.player.walkthrough;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import tv.galvetia.android.telemuslim.R;
import androidx.viewpager.widget.PagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

// WalkThroughPageAdapter class
public class WalkthroughPagerAdapter extends PagerAdapter {

    public Context context;
    public List<String> pages;

    public WalkthroughPagerAdapter (Context context, List<String>  pages) {
        this.context = context;
        this.pages = pages;
    }
    @Override
    public int getCount() {

        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key is the inflated view itself, as returned by instantiateItem.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page counts as
        // gone and is rebuilt.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = inflater.inflate(R.layout.walktrough_item, container, false);

        String imageUrl = pages.get(position);
        ImageView imageView  = view.findViewById(R.id.background_iv);
        MultiTransformation transformation = new MultiTransformation<>(new CenterCrop());
        // Glide loads the image asynchronously into the ImageView, applying the center-crop
        // transformation.
        Glide.with(context).load(imageUrl).apply(RequestOptions.bitmapTransform(transformation)).into(imageView);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the layout's root view to be a RelativeLayout; any other root type would
        // throw ClassCastException.
        container.removeView((RelativeLayout) object);
    }
}
