/*
 * Shows the current passenger's share of a split-fare trip receipt. It builds the receipt from a
 * JSON "detail" string in the launching intent's extras and from values kept in SessionSave:
 * currency, additional charge, trip id, passenger Id and minimum speed fare. Initialize binds the
 * views, then removes the device token from the driver channel through GeoChannel and sets session
 * "friend_trip" to "1". It then parses the JSON and clears "TaxiStatus". The make-another button
 * opens BookTaxiAct and closes this screen.
 */
package com.calnedex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnedex.data.GeoChannel;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/* 
 * show the split fare receipt of the trip
 */
public class SplitfareReceiptAct extends CalneDexMainActivity 
{
	/**
	 * Raw JSON text of the "detail" extra; being static, it keeps the last parsed message shared
	 * across instances of this activity.
	 */
	private static String NotifyMessage = "";
	private TextView header_titleTxt, ripeId;
	private TaxiUtil mUtil;
	private LinearLayout headerColour;
	Button btn_rate_submit, make_another;
	GeoChannel objGeoChannel;
	TextView yourTripFare,total_distance,travel_time,total_fare,trip_fare,value_trip_fare,value_travel_time;
	TextView additionalFare,P_fare;
	LinearLayout additionalLayout,gstLayout;
	TextView yourGST,yourTripFareAmt,yourGSTAmt,paidAmount;
	public String pickup_place;
	/**
	 * Replaced in Initialize by the intent extras, so it is null when the activity was started
	 * without extras and the whole receipt block is then skipped.
	 */
	private Bundle mMessage = new Bundle();
	private final Handler mRunOnUi = new Handler();
	private TextView leftIcon, skip_this;
	/**
	 * Session copy of the extra charge; it decides whether the additional-fare row is shown.
	 */
	private String additionalChargeValue="";
	@Override
	public int setLayout() 
	{
		// setLocale runs before the layout id is returned to the base class that uses it.
		setLocale();
		return R.layout.split_receipt;
	}
	// Initializing the common variables
	@Override
	public void Initialize() 
	{
		// Each call applies the font to the view found by that id, so two typefaces are spread
		// over different regions of the receipt.
		FontHelper.applyFont(this, findViewById(R.id.paymentlay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.make_another), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.btn_rate_submit), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.top_lay), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		P_fare = (TextView) findViewById(R.id.fare_amt);
		// leftIcon initialize
		leftIcon = (TextView) findViewById(R.id.leftIcon);
		yourTripFare = (TextView) findViewById(R.id.value_trip_faresplitfare);
		additionalFare = (TextView) findViewById(R.id.additionalSplitFareValue);

		value_travel_time = (TextView) findViewById(R.id.value_travel_time);
		
		// Label reads the trip_total_travel text, the session "minimumSpeedFare" value and the
		// km_hr text, e.g. a stored "20" gives "<trip_total_travel> 20 <km_hr>".
		value_travel_time.setText(getResources().getString(R.string.trip_total_travel)+" "+SessionSave.getSession("minimumSpeedFare", SplitfareReceiptAct.this)+" "+getResources().getString(R.string.km_hr));	
		additionalLayout =(LinearLayout) findViewById(R.id.lay_AdditionalFare);
		gstLayout = (LinearLayout) findViewById(R.id.lay_GST);
		yourGST = (TextView) findViewById(R.id.value_trip_fareGST);
		yourTripFareAmt = (TextView) findViewById(R.id.trip_fareSplitAmt);
		yourGSTAmt = (TextView) findViewById(R.id.trip_fareGSTAmt);
		paidAmount = (TextView) findViewById(R.id.paidAmount);
		
		header_titleTxt= (TextView) findViewById(R.id.header_titleTxt);
		total_distance = (TextView) findViewById(R.id.total_distance);
		travel_time = (TextView) findViewById(R.id.travel_time);
		trip_fare = (TextView) findViewById(R.id.trip_fare);
		total_fare = (TextView) findViewById(R.id.total_fare);
		
		value_trip_fare = (TextView) findViewById(R.id.value_trip_fare);
		
		btn_rate_submit = (Button) findViewById(R.id.btn_rate_submit);
		
		header_titleTxt.setText(""+getResources().getText(R.string.cap_receipt));
		header_titleTxt.setPadding(10, 10, 10, 10);
		ripeId= (TextView) findViewById(R.id.t_title);
		
		headerColour = (LinearLayout) findViewById(R.id.headerColourCode1);
		
		make_another = (Button) findViewById(R.id.make_another);
		// Setting leftICon visibility as GONE
		leftIcon.setVisibility(View.GONE);
		// Creating the GeoChannel from the session keys
		objGeoChannel = new GeoChannel(SessionSave.getSession("appkey1_publisherkey", SplitfareReceiptAct.this),SessionSave.getSession("appkey1_subscriberkey", SplitfareReceiptAct.this),SessionSave.getSession("channel_auth_key", SplitfareReceiptAct.this),SessionSave.getSession("driver_channel", SplitfareReceiptAct.this));
		// Removing the device token from the driver channel
		objGeoChannel.removetokenfromonechannel(SessionSave.getSession("device_token", SplitfareReceiptAct.this),SessionSave.getSession("driver_channel", SplitfareReceiptAct.this));
		mUtil = new TaxiUtil(this);
		// Storing the friend_trip details in session
		SessionSave.saveSession("friend_trip", "1", SplitfareReceiptAct.this);
		//Getting the bundle message from the activity
     	mMessage = getIntent().getExtras();
		// If statement execeute only mMessage not equal to null
		if (mMessage != null) {
			// Getting the message from the Bundle
			NotifyMessage = mMessage.getString("detail");
			// Any missing key or unparsable number throws into the catch below, which only prints
			// the trace; views set before the failure keep their new text and the rest keep their
			// layout defaults.
			try {
				JSONObject obj = new JSONObject(NotifyMessage);
				pickup_place = obj.getString("pickup");
				// Units are appended as fixed English text after the server values, not taken from
				// resources.
				total_distance.setText(obj.getString("total_distance")+" KMS");
				travel_time.setText(obj.getString("total_minitues")+" MINS");
				// sub_total is parsed as a float and formatted with Locale.UK so the decimal mark
				// is always a dot, e.g. "12.5" with currency "$" shows "$ 12.50".
				total_fare.setText(SessionSave.getSession("Currency", SplitfareReceiptAct.this)+" "
						+ String.format(Locale.UK, "%.2f",
								Float.valueOf(obj.getString("sub_total"))));
				additionalChargeValue = SessionSave.getSession("additionalCharge",SplitfareReceiptAct.this);
				// The extra-charge row stays hidden unless the session value is non-empty and
				// differs from the exact string "0.00"; a stored "5" is shown as "5.00".
				if (!additionalChargeValue.equals("0.00") && !SessionSave.getSession("additionalCharge",SplitfareReceiptAct.this).equals("")) {
					additionalLayout.setVisibility(View.VISIBLE);
					// A non-numeric charge makes parseDouble throw, which ends the rest of the
					// parsing through the catch.
					Double d = Double.parseDouble(additionalChargeValue);
					additionalFare.setText(SessionSave.getSession("Currency", SplitfareReceiptAct.this)+" "
							+ String.format(Locale.UK, "%.2f",d));
					}
				ripeId.setText((getResources().getString(R.string.ripeID)) + " "
						+ SessionSave.getSession("new_tripId", SplitfareReceiptAct.this));
				// Each element describes one rider of the split; only the element whose
				// friends_p_id equals the session "Id" fills this passenger's rows, and if several
				// match, the last one wins.
				JSONArray jsonArray = obj.getJSONArray("friend_split_details");
				for (int j = 0; j < jsonArray.length(); j++) 
				{					
					if(jsonArray.getJSONObject(j).getString("friends_p_id").equals(SessionSave.getSession("Id", SplitfareReceiptAct.this)))
					{
						System.out.println("friend_booked_account_type:: "+jsonArray.getJSONObject(j).getString("friend_booked_account_type"));
						// Account types "2" and "3" hide the GST row; any other value shows it.
						if(jsonArray.getJSONObject(j).getString("friend_booked_account_type").equals("2") || jsonArray.getJSONObject(j).getString("friend_booked_account_type").equals("3") )
							gstLayout.setVisibility(View.GONE);
						else
							gstLayout.setVisibility(View.VISIBLE);
					// Shows the rider's share as a percentage, e.g. paid_percentage "50" gives
					// "<yoursplitrate> (50%)".
					yourTripFare.setText(getResources().getString(R.string.yoursplitrate) +" ("+jsonArray.getJSONObject(j).getString("paid_percentage") +"%)");
					// Fare, GST and paid amount are each parsed as floats and shown with two
					// decimals, so "8" becomes "8.00".
					yourTripFareAmt.setText(SessionSave.getSession("Currency", SplitfareReceiptAct.this)+" "+String.format(Locale.UK,"%.2f",Float.valueOf(jsonArray.getJSONObject(j).getString("your_tripfare"))));
					yourGST.setText(getResources().getString(R.string.yourGST)+" ("+jsonArray.getJSONObject(j).getString("your_tax_percentage") +"%)");
					yourGSTAmt.setText(SessionSave.getSession("Currency", SplitfareReceiptAct.this)+" "+String.format(Locale.UK,"%.2f",Float.valueOf(jsonArray.getJSONObject(j).getString("your_gst"))));
					paidAmount.setText(SessionSave.getSession("Currency", SplitfareReceiptAct.this)+" "+String.format(Locale.UK,"%.2f",Float.valueOf(jsonArray.getJSONObject(j).getString("paid_amount"))));
					}
				}		
			} catch (Exception eMessage) {
				eMessage.printStackTrace();
			}
 		}

				
		// Cleared after the parse whether or not it succeeded, so the stored trip status is reset
		// once the receipt is shown.
		SessionSave.saveSession("TaxiStatus", "", SplitfareReceiptAct.this);

		make_another.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				try {
						// Calling finish after starting the booking screen removes the receipt
						// from the back stack, so Back there does not return here.
						Intent i = new Intent(SplitfareReceiptAct.this,BookTaxiAct.class);
						startActivity(i);
						finish();
					
					
				} catch (Exception e) {
				}

			}
		});

		
	}

}
