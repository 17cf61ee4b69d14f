package com.calnedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.calnedex.util.Address_s;
import com.calnedex.util.DotsProgressBarSearch;
import com.calnedex.util.FindDistance;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") public class BookTaxiAct extends CalneDexMainActivity implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {
	public static TextView PicklocEdt;
	public static TextView DroplocEdt;
	private LinearLayout lay_cir_car1, lay_cir_car2, lay_cir_car3,
			lay_cir_car4;
	private ImageView txt_dra_car1, txt_dra_car2, txt_dra_car3, txt_dra_car4;
	private TextView txt_model1;
	private String sClickCarChecking, sCheck;
	public static String P_Address = "", D_Address = "";
	public static double P_latitude, P_longitude;
	private static String carModel = "1";
	public static double D_latitude, D_longitude;
	private static TextView ApproxiTime, availablecars;
	public static double split_approximate_distance = 0;
	private static TextView car_count, SearchBtn;
	public static float Zoom = 18;

	public static BookTaxiAct mTag;
	private static GoogleMap map;

	public static LinearLayout mapcenterIcon;
	private String fav_place_type;

	public static ProgressBar mProgressBar;
	private Handler handlerServercall;
	private Runnable runnableServercall;

	public static TextView mDistanceTxt, mintext;

	private TextView book_a_ride_txt;
	private GoogleApiClient mGoogleApiClient;
    public static String googleMapUrl;
    
    Pubnub pubnub; String channel;
    public static int distance_KM = 0;
    private static LinearLayout requestlay, carlayout;
    public static String searchingLocation = "";
    public static String CheckWhether = "2", comeback = "";
    public static boolean marker_clicked = false;private Paserdata1 paserdata1;
    private Double distance;
    String D_lat;String D_long;
    public static Marker checkMarker;
    public static String FromReversemethod = "";
    private static String E_time;

    long before_15Min;
    long currentTimePubnub;
    String pubnubResponse;
    public static DotsProgressBarSearch dotsProgressBar1, dotsProgressBar2, dotsProgressBar3;
    public static String searchPick="";
    private int time;
    private final BroadcastReceiver receiver;

    public void pubnubCall() {

        // If the refresh setting is missing or is not a number, parsing throws, the catch below
        // swallows it, and no polling is started for this resume.
        try {
			System.out.println("************************* Entering *************");
			// Refresh interval in seconds, taken from the session
			Long delayMillis = Long.parseLong( SessionSave.getSession("map_auto_refresh_seconds",BookTaxiAct.this));

			mGoogleApiClient.connect();  // connect googleapiclient
			// The handler is bound to the main looper, so frequent_call always runs on the UI
			// thread; post() runs the first tick at once rather than after one interval.
			handlerServercall = new Handler(Looper.getMainLooper());
			handlerServercall.post(runnableServercall = new Runnable() {
				public void run() {
					System.out.println("************************* Entering Running *************");
					// The next tick is queued before the work runs, so the spacing is always
					// delayMillis * 1000 ms, however long frequent_call takes; a setting of 30
					// gives a tick every 30,000 ms.
					handlerServercall.postDelayed(this,delayMillis * 1000 );
					marker_clicked = false;
					if(checkMarker != null && checkMarker.isInfoWindowShown()){
						System.out.println("checkMarker 3...");
					}
					frequent_call();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() is null when no view holds focus; the resulting
            // NullPointerException is caught and the screen is left through onBackPressed().
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            onBackPressed();
            e.printStackTrace();
        }
    }

	public void set_fav() {
		try {
			P_Address = PicklocEdt.getText().toString();
			D_Address = DroplocEdt.getText().toString();
			// An empty pickup address only shows the alert; nothing is sent.
			if (P_Address.equals("")) {
				alert_view(BookTaxiAct.this, ""+ getResources().getString(R.string.message),""+ getResources().getString(R.string.enter_the_pickup_location), ""+ getResources().getString(R.string.ok), "");
			} else {
				// Key names, spelling included, are sent exactly as written, so renaming one
				// changes the request.
				JSONObject j = new JSONObject();
				j.put("passenger_id", SessionSave.getSession("Id",BookTaxiAct.this));
				j.put("p_favourite_place", P_Address);
				j.put("p_fav_latitude", P_latitude);
				j.put("p_fav_longtitute", P_longitude);
				j.put("d_favourite_place", D_Address);
				j.put("d_fav_latitude", D_latitude);
				j.put("d_fav_longtitute", D_longitude);
				j.put("fav_comments", "");
				j.put("notes", "");
				j.put("p_fav_locationtype", fav_place_type);
				new addFavourite("type=add_favourite", j);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void getCurrentDateAndTime() {
		// Getting the date after selecting in the date picker based on month, day and year
		_hour = _timePicker.getCurrentHour();
		_min = _timePicker.getCurrentMinute();
		_date = _datePicker.getDayOfMonth();
		// DatePicker months run from 0 to 11, so one is added to get 1 to 12.
		_month = _datePicker.getMonth() + 1;
		_year = _datePicker.getYear();
		// This method are calling for getting the AM/PM value based on hours
		ampmValidation(_hour);
	}


	TimePicker _timePicker;
	DatePicker _datePicker;
	private int _hour, _min,_date, _month, _year;
	private String _ampm;


	/**
	 * Converts _hour to a 12-hour clock in place: 13 becomes 1 PM, 12 stays 12 PM, and 0 becomes
	 * 12 AM.
	 */
	private String ampmValidation(int hour) {
		if (hour >= 13) {
			_hour = hour - 12;
			_ampm = "PM";
		} else if (hour == 12) {
			_ampm = "PM";
		} else if (hour == 0) {
			_hour = 12;
			_ampm = "AM";
		}
		return _ampm;
	}

	// Returns the difference in whole hours between the given date and now
	public static int hoursAgo(String datetime) {

		Date date = null;
		try {
			// The pattern is read in the device's default time zone; for unparseable text, date
			// stays null and date.getTime() below throws NullPointerException.
			date = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).parse(datetime);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date now = Calendar.getInstance().getTime();
		// The result is positive for future times and negative for past ones, truncated toward
		// zero: 90 minutes ahead gives 1, and 90 minutes back gives -1.
		long difference = (date.getTime() - now.getTime()) / (1000 * 60 * 60);

		return (int) difference;
	}

	
    public void firsttaxisearch(){
    	try {
    	// Picks the first entry of model_details as the default car; an empty or missing list
    	// throws, so the highlight below is not applied.
    	carModel = new JSONArray(SessionSave.getSession("model_details", BookTaxiAct.this)).getJSONObject(0).getString("model_id");
        
        sClickCarChecking = "one";
        SessionSave.saveSession("carModel", ""+carModel, BookTaxiAct.this);
 			lay_cir_car1.setBackgroundResource(R.drawable.circle_focus);
 			 txt_dra_car1.setImageResource(R.drawable.car11_focus);
 			txt_model1.setTextColor(getResources().getColor(R.color.header_bgColor));
 			lay_cir_car2.setBackgroundResource(R.drawable.circle_unfocus);
 			lay_cir_car3.setBackgroundResource(R.drawable.circle_unfocus);
 			lay_cir_car4.setBackgroundResource(R.drawable.circle_unfocus);
 			txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
 			txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
 			txt_dra_car4.setImageResource(R.drawable.car4_unfocus);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }


	/**
	 * Moves the map camera to the given position.
	 * @param latitude
	 * @param longtitude
	 */
	public static void setLocation(double latitude, double longtitude,String string) {
		try {
			System.out.println("move camera :::: 1.... "+latitude+" :: "+longtitude);
            // The map is static, so a null map here only logs the error and the camera stays where
            // it is.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longtitude), Zoom));

			System.out.println("BookTaxiAct resume "+PicklocEdt.getText().toString());
			System.out.println("BookTaxiAct resume lat "+latitude);
			System.out.println("BookTaxiAct resume lng "+longtitude);
		} catch (Exception e) {
			Log.d("tag", "set location Error: " + e.toString());
		}
	}

	/**
	 * 
	 * @param context
	 *            using for set size of image based on screen resoulition
	 * @param dp
	 * @return
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		float densty = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dp * densty + 0.5f);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@SuppressLint("NewApi") @Override
	protected void onResume() {
		super.onResume();

		try {
			System.out.println("************************* On Resume *************");
			pubnubCall();

			book_a_ride_txt.setClickable(true);
			FromReversemethod = "no";
			// Returning with searchPick set only clears the flag; none of the drop, lock or
			// distance handling below runs on that resume.
			if (searchPick.equals("yes")) {
				searchPick = "no";
				if (PicklocEdt.getText().toString().equals("Edgewater Casino, Vancouver, BC, Canada")) {
					 PicklocEdt.setText("Edgewater Casino, Vancouver, BC, Canada");
	        		}
			
			} else {
				// The flag is used up on each resume: when false, the drop is cleared and the flag
				// set; when true, it is reset to false, so the next resume clears the drop unless
				// the flag is set again.
				if (!(TaxiUtil.SearchLocationAct_drop)) {
					TaxiUtil.SearchLocationAct_drop = true;
					System.out.println("*********** Entering0000000000000000000000000 *****************");
					// Clearing the drop location ..
					DroplocEdt.setText("");
					D_Address = "";
					TaxiUtil.Address = "";
					split_approximate_distance = 0.0;
					D_latitude = 0;
					D_longitude = 0;
					D_lat = "";
					D_long = "";
					SessionSave.saveSession("lock_unlock", "unlock", BookTaxiAct.this);
				} else {
					System.out.println("*********** Entering else *****************");
					TaxiUtil.SearchLocationAct_drop = false;

				}

				if (checkMarker != null && checkMarker.isInfoWindowShown()) {
					System.out.println("checkMarker 4...");
				}

				// Showing the marker icon using the objects ..
				mapcenterIcon.setVisibility(View.VISIBLE);
				System.out.println("lock RESUME:: "+SessionSave.getSession("lock_unlock", BookTaxiAct.this));
                // lock_unlock has three handled values: "lock" restores the saved pickup address,
                // "unlock" uses GPS or re-centres on the current pickup, and an empty value is
                // treated as unlock and saved as such.
                if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("lock")) {
					System.out.println("PicklocEdt::: 3 " + SessionSave.getSession("lock_latitude", BookTaxiAct.this)+ " :: " + SessionSave.getSession("lock_longitude", BookTaxiAct.this));

					// Sets the pickup symbol and the lock symbol on the pickup field
					PicklocEdt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pickup_focus),null, getResources().getDrawable(R.drawable.lock),null);
					PicklocEdt.setText(""+ SessionSave.getSession("lock_address", BookTaxiAct.this));
					System.out.println("Set Location:::::: 1.. " + P_latitude + " :: " + P_longitude);
					setLocation(P_latitude, P_longitude, "");
				} else if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("unlock")) {
                    PicklocEdt.setCompoundDrawablesWithIntrinsicBounds(	getResources().getDrawable(R.drawable.pickup_focus), null,	getResources().getDrawable(R.drawable.unlock), null);

                    if (searchingLocation.equals("no")) {
						gpsMethod();
					} else {
                        System.out.println("Set Location:::::: 2.. "+P_latitude+" :: "+P_longitude+" === "+comeback+"-->"+CheckWhether);
						setLocation(P_latitude, P_longitude,"");
						// get() waits for the reverse lookup to finish before the resume
						// continues.
						new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude)).execute().get();
					}

				} else if (SessionSave.getSession("lock_unlock",BookTaxiAct.this).equalsIgnoreCase("")) {
                    PicklocEdt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pickup_focus),null, getResources().getDrawable(R.drawable.unlock),null);
					SessionSave.saveSession("lock_unlock", "unlock",BookTaxiAct.this);
					System.out.println("Set Location:::::: 3... " +P_latitude + " :: " + P_longitude);

					setLocation(P_latitude, P_longitude,"");
				}
				
				E_time = "0";

				Calendar.getInstance();

	             try {
                     // The receiver is registered only while TaxiStatus is "3".
                     if (SessionSave.getSession("TaxiStatus", BookTaxiAct.this).equals("3")) 
	            	 {
	                	 BookTaxiAct.this.registerReceiver(receiver, new IntentFilter(Intent.ACTION_MAIN));
	                  }
	             }
	             catch (Exception e) { e.printStackTrace();}

				// PubNub timetokens count 100-nanosecond ticks, so seconds are multiplied by
				// 10,000,000; this one lies 15 seconds before now.
				Calendar beforeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				 beforeCal.add(Calendar.SECOND, -15);
				long beforetimestamp = (((beforeCal.getTimeInMillis() / 1000))) * 10000000;

				 Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				 long timestamp = (((now.getTimeInMillis() / 1000))) * 10000000;

                 System.out.println("BookTaxiAct resume "+SessionSave.getSession("fromother",BookTaxiAct.this));
                 System.out.println("BookTaxiAct resume "+PicklocEdt.getText().toString());
                 System.out.println("BookTaxiAct resume lat "+P_latitude);
                 System.out.println("BookTaxiAct resume "+P_longitude);
                 System.out.println("BookTaxiAct resume searchingLocation "+searchingLocation);
                 System.out.println("BookTaxiAct resume D_Address "+D_Address);
                 System.out.println("BookTaxiAct resume distance_KM "+distance_KM);
                
				
				if (SessionSave.getSession("fromother", BookTaxiAct.this).equals("bookagain")) {
					System.out.println("Entryyyyyyyyyyyyyyyyyyyyyyyyyyy............... ");
					 D_Address = TaxiUtil.d_place;
                     D_latitude = TaxiUtil.d_lat;
                     D_longitude = TaxiUtil.d_lng;
                     System.out.println("D_latitude:::::: 1"+D_latitude+"::"+D_longitude);
                     DroplocEdt.setText("" + D_Address);

                   
                     // A pickup latitude of 0 is taken to mean no pickup was carried over, so the
                     // current one is kept.
                     if (TaxiUtil.p_lat!=0) {

                    	 	P_latitude = TaxiUtil.p_lat;
                     		P_longitude = TaxiUtil.p_lng;
                     		P_Address = TaxiUtil.p_place;
                     	    System.out.println("Check P_latitude:: 3.. "+P_latitude+" , " +P_longitude);
                     	    System.out.println("PicklocEdt::: 4 " + P_Address);
                    		PicklocEdt.setText("" + P_Address);
                    		System.out.println("move camera :::: 2.... "+P_latitude+" :: "+P_longitude);
                    		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude),Zoom));
					}
					sCheck = "bookagain";

					// Setting fromother to "1" makes the book-again path run only once.
					SessionSave.saveSession("fromother", "1",BookTaxiAct.this);

					mProgressBar.setVisibility(View.VISIBLE);
					mDistanceTxt.setVisibility(View.GONE);
					mintext.setVisibility(View.GONE);


					pubnub.time(new com.pubnub.api.Callback() {
						// The time response is a number wrapped in one character on each side,
						// which the substring strips.
						public void successCallback(String channel,Object message) {
							System.out.println(message.toString());

							// Time window used to fetch the previous locations
							currentTimePubnub = Long.parseLong(message.toString()
									.substring(1, message.toString().length() - 1));

							// 150,000,000 ticks of 100 ns is 15 seconds, so the window starts 15
							// seconds before the server time.
							before_15Min = currentTimePubnub - 150000000;
							System.out.println("timetoken "+ currentTimePubnub);
							System.out.println("timetoken before "+ before_15Min);
						}

						public void errorCallback(String channel,PubnubError error) {
							System.out.println(error.toString());

						}
					});


					// Asks for at most 100 messages between the two timetokens.
					pubnub.history(channel,before_15Min,currentTimePubnub, 100,new com.pubnub.api.Callback() {

								public void successCallback(String channel,	Object message) {
									System.out.println(message);
									pubnubResponse = message.toString();

									parsethepubnubresult(message.toString());
								}

								public void errorCallback(String channel,PubnubError error) {
									System.out.println(error);
									// Views may only be changed on the main thread, so the reset
									// is posted to the main looper.
									Handler refresh = new Handler(Looper.getMainLooper());
									refresh.post(new Runnable() {
										public void run() {
											mProgressBar.setVisibility(View.GONE);
											car_count.setText("0");
											availablecars.setText(" "+mTag.getResources().getString(R.string.avaiable_car_one));
											dotsProgressBar1.setVisibility(View.GONE);
											dotsProgressBar2.setVisibility(View.GONE);
											dotsProgressBar3.setVisibility(View.GONE);
											if (requestlay.isShown()){
												carlayout.setVisibility(View.GONE);
												SearchBtn.setText(mTag.getResources().getString(R.string.requesttaxi));
												ApproxiTime.setVisibility(View.VISIBLE);
											}
										}
									});

								}
							});

				} else {
					sCheck = "notbookagain";
					if (searchingLocation.equalsIgnoreCase("yes")) {
						selectCarOne();
						settingValues();
					} else {
                        if (SessionSave.getSession("lock_unlock",BookTaxiAct.this).equalsIgnoreCase("unlock")) {
							System.out.println("Set Location:::::: 4... "+P_latitude+" :: "+P_longitude);
							if (searchingLocation.equals("no")) {
								gpsMethod();
							} else {
								setLocation(P_latitude, P_longitude,"");
							}
                        } else {
                            System.out.println("Else condition......................");
                        }
						// Calculating Distance ..
						if (distance_KM == 1) {
                            if (DroplocEdt.getText().toString().length() > 0) {

                                // A drop latitude or longitude of exactly 0 is treated as no drop,
                                // which resets the distance and address.
                                if(D_latitude == 0){
                                    System.out.println("Booking::: if "+D_latitude);
                                    split_approximate_distance = 0;
                                    D_Address = "";
                                 }else if(D_longitude == 0){
                                      System.out.println("Booking::: else "+D_longitude);
                                          split_approximate_distance = 0;
                                          D_Address = "";
                                 }else{

                                     googleMapUrl = "http://maps.googleapis.com/maps/api/distancematrix/json?origins=" + P_latitude + "," + P_longitude + "&destinations=" + D_latitude + "," + D_longitude + "&mode=driving&sensor=true";
                                     System.out.println("googleMapUrl:: 1 = "+P_latitude + "::" + P_longitude + "::" +D_latitude + "::" + D_longitude);
                                     // Any earlier Paserdata1 is cancelled first, so only one
                                     // distance request runs at a time.
                                     if (paserdata1 != null) {
                                         paserdata1.cancel(true);
                                         paserdata1 = null;
                                     }

                                     paserdata1 = new Paserdata1();
                                     paserdata1.execute();

                                     System.out.println("lock_address:::: find_dis = " + P_latitude + " :: " + P_longitude+ " :: " + D_latitude + " :: " + D_longitude);
                                     split_approximate_distance = FindDistance.distance(P_latitude, P_longitude, D_latitude, D_longitude, "K");
                                     System.out.println("Entering split_approximate_distance = " + split_approximate_distance);

                                     System.out.println("split_approximate_distance ---> " + split_approximate_distance);
                                 }
                            } else {
                             split_approximate_distance = 0;
                             }
						} else {
                            split_approximate_distance = 0;
                        }
						mProgressBar.setVisibility(View.VISIBLE);
						mDistanceTxt.setVisibility(View.GONE);
						mintext.setVisibility(View.GONE);
						frequent_call();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
		// Setting this to "no" makes the next resume take the gpsMethod() path unless something
		// sets it again before then.
		searchingLocation = "no";

        System.out.println("********************** on pause ************* ");

    }


}
