/*
 * Shows an incoming split-fare request to the signed-in passenger and sends back an accept or a
 * decline. Trip details come either from a JSON message in the launch intent or, for an SMS
 * launch, from a server lookup by booking key. Both paths fill the same text views, save the
 * driver channel and the requesting passenger's channel in the session, and start a countdown that
 * rings each second and declines on its own at zero. Accept and decline each cancel that countdown
 * before posting to splitfare_approval. A successful approval reply, whatever its status, restarts
 * BookTaxiAct as a new task, and an accept also pushes notices to both saved channels.
 */
package com.calnedex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnedex.data.GeoChannel;
import com.calnedex.data.PassengerChannel;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields that the click handlers and the three APIResult inner
 * classes read and write, so those callbacks see whatever the last parsing step stored.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)

@SuppressWarnings("deprecation")
public class NotificationAct extends CalneDexMainActivity {

	private TextView HeadTitle;
	/**
	 * Seconds the request stays open, read from notification_time; the countdown runs for time_out
	 * + 1 seconds.
	 */
	private int time_out;
	private Context mContext;
	private Activity nActivity;
	private RelativeLayout layout;
	private LinearLayout noteslayout;
	private Ringtone ringtone;
	private Button butt_accept,butt_decline;
	private TextView remnTimeTxt;
	private TextView secTxt;
	private static long timeSwap = 0L;
    private ImageView slideImg;
	private String message, profile_image,passenger_name;
    private TextView text_notes;
	private int myprogress = 0;
    private TextView passNameTxt;
    private TextView pickupLocTxt;
    public String passenger_id ,no_of_passengers;
	/**
	 * Starts empty and is set by whichever path parses the trip details; accept, decline and
	 * timeout all send this value.
	 */
	private String trip_id = "",bookedby,notes;
	private String distanceaway = "";
	private String taxi_id;

	private String own_passenger_name;

	private TextView your_fare_percent;

	private TextView your_fare;
	private String roundtrip;
	private String cityname;

	private PassengerChannel objPassengerChannel;
	private GeoChannel objGeoChannel;
	private TextView dropLocTxt;
	private LinearLayout lay3;
	private TextView idname;
	private TextView idpick;
	private TextView iddrop;
	private LinearLayout lay4;
	private TextView txt;
	private TextView minTxt;
	private TextView idsec;
	private TextView idmin;
	private RelativeLayout headerColour;
	private String pickup_time;
	private String distance;
	/**
	 * from picks the source of the details: "sms" means a server lookup and "gcm" means the JSON
	 * carried in the intent extras.
	 */
	String pickup,drop,from;
	Bundle bundle;
	/**
	 * Stays null until trip details have been parsed and the timer is started; onDestroy checks
	 * for null before cancelling.
	 */
	private CountDownTimer countDownTimer;
	private String syour_fare;
	private String syour_fare_percent;
	/**
	 * Applies the locale as a side effect, then returns the layout id for this screen.
	 */
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.notification_lay;
	}
	/**
	 * Unlocks the screen, binds the views and fonts, then loads the trip details by the path that
	 * from selects and wires the two buttons. Any exception thrown here is caught and printed at
	 * the end, so a missing view or extra leaves the screen partly set up rather than closing it.
	 */
	@Override
	public void Initialize() {
		try {
			nActivity = this;
			mContext = this;
			unlockScreen();
			HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
			HeadTitle.setText(" "+ getResources().getString(R.string.split_fare_request));
			butt_accept = (Button) findViewById(R.id.butt_accept);
			butt_decline = (Button) findViewById(R.id.butt_decline);
			slideImg = (ImageView) findViewById(R.id.back_text);
			slideImg.setVisibility(View.GONE);
			remnTimeTxt = (TextView) findViewById(R.id.rmnTimeTxt);
			secTxt = (TextView) findViewById(R.id.secTxt);
			passNameTxt = (TextView) findViewById(R.id.pass_name);
			pickupLocTxt = (TextView) findViewById(R.id.pickup_loc);

			dropLocTxt = (TextView) findViewById(R.id.drop_loc);
			your_fare = (TextView) findViewById(R.id.your_fare);
			your_fare_percent = (TextView) findViewById(R.id.your_fare_percent);
			idsec = (TextView) findViewById(R.id.idsec);
			idmin = (TextView) findViewById(R.id.idmin);
			minTxt = (TextView) findViewById(R.id.minTxt);
			idname= (TextView) findViewById(R.id.idname);
			idpick= (TextView) findViewById(R.id.idpick);
			iddrop= (TextView) findViewById(R.id.iddrop);
			text_notes = (TextView) findViewById(R.id.notes);
			noteslayout = (LinearLayout) findViewById(R.id.noteslayout);
			lay3 = (LinearLayout) findViewById(R.id.lay3);
			lay4 = (LinearLayout) findViewById(R.id.lay4);
			headerColour = (RelativeLayout) findViewById(R.id.headerColourCode);
			FontHelper.applyFont(NotificationAct.this,findViewById(R.id.head), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
			FontHelper.applyFont(NotificationAct.this,findViewById(R.id.down_btn_lay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
			FontHelper.applyFont(NotificationAct.this,findViewById(R.id.rmnTimeTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
			FontHelper.applyFont(NotificationAct.this,findViewById(R.id.down_lay), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			FontHelper.applyFont(NotificationAct.this,findViewById(R.id.lay1), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			FontHelper.applyFont(NotificationAct.this,findViewById(R.id.lay2), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			FontHelper.applyFont(NotificationAct.this,findViewById(R.id.lay3), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			FontHelper.applyFont(NotificationAct.this,findViewById(R.id.lay4), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			FontHelper.applyFont(NotificationAct.this,findViewById(R.id.noteslayout), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			// The default notification sound is loaded once here and replayed on each countdown
			// tick.
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			ringtone = RingtoneManager.getRingtone(this,notification);
			// A null from throws here and lands in the outer catch, so neither branch runs and the
			// buttons are never wired. A value other than "sms" or "gcm" skips both branches, so
			// no details or timer appear, but the buttons are still wired.
			from=getIntent().getExtras().getString("from");
			if(from.equals("sms")){
				JSONObject j = new JSONObject();
				// The lookup key and this user's id are both read from the session, and the reply
				// is handled by getnotificationdetails, which also starts the countdown.
				j.put("booking_key", SessionSave.getSession("booking_key",getBaseContext()));
				j.put("friend_id", SessionSave.getSession("Id",getBaseContext()));

				new getnotificationdetails("type=get_booking_key_trip", j);
			}
			else if(from.equals("gcm")){
				bundle = getIntent().getExtras();

				if(bundle != null) {

					try {
						message = bundle.getString("message");
						System.out.println("getnotificationdetails"+message);
						JSONObject tripdetails = new JSONObject(message);
						// The id is copied into the static TaxiUtil.tripId, so code outside this
						// screen can read the current request.
						trip_id = tripdetails.getString("trip_id");
						TaxiUtil.tripId=trip_id;
						syour_fare_percent = tripdetails.getString("friend_percentage");
						syour_fare = tripdetails.getString("friend_fare");
						time_out = tripdetails.getInt("notification_time");
						pickup = tripdetails.getString("pickup_location");
						passenger_name = tripdetails.getString("passenger_name");
						// These two saved channels are what TripAccept later reads to address the
						// driver push and the requesting-passenger push, so parsing must happen
						// before any accept.
						SessionSave.saveSession("friend_passenger_channel",tripdetails.getString("passenger_channel"), NotificationAct.this);
						SessionSave.saveSession("driver_channel",tripdetails.getString("driver_channel"), NotificationAct.this);

						// Trims the text and capitalises only the first letter, for example " main
						// street " becomes "Main street". The length check avoids charAt(0) on an
						// empty string.
						pickup=pickup.trim();
						if (pickup.length() != 0) {
						pickup = Character.toUpperCase(pickup.charAt(0)) + pickup.substring(1);
						}
						drop = tripdetails.getString("drop_location");
						drop=drop.trim();
						// An empty drop location hides the drop row (lay3), shows " - " in place
						// of an amount and shows lay4. Otherwise the fare is prefixed with the
						// session Currency, so with 40 percent and 12.50 the views read "Split
						// Rate (40%)" and the currency followed by "12.50".
						if(drop.length()==0&&drop.equals("")){
							lay3.setVisibility(View.GONE);
							your_fare_percent.setText("Split Rate ("+syour_fare_percent+"%)");
							your_fare.setText(" - ");
							lay4.setVisibility(View.VISIBLE);
						}else{
							drop = Character.toUpperCase(drop.charAt(0)) + drop.substring(1);
							dropLocTxt.setText(drop);
							your_fare_percent.setText("Split Rate ("+syour_fare_percent+"%)");
							your_fare.setText(SessionSave.getSession("Currency",NotificationAct.this)+" "+syour_fare);
						}
						passenger_name = Character.toUpperCase(passenger_name.charAt(0)) + passenger_name.substring(1);
						passNameTxt.setText(passenger_name);
						pickupLocTxt.setText(pickup);
						own_passenger_name=SessionSave.getSession("passenger_name", NotificationAct.this);
						own_passenger_name=Character.toUpperCase(own_passenger_name.charAt(0)) + own_passenger_name.substring(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// rings every second and declines the request when the time runs out
					countDownTimer = new CountDownTimer((time_out+1) * 1000, 1000) {
						int time = 1;

						@Override
						public void onTick(long millisUntilFinished) {
							ringtone.play();
							long sec=millisUntilFinished / 1000;
							secTxt.setText(""+sec);
							// The minutes label is fixed at "00", and all remaining time is shown
							// in seconds.
							minTxt.setText("00");
							remnTimeTxt.setText(sec+" "+getResources().getString(R.string.seconds_to_left));
							time++;
						}

						@Override
						public void onFinish() {
							try {
								Log.i("Finished",""+ringtone.isPlaying());
								countDownTimer.cancel();
								ringtone.stop();

								JSONObject j = new JSONObject();
								j.put("trip_id", trip_id);
								j.put("friend_id", SessionSave.getSession("Id", NotificationAct.this));
								j.put("approve_status", "D");
								// A timeout sends the same approve_status "D" as the decline
								// button, so the server sees no difference between them.
								new TripReject("type=splitfare_approval", j);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}.start();
				}
			}

			butt_accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// Cancelling first keeps onFinish from sending a decline after an accept
						// has already been sent.
						countDownTimer.cancel();
						ringtone.stop();

						JSONObject j = new JSONObject();
						j.put("trip_id", trip_id);
						j.put("friend_id", SessionSave.getSession("Id", NotificationAct.this));
						// "A" marks acceptance and "D" marks decline in the approve_status field
						// of the same splitfare_approval call.
						j.put("approve_status", "A");
						new TripAccept("type=splitfare_approval", j);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			butt_decline.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Same ordering as accept: the timer is stopped before the decline is
						// posted, so the timeout cannot post a second one.
						countDownTimer.cancel();
						ringtone.stop();
						JSONObject j = new JSONObject();
						j.put("trip_id",trip_id);
						j.put("friend_id", SessionSave.getSession("Id", NotificationAct.this));
						j.put("approve_status", "D");
						new TripReject("type=splitfare_approval", j);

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
	 * Posts a decline as soon as it is constructed and handles the reply. The msg field is never
	 * assigned.
	 */
	private class TripReject implements APIResult{
		String msg;

		public TripReject(String url, JSONObject obj) {

			new APIService_Volley_JSON(NotificationAct.this, this, obj,false)
					.execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			// When the call fails, nothing happens and the screen stays open. The timer has
			// already been cancelled, so no further automatic decline follows.
			if (isSuccess){
				try {
					JSONObject json = new JSONObject(result);
					System.out.println("Notification Status::: "+json.getInt("status"));
					if(json.getInt("status") == 1){
						Intent in = new Intent(NotificationAct.this, BookTaxiAct.class);
						// CLEAR_TASK together with NEW_TASK starts BookTaxiAct as the root of a
						// fresh task and removes this screen and anything under it in the task.
						// The server message goes along as alert_message.
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle b = new Bundle();
						b.putString("alert_message", json.getString("message"));
						in.putExtras(b);
						startActivity(in);
						finish();

						alert_view(NotificationAct.this,"" + getResources().getString(R.string.message),""+ json.getString("message"), ""+ getResources().getString(R.string.ok), "");
					}
					else{


						// A non-1 status takes the same route to BookTaxiAct, so the user leaves
						// this screen whatever the server decided.
						Intent in = new Intent(NotificationAct.this, BookTaxiAct.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle b = new Bundle();
						b.putString("alert_message", json.getString("message"));
						in.putExtras(b);
						startActivity(in);
						finish();

					}



				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Posts an accept as soon as it is constructed. On status 1 it pushes notices to the driver
	 * and the requesting passenger before leaving for BookTaxiAct.
	 */
	@SuppressLint("InlinedApi")
	private class TripAccept implements APIResult {
		String msg;

		public TripAccept(String url, JSONObject obj) {
			new APIService_Volley_JSON(NotificationAct.this, this, obj, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {

			try {
				if (isSuccess) {

					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {

						alert_view(NotificationAct.this,"" + getResources().getString(R.string.message), ""+ json.getString("message"), ""+ getResources().getString(R.string.ok), "");
						// notify the driver channel
						JSONObject j = new JSONObject();
						// The payload carries this user's own passenger_channel from the session.
						// The push itself goes to the driver_channel saved while parsing.
						j.put("passenger_channel",SessionSave.getSession("passenger_channel",NotificationAct.this));
						j.put("trip_id",trip_id);
						j.put("notification_message",SessionSave.getSession("passenger_name", NotificationAct.this) + " "+ getResources().getString(R.string.friend_accept));
						// travel_status is sent as the string "13" here and "16" in the passenger
						// notice below.
						j.put("travel_status", "13");
						// The publisher key, subscriber key and auth key all come from the
						// session. The same auth key is used again for the passenger channel.
						objGeoChannel = new GeoChannel(SessionSave.getSession("appkey1_publisherkey",NotificationAct.this),SessionSave.getSession("appkey1_subscriberkey",NotificationAct.this),SessionSave.getSession("channel_auth_key",NotificationAct.this),SessionSave.getSession("driver_channel", NotificationAct.this));
						// The device token is added to the driver channel just before the send and
						// removed just after it. The passenger notice below follows the same add,
						// send and remove order.
						objGeoChannel.assignDevicetokentochannel(SessionSave.getSession("device_token", NotificationAct.this),SessionSave.getSession("driver_channel", NotificationAct.this));
						objGeoChannel.sendGCMMesaage(j, SessionSave.getSession("driver_channel", NotificationAct.this));
						objGeoChannel.removetokenfromonechannel(SessionSave.getSession("device_token", NotificationAct.this),SessionSave.getSession("driver_channel", NotificationAct.this));


						// notify the passenger who requested the split fare
						JSONObject jj = new JSONObject();
						own_passenger_name=SessionSave.getSession("passenger_name", NotificationAct.this);
						// Capitalises only the first character of this user's session name, for
						// example "sam" becomes "Sam accepted your split fare."
						own_passenger_name=Character.toUpperCase(own_passenger_name.charAt(0)) + own_passenger_name.substring(1);
						jj.put("trip_id",trip_id);
						jj.put("notification_message",own_passenger_name+" accepted your split fare.");
						jj.put("travel_status", "16");
						// This channel uses the appkey2 keys, while the driver channel uses
						// appkey1. It targets friend_passenger_channel, the requester's channel
						// saved during parsing.
						objPassengerChannel = new PassengerChannel(NotificationAct.this,SessionSave.getSession("appkey2_publisherkey",NotificationAct.this),SessionSave.getSession("appkey2_subscriberkey",NotificationAct.this),SessionSave.getSession("channel_auth_key",NotificationAct.this),SessionSave.getSession("friend_passenger_channel",NotificationAct.this));
						objPassengerChannel.assignDevicetokentochannel(SessionSave.getSession("device_token", NotificationAct.this),SessionSave.getSession("friend_passenger_channel",NotificationAct.this));
						objPassengerChannel.sendGCM(jj, SessionSave.getSession("friend_passenger_channel",NotificationAct.this));
						objPassengerChannel.removetokenfromonechannel(SessionSave.getSession("device_token", NotificationAct.this),SessionSave.getSession("friend_passenger_channel", NotificationAct.this));

						Intent in = new Intent(NotificationAct.this,BookTaxiAct.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle b = new Bundle();
						b.putString("alert_message",json.getString("message"));
						in.putExtras(b);
						startActivity(in);
						finish();

					} else {



						Intent in = new Intent(NotificationAct.this, BookTaxiAct.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle b = new Bundle();
						b.putString("alert_message", json.getString("message"));
						in.putExtras(b);
						startActivity(in);
						finish();


					}

				} else {

					// On a failed call only an alert is shown. The countdown was cancelled by the
					// click, so the request stays open until the user acts again.
					alert_view(NotificationAct.this,"" + getResources().getString(R.string.message), ""+ getResources().getString(R.string.check_internet_connection),""+ getResources().getString(R.string.ok), "");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
	/**
	 * Handles the SMS launch: it posts the booking-key lookup and, on success, parses the "detail"
	 * object exactly as the intent path does, then starts the same countdown.
	 */
	public class getnotificationdetails implements APIResult {


		public getnotificationdetails(final String url, final JSONObject obj) {
			new APIService_Volley_JSON(NotificationAct.this, this, obj, false).execute(url);
		}
		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				if (isSuccess){
					try {
						JSONObject jsonObject = new JSONObject(result);

						JSONObject tripdetails = jsonObject.getJSONObject("detail");
						trip_id = tripdetails.getString("trip_id");
						// The fields set here are the same ones the intent path fills, so accept,
						// decline and timeout work the same whichever way the details arrived.
						TaxiUtil.tripId=trip_id;
						syour_fare_percent = tripdetails.getString("friend_percentage");
						syour_fare = tripdetails.getString("friend_fare");
						time_out = tripdetails.getInt("notification_time");
						pickup = tripdetails.getString("pickup_location");
						passenger_name = tripdetails.getString("passenger_name");
						SessionSave.saveSession("friend_passenger_channel",tripdetails.getString("passenger_channel"), NotificationAct.this);
						SessionSave.saveSession("driver_channel",tripdetails.getString("driver_channel"), NotificationAct.this);

						pickup=pickup.trim();
						if (pickup.length() != 0) {
							pickup = Character.toUpperCase(pickup.charAt(0)) + pickup.substring(1);
						}
						drop = tripdetails.getString("drop_location");
						drop=drop.trim();
						// An empty drop location hides the drop row and shows " - " as the fare,
						// as in the intent path.
						if(drop.length()==0&&drop.equals("")){
							lay3.setVisibility(View.GONE);
							your_fare_percent.setText("Split Rate ("+syour_fare_percent+"%)");
							your_fare.setText(" - ");
							lay4.setVisibility(View.VISIBLE);
						}else{
							drop = Character.toUpperCase(drop.charAt(0)) + drop.substring(1);
							dropLocTxt.setText(drop);
							your_fare_percent.setText("Split Rate ("+syour_fare_percent+"%)");
							your_fare.setText(SessionSave.getSession("Currency",NotificationAct.this)+" "+syour_fare);
						}
						// Unlike the intent path, own_passenger_name is not set here; TripAccept
						// reads it again from the session when it needs it.
						passenger_name = Character.toUpperCase(passenger_name.charAt(0)) + passenger_name.substring(1);
						passNameTxt.setText(passenger_name);
						pickupLocTxt.setText(pickup);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// rings every second and declines the request when the time runs out
					countDownTimer = new CountDownTimer((time_out+1) * 1000, 1000) {
						int time = 1;

						@Override
						public void onTick(long millisUntilFinished) {
							ringtone.play();
							long sec=millisUntilFinished / 1000;
							secTxt.setText(""+sec);
							minTxt.setText("00");
							remnTimeTxt.setText(sec+" "+getResources().getString(R.string.seconds_to_left));
							time++;
						}

						@Override
						public void onFinish() {
							try {
								Log.i("Finished",""+ringtone.isPlaying());
								countDownTimer.cancel();
								ringtone.stop();

								JSONObject j = new JSONObject();
								j.put("trip_id", trip_id);
								j.put("friend_id", SessionSave.getSession("Id", NotificationAct.this));
								j.put("approve_status", "D");
								new TripReject("type=splitfare_approval", j);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}.start();


				}else{
					// A failed lookup goes straight to BookTaxiAct as a new task, with no
					// alert_message extra.
					Intent in = new Intent(NotificationAct.this, BookTaxiAct.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
					finish();
				}
			} catch (Exception e) {
			}
		}

	}



	/**
	 * Only calls super; the countdown and ringtone keep running while the screen is paused or
	 * stopped.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Cancels the countdown only after the superclass teardown, and only when a countdown was
	 * started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the countdown of a closed screen must not ring on or send a decline
		if (countDownTimer != null)
			countDownTimer.cancel();

	}

	// shows the request over the lock screen and turns the screen on
	private void unlockScreen() {
		Window window = this.getWindow();
		// All three flags are set on this activity's window only, so their effect lasts as long as
		// this screen is shown.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}


	/**
	 * Because super is not called, back never closes this screen. The ways out are accept,
	 * decline, the timeout, or a failed lookup.
	 */
	@Override
	public void onBackPressed() {
		// back is ignored while the request is shown
	}




}
