/*
 * Shows an approximate fare range for a trip, takes a promo code or an invoice note depending on
 * the stored account type, and books the trip either now or at a chosen later time. Initialize
 * binds the views, reads the distance extra and session values, and runs fare_calculation, which
 * puts its rounded upper bound into the static total_trip_fare. Both booking paths take the
 * BookingJSON string kept in SessionSave, add promo, split and fare fields, and hand the result to
 * SearchTaxi, which posts it to the stored Bookingurl. SearchTaxi's getResult then saves the
 * returned trip id and opens ContinousRequest, or sends the user back to BookTaxiAct. Pickup and
 * drop text come from BookTaxiAct's static fields, and the back paths reset some of BookTaxiAct's
 * statics.
 */
package com.calnedex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Supplies setLayout and Initialize to CalneDexMainActivity and uses the base class's setLocale,
 * alert_view and ShowToast; the nested SearchTaxi handles the booking response.
 */
public class PromocodeSplitFareAct extends CalneDexMainActivity {
    private ImageView back_text, done_text;
    private TextView subtitle, HeadTitle;
    private TextView pickupPlace, dropPlace, approx_amount;
    private RelativeLayout headerColour;
    private Button btn_continue, btn_later, share_ride;
    public DatePicker _datePicker;
    TimePicker _timePicker;
    ScrollView scrollview;
    /**
     * Holds the rounded upper bound of the fare range and is sent as total_approx_fare by both
     * booking paths. fare_calculation writes it only on the non-zero-distance path, and Initialize
     * zeroes it when no drop location is entered. Being static, its value outlives this instance.
     */
    public static double total_trip_fare = 0;
    /**
     * Set to "yes" only by onBackPressed; nothing in this class reads it.
     */
    public static String promoPage = "";
    private TextView bottomtitle;
    /**
     * Filled from the pickers by getCurrentDateAndTime; _month is 1-based, and ampmValidation
     * rewrites _hour into 12-hour form, so after a confirm _hour is 1 to 12.
     */
    private int _year = 0, _month = 0, _date = 0,
            _hour = 0, _min = 0, _sec = 0;
    /**
     * Pads to two digits, so month 3 prints as "03" and day 12 as "12" in pickup_time.
     */
    DecimalFormat formatter = new DecimalFormat("00");
    /**
     * Set by ampmValidation to "AM" or "PM" and used with _hour when parsing the "hh:mm a" time.
     */
    String _ampm = "AM";
    private double approximate_distance;
    /**
     * Read from the intent extras; it drives fare_calculation and is forwarded to SplitFareActNew
     * by share_ride and done_text.
     */
    private double split_approximate_distance = 0.0;
    /**
     * checkDriver comes from the extras. The three friend flags start false, nothing in this class
     * sets them, and they are forwarded as extras whenever ContinousRequest is opened.
     */
    private boolean checkDriver, friend_2 = false, friend_3 = false, friend_4 = false;
    /**
     * PickupTimeandDate is built on the book-later confirm path in the form yyyy-MM-dd HH:mm:00.
     */
    private String passenger_name, PickupTimeandDate = "";
    /**
     * Parsed from the session "Id" value; if parsing fails it keeps 0 and the bookings send "0" as
     * friend_id1.
     */
    private int friend_id1;
    private EditText promocode;
    /**
     * Captured once in Initialize; the book-later dialog takes its default month and day from this
     * moment rather than from when the dialog opens.
     */
    private Time now;
    /**
     * count holds the raw session "driver_count" string; CarCount is parsed from it on one branch
     * only.
     */
    int CarCount = 0;
    String count = "";

    @Override
    public int setLayout() {
        // setLocale is called before the layout id is handed back.
        setLocale();
        return R.layout.promocode_split_fare;
    }

    @Override
    public void Initialize() {
        TaxiUtil.SearchLocationAct_drop = true;
        // Time.month is 0-based like DatePicker months, so now.month can be passed straight to
        // updateDate later.
        now = new Time();
        now.setToNow();
        // Registers this activity in the shared list; onDestroy removes it, so the two calls stay
        // paired.
        TaxiUtil.mActivitylist.add(PromocodeSplitFareAct.this);

        // getExtras() must be non-null here. A missing key yields Bundle's 0.0 default, which
        // sends fare_calculation down its zero-distance branch.
        split_approximate_distance = getIntent().getExtras().getDouble("split_approximate_distance");
        System.out.println("split_approximate_distance::: " + split_approximate_distance);
        checkDriver = getIntent().getExtras().getBoolean("checkDriver");
        // Applies the two typefaces to the header, title, bottom bar and fare views; the extended
        // face goes on headings and buttons.
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.lay_header), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.title), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.botton_layout), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.header_titleTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.approx_amount), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.subtitle), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.promoCodePickup), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.promoCodeDrop), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.laypromocode), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        back_text = (ImageView) findViewById(R.id.back_text);
        back_text.setImageResource(R.drawable.white_back_arrow);
        back_text.setVisibility(View.VISIBLE);
        share_ride = (Button) findViewById(R.id.share_ride);
        // done_text gets the split-fare image but is hidden; its click listener below does the
        // same as share_ride.
        done_text = (ImageView) findViewById(R.id.done_text);
        done_text.setImageResource(R.drawable.split_fare);
        done_text.setVisibility(View.GONE);
        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        pickupPlace = (TextView) findViewById(R.id.promoCodePickup);
        dropPlace = (TextView) findViewById(R.id.promoCodeDrop);
        subtitle = (TextView) findViewById(R.id.subtitle);
        HeadTitle.setText(getResources().getString(R.string.cap_promo_code));
        approx_amount = (TextView) findViewById(R.id.approx_amount);
        headerColour = (RelativeLayout) findViewById(R.id.headerColourCode);
        bottomtitle = (TextView) findViewById(R.id.bottomtitle);

        // Scrolls the fare area to the bottom so the lower content shows first.
        scrollview = (ScrollView) findViewById(R.id.first);
        scrollview.scrollTo(0, scrollview.getBottom());
        scrollview.fullScroll(ScrollView.FOCUS_DOWN);

        // Capitalises the first letter of the stored passenger name. charAt(0) needs a non-empty
        // value; an empty one throws here before the rest of Initialize runs.
        passenger_name = Character.toUpperCase(SessionSave.getSession("passenger_name", PromocodeSplitFareAct.this)
                .charAt(0)) + SessionSave.getSession("passenger_name", PromocodeSplitFareAct.this).substring(1);

        // Marks in the session that booking was entered from this screen with "fromother" = "1".
        SessionSave.saveSession("fromother", "1", PromocodeSplitFareAct.this);
        // The session Id is a string; parseInt turns it into the rider's own id used as friend
        // slot 1.
        try {
            friend_id1 = Integer.parseInt(SessionSave.getSession("Id", PromocodeSplitFareAct.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears any promo code left in the session and in the field, so a code from an earlier
        // booking is not resent.
        SessionSave.saveSession("promocode", "", PromocodeSplitFareAct.this);
        promocode = (EditText) findViewById(R.id.promocode);
        FontHelper.applyFont(PromocodeSplitFareAct.this, findViewById(R.id.promocode), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        promocode.setText("");
        // fare_calculation writes to subtitle, approx_amount, scrollview and bottomtitle, so it
        // must run after those views are bound above; it also needs split_approximate_distance
        // already read.
        fare_calculation();
        btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_later = (Button) findViewById(R.id.btn_continue_later);

        // The drop line starts hidden and is shown further down only when BookTaxiAct holds drop
        // text.
        dropPlace.setVisibility(View.GONE);
        pickupPlace.setVisibility(View.VISIBLE);

        // Split-fare path: stores the encoded code and opens SplitFareActNew with the distance; no
        // booking request is sent from here.
        share_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // URL-encodes the typed text as UTF-8, so "AB 12" is stored as "AB+12".
                    String encoded = URLEncoder.encode(promocode.getText().toString(), "UTF-8");

                    SessionSave.saveSession("promocode", "" + encoded, PromocodeSplitFareAct.this);
                    Intent i = new Intent(PromocodeSplitFareAct.this, SplitFareActNew.class);
                    i.putExtra("split_approximate_distance", split_approximate_distance);
                    PromocodeSplitFareAct.this.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Immediate booking: builds the trip JSON from the stored BookingJSON and posts it through
        // SearchTaxi. An exception anywhere in the block is caught and only printed, so nothing is
        // sent.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Log.d("btn_continue:::: ", "Working.... 1 " + SessionSave.getSession("BookingJSON", PromocodeSplitFareAct.this));

                    // BookingJSON is prepared before this screen; a missing or malformed value
                    // makes this constructor throw and the click does nothing.
                    JSONObject j = new JSONObject(SessionSave.getSession("BookingJSON", PromocodeSplitFareAct.this));
                    String encoded = URLEncoder.encode(promocode.getText().toString(), "UTF-8");


                    SessionSave.saveSession("promocode", "" + encoded, PromocodeSplitFareAct.this);
                    // acc_type 1 or 4 sends the text as promo_code with case_no empty; 2 or 3
                    // sends it as case_no with promo_code empty. Any other type leaves both keys
                    // as they were in the stored JSON.
                    if (SessionSave.getSession("acc_type", PromocodeSplitFareAct.this).equalsIgnoreCase("1") ||
                            SessionSave.getSession("acc_type", PromocodeSplitFareAct.this).equalsIgnoreCase("4")) {
                        j.put("promo_code", "" + encoded);
                        j.put("case_no", "");
                    } else if (SessionSave.getSession("acc_type", PromocodeSplitFareAct.this).equalsIgnoreCase("2") ||
                            SessionSave.getSession("acc_type", PromocodeSplitFareAct.this).equalsIgnoreCase("3")) {
                        j.put("case_no", "" + encoded);
                        j.put("promo_code", "");
                    }
                    // With no split, the rider alone pays: slot 1 is the rider's own id at 100
                    // percent and slots 2 to 4 and all amounts are blank.
                    j.put("friend_id1", "" + friend_id1);
                    j.put("friend_percentage1", "100");
                    j.put("friend_id2", "");
                    j.put("friend_percentage2", "");
                    j.put("friend_id3", "");
                    j.put("friend_percentage3", "");
                    j.put("friend_id4", "");
                    j.put("friend_percentage4", "");
                    j.put("friend_percentage_amt1", "");
                    j.put("friend_percentage_amt2", "");
                    j.put("friend_percentage_amt3", "");
                    j.put("friend_percentage_amt4", "");

                    // Sends the value last stored in total_trip_fare as a number, e.g. 10 for a
                    // range shown as 8.00 - 10.00.
                    j.put("total_approx_fare", total_trip_fare);
                    System.out.println("temp_plusINT:::: 1 = " + total_trip_fare);

                    j.put("passenger_name", SessionSave.getSession("passenger_name", PromocodeSplitFareAct.this));
                    j.put("corp1", SessionSave.getSession("corp_id", PromocodeSplitFareAct.this));
                    Log.i("acc_type1 :: 1: ", SessionSave.getSession("acc_type", PromocodeSplitFareAct.this));
                    j.put("acc_type1", SessionSave.getSession("acc_type", PromocodeSplitFareAct.this));
                    // Only j is posted; jj wraps it with travel status, notification time and
                    // channel and is kept by SearchTaxi, which adds the trip id to it on success.
                    JSONObject jj = new JSONObject();
                    jj.put("travel_status", "0");
                    jj.put("notification_time", "30");
                    jj.put("passenger_channel", SessionSave.getSession("passenger_channel", PromocodeSplitFareAct.this));
                    jj.put("trip_details", j);
                    // Constructing SearchTaxi starts the request; its response arrives in
                    // getResult.
                    new SearchTaxi(SessionSave.getSession("Bookingurl", PromocodeSplitFareAct.this), j, jj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {

            // Reads BookTaxiAct's static pickup and drop fields; if either is null the catch below
            // skips the rest of this block.
            pickupPlace.setText("" + BookTaxiAct.PicklocEdt.getText().toString());
            // Only non-blank drop text (after trim) counts as a drop location.
            if (BookTaxiAct.DroplocEdt.getText().toString().trim().length() > 0) {
                Log.i("location::::: if = ", String.valueOf(BookTaxiAct.DroplocEdt.getText().toString().trim().length()));
                dropPlace.setText("" + BookTaxiAct.DroplocEdt.getText().toString());
                dropPlace.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.VISIBLE);
            } else {
                // With no drop, the fare sent later is 0 and the bottom note explains that the
                // drop location is empty.
                total_trip_fare = 0;
                scrollview.setVisibility(View.VISIBLE);
                bottomtitle.setVisibility(View.VISIBLE);
                bottomtitle.setText("" + getResources().getString(R.string.drop_location_empty));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // acc_type 1 or 4 gets the promo-code form and immediate booking only; 2 or 3 gets a
        // longer invoice-note field, the book-later button and buttons enabled by driver_count.
        // Any other type leaves the defaults and only logs.
        if (SessionSave.getSession("acc_type", PromocodeSplitFareAct.this).equals("1") ||
                SessionSave.getSession("acc_type", PromocodeSplitFareAct.this).equals("4")) {

            if (BookTaxiAct.DroplocEdt.getText().toString().trim().length() > 0) {
                bottomtitle.setText("" + getResources().getString(R.string.appro_fare_note));
            }
            promocode.setHint("" + getResources().getString(R.string.enter_promocode));
            // Promo codes are capped at 10 characters, invoice notes below at 75.
            promocode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            // Book-later is hidden for these account types, so the confirm path below runs only
            // for types 2 and 3.
            btn_later.setVisibility(View.GONE);
            btn_continue.setClickable(true);
            share_ride.setClickable(true);
        } else if (SessionSave.getSession("acc_type", PromocodeSplitFareAct.this).equals("2") || SessionSave.getSession("acc_type", PromocodeSplitFareAct.this).equals("3")) {
            System.out.println("*********************** Workingg ***********************");
            if (BookTaxiAct.DroplocEdt.getText().toString().trim().length() > 0) {
                bottomtitle.setText("" + getResources().getString(R.string.appro_fare_note_corporate));
            }
            btn_later.setVisibility(View.VISIBLE);
            promocode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
            promocode.setHint("ENTER INVOICE NOTES (OPTIONAL)");
            // driver_count decides the buttons: "0" greys out and disables both, whatever
            // lock_unlock holds, and any other value enables them.
            count = SessionSave.getSession("driver_count", PromocodeSplitFareAct.this);
            System.out.println("*********************** Size for car count = " + count);

            if (count.equals("0")) {
                if (SessionSave.getSession("lock_unlock", PromocodeSplitFareAct.this).equalsIgnoreCase("lock")) {
                    System.out.println("*********************** Size driver = " + SessionSave.getSession("driver_count", PromocodeSplitFareAct.this));
                    // On this branch count is known to be "0", so CarCount becomes 0.
                    CarCount = Integer.parseInt(count);
                    System.out.println("*********************** Size = " + count);
                    System.out.println("*********************** Size Inside = " + BookTaxiAct.availablecarcount);

                    // The click listeners were attached above; setOnClickListener makes a view
                    // clickable, so disabling has to come after it, as here, to stick.
                    share_ride.setClickable(false);
                    btn_continue.setClickable(false);
                    share_ride.setBackgroundResource(R.drawable.blueselectlarge_grey);
                    btn_continue.setBackgroundResource(R.drawable.blueselectlarge_grey);
                    share_ride.setTextColor(Color.WHITE);
                    btn_continue.setTextColor(Color.WHITE);
                } else {
                    System.out.println("*********************** Size Else 2 = " + count);
                    share_ride.setClickable(false);
                    btn_continue.setClickable(false);
                    share_ride.setBackgroundResource(R.drawable.blueselectlarge_grey);
                    btn_continue.setBackgroundResource(R.drawable.blueselectlarge_grey);
                    share_ride.setTextColor(Color.WHITE);
                    btn_continue.setTextColor(Color.WHITE);
                }
            } else {
                // Any non-"0" driver count, including an empty string, enables both buttons with
                // the normal background.
                System.out.println("*********************** Size Final Else  = " + count);
                share_ride.setClickable(true);
                btn_continue.setClickable(true);
                share_ride.setBackgroundResource(R.drawable.blueselectlarge);
                btn_continue.setBackgroundResource(R.drawable.blueselectlarge);
                share_ride.setTextColor(Color.WHITE);
                btn_continue.setTextColor(Color.WHITE);
            }

        } else {
            System.out.println("Promocode Page Error.....................");
        }


        // Same action as share_ride: stores the encoded code and opens SplitFareActNew; done_text
        // is GONE in Initialize, so it only fires if shown elsewhere.
        done_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    String encoded = URLEncoder.encode(promocode.getText().toString(), "UTF-8");

                    SessionSave.saveSession("promocode", "" + encoded, PromocodeSplitFareAct.this);
                    Intent i = new Intent(PromocodeSplitFareAct.this, SplitFareActNew.class);
                    i.putExtra("split_approximate_distance", split_approximate_distance);
                    PromocodeSplitFareAct.this.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Book-later: opens a date and time dialog, snaps times on today forward, and on confirm
        // checks the lead time against delayed_booking_time before sending a booking with
        // pickup_time.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The dialog is built afresh on each click; its pickers are then stored in
                    // _datePicker and _timePicker for the listeners and getCurrentDateAndTime.
                    View r_view = View.inflate(PromocodeSplitFareAct.this, R.layout.date_time_picker_dialog, null);
                    final Dialog dt_mDialog = new Dialog(PromocodeSplitFareAct.this, R.style.dialogwinddow);

                    dt_mDialog.setContentView(r_view);
                    dt_mDialog.setCancelable(true);
                    dt_mDialog.show();

                    // Hides the soft keyboard if the dialog already has a focused view;
                    // getCurrentFocus may return null just after show.
                    View view = dt_mDialog.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    _datePicker = (DatePicker) dt_mDialog.findViewById(R.id.datePicker1);
                    _timePicker = (TimePicker) dt_mDialog.findViewById(R.id.timePicker1);
                    // year is used for the default date; hour and min give the default time.
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int min = cal.get(Calendar.MINUTE);

                    // Year comes from the current calendar, month and day from now, both 0-based
                    // for the month.
                    _datePicker.updateDate(year, now.month, now.monthDay);
                    // Blocking descendant focus keeps the spinner text fields from taking keyboard
                    // input, so values change only by scrolling.
                    _datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    _timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    // One second in the past so today itself stays selectable.
                    _datePicker.setMinDate(System.currentTimeMillis() - 1000);

                    // The maximum date is always December of next year: mm is the 1-based month
                    // and (12 - mm) + 12 months are added. March gives mm 3 and 21 months, landing
                    // in December of the next year; December gives 12 months.
                    Date today = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(today);
                    int mm = c.get(Calendar.MONTH) + 1;
                    int monthsToAdd = ((12 - mm) + 12);
                    System.out.println("Calender_calc:::: " + c.get(Calendar.MONTH) + "Add :::" + monthsToAdd);
                    c.add(Calendar.MONTH, monthsToAdd);
                    long maxDate = c.getTime().getTime();

                    _datePicker.setMaxDate(maxDate);

                    // Defaults the time to one hour and one minute past the current time.
                    _timePicker.setCurrentHour(hour + 1);
                    _timePicker.setCurrentMinute(min + 1);

                    // call is fixed when the dialog opens, so "now" in the listener is the
                    // dialog's opening time.
                    final Calendar call = Calendar.getInstance();
                    // When the picked date is today, keeps the time at least an hour ahead.
                    // Example with call at 14:20: picking 13:05 or 15:10 resets to 15:21, while
                    // 16:00 is left alone. Setting the time re-enters this listener with 15:21,
                    // where neither test holds, so it stops.
                    _timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                        @Override
                        public void onTimeChanged(TimePicker view, int hour, int minute) {
                            // aa is the picked month made 1-based to compare with month, also
                            // 1-based.
                            int aa = _datePicker.getMonth() + 1;
                            int bb = _datePicker.getYear();
                            int month = call.get(Calendar.MONTH) + 1;
                            int rr = call.get(Calendar.YEAR) + 1;

                            // Only a picked date in the current year can be today; other years are
                            // left unchanged.
                            if (_datePicker.getYear() == call.get(Calendar.YEAR)) {
                                Log.d("_datePicker::: ", "Year is   equal " + _datePicker.getYear());
                                if (aa > month) {
                                    Log.d("_datePicker::: ", "month avail : " + aa + ":::" + hour + "::" + month);

                                } else {
                                    Log.d("_datePicker::: ", "month else .... " + aa + "::" + _datePicker.getDayOfMonth() + "::" + call.get(Calendar.DAY_OF_MONTH));
                                    if (_datePicker.getDayOfMonth() == call.get(Calendar.DAY_OF_MONTH)) {
                                        Log.d("date picker details::: ", hour + ":::" + minute + " hour of day" + (call.get(Calendar.HOUR_OF_DAY) + 1) + "hour of mins " + call.get(Calendar.MINUTE));
                                        // On today, keep the chosen time at least an hour ahead
                                        if (call.get(Calendar.HOUR_OF_DAY) + 1 > hour) {
                                            // Picked hour is earlier than the current hour plus
                                            // one, so both hour and minute are pushed forward.
                                            _timePicker.setCurrentHour(call.get(Calendar.HOUR_OF_DAY) + 1);
                                            _timePicker.setCurrentMinute(call.get(Calendar.MINUTE) + 1);
                                        } else if ((call.get(Calendar.HOUR_OF_DAY) + 1 == hour) && (call.get(Calendar.MINUTE) >= minute)) {
                                            // Picked hour equals the current hour plus one but the
                                            // minute is not past the current minute, so the minute
                                            // is pushed forward.
                                            _timePicker.setCurrentHour(call.get(Calendar.HOUR_OF_DAY) + 1);
                                            _timePicker.setCurrentMinute(call.get(Calendar.MINUTE) + 1);
                                        }
                                    } else {
                                        Log.d("_datePicker::: ", "inneer else .... " + aa);
                                    }
                                }

                            } else {
                                Log.d("_datePicker::: ", "Year is not equal " + _datePicker.getYear() + "::" + call.get(Calendar.YEAR));
                            }
                        }

                    });

                    // On HONEYCOMB and later the date picker is switched to spinners without the
                    // calendar view; those calls throw on some devices, hence the catch.
                    final Button butConfirmTime = (Button) dt_mDialog.findViewById(R.id.butConfirmTime);
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        try {
                            _datePicker.setCalendarViewShown(false);
                            _datePicker.setSpinnersShown(true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Confirm: reads the pickers, rejects times closer than delayed_booking_time,
                    // otherwise sends the booking with pickup_time and now_after set. The dialog
                    // is dismissed in both cases.
                    butConfirmTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Must run first: it fills _year, _month, _date and the 12-hour _hour
                            // and _ampm used below.
                            getCurrentDateAndTime();
                            // Uses the picker's 24-hour value, not _hour, and unpadded fields:
                            // month 3, day 5, 9:07 become "/3/5 9:7" after the year, which the
                            // "yyyy/MM/dd HH:mm" parse in hoursAgo still accepts.
                            String seletecedString = _year + "/" + _month + "/" + _date + " " + _timePicker.getCurrentHour() + ":" + _timePicker.getCurrentMinute();
                            // hoursAgo returns minutes, so delayed_booking_time is compared as a
                            // count of minutes.
                            int delayed_booking_time = Integer.parseInt(SessionSave.getSession("delayed_booking_time", PromocodeSplitFareAct.this));
                            System.out.println("book later " + delayed_booking_time + "::::" + hoursAgo(seletecedString));

                            // Example: with delayed_booking_time 60, a pick 90 minutes ahead gives
                            // 90 >= 60 and books; one 45 minutes ahead shows the alert.
                            if (hoursAgo(seletecedString) >= delayed_booking_time) {
                                // Round-trips through 12-hour text: _hour 5, _min 7, "PM" parse as
                                // "5:7 PM" and format as "17:07".
                                SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                try {
                                    Date date = parseFormat.parse(_hour + ":" + _min + " " + _ampm);
                                    System.out.println("24 hour" + displayFormat.format(date));

                                    PickupTimeandDate = _year + "-" + _month
                                            + "-" + _date + " " + _hour
                                            + ":" + _min + " " + _ampm;

                                    // Replaces the line above with the sent form: month 3, day 5
                                    // and 17:07 give "-03-05 17:07:00" after the year.
                                    PickupTimeandDate = _year + "-" + formatter.format(_month)
                                            + "-" + formatter.format(_date) + " "
                                            + displayFormat.format(date) + ":00";
                                    System.out
                                            .println("BookingJSON "
                                                    + SessionSave.getSession(
                                                    "BookingJSON",
                                                    PromocodeSplitFareAct.this));
                                    // Starts again from the stored BookingJSON, so nothing from an
                                    // immediate booking attempt carries over.
                                    JSONObject j = new JSONObject(SessionSave
                                            .getSession("BookingJSON",
                                                    PromocodeSplitFareAct.this));

                                    // Removes and re-adds pickup_time and now_after; now_after "1"
                                    // marks the booking as scheduled.
                                    j.remove("now_after");

                                    j.remove("pickup_time");
                                    j.put("pickup_time", PickupTimeandDate);
                                    j.put("now_after", "1");

                                    String encoded = URLEncoder.encode(promocode.getText().toString(), "UTF-8");

                                    SessionSave.saveSession("promocode", "" + encoded, PromocodeSplitFareAct.this);

                                    // Here only acc_type 1 sends the text as promo_code; every
                                    // other value sends it as case_no.
                                    if (SessionSave.getSession("acc_type", PromocodeSplitFareAct.this).equalsIgnoreCase("1")) {
                                        j.put("promo_code", "" + encoded);
                                        j.put("case_no", "");
                                    } else {
                                        j.put("case_no", "" + encoded);
                                        j.put("promo_code", "");
                                    }

                                    // Same single-payer split fields and fare as the immediate
                                    // path.
                                    j.put("friend_id1", "" + friend_id1);
                                    j.put("friend_percentage1", "100");
                                    j.put("friend_id2", "");
                                    j.put("friend_percentage2", "");
                                    j.put("friend_id3", "");
                                    j.put("friend_percentage3", "");
                                    j.put("friend_id4", "");
                                    j.put("friend_percentage4", "");
                                    j.put("friend_percentage_amt1", "");
                                    j.put("friend_percentage_amt2", "");
                                    j.put("friend_percentage_amt3", "");
                                    j.put("friend_percentage_amt4", "");
                                    j.put("total_approx_fare", total_trip_fare);

                                    j.put("passenger_name", SessionSave.getSession("passenger_name", PromocodeSplitFareAct.this));

                                    System.out.println("temp_plusINT:::: 3 = " + total_trip_fare);

                                    j.put("corp1", SessionSave.getSession("corp_id", PromocodeSplitFareAct.this));
                                    Log.i("acc_type1 :: 3: ", SessionSave.getSession("acc_type", PromocodeSplitFareAct.this));
                                    j.put("acc_type1", SessionSave.getSession("acc_type", PromocodeSplitFareAct.this));
                                    // jj is built as on the immediate path and kept by SearchTaxi.
                                    JSONObject jj = new JSONObject();
                                    jj.put("travel_status", "0");
                                    jj.put("notification_time", "30");
                                    jj.put("passenger_channel", SessionSave.getSession("passenger_channel", PromocodeSplitFareAct.this));
                                    jj.put("trip_details", j);
                                    System.out.println("book later " + PickupTimeandDate);
                                    // The request is sent only if every step above succeeded; any
                                    // exception is printed and skipped.
                                    new SearchTaxi(SessionSave.getSession("Bookingurl",
                                            PromocodeSplitFareAct.this), j, jj);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.i("HoursAge:: ", "" + hoursAgo(seletecedString));
                            } else {
                                Log.i("HoursAge:: ", "" + hoursAgo(seletecedString));
                                // Shows the minimum-lead alert; each branch below makes one more
                                // alert_view call with the same hour_must_greater_than string.
                                alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than) + " ",
                                        "" + getResources().getString(R.string.ok), "");
                                // 60 or more splits the minutes into hours and minutes; below 60
                                // goes to the else branch.
                                if (delayed_booking_time >= 60) {
                                    Log.d("delayed_booking_time:: ", "delayed_booking_time::: " + "if  " + delayed_booking_time);
                                    // Integer division and remainder: 90 gives hours 1 and minutes
                                    // 30, which falls to the final else.
                                    int hours = delayed_booking_time / 60; //since both are ints, you get an int
                                    int minutes = delayed_booking_time % 60;
                                    Log.d("delayed_booking_time:: ", "delayed_booking_time::: " + "if  " + hours + "::" + minutes);
                                    // With minutes 0, 120 gives hours 2 and takes the last inner
                                    // branch.
                                    if (minutes == 0) {
                                        if (hours == 0) {
                                            alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than), "" + getResources().getString(R.string.ok), "");
                                        } else if (hours == 1) {
                                            alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), getResources().getString(R.string.hour_must_greater_than) + " ", "" + getResources().getString(R.string.ok), "");
                                        } else {
                                            alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), getResources().getString(R.string.hour_must_greater_than) + " ", "" + getResources().getString(R.string.ok), "");
                                        }
                                    } else if ((hours == 0) && (minutes == 1)) {
                                        alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than), "" + getResources().getString(R.string.ok), "");
                                    } else if ((hours == 1) && (minutes == 1)) {
                                        alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than), "" + getResources().getString(R.string.ok), "");
                                    } else if ((hours == 1) && (minutes > 1)) {
                                        alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than), "" + getResources().getString(R.string.ok), "");
                                    } else if ((hours > 1) && (minutes == 1)) {
                                        alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than), "" + getResources().getString(R.string.ok), "");
                                    } else if ((hours == 0) && (minutes == 1)) {
                                        alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than), "" + getResources().getString(R.string.ok), "");
                                    } else {
                                        alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than), "" + getResources().getString(R.string.ok), "");
                                    }
                                } else {
                                    Log.d("delayed_booking_time:: ", "delayed_booking_time::: " + "else:: " + delayed_booking_time);
                                    if (delayed_booking_time == 1) {
                                        alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than), "" + getResources().getString(R.string.ok), "");
                                    } else {
                                        alert_view(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.hour_must_greater_than), "" + getResources().getString(R.string.ok), "");
                                    }
                                }
                            }


                            // Runs on both outcomes, so a rejected time closes the dialog and the
                            // user must reopen it.
                            dt_mDialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Resets BookTaxiAct's search statics and closes; unlike onBackPressed, it leaves
        // promoPage unchanged.
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookTaxiAct.distance_KM = 1;
                BookTaxiAct.searchingLocation = "yes";
                BookTaxiAct.landmark = "";
                finish();
            }

        });


    }

    @Override
    public void onBackPressed() {
        // Resets the same BookTaxiAct statics as the back arrow and also sets promoPage to "yes".
        super.onBackPressed();
        BookTaxiAct.distance_KM = 1;
        BookTaxiAct.searchingLocation = "yes";
        BookTaxiAct.landmark = "";
        promoPage = "yes";
        finish();
    }

    /**
     * Copies the pickers into the fields; the date picker's month is 0-based, hence +1, so a March
     * pick stores _month 3.
     */
    public void getCurrentDateAndTime() {
        _hour = _timePicker.getCurrentHour();
        _min = _timePicker.getCurrentMinute();
        _date = _datePicker.getDayOfMonth();
        _month = _datePicker.getMonth()+1;
        _year = _datePicker.getYear();
        // Called last because it overwrites _hour with its 12-hour form and sets _ampm.
        ampmValidation(_hour);

    }

    /**
     * Returns whole minutes from now until the given "yyyy/MM/dd HH:mm" time, negative for a past
     * time. Example: a time 90 minutes 40 seconds ahead gives 90, since long division truncates.
     */
    public static int hoursAgo(String datetime) {
        Date date = null;
        try {
            // ENGLISH locale keeps the digit parsing independent of the device language.
            date = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date now = Calendar.getInstance().getTime();
        // Milliseconds divided by 1000 and then 60 give minutes; the int cast keeps any realistic
        // booking range.
        long differenceInHours = (date.getTime() - now.getTime()) / 1000 / 60;
        return (int) differenceInHours;
    }

    /**
     * Converts _hour to 12-hour form for the "hh:mm a" parse on the confirm path. 0 becomes 12 AM,
     * 12 stays 12 PM, 13 to 23 drop by 12 as PM, e.g. 17 becomes 5 PM, and 1 to 11 stay as AM.
     */
    private String ampmValidation(int inputHour) {
        if (inputHour >= 13) {
            _hour = inputHour - 12;
            _ampm = "PM";
        } else if (inputHour == 12) {
            _ampm = "PM";
        } else if (inputHour == 0) {
            _hour = 12;
            _ampm = "AM";
        } else {
            _ampm = "AM";
        }
        // getCurrentDateAndTime ignores this return value and reads _hour and _ampm instead.
        return _ampm;
    }

    /**
     * Looks up the rates for model "1", turns the rounded-up distance into a fare with 5 percent
     * tax, widens it by approx_divider into a low and high bound, rounds each to a whole amount
     * and shows the range. The high bound becomes total_trip_fare when the distance is non-zero.
     */
    public void fare_calculation() {
        System.out.println("string::: " + "fare_calculation.....");
        double below_km = 0;
        double above_km_fare = 0;
        double below_km_fare = 0;
        double minimum_fare = 0;
        double kilometer_charge = 0;
        // Tax is a fixed 5 percent added on top of the distance fare.
        double tax_percentage = 5;
        // Only the array entry whose model_id equals "1" supplies rates; with several matches the
        // last one wins, and with none every rate stays 0.
        String modelid = "1";
        int temp_plusINT = 0;
        try {
            String model = SessionSave.getSession("model_details", PromocodeSplitFareAct.this);

            // The array is parsed before the null check, so a bad value throws into the catch
            // below and leaves all rates at 0.
            JSONArray model_array = new JSONArray(model);
            if (model != null) {
                for (int i = 0; i < model_array.length(); i++) {
                    if (modelid.equalsIgnoreCase(model_array.getJSONObject(i).getString("model_id"))) {
                        below_km = model_array.getJSONObject(i).getDouble("below_above_km");
                        above_km_fare = model_array.getJSONObject(i).getDouble("above_km");
                        below_km_fare = model_array.getJSONObject(i).getDouble("below_km");
                        minimum_fare = model_array.getJSONObject(i).getDouble("min_fare");
                        // kilometer_charge is read from the same "below_km" key as below_km_fare.
                        kilometer_charge = model_array.getJSONObject(i).getDouble("below_km");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        double distance = split_approximate_distance;
        double temp = 0;
        double temp_minus = 0.0;
        double temp_plus = 0.0;
        // approx_divider is the half-width of the shown range: the fare minus it is the low end
        // and the fare plus it is the high end.
        double saturate_fare = Double.parseDouble(SessionSave.getSession("approx_divider", PromocodeSplitFareAct.this));

        int temp_minusINT = 0;
        System.out.println("string::: " + distance);
        // A distance of 0 means no measured route; the fare then depends only on whether drop text
        // exists.
        if (distance != 0) {
            // A distance exactly equal to below_km takes neither branch, so the subtitle keeps its
            // text and total_trip_fare becomes 0.
            if (distance < below_km) {
                System.out.println("Entering ifffffffffffffffff");
                subtitle.setVisibility(View.VISIBLE);
                approx_amount.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.VISIBLE);
                bottomtitle.setVisibility(View.VISIBLE);

                // Worked example: distance 2.3 rounds up to 3; min_fare 3 and charge 2 give 9,
                // plus 5 percent 9.45; divider 1 gives 8.45 and 10.45.
                temp = Math.ceil(distance);
                temp = ((minimum_fare + (temp * kilometer_charge)))
                        + ((minimum_fare + (temp * kilometer_charge)) * tax_percentage / 100);

                temp_minus = temp - saturate_fare;
                temp_plus = temp + saturate_fare;
                System.out.println("string::: temp... " + temp_minus + "," + temp_plus + " :: Tmp = " + temp + ": KM Charge = " + kilometer_charge);

                // Round each bound up when its first decimal digit is 5 or more
                String strings = String.valueOf(temp_minus);
                System.out.println("string:::: minus.. " + strings);
                // String.valueOf of a double always contains a '.', such as "9.0" or "1.0E7", so
                // ss[1] exists.
                String[] ss = strings.split("\\.");
                // The first digit after the point decides rounding: 8.45 has "4" and truncates to
                // 8, while 10.55 has "5" and becomes 11.
                String string2 = Character.toString(ss[1].charAt(0));
                System.out.println("string:::: 2.. " + string2);
                if (string2.equalsIgnoreCase("5")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else if (string2.equalsIgnoreCase("6")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else if (string2.equalsIgnoreCase("7")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else if (string2.equalsIgnoreCase("8")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else if (string2.equalsIgnoreCase("9")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else {
                    temp_minusINT = (int) temp_minus;
                }

                // Same rounding for the high bound: 10.45 has first decimal "4" and becomes 10.
                String strings1 = String.valueOf(temp_plus);
                String[] ss1 = strings1.split("\\.");
                String string21 = Character.toString(ss1[1].charAt(0));
                if (string21.equalsIgnoreCase("5")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else if (string21.equalsIgnoreCase("6")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else if (string21.equalsIgnoreCase("7")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else if (string21.equalsIgnoreCase("8")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else if (string21.equalsIgnoreCase("9")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else {
                    temp_plusINT = (int) temp_plus;
                }

                // Formats each whole bound with two decimals after the session currency, e.g. 8.00
                // - 10.00 for the example above.
                subtitle.setText("" + SessionSave.getSession("Currency", PromocodeSplitFareAct.this) + String.format("%.02f", (float) temp_minusINT) + " - " + SessionSave.getSession("Currency", PromocodeSplitFareAct.this) + String.format("%.02f", (float) temp_plusINT));
            } else if (distance > below_km) {
                System.out.println("Entering 2 nd ifffffffffffffffff");
                subtitle.setVisibility(View.VISIBLE);
                approx_amount.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.VISIBLE);
                bottomtitle.setVisibility(View.VISIBLE);
                temp = Math.ceil(distance);
                // Past the threshold, the first below_km units are priced at below_km_fare and
                // each unit beyond below_km at above_km_fare. Worked example: ceil distance
                // 7, below_km 4, below_km_fare 2, above_km 1.5, min_fare 3 give 8 + 4.5 + 3 =
                // 15.5, plus 5% = 16.275. With divider 1 the range is 15 to 17.
                temp_plus = (below_km * below_km_fare) + ((temp - below_km) * above_km_fare) + minimum_fare;
                temp_plus = temp_plus + ((temp_plus) * tax_percentage / 100);

                // Continuing the example, 16.275 minus and plus divider 1 gives 15.275 and 17.275.
                temp_minus = temp_plus - saturate_fare;
                temp_plus = temp_plus + saturate_fare;

                // Same first-decimal rounding as the lower branch: 15.275 has "2" and becomes 15,
                // 17.275 becomes 17.
                String strings = String.valueOf(temp_minus);
                System.out.println("string:::: minus.. else.. " + strings);
                String[] ss = strings.split("\\.");
                String string2 = Character.toString(ss[1].charAt(0));
                System.out.println("string:::: 2.. else .. " + string2);
                if (string2.equalsIgnoreCase("5")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else if (string2.equalsIgnoreCase("6")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else if (string2.equalsIgnoreCase("7")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else if (string2.equalsIgnoreCase("8")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else if (string2.equalsIgnoreCase("9")) {
                    temp_minusINT = Integer.parseInt(ss[0]) + 1;
                } else {
                    temp_minusINT = (int) temp_minus;
                }

                String strings1 = String.valueOf(temp_plus);
                String[] ss1 = strings1.split("\\.");
                String string21 = Character.toString(ss1[1].charAt(0));
                if (string21.equalsIgnoreCase("5")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else if (string21.equalsIgnoreCase("6")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else if (string21.equalsIgnoreCase("7")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else if (string21.equalsIgnoreCase("8")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else if (string21.equalsIgnoreCase("9")) {
                    temp_plusINT = Integer.parseInt(ss1[0]) + 1;
                } else {
                    temp_plusINT = (int) temp_plus;
                }

                subtitle.setText("" + SessionSave.getSession("Currency", PromocodeSplitFareAct.this) + String.format("%.02f", (float) temp_minusINT) + " - " + SessionSave.getSession("Currency", PromocodeSplitFareAct.this) + String.format("%.02f", (float) temp_plusINT));
            }
            // Stores the rounded high bound, e.g. 17, as the fare sent with either booking.
            System.out.println("temp_plusINT:::: " + temp_plusINT);
            total_trip_fare = temp_plusINT;
        } else if (BookTaxiAct.DroplocEdt.getText().toString().length() > 0) {
            subtitle.setVisibility(View.VISIBLE);
            approx_amount.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.VISIBLE);
            bottomtitle.setVisibility(View.VISIBLE);
            // Example: min_fare 3 and divider 1 give 9, so the range is 8.00 to 10.00.
            temp = minimum_fare + 6;
            temp_minus = temp - saturate_fare;
            temp_plus = temp + saturate_fare;

            // These bounds are truncated by the cast rather than rounded on the first decimal, so
            // 8.7 would show as 8.
            temp_minusINT = (int) temp_minus;
            temp_plusINT = (int) temp_plus;
            subtitle.setText("" + SessionSave.getSession("Currency",
                    PromocodeSplitFareAct.this)
                    + String.format("%.02f", (float) temp_minusINT)
                    + " - "
                    + SessionSave.getSession("Currency", PromocodeSplitFareAct.this)
                    + String.format("%.02f", (float) temp_plusINT));
        } else {

            System.out.println("split_approximate_distance:: Else = " + split_approximate_distance);
            // Neither a distance nor a drop: all fare views are hidden.
            bottomtitle.setVisibility(View.GONE);
            subtitle.setVisibility(View.GONE);
            approx_amount.setVisibility(View.GONE);
            scrollview.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the field each time the screen returns, e.g. from SplitFareActNew; the session
     * "promocode" value is left as stored.
     */
    @Override
    protected void onResume() {
        promocode.setText("");
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        // Matches the add in Initialize so the shared list no longer holds this activity.
        TaxiUtil.mActivitylist.remove(PromocodeSplitFareAct.this);
        super.onDestroy();
    }

    /**
     * Shows a full-width, non-cancelable one-button message with the title hidden. Its OK button
     * cancels countDownTimer1 and opens ContinousRequest, the same screen the timer opens when it
     * runs out.
     */
    private void alertView(Context mContext, String title, String message,
                           String success_txt, String failure_txt) {


        try {
            View view = View.inflate(mContext, R.layout.alert_view, null);

            // NewDialog is the style resource for this message; the date dialog uses
            // dialogwinddow.
            final Dialog mDialogContinousRequest = new Dialog(mContext, R.style.NewDialog);
            mDialogContinousRequest.setContentView(view);

            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            final Window window = mDialogContinousRequest.getWindow();
            lp.copyFrom(window.getAttributes());
            // This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // Not cancelable, so back or an outside tap cannot dismiss it; only OK closes it.
            mDialogContinousRequest.setCancelable(false);
            FontHelper.applyFont(this, mDialogContinousRequest.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(this, mDialogContinousRequest.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(this, mDialogContinousRequest.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            mDialogContinousRequest.show();
            TextView title_text = (TextView) mDialogContinousRequest.findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialogContinousRequest.findViewById(R.id.message_text);
            // The title is hidden, so only the message and the OK button show.
            title_text.setVisibility(View.GONE);

            Button button_success = (Button) mDialogContinousRequest.findViewById(R.id.button_success);
            Button button_failure = (Button) mDialogContinousRequest.findViewById(R.id.button_failure);
            // Only the success button is used; failure_txt is never applied.
            button_failure.setVisibility(View.GONE);
            title_text.setText(title);
            message_text.setText(message);
            button_success.setText(success_txt);

            // The timer is created right after alertView returns in getResult, so by the time OK
            // can be tapped countDownTimer1 is set and is cancelled before ContinousRequest
            // starts.
            button_success.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        mDialogContinousRequest.dismiss();
                        if (countDownTimer1 != null) {
                            countDownTimer1.cancel();
                        }
                        Intent i = new Intent(PromocodeSplitFareAct.this, ContinousRequest.class);
                        i.putExtra("friend_4", friend_4);
                        i.putExtra("friend_3", friend_3);
                        i.putExtra("friend_2", friend_2);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Created only when the booking succeeds with a promo message, and cancelled by the alert's OK
     * button or in its own onFinish.
     */
    CountDownTimer countDownTimer1 = null;
    /**
     * Five seconds in total, ticking once a second; onTick only counts, and onFinish does the
     * navigation.
     */
    final long startTime = 5000;
    final long interval = 1000;

    /**
     * Sends one booking request and reacts to its response; trip_data keeps the wrapper object
     * built by the caller.
     */
    public class SearchTaxi implements APIResult {
        String msg = "";
        JSONObject trip_data;

        /**
         * Starts the request in the constructor, passing this object as the result callback and
         * data as the body.
         */
        public SearchTaxi(String url, JSONObject data, JSONObject _trip_data) {
            new APIService_Volley_JSON(PromocodeSplitFareAct.this, SearchTaxi.this, data, false)
                    .execute(new String[]{url});
            // The wrapper is stored so getResult can add the returned trip id to it.
            this.trip_data = _trip_data;
        }

        // Handle Search Result
        @Override
        public void getResult(boolean isSuccess, String result) {
            Log.d("tag", "Search result:" + result);

            // A failed request (isSuccess false) does nothing, so the user stays on this screen.
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Status 1 means the booking was accepted; other statuses show the server
                    // message and mostly return to BookTaxiAct.
                    if (json.getInt("status") == 1) {

                        // The passenger_tripid is stored under "trip_id" and "Pass_Tripid" for the
                        // screens that follow.
                        SessionSave.saveSession("trip_id", json.getJSONObject("detail").getString("passenger_tripid"), PromocodeSplitFareAct.this);
                        // Records the trip id in the wrapper object.
                        trip_data.put("trip_id", json.getJSONObject("detail").getString("passenger_tripid"));

                        SessionSave.saveSession("trip_id", json.getJSONObject("detail").getString("passenger_tripid"), PromocodeSplitFareAct.this);
                        SessionSave.saveSession("Pass_Tripid", json.getJSONObject("detail").getString("passenger_tripid"), PromocodeSplitFareAct.this);
                        // An empty promo_valid opens ContinousRequest at once; any other value
                        // shows the server message first.
                        if (json.getJSONObject("detail").getString("promo_valid").equalsIgnoreCase("")) {
                            Intent i = new Intent(PromocodeSplitFareAct.this, ContinousRequest.class);
                            i.putExtra("friend_4", friend_4);
                            i.putExtra("friend_3", friend_3);
                            i.putExtra("friend_2", friend_2);
                            startActivity(i);
                        } else {
                            // Shows the server's promo message; navigation then happens on OK or
                            // after the 5-second timer, whichever comes first.
                            alertView(PromocodeSplitFareAct.this, "" + getResources().getString(R.string.message), "" + json.getString("message"), "" + getResources().getString(R.string.ok), "");
                            // The timer starts while the message is showing; if it finishes first
                            // it opens ContinousRequest without dismissing the dialog.
                            countDownTimer1 = new CountDownTimer(startTime, interval) {
                                int time = 1;

                                // Only increments a counter; it has no visible effect.
                                public void onTick(long millisUntilFinished_) {
                                    time++;
                                }

                                public void onFinish() {
                                    try {
                                        // cancel inside onFinish runs after the countdown has
                                        // ended, so it only makes sure the timer is stopped.
                                        countDownTimer1.cancel();
                                        Intent i = new Intent(PromocodeSplitFareAct.this, ContinousRequest.class);
                                        i.putExtra("friend_4", friend_4);
                                        i.putExtra("friend_3", friend_3);
                                        i.putExtra("friend_2", friend_2);
                                        startActivity(i);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                }
                            }.start();
                        }

                    } else if (json.getInt("status") == 3) {
                        // Status 3 keeps the user here with the code field cleared so another code
                        // can be entered.
                        ShowToast(PromocodeSplitFareAct.this, json.getString("message"));
                        promocode.setText("");
                    } else if (json.getInt("status") == 5) {
                        // Status 5 returns to BookTaxiAct, clearing the activities above it.
                        ShowToast(PromocodeSplitFareAct.this, json.getString("message"));
                        Intent i = new Intent(PromocodeSplitFareAct.this, BookTaxiAct.class);
                        // CLEAR_TOP removes the activities above an existing BookTaxiAct instead
                        // of stacking a new one on top.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(i);
                        finish();

                    } else if (json.getInt("status") == -3) {
                        // Status -3 drops the corporate state, switching accountType to "1", and
                        // restarts BookTaxiAct in a fresh task.
                        ShowToast(PromocodeSplitFareAct.this, json.getString("message"));
                        Intent i = new Intent(PromocodeSplitFareAct.this, BookTaxiAct.class);
                        // Resets the corporate session values before BookTaxiAct starts, so it
                        // opens with the personal account.
                        SessionSave.saveSession("check_corporate", "no", PromocodeSplitFareAct.this);
                        SessionSave.saveSession("Id_corporate", "", PromocodeSplitFareAct.this);
                        SessionSave.saveSession("accountType", "1", PromocodeSplitFareAct.this);
                        // CLEAR_TASK with NEW_TASK clears every activity in the task before
                        // BookTaxiAct starts.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(i);
                        finish();

                    } else {
                        // Any other status shows the message, clears the field and returns to
                        // BookTaxiAct like status 5.
                        ShowToast(PromocodeSplitFareAct.this, json.getString("message"));

                        promocode.setText("");
                        Intent i = new Intent(PromocodeSplitFareAct.this, BookTaxiAct.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(i);
                        finish();

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }

    }


    /**
     * A DatePickerDialog whose picker gets a lower limit and whose calendar view is moved forward
     * and back once during construction.
     */
    class DatePickerDialog1964 extends DatePickerDialog {

        DatePickerDialog1964(Context c) {

            // Starts from a fixed initial date with no OnDateSetListener, so choosing a date gives
            // this dialog no callback.
            super(c, null, 2013, 4, 21);

            Calendar cal = Calendar.getInstance();

            Date min = new Date(
                    cal.get(Calendar.YEAR) + 1,
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE)
            );

            // p is the dialog's own picker and cv its calendar view; both are changed below.
            DatePicker p = getDatePicker();
            CalendarView cv = p.getCalendarView();

            // Saves the shown date and first weekday so both can be put back after the temporary
            // changes.
            long cur = cv.getDate();
            int d = p.getCalendarView().getFirstDayOfWeek();


            p.setMinDate(min.getTime());
            // Casting 40 to long first makes the whole product long; 40 days is 3,456,000,000 ms,
            // which is above Integer.MAX_VALUE of 2,147,483,647.
            cv.setDate(cur + (long) 40 * 24 * 60 * 60 * 1000);
            // Shifts the first weekday by one, wrapping through % 7, before both changes are
            // undone.
            cv.setFirstDayOfWeek((d + 1) % 7);
            // Restores the saved date and first weekday, so the view ends where it started after
            // being moved 40 days ahead and back.
            cv.setDate(cur);
            cv.setFirstDayOfWeek(d);

        }
    }

}
