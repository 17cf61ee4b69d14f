/*
 * Shows the favourite places held in the shared static list TaxiUtil.mFavouritelist as list rows,
 * each with a type icon, a type label and the place text. Each row wires three taps. Book copies
 * the entry's place and coordinates into TaxiUtil statics and opens BookTaxiAct. Tapping the row
 * body opens EditFavouriteAct with the entry's fields when its flag is "0". Cancel shows a
 * confirmation dialog, and on yes DeleteFavorite sends a delete request whose result shows the
 * server message and may make the owning FavouritesAct refresh. The adapter keeps no copy of the
 * data and reads the static list at bind time and again at click time.
 */
package com.calnedex.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnedex.BookTaxiAct;
import com.calnedex.EditFavouriteAct;
import com.calnedex.FavouritesAct;
import com.calnedex.R;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * Scratch copies of the entry last tapped for booking or editing, shared by every row and
     * overwritten on each such click.
     */
    private String FavId = "";
    private String fLat = "";
    private String fLong = "";
    private String fPlace = "";
    private String Place_type;
    /**
     * Set once by updateTime from the constructor to the clock time when the adapter was built,
     * formatted like "3:07 PM".
     */
    private String PickupTime;

    /**
     * The caller must be a FavouritesAct, because DeleteFavorite.getResult casts the stored
     * context back to that type to refresh the list.
     */
    public FavouriteAdapter(FavouritesAct favouritesAct) {
        context = favouritesAct;
        mInflater = LayoutInflater.from(context);

        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        updateTime(hour, minute);
    }

    /**
     * The row count comes straight from the shared static list on every call, so an empty list
     * yields no rows.
     */
    @Override
    public int getCount() {


        return TaxiUtil.mFavouritelist.size();
    }

    @Override
    public Object getItem(int position) {


        return TaxiUtil.mFavouritelist.get(position);
    }

    /**
     * The id is just the row index, not the favourite's id, so it does not follow an entry when
     * the list changes.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Rows are recycled through the ViewHolder kept in the view tag, and every listener is bound
     * again on each call so that it captures the current position.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        if (convertView == null) {
            // Inflating with a null parent is what the InflateParams suppression above covers, and
            // the font is applied only when a row is first created.
            convertView = mInflater.inflate(R.layout.favourite_item, null);
            mHolder = new ViewHolder();
            FontHelper.applyFont(context,
                    convertView.findViewById(R.id.favitem_contain), "DroidSans.ttf");
            mHolder.place_image = (ImageView) convertView.findViewById(R.id.place_image);

            mHolder.cancelFavourite = (ImageView) convertView.findViewById(R.id.cancelFavourite);
            mHolder.BookBtn = (TextView) convertView.findViewById(R.id.BookBtn);
            mHolder.Place = (TextView) convertView.findViewById(R.id.placeTxt);
            mHolder.Place1 = (TextView) convertView.findViewById(R.id.placeTxt1);
            mHolder.img_lineup = convertView.findViewById(R.id.line1);
            mHolder.img_linebottom = convertView.findViewById(R.id.line2);
            mHolder.linear = (RelativeLayout) convertView.findViewById(R.id.favlinear);
            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();

        // If binding throws, for example on a null place type, the error is logged and the rest of
        // the binding in this block is skipped, but the cancel listener below is still attached.
        try {
            // Every branch shows the bottom divider and hides the top one, whatever the row's
            // position.
            if (position == 0) {

                mHolder.img_linebottom.setVisibility(View.VISIBLE);
                mHolder.img_lineup.setVisibility(View.GONE);
            } else if (position == TaxiUtil.mFavouritelist.size() - 1) {

                mHolder.img_linebottom.setVisibility(View.VISIBLE);
                mHolder.img_lineup.setVisibility(View.GONE);
            } else {

                mHolder.img_linebottom.setVisibility(View.VISIBLE);
                mHolder.img_lineup.setVisibility(View.GONE);
            }
            // The first line shows the raw place type code and the second line the place text.
            mHolder.Place.setText(TaxiUtil.mFavouritelist.get(position).getPlace_type());
            mHolder.Place1.setText(TaxiUtil.mFavouritelist.get(position).getPlace());
            // Type codes "1", "2" and "3" select the fav_home, fav_office and fav_airport
            // drawables, and any other value falls back to fav_others.
            if (TaxiUtil.mFavouritelist.get(position).getPlace_type().equals("1")) {
                mHolder.place_image.setImageResource(R.drawable.fav_home);
            } else if (TaxiUtil.mFavouritelist.get(position).getPlace_type().equals("2")) {
                mHolder.place_image.setImageResource(R.drawable.fav_office);
            } else if (TaxiUtil.mFavouritelist.get(position).getPlace_type().equals("3")) {
                mHolder.place_image.setImageResource(R.drawable.fav_airport);
            } else {
                mHolder.place_image.setImageResource(R.drawable.fav_others);
            }

            if (TaxiUtil.mFavouritelist.size() == 1) {
                mHolder.img_linebottom.setVisibility(View.VISIBLE);
                mHolder.img_lineup.setVisibility(View.GONE);
            }

            // The handler reads the list at the captured position when it is clicked, not when the
            // row was bound.
            mHolder.BookBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        FavId = TaxiUtil.mFavouritelist.get(position).getFavouriteId();
                        fLat = TaxiUtil.mFavouritelist.get(position).getF_lat();
                        fLong = TaxiUtil.mFavouritelist.get(position).getF_lng();
                        fPlace = TaxiUtil.mFavouritelist.get(position).getPlace();
                        Place_type = TaxiUtil.mFavouritelist.get(position).getPlace_type();
                        System.out.println("mFavouritelist-pickuplocation" + TaxiUtil.mFavouritelist.get(position).getPlace());
                        System.out.println("mFavouritelist-droplocation" + TaxiUtil.mFavouritelist.get(position).getD_Place());
                        // These statics hand the chosen destination to BookTaxiAct. A blank
                        // latitude or longitude leaves the previous value in place. A non-numeric
                        // one throws NumberFormatException, which the catch below prints, and the
                        // booking screen is then not opened.
                        TaxiUtil.FromFav = true;
                        if (fLat != null && fLat.length() != 0)
                            TaxiUtil.d_lat = Double.parseDouble(fLat);
                        if (fLong != null && fLong.length() != 0)
                            TaxiUtil.d_lng = Double.parseDouble(fLong);

                        TaxiUtil.d_place = fPlace;

                        // The session marker is written before the activity starts, so it is
                        // already stored when BookTaxiAct is launched.
                        SessionSave.saveSession("fromother", "bookagain", context);
                        Intent i = new Intent(context, BookTaxiAct.class);
                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mHolder.linear.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only entries whose flag equals "0" (case-insensitively) open the editor,
                    // with ADD set to false and the entry's fields as extras. Any other flag only
                    // shows an informational dialog.
                    if (TaxiUtil.mFavouritelist.get(position).getFlag().equalsIgnoreCase("0")) {
                        FavId = TaxiUtil.mFavouritelist.get(position).getFavouriteId();
                        fLat = TaxiUtil.mFavouritelist.get(position).getF_lat();
                        fLong = TaxiUtil.mFavouritelist.get(position).getF_lng();
                        fPlace = TaxiUtil.mFavouritelist.get(position).getPlace();
                        Place_type = TaxiUtil.mFavouritelist.get(position).getPlace_type();
                        Intent i = new Intent(context, EditFavouriteAct.class);
                        i.putExtra("ADD", false);
                        i.putExtra("Id", FavId);
                        i.putExtra("Lat", fLat);
                        i.putExtra("Lng", fLong);
                        i.putExtra("Place", fPlace);
                        i.putExtra("Place_type", Place_type);
                        context.startActivity(i);
                    } else {
                        alert_view(context,
                                ""
                                        + context.getResources().getString(
                                        R.string.message),
                                "Cannot edit",
                                ""
                                        + context.getResources().getString(
                                        R.string.ok), "");
                    }
                }
            });

        } catch (Exception e) {

            Log.d("tag", "error:" + e.getMessage());
        }

        // This is outside the binding try block, so removal stays reachable even when the row's
        // text or icon failed to bind.
        mHolder.cancelFavourite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelFavourite(position);
            }
        });
        return convertView;

    }

    /**
     * Builds a yes/no confirmation dialog from the shared alert_view layout. Only the yes button
     * sends a delete request for the entry at position, and no just closes the dialog.
     */
    private void cancelFavourite(final int position) {

        final View view = View.inflate(context, R.layout.alert_view, null);
        final Dialog mDialog = new Dialog(context, R.style.dialogwinddow);


        FontHelper.applyFont(context, mDialog.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(context, mDialog.findViewById(R.id.bottom_button_lay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        // The content view must be set and the dialog shown before the child views are looked up
        // below, or those lookups have no layout to search.
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.show();
        TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
        TextView message_text = (TextView) mDialog
                .findViewById(R.id.message_text);
        Button button_success = (Button) mDialog
                .findViewById(R.id.button_success);
        Button button_failure = (Button) mDialog
                .findViewById(R.id.button_failure);
        FontHelper.applyFont(context, mDialog.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(context, mDialog.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(context, mDialog.findViewById(R.id.button_failure), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");


        title_text.setText("" + context.getResources().getString(R.string.to_cancel));
        message_text.setText(""
                + context.getResources().getString(R.string.remove_favourite));
        button_success.setText(""
                + context.getResources().getString(R.string.yes_caps));
        button_failure.setText(""
                + context.getResources().getString(R.string.no_caps));
        message_text.setTextSize(20);
        button_success.setTextSize(16);
        button_failure.setTextSize(16);

        button_failure.setVisibility(View.VISIBLE);
        // The dialog is closed first, then the request body is built from the entry at position as
        // read at click time, together with the passenger id stored in the session under "Id".
        button_success.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                try {
                    JSONObject j = new JSONObject();

                    j.put("passenger_id", SessionSave.getSession("Id", context));
                    j.put("p_favourite_id", TaxiUtil.mFavouritelist
                            .get(position).getFavouriteId());
                    j.put("fav_lat", TaxiUtil.mFavouritelist.get(position)
                            .getF_lat());
                    j.put("fav_long", TaxiUtil.mFavouritelist.get(position)
                            .getF_lng());
                    j.put("fav_place", TaxiUtil.mFavouritelist.get(position)
                            .getPlace());
                    j.put("fav_place_type", TaxiUtil.mFavouritelist.get(position)
                            .getPlace_type());
                    j.put("flag", TaxiUtil.mFavouritelist.get(position)
                            .getFlag());
                    // This is only the request's type query, and the service is given it through
                    // execute.
                    String url = "type=delete_favourite";
                    System.out.println("jjj " + j);
                    // Building the object sends the request, and the response comes back
                    // asynchronously to its getResult.
                    new DeleteFavorite(url, j);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        button_failure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Acts as the APIResult callback for one delete request, sent from its constructor through
     * APIService_Volley_JSON.
     */
    class DeleteFavorite implements APIResult {

        private String Message;

        public DeleteFavorite(String url,
                              JSONObject data) {
            new APIService_Volley_JSON(context, this, data, false)
                    .execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                JSONObject json;

                try {
                    json = new JSONObject(result);
                    Message = json.getString("message");
                    if (json.getInt("status") == 1) {
                        alert_view(context,
                                ""
                                        + context.getResources().getString(
                                        R.string.message),
                                ""
                                        + Message,
                                ""
                                        + context.getResources().getString(
                                        R.string.ok), "");
                        ((FavouritesAct) context).refreshList();

                    } else if (json.getInt("status") == 2) {
                        alert_view(context,
                                ""
                                        + context.getResources().getString(
                                        R.string.message),
                                ""
                                        + Message,
                                ""
                                        + context.getResources().getString(
                                        R.string.ok), "");
                        ((FavouritesAct) context).refreshList();

                    }
                    else
                        alert_view(context,
                                ""
                                        + context.getResources().getString(
                                        R.string.message),
                                ""
                                        + Message,
                                ""
                                        + context.getResources().getString(
                                        R.string.ok), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Converts a 24-hour time to 12-hour text. For example, 0:05 gives "12:05 AM", 12:30 gives
     * "12:30 PM" and 15:07 gives "3:07 PM". Minutes below 10 get a leading zero, so 9 becomes
     * "09".
     */
    private void updateTime(int hours, int mins) {

        String timeSet = "";
        String minutes = "";
        String aTime = "";
        try {

            if (hours > 12) {
                hours -= 12;
                timeSet = "PM";
            } else if (hours == 0) {
                hours += 12;
                timeSet = "AM";
            } else if (hours == 12)
                timeSet = "PM";
            else
                timeSet = "AM";

            if (mins < 10)
                minutes = "0" + mins;
            else
                minutes = String.valueOf(mins);

            // Append in a StringBuilder
            aTime = new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString();
            PickupTime = aTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the row's child views, found once per inflated row, so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {

        public View img_linebottom, img_lineup;
        public TextView BookBtn;
        public TextView Place, Place1;
        public ImageView place_image, cancelFavourite;
        public RelativeLayout linear;

    }

    /**
     * Shows a one-button message dialog in the alert_view layout. The title view is hidden, the
     * failure button is gone, and the remaining button is labelled from R.string.ok and dismisses
     * the dialog.
     */
    public void alert_view(Context mContext, String title, String message,
                           String success_txt, String failure_txt) {
        try {
            View view = View.inflate(mContext,
                    R.layout.alert_view, null);
            final Dialog mDialog = new Dialog(mContext, R.style.dialogwinddow);
            mDialog.setContentView(view);
            // The window's current attributes are copied before the width is widened to the
            // screen, so the other attributes set for the dialog style are kept.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            mDialog.setCancelable(true);
            FontHelper.applyFont(context, mDialog.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(context, mDialog.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(context, mDialog.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            mDialog.show();
            TextView title_text = (TextView) mDialog
                    .findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialog
                    .findViewById(R.id.message_text);
            title_text.setVisibility(View.GONE);
            Button button_success = (Button) mDialog
                    .findViewById(R.id.button_success);
            Button button_failure = (Button) mDialog
                    .findViewById(R.id.button_failure);
            button_failure.setVisibility(View.GONE);
            title_text.setText(title);
            message_text.setText(message);
            message_text.setTextSize(20);
            button_success.setText(R.string.ok);
            button_success.setTextSize(16);
            button_success.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            button_failure.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
