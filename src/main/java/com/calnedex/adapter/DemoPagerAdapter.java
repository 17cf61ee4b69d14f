/*
 * Turns an array of drawable resource ids into tutorial pages, one page per id. Each page shows
 * its image with a text button that reads "Skip", or "Done" on the last page. Tapping that button
 * closes the hosting Activity. Outside help mode it opens BookTaxiAct first.
 */
package com.calnedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnedex.R;
import com.calnedex.BookTaxiAct;
import com.calnedex.util.FontHelper;

public class DemoPagerAdapter extends PagerAdapter {
    Context context;
    /**
     * Drawable resource ids, one per page; the page count is its length.
     */
    int[] tutorial;
    boolean ishelp;
    LayoutInflater inflater;

    public DemoPagerAdapter(Context con, int[] tutorial,boolean help) {
        this.context = con;
        this.tutorial = tutorial;
        this.ishelp=help;
    }

    @Override
    public int getCount() {
        return tutorial.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the page view itself as the key, so identity comparison
        // suffices; the cast expects the demoitem layout root to be a FrameLayout.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added to the pager explicitly just below.
        View itemView = inflater.inflate(R.layout.demoitem, container, false);
        FontHelper.applyFont(context, itemView.findViewById(R.id.lay_demoimg), "DroidSans.ttf");
        ImageView imgDemo = (ImageView) itemView.findViewById(R.id.demoimg);
        TextView skipTxt = (TextView) itemView.findViewById(R.id.skipTxt);
        imgDemo.setBackgroundResource(tutorial[position]);
        ((ViewPager) container).addView(itemView);

        // The last page shows "Done" instead of "Skip"
        if ((tutorial.length - 1) == position) {
            skipTxt.setText("Done");
        } else {
            skipTxt.setText("Skip");
        }
        skipTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside help mode, skipping or finishing opens BookTaxiAct first. Both modes
                // then finish the hosting Activity, so context must be an Activity.
                if(!ishelp) {
                    ((Activity) context).startActivity(new Intent(context, BookTaxiAct.class));
                }
                ((Activity) context).finish();
            }
        });
        return itemView;
    }

    /**
     * Removes the same view that instantiateItem added and returned as the key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((FrameLayout) object);
    }
}
