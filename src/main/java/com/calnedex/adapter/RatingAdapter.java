/*
 * Shows one row per entry of the static TaxiUtil.ratinglist, each with a name and a RatingBar.
 * Each entry is a map read by the keys "rating_name" and "rating_id". When the user changes a bar,
 * the rating is recorded in two shared structures keyed by that id. Both are read back so a
 * recycled row restores the right value.
 */
package com.calnedex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnedex.R;
import com.calnedex.ReceiptAct;
import com.calnedex.util.FontHelper;
import com.calnedex.util.TaxiUtil;

import java.util.Hashtable;

public class RatingAdapter extends BaseAdapter {
    int bg;
    private final Context context;
    private final LayoutInflater mInflater;

    public RatingAdapter(ReceiptAct receiptAct) {
        context = receiptAct;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // The count follows the shared static list, which other code must fill before the list is
        // shown.
        return TaxiUtil.ratinglist.size();
    }

    @Override
    public Object getItem(int position) {
        return TaxiUtil.ratinglist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one row's views so getView can rebind them without repeated lookups.
     */
    class ViewHolder {
        public TextView service;
        public RatingBar ratingBar;
        public LinearLayout layout_service;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        // A view is inflated only when none is recycled, and its holder is kept in the tag for
        // later binds.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.rating_item, null);

            mHolder = new ViewHolder();
            FontHelper.applyFont(context, convertView.findViewById(R.id.rating_item), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            mHolder.service = (TextView) convertView.findViewById(R.id.service);
            mHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

            mHolder.layout_service = (LinearLayout) convertView.findViewById(R.id.layout_service);


            convertView.setTag(mHolder);

        } else {

            mHolder = (ViewHolder) convertView.getTag();
        }
        try {
            mHolder.service.setText("" + TaxiUtil.ratinglist.get(position).get("rating_name"));
            mHolder.layout_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("" + TaxiUtil.ratinglist.get(position));
                }
            });
            // A recycled bar shows its current position's own rating (0 when none is given yet),
            // set while no listener is bound, so that nothing is recorded for it.
            mHolder.ratingBar.setOnRatingBarChangeListener(null);
            // resultratingmap holds the latest rating per rating_id as text. For example, a rating
            // of 4 is stored as "4.0", which parseFloat turns back into 4.0.
            String given = TaxiUtil.resultratingmap.get(TaxiUtil.ratinglist.get(position).get("rating_id"));
            mHolder.ratingBar.setRating(given == null ? 0 : Float.parseFloat(given));
            mHolder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar rBar, float arg1, boolean arg2) {
                    try {
                        float Rating_number = rBar.getRating();
                        System.out.println(TaxiUtil.ratinglist.get(position).get("rating_id") + "\t" + Rating_number);
                        Hashtable<String, String> map = new Hashtable<String, String>();
                        map.put("rating_id", "" + TaxiUtil.ratinglist.get(position).get("rating_id"));
                        map.put("rating_name", "" + Rating_number);
                        // Every change appends a new entry to resultratinglist, so one rating_id
                        // can appear there several times, while resultratingmap keeps only the
                        // latest value. In these entries the "rating_name" key carries the number.
                        TaxiUtil.resultratinglist.add(map);
                        TaxiUtil.resultratingmap.put(TaxiUtil.ratinglist.get(position).get("rating_id"), "" + Rating_number);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while binding a row is only logged, and the row is returned as it was
            // last set.
            Log.d("tag", "error:" + e.getMessage());
        }

        return convertView;
    }
}
