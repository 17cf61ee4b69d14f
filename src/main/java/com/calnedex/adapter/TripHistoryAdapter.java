/*
 * The adapter reads TaxiUtil.mTripHistorylist on every call instead of keeping a copy. Any change
 * to that list shows only after the list view redraws, and the list must not shrink while rows for
 * the old size can still be requested.
 */
package com.calnedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnedex.util.TaxiUtil;

/**
 * Lists TaxiUtil.mTripHistorylist, one row per trip showing its trip id; the rows match that list
 * one to one, as TripHistoryAct's item clicks expect.
 */
public class TripHistoryAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;

    public TripHistoryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return TaxiUtil.mTripHistorylist.size();
    }

    @Override
    public Object getItem(int position) {
        return TaxiUtil.mTripHistorylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. simple_list_item_1's root is a TextView, which
        // makes the cast below valid.
        if (convertView == null)
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(String.valueOf(TaxiUtil.mTripHistorylist.get(position).getTripid()));
        return convertView;
    }
}
