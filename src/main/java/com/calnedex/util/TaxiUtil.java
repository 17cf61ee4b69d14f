package com.calnedex.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calnedex.SplashAct;
import com.calnedex.data.DriverData;
import com.calnedex.data.FavouriteData;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Settings and the values the screens share, with the connectivity check and the logout call.
 */
public class TaxiUtil {

	// The two settings that name a host: the stand-in server in stubs/standin, on this machine.
	public static final String APIBase_Path = "http://localhost:" + Integer.getInteger("standin.port", 8765) + "/api/?";
	public static final String GoogleBase_Path = "http://localhost:" + Integer.getInteger("standin.port", 8765);

	// Pickup (Address) and drop-off (Addresss) text chosen in a search screen, with the
	// coordinates it resolved.
	public static String Address = "";
	public static String Addresss = "";
	public static String pAddress = "";
	public static double Latitude, Longitude;
	public static double p_lat, p_lng, d_lat, d_lng;
	public static String p_place = "";
	public static String d_place = "";
	public static double search_lat, search_lang;
	public static String check_search_page = "";
	/** Highlighted favourite row; -2000 is none. */
	public static int checkedpostion = -2000;
	public static String ClientToken = "";
	public static String current_act = "";
	public static boolean FromFav;
	public static boolean SearchLocationAct_drop = false;
	public static String smsActivationCode = "";
	public static String smsFriendsplitfareID = "";
	/** "1" shows the booking list as history. */
	public static String tripHistory = "";
	public static String tripId = "";
	public static String upcomingTrip = "";

	public static ArrayList<String> accountType = new ArrayList<String>();
	public static ArrayList<HashMap<String, String>> bookinglist = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> HSbookinglist = new ArrayList<HashMap<String, String>>();
	/** The screens alive now; the logout finishes them. */
	public static ArrayList<Activity> mActivitylist = new ArrayList<Activity>();
	public static ArrayList<CreditCard> mCreditcardlist = new ArrayList<CreditCard>();
	public static ArrayList<DriverData> mDriverdata = new ArrayList<DriverData>();
	public static ArrayList<FavouriteData> mFavouritelist = new ArrayList<FavouriteData>();
	public static ArrayList<TripHistory> mTripHistorylist = new ArrayList<TripHistory>();
	public static ArrayList<HashMap<String, String>> noidlist = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> ratinglist = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> reasonlist = new ArrayList<HashMap<String, String>>();
	public static ArrayList<Hashtable<String, String>> resultratinglist = new ArrayList<Hashtable<String, String>>();
	public static HashMap<String, String> resultratingmap = new HashMap<String, String>();

	public TaxiUtil(Context context) {
	}

	public static boolean isOnline(Context context) {
		return NetworkStatus.isOnline(context);
	}

	public static void cancelNotification(Context context, int notifyId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
	}

	/** A saved card; default_card is "1" for the default card and "0" for the others. */
	public static class CreditCard {
		private String id, card, type, default_card;

		public CreditCard(String id, String card, String type, String default_card) {
			this.id = id;
			this.card = card;
			this.type = type;
			this.default_card = default_card;
		}

		public String getId() {
			return id;
		}

		public String getCard() {
			return card;
		}

		public String getType() {
			return type;
		}

		public String getDefault_card() {
			return default_card;
		}
	}

	/** A row of the trip summary list. */
	public static class TripHistory {
		private String tripid;

		public TripHistory(String tripid) {
			this.tripid = tripid;
		}

		public String getTripid() {
			return tripid;
		}
	}

	/**
	 * Ends the passenger's session on the server ("type=passenger_logout" with {"id": Id}); the
	 * request is sent from the constructor. On the answer the session is cleared, the open screens
	 * are finished and SplashAct loads the core config again, then opens the login screen.
	 */
	public static class Logout implements APIResult {
		private Context mContext;

		public Logout(String url, Context context, JSONObject data) {
			mContext = context;
			new APIService_Volley_JSON(context, this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (!isSuccess) {
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				return;
			}
			SessionSave.clearSession(mContext);
			for (Activity activity : new ArrayList<Activity>(mActivitylist))
				activity.finish();
			Intent intent = new Intent(mContext, SplashAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(intent);
		}
	}
}
