/*
 * Feeds a list of bookings from the shared TaxiUtil.bookinglist, where each row is a map of string
 * fields, and routes each row's taps to other screens or to a cancel request. getView binds the
 * fields and picks which parts of a row to show from TaxiUtil.tripHistory, now_after,
 * travel_status and bookings_type. The cancel button opens a reason dialog filled from a session
 * JSON string. Picking a reason calls getCVV, which posts a cancel_trip request through
 * Cancel_afterTrip, whose result picks the next screen. The cancel path must run in order because
 * canceltrip, sReason and r_mDialog are adapter-wide fields that the button and the reason tap set
 * before getCVV reads them.
 */
package com.calnedex.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.BookTaxiAct;
import com.calnedex.ContinousRequest;
import com.calnedex.OngoingTrip;
import com.calnedex.R;
import com.calnedex.CalneDexMainActivity;
import com.calnedex.TripDetailsAct;
import com.calnedex.TripHistoryAct;
import com.calnedex.data.GeoChannel;
import com.calnedex.data.TripChannel;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingAdapter extends BaseAdapter
{
	private final Context context;
	private final LayoutInflater mInflater;
	/**
	 * Clock hour (0–23) and minute taken once at construction, not refreshed while the adapter
	 * lives.
	 */
	int hour;
	int minute;
	/**
	 * Reason id of the last reason tapped; getCVV sends it as the cancel remarks.
	 */
	private String sReason;
	/**
	 * Set by updateTime to a 12-hour string such as "3:07 PM".
	 */
	private String PickupTime;
	/**
	 * Created on each cancel tap and dismissed in getCVV; if getCVV runs before any cancel tap,
	 * dismiss on null throws and the outer catch there drops the request.
	 */
	private Dialog r_mDialog;
	private ListView reason_list_view;
	/**
	 * passengers_log_id of the row whose cancel button was tapped last; one field for the whole
	 * adapter, so the latest tap wins.
	 */
	String canceltrip = "";

	private GeoChannel objGeoChannel;
	private TripChannel objTripChannel;
	/**
	 * Formats the construction-time clock into PickupTime and builds the trip channel from session
	 * keys.
	 */
	public BookingAdapter(Context ctx)
	{
		this.context = ctx;
		mInflater = LayoutInflater.from(context);
		Calendar cal = Calendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		updateTime(hour, minute);
		
		// The four session values are read only here, so a later write of "channel_name" (the row
		// tap does this) does not reach this object.
		objTripChannel = new TripChannel(SessionSave.getSession("appkey1_publisherkey", ctx), SessionSave.getSession("appkey1_subscriberkey", ctx),
				SessionSave.getSession("channel_auth_key", ctx),SessionSave.getSession("channel_name", ctx));
	}
	
	/**
	 * Reads the static list's current size; the adapter keeps no copy, so count and items follow
	 * whatever that list holds when the ListView asks.
	 */
	@Override
	public int getCount()
	{
		return TaxiUtil.bookinglist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return TaxiUtil.bookinglist.get(position);
	}

	/**
	 * The position is the id, so an id names a different booking once the list is reordered or
	 * shrinks.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * A single view type, so any recycled view is a bookings_item row and its ViewHolder tag can
	 * be cast without checks.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row reuses the
		// ViewHolder kept in its tag.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.bookings_item, null);
			FontHelper.applyFont(context, convertView.findViewById(R.id.id_bookings_item), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			
			holder = new ViewHolder();
			holder.picktimelay = (LinearLayout) convertView.findViewById(R.id.picktimelay);
			holder.txt_up_coming = (TextView)convertView.findViewById(R.id.txt_up_coming);
			holder.button_cancel = (Button)convertView.findViewById(R.id.button_cancel);
			
			FontHelper.applyFont(context, convertView.findViewById(R.id.txt_up_coming), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			FontHelper.applyFont(context, convertView.findViewById(R.id.button_cancel), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			holder.drivernameTxt = (TextView) convertView.findViewById(R.id.drivernameTxt);
			holder.picktimeTxt = (TextView) convertView.findViewById(R.id.picktimeTxt);
			holder.picktimeImg = (ImageView) convertView.findViewById(R.id.picktimeImg);
			holder.picklocTxt = (TextView) convertView.findViewById(R.id.picklocTxt);
			holder.picklocImg = (ImageView) convertView.findViewById(R.id.picklocImg);
			holder.droplocTxt = (TextView) convertView.findViewById(R.id.droplocTxt);
			holder.droplocImg = (ImageView) convertView.findViewById(R.id.droplocImg);
			holder.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
			holder.caseLayout = (LinearLayout) convertView.findViewById(R.id.case_no_lay);
			holder.caseText = (TextView) convertView.findViewById(R.id.case_number);
			holder.caseNumberImage = (ImageView) convertView.findViewById(R.id.case_number_image);
			holder.lay_bookagain = (LinearLayout) convertView.findViewById(R.id.lay_bookagain);
			holder.text_book_again = (TextView) convertView.findViewById(R.id.text_book_again);
			holder.split_fare = (TextView) convertView.findViewById(R.id.split_fare);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Any missing map field returns null and throws, as does an empty drivername; the catch
		// then skips the rest of the binding and the row keeps what its recycled view showed
		// before.
		try
		{
			System.out.println("pickuptime::: "+ TaxiUtil.bookinglist.get(position).get("pickuptime"));
			// drivernameTxt receives the converted pickuptime, not the driver's name; picktimeTxt
			// receives the driver's name.
			holder.drivernameTxt.setText(CalneDexMainActivity.date_conversion(TaxiUtil.bookinglist.get(position).get("pickuptime")));
			System.out.println("date_conversion:: "+CalneDexMainActivity.date_conversion(TaxiUtil.bookinglist.get(position).get("pickuptime")));
			Log.i("List:: ", position+" = "+ TaxiUtil.bookinglist.get(position).get("now_after")+"::"+ TaxiUtil.bookinglist.get(position).get("travel_status"));
			
			// In history mode ("1") every row shows the driver; otherwise a row with now_after "1"
			// and travel_status "0" shows the upcoming label and cancel button in place of the
			// driver.
			if (TaxiUtil.tripHistory.equals("1")) 
			{
				holder.picktimelay.setVisibility(View.VISIBLE);
				holder.txt_up_coming.setVisibility(View.GONE);
				holder.button_cancel.setVisibility(View.GONE);
				// Upper-cases only the first letter, so "abc" becomes "Abc".
				holder.picktimeTxt.setText(Character.toUpperCase(TaxiUtil.bookinglist.get(position).get("drivername").charAt(0)) + TaxiUtil.bookinglist.get(position).get("drivername").substring(1));
			}
			else
			{
				if (TaxiUtil.bookinglist.get(position).get("now_after").equals("1") && TaxiUtil.bookinglist.get(position).get("travel_status").equals("0")) 
				{
					holder.picktimelay.setVisibility(View.GONE);
					holder.txt_up_coming.setVisibility(View.VISIBLE);
					holder.button_cancel.setVisibility(View.VISIBLE);
				} 
				else 
				{
					holder.picktimelay.setVisibility(View.VISIBLE);
					holder.txt_up_coming.setVisibility(View.GONE);
					holder.button_cancel.setVisibility(View.GONE);
					holder.picktimeTxt.setText(Character.toUpperCase(TaxiUtil.bookinglist.get(position).get("drivername").charAt(0)) + TaxiUtil.bookinglist.get(position).get("drivername").substring(1));
				}
			}

			// Set again on every bind so a recycled button acts on this call's position, not the
			// row it was first built for.
			holder.button_cancel.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Stored before the dialog opens because getCVV, reached later from the reason
					// tap, reads it from this field.
					canceltrip = TaxiUtil.bookinglist.get(position).get("passengers_log_id");
					Log.d("canceltrip:::::::::::: ",""+canceltrip);
					View view = View.inflate(context, R.layout.reason_dialog, null);
					r_mDialog = new Dialog(context, R.style.dialogwinddow);
					FontHelper.applyFont(context, r_mDialog.findViewById(R.id.id_dialog), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
					r_mDialog.setContentView(view);
					r_mDialog.setCancelable(true);
					r_mDialog.show();
					reason_list_view = (ListView) r_mDialog.findViewById(R.id.dialog_reason_list);
					try 
					{
						// Cleared first so reasons do not pile up across taps; if the session
						// string is not valid JSON the list stays empty, and a bad entry mid-array
						// keeps only the entries before it.
						TaxiUtil.reasonlist.clear();
						JSONArray ary = new JSONArray(SessionSave.getSession("schedule_cancellation_reason", context));
						for (int i = 0; i < ary.length(); i++) 
						{
							HashMap<String, String> reasonHM = new HashMap<String, String>();
							reasonHM.put("reason_id", ary.getJSONObject(i).getString("cancellation_id"));
							reasonHM.put("reason_name", ary.getJSONObject(i).getString("cancellation_reason"));
							TaxiUtil.reasonlist.add(reasonHM);
						}
						 
					} catch (Exception e) {
						e.printStackTrace();
					}
					ReasonAdapter adapter = new ReasonAdapter(context);
					reason_list_view.setAdapter(adapter);
					
					reason_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
						{
							// sReason must be set before getCVV, which puts it into the request.
							sReason = TaxiUtil.reasonlist.get(position).get("reason_id");
							getCVV(canceltrip);
						}
					});
				}
			});
			

			holder.picklocTxt.setText(TaxiUtil.bookinglist.get(position).get("pickup_location"));
			holder.droplocTxt.setText(TaxiUtil.bookinglist.get(position).get("drop_location"));

			// Reset on each bind so a recycled row never keeps another background.
			holder.item_lay.setBackgroundColor(context.getResources().getColor(R.color.white));
			
			// Type "2" rows offer book-again in place of the rating, and show the split-fare label
			// only when split_transaction_status is "2".
			if (TaxiUtil.bookinglist.get(position).get("bookings_type").equalsIgnoreCase("2")) 
			{
				holder.lay_bookagain.setVisibility(View.VISIBLE);
				holder.rating.setVisibility(View.GONE);
				
				if (TaxiUtil.bookinglist.get(position).get("split_transaction_status").equalsIgnoreCase("2")) {
					holder.split_fare.setVisibility(View.VISIBLE);
				} else {
					holder.split_fare.setVisibility(View.GONE);
				}
			}
			else
			{
				// Other types show the layout's own state, also in a view recycled from a type "2" row.
				holder.lay_bookagain.setVisibility(View.GONE);
				holder.rating.setVisibility(View.VISIBLE);
				holder.split_fare.setVisibility(View.GONE);
			}
			
			// A non-empty case_file_no shows the case row; a null one throws into the catch below.
			if (!TaxiUtil.bookinglist.get(position).get("case_file_no").equalsIgnoreCase("")) {
				holder.caseLayout.setVisibility(View.VISIBLE);
				holder.caseText.setVisibility(View.VISIBLE);
				holder.caseText.setText(""+TaxiUtil.bookinglist.get(position).get("case_file_no"));
			}else {
				holder.caseLayout.setVisibility(View.GONE);
				holder.caseText.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Attached outside the try, so book-again still works on a row whose binding failed part
		// way.
		holder.lay_bookagain.setOnClickListener(new View.OnClickListener() 
		{
			private String drop_location;
			private String pickup_location;
			private String drop_longitude;
			private String drop_latitude;
			private String pickup_longitude;
			private String pickup_latitude;
			private String driver_notes;

			@Override
			public void onClick(View v) 
			{
				try {
					pickup_latitude = TaxiUtil.bookinglist.get(position).get("pickup_latitude");
					pickup_longitude = TaxiUtil.bookinglist.get(position).get("pickup_longitude");
					drop_latitude = TaxiUtil.bookinglist.get(position).get("drop_latitude");
					drop_longitude = TaxiUtil.bookinglist.get(position).get("drop_longitude");
					// Line breaks in addresses become spaces; a null location throws here, before
					// any TaxiUtil value is written.
					pickup_location = TaxiUtil.bookinglist.get(position).get("pickup_location").replace("\n", " ");
					drop_location = TaxiUtil.bookinglist.get(position).get("drop_location").replace("\n", " ");
					driver_notes = TaxiUtil.bookinglist.get(position).get("notes");
					
					// A coordinate is written only when its field is present and not empty, so a
					// missing or empty field leaves the previous TaxiUtil value in place. A value
					// that cannot be parsed throws, and BookTaxiAct is then never opened.
					if (pickup_latitude != null && !pickup_latitude.equals("")) {
						TaxiUtil.p_lat = Double.parseDouble(pickup_latitude);
					}
					if (pickup_longitude != null && !pickup_longitude.equals("")) {
						TaxiUtil.p_lng = Double.parseDouble(pickup_longitude);
					}
					if (drop_latitude != null && !drop_latitude.equals("")) {
						TaxiUtil.d_lat = Double.parseDouble(drop_latitude);
					}
					if (drop_longitude != null && !drop_longitude.equals("")) {
						TaxiUtil.d_lng = Double.parseDouble(drop_longitude);
					}
					TaxiUtil.p_place = pickup_location;
					TaxiUtil.d_place = drop_location;
					
					// Saved before BookTaxiAct starts so the flag is already in the session when
					// it opens.
					SessionSave.saveSession("fromother", "bookagain", context);
					
					Intent i = new Intent(context, BookTaxiAct.class);
					context.startActivity(i);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Log.i("List:: ", position+" = "+ TaxiUtil.bookinglist.get(position).get("now_after")+"::"+ TaxiUtil.bookinglist.get(position).get("travel_status"));
		
		// Routes a tap by mode and trip state; any null field throws, and the catch leaves the tap
		// doing nothing.
		holder.item_lay.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				try
				{
					Log.i("List:: ", position+" = "+ TaxiUtil.bookinglist.get(position).get("now_after")+"::"+ TaxiUtil.bookinglist.get(position).get("travel_status"));
					System.out.println("Driver Channel Empty:: "+TaxiUtil.bookinglist.get(position).get("passengers_log_id"));
					// In history mode, type "0" bookings open OngoingTrip with the id passed
					// through the session; other types open TripDetailsAct with the id as the
					// "Tripid" extra.
					if (TaxiUtil.tripHistory.equals("1")) 
					{
						Log.i("work:::::::: ", "ssssssssss");
						if(TaxiUtil.bookinglist.get(position).get("bookings_type").equalsIgnoreCase("0"))
						{
							System.out.println("Driver Channel Empty:: First If ... ");
							SessionSave.saveSession("trip_id", TaxiUtil.bookinglist.get(position).get("passengers_log_id"), context);
							Intent intent = new Intent(context, OngoingTrip.class);
							context.startActivity(intent);
						}
						else
						{
							System.out.println("Driver Channel Empty:: First ELse ... ");
							Intent intent = new Intent(context, TripDetailsAct.class);
							intent.putExtra("Tripid", TaxiUtil.bookinglist.get(position).get("passengers_log_id"));
							context.startActivity(intent);
						}
					}
					else
					{
						// Outside history mode, status "3" opens OngoingTrip; otherwise a
						// non-empty driver_channel takes the next branch and an empty one falls to
						// the same type "0" routing as history mode.
						if (TaxiUtil.bookinglist.get(position).get("travel_status").equals("3")) 
						{
							SessionSave.saveSession("trip_id", TaxiUtil.bookinglist.get(position).get("passengers_log_id"), context);
							Intent intent = new Intent(context, OngoingTrip.class);
							context.startActivity(intent);
						} 
						else if(TaxiUtil.bookinglist.get(position).get("driver_channel").length() != 0)
						{
							System.out.println("Driver Channel Empty:: If 2 ... "+ TaxiUtil.bookinglist.get(position).get("travel_status"));
							// An upcoming scheduled booking (now_after "1", status "0") only logs,
							// so tapping it opens nothing.
							if (TaxiUtil.bookinglist.get(position).get("now_after").equals("1") && TaxiUtil.bookinglist.get(position).get("travel_status").equals("0")) 
							{
								System.out.println("Driver Channel Empty:: Else If... ");
							}
							else
							{
								// Device type "3" also stores the trip and driver channel names in
								// the session before OngoingTrip opens; other devices store only
								// trip_id.
								if (TaxiUtil.bookinglist.get(position).get("device_type").equals("3")) 
								{
									System.out.println("Driver Channel Empty:: If 2 ... ");
									System.out.println("****************** Channel Name :: "+ TaxiUtil.bookinglist.get(position).get("trip_channel"));
									SessionSave.saveSession("trip_id", TaxiUtil.bookinglist.get(position).get("passengers_log_id"), context);
									SessionSave.saveSession("channel_name", TaxiUtil.bookinglist.get(position).get("trip_channel"), context);
									SessionSave.saveSession("driver_channel", TaxiUtil.bookinglist.get(position).get("driver_channel"), context);
									Intent intent = new Intent(context, OngoingTrip.class);
									context.startActivity(intent);
								} 
								else 
								{
									System.out.println("Driver Channel Empty:: If 2 ... Else");
									SessionSave.saveSession("trip_id", TaxiUtil.bookinglist.get(position).get("passengers_log_id"), context);
									Intent intent = new Intent(context, OngoingTrip.class);
									context.startActivity(intent);
								}
							}
						} 
						else 
						{
							System.out.println("Driver Channel Empty:: Fianl ELse ... ");
							if(TaxiUtil.bookinglist.get(position).get("bookings_type").equalsIgnoreCase("0"))
							{
								System.out.println("Driver Channel Empty:: Fianl If... ");
								SessionSave.saveSession("trip_id", TaxiUtil.bookinglist.get(position).get("passengers_log_id"), context);
								Intent intent = new Intent(context, OngoingTrip.class);
								context.startActivity(intent);
							}
							else
							{
								System.out.println("Driver Channel Empty:: Fianl ELse 2 ... ");
								Intent intent = new Intent(context, TripDetailsAct.class);
								intent.putExtra("Tripid", TaxiUtil.bookinglist.get(position).get("passengers_log_id"));
								context.startActivity(intent);
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		});
		return convertView;
	}
	
	/**
	 * Converts a 24-hour clock to 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, 13–23 drop by 12
	 * with PM. Example: 15, 7 gives hours 3, "PM", minutes "07", so "3:07 PM". Hours are not
	 * zero-padded.
	 */
	private void updateTime(int hours, int mins)
	{
		try
		{
			String timeSet = "";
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

			String minutes = "";
			if (mins < 10)
				minutes = "0" + mins;
			else
				minutes = String.valueOf(mins);

			// Append in a StringBuilder
			String aTime = new StringBuilder().append(hours).append(':')
					.append(minutes).append(" ").append(timeSet).toString();
			PickupTime = aTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Caches a row's child views; stored as the row's tag and reused when the row is recycled.
	 */
	class ViewHolder 
	{
		private TextView drivernameTxt,picktimeTxt,picklocTxt;
		private ImageView picktimeImg,picklocImg,droplocImg;
		private TextView droplocTxt;
		private TextView caseText;
		private TextView txt_up_coming,text_book_again, split_fare;
		private Button button_cancel;
		private LinearLayout item_lay,picktimelay,caseLayout,lay_bookagain;
		private ImageView caseNumberImage;
		private RatingBar rating;
	}

	/**
	 * Closes the reason dialog, then posts a cancel with travel_status "4", the picked reason id
	 * as remarks, pay_mod_id "2", an empty cvv and accept_trip "0". If r_mDialog is null, dismiss
	 * throws and the outer catch stops the request from being sent.
	 */
	public void getCVV(String tripId) {
		try {
			
			r_mDialog.dismiss();

			try {
				JSONObject params = new JSONObject();
				params.put("passenger_log_id", tripId);
				params.put("travel_status", "4");
				params.put("remarks", sReason);
				params.put("pay_mod_id", "2");
				params.put("creditcard_cvv", "");
				params.put("accept_trip", "0");
				
				 // The constructor starts the request; the reply arrives later in
				 // Cancel_afterTrip.getResult.
				 new Cancel_afterTrip("type=cancel_trip", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a request on construction; on status 1 it saves passenger_tripid as both trip_id and
	 * Pass_Tripid and opens ContinousRequest, on 2, 3, 5 or 6 it only shows the message, and any
	 * other status or a failed call does nothing.
	 */
	public class SearchTaxi implements APIResult {
		String msg = "";

		public SearchTaxi(String url, JSONObject data) {

			new APIService_Volley_JSON(context, SearchTaxi.this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			Log.d("tag", "Search result:" + result);
			if (isSuccess) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						SessionSave.saveSession("trip_id", json.getJSONObject("detail").getString("passenger_tripid"), context);
						SessionSave.saveSession("Pass_Tripid", json.getJSONObject("detail").getString("passenger_tripid"), context);
						Toast.makeText(context, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
						Intent i = new Intent(context, ContinousRequest.class);
						context.startActivity(i);
					} else if (json.getInt("status") == 2 || json.getInt("status") == 5 || json.getInt("status") == 6 || json.getInt("status") == 3) {
						Toast.makeText(context, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Sends the cancel request and picks the next screen from the reply; a failed call or
	 * unparseable body does nothing.
	 */
	private class Cancel_afterTrip implements APIResult {

		public Cancel_afterTrip(String url, JSONObject data) {
			new APIService_Volley_JSON(context, Cancel_afterTrip.this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (isSuccess) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						// Any value but "1" takes getView's non-history branch, so the reopened
						// list shows cancel buttons for upcoming bookings again.
						TaxiUtil.tripHistory = "2";
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
						Intent i_gettaxi = new Intent(context, TripHistoryAct.class);
						// NEW_TASK with CLEAR_TASK clears the existing task, so the opened screen
						// becomes its only activity.
						i_gettaxi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(i_gettaxi);
					} else if (json.getInt("status") == 2) {
						// Statuses 2 and -1 both clear trip_id and TaxiStatus and return to
						// booking; 3 and 0 only show the message.
						SessionSave.saveSession("trip_id", "", context);
						SessionSave.saveSession("TaxiStatus", "", context);
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
						Intent i_gettaxi = new Intent(context, BookTaxiAct.class);
						i_gettaxi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(i_gettaxi);
					} else if (json.getInt("status") == -1) {
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
						SessionSave.saveSession("TaxiStatus", "", context);
						SessionSave.saveSession("trip_id", "", context);
						Intent i_gettaxi = new Intent(context, BookTaxiAct.class);
						i_gettaxi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(i_gettaxi);
					} else if (json.getInt("status") == 3) {
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
					} else if (json.getInt("status") == 0) {
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
