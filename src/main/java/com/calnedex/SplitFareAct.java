/*
 * Lets a passenger split an estimated taxi fare with up to three friends picked from the phone's
 * contacts, then sends the booking. Initialize estimates the total fare from session data and sets
 * up four share rows: the passenger's own row and three friend rows that are opened one at a time.
 * It also loads contacts in the background into a shared autocomplete adapter. Picking a contact
 * checks the number with the server in check_number, which appends each match to
 * TaxiUtil.noidlist; the continue button later reads that list by position to fill friend_id2 to
 * friend_id4. SearchTaxi posts the booking and, on success, stores one notification payload per
 * friend in the session before opening ContinousRequest.
 */
package com.calnedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.NetworkStatus;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All split state lives in plain fields shared by the listeners below. The digits 1 to 4 in field
 * names stand for the passenger's own row and friend rows 1 to 3, so tpercent2, dpercent2 and
 * friend_id2 belong to friend_name1, percentSpn1 and dynamic_lay1.
 */
@SuppressLint("InlinedApi")
public class SplitFareAct extends CalneDexMainActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	Button btn_continue;
   
	TextView HeadTitle,subtitle,your_fare,your_fare1,your_fare2,your_fare3,get_friend;
	ImageView back_text,done_text,percent_add_icon,percent_add_icon1,percent_add_icon2,percent_add_icon3;
	AutoCompleteTextView friend_name,friend_name1,friend_name2,friend_name3;
	EditText promocode;
	Spinner Sal_Spn,percentSpn,percentSpn1,percentSpn2,percentSpn3;
	ArrayAdapter<String> adp,adapter;
	/**
	 * Friend rows 1 to 3; the add and remove icons and the continue check treat a row as open when
	 * its layout is visible.
	 */
	LinearLayout dynamic_lay,dynamic_lay1,dynamic_lay2,dynamic_lay3;
	
	double approximate_distance;
	/**
	 * Estimated total set by fare_calculation. part_amount_calc derives every row amount from it,
	 * and it stays 0 when no distance was passed in.
	 */
	double total_trip_fare;
	public Dialog check_Dialog;
	private String result;
	/**
	 * Read from the launching intent in Initialize; a value of 0 makes fare_calculation hide the
	 * estimate.
	 */
	public double split_approximate_distance;
	Dialog mDialogAlert;
	InputStream in;
	String jsonurl;
	
	JSONArray contacts = null ;
	
	/**
	 * Spinner text of each share, such as "25%", sent as friend_percentage1 to friend_percentage4;
	 * an empty string marks a closed row.
	 */
	String percent1="",percent2="",percent3="",percent4="";
	/**
	 * Spinner positions of each share, kept so that removing a row can move the next row's choice
	 * up with setSelection.
	 */
	int ipercent1=0,ipercent2=0,ipercent3=0,ipercent4=0;
	
	/**
	 * Integer shares summed by the continue button, which requires exactly 100. The passenger
	 * starts at 25 and friend shares stay at 0 until their row is opened.
	 */
	int tpercent1=25,tpercent2=0,tpercent3=0,tpercent4=0;
	
	/**
	 * Amount of each share as formatted by part_amount_calc, or "0" for a closed row.
	 */
	String dpercent1="0",dpercent2="0",dpercent3="0",dpercent4="0";
	/**
	 * friend_id1 is the passenger's own id; friend_id2 to friend_id4 are filled from
	 * TaxiUtil.noidlist when continue is pressed.
	 */
	String friend_id1="",friend_id2="",friend_id3="",friend_id4="";
	
	String passenger_name;
	
	/**
	 * Set once a friend row's spinner reports a selection and cleared when that row is removed;
	 * passed on to ContinousRequest.
	 */
	boolean friend_2=false,friend_3=false,friend_4=false;
	
	JSONObject split_passenger_details=new JSONObject();
	
	String toNumberValue = "";
	/**
	 * Parallel lists holding the first phone number and the display name of each contact, so index
	 * i of one matches index i of the other. They are static and never cleared here, so they keep
	 * entries added by earlier instances.
	 */
	static ArrayList<String> phoneValueArr = new ArrayList<String>();
	static ArrayList<String> nameValueArr = new ArrayList<String>();
	/**
	 * friend_autoedit records which friend field (1 to 3) last changed focus and so receives the
	 * next picked contact. A contact_select value of 0 means that field has no contact chosen from
	 * the dropdown, and hideSoftKeyboard wipes such fields.
	 */
	int friend_autoedit,contact_select1=0,contact_select2=0,contact_select3=0;
	ArrayList<String> names;
	static JSONObject json = null;
	static final String TAG_RESULT="predictions";
	
	String friend_channel1,friend_channel2,friend_channel3,friend_channel4;
	 /**
	  * Numbers already used in this split, starting with the passenger's own phone;
	  * checkNumberalreadyselect refuses any number already in the list.
	  */
	 ArrayList<String> SelectedNumberlist = new ArrayList<String>();
	 /**
	  * Id and channel of the verified friend in field 1 only, written by check_number and
	  * OutstandingAmount and read by the dialog in alert_view_payment.
	  */
	 String friend_id2Local="",friend_id3Local="",friend_id4Local="",friend_id2LocalChannel = "",friend_id3LocalChannel = "",friend_id4LocalChannel = "";
	 /**
	  * strname is the number and strfriend_name the name of the last picked contact; GetAddress
	  * sends both to the server.
	  */
	 String strname = "",strfriend_name = "";
		/**
		 * Server message from a failed number check; check_number.onPostExecute shows it as a
		 * toast when it is not empty.
		 */
		private String message = "";
	
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.split_fare;
	}

	/**
	 * The order of setup steps matters. fare_calculation writes into subtitle, so subtitle is
	 * looked up first, and it must run before the spinner listeners are set, because each row
	 * amount is taken from total_trip_fare.
	 */
	@SuppressLint("NewApi")
	@Override
	public void Initialize() {

		TaxiUtil.mActivitylist.add(this);
		
		// getExtras() must not be null, so this screen has to be started with a
		// split_approximate_distance extra.
		split_approximate_distance=getIntent().getExtras().getDouble("split_approximate_distance");
		System.out.println("jordan "+SessionSave.getSession("Phone", SplitFareAct.this));
		// Putting the passenger's own phone in the list first makes picking one's own number fail
		// the duplicate check.
		SelectedNumberlist.add(SessionSave.getSession("Phone", SplitFareAct.this));
		FontHelper.applyFont(this, this.findViewById(R.id.lay_header),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, this.findViewById(R.id.title),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, this.findViewById(R.id.botton_layout),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, this.findViewById(R.id.subtitle),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, this.findViewById(R.id.promocode),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, this.findViewById(R.id.dynamic_lay),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, this.findViewById(R.id.dynamic_lay1),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, this.findViewById(R.id.dynamic_lay2),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, this.findViewById(R.id.dynamic_lay3),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, this.findViewById(R.id.get_friend),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
			
		back_text = (ImageView) findViewById(R.id.back_text);
		back_text.setImageResource(R.drawable.white_back_arrow);
		back_text.setVisibility(View.VISIBLE);
		done_text = (ImageView) findViewById(R.id.done_text);
		done_text.setImageResource(R.drawable.skip);
		done_text.setVisibility(View.VISIBLE);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		subtitle=(TextView) findViewById(R.id.subtitle);
		HeadTitle.setText(getResources().getString(R.string.cap_split_fare));
		
		
		friend_name = (AutoCompleteTextView) findViewById(R.id.friend_name);
		friend_name1 = (AutoCompleteTextView) findViewById(R.id.friend_name1);
		friend_name2 = (AutoCompleteTextView) findViewById(R.id.friend_name2);
		friend_name3 = (AutoCompleteTextView) findViewById(R.id.friend_name3);
		// One adapter, filled later by readContactData, backs all three friend fields; with a
		// threshold of 2, suggestions appear after two typed characters.
		adapter = new ArrayAdapter<String>(this, R.layout.contact_search, new ArrayList<String>());
		friend_name1.setThreshold(2);
		friend_name1.setAdapter(adapter);
		friend_name1.setOnItemSelectedListener(this);
		friend_name1.setOnItemClickListener(SplitFareAct.this);

		friend_name2.setThreshold(2);
		friend_name2.setAdapter(adapter);
		friend_name2.setOnItemSelectedListener(this);
		friend_name2.setOnItemClickListener(SplitFareAct.this);
		
		friend_name3.setThreshold(2);
		friend_name3.setAdapter(adapter);
		friend_name3.setOnItemSelectedListener(this);
		friend_name3.setOnItemClickListener(SplitFareAct.this);
		
		// Upper-cases the first letter of the stored passenger name for display; an empty name
		// would make charAt(0) throw.
		passenger_name =
                Character.toUpperCase(SessionSave.getSession("passenger_name", SplitFareAct.this).charAt(0)) +
                        SessionSave.getSession("passenger_name", SplitFareAct.this).substring(1);
		friend_name.setText(""+passenger_name);
		SessionSave.saveSession("fromother", "1", SplitFareAct.this);
		try {
			friend_id1= SessionSave.getSession("Id", SplitFareAct.this);
		} catch (Exception e) {
		}
      // Contacts are read off the UI thread, and suggestions become available in the fields as
      // readContactData adds them.
      new AsyncTask_readContactData().execute();
		
	
		// The first row always shows the passenger and cannot be edited.
		friend_name.setEnabled(false);
		// Pressing an action key in friend field 1 or 2 clears the typed text when no contact has
		// been picked for that field; returning false lets the default action still run.
		friend_name1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (contact_select1 == 0) {
					friend_name1.setText("");
					friend_name1.setHint(""+getResources().getString(R.string.contact_number));
				}
				return false;
			}
		});
		friend_name2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (contact_select2 == 0) {
					friend_name2.setText("");
					friend_name2.setHint(""+getResources().getString(R.string.contact_number));
				}
				return false;
			}
		});
		// Field 3 keeps its text when an action key is pressed.
		friend_name3.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
		// These focus listeners run on both gaining and losing focus. Each one makes its field the
		// target for the next picked contact and resets that field's own chosen flag. The
		// listeners for fields 2 and 3 also mark the fields above them as chosen, so
		// hideSoftKeyboard does not wipe them.
		friend_name1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				contact_select1 = 0;
				friend_autoedit = 1;
			}
		});
		friend_name2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				contact_select1 = 1;
				contact_select2 = 0 ;
				friend_autoedit = 2;
			}
		});
		friend_name3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				contact_select1 = 1;
				contact_select2 = 1;
				contact_select3 = 0;
				friend_autoedit = 3;
			}
		});
		promocode=(EditText) findViewById(R.id.promocode);
		
		percentSpn=(Spinner) findViewById(R.id.percentSpn);
		percentSpn1=(Spinner) findViewById(R.id.percentSpn1);
		percentSpn2=(Spinner) findViewById(R.id.percentSpn2);
		percentSpn3=(Spinner) findViewById(R.id.percentSpn3);
		
		percent_add_icon=(ImageView) findViewById(R.id.percent_add_icon);
		percent_add_icon1=(ImageView) findViewById(R.id.percent_add_icon1);
		percent_add_icon2=(ImageView) findViewById(R.id.percent_add_icon2);
		percent_add_icon3=(ImageView) findViewById(R.id.percent_add_icon3);
		
		// Must run after subtitle is looked up and before the spinner listeners are set, since
		// each spinner callback prices its share from total_trip_fare.
		fare_calculation();
		
		dynamic_lay=(LinearLayout) findViewById(R.id.dynamic_lay);
		dynamic_lay1=(LinearLayout) findViewById(R.id.dynamic_lay1);
		dynamic_lay2=(LinearLayout) findViewById(R.id.dynamic_lay2);
		dynamic_lay3=(LinearLayout) findViewById(R.id.dynamic_lay3);
		
		your_fare=(TextView) findViewById(R.id.your_fare);
		your_fare1=(TextView) findViewById(R.id.your_fare1);
		your_fare2=(TextView) findViewById(R.id.your_fare2);
		your_fare3=(TextView) findViewById(R.id.your_fare3);
		
		btn_continue=(Button) findViewById(R.id.btn_continue);
		
		percentSpn = (Spinner) findViewById(R.id.percentSpn);
		// noidlist collects verified friends in the order their checks succeed; it starts empty
		// each time this screen is set up.
		TaxiUtil.noidlist.clear();
		
		// Each spinner item is expected to read like "25%". The text before "%" is parsed as an
		// integer share, and the amount shown is that share of total_trip_fare; for example, "50%"
		// of a 40.00 total shows 20.00.
		percentSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(
	                AdapterView<?> parent, View v, int pos, long arg3) {

	            percent1 = parent.getItemAtPosition(pos).toString();
	            ipercent1 = pos;
	            String[] s=percent1.split("%");
	            tpercent1=Integer.parseInt(s[0]);
	            dpercent1=part_amount_calc(Double.parseDouble(s[0]));
	            your_fare.setText(getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareAct.this)+" "+dpercent1);
	        }

	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });

		// Works like the passenger row, but for friend row 1; a selection also marks friend 2 as
		// taking part.
		percentSpn1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(
	                AdapterView<?> parent, View v, int pos, long arg3) {
	        	ipercent2 = pos;
	        	percent2 = parent.getItemAtPosition(pos).toString();
	        	String[] s=percent2.split("%");
	        	tpercent2 = Integer.parseInt(s[0]);
	        	dpercent2 = part_amount_calc(Double.parseDouble(s[0]));
	            your_fare1.setText(getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareAct.this)+" "+dpercent2);
	            friend_2 = true;
	        }

	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });

		// Same handling for friend row 2, which also marks friend 3 as taking part.
		percentSpn2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(
	                AdapterView<?> parent, View v, int pos, long arg3) {
	        	ipercent3 = pos;
	        	percent3 = parent.getItemAtPosition(pos).toString();
	        	String[] s=percent3.split("%");
	        	tpercent3 = Integer.parseInt(s[0]);
	        	dpercent3 = part_amount_calc(Double.parseDouble(s[0]));
	        	your_fare2.setText(getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareAct.this)+" "+dpercent3);
	        	friend_3 = true;
	        }

	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });

		// Same handling for friend row 3, which also marks friend 4 as taking part.
		percentSpn3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(
	                AdapterView<?> parent, View v, int pos, long arg3) {
	        	ipercent4 = pos;
	        	percent4 = parent.getItemAtPosition(pos).toString();
	        	String[] s=percent4.split("%");
	        	tpercent4 = Integer.parseInt(s[0]);
	        	dpercent4 = part_amount_calc(Double.parseDouble(s[0]));
	        	your_fare3.setText(getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareAct.this)+" "+dpercent4);
	        	friend_4 = true;
	        }

	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });
		
		// Checks the open friend rows in order and stops at the first one whose trimmed text is
		// under ten characters, clearing it and asking for a number. The booking is sent only when
		// every open row passes and the four integer shares add up to exactly 100; otherwise the
		// share warning is shown.
		btn_continue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try 
				{
					 if (dynamic_lay1.isShown() && friend_name1.getText().toString().trim().length() < 10) 
					 {
						 friend_name1.setText("");
						 // Removes the last picked number, strname, from the used list so that it
						 // can be picked again.
						 SelectedNumberlist.remove(strname);
						 friend_name1.setHint(""+getResources().getString(R.string.contact_number));
						 alert_view(SplitFareAct.this, "", "Enter Contact Number", "OK","");
					 }
					 else if (dynamic_lay2.isShown() && friend_name2.getText().toString().trim().length() < 10) 
					 {
						 friend_name2.setText("");
						 SelectedNumberlist.remove(strname);
						 friend_name2.setHint(""+getResources().getString(R.string.contact_number));
						 alert_view(SplitFareAct.this, "", "Enter Contact Number", "OK","");
					 }
					 else if (dynamic_lay3.isShown() && friend_name3.getText().toString().trim().length() < 10) 
					 {
						 friend_name3.setText("");
						 SelectedNumberlist.remove(strname);
						 friend_name3.setHint(""+getResources().getString(R.string.contact_number));
						 alert_view(SplitFareAct.this, "", "Enter Contact Number", "OK","");
					 }
					 else if(tpercent1+tpercent2+tpercent3+tpercent4 == 100){

							// The base booking is the JSON kept in the session under BookingJSON;
							// the split fields are added to it here.
							JSONObject j = new JSONObject(SessionSave.getSession("BookingJSON", SplitFareAct.this));
							j.put("promo_code", ""+SessionSave.getSession("promocode", SplitFareAct.this));

							// Verified friends are taken from noidlist by position, so the first
							// verified contact becomes friend 2, and so on. If the list is empty
							// or has more than three entries, none of these branches runs, and
							// friend_id2 to friend_id4 are not put into j here.
							if (TaxiUtil.noidlist.size()==1) 
							{
								j.put("friend_id2", ""+TaxiUtil.noidlist.get(0).get("_id"));
							    j.put("friend_id3", "");
								j.put("friend_id4", "");

								 friend_channel2 = TaxiUtil.noidlist.get(0).get("_passenger_channel");
								 friend_channel3 = "";
								 friend_channel4 = "";

								 friend_id2 = TaxiUtil.noidlist.get(0).get("_id");
								 friend_id3 = "";
								 friend_id4 = "";
							}
							else if (TaxiUtil.noidlist.size()==2) 
							{
								j.put("friend_id2", ""+TaxiUtil.noidlist.get(0).get("_id"));
								j.put("friend_id3", ""+TaxiUtil.noidlist.get(1).get("_id"));
								j.put("friend_id4", ""+friend_id4);

								 friend_channel2 = TaxiUtil.noidlist.get(0).get("_passenger_channel");
								 friend_channel3 = TaxiUtil.noidlist.get(1).get("_passenger_channel");
								 friend_channel4 = "";

								 friend_id2 = TaxiUtil.noidlist.get(0).get("_id");
								 friend_id3 = TaxiUtil.noidlist.get(1).get("_id");
								 friend_id4 = "";
							}
							else if (TaxiUtil.noidlist.size()==3) 
							{
								j.put("friend_id2", ""+TaxiUtil.noidlist.get(0).get("_id"));
								j.put("friend_id3", ""+TaxiUtil.noidlist.get(1).get("_id"));
								j.put("friend_id4", ""+TaxiUtil.noidlist.get(2).get("_id"));

								 friend_channel2 = TaxiUtil.noidlist.get(0).get("_passenger_channel");
								 friend_channel3 = TaxiUtil.noidlist.get(1).get("_passenger_channel");
								 friend_channel4 = TaxiUtil.noidlist.get(2).get("_passenger_channel");

								 friend_id2 = TaxiUtil.noidlist.get(0).get("_id");
								 friend_id3 = TaxiUtil.noidlist.get(1).get("_id");
								 friend_id4 = TaxiUtil.noidlist.get(2).get("_id");
							}									

							j.put("friend_id1", ""+friend_id1);
							j.put("friend_percentage1", percent1);
							j.put("friend_percentage2", percent2);
							j.put("friend_percentage3", percent3);
							j.put("friend_percentage4", percent4);

							j.put("friend_percentage_amt1", ""+dpercent1);
							j.put("friend_percentage_amt2", ""+dpercent2);
							j.put("friend_percentage_amt3", ""+dpercent3);
							j.put("friend_percentage_amt4", ""+dpercent4);


							// The total sent is the static total from PromocodeSplitFareAct, not
							// this screen's own total_trip_fare.
							j.put("total_approx_fare", PromocodeSplitFareAct.total_trip_fare);
							j.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareAct.this) );

							// jj is the trip wrapper that SearchTaxi keeps; only j is posted to
							// the booking URL.
							JSONObject jj =new JSONObject();
							jj.put("travel_status", "0");
							jj.put("notification_time", "30");
							jj.put("notification_message", "You have ride request!!!");
							jj.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareAct.this) );
							jj.put("trip_details", j);

							System.out.println("split fare j "+j);
							System.out.println("split fare jj "+jj);

							// SearchTaxi starts the request in its constructor; its result
							// callback then moves on to ContinousRequest or back to BookTaxiAct.
							new SearchTaxi(SessionSave.getSession("Bookingurl", SplitFareAct.this), j, jj);

						}
						else{
							alert_view(SplitFareAct.this, "", ""+getResources().getString(R.string.check_your_split_fare_percentage_with_your_friends), "OK","");
						}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		
		// The skip icon books without checking shares: the passenger's percentage is sent as
		// "100", while the friend ids, percentages and amounts go out as they currently stand, and
		// noidlist is not read.
		done_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					JSONObject j = new JSONObject(SessionSave.getSession("BookingJSON", SplitFareAct.this));
					j.put("promo_code", ""+SessionSave.getSession("promocode", SplitFareAct.this));
					
					j.put("friend_id1", ""+friend_id1);
					j.put("friend_percentage1", "100");
					
					j.put("friend_id2", ""+friend_id2);
					j.put("friend_percentage2", percent2);
					j.put("friend_id3", ""+friend_id3);
					j.put("friend_percentage3", percent3);
					j.put("friend_id4", ""+friend_id4);
					j.put("friend_percentage4", percent4);
					
					j.put("friend_percentage_amt1", ""+dpercent1);
					j.put("friend_percentage_amt2", ""+dpercent2);
					j.put("friend_percentage_amt3", ""+dpercent3);
					j.put("friend_percentage_amt4", ""+dpercent4);
					
					
					
					j.put("total_approx_fare", PromocodeSplitFareAct.total_trip_fare);
					j.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareAct.this) );

                    JSONObject jj =new JSONObject();
                    jj.put("travel_status", "0");
                    jj.put("notification_time", "30");
                    jj.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareAct.this) );
                    jj.put("trip_details", j);
                    
                    
					new SearchTaxi(SessionSave.getSession("Bookingurl", SplitFareAct.this), j, jj);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		// Opens the next hidden friend row in the order 1, 2, 3 and gives it a default share of
		// 25. Rows 2 and 3 open only when the row above has a picked contact; when all three rows
		// are open, nothing happens.
		percent_add_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				
				if (dynamic_lay1.getVisibility()==View.VISIBLE) {
					if (dynamic_lay2.getVisibility()==View.VISIBLE) {
						if (dynamic_lay3.getVisibility()==View.VISIBLE) {
							
						}
						else{
							// contact_select2 becomes non-zero once a contact is picked for field
							// 2; onItemClick sets it to 2.
							if (contact_select2==0) {
								alert_view(SplitFareAct.this, "", "Enter Contact Number", "OK","");
							}
							else{
							dynamic_lay3.setVisibility(View.VISIBLE);
							tpercent4 = 25;
							percent4 = "25%";
							}
							
						}
					}
					else{
						if (contact_select1==0) {
							alert_view(SplitFareAct.this, "", "Enter Contact Number", "OK","");
						}
						else{
						dynamic_lay2.setVisibility(View.VISIBLE);
						tpercent3 = 25;
						percent3 = "25%";
						
					}
					}
				}
				else{
					dynamic_lay1.setVisibility(View.VISIBLE);
					percent2 = "25%";
					tpercent2 = 25;
				}
			}
		});
		
		// Removing friend 1 moves the texts and shares of rows 2 and 3 up one place and hides the
		// last open row, so open rows stay contiguous. The first verified entry in noidlist is
		// dropped.
		percent_add_icon1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The rows are checked from the last one upward, so the case taken depends on
					// how many rows are open.
					if (dynamic_lay3.getVisibility()==View.VISIBLE) {
						
						// Moves the share choices of rows 2 and 3 up one row by spinner position.
						percentSpn1.setSelection(ipercent3);
						percentSpn2.setSelection(ipercent4);
						
						System.out.println("dynamic_lay3 "+friend_name1.getText().toString());
						String myNumber1="";
						// Entries look like "Name(number)" or "number(Name)". Splitting at "(" and
						// dropping ")" gives the two parts; in both branches myNumber1 ends up
						// holding the part without letters. For "Ann(1234567890)", num becomes
						// ["Ann", "1234567890"] and myNumber1 is "1234567890". Text without "("
						// leaves num with one element, so reading num[1] throws into the catch
						// below.
						if (friend_name1.getText().toString().length() > 0) {
				  			String[] num = friend_name1.getText().toString().split("\\(");
				  			if (num[0].contains(")") ){
				  				num[0] = num[0].replace(")", "");
				  			}
				  			if ( num[1].contains(")")) {
				  				num[1] = num[1].replace(")", "");
				  			}
							System.out.println("strname num[0] "+num[0]);
							System.out.println("strname num[1] "+num[1]);
							
							if (num[0].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[0] "+num[0]);
								myNumber1 = num[0].toString();
								myNumber1 = num[1].toString();
							}else if (num[1].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[1] "+num[1]);
								myNumber1 = num[1].toString();
								myNumber1 = num[0].toString();
							}
				  			System.out.println("friend_name3 "+myNumber1.toString());
							// checkNumberalreadyselect adds only numbers that are not already
							// present, so entries are unique and at most one is removed here.
							for (int i = 0; i < SelectedNumberlist.size(); i++) {
								if (SelectedNumberlist.get(i).equals(myNumber1.toString())) {
									SelectedNumberlist.remove(i);
								}
							}
						}
						
						// Shifts the texts up so the remaining friends stay in rows 1 and 2 and
						// row 3 can be closed.
						friend_name1.setText(friend_name2.getText().toString());
						friend_name2.setText(friend_name3.getText().toString());
						
						
						friend_name3.setText("");
						friend_name3.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn3.setSelection(0);
						tpercent4 = 0;
						percent4 = "";
						dpercent4 = "0";
						dynamic_lay3.setVisibility(View.GONE);
						friend_id4 = "";
						friend_4 = false;
						contact_select3 = 0;
						
						// Drops entry 0 of noidlist, the slot the continue button maps to friend
						// row 1.
						if (TaxiUtil.noidlist.size()>0) {
							TaxiUtil.noidlist.remove(0);
						}
						
					}
					else if (dynamic_lay2.getVisibility()==View.VISIBLE) {
						// With two rows open, row 2 moves into row 1 and row 2 is closed.
						percentSpn1.setSelection(ipercent3);
						
						System.out.println("friend_name2 "+friend_name1.getText().toString());
						
						String myNumber1="";
						if (friend_name1.getText().toString().length() > 0) {
				  			String[] num = friend_name1.getText().toString().split("\\(");
				  			if (num[0].contains(")") ){
				  				num[0] = num[0].replace(")", "");
				  			}
				  			if ( num[1].contains(")")) {
				  				num[1] = num[1].replace(")", "");
				  			}
							System.out.println("strname num[0] "+num[0]);
							System.out.println("strname num[1] "+num[1]);
							if (num[0].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[0] "+num[0]);
								myNumber1 = num[0].toString();
								myNumber1 = num[1].toString();
							}else if (num[1].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[1] "+num[1]);
								myNumber1 = num[1].toString();
								myNumber1 = num[0].toString();
							}
				  			System.out.println("friend_name3 "+myNumber1.toString());
				  			System.out.println("dynamic_lay2 "+myNumber1.toString());
							for (int i = 0; i < SelectedNumberlist.size(); i++) {
								if (SelectedNumberlist.get(i).equals(myNumber1.toString())) {
									SelectedNumberlist.remove(i);
								}
							}
						}
						
						friend_name1.setText(friend_name2.getText().toString());
						
						friend_name2.setText("");
						friend_name2.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn2.setSelection(0);
						dynamic_lay2.setVisibility(View.GONE);
						tpercent3 = 0;
						dpercent3 = "0";
						friend_id3 = "";
						percent3 = "";
						friend_3 = false;
						
						contact_select2 = 0;
						
						if (TaxiUtil.noidlist.size()>0) {
							TaxiUtil.noidlist.remove(0);
						}
						
					}
					else if (dynamic_lay1.getVisibility()==View.VISIBLE) {
						// With only row 1 open, it is emptied and closed and its share returns to
						// 0.
						System.out.println("dynamic_lay1 "+friend_name1.getText().toString());
						String myNumber1 = "";
						if (friend_name1.getText().toString().length() > 0) {
							String[] num = friend_name1.getText().toString().split("\\(");
				  			if (num[0].contains(")") ){
				  				num[0] = num[0].replace(")", "");
				  			}
				  			if ( num[1].contains(")")) {
				  				num[1] = num[1].replace(")", "");
				  			}
				  			System.out.println("strname num[0] "+num[0]);
							System.out.println("strname num[1] "+num[1]);
							if (num[0].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[0] "+num[0]);
								myNumber1 = num[0].toString();
								myNumber1 = num[1].toString();
							}else if (num[1].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[1] "+num[1]);
								myNumber1 = num[1].toString();
								myNumber1 = num[0].toString();
							}
							System.out.println("friend_name3 "+myNumber1.toString());
							for (int i = 0; i < SelectedNumberlist.size(); i++) {
								if (SelectedNumberlist.get(i).equals(myNumber1.toString())) {
									SelectedNumberlist.remove(i);
								}
							}
						}
						
						friend_name1.setText("");
						friend_name1.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn1.setSelection(0);
						dynamic_lay1.setVisibility(View.GONE);
						friend_id2 = "";
						tpercent2 = 0;
						dpercent2 = "0";
						percent2 = "";
						friend_2 = false;
						contact_select1 = 0;
						
						if (TaxiUtil.noidlist.size()>0) {
							TaxiUtil.noidlist.remove(0);
						}
						
					}
				} catch (Exception e) {
					// When parsing fails, the texts are not moved. Only the share fields of the
					// first open row, checked from row 1 down, are reset; its text and noidlist
					// stay as they were.
					e.printStackTrace();
					if (dynamic_lay1.getVisibility()==View.VISIBLE) {
						friend_id2 = "";
						tpercent2 = 0;
						percent2 = "";
						dpercent2 = "0";
						friend_2 = false;
						contact_select1 = 0;
                      
					} else if (dynamic_lay2.getVisibility()==View.VISIBLE) {
						tpercent3 = 0;
						friend_id3 = "";
						friend_3 = false;
						percent3 = "";
						dpercent3 = "0";
						contact_select2 = 0;
					} else if(dynamic_lay3.getVisibility()==View.VISIBLE) {
						friend_id4 = "";
						friend_4 = false;
						percent4 = "";
						dpercent4 = "0";
						contact_select3 = 0;
						tpercent4 = 0;
					}
				}
				
			}
		});
		
		// Removing friend 2 moves row 3's text and share up into row 2 and drops the second
		// verified entry in noidlist.
		percent_add_icon2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {

					// With row 3 open, row 3's text and share choice move into row 2 and row 3
					// closes; otherwise, row 2 itself is cleared.
					if (dynamic_lay3.getVisibility()==View.VISIBLE) {
						percentSpn2.setSelection(ipercent4);
						System.out.println("dynamic_lay3 "+friend_name2.getText().toString());
						String myNumber1 = "";
						if (friend_name2.getText().toString().length() > 0) {
							String[] num = friend_name2.getText().toString().split("\\(");
				  			if (num[0].contains(")") ){
				  				num[0] = num[0].replace(")", "");
				  			}
				  			if ( num[1].contains(")")) {
				  				num[1] = num[1].replace(")", "");
				  			}
				  			System.out.println("strname num[0] "+num[0]);
							System.out.println("strname num[1] "+num[1]);
				  			if (num[0].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[0] "+num[0]);
								myNumber1 = num[0].toString();
								myNumber1 = num[1].toString();
							}else if (num[1].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[1] "+num[1]);
								myNumber1 = num[1].toString();
								myNumber1 = num[0].toString();
							}
							for (int i = 0; i < SelectedNumberlist.size(); i++) {
								if (SelectedNumberlist.get(i).equals(myNumber1.toString())) {
									SelectedNumberlist.remove(i);
								}
							}
						}
						friend_name2.setText(friend_name3.getText().toString());
						
						friend_name3.setText("");
						friend_name3.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn3.setSelection(0);
						dynamic_lay3.setVisibility(View.GONE);
						tpercent4 = 0;
						dpercent4 = "0";
						percent4 = "";
						friend_4 = false;
						contact_select3 = 0;
						// Index 1 is the slot the continue button reads for friend 2, so it is
						// removed only when the list is long enough to have it.
						if (TaxiUtil.noidlist.size()>1) {
							TaxiUtil.noidlist.remove(1);
						}
						
					}
					else if (dynamic_lay2.getVisibility()==View.VISIBLE) {
						
						// With row 2 as the last open row, it is emptied and closed and its share
						// returns to 0.
						tpercent3 = 0;
						percentSpn2.setSelection(0);
						
						System.out.println("dynamic_lay2 "+friend_name2.getText().toString());
						String myNumber1 = "";
						if (friend_name2.getText().toString().length() > 0) {
							String[] num = friend_name2.getText().toString().split("\\(");
				  			if (num[0].contains(")") ){
				  				num[0] = num[0].replace(")", "");
				  			}
				  			if ( num[1].contains(")")) {
				  				num[1] = num[1].replace(")", "");
				  			}
				  			System.out.println("strname num[0] "+num[0]);
							System.out.println("strname num[1] "+num[1]);
				  			if (num[0].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[0] "+num[0]);
								myNumber1 = num[0].toString();
								myNumber1 = num[1].toString();
							}else if (num[1].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[1] "+num[1]);
								myNumber1 = num[1].toString();
								myNumber1 = num[0].toString();
							}
							System.out.println("friend_name2 "+myNumber1.toString());
							for (int i = 0; i < SelectedNumberlist.size(); i++) {
								if (SelectedNumberlist.get(i).equals(myNumber1.toString())) {
									SelectedNumberlist.remove(i);
								}
							}
						}
						friend_name2.setText("");
						friend_name2.setHint(""+getResources().getString(R.string.contact_number));
						dynamic_lay2.setVisibility(View.GONE);
						friend_3 = false;
						percent3 = "";
						dpercent3 = "0";
						contact_select2 = 0;
						
						if (TaxiUtil.noidlist.size()>1) {
							TaxiUtil.noidlist.remove(1);
						}
						
					}
				} catch (Exception e) {
					// When parsing fails, only the row 2 share text and amount and the chosen
					// flags of rows 2 and 3 are reset; texts and visibility stay as they were.
					e.printStackTrace();
					contact_select3 = 0;
					friend_3 = false;
					percent3 = "";
					dpercent3 = "0";
					contact_select2 = 0;
				}
				
			}
		});
		
		percent_add_icon3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Acts only when row 3 is open. It is emptied and closed, its share returns to
					// 0, and entry 2 of noidlist, friend 4's slot on continue, is removed when
					// present.
					if (dynamic_lay3.getVisibility()==View.VISIBLE) {
						System.out.println("dynamic_lay3 "+friend_name3.getText().toString());
						String myNumber1 = "";
						if (friend_name3.getText().toString().length() > 0) {
							String[] num = friend_name3.getText().toString().split("\\(");
				  			if (num[0].contains(")") ){
				  				num[0] = num[0].replace(")", "");
				  			}
				  			if ( num[1].contains(")")) {
				  				num[1] = num[1].replace(")", "");
				  			}
				  			System.out.println("strname num[0] "+num[0]);
							System.out.println("strname num[1] "+num[1]);
				  			if (num[0].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[0] "+num[0]);
								myNumber1 = num[0].toString();
								myNumber1 = num[1].toString();
							}else if (num[1].matches(".*[a-zA-Z]+.*")) {
								System.out.println("strname num[1] "+num[1]);
								myNumber1 = num[1].toString();
								myNumber1 = num[0].toString();
							}
				  			System.out.println("friend_name3 "+myNumber1.toString());
							for (int i = 0; i < SelectedNumberlist.size(); i++) {
								if (SelectedNumberlist.get(i).equals(myNumber1.toString())) {
									SelectedNumberlist.remove(i);
								}
							}
						}
						
						friend_name3.setText("");
						friend_name3.setHint(""+getResources().getString(R.string.contact_number));
						dynamic_lay3.setVisibility(View.GONE);
						
						percentSpn3.setSelection(0);
						tpercent4 = 0;
						dpercent4 = "0";
						friend_4 = false;
						percent4 = "";
						contact_select3 = 0;
						if (TaxiUtil.noidlist.size()>2) {
							TaxiUtil.noidlist.remove(2);
						}
						
					}

				} catch (Exception e) {
					// When parsing fails, only the row 3 share fields are reset.
					e.printStackTrace();
					tpercent4 = 0;
					friend_4 = false;
					percent4 = "";
					dpercent4 = "0";
					contact_select3 = 0;
				}
				
			}
		});
		// Hides the keyboard before finishing if a view holds focus.
		back_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (getCurrentFocus()!=null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				finish();
			}
		});
		setupUI(findViewById(R.id.search_main_heading));
	}
	/**
	 * Walks the view tree from the given root and attaches a touch listener to every view that is
	 * not an EditText, so touching anywhere outside a text field hides the keyboard.
	 * AutoCompleteTextView is an EditText, so the friend fields keep their normal touch handling.
	 * The listener returns false, leaving the touch to the view's own handling.
	 */
	public void setupUI(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(SplitFareAct.this);
					return false;
				}

			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Besides hiding the keyboard, clears every friend field whose chosen flag is 0, so text typed
	 * without picking a contact from the dropdown does not survive. A NullPointerException still
	 * clears those fields and then leaves the screen through onBackPressed.
	 */
	public void hideSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager =
					(InputMethodManager) activity.getSystemService(
							Activity.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						activity.getCurrentFocus().getWindowToken(), 0);
			}
			System.out.println("contact_select1 "+contact_select1);
			if (contact_select1 == 0) {
					friend_name1.setText("");
					friend_name1.setHint(""+getResources().getString(R.string.contact_number));
			}
			if (contact_select2 == 0) {
					friend_name2.setText("");
					friend_name2.setHint(""+getResources().getString(R.string.contact_number));
			}
			if (contact_select3 == 0) {
					friend_name3.setText("");
					friend_name3.setHint(""+getResources().getString(R.string.contact_number));
			}
		} catch (NullPointerException e) {
			if (contact_select1 == 0) {
				friend_name1.setText("");
				friend_name1.setHint(""+getResources().getString(R.string.contact_number));
			}
			if (contact_select2 == 0) {
				friend_name2.setText("");
				friend_name2.setHint(""+getResources().getString(R.string.contact_number));
			}
			if (contact_select3 == 0) {
				friend_name3.setText("");
				friend_name3.setHint(""+getResources().getString(R.string.contact_number));
			}
			onBackPressed();
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		super.onDestroy();
	}

	/**
	 * Runs the default back handling first and then hides the keyboard if a view still has focus;
	 * errors are only logged.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			if (getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the given percent of total_trip_fare with two decimals. For a 40.00 total, 25 gives
	 * "10.00" and 33 gives "13.20"; a zero total gives "0.00" for any share.
	 */
	public String part_amount_calc(double percent){
		double part_amt=0;
		
		if (total_trip_fare !=0) {
			part_amt=total_trip_fare / 100D * percent;
		}
		
		// The pattern always prints two decimals and at least one integer digit, using the default
		// locale's decimal separator.
		DecimalFormat df = new DecimalFormat("####0.00");
		System.out.println("Value: "+df.format(part_amt));
		return df.format(part_amt);
	}
	
	/**
	 * Estimates the trip fare for model id "1" from the model list kept in the session, shows it
	 * in subtitle and stores it in total_trip_fare. In both branches the value under
	 * approx_divider is added to the taxed fare, and a missing model leaves every rate at 0. A
	 * zero distance hides the estimate, leaves total_trip_fare at 0 and sets friend_id1 from the
	 * session.
	 */
	public void fare_calculation(){
		double distance = split_approximate_distance;
		// A non-numeric value throws here, outside the try below, and so out of Initialize.
		double saturate_fare=Double.parseDouble(SessionSave.getSession("approx_divider", SplitFareAct.this));
		double below_km=0.0;
		double above_km_fare=0.0;
		double below_km_fare=0.0;
		double minimum_fare = 0.0;
		double kilometer_charge=0.0;
		double temp=0.0;
		double tax_percentage=5.0;
		
		String modelid = "1";
    	try {
	        String model= SessionSave.getSession("model_details", SplitFareAct.this);
	        JSONArray model_array=new JSONArray(model);
	        if (model != null) 
	  		  {
	  			  for (int i = 0; i < model_array.length(); i++) 
	  			  {
	  				  // If several entries share the model id, the last one wins; kilometer_charge
	  				  // takes the same below_km rate as below_km_fare.
	  				  if (modelid.equalsIgnoreCase(model_array.getJSONObject(i).getString("model_id"))) {
	  					  below_km=model_array.getJSONObject(i).getDouble("below_above_km");
	  					  above_km_fare=model_array.getJSONObject(i).getDouble("above_km");
	  					  below_km_fare=model_array.getJSONObject(i).getDouble("below_km");
	  					  minimum_fare=model_array.getJSONObject(i).getDouble("min_fare");
	  					  kilometer_charge=model_array.getJSONObject(i).getDouble("below_km");
	  					}
	  			  }
	  	     }
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		//  Compare with Approxiamate distance
		if(distance!=0)
		{
		// Below the threshold, the fare is the minimum fare plus the rounded-up distance at the
		// below_km rate, then 5% tax. With minimum 3, rate 2 and distance 2.4, the fare is 3 + 3*2
		// = 9, or 9.45 with tax; an approx_divider value of 1 makes the shown estimate 10.45.
		if(distance < below_km)
		 {
			temp = minimum_fare + (int) Math.ceil(distance)*kilometer_charge;
    		temp = temp + ((temp*tax_percentage) / 100);
    		double temp_minus = temp - saturate_fare;
    		double temp_plus = temp + saturate_fare;
    		subtitle.setText(getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareAct.this)+" "+ String.format("%.02f", (float)temp_plus));            
    	}
		else if (distance > below_km ) 
    	{
    		// Above the threshold the fare is built from three parts: the first below_above_km
    		// kilometres at the "below_km" rate, the rounded-up distance minus the threshold at the
    		// "above_km" rate, and the minimum fare. Tax is added on top. For example, with
    		// threshold 5, rates 2 and 1.5, minimum 3 and distance 7.3, the fare is
    		// 5*2 + (8-5)*1.5 + 3 = 17.5, or 18.375 with tax.
    		temp = (below_km *below_km_fare) + (Math.ceil(distance)-below_km)*above_km_fare + minimum_fare;
    		temp = temp + ((temp*tax_percentage) / 100);
    		double temp_minus = temp - saturate_fare;
    		double temp_plus = temp + saturate_fare;
    		subtitle.setText(getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareAct.this)+" "+String.format("%.02f", (float)temp_plus));
    	}
		// If the distance is exactly equal to the threshold, neither branch runs, so temp stays 0
		// and the total is only the approx_divider value.
		total_trip_fare=temp+saturate_fare;
		}else{
			subtitle.setVisibility(View.GONE);
			friend_id1= SessionSave.getSession("Id", SplitFareAct.this);
		}
	}
	
	
	/**
	 * Posts the last picked contact's number and name as JSON text to the given URL and parses the
	 * whole reply as one JSON object, joining its lines with '\r'. Any failure, including a
	 * network error or a non-JSON reply, returns null, which check_number reports. The call
	 * blocks, so it is only made from check_number's background work.
	 */
	private JSONObject GetAddress(String Url) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(Url);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			JSONObject j = new JSONObject();
			
			j.put("phone", ""+strname);
			
			j.put("friends_name", strfriend_name);
			
			DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
			wr.writeBytes(j.toString());
			wr.flush();
			wr.close();
			
			InputStream is = urlConnection.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\r');
			}
			rd.close();
			String jsonResult = response.toString();
			JSONObject object = new JSONObject(jsonResult);
			return object;
		} catch (Exception e) {
			return null;
		} finally {
			urlConnection.disconnect();
		}
	}

	/**
	 * Runs on a background thread. For each contact that has a phone number, it takes only the
	 * first number returned, normalises it and offers it in the autocomplete adapter; any error
	 * ends the scan and is only logged.
	 */
	private void readContactData() {

		try {

			// get the contact database

			ContentResolver cr = getBaseContext()

					.getContentResolver();

			// get all contacts

			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

			// getCount needs a non-null cursor; a null one ends up in the catch below.
			if (cur.getCount() > 0) {



				// Loop all contacts

				int k = 0;

				while (cur.moveToNext()) {



					// Get contact name

					String id = cur.getString(cur

							.getColumnIndex(ContactsContract.Contacts._ID));

					String name = cur

							.getString(cur

									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					// Check contact have phone number

					if (Integer

							.parseInt(cur.getString(cur

									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

						// Create query to get phone number by contact id

						Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id },
								null);



						int j = 0;

						String phoneNumber;

						while (pCur.moveToNext()) {

							// sometimes get multiple depending on number of phone
							// numbers for the current contact.
							if (j == 0) {
								// Normalises the number by removing spaces, cutting a leading
								// "+1", then removing parentheses and hyphens; for example, "+1
								// (123) 456-7890" becomes "1234567890".
								phoneNumber = ""
										+ pCur.getString(pCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
												.replace(" ", "");

								if (phoneNumber.startsWith("+1")) {

									phoneNumber = phoneNumber.toString().substring(
											2);
								}
								if (phoneNumber.contains("(")) {
									phoneNumber = phoneNumber.replace("(", "");
								}
								if (phoneNumber.contains(")")) {
									phoneNumber = phoneNumber.replace(")", "");
								}
								if (phoneNumber.contains("-")) {
									phoneNumber = phoneNumber.replace("-", "");
								}

								// Each contact is offered twice, name first and number first, so
								// that with a threshold of 2 both typed letters and typed digits
								// find it. The later split at "(" assumes that names and numbers
								// contain no other "(".
								// The adapter feeds the open dropdown, so it is changed on the UI thread.
								final String byName = name.toString() +"("+phoneNumber.toString()+")", byNumber = phoneNumber.toString() +"("+name.toString()+")";
								runOnUiThread(new Runnable() {
									public void run() {
										adapter.add(byName);
										adapter.add(byNumber);
									}
								});

								// Both lists are appended together so their indexes stay aligned.
								phoneValueArr.add(phoneNumber.toString());
								nameValueArr.add(name.toString());

								j++;
								k++;
							}

						}

						pCur.close();

					}

				}

			}

			cur.close();



		} catch (Exception e) {

			Log.i("AutocompleteContacts", "Exception : " + e);

		}

	}

	/**
	 * Maps a highlighted suggestion to its number through the parallel lists. Suggestions carry
	 * the number in brackets, so the lookup succeeds only when the whole text equals a stored
	 * name; otherwise toNumberValue is left unchanged.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int i = nameValueArr.indexOf("" + parent.getItemAtPosition(position));
		if (i >= 0) {
			toNumberValue = phoneValueArr.get(i);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Handles a picked suggestion for whichever friend field last changed focus. It extracts the
	 * number, marks that field as chosen and hands the number to checkNumberalreadyselect, which
	 * either starts the server check or rejects a duplicate. For "Ann(1234567890)", strname
	 * becomes "1234567890" and strfriend_name becomes "Ann".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			strname = "" + parent.getItemAtPosition(position);
			StringBuilder myNumber = new StringBuilder();
			StringBuilder myName = new StringBuilder();
			String myNumber1 = "";
			String myName1 = "";
			
			
 			String[] num = strname.split("\\(");
 			if (num[0].contains(")") ){
 				num[0] = num[0].replace(")", "");
 			}
 			if ( num[1].contains(")")) {
 				num[1] = num[1].replace(")", "");
 			}
 			System.out.println("strname num[0] "+num[0]);
			System.out.println("strname num[1] "+num[1]);
 			// The side that contains a letter is the name and the other side the number; a pair
 			// with no letters matches neither branch and leaves both empty.
 			if (num[0].matches(".*[a-zA-Z]+.*")) {
				System.out.println("strname num[0] "+num[0]);
				myName1 = num[0].toString();
				myNumber1 = num[1].toString();
			}else if (num[1].matches(".*[a-zA-Z]+.*")) {
				System.out.println("strname num[1] "+num[1]);
				myName1 = num[1].toString();
				myNumber1 = num[0].toString();
			}
 			
 			System.out.println("strname name "+myName1);
			System.out.println("strname number "+myNumber1);
			
			for (int i = 0; i < strname.length(); i++) {
				if (Character.isDigit(strname.charAt(i))) {
					myNumber.append(strname.charAt(i));
				} else if (Character.isLetter(strname.charAt(i))) {
					myName.append(strname.charAt(i));
				}
			}
			strname = myNumber1.toString().trim();
			// Any non-zero value marks a field as chosen; fields 2 and 3 use the values 2 and 3.
			if (friend_autoedit == 1) {
				contact_select1 = 1;
			} else if (friend_autoedit == 2) {
				contact_select2 = 2 ;
			} else if (friend_autoedit == 3) {
				contact_select3 =3 ;
			} 
			checkNumberalreadyselect(strname);
			strfriend_name = myName1.toString();
			message = "";
			if (getCurrentFocus()!=null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A new number is recorded and then verified with the server by check_number on the thread
	 * pool. A number already in the list instead clears the target field and shows an alert.
	 */
	private void checkNumberalreadyselect(String strname) {
		if (!SelectedNumberlist.contains(strname)) {
			SelectedNumberlist.add(strname);
			new check_number().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			switch (friend_autoedit) {
			case 1 : 
				friend_name1.setText("");
				friend_name1.setHint(""+getResources().getString(R.string.contact_number));
				break;
			case 2 :
				friend_name2.setText("");
				friend_name2.setHint(""+getResources().getString(R.string.contact_number));
				break;
			case 3 :
				friend_name3.setText("");
				friend_name3.setHint(""+getResources().getString(R.string.contact_number));
				break;
			}

			alert_view(SplitFareAct.this, ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.this_mobile_number_already_selected), ""+getResources().getString(R.string.ok),"");
		}
	}

	/**
	 * Shows a full-width dialog containing the given j text. Its pay button books the trip with
	 * only the field 1 friend taken from friend_id2Local, while the percentages and amounts of all
	 * four rows go out as they stand.
	 */
	public void alert_view_payment(Context mContext,String failure_date,String j,String jj){
		
		try {
			if (mDialogAlert != null) {
				mDialogAlert = null;
			}
			View view = View.inflate(mContext, R.layout.splitalert, null);
			mDialogAlert = new Dialog(mContext, R.style.NewDialog);
			mDialogAlert.setContentView(view);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

			Window window = mDialogAlert.getWindow();
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			mDialogAlert.setCancelable(true);
			mDialogAlert.show();
			
			TextView date = (TextView) mDialogAlert.findViewById(R.id.outstanding_amount_date);
			TextView message = (TextView) mDialogAlert.findViewById(R.id.outstanding_message_text);
			message.setText("JSON");
			date.setText(""+j);
			Button button_paynow=(Button)mDialogAlert.findViewById(R.id.outstanding_amount_paynow);
			button_paynow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialogAlert.dismiss();
					try {

						JSONObject j = new JSONObject(SessionSave.getSession("BookingJSON", SplitFareAct.this));
						j.put("promo_code", ""+SessionSave.getSession("promocode", SplitFareAct.this));

						j.put("friend_id1", ""+friend_id1);
						j.put("friend_id2", ""+friend_id2Local);
						j.put("friend_id3", "");
						j.put("friend_id4", "");

						friend_channel2 = friend_id2LocalChannel;
						friend_channel3 = "";
						friend_channel4 = "";

						friend_id2 = friend_id2Local;
						friend_id3 = "";
						friend_id4 = "";

						j.put("friend_percentage1", percent1);
						j.put("friend_percentage2", percent2);
						j.put("friend_percentage3", percent3);
						j.put("friend_percentage4", percent4);

						j.put("friend_percentage_amt1", ""+dpercent1);
						j.put("friend_percentage_amt2", ""+dpercent2);
						j.put("friend_percentage_amt3", ""+dpercent3);
						j.put("friend_percentage_amt4", ""+dpercent4);


						j.put("total_approx_fare", PromocodeSplitFareAct.total_trip_fare);
						j.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareAct.this) );

						JSONObject jj =new JSONObject();
						jj.put("travel_status", "0");
						jj.put("notification_time", "30");
						jj.put("notification_message", "You have ride request!!!");
						jj.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareAct.this) );
						jj.put("trip_details", j);

						new SearchTaxi(SessionSave.getSession("Bookingurl", SplitFareAct.this), j, jj);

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
	 * Runs readContactData on a background thread; it has no result or UI step of its own.
	 */
	public class AsyncTask_readContactData extends AsyncTask<Void, Integer, Void>

	{

		@Override
		protected Void doInBackground(Void... params) 
		{
		
			try {
				readContactData();
			} catch (Exception e) {
			e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Posts data through APIService_Volley_JSON and handles the reply in getResult the same way
	 * check_number does. On status 1, every returned entry is appended to noidlist, and field 1
	 * also records the id and channel; otherwise, the current field is cleared and its number
	 * freed.
	 */
	public class OutstandingAmount implements APIResult {
		public OutstandingAmount(String url, JSONObject data) {
			new APIService_Volley_JSON(SplitFareAct.this,this, data,false).execute(url);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void getResult(boolean isSuccess, String result) {
			if (isSuccess) {
				ShowToast(SplitFareAct.this,"Success");
				try {
					JSONObject json=new JSONObject(result);
					
					if (json.getInt("status")== 1)
					{
						contacts = json.getJSONArray("phone");

						// looping through All Contacts
						for(int i = 0; i < contacts.length(); i++)
						{
							JSONObject c = contacts.getJSONObject(i);

							// The keys start with an underscore; the continue button reads _id and
							// _passenger_channel from these maps.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("_id","" +  c.getString("id"));
							map.put("_phone", "" +   c.getString("phone"));
							map.put("_passenger_name", "" +   c.getString("passenger_name"));
							map.put("_passenger_channel", "" +   c.getString("passenger_channel"));
                            
							
							final String id = c.getString("id");
							final String channel = c.getString("passenger_channel");
                            
								runOnUiThread(new Runnable() {
				            		   public void run() {
													switch (friend_autoedit) {
													case 1:
														friend_id2Local = "";
														friend_id2Local = ""+id;
														
														friend_id2LocalChannel = "";
														friend_id2LocalChannel = ""+channel;
														ShowToast(SplitFareAct.this, "id 1 "+id+"id 2 "+friend_id2Local);
														break;

													default:
														break;
													}

				            		   }
								});
                                TaxiUtil.noidlist.add(map);
							
						}

					}
					else{
						message = json.getString("message");
						System.out.println("friend_autoedit "+friend_autoedit);
						runOnUiThread(new Runnable() {
		            		   public void run() {
		            			   switch (friend_autoedit) {
		            			   case 1 :
		            				   friend_name1.setText("");
		            				   SelectedNumberlist.remove(strname);
		            				   friend_name1.setHint(""+getResources().getString(R.string.contact_number));
		            				   break;
		            			   case 2 :
		            				   friend_name2.setText("");
		            				   SelectedNumberlist.remove(strname);
		            				   friend_name2.setHint("" +getResources().getString(R.string.contact_number));
		            				   break;
		            			   case 3 :
		            				   friend_name3.setText("");
		            				   SelectedNumberlist.remove(strname);
		            				   friend_name3.setHint(""+getResources().getString(R.string.contact_number));
		            				   break;
		            			   }
		            		   }
						});
					}
				} catch (Exception e) {
				}
			} else {
				ShowToast(SplitFareAct.this,"Failure");
			}
		}

	}
	
	/**
	 * Verifies the last picked number with the server. onPreExecute shows a blocking progress
	 * dialog when online, doInBackground calls GetAddress and then updates noidlist or clears the
	 * field, and onPostExecute closes the dialog and shows any server message.
	 */
	@SuppressLint("HandlerLeak")
	public class  check_number extends AsyncTask<Void,Integer , Void>
	{
		private Handler mhandler;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			if (NetworkStatus.isOnline(SplitFareAct.this)) {
				View view = View.inflate(SplitFareAct.this, R.layout.progress_bar, null);
				check_Dialog = new Dialog(SplitFareAct.this,R.style.dialogwinddow);
				check_Dialog.setContentView(view);
				check_Dialog.setCancelable(false);
				check_Dialog.show();
		}
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			try {
				// GetAddress reads strname and strfriend_name as set by onItemClick.
				json = GetAddress(TaxiUtil.APIBase_Path+"type=passenger_check");
				if (json != null) 
				{
					System.out.println("jordan "+json);
				// Status 1 means the server found the number; each returned entry becomes one
				// noidlist map, so its position depends on the order in which checks succeed.
				if (json.getInt("status")== 1) 
				{
					contacts = json.getJSONArray("phone");

					// looping through All Contacts
					for(int i = 0; i < contacts.length(); i++)
					{
						JSONObject c = contacts.getJSONObject(i);

						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("_id","" +  c.getString("id"));
						map.put("_phone", "" +   c.getString("phone"));
						map.put("_passenger_name", "" +   c.getString("passenger_name"));
						map.put("_passenger_channel", "" +   c.getString("passenger_channel"));
                        
						
						final String id = c.getString("id");
						final String channel = c.getString("passenger_channel");

							runOnUiThread(new Runnable() {
			            		   public void run() {
												switch (friend_autoedit) {
												case 1:
													friend_id2Local = "";
													friend_id2Local = ""+id;
													
													friend_id2LocalChannel = "";
													friend_id2LocalChannel = ""+channel;
													break;

												default:
													break;
												}

			            		   }
							});

							TaxiUtil.noidlist.add(map);
						
					}

				}
				else{
					
					// For any other status, the message is kept for onPostExecute. On the UI
					// thread, the target field is then cleared and its number removed from
					// SelectedNumberlist so that it can be picked again.
					message = json.getString("message");
					System.out.println("friend_autoedit "+friend_autoedit);
					runOnUiThread(new Runnable() {
	            		   public void run() {
	            			   switch (friend_autoedit) {
	            			   case 1 :
	            				   friend_name1.setText("");
	            				   SelectedNumberlist.remove(strname);
	            				   friend_name1.setHint(""+getResources().getString(R.string.contact_number));
	            				   break;
	            			   case 2 :
	            				   friend_name2.setText("");
	            				   SelectedNumberlist.remove(strname);
	            				   friend_name2.setHint("" +getResources().getString(R.string.contact_number));
	            				   break;
	            			   case 3 :
	            				   friend_name3.setText("");
	            				   SelectedNumberlist.remove(strname);
	            				   friend_name3.setHint(""+getResources().getString(R.string.contact_number));
	            				   break;
	            			   }
	            		   }
					});
				}
			  }
			  else {
				ShowToast(SplitFareAct.this,"GetAddress Error");
			 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{

			try {
				// When the device was offline, this task made no dialog, so dismiss acts on
				// whatever check_Dialog holds; a null one lands in the catch.
				check_Dialog.dismiss();
				if (message.length()!=0) {
					Toast.makeText(SplitFareAct.this, ""+message, Toast.LENGTH_LONG).show();
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	/**
	 * Sends the booking and, on success, saves the trip id and one notification payload per
	 * taking-part friend before opening ContinousRequest. trip_data is the wrapper built by the
	 * caller, and it receives the trip id here.
	 */
	public class SearchTaxi implements APIResult {
		
		JSONObject trip_data;
		String msg="";
		public SearchTaxi(String url, JSONObject data,JSONObject _trip_data) {
			new APIService_Volley_JSON(SplitFareAct.this,this, data,false).execute(url);
			trip_data=_trip_data;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void getResult(boolean isSuccess, String result) {
			Log.d("tag", "Search result:" + result);
			if (isSuccess) {
				try {
					JSONObject json = new JSONObject(result);
					// Status 1 means the trip was created; the trip id is taken from
					// detail.passenger_tripid.
					if (json.getInt("status")== 1) {
					    SessionSave.saveSession("trip_id", json.getJSONObject("detail").getString("passenger_tripid"), SplitFareAct.this);
					    
						trip_data.put("trip_id", json.getJSONObject("detail").getString("passenger_tripid"));
                        
						// A friend slot is saved only when it has an id and a non-empty channel.
						// Each payload carries that friend's amount and integer share, the pickup
						// and drop places, and the passenger's name and channel. It is stored as
						// text under friend_one_value with the channel under friend_one_channel,
						// and the next slots use "two" and "three".
						if (friend_id2 !="" && friend_channel2 !=null && friend_channel2 .length()!=0) {
							
					     JSONObject friend1=new JSONObject();
					     friend1.put("friend_id", friend_id2);
					     friend1.put("friend_fare", dpercent2);
					     friend1.put("friend_percentage", tpercent2);
					     friend1.put("notification_time", SessionSave.getSession("splitter_notification_time", SplitFareAct.this));
					     friend1.put("travel_status", "10");
					     friend1.put("notification_message", ""+getResources().getString(R.string.your_friend_request_you_to_share_the_trip_amount));
					     
					     friend1.put("trip_id", json.getJSONObject("detail").getString("passenger_tripid"));
					     friend1.put("pickup_location", SessionSave.getSession("pickupplace", SplitFareAct.this));
					     friend1.put("drop_location", SessionSave.getSession("dropplace", SplitFareAct.this));
                          friend1.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareAct.this)); 
                         friend1.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareAct.this));
                     
                         SessionSave.saveSession("friend_one_channel", friend_channel2, SplitFareAct.this);
                     
                         SessionSave.saveSession("friend_one_value", ""+friend1, SplitFareAct.this);
                         
							}
						
						if (friend_id3 !="" && friend_channel3 !=null && friend_channel3 .length()!=0) {
                        
						JSONObject friend2=new JSONObject();
					     friend2.put("friend_id", friend_id3);
					     friend2.put("friend_fare", dpercent3);
					     friend2.put("friend_percentage", tpercent3);
					     friend2.put("notification_time", SessionSave.getSession("splitter_notification_time", SplitFareAct.this));
					     friend2.put("travel_status", "10");
					     friend2.put("notification_message", ""+getResources().getString(R.string.your_friend_request_you_to_share_the_trip_amount));
					     
					     friend2.put("trip_id", json.getJSONObject("detail").getString("passenger_tripid"));
					     friend2.put("pickup_location", SessionSave.getSession("pickupplace", SplitFareAct.this));
					     friend2.put("drop_location", SessionSave.getSession("dropplace", SplitFareAct.this));
                        friend2.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareAct.this));  
                        friend2.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareAct.this) );
                     
                        SessionSave.saveSession("friend_two_channel", friend_channel3, SplitFareAct.this);
                     
                        SessionSave.saveSession("friend_two_value", ""+friend2, SplitFareAct.this);
					}
					
						if (friend_id4 !="" && friend_channel4 !=null && friend_channel4 .length()!=0){
                        
					   JSONObject friend3=new JSONObject();
					     friend3.put("friend_id", friend_id4);
					     friend3.put("friend_fare", dpercent4);
					     friend3.put("friend_percentage", tpercent4);
					     friend3.put("notification_time", SessionSave.getSession("splitter_notification_time", SplitFareAct.this));
					     friend3.put("travel_status", "10");
					     friend3.put("notification_message", ""+getResources().getString(R.string.your_friend_request_you_to_share_the_trip_amount));
					     
					     friend3.put("trip_id", json.getJSONObject("detail").getString("passenger_tripid"));
					     friend3.put("pickup_location", SessionSave.getSession("pickupplace", SplitFareAct.this));
					     friend3.put("drop_location", SessionSave.getSession("dropplace", SplitFareAct.this));
                          friend3.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareAct.this));   
                        friend3.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareAct.this));
                     
                        SessionSave.saveSession("friend_three_channel", friend_channel4, SplitFareAct.this);
                     
                        SessionSave.saveSession("friend_three_value", ""+friend3, SplitFareAct.this);
					  }
						
						SessionSave.saveSession("trip_id", json.getJSONObject("detail").getString("passenger_tripid"), SplitFareAct.this);
						SessionSave.saveSession("Pass_Tripid", json.getJSONObject("detail").getString("passenger_tripid"), SplitFareAct.this);
							ShowToast(SplitFareAct.this, json.getString("message"));
							// The friend flags tell ContinousRequest which friend slots took part.
							Intent i=new Intent(SplitFareAct.this, ContinousRequest.class);
							i.putExtra("friend_4", friend_4);
							i.putExtra("friend_3", friend_3);
							i.putExtra("friend_2", friend_2);
							startActivity(i);
							finish();

					} else {
						// Any other status shows the server message and returns to BookTaxiAct,
						// clearing the screens above it.
						ShowToast(SplitFareAct.this, json.getString("message"));
						Intent	i = new Intent(SplitFareAct.this, BookTaxiAct.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	
	
}
