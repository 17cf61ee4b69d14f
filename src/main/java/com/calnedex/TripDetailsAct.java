/*
 * Shows one past trip, fetched by the id passed in the intent, and lets the rider rate it.
 * Initialize binds the views, sends a get_trip_detail request with a TripDetail callback, and
 * wires the back, booking and rating controls. TripDetail fills the driver, place, payment, amount
 * and case fields. When the response carries a non-empty splitter_detail list, it also shows up to
 * four fare-split rows. After the rating bar has been touched, each rating change posts
 * update_ratings_comments through RatingTrip, reusing the Tripid, rating and comments fields that
 * TripDetail and Initialize fill.
 */
package com.calnedex;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Lives in TaxiUtil.mActivitylist from Initialize until onDestroy. Besides bound views, its fields
 * carry the trip id, the latest rating and the comments, which the rating request echoes back to
 * the server.
 */
public class TripDetailsAct extends CalneDexMainActivity{

    /**
     * Read from the "Tripid" intent extra. It is null when the extra is absent, and both requests
     * send whatever it holds.
     */
    private String Tripid;
    private TextView HeadTitle,taxiNumberTxt,dateTxt,time,amount,place,dropplace,paymenttype,jobref,timetxt,driverNameTxt,amounttxt,paymenttxt,placetxt,jobreftxt;
    private ImageView back_text;
    private TextView DoneBtn;
    /**
     * First holds the integer rating from the trip detail response, then each value the user picks
     * on the bar.
     */
    private float rating;
    private RatingBar P_ratingbar;
    private Button bookingBtn;
    private ImageView driverImg;
    /**
     * Set to true on any touch of the rating bar and never cleared in this class. After the first
     * touch, every rating change is posted, including one caused by setRating.
     */
    private boolean touch=false;
    /**
     * Stays empty until a successful trip detail response fills it, so a rating posted before then
     * sends an empty comment.
     */
    private String comments="";
    private RelativeLayout headerColour;
    private LinearLayout split_lay1,split_lay2,split_lay3,split_lay4;
    private TextView splitter1,splitter2,splitter3,splitter4,txtsplitter_details;
    private TextView splitter1_value,splitter2_value,splitter3_value,splitter4_value;
    private View split_view1,split_view2,split_view3;
    private LinearLayout splitter_details,CancelBtn,caseLayout;
    private View caseView;
    private TextView caseNumber;



    @Override
    public int setLayout() {
        // setLocale runs before the layout id is handed back.
        setLocale();
        return R.layout.tripdetaillay;
    }

    @Override
    public void Initialize() {

        // Paired with the removal in onDestroy, so the shared list holds this screen only while it
        // exists.
        TaxiUtil.mActivitylist.add(this);
        Intent i=getIntent();
        TaxiUtil.current_act="TripDetailsAct";
        Tripid=i.getStringExtra("Tripid");
        FontHelper.applyFont(this, findViewById(R.id.tripdetail), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.bookingBtn), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.driverdetails), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.lin_lay1), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.splitter_details), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.txtsplitter_details), "Akzidenz-Grotesk-BQ-Light_2831.ttf");

        back_text=(ImageView)findViewById(R.id.back_text);
        back_text.setBackground(getResources().getDrawable(R.drawable.white_back_arrow));
        back_text.setVisibility(View.VISIBLE);
        HeadTitle=(TextView)findViewById(R.id.header_titleTxt);
        HeadTitle.setText(getResources().getString(R.string.tripdetail));

        driverImg=(ImageView)findViewById(R.id.driverImg);
        driverNameTxt=(TextView)findViewById(R.id.drivernameTxt);
        taxiNumberTxt=(TextView)findViewById(R.id.taxinoTxt);
        dateTxt=(TextView)findViewById(R.id.dateTxt);
        time=(TextView)findViewById(R.id.time);
        timetxt=(TextView)findViewById(R.id.timeTxt);
        amount=(TextView)findViewById(R.id.amount);
        amounttxt=(TextView)findViewById(R.id.amountTxt);
        place=(TextView)findViewById(R.id.place);
        placetxt=(TextView)findViewById(R.id.placeTxt);
        dropplace=(TextView)findViewById(R.id.dropplace);
        paymenttype=(TextView)findViewById(R.id.payment);
        paymenttxt=(TextView)findViewById(R.id.paymentTxt);
        jobref=(TextView)findViewById(R.id.jobref);
        jobreftxt=(TextView)findViewById(R.id.jobrefTxt);
        bookingBtn=(Button) findViewById(R.id.bookingBtn);
        P_ratingbar=(RatingBar) findViewById(R.id.driverRating);
        splitter_details = (LinearLayout)findViewById(R.id.splitter_details);
        split_lay1 = (LinearLayout)findViewById(R.id.split_lay1);
        split_lay2 = (LinearLayout)findViewById(R.id.split_lay2);
        split_lay3 = (LinearLayout)findViewById(R.id.split_lay3);
        split_lay4 = (LinearLayout)findViewById(R.id.split_lay4);
        caseLayout=(LinearLayout)findViewById(R.id.case_layout);
        caseView=findViewById(R.id.case_layout_view);
        caseNumber=(TextView)findViewById(R.id.case_number_detail);
        splitter1 = (TextView)findViewById(R.id.splitter1);
        splitter2 = (TextView)findViewById(R.id.splitter2);
        splitter3 = (TextView)findViewById(R.id.splitter3);
        splitter4 = (TextView)findViewById(R.id.splitter4);
        splitter1_value = (TextView)findViewById(R.id.splitter1_value);
        splitter2_value = (TextView)findViewById(R.id.splitter2_value);
        splitter3_value = (TextView)findViewById(R.id.splitter3_value);
        splitter4_value = (TextView)findViewById(R.id.splitter4_value);
        txtsplitter_details = (TextView)findViewById(R.id.txtsplitter_details);
        split_view1 = findViewById(R.id.split_view1);
        split_view2 = findViewById(R.id.split_view2);
        split_view3 = findViewById(R.id.split_view3);
        headerColour=(RelativeLayout)findViewById(R.id.headerColourCode);

        // Built as HTML so the before-tax note renders in italics under the total label. It is
        // replaced by the subtotal label when split rows are shown.
        amounttxt.setText(Html.fromHtml(getResources().getString(R.string.total)+"\n(<i>"+getResources().getString(R.string.before_tax)+"</i>)"));


        // JSONObject.put declares JSONException, hence the try. If Tripid is null, put drops the
        // key and the request goes out without trip_id.
        try
        {
            JSONObject j=new JSONObject();
            j.put("trip_id", Tripid);
            // Creating TripDetail sends the request itself; the response comes back in its
            // getResult.
            new TripDetail("type=get_trip_detail", j);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        back_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        bookingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent=new Intent(TripDetailsAct.this,BookTaxiAct.class);
                startActivity(intent);
                // Finishing here removes this screen, so pressing back from the booking screen
                // does not return to this trip.
                finish();
            }
        });

        // Marks that the rating change comes from the user, not from setRating()
        P_ratingbar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v1, MotionEvent event)
            {
                // Flags the change that follows as user-driven, because the change listener only
                // acts once this is true.
                touch=true;
                // Returning false leaves the event to the rating bar, so the stars still move
                // under the finger.
                return false;
            }
        });

        P_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {

                try
                {
                    // The listener's fromUser argument is ignored; the touch flag alone decides
                    // whether a change is posted.
                    if(touch==true)
                    {
                        rating=ratingValue;
                        System.out.println("rating "+rating);
                        JSONObject j=new JSONObject();
                        // The trip id goes under the pass_id key for this request, unlike trip_id
                        // in the detail request.
                        j.put("pass_id",Tripid);
                        // The float is sent as text, e.g. a rating of 4 becomes "4.0".
                        j.put("ratings",""+rating);
                        j.put("comments",comments);
                        new RatingTrip("type=update_ratings_comments", j);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // If the rating request cannot be built, the screen closes.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Deregisters before the base class teardown, balancing the add in Initialize.
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    /**
     * Callback for the trip detail request. It reads every field from the "detail" object and the
     * optional "splitter_detail" array of one response.
     */
    private class TripDetail implements APIResult
    {
        public TripDetail(String requestType, JSONObject data)
        {
            // Hands this object to the service as the APIResult that receives the response.
            new APIService_Volley_JSON(TripDetailsAct.this, this, data,false).execute(new String[]{requestType});
        }

        @Override
        public void getResult(boolean isSuccess, String result)
        {
            try
            {
                if(isSuccess)
                {
                    JSONObject json=new JSONObject(result);
                    // Only status 1 fills the screen. Any other status, or a failed request,
                    // leaves the views as the layout defines them.
                    if(json.getInt("status")==1)
                    {
                        // A driver with no picture has an empty path, which Picasso refuses; null loads nothing.
                        String driverImage=json.getJSONObject("detail").getString("driver_image");
                        Picasso.with(TripDetailsAct.this).load(driverImage.length() != 0 ? driverImage : null).into(driverImg);
                        String d_name=json.getJSONObject("detail").getString("driver_name");
                        // Upper-cases only the first letter, e.g. "john" becomes "John". An empty
                        // name stays empty.
                        if (d_name.length() > 0)
                            d_name=Character.toUpperCase(d_name.charAt(0)) + d_name.substring(1);
                        // This view shows the ride id; the capitalised driver name goes into
                        // jobref below.
                        driverNameTxt.setText("Ride ID: "+json.getJSONObject("detail").getString("trip_id"));
                        // getInt drops any fractional part, e.g. a server rating of 3.5 shows as 3
                        // stars.
                        rating=json.getJSONObject("detail").getInt("rating");
                        comments=json.getJSONObject("detail").getString("comments");
                        // The case row and its divider are made visible only for a non-empty
                        // case_file_no; otherwise they keep the layout's visibility.
                        if(!json.getJSONObject("detail").getString("case_file_no").equals("")){
                            caseLayout.setVisibility(View.VISIBLE);
                            caseView.setVisibility(View.VISIBLE);
                            caseNumber.setText(""+json.getJSONObject("detail").getString("case_file_no"));
                        }
                        // Normally runs before any touch, so loading the stored rating does not
                        // post it back.
                        P_ratingbar.setRating(rating);
                        taxiNumberTxt.setText(json.getJSONObject("detail").getString("taxi_number"));
                        jobref.setText(d_name);
                        paymenttype.setText(json.getJSONObject("detail").getString("payment_type"));
                        dropplace.setText(json.getJSONObject("detail").getString("drop_location"));
                        place.setText(json.getJSONObject("detail").getString("current_location"));
                        String t_amt=json.getJSONObject("detail").getString("amt");
                        String before_tax=json.getJSONObject("detail").getString("sub_total_before_tax");
                        // The total gets two decimals with a UK decimal point whatever the device
                        // locale. For example, currency "£" and amt "12.5" show as "£12.50".
                        if(t_amt.length()>0)
                        {
                                amount.setText(SessionSave.getSession("Currency",TripDetailsAct.this)+""+String.format(Locale.UK ,"%.2f", Double.parseDouble(t_amt)));
                        }
                        else
                        {
                            // An empty amount shows the currency followed by a bare 0, with no
                            // decimals.
                            amount.setText(SessionSave.getSession("Currency",TripDetailsAct.this)+"0");
                        }
                        // Set before the split section, so a failure while reading split rows does
                        // not leave the time blank.
                        time.setText(date_conversion(json.getJSONObject("detail").getString("booking_time")));

                        // A non-empty split list switches the amount to the pre-tax subtotal and
                        // shows the split block with one row per entry, up to four.
                        if (json.getJSONArray("splitter_detail").length() != 0){
                            // Overwrites the total set above with sub_total_before_tax, using the
                            // same formatting and the same empty-string fallback.
                            if(before_tax.length()>0)
                            {
                                amount.setText(SessionSave.getSession("Currency",TripDetailsAct.this)+""+String.format(Locale.UK ,"%.2f", Double.parseDouble(before_tax)));
                            }
                            else
                            {
                                amount.setText(SessionSave.getSession("Currency",TripDetailsAct.this)+"0");
                            }
                            txtsplitter_details.setVisibility(View.VISIBLE);
                            splitter_details.setVisibility(View.VISIBLE);
                            // Replaces the italic total and before-tax label with the plain
                            // subtotal label.
                            amounttxt.setText(""+getResources().getString(R.string.subTotal));
                            if (json.getJSONArray("splitter_detail").length() > 0) {
                                split_lay1.setVisibility(View.VISIBLE);
                                // Splitters with account type "2" show only name and percentage.
                                // All others get the after-tax suffix, e.g. "Sam(50%) (after
                                // tax)".
                                if (json.getJSONArray("splitter_detail").getJSONObject(0).getString("splitter_booked_account_type").equals("2")) {
                                    splitter1.setText(json.getJSONArray("splitter_detail").getJSONObject(0).getString("splitter_name") + "(" + json.getJSONArray("splitter_detail").getJSONObject(0).getString("splitter_percentage") + "%)");
                                } else {
                                    splitter1.setText(json.getJSONArray("splitter_detail").getJSONObject(0).getString("splitter_name") + "(" + json.getJSONArray("splitter_detail").getJSONObject(0).getString("splitter_percentage") + "%) ("+ getResources().getString(R.string.after_tax)+")");
                                }
                                // The share is parsed as a float and shown with two decimals, e.g.
                                // "33.333" becomes "33.33" after the currency and a space.
                                splitter1_value.setText(SessionSave.getSession("Currency", TripDetailsAct.this) + " " + String.format(Locale.UK,"%.2f",Float.valueOf(json.getJSONArray("splitter_detail").getJSONObject(0).getString("splitter_amount"))));
                            }
                            // Each later row also shows the divider above it; split_view1
                            // separates rows one and two.
                            if (json.getJSONArray("splitter_detail").length() > 1) {
                                split_lay2.setVisibility(View.VISIBLE);
                                split_view1.setVisibility(View.VISIBLE);
                                if (json.getJSONArray("splitter_detail").getJSONObject(1).getString("splitter_booked_account_type").equals("2")) {
                                    splitter2.setText(json.getJSONArray("splitter_detail").getJSONObject(1).getString("splitter_name") + "(" + json.getJSONArray("splitter_detail").getJSONObject(1).getString("splitter_percentage") + "%)");
                                } else {
                                    splitter2.setText(json.getJSONArray("splitter_detail").getJSONObject(1).getString("splitter_name") + "(" + json.getJSONArray("splitter_detail").getJSONObject(1).getString("splitter_percentage") + "%) ("+ getResources().getString(R.string.after_tax)+")");
                                }
                                splitter2_value.setText(SessionSave.getSession("Currency", TripDetailsAct.this) + " " + String.format(Locale.UK,"%.2f",Float.valueOf(json.getJSONArray("splitter_detail").getJSONObject(1).getString("splitter_amount"))));
                            }
                            if (json.getJSONArray("splitter_detail").length() > 2) {
                                split_lay3.setVisibility(View.VISIBLE);
                                split_view2.setVisibility(View.VISIBLE);
                                if (json.getJSONArray("splitter_detail").getJSONObject(2).getString("splitter_booked_account_type").equals("2")) {
                                    splitter3.setText(json.getJSONArray("splitter_detail").getJSONObject(2).getString("splitter_name") + "(" + json.getJSONArray("splitter_detail").getJSONObject(2).getString("splitter_percentage") + "%)");
                                } else {
                                    splitter3.setText(json.getJSONArray("splitter_detail").getJSONObject(2).getString("splitter_name") + "(" + json.getJSONArray("splitter_detail").getJSONObject(2).getString("splitter_percentage") + "%) ("+getResources().getString(R.string.after_tax)+")");
                                }
                                splitter3_value.setText(SessionSave.getSession("Currency", TripDetailsAct.this) + " " + String.format(Locale.UK,"%.2f",Float.valueOf(json.getJSONArray("splitter_detail").getJSONObject(2).getString("splitter_amount"))));
                            }
                            // The fourth row is the last; entries beyond index 3 in
                            // splitter_detail are not shown.
                            if (json.getJSONArray("splitter_detail").length() > 3) {
                                split_lay4.setVisibility(View.VISIBLE);
                                split_view3.setVisibility(View.VISIBLE);
                                if (json.getJSONArray("splitter_detail").getJSONObject(3).getString("splitter_booked_account_type").equals("2")) {
                                    splitter4.setText(json.getJSONArray("splitter_detail").getJSONObject(3).getString("splitter_name") + "(" + json.getJSONArray("splitter_detail").getJSONObject(3).getString("splitter_percentage") + "%)");
                                } else {
                                    splitter4.setText(json.getJSONArray("splitter_detail").getJSONObject(3).getString("splitter_name") + "(" + json.getJSONArray("splitter_detail").getJSONObject(3).getString("splitter_percentage") + "%) ("+getResources().getString(R.string.after_tax)+")");
                                }
                                splitter4_value.setText(SessionSave.getSession("Currency", TripDetailsAct.this) + " " + String.format(Locale.UK,"%.2f",Float.valueOf(json.getJSONArray("splitter_detail").getJSONObject(3).getString("splitter_amount"))));
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // A missing key or unparsable number stops the remaining updates, while views
                // already filled keep their new values.
                e.printStackTrace();
            }

        }
    }
    /**
     * Callback for the rating update. It reports only server-side rejections to the user.
     */
    private class RatingTrip implements APIResult
    {
        private Dialog mDialog;
        public RatingTrip(String requestType, JSONObject data)
        {
            new APIService_Volley_JSON(TripDetailsAct.this, this, data,false).execute(new String[]{requestType});
        }

        @Override
        public void getResult(boolean isSuccess, String result)
        {
            // A failed request is ignored here, so the bar keeps the user's choice and nothing is
            // shown.
            if(isSuccess)
            {
                try
                {
                    JSONObject json=new JSONObject(result);
                    // Status 1 is accepted silently; any other status shows the server's message
                    // in an alert with a single OK button.
                    if(json.getInt("status")!=1)
                    {
                        alert_view(TripDetailsAct.this, ""+getResources().getString(R.string.message), ""+json.getString("message"),""+getResources().getString(R.string.ok),"");
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // An unreadable response closes the screen.
                    finish();
                }
            }
        }
    }
}
