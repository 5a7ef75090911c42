/*
 * Supplies a ViewPager with one inflated page per layout in PAGE_LAYOUTS. Each page's view is also
 * its key, so adding, matching and removing pages all go through that same view object.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.shiv.batterychargeralarm.R;

/**
 * The three onboarding pages, one layout each.
 */
public class TipsPagerAdapter extends PagerAdapter {

    private static final int[] PAGE_LAYOUTS = {R.layout.tips_page_one, R.layout.tips_page_two, R.layout.tips_page_three};

    private final Context context;

    public TipsPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_LAYOUTS.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching it, then added by hand, because the pager needs
        // the new view returned as the key for isViewFromObject and destroyItem.
        View page = LayoutInflater.from(context).inflate(PAGE_LAYOUTS[position], container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
