/*
 * Lets a passenger split an estimated trip fare with up to three phone contacts and then places
 * the booking. Initialize computes the fare, loads device contacts into one shared autocomplete
 * adapter and wires every row. Picking a contact runs onItemClick, checkNumberalreadyselect and
 * the check_number task; the server's answer fills TaxiUtil.noidlist and, through mHandler, locks
 * the row and enables its percentage spinner. The continue button requires shares that add up to
 * 100, maps noidlist entries onto payer slots 2 to 4 and sends the booking through SearchTaxi,
 * while the skip icon books with the passenger paying 100 percent. The focus, click and removal
 * handlers share row state (contact_select, oneSelected to threeSelected, friend_autoedit,
 * SelectedNumberlist) and must keep it in step.
 */
package com.calnedex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.NetworkStatus;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the item listener for all three friend autocomplete fields, so onItemClick and
 * onItemSelected below handle every row, and friend_autoedit tells them which row is meant.
 */
public class SplitFareActNew extends CalneDexMainActivity implements OnItemClickListener, OnItemSelectedListener{
	private ImageView back_text,done_text,percent_add_icon,percent_add_icon1,percent_add_icon2,percent_add_icon3;
	private ArrayAdapter<String> adapter;
	InputStream in;
	
	private LinearLayout dynamic_lay1,dynamic_lay2,dynamic_lay3,dynamic_lay;
	private String result = null;
	private Button btn_continue;
	private TextView HeadTitle,subtitle,your_fare,your_fare1,your_fare2,your_fare3;
	/**
	 * Trip distance passed in by the starting intent; fare_calculation turns it into
	 * total_trip_fare.
	 */
	private double split_approximate_distance;
	RelativeLayout headerColour;
	/**
	 * Set to 1 by the first tap on the skip icon and reset nowhere in this class, so later taps
	 * send no second booking.
	 */
	int click = 0;
	/**
	 * percentSpn is the passenger's own share; percentSpn1 to percentSpn3 belong to friend fields
	 * 1 to 3 and stay disabled until the server confirms that row's contact.
	 */
	private Spinner percentSpn,percentSpn1,percentSpn2,percentSpn3;
	/**
	 * friend_name shows the passenger and is disabled; friend_name1 to friend_name3 autocomplete
	 * from contacts and hold text shaped as number(name) or name(number).
	 */
	private AutoCompleteTextView friend_name1,friend_name2,friend_name3,friend_name;
	/**
	 * Last phone array returned by a successful check_number call.
	 */
	private JSONArray contacts = null;
	/**
	 * Raw spinner labels sent as friend_percentage1 to friend_percentage4; the remove icons reset
	 * a friend's label to empty.
	 */
	private String percent1 = "", percent2 = "", percent3 = "", percent4 = "";
	/**
	 * Spinner positions of the four rows as last reported by their listeners.
	 */
	private int ipercent1, ipercent2, ipercent3, ipercent4;
	/**
	 * Whole-number shares parsed from the spinner labels; the continue button books only when
	 * their sum is exactly 100. tpercent1 starts at 25 and the others at 0 until the spinners
	 * report their selections.
	 */
	private int tpercent1 = 25, tpercent2 = 0, tpercent3 = 0, tpercent4 = 0;
	/**
	 * Formatted money amounts from part_amount_calc for each share, shown in the your_fare views
	 * and sent as friend_percentage_amt1 to friend_percentage_amt4.
	 */
	private String dpercent1 = "0", dpercent2 = "0", dpercent3 = "0", dpercent4 = "0";
	private TextView get_friend;
	/**
	 * friend_id1 is the passenger's own session Id; the other three are filled from
	 * TaxiUtil.noidlist by the continue button.
	 */
	private String friend_id1 = "", friend_id2 = "", friend_id3 = "", friend_id4 = "";
	/**
	 * Notification channels of confirmed friends, copied from noidlist; they stay null until the
	 * continue button assigns them, and getResult tests for null before storing a friend request.
	 */
	private String friend_channel1,friend_channel2, friend_channel3, friend_channel4;
	/**
	 * Progress dialog created by check_number.onPreExecute, and only when the device is online.
	 */
	private Dialog check_Dialog;
	/**
	 * Fare estimate from fare_calculation; it stays 0 when the distance is 0, which makes every
	 * share amount "0.00".
	 */
	private double total_trip_fare;
	private String passenger_name;
	/**
	 * Parallel lists filled by readContactData: index i of each holds one contact's cleaned first
	 * number and display name. Being static, they are shared by every instance, and each reload
	 * clears both.
	 */
	private static ArrayList<String> phoneValueArr = new ArrayList<String>();
	private static ArrayList<String> nameValueArr = new ArrayList<String>();
	/**
	 * Number of the contact whose plain name was last selected; set by onItemSelected.
	 */
	private String toNumberValue = "";
	/**
	 * Whether friend rows 1 to 3 carry a non-zero share; passed to ContinousRequest as friend_2 to
	 * friend_4.
	 */
	private boolean friend_2 = false,friend_3 = false,friend_4 = false;
	/**
	 * friend_autoedit is the row (1 to 3) whose focus last changed, and it decides which row a
	 * pick or a server answer applies to. contact_select1 to contact_select3 are non-zero while a
	 * row's text came from the suggestion list; rows at zero are cleared by the keyboard and
	 * editor handlers.
	 */
	private int friend_autoedit,contact_select1 = 0,contact_select2 = 0,contact_select3 = 0;
	/**
	 * Numbers already in use, starting with the passenger's own phone, so one contact cannot fill
	 * two rows and the passenger cannot pick their own number.
	 */
	private ArrayList<String> SelectedNumberlist = new ArrayList<String>();
	TextView splitfareTitle;
	/**
	 * 1 when the booking came from the continue button and 0 when it came from the skip icon;
	 * getResult uses it to decide whether friend requests are stored.
	 */
	private int checkAPiCalling;

	
	@Override
	public int setLayout() {
		return R.layout.split_fare_new;
	}
	
	@Override
	public void Initialize() {
		
		// Registers this screen in the shared TaxiUtil.mActivitylist.
		TaxiUtil.mActivitylist.add(this);
		// The launching intent must carry extras; getExtras() returns null when there are none,
		// and the call below would then throw.
		split_approximate_distance = getIntent().getExtras().getDouble("split_approximate_distance");
		System.out.println("jordan "+SessionSave.getSession("Phone", this));
		// Seeds the taken-number list with the passenger's own phone, so checkNumberalreadyselect
		// rejects it as a friend.
		SelectedNumberlist.add(SessionSave.getSession("Phone", this));
		
		// set Font style and size to all widgets
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.lay_header), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.title), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.botton_layout), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.header_titleTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.subtitle), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.promocode), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.dynamic_lay), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.dynamic_lay1), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.dynamic_lay2), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.dynamic_lay3), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(SplitFareActNew.this, findViewById(R.id.get_friend), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		
		back_text = (ImageView) findViewById(R.id.back_text);
		back_text.setImageResource(R.drawable.white_back_arrow);
		back_text.setVisibility(View.VISIBLE);
		
		done_text = (ImageView) findViewById(R.id.done_text);
		done_text.setImageResource(R.drawable.skip);
		done_text.setVisibility(View.VISIBLE);
		
		
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		subtitle = (TextView) findViewById(R.id.subtitle);
		
		splitfareTitle = (TextView) findViewById(R.id.title);
		
		HeadTitle.setText(getResources().getString(R.string.cap_split_rate));	
		
		btn_continue = (Button) findViewById(R.id.btn_continue);
		
		percent_add_icon = (ImageView) findViewById(R.id.percent_add_icon);
		
		percent_add_icon1 = (ImageView) findViewById(R.id.percent_add_icon1);
		percent_add_icon2 = (ImageView) findViewById(R.id.percent_add_icon2);
		percent_add_icon3 = (ImageView) findViewById(R.id.percent_add_icon3);
		
		headerColour=(RelativeLayout)findViewById(R.id.headerColourCode);
		
		friend_name = (AutoCompleteTextView) findViewById(R.id.friend_name);
		friend_name1 = (AutoCompleteTextView) findViewById(R.id.friend_name1);
		friend_name2 = (AutoCompleteTextView) findViewById(R.id.friend_name2);
		friend_name3 = (AutoCompleteTextView) findViewById(R.id.friend_name3);
		
		percentSpn = (Spinner) findViewById(R.id.percentSpn);
		percentSpn1 = (Spinner) findViewById(R.id.percentSpn1);
		percentSpn2 = (Spinner) findViewById(R.id.percentSpn2);
		percentSpn3 = (Spinner) findViewById(R.id.percentSpn3);
		
		// One adapter, filled later by readContactData, serves all three friend fields;
		// suggestions appear after 2 typed characters.
		adapter = new ArrayAdapter<String>(this,R.layout.contact_search,new ArrayList<String>());
		Log.d("adapter::::::::::: ",""+adapter.getCount());
		friend_name1.setThreshold(2);
		friend_name1.setAdapter(adapter);
		friend_name1.setOnItemSelectedListener(this);
		friend_name1.setOnItemClickListener(this);
		
		friend_name2.setThreshold(2);
		friend_name2.setAdapter(adapter);
		friend_name2.setOnItemSelectedListener(this);
		friend_name2.setOnItemClickListener(this);
		
		friend_name3.setThreshold(2);
		friend_name3.setAdapter(adapter);
		friend_name3.setOnItemSelectedListener(this);
		friend_name3.setOnItemClickListener(this);
		
        // set passenger name 		
		passenger_name = Character.toUpperCase(SessionSave.getSession("passenger_name", SplitFareActNew.this).charAt(0)) + SessionSave.getSession("passenger_name", SplitFareActNew.this).substring(1);
		friend_name.setText(""+passenger_name);
		SessionSave.saveSession("fromother", "1", SplitFareActNew.this);
		  
		// set self friend id
		try{
		friend_id1 = SessionSave.getSession("Id", SplitFareActNew.this);
		}catch(Exception e){
			e.printStackTrace();
		}
        
		// get all contact list in this method
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Contacts are read one second after setup on the main thread, through the Handler
				// that posts this runnable, so the suggestions arrive after the screen is shown.
				readContactData();
			}
		}, 1000);
		
		
		// set disable for percentage spinner
		friend_name.setEnabled(false);
		// Friend spinners stay disabled until mHandler enables them, which happens after the
		// server confirms that row's contact.
		percentSpn1.setEnabled(false);
		percentSpn2.setEnabled(false);
		percentSpn3.setEnabled(false);
		
		// On an editor action, a row whose text was typed rather than picked is cleared; returning
		// false lets the default action still run.
		friend_name1.setOnEditorActionListener(new OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if(contact_select1 == 0 ){
					friend_name1.setText("");
					friend_name1.setHint(""+getResources().getString(R.string.contact_number));
				}
				return false;
			}
			
		});
		friend_name2.setOnEditorActionListener(new OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if(contact_select2 == 0 ){
					friend_name2.setText("");
					friend_name2.setHint(""+getResources().getString(R.string.contact_number));
				}
				return false;
			}
			
		});
		friend_name3.setOnEditorActionListener(new OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if(contact_select3 == 0 ){
					friend_name3.setText("");
					friend_name3.setHint(""+getResources().getString(R.string.contact_number));
				}
				return false;
			}
			
		});
		
		// friend name 1 
		friend_name1.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// The focus flag is not checked, so this runs both when focus is gained and when
				// it is lost. All three rows are re-checked: empty rows are reset, rows the server
				// confirmed (oneSelected and the others equal to 1) get their spinner enabled, and
				// rows with unconfirmed text are cleared.
				if(friend_name1.getText().toString().length() == 0){
					contact_select1 = 0 ;
					percentSpn1.setEnabled(false);
				}else {
					if(oneSelected == 1){
					percentSpn1.setEnabled(true);
					contact_select1 = 1 ;
					}
					else{
						friend_name1.setText("");
						friend_name1.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn1.setEnabled(false);
						contact_select1 = 0 ;
					}
				}
				 
				if(friend_name2.getText().toString().length() == 0){
					contact_select2 = 0 ;
					percentSpn2.setEnabled(false);
				
				}else {
					if(twoSelected == 1){
					percentSpn2.setEnabled(true);
					contact_select2 = 1 ;
					}
					else{
						friend_name2.setText("");
						friend_name2.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn2.setEnabled(false);
						contact_select2 = 0 ;
					}
				}
				 
				if(friend_name3.getText().toString().length() == 0){
					contact_select3 = 0 ;
					percentSpn3.setEnabled(false);
				}else {
				    if(threeSelected == 1){
					percentSpn3.setEnabled(true);
					contact_select3 = 1 ;
				    }
				    else{
				    	friend_name3.setText("");
				    	friend_name3.setHint(""+getResources().getString(R.string.contact_number));
				    	percentSpn3.setEnabled(false);
				    	contact_select3 = 0 ;
				    }
				   }
				
				// Records row 1 as the active one for onItemClick and check_number; because gain
				// and loss both land here, the value names the field whose focus changed last.
				friend_autoedit = 1; 
				
				
			}
		});
		
		// Re-checks all three rows exactly as field 1's listener does, then marks row 2 active.
		friend_name2.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				
				if(friend_name1.getText().toString().length() == 0){
					contact_select1 = 0 ;
					percentSpn1.setEnabled(false);
				
				}else {
					if(oneSelected == 1){
						percentSpn1.setEnabled(true);
						contact_select1 = 1 ;
					}
					else{
						friend_name1.setText("");
						friend_name1.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn1.setEnabled(false);
						contact_select1 = 0 ;
					}
				}
				 
				if(friend_name2.getText().toString().length() == 0){
					contact_select2 = 0 ;
					percentSpn2.setEnabled(false);
				
				}else {
					if(twoSelected == 1){
					percentSpn2.setEnabled(true);
					contact_select2 = 1 ;
					}
					else{
						friend_name2.setText("");
						friend_name2.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn2.setEnabled(false);
						contact_select2 = 0 ;
					}
				}
				 
				if(friend_name3.getText().toString().length() == 0){
					contact_select3 = 0 ;
					percentSpn3.setEnabled(false);
				}else {
				    if(threeSelected == 1){
					percentSpn3.setEnabled(true);
					contact_select3 = 1 ;
				    }
				    else{
				    	friend_name3.setText("");
				    	friend_name3.setHint(""+getResources().getString(R.string.contact_number));
				    	percentSpn3.setEnabled(false);
				    	contact_select3 = 0 ;
				    }
				}
				
				friend_autoedit = 2; 
				
				
			}
		});
		
		// Re-checks all three rows the same way, then marks row 3 active.
		friend_name3.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(friend_name1.getText().toString().length() == 0){
					contact_select1 = 0 ;
					percentSpn1.setEnabled(false);
				
				}else {
					if(oneSelected == 1){
					percentSpn1.setEnabled(true);
					contact_select1 = 1 ;
					}
					else{
						friend_name1.setText("");
						friend_name1.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn1.setEnabled(false);
						contact_select1 = 0 ;
					}
				}
				 
				if(friend_name2.getText().toString().length() == 0){
					contact_select2 = 0 ;
					percentSpn2.setEnabled(false);
				
				}else {
					if(twoSelected == 1){
					percentSpn2.setEnabled(true);
					contact_select2 = 1 ;
					}
					else{
						friend_name2.setText("");
						friend_name2.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn2.setEnabled(false);
						contact_select2 = 0 ;
					}
				}
				 
				if(friend_name3.getText().toString().length() == 0){
					contact_select3 = 0 ;
					percentSpn3.setEnabled(false);
				}else {
				    if(threeSelected == 1){
					percentSpn3.setEnabled(true);
					contact_select3 = 1 ;
				    }
				    else{
				    	friend_name3.setText("");
				    	friend_name3.setHint(""+getResources().getString(R.string.contact_number));
				    	percentSpn3.setEnabled(false);
				    	contact_select3 = 0 ;
				    }
				}
				
				friend_autoedit = 3; 
				
				
			}
		});
		
		
		// Runs before any spinner callback can arrive, since part_amount_calc reads
		// total_trip_fare and the spinners report their selections only after layout.
		fare_calculation();
		dynamic_lay = (LinearLayout)findViewById(R.id.dynamic_lay);
		dynamic_lay1 = (LinearLayout)findViewById(R.id.dynamic_lay1);
		dynamic_lay2 = (LinearLayout)findViewById(R.id.dynamic_lay2);
		dynamic_lay3 = (LinearLayout)findViewById(R.id.dynamic_lay3);
		
		
		your_fare = (TextView)findViewById(R.id.your_fare);
		your_fare1 = (TextView)findViewById(R.id.your_fare1);
		your_fare2 = (TextView)findViewById(R.id.your_fare2);
		your_fare3 = (TextView)findViewById(R.id.your_fare3);
		
		
		percentSpn = (Spinner) findViewById(R.id.percentSpn);
		
		// Empties the static list of server-confirmed friends left over from an earlier screen.
		TaxiUtil.noidlist.clear();
		
		// first person
		percentSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long arg3) {
				// The text before '%' is parsed as the share, so every spinner label must start
				// with an integer; for example, a label "25%" with a 40.00 fare gives tpercent1 =
				// 25 and dpercent1 = "10.00".
				percent1 = parent.getItemAtPosition(pos).toString();
				ipercent1 = pos;
				String[] s1 = percent1.split("%");
				tpercent1 = Integer.parseInt(s1[0]);
				 dpercent1 = part_amount_calc(Double.parseDouble(s1[0]));
				 your_fare.setText(""+getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareActNew.this)+" "+ dpercent1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// second person
		percentSpn1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long arg3) {
				
				System.out.println("percentSpn1::::::::::::::::::::::::::::: "  );
				
				ipercent2 = pos;
				percent2 = parent.getItemAtPosition(pos).toString();
				String[] s1 = percent2.split("%");
				tpercent2 = Integer.parseInt(s1[0]);
				 dpercent2 = part_amount_calc(Double.parseDouble(s1[0]));
				 your_fare1.setText(""+getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareActNew.this)+" "+  dpercent2);
				 
				 // Marks whether a second payer takes a share; the 0% that the spinner reports
				 // after layout leaves it false. The flag is passed to ContinousRequest and
				 // cleared in getResult when skip was used.
				 friend_2 = tpercent2 != 0; 
			
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// third person
		percentSpn2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long arg3) {
				ipercent3 = pos;
				percent3 = parent.getItemAtPosition(pos).toString();
				String[] s1 = percent3.split("%");
				tpercent3 = Integer.parseInt(s1[0]);
				 dpercent3 = part_amount_calc(Double.parseDouble(s1[0]));
				 your_fare2.setText(""+getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareActNew.this)+" "+ dpercent3);
				 friend_3 = tpercent3 != 0;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// fourth person
		percentSpn3.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long arg3) {
				ipercent4 = pos;
				percent4 = parent.getItemAtPosition(pos).toString();
				String[] s1 = percent4.split("%");
				tpercent4 = Integer.parseInt(s1[0]);
				 dpercent4 = part_amount_calc(Double.parseDouble(s1[0]));
				 your_fare3.setText(""+getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareActNew.this)+" "+dpercent4);
				 friend_4 = tpercent4 != 0;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// btn continue click event
		btn_continue.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				try{
				System.out.println("tpercent1 "+tpercent1);
				System.out.println("tpercent2 "+tpercent2);
				System.out.println("tpercent3 "+tpercent3);
				System.out.println("tpercent4 "+tpercent4);

				System.out.println("TaxiUtil.noidlist "+TaxiUtil.noidlist.size()); 
				
				// At least one friend field must hold text; otherwise all three are reset and the
				// user is asked for a contact number.
				if((friend_name1.getText().toString().trim()).length() == 0
						&& (friend_name2.getText().toString().trim()).length() == 0
						&& (friend_name3.getText().toString().trim()).length() == 0){
					
					friend_name1.setText("");
					friend_name1.setHint(""+getResources().getString(R.string.contact_number));
					friend_name2.setText("");
					friend_name2.setHint(""+getResources().getString(R.string.contact_number));
					friend_name3.setText("");
					friend_name3.setHint(""+getResources().getString(R.string.contact_number));
					
					alert_view(SplitFareActNew.this, "", "Enter Contact Number", "OK","");
					
				
				}
				else if(((tpercent1 + tpercent2 + tpercent3 + tpercent4) == 100)){
					
					// Reached only when the four shares add up to exactly 100, e.g. 25 + 25 + 50 +
					// 0. The request body starts from the BookingJSON stored in the session.
					JSONObject j = new JSONObject(SessionSave.getSession("BookingJSON",SplitFareActNew.this));
					
					// The session promocode goes into promo_code for account types 1 and 4 and
					// into case_no for types 2 and 3; for any other type neither key is set here.
					if(SessionSave.getSession("acc_type", SplitFareActNew.this).equalsIgnoreCase("1") || SessionSave.getSession("acc_type", SplitFareActNew.this).equalsIgnoreCase("4")){
						j.put("promo_code", ""+SessionSave.getSession("promocode", SplitFareActNew.this));
						j.put("case_no", "");
						
					}else if(SessionSave.getSession("acc_type", SplitFareActNew.this).equalsIgnoreCase("2") || SessionSave.getSession("acc_type", SplitFareActNew.this).equalsIgnoreCase("3")){
						j.put("case_no", ""+SessionSave.getSession("promocode", SplitFareActNew.this));
						j.put("promo_code", "");
					}
					
					 	
					// A filled row whose share is 0 is dropped from SelectedNumberlist and
					// noidlist, so the mapping below counts only paying friends. Its number is
					// whichever side of '(' appears in phoneValueArr; text without '(' throws at
					// num[1], and the outer catch then ends the click without booking.
					if(tpercent2 == 0){
						
						
						if(friend_name1.getText().toString().length() > 0 ){
							String myNumber1 ="";
							String[] num = friend_name1.getText().toString().split("\\(");
							if(num[0].contains(")")){
								num[0] = num[0].replace(")", "");
							}
							if(num[1].contains(")")){
								num[1] = num[1].replace(")", "");
							}
							
							if(phoneValueArr.contains(num[0])){
								myNumber1 = num[0].toString();
							}
							else if(phoneValueArr.contains(num[1])){
								myNumber1 = num[1].toString();
							}
							
							System.out.println("friend_name3 "+myNumber1.toString());
							for(int i=0;i<SelectedNumberlist.size();i++){
								if(SelectedNumberlist.get(i).equals(myNumber1.toString())){
									SelectedNumberlist.remove(i);
								}
							}
							for (int i = 0; i < TaxiUtil.noidlist.size(); i++) {
								
								if (TaxiUtil.noidlist.get(i).get("_phone").equals(myNumber1.toString())) {
									TaxiUtil.noidlist.remove(i);
								}
							}
						 }
					}
						

					// Same removal for row 2 when its share is 0.
					if(tpercent3 == 0){
						
						if(friend_name2.getText().toString().length() > 0 ){
							String myNumber1 ="";
							String[] num = friend_name2.getText().toString().split("\\(");
							if(num[0].contains(")")){
								num[0] = num[0].replace(")", "");
							}
							if(num[1].contains(")")){
								num[1] = num[1].replace(")", "");
							}
							if(phoneValueArr.contains(num[0])){
								myNumber1 = num[0].toString();
							}
							else if(phoneValueArr.contains(num[1])){
								myNumber1 = num[1].toString();
							}
							
							System.out.println("friend_name3 "+myNumber1.toString());
							for(int i=0;i<SelectedNumberlist.size();i++){
								if(SelectedNumberlist.get(i).equals(myNumber1.toString())){
									SelectedNumberlist.remove(i);
								}
							}
							for (int i = 0; i < TaxiUtil.noidlist.size(); i++) {
								
								if (TaxiUtil.noidlist.get(i).get("_phone").equals(myNumber1.toString())) {
									TaxiUtil.noidlist.remove(i);
								}
							}
						}
					}


					// Same removal for row 3, except that the number side is picked by the letter
					// test below rather than by lookup in the contact list.
					if(tpercent4 == 0){
						
						if(friend_name3.getText().toString().length() > 0 ){
							String myNumber1 ="";
							String[] num = friend_name3.getText().toString().split("\\(");
							if(num[0].contains(")")){
								num[0] = num[0].replace(")", "");
							}
							if(num[1].contains(")")){
								num[1] = num[1].replace(")", "");
							}
							
							// the part containing letters is the name, the other one the number
							if(num[0].matches(".*[a-zA-Z]+.*") == true){
								System.out.println("strname num[0] "+num[0]);
								myNumber1 = num[1].toString();
							}
							else if(num[1].matches(".*[a-zA-Z]+.*") == true){
								System.out.println("strname num[1] "+num[1]);
								myNumber1 = num[0].toString();
							}
							
							
							System.out.println("friend_name3 "+myNumber1.toString());
							for(int i=0;i<SelectedNumberlist.size();i++){
								if(SelectedNumberlist.get(i).equals(myNumber1.toString())){
									SelectedNumberlist.remove(i);
								}
							}
							for (int i = 0; i < TaxiUtil.noidlist.size(); i++) {
								
								if (TaxiUtil.noidlist.get(i).get("_phone").equals(myNumber1.toString())) {
									TaxiUtil.noidlist.remove(i);
								}
							}
						}
					}
					
					
				System.out.println("TaxiUtil.noidlist after "+TaxiUtil.noidlist.size());
				
				
				// Maps confirmed matches to payer slots. check_number keeps noidlist in field order,
				// whatever order the answers arrived in. With one entry, that entry goes to the first
				// field that has a non-zero share.
				if(TaxiUtil.noidlist.size() == 1){
					// Example: rows 1 and 3 confirmed, row 1 at 0% and removed above, row 2 empty
					// and row 3 at 50%. The single entry fails the first two tests and lands in
					// slot 4 through the third branch.
					if(tpercent2 != 0 && friend_name1.getText().toString().length() > 0){
						j.put("friend_id2", ""+TaxiUtil.noidlist.get(0).get("_id"));
						j.put("friend_id3", "");
						j.put("friend_id4", "");
						
						friend_channel2 = TaxiUtil.noidlist.get(0).get("_passenger_channel");
						friend_channel3 = "";
						friend_channel4 = "";
						
						friend_id2 = TaxiUtil.noidlist.get(0).get("_id");
						friend_id3 = "";
						friend_id4 = "";
					}else if(tpercent3 != 0 && friend_name2.getText().toString().length() > 0){
						j.put("friend_id2", "");
						j.put("friend_id3", ""+TaxiUtil.noidlist.get(0).get("_id"));
						j.put("friend_id4", "");
						
						friend_channel2 = "";
						friend_channel3 = ""+TaxiUtil.noidlist.get(0).get("_passenger_channel");
						friend_channel4 = "";
						
						friend_id2 = "";
						friend_id3 = ""+TaxiUtil.noidlist.get(0).get("_id");
						friend_id4 = "";
						
					}else if(tpercent4 != 0 && friend_name3.getText().toString().length() > 0){
						j.put("friend_id2", "");
						j.put("friend_id3", "");
						j.put("friend_id4", ""+TaxiUtil.noidlist.get(0).get("_id"));
						
						friend_channel2 = "";
						friend_channel3 = "";
						friend_channel4 = ""+TaxiUtil.noidlist.get(0).get("_passenger_channel");
						
						friend_id2 = "";
						friend_id3 = "";
						friend_id4 = ""+TaxiUtil.noidlist.get(0).get("_id");
					}
				}else if(TaxiUtil.noidlist.size() == 2){
					// With two entries, the first pair of filled rows that both have non-zero
					// shares decides the slots; because noidlist follows row order, entry 0 takes
					// the lower slot.
					if((friend_name1.getText().toString().length() > 0 ) && (friend_name2.getText().toString().length() > 0) && (tpercent2 != 0) && (tpercent3 != 0)){
						j.put("friend_id2", ""+TaxiUtil.noidlist.get(0).get("_id"));
						j.put("friend_id3", ""+TaxiUtil.noidlist.get(1).get("_id"));
						j.put("friend_id4", ""+friend_id4);
						
						friend_channel2 = TaxiUtil.noidlist.get(0).get("_passenger_channel");
						friend_channel3 = TaxiUtil.noidlist.get(1).get("_passenger_channel");
						friend_channel4 = "";
						
						friend_id2 = TaxiUtil.noidlist.get(0).get("_id");
						friend_id3 = TaxiUtil.noidlist.get(1).get("_id");
						friend_id4 = "";
						
					}else if((friend_name1.getText().toString().length() > 0 ) && (friend_name3.getText().toString().length() > 0) && (tpercent2 != 0) && (tpercent4 != 0)){
						j.put("friend_id2", ""+TaxiUtil.noidlist.get(0).get("_id"));
						j.put("friend_id3", "");
						j.put("friend_id4", ""+TaxiUtil.noidlist.get(1).get("_id"));
						
						friend_channel2 = TaxiUtil.noidlist.get(0).get("_passenger_channel");
						friend_channel3 = "";
						friend_channel4 = ""+TaxiUtil.noidlist.get(1).get("_passenger_channel");
						
						friend_id2 = TaxiUtil.noidlist.get(0).get("_id");
						friend_id3 = "";
						friend_id4 = ""+TaxiUtil.noidlist.get(1).get("_id");
					}else if((friend_name2.getText().toString().length() > 0 ) && (friend_name3.getText().toString().length() > 0) && (tpercent3 != 0) && (tpercent4 != 0)){
						j.put("friend_id2", "");
						j.put("friend_id3", ""+TaxiUtil.noidlist.get(0).get("_id"));
						j.put("friend_id4", ""+TaxiUtil.noidlist.get(1).get("_id"));
						
						friend_channel2 = "";
						friend_channel3 = TaxiUtil.noidlist.get(0).get("_passenger_channel");
						friend_channel4 = ""+TaxiUtil.noidlist.get(1).get("_passenger_channel");
						
						friend_id2 = "";
						friend_id3 = TaxiUtil.noidlist.get(0).get("_id");
						friend_id4 = ""+TaxiUtil.noidlist.get(1).get("_id");
					}
				}else if(TaxiUtil.noidlist.size() == 3){
					// With three entries the friend slots are filled in list order. Any other size
					// writes no friend_id2 to friend_id4 keys here and leaves the friend id and
					// channel fields as they were.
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
					
					// The passenger's id and all four percentage labels and amounts are sent,
					// empty ones included.
					j.put("friend_id1", friend_id1 + "");
					
					j.put("friend_percentage1", percent1);
					j.put("friend_percentage2", percent2);
					j.put("friend_percentage3", percent3);
					j.put("friend_percentage4", percent4);

					j.put("friend_percentage_amt1", dpercent1+"");
					j.put("friend_percentage_amt2", dpercent2+"");
					j.put("friend_percentage_amt3", dpercent3+"");
					j.put("friend_percentage_amt4", dpercent4+"");


					// total_approx_fare is taken from PromocodeSplitFareAct's static
					// total_trip_fare, not from this class's own estimate.
					j.put("total_approx_fare", PromocodeSplitFareAct.total_trip_fare);
					j.put("passenger_name",SessionSave.getSession("passenger_name", SplitFareActNew.this));
					j.put("corp1",SessionSave.getSession("corp_id", SplitFareActNew.this));
					j.put("acc_type1",SessionSave.getSession("acc_type", SplitFareActNew.this));

					// jj wraps the trip details with notification fields and is handed to
					// SearchTaxi as trip_data, while j itself is the posted body.
					JSONObject jj = new JSONObject();
					jj.put("travel_status","0");
					jj.put("notification_time", "30");
					jj.put("notification_message", "You have ride request!!!");
					jj.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareActNew.this));
					jj.put("trip_details",j);

					System.out.println("split fare j "+j);
					System.out.println("split fare jj "+jj);

					// Tells getResult to store friend requests for this split booking.
					checkAPiCalling = 1;
					new SearchTaxi(SessionSave.getSession("Bookingurl",SplitFareActNew.this), j,jj);
					
				
					
				}else {
						alert_view(SplitFareActNew.this, "", ""+getResources().getString(R.string.check_your_split_fare_percentage_with_your_friends), "OK","");
					
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		// done text click event
		done_text.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				try{
				if(click == 0){
					click = 1;
					// Skip books the trip with the passenger paying 100 percent and every friend
					// id, percentage and amount empty; promo_code and case_no follow the same
					// account-type rule as the continue button.
					JSONObject j = new JSONObject(SessionSave.getSession("BookingJSON",SplitFareActNew.this));
					
					if(SessionSave.getSession("acc_type", SplitFareActNew.this).equalsIgnoreCase("1") || SessionSave.getSession("acc_type", SplitFareActNew.this).equalsIgnoreCase("4")){
						j.put("promo_code", ""+SessionSave.getSession("promocode", SplitFareActNew.this));
						j.put("case_no", "");
						
					}else if(SessionSave.getSession("acc_type", SplitFareActNew.this).equalsIgnoreCase("2") || SessionSave.getSession("acc_type", SplitFareActNew.this).equalsIgnoreCase("3")){
						j.put("case_no", ""+SessionSave.getSession("promocode", SplitFareActNew.this));
						j.put("promo_code", "");
					}
					
					
					j.put("friend_id1", friend_id1 + "");
					j.put("friend_percentage1", "100");
					
					j.put("friend_id2", "");
					j.put("friend_percentage2","");
					j.put("friend_id3", "");
					j.put("friend_percentage3", "");
					j.put("friend_id4", "");
					j.put("friend_percentage4", "");
					
					j.put("friend_percentage_amt1", ""+"");
					j.put("friend_percentage_amt2", ""+"");
					j.put("friend_percentage_amt3", ""+"");
					j.put("friend_percentage_amt4", ""+"");
					
					j.put("corp1",SessionSave.getSession("corp_id", SplitFareActNew.this));
					j.put("acc_type1",SessionSave.getSession("acc_type", SplitFareActNew.this));
					j.put("total_approx_fare", PromocodeSplitFareAct.total_trip_fare);
					j.put("passenger_name",SessionSave.getSession("passenger_name", SplitFareActNew.this));

					JSONObject jj = new JSONObject();
					jj.put("travel_status","0");
					jj.put("notification_time", "30");
					jj.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareActNew.this));
					jj.put("trip_details",j);
					// 0 makes getResult clear the friend flags instead of storing friend requests.
					checkAPiCalling = 0;
					new SearchTaxi(SessionSave.getSession("Bookingurl",SplitFareActNew.this), j,jj);
					
				}
				}catch(Exception e){
					e.printStackTrace();
				}
								
			}
			
		});
		
		// Removes friend row 1: it clears the row's server confirmation, frees its number in
		// SelectedNumberlist and noidlist, and returns the row to an empty, editable state.
		// setSelection(0) lets the spinner listener recompute tpercent2 and friend_2 when the
		// position actually changes.
		OnClickListener listener = new OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					
					System.out.println("dynamic_lay3 "+friend_name1.getText().toString());
					System.out.println("noidlist "+TaxiUtil.noidlist.size());
					
					String myNumber1 = "";
					oneSelected = 0;
				 	String[] num;
					if(friend_name1.getText().toString().length() > 0){
						num = friend_name1.getText().toString().split("\\(");
						if(num[0].contains(")")){
							num[0] = num[0].replace(")", "");
						}
						
						if(num[1].contains(")")){
							num[1] = num[1].replace(")", "");
						}
						System.out.println("strname num[0] "+num[0]);
						System.out.println("strname num[1] "+num[1]);
						
						if(phoneValueArr.contains(num[0])){
							myNumber1 = num[0].toString();
						}
						else if(phoneValueArr.contains(num[1])){
							myNumber1 = num[1].toString();
						}
						
						
						for(int i=0;i<SelectedNumberlist.size();i++){
							if(SelectedNumberlist.get(i).equals(myNumber1.toString())){
								SelectedNumberlist.remove(i);
							}
						}
						for (int i = 0; i < TaxiUtil.noidlist.size(); i++) {
							
							if (TaxiUtil.noidlist.get(i).get("_phone").equals(myNumber1.toString())) {
								TaxiUtil.noidlist.remove(i);
							}
						}
						friend_name1.setEnabled(true);
						friend_name1.setText("");
						friend_name1.setHint(""+getResources().getString(R.string.contact_number));
						percentSpn1.setSelection(0);
						percentSpn1.setEnabled(false);
						percent2 = "";
						contact_select1 = 0 ;
					}
					
					System.out.println("noidlist out "+TaxiUtil.noidlist.size());
				}catch(Exception e){
					// When parsing the field throws, for instance on text without '(', the row is
					// reset the same way but the two lists are left untouched.
					e.printStackTrace();
					friend_name1.setText("");
					percentSpn1.setSelection(0);
					percentSpn1.setEnabled(false);
					friend_name1.setHint(""+getResources().getString(R.string.contact_number));
					contact_select1 = 0 ;
					percent2 = "";
				}
				
				
			}};
			
		percent_add_icon1.setOnClickListener(listener);
		
		
		// Removes friend row 2 the same way as row 1, and in both the normal and the failing path
		// also asks the user to pick a friend from contacts.
		OnClickListener listener2 = new OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					
					String myNumber1 = "";
					twoSelected = 0;
					if(friend_name2.getText().toString().length() > 0){
						String[] num = friend_name2.getText().toString().split("\\(");
						if(num[0].contains(")")){
							num[0] = num[0].replace(")", "");
						}
						if(num[1].contains(")")){
							num[1] = num[1].replace(")", "");
						}
						if(phoneValueArr.contains(num[0])){
							myNumber1 = num[0].toString();
						}
						else if(phoneValueArr.contains(num[1])){
							myNumber1 = num[1].toString();
						}
						
						for(int i=0;i<SelectedNumberlist.size();i++){
							if(SelectedNumberlist.get(i).equals(myNumber1.toString())){
								SelectedNumberlist.remove(i);
							}
						}
						for (int i = 0; i < TaxiUtil.noidlist.size(); i++) {
							
							if (TaxiUtil.noidlist.get(i).get("_phone").equals(myNumber1.toString())) {
								TaxiUtil.noidlist.remove(i);
							}
						}
						friend_name2.setEnabled(true);
						friend_name2.setText("");
						percentSpn2.setSelection(0);
						percentSpn2.setEnabled(false);
						friend_name2.setHint(""+getResources().getString(R.string.contact_number));
						contact_select2 = 0 ;
						percent3 = "";
						alert_view(SplitFareActNew.this, ""+getResources().getString(R.string.message),""+"Please select a friend from your contacts list", ""+getResources().getString(R.string.ok),"");
	
					}
					
				}catch(Exception e){
					e.printStackTrace();
					friend_name2.setText("");
					percentSpn2.setSelection(0);
					percentSpn2.setEnabled(false);
					friend_name2.setHint(""+getResources().getString(R.string.contact_number));
					
					contact_select2 = 0 ;
					percent3 = "";
					alert_view(SplitFareActNew.this, ""+getResources().getString(R.string.message),""+"Please select a friend from your contacts list", ""+getResources().getString(R.string.ok),"");
				}
				
			}};
			
			
		percent_add_icon2.setOnClickListener(listener2);

		// Removes friend row 3 the same way as row 1, without a message.
		OnClickListener listener3 = new OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					System.out.println("dynamic_lay3 "+friend_name3.getText().toString());
					
					String myNumber1 = "";
					threeSelected = 0;
					if(friend_name3.getText().toString().length() > 0){
						String[] num = friend_name3.getText().toString().split("\\(");
						if(num[0].contains(")")){
							num[0] = num[0].replace(")", "");
						}
						if(num[1].contains(")")){
							num[1] = num[1].replace(")", "");
						}
						if(phoneValueArr.contains(num[0])){
							myNumber1 = num[0].toString();
						}
						else if(phoneValueArr.contains(num[1])){
							myNumber1 = num[1].toString();
						}
						
						System.out.println("friend_name3 "+myNumber1.toString());
						for(int i=0;i<SelectedNumberlist.size();i++){
							if(SelectedNumberlist.get(i).equals(myNumber1.toString())){
								SelectedNumberlist.remove(i);
							}
						}
						for (int i = 0; i < TaxiUtil.noidlist.size(); i++) {
							
							if (TaxiUtil.noidlist.get(i).get("_phone").equals(myNumber1.toString())) {
								TaxiUtil.noidlist.remove(i);
							}
						}
						friend_name3.setEnabled(true);
						friend_name3.setText("");
						percentSpn3.setSelection(0);
						percentSpn3.setEnabled(false);
						friend_name3.setHint(""+getResources().getString(R.string.contact_number));
						contact_select3 = 0 ;
						percent4 = "";
						}
				}catch(Exception e){
					e.printStackTrace();
					friend_name3.setText("");
					percentSpn3.setSelection(0);
					percentSpn3.setEnabled(false);
					friend_name3.setHint(""+getResources().getString(R.string.contact_number));
					contact_select3 = 0 ;
					percent4 = "";
				}
				
			}};
			
		percent_add_icon3.setOnClickListener(listener3);
		
		back_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the keyboard before leaving, but only when some view has focus, since the
				// window token comes from that view.
				if (SplitFareActNew.this.getCurrentFocus() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							SplitFareActNew.this.getCurrentFocus().getWindowToken(), 0);
				}
				finish();

			}
		});
		
		
		setupUI(findViewById(R.id.search_main_heading));
		
	}
	
	/**
	 * Walks the view tree recursively and gives every view that is not an EditText a touch
	 * listener that hides the keyboard and clears unpicked rows. Returning false lets each touch
	 * continue to the view's own handling.
	 */
	public void setupUI(View view) {
		if(!(view instanceof EditText)) {
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(SplitFareActNew.this);
					return false;
				}
			});
		}
		if(view instanceof ViewGroup) {
			for(int i=0;i<((ViewGroup)view).getChildCount();i++) {
				View innerView = ((ViewGroup)view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
	
	/**
	 * Hides the keyboard when a view has focus, then clears every contact field that was not
	 * picked from the list.
	 */
	public void hideSoftKeyboard(Activity activity) {
		try{
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
			System.out.println("contact_select1 "+contact_select1);
			System.out.println("contact_select2 "+contact_select2);
			System.out.println("contact_select3 "+contact_select3);
			
			if(contact_select1 == 0 ){
				friend_name1.setText("");
				friend_name1.setHint(""+getResources().getString(R.string.contact_number));
			}
			if(contact_select2 == 0 ){
				friend_name2.setText("");
				friend_name2.setHint(""+getResources().getString(R.string.contact_number));
			}
			if(contact_select3 == 0 ){
				friend_name3.setText("");
				friend_name3.setHint(""+getResources().getString(R.string.contact_number));
			}
			
		}catch(NullPointerException e){
			// On a NullPointerException the unpicked rows are still cleared, and the screen is
			// then closed through onBackPressed.
			if(contact_select1 == 0 ){
				friend_name1.setText("");
				friend_name1.setHint(""+getResources().getString(R.string.contact_number));
			}
			if(contact_select2 == 0 ){
				friend_name2.setText("");
				friend_name2.setHint(""+getResources().getString(R.string.contact_number));
			}
			if(contact_select3 == 0 ){
				friend_name3.setText("");
				friend_name3.setHint(""+getResources().getString(R.string.contact_number));
			}
			onBackPressed();
			e.printStackTrace();
		}
		
		
		
		
	}
	
	@Override
	protected void onDestroy() {
		// Hides the keyboard when a view still has focus; any failure is only logged, so
		// super.onDestroy is reached in every case.
		try{
			if (SplitFareActNew.this.getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						SplitFareActNew.this.getCurrentFocus().getWindowToken(), 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onBackPressed() {
		// The back action runs first, and the keyboard is hidden afterwards.
		super.onBackPressed();
		try{
			if (SplitFareActNew.this.getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						SplitFareActNew.this.getCurrentFocus().getWindowToken(), 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	
	// method define percentage calculation
	public String part_amount_calc(double percent) {
		// Returns total_trip_fare / 100 * percent as text with two decimals; for example, 40.0 and
		// 25 give "10.00", and a zero fare gives "0.00".
		double part_amt = 0.00;

		if (total_trip_fare != 0) {
			part_amt = total_trip_fare / 100 * percent;
		}
		DecimalFormat df = new DecimalFormat("####0.00");
		System.out.println("Value: " + df.format(part_amt));
		return df.format(part_amt);
	}
	
	// method define fare calculation
	public void fare_calculation() {
		// Estimates the fare from the distance and the rates of model_id "1" in the session
		// model_details, adds 5 percent tax and the session approx_divider, shows the result in
		// subtitle and keeps it in total_trip_fare.
		double distance = split_approximate_distance;
		double below_km = 0, below_km_fare = 0, above_km_fare = 0;
		double minimum_fare = 0, kilometer_charge = 0;
		double temp = 0, tax_percentage = 5;
		String modelid = "1";
		int i;

		// approx_divider must hold a number: parseDouble runs outside the try below, so a bad
		// value throws out of this method.
		double saturate_fare = Double.parseDouble(SessionSave.getSession(
				"approx_divider", SplitFareActNew.this));

		try {

			String model = SessionSave.getSession("model_details",
					SplitFareActNew.this);
			JSONArray model_array = new JSONArray(model);

			if (model != null) {
				for (i = 0; i < model_array.length(); i++) {

					// Rates come from the entry whose model_id matches; if no entry matches or the
					// JSON cannot be read, every rate stays 0.
					if (modelid.equalsIgnoreCase(model_array
							.getJSONObject(i).getString("model_id"))) {

						below_km = model_array.getJSONObject(i)
								.getDouble("below_above_km");
						above_km_fare = model_array.getJSONObject(i)
								.getDouble("above_km");
						below_km_fare = model_array.getJSONObject(i)
								.getDouble("below_km");
						minimum_fare = model_array.getJSONObject(i)
								.getDouble("min_fare");
						// kilometer_charge reads the same below_km key as below_km_fare, so short
						// trips are charged at that per-kilometer rate.
						kilometer_charge = model_array.getJSONObject(i)
								.getDouble("below_km");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (distance != 0) {
			// Short trip: the minimum fare plus the kilometers rounded up at the below_km rate.
			// Example: threshold 5, min_fare 10, rate 2 and distance 3.2 give 10 + 4 * 2 = 18,
			// then 18.9 with tax and 19.9 with an approx_divider of 1.
			if (distance < below_km) {
				temp = minimum_fare
						+ (int) Math.ceil(distance) * kilometer_charge;
				temp = temp + temp * tax_percentage / 100;

				double final_fare = temp - saturate_fare;
				double fare_fixed = temp + saturate_fare;

				subtitle.setText(""+getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareActNew.this)+" "+ String.format("%.02f", (float) fare_fixed));

			} else if (distance > below_km) {

				// Long trip: the threshold kilometers at the below_km rate, the rounded-up
				// remainder at the above_km rate, plus the minimum fare. Example with above_km 3
				// and distance 7.5: 5 * 2 + 3 * 3 + 10 = 29, then 30.45 with tax and 31.45 with a
				// divider of 1.
				temp = below_km * below_km_fare
						+ (Math.ceil(distance) - below_km)
						* above_km_fare + minimum_fare;
				temp = temp + temp * tax_percentage / 100;

				double final_fare = temp - saturate_fare;
				double fare_fixed = temp + saturate_fare;

				subtitle.setText(""+getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareActNew.this)+" "+ String.format(
						"%.02f", (float) fare_fixed));

			}
			// A distance exactly equal to the threshold matches neither branch, so temp stays 0,
			// the subtitle keeps its text and total_trip_fare becomes the divider alone.
			total_trip_fare = temp + saturate_fare;

		} else {

			// A zero distance shows 0.00, leaves total_trip_fare at 0 and reloads the passenger's
			// own id.
			subtitle.setText(""+getResources().getString(R.string.appro_fare)+" : "+SessionSave.getSession("Currency", SplitFareActNew.this)+"0.00");
			friend_id1 = SessionSave.getSession("Id", SplitFareActNew.this);

		}

	}
	
	/**
	 * Shows a non-cancelable full-width dialog in which only the success button is visible.
	 * Pressing it cancels the pending countdown and opens ContinousRequest with the friend flags,
	 * so whichever comes first, the button or the timer, moves the user on.
	 */
	private void alertView(Context mContext, String title, String message, String success_txt, String failure_txt) {
		try {
			View view = View.inflate(mContext, R.layout.alert_view,
					null);
			final Dialog mDialogContinousRequest = new Dialog(mContext,R.style.NewDialog);
			mDialogContinousRequest.setContentView(view);
			LayoutParams lp = new LayoutParams();
			Window window = mDialogContinousRequest.getWindow();
			lp.copyFrom(window.getAttributes());
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			mDialogContinousRequest.setCancelable(false);
			
			FontHelper.applyFont(SplitFareActNew.this, mDialogContinousRequest.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
			FontHelper.applyFont(SplitFareActNew.this, mDialogContinousRequest.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			FontHelper.applyFont(SplitFareActNew.this, mDialogContinousRequest.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			
			mDialogContinousRequest.show();
			TextView title_text = (TextView)mDialogContinousRequest.findViewById(R.id.title_text);
			TextView message_text = (TextView)mDialogContinousRequest.findViewById(R.id.message_text);
			// Title and failure button are hidden, so the title and failure text set below are
			// never seen.
			title_text.setVisibility(View.GONE);
			Button button_success = (Button) mDialogContinousRequest.findViewById(R.id.button_success);
			Button button_failure = (Button) mDialogContinousRequest.findViewById(R.id.button_failure);
			button_failure.setVisibility(View.GONE);
			title_text.setText(title);
			message_text.setText(message);
			button_success.setText(success_txt);
			button_failure.setText(failure_txt);
			// set click listener
			button_success.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						mDialogContinousRequest.dismiss();
						if(countDownTimer1 != null){
							countDownTimer1.cancel();
						}
						Intent i = new Intent(SplitFareActNew.this,ContinousRequest.class);
						i.putExtra("friend_4", friend_4);
						i.putExtra("friend_3", friend_3);
						i.putExtra("friend_2", friend_2);
						startActivity(i);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			button_failure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialogContinousRequest.dismiss();
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The promo-message countdown lasts 5 seconds with 1-second ticks.
	 */
	final long startTime = 5000;
	final long interval = 1000;

	
	/**
	 * Created by getResult only when the server returns a promo message and null otherwise, which
	 * the dialog button checks before cancelling.
	 */
	CountDownTimer countDownTimer1 = null;
	
	// search taxi api call 
	public class SearchTaxi implements APIResult {
		public SearchTaxi(String url, JSONObject data, JSONObject _trip_data){
			// Posts data, the trip details, and keeps _trip_data, the notification wrapper, which
			// getResult stamps with the new trip id.
			new APIService_Volley_JSON(SplitFareActNew.this, this, data,false).execute(url);
			trip_data = _trip_data;
			
		}
		JSONObject trip_data;
		String msg ="";
		
		@Override
		public void getResult(boolean isSuccess, String result) {
			Log.d("tag", "Search result:"+result);
			try {
				// A failed request leads to no action beyond the log line, so the user stays on
				// this screen.
				if (isSuccess) {
				JSONObject json = new JSONObject(result);

					if(json.getInt("status")==1)
					{
						// The server trip id is saved under trip_id here and again below, where it
						// is also saved under Pass_Tripid.
						SessionSave.saveSession("trip_id",json.getJSONObject("detail").getString("passenger_tripid"), SplitFareActNew.this);
						trip_data.put("trip_id", json.getJSONObject("detail").getString("passenger_tripid"));
						
                        if(checkAPiCalling == 1){
						
						System.out.println("friend_id3 "+friend_id3+"friend_channel3 "+friend_channel3);
						
						// Each friend slot gets a request JSON with its share, amount, pickup,
						// drop and trip id, stored in the session under the friend_one, friend_two
						// or friend_three keys, but only when the slot's id test passes and its
						// channel is non-null and non-empty.
						if ((friend_id2 != "") && (friend_channel2 != null) && (!(friend_channel2.length() == 0))) {
							JSONObject friend1 = new JSONObject();
							friend1.put("friend_id", friend_id2);
							friend1.put("friend_fare", dpercent2);
							friend1.put("friend_percentage", tpercent2);
							friend1.put("notification_time", SessionSave.getSession("splitter_notification_time", SplitFareActNew.this));
							friend1.put("travel_status", "10");
							friend1.put("notification_message", ""+getResources().getString(R.string.your_friend_request_you_to_share_the_trip_amount));
							friend1.put("trip_id", json.getJSONObject("detail").getString("passenger_tripid"));
							friend1.put("pickup_location", SessionSave.getSession("pickupplace", SplitFareActNew.this));
							friend1.put("drop_location", SessionSave.getSession("dropplace", SplitFareActNew.this));
							friend1.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareActNew.this));
							friend1.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareActNew.this));
							
							SessionSave.saveSession("friend_one_channel", friend_channel2, SplitFareActNew.this);
							SessionSave.saveSession("friend_one_value", "" + friend1, SplitFareActNew.this);
						}
						
						if ((friend_id3 != "") && (friend_channel3 != null) && (!(friend_channel3.length() == 0))) {
							JSONObject friend2 = new JSONObject();
							friend2.put("friend_id",friend_id3);
							friend2.put("friend_fare", dpercent3);
							friend2.put("friend_percentage", tpercent3);
							friend2.put("notification_time", SessionSave.getSession("splitter_notification_time", SplitFareActNew.this));
							friend2.put("travel_status", "10");
							friend2.put("notification_message", ""+getResources().getString(R.string.your_friend_request_you_to_share_the_trip_amount));
							friend2.put("trip_id", json.getJSONObject("detail").getString("passenger_tripid"));
							friend2.put("pickup_location", SessionSave.getSession("pickupplace", SplitFareActNew.this));
							friend2.put("drop_location", SessionSave.getSession("dropplace", SplitFareActNew.this));
							friend2.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareActNew.this));
							friend2.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareActNew.this));

							SessionSave.saveSession("friend_two_channel", friend_channel3, SplitFareActNew.this);
							SessionSave.saveSession("friend_two_value", "" + friend2, SplitFareActNew.this);
						}
						
						
						if ((friend_id4 != "") && (friend_channel4 != null) && (!(friend_channel4.length() == 0))) {
							JSONObject friend3 = new JSONObject();
							friend3.put("friend_id", friend_id4);
							friend3.put("friend_fare", dpercent4);
							friend3.put("friend_percentage", tpercent4);
							friend3.put("notification_time", SessionSave.getSession("splitter_notification_time", SplitFareActNew.this));
							friend3.put("travel_status", "10");
							friend3.put("notification_message", ""+getResources().getString(R.string.your_friend_request_you_to_share_the_trip_amount));
							friend3.put("trip_id", json.getJSONObject("detail").getString("passenger_tripid"));
							friend3.put("pickup_location", SessionSave.getSession("pickupplace", SplitFareActNew.this));
							friend3.put("drop_location", SessionSave.getSession("dropplace", SplitFareActNew.this));
							friend3.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareActNew.this));
							friend3.put("passenger_channel", SessionSave.getSession("passenger_channel", SplitFareActNew.this));

							SessionSave.saveSession("friend_three_channel", friend_channel4, SplitFareActNew.this);
							SessionSave.saveSession("friend_three_value", "" + friend3, SplitFareActNew.this);
						}
					
					}else{
						// A skip booking carries no friends, so the flags passed to
						// ContinousRequest are cleared.
						friend_4 = false; friend_3 = false; friend_2 = false;
					}
					 
						SessionSave.saveSession("trip_id",json.getJSONObject("detail").getString("passenger_tripid"), SplitFareActNew.this);
						SessionSave.saveSession("Pass_Tripid",json.getJSONObject("detail").getString("passenger_tripid"), SplitFareActNew.this);
                        // An empty promo_valid moves on at once. Otherwise the server message is
                        // shown, and ContinousRequest opens after the dialog's OK or the 5-second
                        // countdown, whichever comes first.
                        if(json.getJSONObject("detail").getString("promo_valid").equalsIgnoreCase("")){
						Intent i = new Intent(SplitFareActNew.this,ContinousRequest.class);
						i.putExtra("friend_4", friend_4);
						i.putExtra("friend_3", friend_3);
						i.putExtra("friend_2", friend_2);
						startActivity(i);
						finish();
                        }else{
                              alertView(SplitFareActNew.this, ""+getResources().getString(R.string.message), ""+json.getString("message"), ""+getResources().getString(R.string.ok), "");
                              // onFinish launches ContinousRequest; because pressing OK cancels
                              // this timer first, only one launch happens.
                              countDownTimer1 = new CountDownTimer(startTime, interval) {

              					@Override
              					public void onTick(long millisUntilFinished_) {
              						 time++;
              					}
              					int time=1;

              					@Override
              					public void onFinish() {
              						try{
              						 countDownTimer1.cancel();
              						Intent i = new Intent(SplitFareActNew.this,ContinousRequest.class);
              						i.putExtra("friend_4", friend_4);
              						i.putExtra("friend_3", friend_3);
              						i.putExtra("friend_2", friend_2);
              						startActivity(i);
              						finish();
              						}catch(Exception e){
              							e.printStackTrace();
              						}
              						
              					}

              				}.start();
                        }
						
						} else if(json.getInt("status")==3){ 
							ShowToast(SplitFareActNew.this, json.getString("message"));
							finish();
						}else if(json.getInt("status")==-3){
							ShowToast(SplitFareActNew.this, json.getString("message"));
							Intent i = new Intent(SplitFareActNew.this, BookTaxiAct.class);
							SessionSave.saveSession("check_corporate", "no", SplitFareActNew.this);		
							SessionSave.saveSession("Id_corporate", "", SplitFareActNew.this);
							SessionSave.saveSession("accountType", "1", SplitFareActNew.this);
							
							// Clears the whole task so that BookTaxiAct starts fresh after
							// check_corporate, Id_corporate and accountType have been reset.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
							finish();
						}else
						{
							
							ShowToast(SplitFareActNew.this, json.getString("message"));
							
							// Any other status returns to BookTaxiAct and clears the activities
							// above it.
							Intent i = new Intent(SplitFareActNew.this, BookTaxiAct.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
						}
					}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Posts strname and the URL-encoded strfriend_name as a JSON text body to the given URL and
	 * returns the parsed reply. An I/O error returns null; any other error also returns null after
	 * posting a toast to the main thread. The network call blocks, so this must run off the main
	 * thread.
	 */
	private JSONObject GetAddress(String Url) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(Url);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");

			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			
			JSONObject j = new JSONObject();
			j.put("phone", ""+strname);
			String commentsStr = URLEncoder.encode(strfriend_name, "UTF-8");
			j.put("friends_name",commentsStr);

			
			DataOutputStream wr = new DataOutputStream(
					urlConnection.getOutputStream());
			wr.writeBytes(j.toString());
			wr.flush();
			wr.close();

			InputStream is = urlConnection.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				response.append(line);
				// Lines are joined with '\r', which JSON parsing treats as whitespace.
				response.append('\r');
			}
			
			rd.close();

			String jsonResult = response.toString();
			JSONObject object = new JSONObject(jsonResult);

			return object;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();

			Handler refresh = new Handler(Looper.getMainLooper());
			refresh.post(new Runnable() {
				public void run() {
					ShowToast(SplitFareActNew.this, "Exception");
				}
			});
			return null;
		} finally {
			urlConnection.disconnect();
		}
	}

	/**
	 * Its background step only posts readContactData to the UI thread, so the contact query itself
	 * still runs on the main thread.
	 */
	public class AsyncTask_readContactData extends AsyncTask<Void, Void, Void> {	
			
		@Override
		protected Void doInBackground(Void... params) {
			System.out.println("Entering Classss............................. ");
				try{
					runOnUiThread(new Runnable() {
							@Override
                            public void run() {
								readContactData();

							}
					});
				
				}
					catch(Exception e){
						
						e.printStackTrace();
					}
			
			return null;
		}


	}
	// read data from phone contacts
	private void readContactData() {
		// Rebuilds the static contact lists and adds two suggestions for each contact that has a
		// phone, one number-first and one name-first, so typing either part finds it. Only the
		// first phone row of each contact is used.
		try {
			// Reading contacts name and number
			if(phoneValueArr.size() > 0){
				phoneValueArr.clear();
			}
			if(nameValueArr.size() > 0){
				nameValueArr.clear();
			}
			
			ContentResolver cr = getBaseContext().getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,null, null, null);
			System.out.print("Just Enter..........................." + cur.getCount());
			if (cur.getCount() > 0) {
				int k = 0;
				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// HAS_PHONE_NUMBER is read as text and parsed as an int; contacts without a
					// number are skipped.
					if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
								new String[] { id }, null);
						// only the first number of each contact is used
						for (int j = 0; pCur.moveToNext(); j++) {
							if(j == 0){
								// Cleaning example: "+1 234-567-8901" loses its spaces, then the
								// leading "+1", then dashes and parentheses, giving "2345678901".
								// Parentheses have to go because '(' separates number and name in
								// the suggestion text.
								String phoneNumber = "" + pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("\\s+","");
								if(phoneNumber.startsWith("+1")){
									phoneNumber = phoneNumber.toString().substring(2).trim();
								}
								phoneNumber = phoneNumber.replaceAll("[\\s\\-()]", "");
								// Suggestions look like "2345678901(Home)" and "Home(2345678901)";
								// the handlers later split on '(' to recover both parts.
								adapter.add(phoneNumber.toString().trim()+"("+name.toString().trim()+")");
								adapter.add(name.toString()+"("+phoneNumber.toString().trim()+")");
								
								// Both lists are appended together, so each index pairs one number
								// with its name.
								phoneValueArr.add(phoneNumber.toString().trim());
								nameValueArr.add(name.toString());
								
								System.out.print("Just Enter.........................." + " ph " + phoneValueArr.toString() + "::" + nameValueArr.toString());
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
			Log.i("AutocompleteContacts","Exception : " + e);
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Asks the server whether the chosen number belongs to a registered passenger. It reads
	 * strname, strfriend_name and friend_autoedit from the activity, so it acts on the row that is
	 * active when each step runs. A match is added to TaxiUtil.noidlist and locks the row through
	 * mHandler; a refusal or an error clears the row.
	 */
	public class check_number extends AsyncTask<String, String, String> {
		String jsonResult = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created only when online; otherwise check_Dialog keeps its
			// earlier value, and while it is still null onPostExecute throws into its catch, which
			// clears the row.
			if ((NetworkStatus.isOnline(SplitFareActNew.this))) {
				View view = View.inflate(SplitFareActNew.this,
						R.layout.progress_bar, null);
				@SuppressWarnings("unused")
				ProgressBar bar = (ProgressBar) view
						.findViewById(R.id.progressBar1);
				ImageView view1 = (ImageView) view
						.findViewById(R.id.inner_loading_check);
				check_Dialog = new Dialog(SplitFareActNew.this,R.style.dialogwinddow);
				check_Dialog.setContentView(view);
				check_Dialog.setCancelable(false);
				check_Dialog.show();
				
			}

		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {

			HttpURLConnection urlConnection = null;
			try {
				System.out.println("Before try:  "+strname + "::" + strfriend_name );
				// Posts to the passenger_check endpoint with a 20-second read timeout, sending the
				// JSON text built below as the body.
				URL url = new URL(TaxiUtil.APIBase_Path + "type=passenger_check");

				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");

				urlConnection.setReadTimeout(20000);
				urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				
				JSONObject j = new JSONObject();
				j.put("phone", ""+strname);
				String commentsStr = URLEncoder.encode(strfriend_name, "UTF-8");
				j.put("friends_name",commentsStr);
				j.put("passenger_name", SessionSave.getSession("passenger_name", SplitFareActNew.this));
				
				DataOutputStream wr = new DataOutputStream(
						urlConnection.getOutputStream());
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

				jsonResult = response.toString();
				System.out.println("Try:  "+strname + "::" + strfriend_name );
			} catch (IOException e) {
				e.printStackTrace();
				// The toast and the nulling of jsonResult run later on the main thread, possibly
				// after the return below, so onPostExecute may receive the empty initial string;
				// parsing either value fails, and its catch clears the row.
				Handler refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable() {
					public void run() {
						ShowToast(SplitFareActNew.this,"Please Try Again");
						jsonResult = null;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();

				Handler refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable() {
					public void run() {
						ShowToast(SplitFareActNew.this,"Please Try Again");
						jsonResult = null;
					}
				});

			} finally {
				urlConnection.disconnect();
			}
			return jsonResult;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (check_Dialog.isShowing()) {
					check_Dialog.dismiss();
				}
				
				JSONObject json = new JSONObject(result);
				
				if(json != null){
					System.out.println("jordan Works "+strname + "::" + strfriend_name );
					// Status 1 means the number matched; each entry in the returned phone array is
					// recorded against the active row.
					if (json.getInt("status") == 1) {

						contacts = json.getJSONArray("phone");

						for (int i = 0; i < contacts.length(); i++) {
							JSONObject c = contacts.getJSONObject(i);

							HashMap<String, String> map = new HashMap<String, String>();

							map.put("_id", c.getString("id") + "");
							map.put("_phone", c.getString("phone") + "");
							map.put("_passenger_name",c.getString("passenger_name") + "");
							map.put("_passenger_channel",c.getString("passenger_channel") + "");
							// _field records which row the entry belongs to, and the insertion
							// below uses it to keep the list in row order.
							map.put("_field", "" + friend_autoedit);
							// Message 0 makes mHandler lock the active row and enable its spinner.
							mHandler.sendEmptyMessage(0);
							// Inserted after the matches of the fields above, so the list stays in
							// field order when a lower field was confirmed first.
							int at = TaxiUtil.noidlist.size();
							// Example: stored fields [1, 3] and a new entry for row 2 start with
							// at = 2, drop to 1 because 3 > 2, and stop because 1 is not greater,
							// so the list becomes [1, 2, 3].
							while (at > 0 && Integer.parseInt(TaxiUtil.noidlist.get(at - 1).get("_field")) > friend_autoedit) {
								at--;
							}
							TaxiUtil.noidlist.add(at, map);
						}

					} else {
						// Any other status shows the server message and, through message 1, clears
						// the row and frees its number for another pick.
						message = json.getString("message");

						ShowToast(SplitFareActNew.this, message);

						System.out.println("friend_autoedit "+friend_autoedit);
						mHandler.sendEmptyMessage(1);
							
						
					}
				}else{
					Handler refresh = new Handler(Looper.getMainLooper());
					refresh.post(new Runnable() {
						public void run() {
							ShowToast(SplitFareActNew.this,"Please Try Again");
							switch(friend_autoedit){
							case 1:
								friend_name1.setText("");
								SelectedNumberlist.remove(strname);
								friend_name1.setHint(""+getResources().getString(R.string.contact_number));
								break;
							case 2:
								friend_name2.setText("");
								SelectedNumberlist.remove(strname);
								friend_name2.setHint(""+getResources().getString(R.string.contact_number));
								break;
							case 3:
								friend_name3.setText("");
								SelectedNumberlist.remove(strname);
								friend_name3.setHint(""+getResources().getString(R.string.contact_number));
								break;
							}
							
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();

				
				// Parsing or lookup failures show a retry toast, clear the active row and free
				// strname in SelectedNumberlist.
				Handler refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable() {
					public void run() {
						ShowToast(SplitFareActNew.this,"Please Try Again");
						switch(friend_autoedit){
						case 1:
							friend_name1.setText("");
							SelectedNumberlist.remove(strname);
							friend_name1.setHint(""+getResources().getString(R.string.contact_number));
							break;
						case 2:
							friend_name2.setText("");
							SelectedNumberlist.remove(strname);
							friend_name2.setHint(""+getResources().getString(R.string.contact_number));
							break;
						case 3:
							friend_name3.setText("");
							SelectedNumberlist.remove(strname);
							friend_name3.setHint(""+getResources().getString(R.string.contact_number));
							break;
						}
						
					}
				});
			}

		}

	}

	/**
	 * strname and strfriend_name hold the number and name from the last pick; message holds the
	 * last server refusal text.
	 */
	String strname = "", strfriend_name = "",message="";
	/**
	 * Set to 1 by mHandler once the server confirms rows 1 to 3, and back to 0 by the remove
	 * icons; the focus handlers clear any row that has text but no confirmation.
	 */
	private int oneSelected = 0,twoSelected = 0,threeSelected = 0;
	
	/**
	 * Created during construction on the main thread, so its messages are handled there. Message 0
	 * confirms the active row; message 1 rejects it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch(friend_autoedit){
				case 1: 
						oneSelected = 1;
					friend_name1.setEnabled(false);
					percentSpn1.setEnabled(true);
					break;
				case 2: 
					twoSelected = 1;
					friend_name2.setEnabled(false);
					percentSpn2.setEnabled(true);
					break;
				case 3: 
					threeSelected = 1;
					friend_name3.setEnabled(false);
					percentSpn3.setEnabled(true);
					break;
				}
				
			break;
			case 1:
				
				switch(friend_autoedit){
				case 1: 
					
					friend_name1.setText("");
					// Removing strname lets the rejected number be picked again.
					SelectedNumberlist.remove(strname);
					friend_name1.setHint(""+getResources().getString(R.string.contact_number));
					break;
				case 2: 
					friend_name2.setText("");
					SelectedNumberlist.remove(strname);
					friend_name2.setHint(""+getResources().getString(R.string.contact_number));
					break;
				case 3: 
					friend_name3.setText("");
					SelectedNumberlist.remove(strname);
					friend_name3.setHint(""+getResources().getString(R.string.contact_number));
					break;
				}
				
				break;
			}
		}
	};

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// nameValueArr and phoneValueArr share indexes, so the position of a matching name gives
		// its number; when nothing matches, toNumberValue keeps its old value.
		int position1 = nameValueArr.indexOf("" + parent.getItemAtPosition(position));
		if (position1 >= 0)
			toNumberValue = phoneValueArr.get(position1);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
		// Example: picking "Home(2345678901)" splits into "Home" and "2345678901)", the ')' is
		// dropped, and list membership makes strname "2345678901" and strfriend_name "Home". Text
		// without '(' throws at num[1], and the catch then drops the pick.
		strname = ""+parent.getItemAtPosition(position).toString().trim();
		String myNumber1 = "",myName1="";
		String[] num = strname.split("\\(");
		if(num[0].contains(")")){
			num[0] = num[0].replace(")", "").toString().trim();
		}
		if(num[1].contains(")")){
			num[1] = num[1].replace(")", "").toString().trim();
		}
		System.out.println("strname num[0] "+num[0]);
		System.out.println("strname num[1] "+num[1]);
		if(phoneValueArr.contains(num[0])){
			myNumber1 = num[0].toString();
		}
		else if(phoneValueArr.contains(num[1])){
			myNumber1 = num[1].toString();
		}
		
		if(nameValueArr.contains(num[0])){
			myName1 = num[0].toString();
		}
		else if(nameValueArr.contains(num[1])){
			myName1 = num[1].toString();
		}
		strname = myNumber1.toString().trim();
		strfriend_name = myName1.toString().trim();
		System.out.println("Works outt "+strname + "::" + strfriend_name );	
		// select friend
		if(friend_autoedit == 1){
			contact_select1 = 1 ;
		}else if(friend_autoedit == 2){
			contact_select2 = 2 ;
		}else if(friend_autoedit == 3){
			contact_select3 = 3 ;
		}
		System.out.println("contact_select3 "+contact_select3);
		
		checkNumberalreadyselect(strname);
		
		message = "";
			if (SplitFareActNew.this.getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						SplitFareActNew.this.getCurrentFocus().getWindowToken(), 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void checkNumberalreadyselect(String strname2) {
		// A new number is reserved in SelectedNumberlist before the server check starts, so a
		// second pick of it is rejected even while the check is running; a refusal later frees it
		// again.
		if(!SelectedNumberlist.contains(strname2)){
			
			SelectedNumberlist.add(strname2);
			
			try{
				System.out.println("In check_number try:  "+strname + "::" + strfriend_name );
				// Runs on the shared thread pool, and falls back to the default serial execute if
				// that call throws.
				new check_number().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}catch(Exception e){
				System.out.println("In check_number catch:  "+strname + "::" + strfriend_name );
				new check_number().execute();
			}
			
			
		}else {
			
			// A repeated number clears the active row and shows the already-selected message.
			switch(friend_autoedit){
			case 1: 
				
				friend_name1.setText("");
				friend_name1.setHint(""+getResources().getString(R.string.contact_number));
				break;
			case 2: 
				friend_name2.setText("");
				friend_name2.setHint(""+getResources().getString(R.string.contact_number));
				break;
			case 3: 
				friend_name3.setText("");
				friend_name3.setHint(""+getResources().getString(R.string.contact_number));
				break;
			}

			
			alert_view(SplitFareActNew.this, ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.this_mobile_number_already_selected), ""+getResources().getString(R.string.ok),"");
		}
	}
	
}
