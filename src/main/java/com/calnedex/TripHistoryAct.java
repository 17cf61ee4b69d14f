/*
 * Shows a passenger's trips in two modes: an on-going/up-coming list fetched with one booking_list
 * request, and a past-trips view built around a calendar and a month header, where a month, a day
 * or today can be asked for as completed journeys. Initialize wires every view and listener and
 * ends by calling initial(), so the screen opens on the on-going tab. Requests go through
 * APIService_Volley_JSON with an inner APIResult class whose callback refills the shared
 * TaxiUtil.bookinglist and then switches layout visibility between a list and a no-data text. The
 * browsed month lives in the month field. setNextMonth and setPreviousMonth move it, and it is
 * compared with the current month to refuse future months. Message 1 on mHandler returns from the
 * summary list to the calendar.
 */
package com.calnedex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnedex.adapter.BookingAdapter;
import com.calnedex.adapter.CalendarAdapter;
import com.calnedex.adapter.TripHistoryAdapter;
import com.calnedex.data.MenuSlider;
import com.calnedex.interfaces.APIResult;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.uicomponents.calendar.CalendarListener;
import com.calnedex.uicomponents.calendar.CustomCalendarView;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.calnedex.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself in TaxiUtil.mActivitylist and in the static mTriphistory while alive. setLayout
 * and Initialize are the base class hooks it fills in, and alert_view, ShowToast, setLocale,
 * logout, fbLogout and corporate are inherited, since none of them is defined here.
 */
public class TripHistoryAct extends CalneDexMainActivity {
    /**
     * Set to the running instance in Initialize so other code can reach this screen without a
     * reference.
     */
    public static TripHistoryAct mTriphistory;
    public CalendarAdapter adapter;
    private Date selected_time;
    private TextView Title_month;
    private LinearLayout SummaryLay, CalendarLay, bottomlay, calender_layout, on_up_layout;
    private ListView Summarylist, bookinglist;
    private TextView SummaryBtn, TodayBtn, MonthBtn, txt_on_going, txt_up_coming, txt_past_booking, nodataTxt, on_nodataTxt,
            HeadTitle;
    private Locale locale;
    private TaxiUtil mUtil;
    private LinearLayout rLayout;
    /**
     * Starts at 1, but initial() sets it to 0 during Initialize. GetBookinglist parses bookings
     * only when it is 0 and copies it into each row's bookings_type key.
     */
    private int bookings_type = 1;
    private CustomCalendarView calendar_view;
    private String curentDateString;
    private SimpleDateFormat df_ym;
    private ImageView back_text, done_text;
    private SimpleDateFormat df;
    /**
     * Static, so the last comparison result is shared by every instance. Each holds a compareDate
     * result: the branches read <= 0 as now or earlier and 1 as later than now.
     */
    private static int Summary = 0, current_month = 0;
    public Handler handler;
    private SlidingMenu menu;
    private MenuSlider menu1;
    /**
     * Value handed to the next getMonthHistory. It is true only for the previous1 and next1
     * requests, so an empty month gets an inline no-data message instead of a toast.
     */
    private boolean isMonthwise;
    /**
     * Copied from the constructor argument of the latest getMonthHistory and read by its
     * getResult.
     */
    private boolean misMonthwise;
    /**
     * Set by the getMonthHistory callback: true when a trip list or the month-wise no-data message
     * is shown, false for other non-success replies.
     */
    private boolean isBack;
    // calendar
    private View previous,previous1, next,next1, headerMonth, headerColour;
    public GregorianCalendar month, itemmonth;// calendar instances.
    public ArrayList<String> items; // container to store calendar items which needs showing the event marker
    private TextView title, title1;
    /**
     * True after setNextMonth left month unchanged because it already was the real current month.
     * next1 checks it so it does not fetch the same month again.
     */
    private boolean isAddedOneMonth = false;
    private ImageView nextImage,previousImage;
    private ArrayList<String> date;
    private ArrayList<String> desc;
    private ArrayList<String> event;

    /**
     * Rebuilds the calendar marker list from the device calendar events and pushes it into the
     * CalendarAdapter.
     */
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            // Cleared first so repeated runs do not pile up duplicate markers.
            items.clear();
            event = Utility.readCalendarEvent(TripHistoryAct.this);
            Log.d("=====Event====", event.toString());
            Log.d("=====Date ARRAY====", Utility.startDates.toString());
            // Iterates Utility.startDates right after readCalendarEvent. The toString of each
            // start date becomes one marker item, and itemmonth advances one day per entry.
            for (int i = 0; i < Utility.startDates.size(); i++) {
                itemmonth.add(GregorianCalendar.DATE, 1);
                items.add(Utility.startDates.get(i).toString());
            }
            // The adapter gets the rebuilt list and is told to redraw.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.trip_history_lay;
    }

    @Override
    public void Initialize() {
        // The registration in TaxiUtil.mActivitylist is undone in onDestroy.
        mTriphistory = this;
        TaxiUtil.mActivitylist.add(this);
        // Language and country come from the session keys Lang and Lang_Country. The "" + prefix
        // turns each session value into a String before the Locale is built.
        locale = new Locale("" + SessionSave.getSession("Lang", this), "" + SessionSave.getSession("Lang_Country", this));
        mUtil = new TaxiUtil(this);
        // Made the default before month below and the formatter in onDateSelected are created,
        // because both read Locale.getDefault().
        Locale.setDefault(locale);
        // MenuSlider builds the sliding menu. The returned SlidingMenu is the one that back_text,
        // ClickMethod and onKeyDown toggle.
        menu1 = new MenuSlider(this, menu);
        menu = menu1.slidemenu(this);
        // Two asset fonts are applied per container id: the extended face to the top and bottom
        // bars, the plain face to the calendar, booking and month title sections.
        FontHelper.applyFont(this, findViewById(R.id.toplay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.bottomlay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.top_layout), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.calender_layout), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.on_up_layout), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.title_month1), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.title_month), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        previousImage =(ImageView)findViewById(R.id.img_view11);
        nextImage =(ImageView)findViewById(R.id.img_view21);
        back_text = (ImageView) findViewById(R.id.back_text);
        back_text.setImageResource(R.drawable.menu_icon);
        back_text.setVisibility(View.VISIBLE);
        done_text = (ImageView) findViewById(R.id.done_text);
        done_text.setImageResource(R.drawable.book_refresh);
        done_text.setVisibility(View.VISIBLE);
        nodataTxt = (TextView) findViewById(R.id.nodataTxt);
        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        HeadTitle.setText("" + getResources().getString(R.string.history_caps));
        bottomlay = (LinearLayout) findViewById(R.id.bottomlay);
        calender_layout = (LinearLayout) findViewById(R.id.calender_layout);
        on_up_layout = (LinearLayout) findViewById(R.id.on_up_layout);
        nodataTxt = (TextView) findViewById(R.id.nodataTxt);
        on_nodataTxt = (TextView) findViewById(R.id.on_nodataTxt);
        SummaryLay = (LinearLayout) findViewById(R.id.summarylay);
        CalendarLay = (LinearLayout) findViewById(R.id.calendarlay);
        calendar_view = (CustomCalendarView) findViewById(R.id.calendar_view);
        Summarylist = (ListView) findViewById(R.id.summarylist);
        Summarylist.setDivider(null);
        rLayout = (LinearLayout) findViewById(R.id.text);
        // month is the browsed month for the whole screen. itemmonth starts as an independent
        // clone, so moving it in calendarUpdater leaves month alone.
        month = (GregorianCalendar) GregorianCalendar.getInstance(Locale.getDefault());
        itemmonth = (GregorianCalendar) month.clone();
        Title_month = (TextView) findViewById(R.id.title_month);
        TodayBtn = (TextView) findViewById(R.id.todayBtn);
        MonthBtn = (TextView) findViewById(R.id.monthBtn);
        // Month starts as the highlighted mode of the three past-trip buttons.
        MonthBtn.setBackground(getResources().getDrawable(R.drawable.tagselect));
        SummaryBtn = (TextView) findViewById(R.id.summaryBtn);
        txt_on_going = (TextView) findViewById(R.id.txt_on_going);
        txt_up_coming = (TextView) findViewById(R.id.txt_up_coming);
        txt_past_booking = (TextView) findViewById(R.id.txt_past_booking);
        bookinglist = (ListView) findViewById(R.id.bookinglist);
        nodataTxt = (TextView) findViewById(R.id.nodataTxt);
        headerMonth = (RelativeLayout) findViewById(R.id.headerMonth);
        title = (TextView) findViewById(R.id.title_month);
        title1 = (TextView) findViewById(R.id.title_month1);
        previous = (RelativeLayout) findViewById(R.id.previous);
        previous1 = (RelativeLayout) findViewById(R.id.previous1);
        next = (RelativeLayout) findViewById(R.id.next);
        next1 = (RelativeLayout) findViewById(R.id.next1);
        // items must exist before calendarUpdater runs. The CalendarAdapter is built over month
        // and is redrawn by refreshCalendar.
        items = new ArrayList<String>();
        adapter = new CalendarAdapter(this, month);
        headerColour = (RelativeLayout) findViewById(R.id.headerColourCode);
        previousImage.setBackground(getResources().getDrawable(R.drawable.arrow_left));
        nextImage.setBackground(getResources().getDrawable(R.drawable.arrow_right));
        // Configures the custom calendar view before the handler and the formatters exist. Its
        // listener builds its own formatter, so it does not depend on df.
        initCalendarView();
        handler = new Handler();
        // df_ym keeps only year and month, so comparisons made through it in next, next1 and
        // SummaryBtn work at whole-month level. df keeps the full date.
        df = new SimpleDateFormat("yyyy-MM-dd", locale);
        df_ym = new SimpleDateFormat("yyyy-MM", locale);
        try {
            // The title shows month as "MMMM-yyyy" with only its first character upper-cased.
            // substring(0, 1) throws on an empty string, and the catch then also skips initial().
            String str = "" + android.text.format.DateFormat.format("MMMM-yyyy", month);
            str = str.substring(0, 1).toUpperCase() + str.substring(1);

            title.setText(str);
            title1.setText(str);

            // Opens on the on-going tab and sends the booking_list request.
            initial();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Moves back one month and redraws the grid and both titles. No request is sent.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setPreviousMonth();
                refreshCalendar();
            }
        });

        // Moves back one month, redraws, then asks for that month's completed journeys.
        previous1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    setPreviousMonth();
                    refreshCalendar();
                    // "MM-yyyy" split on "-" gives the two-digit month at index 0 and the year at
                    // index 1, sent as month and year.
                    String date = "" + DateFormat.format("MM-yyyy", month);

                    String Month_year[] = date.split("-");

                    JSONObject j = new JSONObject();
                    j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                    // Rows are requested from offset 0, at most 31 of them.
                    j.put("start", "0");
                    j.put("limit", "31");
                    j.put("month", Month_year[0]);
                    j.put("year", Month_year[1]);
                    j.put("device_type", "1");

                    String url = "type=completed_journey_monthwise";

                    // Month-wise, so an empty month shows the server message inline instead of a
                    // toast.
                    isMonthwise = true;

                    // When offline nothing is sent and an alert appears, but month has already
                    // moved and the calendar has been redrawn.
                    if (TaxiUtil.isOnline(TripHistoryAct.this))
                        new getMonthHistory(url, j, isMonthwise);
                    else
                        alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                "" + getResources().getString(R.string.check_internet_connection), ""
                                        + getResources().getString(R.string.ok), "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Advances month, then compares it with the real current month at month level. Unlike
        // next1, it never sends a request.
        next.setOnClickListener(new View.OnClickListener() {
            private Date a_time;
            private String curDate;

            @Override
            public void onClick(View v) {
                System.out.println("jordan coming ");
                try {

                    setNextMonth();
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    // a_time first holds now so curDate can be formatted. It is then replaced by
                    // month parsed back from "yyyy-MM", so both sides sit on day 1 at midnight and
                    // differ only by month.
                    a_time = c.getTime();
                    curDate = "" + DateFormat.format("yyyy-MM", a_time);
                    try {
                        a_time = df_ym.parse("" + DateFormat.format("yyyy-MM", month));
                        current_month = compareDate(a_time, df_ym.parse(curDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Browsed month not after the current one: redraw the grid and titles.
                    // Example: when month already equals the current month, setNextMonth leaves it
                    // as is, the comparison gives 0, and the same month is redrawn.
                    if (current_month <= 0) {
                        refreshCalendar();

                        String date = "" + DateFormat.format("MM-yyyy", month);
                        String Month_year[] = date.split("-");

                    } else if (current_month == 1) {
                        refreshCalendar();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Advances month and fetches its completed journeys unless that would go beyond the
        // current month.
        next1.setOnClickListener(new View.OnClickListener() {
            private Date a_time;
            private String curDate;

            @Override
            public void onClick(View v) {

                try {

                    System.out.println("jordan coming ");
                    setNextMonth();
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    a_time = c.getTime();
                    curDate = "" + DateFormat.format("yyyy-MM", a_time);
                    try {
                        a_time = df_ym.parse("" + DateFormat.format("yyyy-MM", month));
                        current_month = compareDate(a_time, df_ym.parse(curDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Fetch only when the new month is not in the future and setNextMonth really
                    // moved it. At the current month isAddedOneMonth is true and the comparison is
                    // 0, so neither branch runs and the click does nothing.
                    if (current_month <= 0 && isAddedOneMonth == false) {
                        if (TaxiUtil.isOnline(TripHistoryAct.this)) {
                            refreshCalendar();
                            String date = "" + DateFormat.format("MM-yyyy", month);

                            String Month_year[] = date.split("-");

                            JSONObject j = new JSONObject();
                            j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                            j.put("start", "0");
                            j.put("limit", "31");
                            j.put("month", Month_year[0]);
                            j.put("year", Month_year[1]);
                            j.put("device_type", "1");

                            String url = "type=completed_journey_monthwise";

                            isMonthwise = true;

                            new getMonthHistory(url, j, isMonthwise);

                        } else
                            alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                    "" + getResources().getString(R.string.check_internet_connection), ""
                                            + getResources().getString(R.string.ok), "");
                    } else if (current_month == 1) {
                        System.out.println("jordan coming ");
                        refreshCalendar_new();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The header refresh icon reloads the on-going view from scratch, the same as the on-going
        // tab.
        done_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initial();

            }
        });


        txt_on_going.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching the adapter first empties the visible list while the new request is
                // pending.
                bookinglist.setAdapter(null);
                initial();

            }
        });

        // Hides the calendar parts and shows the booking layout, then sends the same booking_list
        // request. bookings_type is left as initial() set it, so the parsed rows match the
        // on-going tab and only the tab highlight differs.
        txt_up_coming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomlay.setVisibility(View.GONE);
                headerMonth.setVisibility(View.GONE);
                calendar_view.setVisibility(View.GONE);
                Summarylist.setVisibility(View.GONE);
                on_up_layout.setVisibility(View.VISIBLE);
                nodataTxt.setVisibility(View.GONE);
                txt_on_going.setBackgroundResource(R.drawable.booking_unselect);
                txt_up_coming.setBackgroundResource(R.drawable.booking_select);
                txt_past_booking.setBackgroundResource(R.drawable.booking_unselect);
                apirequest();
            }
        });

        // Switches to the calendar view without sending a request. If the summary list is showing,
        // message 1 on mHandler hides it first, and Month becomes the highlighted mode.
        txt_past_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomlay.setVisibility(View.VISIBLE);
                headerMonth.setVisibility(View.VISIBLE);
                calendar_view.setVisibility(View.VISIBLE);
                Summarylist.setVisibility(View.GONE);
                on_up_layout.setVisibility(View.GONE);
                txt_on_going.setBackgroundResource(R.drawable.booking_unselect);
                txt_up_coming.setBackgroundResource(R.drawable.booking_unselect);
                txt_past_booking.setBackgroundResource(R.drawable.booking_select);
                if (SummaryLay.isShown()) {
                    mHandler.sendEmptyMessage(1);
                }
                SummaryBtn.setBackgroundResource(R.drawable.greyselect);
                SummaryBtn.setTextColor(Color.BLACK);
                TodayBtn.setBackgroundResource(R.drawable.greyselect);
                TodayBtn.setTextColor(Color.BLACK);
                MonthBtn.setBackgroundResource(R.drawable.tagselect);
                MonthBtn.setTextColor(Color.WHITE);
            }
        });

        // The left header icon opens and closes the sliding menu.
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();

            }
        });

        // Summary fetches the whole browsed month, but only if that month is not later than the
        // current one.
        SummaryBtn.setOnClickListener(new View.OnClickListener() {
            private Date a_time;
            private String curDate;

            @Override
            public void onClick(View v) {
                System.out.println("**************** ENTER ******************************");
                // Not month-wise, so an empty or failed reply shows a toast and puts the calendar
                // back.
                isMonthwise = false;
                // TaxiUtil.tripHistory "1" marks the past-trip mode. initial() and the booking
                // list callback set it back to "0".
                TaxiUtil.tripHistory = "1";
                Calendar c = Calendar.getInstance(Locale.getDefault());
                a_time = c.getTime();
                curDate = "" + DateFormat.format("yyyy-MM", a_time);
                try {
                    // Same month-level comparison as in next: the browsed month against the
                    // current month.
                    a_time = df_ym.parse("" + DateFormat.format("yyyy-MM", month));
                    Summary = compareDate(a_time, df_ym.parse(curDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String date = "" + DateFormat.format("MM-yyyy", month);

                String Month_year[] = date.split("-");

                try {

                    JSONObject j = new JSONObject();
                    j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                    j.put("start", "0");
                    j.put("limit", "31");
                    j.put("month", Month_year[0]);
                    j.put("year", Month_year[1]);
                    j.put("device_type", "1");

                    String url = "type=completed_journey_monthwise";

                    // Current or earlier month: highlight Summary and fetch the month. A later
                    // month (1) keeps Month highlighted and shows the date_greater_current_date
                    // alert.
                    if (Summary <= 0) {
                        System.out.println("**************** SUMMARY ******************************");
                        TodayBtn.setBackgroundResource(R.drawable.greyselect);
                        TodayBtn.setTextColor(Color.BLACK);
                        MonthBtn.setBackgroundResource(R.drawable.greyselect);
                        MonthBtn.setTextColor(Color.BLACK);
                        SummaryBtn.setBackgroundResource(R.drawable.tagselect);
                        SummaryBtn.setTextColor(Color.WHITE);

                        if (TaxiUtil.isOnline(TripHistoryAct.this)) {
                            new getMonthHistory(url, j,isMonthwise);
                        } else {
                            alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message), ""
                                    + getResources().getString(R.string.check_internet_connection), ""
                                    + getResources().getString(R.string.ok), "");
                        }
                    } else if (Summary == 1) {
                        System.out.println("**************** SUMMARY ELSE ******************************");
                        SummaryBtn.setBackgroundResource(R.drawable.greyselect);
                        SummaryBtn.setTextColor(Color.BLACK);
                        TodayBtn.setBackgroundResource(R.drawable.greyselect);
                        MonthBtn.setTextColor(Color.BLACK);
                        MonthBtn.setBackgroundResource(R.drawable.tagselect);
                        MonthBtn.setTextColor(Color.WHITE);

                        alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message), ""
                                + getResources().getString(R.string.date_greater_current_date), ""
                                + getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Requests today's completed journeys by date, whatever month the calendar is showing.
        TodayBtn.setOnClickListener(new View.OnClickListener() {
            private CharSequence year;

            @Override
            public void onClick(View v) {

                try {
                    TaxiUtil.tripHistory = "1";
                    SummaryBtn.setBackgroundResource(R.drawable.greyselect);
                    SummaryBtn.setTextColor(Color.BLACK);
                    MonthBtn.setBackgroundResource(R.drawable.greyselect);
                    MonthBtn.setTextColor(Color.BLACK);
                    TodayBtn.setBackgroundResource(R.drawable.tagselect);
                    TodayBtn.setTextColor(Color.WHITE);

                    Calendar c = Calendar.getInstance(Locale.getDefault());

                    year = DateFormat.format("yyyy-MM-dd", c.getTime());

                    String Month_year[] = (("" + DateFormat.format("MM-yyyy", month)).split("-"));

                    JSONObject j = new JSONObject();
                    j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                    j.put("start", "0");
                    // Day requests ask for at most 15 rows, against 31 for a month.
                    j.put("limit", "15");
                    // The date sent is the device's current date formatted "yyyy-MM-dd".
                    j.put("date", DateFormat.format("yyyy-MM-dd", c.getTime()));
                    j.put("device_type", "1");

                    String url = "type=completed_journey_datewise";

                    isMonthwise = false;

                    if (TaxiUtil.isOnline(TripHistoryAct.this)) {
                        new getMonthHistory(url, j,isMonthwise);
                    } else {
                        alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message), ""
                                + getResources().getString(R.string.check_internet_connection), ""
                                + getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only returns from the summary list to the calendar and highlights Month. Nothing is
        // fetched.
        MonthBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TaxiUtil.tripHistory = "1";
                if (SummaryLay.isShown()) {
                    mHandler.sendEmptyMessage(1);
                }
                SummaryBtn.setBackgroundResource(R.drawable.greyselect);
                SummaryBtn.setTextColor(Color.BLACK);
                TodayBtn.setBackgroundResource(R.drawable.greyselect);
                TodayBtn.setTextColor(Color.BLACK);
                MonthBtn.setBackgroundResource(R.drawable.tagselect);
                MonthBtn.setTextColor(Color.WHITE);

            }
        });

    }

    /**
     * Sets the typefaces and the week layout of the custom calendar, draws it at the current
     * month, and installs the listener that turns a tapped date into a day request.
     */
    private void initCalendarView() {
        // Fixes the first drawn month to now. The listener's local variable of the same name
        // shadows it.
        final Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        Typeface tf = Typeface.createFromAsset(getAssets(), "DroidSans.ttf");
        calendar_view.setCustomTypeface(tf);
        tf = Typeface.createFromAsset(getAssets(), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        calendar_view.setCustomWeekTypeface(tf);
        tf = Typeface.createFromAsset(getAssets(), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        calendar_view.setCustomTitleTypeface(tf);
        // Weeks start on Sunday, and these settings are applied before refreshCalendar draws the
        // grid for the current month.
        calendar_view.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar_view.setShowOverflowDate(true);
        calendar_view.refreshCalendar(currentCalendar);
        calendar_view.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date selectedDate) {

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                try {
                    Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
                    Date actual_time = currentCalendar.getTime();

                    // Records today's date as "yyyy-MM-dd" in curentDateString each time a date is
                    // tapped.
                    curentDateString = df.format(actual_time);

                    selected_time = selectedDate;

                    // Compares the selected instant with now, time of day included. Any exception
                    // sets Summary to -4, which takes the request branch below just like a past
                    // date.
                    try {
                        Summary = compareDate(selected_time, actual_time);
                    } catch (Exception e) {
                        Summary = -4;
                    }

                    // A date later than now sends no request: Month is highlighted again and an
                    // alert is shown.
                    if (Summary == 1) {
                        SummaryBtn.setBackgroundResource(R.drawable.greyselect);
                        SummaryBtn.setTextColor(Color.BLACK);
                        TodayBtn.setBackgroundResource(R.drawable.greyselect);
                        TodayBtn.setTextColor(Color.BLACK);
                        MonthBtn.setBackgroundResource(R.drawable.tagselect);
                        MonthBtn.setTextColor(Color.WHITE);

                        alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message), ""
                                + getResources().getString(R.string.date_greater_current_date), ""
                                + getResources().getString(R.string.ok), "");
                    } else {

                        // Past or current date: ask for that day's completed journeys, at most 15
                        // rows, with isMonthwise false.
                        JSONObject j = new JSONObject();
                        j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                        j.put("start", "0");
                        j.put("limit", "15");
                        j.put("date", DateFormat.format("yyyy-MM-dd", selected_time));
                        j.put("device_type", "1");

                        String url = "type=completed_journey_datewise";

                        isMonthwise = false;

                        if (TaxiUtil.isOnline(TripHistoryAct.this)) {
                            new getMonthHistory(url, j,isMonthwise);
                            // tripHistory switches to "1" only when a request was actually sent.
                            TaxiUtil.tripHistory = "1";
                        } else {
                            alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message), ""
                                    + getResources().getString(R.string.check_internet_connection), ""
                                    + getResources().getString(R.string.ok), "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMonthChanged(Date date) {
                SimpleDateFormat df = new SimpleDateFormat("MM-yyyy", Locale.getDefault());
            }
        });

    }

    /**
     * Resets to the on-going tab: hides the calendar, month header and summary list, shows the
     * booking layout, sets bookings_type 0 and tripHistory "0", then requests the booking list.
     * Called from Initialize, done_text and the on-going tab.
     */
    public void initial() {

        bottomlay.setVisibility(View.GONE);
        headerMonth.setVisibility(View.GONE);
        Summarylist.setVisibility(View.GONE);
        calendar_view.setVisibility(View.GONE);
        on_up_layout.setVisibility(View.VISIBLE);
        bookings_type = 0; // on_going
        TaxiUtil.tripHistory = "0";
        nodataTxt.setVisibility(View.GONE);
        txt_on_going.setBackgroundResource(R.drawable.booking_select);
        txt_up_coming.setBackgroundResource(R.drawable.booking_unselect);
        txt_past_booking.setBackgroundResource(R.drawable.booking_unselect);
        apirequest();
    }

    /**
     * Builds the booking_list request for the session Id with start 0 and limit 100. The reply is
     * handled by GetBookinglist.getResult. When offline only an alert is shown and the current
     * list is left as it is.
     */
    private void apirequest() {
        try {

            JSONObject j = new JSONObject();
            j.put("id", SessionSave.getSession("Id", this));
            j.put("start", "0");
            j.put("limit", "100");
            j.put("device_type", "1");
            String url = "type=booking_list";
            if (TaxiUtil.isOnline(TripHistoryAct.this)) {
                new GetBookinglist(url, j);
            } else {
                alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message), ""
                        + getResources().getString(R.string.check_internet_connection), ""
                        + getResources().getString(R.string.ok), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapper over Date.compareTo. Callers pass the candidate date first, test == 1 for "after the
     * second" and <= 0 for "same or earlier".
     */
    protected int compareDate(Date selected_time2, Date parse) {
        return selected_time2.compareTo(parse);
    }

    /**
     * Advances month by one unless it already is the real current month. Example: MONTH 11 of year
     * Y becomes MONTH 0 of Y+1, day 1. A month equal to today's month and year stays put with
     * isAddedOneMonth true. Any earlier month gets MONTH + 1.
     */
    protected void setNextMonth() {
        // Cleared on every call, so the flag reports only this call's outcome.
        isAddedOneMonth = false;
        // getActualMaximum(MONTH) is 11 for a GregorianCalendar, so this is the December
        // roll-over. It is checked before the current-month guard, so it is taken even when
        // December is the present month.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1), month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            // A fresh GregorianCalendar holds the current date and is used only to see whether
            // month is already the present month.
            GregorianCalendar gc = new GregorianCalendar();

            int preYear, curYear, preMonth, curMonth;

            preYear = month.get(GregorianCalendar.YEAR);
            curYear = gc.get(GregorianCalendar.YEAR);

            preMonth = month.get(GregorianCalendar.MONTH);
            curMonth = gc.get(GregorianCalendar.MONTH);

            if ((preYear == curYear) && (preMonth == curMonth)) {
                isAddedOneMonth = true;
            } else
                month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) + 1);
        }
    }

    /**
     * Steps month back one. From MONTH 0 it jumps to MONTH 11 of the previous year, day 1. Unlike
     * setNextMonth, there is no bound in this direction.
     */
    protected void setPreviousMonth() {
        // Cleared here too, so isAddedOneMonth is false after any backward step.
        isAddedOneMonth = false;
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            // add keeps the day within the shorter month, where set would roll on into the next one.
            month.add(GregorianCalendar.MONTH, -1);
        }
    }

    /**
     * Rebuilds the CalendarAdapter days from month and rewrites both titles.
     */
    public void refreshCalendar() {
        // Local lookups shadow the title fields but resolve the same view ids.
        TextView title = (TextView) findViewById(R.id.title_month);
        TextView title1 = (TextView) findViewById(R.id.title_month1);

        adapter.refreshDays();
        adapter.notifyDataSetChanged();

        String str = "" + android.text.format.DateFormat.format("MMMM-yyyy", month);

        // Lower-casing before capitalising the first character gives one form whatever case the
        // locale formats in. For example, an all-capitals month name comes out as one capital
        // followed by lower case.
        str = str.toLowerCase();

        str = str.substring(0, 1).toUpperCase() + str.substring(1);

        title.setText(str);
        title1.setText(str);
    }

    /**
     * Retitles only the main title, in a space-separated "MMMM yyyy" form with no case change. The
     * grid and title1 are left untouched.
     */
    public void refreshCalendar_new() {
        TextView title = (TextView) findViewById(R.id.title_month);
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
    }

    /**
     * Handles the sliding menu's item views by id, and every branch first closes the menu.
     * Navigation targets are started and this activity finished, except the on-going trip screen,
     * which is opened on top.
     */
    public void ClickMethod(View v) {

        switch (v.getId()) {

            case R.id.book_taxi:
                menu.toggle();
                Intent i = new Intent(this, BookTaxiAct.class);
                startActivity(i);
                finish();
                break;
            case R.id.menu_gettaxi:
                menu.toggle();
                try {
                    // An on-going trip counts as present only when the session trip_id is
                    // non-empty. Otherwise an alert is shown.
                    if (!SessionSave.getSession("trip_id", TripHistoryAct.this).equals("")) {

                        i = new Intent(this, OngoingTrip.class);
                        startActivity(i);
                    } else {
                        alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message), ""
                                + getResources().getString(R.string.no_going_trip), ""
                                + getResources().getString(R.string.ok), "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Already on this screen, so only the menu closes.
            case R.id.menu_history:
                menu.toggle();
                break;

            case R.id.menu_payment:
                menu.toggle();
                i = new Intent(this, PaymentOptionsAct.class);
                startActivity(i);
                finish();
                break;

            case R.id.menu_me:
                menu.toggle();
                i = new Intent(this, ProfileAct.class);
                startActivity(i);
                finish();
                break;

            case R.id.menu_favourites:
                menu.toggle();
                i = new Intent(this, FavouritesAct.class);
                startActivity(i);
                finish();
                break;

            case R.id.menu_fare:
                menu.toggle();
                i = new Intent(this, FareAct.class);
                startActivity(i);
                finish();
                break;

            case R.id.menu_about:
                menu.toggle();
                i = new Intent(this, AboutAct.class);
                startActivity(i);
                finish();
                break;

            case R.id.menu_settings:
                menu.toggle();
                corporate();
                break;

            case R.id.menu_logout:
                menu.toggle();
                try {

                    JSONObject j = new JSONObject();
                    j.put("id", SessionSave.getSession("Id", this));
                    // Logout goes ahead only while the Logout session value is empty, running both
                    // logout() and fbLogout(). Otherwise a toast with the bookedtaxi text is
                    // shown.
                    if (SessionSave.getSession("Logout", this).equals("")) {
                        logout();
                        fbLogout();
                    } else {
                        ShowToast(this, getResources().getString(R.string.bookedtaxi));
                    }
                } catch (Exception e) {

                }

                break;

            default:
                break;
        }
    }

    /**
     * Back first closes an open menu, then returns from the summary list to the calendar with
     * Month highlighted. Only when neither applies does the default back handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (menu.isMenuShowing()) {
                menu.toggle();
                return true;
            } else {

                if (SummaryLay.isShown()) {
                    mHandler.sendEmptyMessage(1);
                    SummaryBtn.setBackgroundResource(R.drawable.greyselect);
                    SummaryBtn.setTextColor(Color.BLACK);
                    TodayBtn.setBackgroundResource(R.drawable.greyselect);
                    TodayBtn.setTextColor(Color.BLACK);
                    MonthBtn.setBackgroundResource(R.drawable.tagselect);
                    MonthBtn.setTextColor(Color.WHITE);
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Balances the add in Initialize.
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    /**
     * Created while the activity is built, so its messages run on that thread, where the views
     * live. Message 0 installs the trip history list and message 1 leaves the summary.
     */
    Handler mHandler = new Handler() {
        private TripHistoryAdapter trip_adapter;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // TripHistoryAdapter is built from the activity alone. The click handler
                    // indexes TaxiUtil.mTripHistorylist by row position, so that list has to line
                    // up with the adapter's rows.
                    trip_adapter = new TripHistoryAdapter(TripHistoryAct.this);
                    Summarylist.setAdapter(trip_adapter);

                    Summarylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                            Intent i = new Intent(TripHistoryAct.this, TripDetailsAct.class);
                            i.putExtra("Tripid", TaxiUtil.mTripHistorylist.get(pos).getTripid());
                            startActivity(i);
                        }
                    });
                    break;

                // Returning from the summary: hide it, show the calendar and keep the menu icon
                // visible.
                case 1:
                    SummaryLay.setVisibility(View.GONE);
                    calendar_view.setVisibility(View.VISIBLE);
                    back_text.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends one completed-journey request from its constructor and handles the reply in getResult.
     * It serves both the month-wise and the date-wise queries.
     */
    private class getMonthHistory implements APIResult {

        public getMonthHistory(String url, JSONObject data,boolean isMonthwise) {
            // misMonthwise is an activity field, so each newer request replaces the flag that any
            // earlier reply still waiting will read.
            new APIService_Volley_JSON(TripHistoryAct.this, this, data, false).execute(url);
            misMonthwise = isMonthwise;
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // A failed call changes nothing on screen.
            if (isSuccess) {

                // The shared list is emptied before parsing so that only this reply's rows remain.
                if (TaxiUtil.bookinglist.size() != 0)
                    TaxiUtil.bookinglist.clear();

                try {
                    JSONObject json = new JSONObject(result);

                    // With status 1, site_currency is saved under Currency, then every
                    // detail[i].trip_details[k] is flattened into one row map.
                    if (json.getInt("status") == 1) {

                        SessionSave.saveSession("Currency", json.getString("site_currency"), TripHistoryAct.this);

                        JSONArray arry = json.getJSONArray("detail");
                        int length = arry.length();
                        for (int i = 0; i < length; i++) {
                                JSONArray jarry = arry.getJSONObject(i).getJSONArray("trip_details");

                                int l = jarry.length();
                                for (int k = 0; k < l; k++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Server keys are renamed to the keys the booking rows use:
                                    // trip_id becomes passengers_log_id, place becomes
                                    // pickup_location, pickup_time becomes pickuptime and
                                    // notes_driver becomes notes.
                                    map.put("passengers_log_id", jarry.getJSONObject(k).getString("trip_id"));
                                    map.put("drop_location", jarry.getJSONObject(k).getString("drop_location"));
                                    map.put("pickup_location", jarry.getJSONObject(k).getString("place"));
                                    map.put("pickuptime", jarry.getJSONObject(k).getString("pickup_time"));
                                    map.put("drivername", jarry.getJSONObject(k).getString("drivername"));
                                    map.put("case_file_no", jarry.getJSONObject(k).getString("case_file_no"));
                                    map.put("case_file_no", jarry.getJSONObject(k).getString("case_file_no"));
                                    // These rows get bookings_type fixed at "2", against the 0
                                    // copied in by GetBookinglist.
                                    map.put("bookings_type", "2");
                                    map.put("pickup_latitude", jarry.getJSONObject(k).getString("pickup_latitude"));
                                    map.put("pickup_longitude", jarry.getJSONObject(k).getString("pickup_longitude"));
                                    map.put("drop_latitude", jarry.getJSONObject(k).getString("drop_latitude"));
                                    map.put("drop_longitude", jarry.getJSONObject(k).getString("drop_longitude"));
                                    map.put("notes", jarry.getJSONObject(k).getString("notes_driver"));
                                    map.put("split_transaction_status", jarry.getJSONObject(k).getString("split_transaction_status"));
                                    TaxiUtil.bookinglist.add(map);
                                }
                            }

                        // A status 1 reply with no trip rows leaves the screen as it was.
                        if (TaxiUtil.bookinglist.size() != 0) {
                            System.out.println("**************** cOMINGGG ******************************");
                            // The month header stays visible only for month-wise results. Day
                            // results hide it.
                            if (misMonthwise) {
                                headerMonth.setVisibility(View.VISIBLE);
                            } else
                                headerMonth.setVisibility(View.GONE);
                            SummaryLay.setVisibility(View.VISIBLE);
                            Summarylist.setVisibility(View.VISIBLE);
                            calendar_view.setVisibility(View.GONE);
                            // BookingAdapter is created after the shared list has been refilled
                            // and takes no list argument.
                            BookingAdapter adapter = new BookingAdapter(TripHistoryAct.this);
                            Summarylist.setAdapter(adapter);
                            nodataTxt.setVisibility(View.GONE);
                            isBack = true;
                        }
                    } else {
                        isBack = false;
                        // Month-wise with status 0: stay on the summary area, show the server
                        // message in nodataTxt and empty mTripHistorylist. Month-wise with any
                        // other status changes nothing visible.
                        if (misMonthwise == true) {
                            if (json.getInt("status") == 0) {
                                isBack = true;
                                TaxiUtil.mTripHistorylist.clear();

                                SummaryLay.setVisibility(View.VISIBLE);
                                Summarylist.setVisibility(View.GONE);
                                nodataTxt.setText("" + json.getString("message"));
                                nodataTxt.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ShowToast(TripHistoryAct.this, json.getString("message"));
                            SummaryBtn.setBackgroundResource(R.drawable.greyselect);
                            SummaryBtn.setTextColor(Color.BLACK);
                            TodayBtn.setBackgroundResource(R.drawable.greyselect);
                            TodayBtn.setTextColor(Color.BLACK);
                            MonthBtn.setBackgroundResource(R.drawable.tagselect);
                            MonthBtn.setTextColor(Color.WHITE);
                            calendar_view.setVisibility(View.VISIBLE);
                            SummaryLay.setVisibility(View.GONE);
                            Summarylist.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the booking_list request and turns its pending_bookings and upcoming_bookings arrays
     * into rows of TaxiUtil.bookinglist. The string fields are scratch holders reused for each
     * parsed entry.
     */
    private class GetBookinglist implements APIResult {

        String passengers_log_id = "";
        String pickup_location = "";
        String drop_location = "";
        String pickuptime = "";
        String travel_status = "";
        String passenger_name = "";
        String driver_id = "";
        String drivername = "";
        String message = "";
        String pickup_latitude = "";
        String pickup_longitude = "";
        String drop_latitude = "";
        String drop_longitude = "";
        String notes = "";
        String case_file_no = "";
        String now_after = "";
        String driver_channel = "";
        String trip_channel = "";
        String device_type = "";

        /**
         * Holds pending_bookings first and is then reassigned to upcoming_bookings.
         */
        JSONArray bookingary;

        public GetBookinglist(String url, JSONObject data) {
            new APIService_Volley_JSON(TripHistoryAct.this, this, data, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {

                if (isSuccess) {
                    // Both shared lists are cleared and the stored copy blanked before parsing. If
                    // the text is not valid JSON, the constructor throws and Server_bookinglist
                    // stays empty rather than keeping an older reply.
                    TaxiUtil.bookinglist.clear();
                    TaxiUtil.HSbookinglist.clear();
                    SessionSave.saveSession("Server_bookinglist", "", TripHistoryAct.this);
                    JSONObject json = new JSONObject(result);
                    // The raw reply is kept in the session only after it has parsed as JSON.
                    SessionSave.saveSession("Server_bookinglist", result, TripHistoryAct.this);

                    if (json.getInt("status") == 1) {

                        // Only bookings_type 0 is parsed. With any other value a status 1 reply
                        // adds no rows.
                        if (bookings_type == 0) {// on going
                            bookingary = json.getJSONObject("detail").getJSONArray("pending_bookings");
                            TaxiUtil.tripHistory = "0";
                            for (int i = 0; i < bookingary.length(); i++) {
                                // Pending entries are kept only when travel_status is 9, 3, 2 or
                                // 5. Other entries are skipped.
                                if (bookingary.getJSONObject(i).getString("travel_status").equals("9")
                                        || bookingary.getJSONObject(i).getString("travel_status").equals("3")
                                        || bookingary.getJSONObject(i).getString("travel_status").equals("2")
                                        || bookingary.getJSONObject(i).getString("travel_status").equals("5")) {

                                    // upcomingTrip changes with each kept entry, "0" for a pending
                                    // one and "1" for an upcoming one. Upcoming entries are parsed
                                    // last, so any kept upcoming entry leaves it at "1".
                                    TaxiUtil.upcomingTrip = "0";

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    passengers_log_id = bookingary.getJSONObject(i).getString("passengers_log_id");
                                    pickup_location = bookingary.getJSONObject(i).getString("pickup_location");
                                    drop_location = bookingary.getJSONObject(i).getString("drop_location");
                                    pickuptime = bookingary.getJSONObject(i).getString("pickuptime");
                                    travel_status = bookingary.getJSONObject(i).getString("travel_status");
                                    passenger_name = bookingary.getJSONObject(i).getString("passenger_name");
                                    drivername = bookingary.getJSONObject(i).getString("drivername");
                                    driver_id = bookingary.getJSONObject(i).getString("driver_id");
                                    pickup_latitude = bookingary.getJSONObject(i).getString("pickup_latitude");
                                    pickup_longitude = bookingary.getJSONObject(i).getString("pickup_longitude");
                                    drop_latitude = bookingary.getJSONObject(i).getString("drop_latitude");
                                    drop_longitude = bookingary.getJSONObject(i).getString("drop_longitude");
                                    notes = bookingary.getJSONObject(i).getString("notes_driver");
                                    case_file_no = bookingary.getJSONObject(i).getString("case_file_no");
                                    now_after = bookingary.getJSONObject(i).getString("now_after");
                                    device_type = bookingary.getJSONObject(i).getString("device_type");
                                    // Channel names reach the session only when trip_channel is
                                    // non-empty, and each later entry of that kind overwrites the
                                    // saved values.
                                    if (!bookingary.getJSONObject(i).getString("trip_channel").equals("")) {
                                        SessionSave.saveSession("channel_name", bookingary.getJSONObject(i).getString("trip_channel"), TripHistoryAct.this);
                                        SessionSave.saveSession("driver_channel", bookingary.getJSONObject(i).getString("driver_channel"), TripHistoryAct.this);
                                        trip_channel = bookingary.getJSONObject(i).getString("trip_channel");
                                        driver_channel = bookingary.getJSONObject(i).getString("driver_channel");
                                    }

                                    map.put("passengers_log_id", passengers_log_id);
                                    map.put("pickup_location", pickup_location);
                                    map.put("drop_location", drop_location);
                                    map.put("pickuptime", pickuptime);
                                    map.put("travel_status", travel_status);
                                    map.put("passenger_name", passenger_name);
                                    map.put("driver_id", driver_id);
                                    map.put("drivername", drivername);
                                    // Copies the field, which is 0 whenever this branch is
                                    // reached.
                                    map.put("bookings_type", "" + bookings_type);
                                    map.put("pickup_latitude", pickup_latitude);
                                    map.put("pickup_longitude", pickup_longitude);
                                    map.put("drop_latitude", drop_latitude);
                                    map.put("drop_longitude", drop_longitude);
                                    map.put("notes", notes);
                                    map.put("case_file_no", case_file_no);
                                    map.put("now_after", now_after);
                                    map.put("device_type", device_type);
                                    map.put("trip_channel", bookingary.getJSONObject(i).getString("trip_channel"));
                                    map.put("driver_channel", driver_channel);

                                    TaxiUtil.bookinglist.add(map);

                                    System.out.println("Driver Channel Empty:: history:: " + map.get("trip_channel"));
                                }

                            }

                            bookingary = json.getJSONObject("detail").getJSONArray("upcoming_bookings");

                            Log.i("upcoming_bookings:::: ", bookingary.toString());

                            for (int i = 0; i < bookingary.length(); i++) {

                                // Only travel_status 0 entries are kept from upcoming_bookings.
                                // Their rows carry no driver_id, drivername, device_type or
                                // channel keys.
                                if (bookingary.getJSONObject(i).getString("travel_status").equals("0")) {

                                    TaxiUtil.upcomingTrip = "1";
                                    Log.i("upcoming_bookings:::: ", "true");
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    passengers_log_id = bookingary.getJSONObject(i).getString("passengers_log_id");
                                    pickup_location = bookingary.getJSONObject(i).getString("pickup_location");
                                    drop_location = bookingary.getJSONObject(i).getString("drop_location");
                                    pickuptime = bookingary.getJSONObject(i).getString("pickuptime");
                                    travel_status = bookingary.getJSONObject(i).getString("travel_status");
                                    passenger_name = bookingary.getJSONObject(i).getString("passenger_name");
                                    pickup_latitude = bookingary.getJSONObject(i).getString("pickup_latitude");
                                    pickup_longitude = bookingary.getJSONObject(i).getString("pickup_longitude");
                                    drop_latitude = bookingary.getJSONObject(i).getString("drop_latitude");
                                    drop_longitude = bookingary.getJSONObject(i).getString("drop_longitude");
                                    notes = bookingary.getJSONObject(i).getString("notes_driver");
                                    case_file_no = bookingary.getJSONObject(i).getString("case_file_no");
                                    now_after = bookingary.getJSONObject(i).getString("now_after");

                                    map.put("passengers_log_id", passengers_log_id);
                                    map.put("pickup_location", pickup_location);
                                    map.put("drop_location", drop_location);
                                    map.put("pickuptime", pickuptime);
                                    map.put("travel_status", travel_status);
                                    map.put("passenger_name", passenger_name);
                                    map.put("bookings_type", "" + bookings_type);
                                    map.put("pickup_latitude", pickup_latitude);
                                    map.put("pickup_longitude", pickup_longitude);
                                    map.put("drop_latitude", drop_latitude);
                                    map.put("drop_longitude", drop_longitude);
                                    map.put("notes", notes);
                                    map.put("case_file_no", case_file_no);
                                    map.put("now_after", now_after);

                                    TaxiUtil.bookinglist.add(map);
                                }
                            }
                        }
                    } else {
                        // A status other than 1 only records the message. The list stays empty
                        // because it was cleared above.
                        message = json.getString("message");
                    }
                }
                else {

                    // On a failed call the list is hidden and the no-data text shown, but the
                    // block below runs next and decides again from TaxiUtil.bookinglist, which was
                    // not cleared in this case.
                    bookinglist.setVisibility(View.GONE);
                    on_nodataTxt.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whatever happened above, even after an exception: a non-empty shared list is
            // shown in bookinglist with the summary list hidden, otherwise the no-data text is
            // shown.
            Log.i("upcoming_bookings:::: out   ", String.valueOf(TaxiUtil.bookinglist.size()));
            if (TaxiUtil.bookinglist.size() > 0) {
                Log.i("upcoming_bookings:::: in.. ", String.valueOf(TaxiUtil.bookinglist.size()));
                System.out.println("AdapterView");
                BookingAdapter adapter = new BookingAdapter(TripHistoryAct.this);
                bookinglist.setAdapter(adapter);
                Summarylist.setVisibility(View.GONE);
                bookinglist.setVisibility(View.VISIBLE);
                on_nodataTxt.setVisibility(View.GONE);
            } else {
                bookinglist.setVisibility(View.GONE);
                on_nodataTxt.setVisibility(View.VISIBLE);
            }
        }
    }
}
