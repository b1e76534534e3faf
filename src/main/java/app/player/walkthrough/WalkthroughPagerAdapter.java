package app.player.walkthrough;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import tv.galvetia.android.telemuslim.R;

// WalkThroughPageAdapter class
public class WalkthroughPagerAdapter extends d.d0.a.a {

    public Context context;
    public List<String> pages;

    public WalkthroughPagerAdapter (Context context, List<String>  pages) {
        this.context = context;
        this.pages = pages;
    }
    @Override
    public int b() {

        // There is one page per image URL, so an empty list gives no pages.
        return pages.size();
    }

    @Override
    public boolean e(View arg0, Object arg1) {
        // The page key is the inflated view itself, as returned by d.
        return arg0 == arg1;
    }

    @Override
    public int c(Object object) {
        return -2;
    }

    @Override
    public Object d(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added explicitly below, so the returned view is exactly
        // the one in the container.
        View view = inflater.inflate(R.layout.walktrough_item, container, false);

        // The URL may be an empty string when the slide had no image.
        String imageUrl = pages.get(position);
        ImageView imageView  = view.findViewById(R.id.background_iv);
        f.b.a.n.g_2 transformation = new f.b.a.n.g_2<>(new f.b.a.n.q.c.i_2());
        f.b.a.b.f(context).j(imageUrl).a(f.b.a.r.e_2.u(transformation)).x(imageView);

        container.addView(view);

        return view;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // This cast requires the root of walktrough_item to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
