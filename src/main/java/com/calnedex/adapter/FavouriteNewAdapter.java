/*
 * Lists saved favourite places from the static TaxiUtil.mFavouritelist, showing each row's place
 * type and place and highlighting the row whose index equals TaxiUtil.checkedpostion. setSelected
 * stores a new index there and redraws the list. Tapping a row's cancel icon opens a yes/no
 * dialog; yes builds a JSON delete request from that row's stored fields and sends it through
 * DeleteFavorite. DeleteFavorite's result callback shows a message dialog and, for status 1 or 2,
 * asks the hosting SearchLocationAct to refresh. Because the list and the selection live in static
 * fields, the adapter shows whatever the rest of the app last put there.
 */
package com.calnedex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnedex.R;
import com.calnedex.SearchLocationAct;
import com.calnedex.data.FavouriteNewData;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteNewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    int selected_position = -1;
    /**
     * The context must be this SearchLocationAct, because DeleteFavorite casts it back to that
     * type to call refreshList.
     */
    public FavouriteNewAdapter(SearchLocationAct searchLocationAct) {
        context = searchLocationAct;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count follows the shared static list, so changes to it appear only after
        // notifyDataSetChanged triggers a rebind.
        return TaxiUtil.mFavouritelist.size();
    }

    @Override
    public Object getItem(int position) {
        return TaxiUtil.mFavouritelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not stay tied to one favourite when the list
        // changes.
        return position;
    }

    /**
     * Reassigned on every getView call, so it refers to the holder of the row bound most recently;
     * setSelected uses it.
     */
    ViewHolder mHolder;
    ArrayList<FavouriteNewData> countryList;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is recycled; its holder is stored in the tag so
        // the findViewById lookups run once per row view, not on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.favourite_list, null);

            mHolder = new ViewHolder();
            FontHelper.applyFont(context, convertView.findViewById(R.id.favouriteText1), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(context, convertView.findViewById(R.id.favouriteText2), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(context, convertView.findViewById(R.id.cancelFavourite), "Akzidenz-Grotesk-BQ-Light_2831.ttf");

            mHolder.select = (ImageView) convertView.findViewById(R.id.selectUnselect);
            mHolder.cancel = (ImageView) convertView.findViewById(R.id.cancelFavourite);

            mHolder.txt1 = (TextView) convertView.findViewById(R.id.favouriteText1);
            mHolder.txt2 = (TextView) convertView.findViewById(R.id.favouriteText2);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Bound on every call so recycled rows cancel their current position
        mHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("cancel cancel");
                cancelFavourite(position);
            }
        });
        // Both branches set the colour and the icon, because a recycled view keeps the styling of
        // the row it showed before.
        if (TaxiUtil.checkedpostion == position) {
            mHolder.txt1.setTextColor(context.getResources().getColor(R.color.header_bgColor));
            mHolder.select.setBackgroundResource(R.drawable.select);
        } else {
            mHolder.select.setBackgroundResource(R.drawable.unselect);
            mHolder.txt1.setTextColor(context.getResources().getColor(R.color.black));

        }

        if (TaxiUtil.checkedpostion == -2000) {
            mHolder.select.setBackgroundResource(R.drawable.unselect);
        }


        // Concatenating with an empty string turns the getter results into text before they are
        // displayed.
        mHolder.txt1.setText("" + TaxiUtil.mFavouritelist.get(position).getPlace_type());
        mHolder.txt2.setText("" + TaxiUtil.mFavouritelist.get(position).getPlace());


        return convertView;
    }

    /**
     * Stores the index, then notifyDataSetChanged queues a rebind that restyles every visible row
     * from checkedpostion. The select icon is set at once on the most recently bound row's holder.
     * The view passed in is returned unchanged.
     */
    public View setSelected(View view, final int position) {
        TaxiUtil.checkedpostion = position;
        notifyDataSetChanged();
        mHolder.select.setBackgroundResource(R.drawable.select);

        return view;
    }

    /**
     * The position is the one captured when the row's listener was bound, so the request describes
     * the row that was tapped.
     */
    private void cancelFavourite(final int position) {
        View view = View.inflate(context, R.layout.alert_view, null);
        final Dialog mDialog = new Dialog(context, R.style.dialogwinddow);
        FontHelper.applyFont(context, (mDialog.findViewById(R.id.title_text)), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(context, (mDialog.findViewById(R.id.bottom_button_lay)), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.show();
        TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
        TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
        Button button_success = (Button) mDialog.findViewById(R.id.button_success);
        Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
        title_text.setText("" + context.getResources().getString(R.string.to_cancel));
        message_text.setText("" + context.getResources().getString(R.string.remove_favourite));
        button_success.setText("" + context.getResources().getString(R.string.yes_caps));
        button_failure.setText("" + context.getResources().getString(R.string.no_caps));
        // The failure button is shown here so the dialog offers both yes and no.
        button_failure.setVisibility(View.VISIBLE);

        message_text.setTextSize(20f);
        button_success.setTextSize(16f);
        button_failure.setTextSize(16f);
        FontHelper.applyFont(context, (mDialog.findViewById(R.id.title_text)), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(context, (mDialog.findViewById(R.id.message_text)), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(context, (mDialog.findViewById(R.id.button_success)), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(context, (mDialog.findViewById(R.id.button_failure)), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

        button_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request is built, and no request is sent if
                // building the JSON throws. Each field is read from the list at tap time; for
                // example, tapping cancel on row 2 sends mFavouritelist.get(2)'s id, coordinates,
                // place, place type and flag.
                mDialog.dismiss();
                try {
                    JSONObject j = new JSONObject();

                    j.put("passenger_id", SessionSave.getSession("Id", context));
                    j.put("p_favourite_id", TaxiUtil.mFavouritelist.get(position).getFavouriteId());
                    j.put("fav_lat", TaxiUtil.mFavouritelist.get(position).getF_lat());
                    j.put("fav_long", TaxiUtil.mFavouritelist.get(position).getF_lng());
                    j.put("fav_place", TaxiUtil.mFavouritelist.get(position).getPlace());
                    j.put("fav_place_type", TaxiUtil.mFavouritelist.get(position).getPlace_type());
                    j.put("flag", TaxiUtil.mFavouritelist.get(position).getFlag());

                    // This query fragment is handed to execute and chooses the server action.
                    String url = "type=delete_favourite";
                    System.out.println("jjj " + j);
                    // Constructing the object starts the request, and the same object receives the
                    // result, so no reference needs to be kept.
                    new DeleteFavorite(url, j);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        button_failure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Sends one delete request when constructed and handles the server's reply in getResult.
     */
    private class DeleteFavorite implements APIResult {
        private String Message;

        public DeleteFavorite(String url, JSONObject data) {
            // Registers this object as the APIResult that the service reports back to.
            new APIService_Volley_JSON(context, DeleteFavorite.this, data, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // When isSuccess is false nothing is shown and the list is not refreshed.
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    Message = json.getString("message");
                    // Status 1 and 2 both show the server message and reload the list; any other
                    // status only shows the message.
                    if (json.getInt("status") == 1) {
                        alert_view(context, "" + context.getResources().getString(R.string.message), "" + Message, "" + context.getResources().getString(R.string.ok), "");
                        ((SearchLocationAct) context).refreshList();
                    } else if (json.getInt("status") == 2) {
                        alert_view(context, "" + context.getResources().getString(R.string.message), "" + Message, "" + context.getResources().getString(R.string.ok), "");
                        ((SearchLocationAct) context).refreshList();
                    } else {
                        alert_view(context, "" + context.getResources().getString(R.string.message), "" + Message, "" + context.getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds a one-button message dialog that fills the screen width. The title view and the
     * failure button are hidden, the button is labelled from R.string.ok, and either button's tap
     * dismisses the dialog. Any exception while building it is only printed.
     */
    public void alert_view(Context mContext, String title, String message, String success_txt, String failure_txt) {
        try {
            View view = View.inflate(mContext, R.layout.alert_view, null);
            final Dialog mDialog = new Dialog(mContext, R.style.dialogwinddow);
            mDialog.setContentView(view);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDialog.getWindow();
            // Copying the window's current attributes keeps its other settings, so only width and
            // height change when they are set back.
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            mDialog.setCancelable(true);


            FontHelper.applyFont(context, (mDialog.findViewById(R.id.button_success)), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(context, (mDialog.findViewById(R.id.title_text)), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(context, (mDialog.findViewById(R.id.message_text)), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            mDialog.show();
            TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
            title_text.setVisibility(View.GONE);
            Button button_success = (Button) mDialog.findViewById(R.id.button_success);
            Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
            button_failure.setVisibility(View.GONE);
            title_text.setText(title);
            message_text.setText(message);

            message_text.setTextSize(20f);
            button_success.setText(R.string.ok);
            button_success.setTextSize(16f);

            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's two text views and two icons so getView can rebind them without looking them
     * up again.
     */
    class ViewHolder {
        public TextView txt1, txt2;
        public ImageView select, cancel;
    }
}
