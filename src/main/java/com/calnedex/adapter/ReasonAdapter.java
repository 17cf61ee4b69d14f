/*
 * Shows each entry of the static TaxiUtil.reasonlist as one text row, read from the map key
 * "reason_name". Rows are recycled through a view holder, and the adapter does nothing else.
 */
package com.calnedex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnedex.R;
import com.calnedex.util.FontHelper;
import com.calnedex.util.TaxiUtil;

public class ReasonAdapter extends BaseAdapter {
    int bg;
    private final Context context;
    private final LayoutInflater mInflater;

    public ReasonAdapter(Context ctx) {
        context = ctx;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // The count follows the shared static list, so it must be filled before the list is shown.
        return TaxiUtil.reasonlist.size();
    }

    @Override
    public Object getItem(int position) {
        return TaxiUtil.reasonlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView reason;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        // Inflation and the view lookup run only for a new row view; recycled views reuse the
        // holder kept in their tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.reason_items, null);

            mHolder = new ViewHolder();
            FontHelper.applyFont(context, convertView.findViewById(R.id.reason), "Akzidenz-Grotesk-BQ-Light_2831.ttf");

            mHolder.reason = (TextView) convertView.findViewById(R.id.reason);

            convertView.setTag(mHolder);

        } else {

            mHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // Concatenating with an empty string turns the value into text, and any failure while
            // reading it is only logged.
            mHolder.reason.setText("" + TaxiUtil.reasonlist.get(position).get("reason_name"));
        } catch (Exception e) {
            Log.d("tag", "error:" + e.getMessage());
        }

        return convertView;
    }
}
