/*
 * Resolves a coordinate to a one-line address off the UI thread and shows it in BookTaxiAct's
 * pickup field. doInBackground asks the device Geocoder, in English, for the first match. If that
 * throws, requestingLocationConvert sends one request to the Google geocode web service, and
 * setLocation handles the reply: it writes the field itself and, on a non-OK status, tries the
 * Geocoder again. Both paths choose between the stored "lock_address" and the new text by the
 * "lock_unlock" session value, sharing state through the Address field and static fields of
 * BookTaxiAct and TaxiUtil.
 */
package com.calnedex.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.m4b.maps.model.LatLng;
import com.calnedex.BookTaxiAct;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Address_s extends AsyncTask<String, String, String> {
	public Context mContext;
	LatLng mPosition;
	Geocoder geocoder;
	/**
	 * Holds the found address; empty means nothing was found and leads to
	 * BookTaxiAct.setfetch_address. Inside methods, "Address" in a declaration names the
	 * android.location.Address type, while "Address =" assigns this field.
	 */
	String Address = "";
	Locale lPersian = new Locale("fa");
	private double latitude, longitude;
	/**
	 * Set by the first requestingLocationConvert call, so each instance sends at most one web
	 * request and the calls back into it from setLocation's catch blocks end there.
	 */
	private boolean asked;

	/**
	 * Uses the pickup coordinates held statically in BookTaxiAct. If the Geocoder cannot be
	 * created, geocoder stays null and doInBackground throws inside its outer try, which leads to
	 * the web fallback.
	 */
	public Address_s() {
		try {
			latitude = BookTaxiAct.P_latitude;
			longitude = BookTaxiAct.P_longitude;
			geocoder = new Geocoder(BookTaxiAct.mTag, Locale.ENGLISH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null position throws here. The context is stored, but the Geocoder and all later calls use
	 * BookTaxiAct.mTag.
	 */
	public Address_s(Context context, LatLng position) {
		mContext = context;
		mPosition = position;

		latitude = mPosition.latitude;
		longitude = mPosition.longitude;

		geocoder = new Geocoder(BookTaxiAct.mTag, Locale.ENGLISH);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The "notes" session value is cleared unless a location search is in progress ("yes", any
		// case).
		if (!BookTaxiAct.searchingLocation.equalsIgnoreCase("yes")) {
			SessionSave
					.saveSession("notes", "", BookTaxiAct.mTag);
		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {

			try {

				// Without connectivity neither the geocoder nor the web service is asked; Address
				// stays empty, so onPostExecute calls setfetch_address as well.
				if (NetworkStatus.getConnectivityStatus(BookTaxiAct.mTag)) {

					List<Address> addresses = geocoder.getFromLocation(
							latitude, longitude, 1);

					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0);
						StringBuilder sb = new StringBuilder();
						// Indices run from 0 up to getMaxAddressLineIndex inclusive, which is -1
						// when there are no lines. For lines "A" and "B" and country "C" the
						// result is "A, B, C\t".
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							sb.append(address.getAddressLine(i).trim()).append(
									", ");
						}
						sb.append(address.getCountryName() + "\t");
						Address = sb.toString();
						
						// A null country code or locality leaves the earlier session values in
						// place.
						if(addresses.get(0).getCountryCode()!=null){
						SessionSave.saveSession("CountryCode", addresses.get(0).getCountryCode(), BookTaxiAct.mTag);
						}
						if(addresses.get(0).getLocality()!=null){
						SessionSave.saveSession("CityCode",  addresses.get(0).getLocality(), BookTaxiAct.mTag);
						}
						
						System.out.println("Geocoder Address"+Address);
						System.out.println("Geocoder country"+ addresses.get(0).getCountryCode());
						System.out.println("Geocoder city"+ addresses.get(0).getLocality());
					}
				} else {
					BookTaxiAct.setfetch_address();
				}
			} catch (IOException e) {
				BookTaxiAct.setfetch_address();
				// Failover to the Google
				// Service
				requestingLocationConvert(latitude, longitude);

				Log.e("", "Unable connect to Geocoder", e);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			BookTaxiAct.setfetch_address();

			requestingLocationConvert(latitude, longitude);
		}

		// The web reply arrives later through setLocation, so after the fallback this returns an
		// empty Address unless that reply was already applied.
		return Address;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (Address.length() > 0) {
			System.out.println("lock_unlock " + SessionSave.getSession("lock_unlock", BookTaxiAct.mTag));
			// "lock" shows lock_address; "unlock" shows TaxiUtil.Address only when
			// searchingLocation and landmark are both "yes"; any other case leaves the field as it
			// is. The geocoded text is not written here.
			if (SessionSave.getSession("lock_unlock",
					BookTaxiAct.mTag).equalsIgnoreCase("lock")) {
				TaxiUtil.pAddress = ""
						+ SessionSave.getSession("lock_address",
								BookTaxiAct.mTag);
				BookTaxiAct.PicklocEdt.setText(""
						+ SessionSave.getSession("lock_address",
								BookTaxiAct.mTag));
				BookTaxiAct.P_Address = SessionSave.getSession(
						"lock_address", BookTaxiAct.mTag);
			} else if (SessionSave.getSession("lock_unlock",
					BookTaxiAct.mTag).equalsIgnoreCase("unlock")) {
				if (BookTaxiAct.searchingLocation
						.equalsIgnoreCase("yes")) {
					if (BookTaxiAct.landmark.equals("yes")) {
						System.out.println("Address Class.. "+ BookTaxiAct.searchingLocation+ "  : "+ TaxiUtil.Address+ " == "+ BookTaxiAct.landmark);
						TaxiUtil.pAddress = "" + TaxiUtil.Address;
						BookTaxiAct.PicklocEdt.setText(""
								+ TaxiUtil.Address);
						BookTaxiAct.P_Address = TaxiUtil.Address;
					}
				}
			}

		} else {
			BookTaxiAct.setfetch_address();
		}
	}

	/**
	 * Asks for an English result for the raw coordinates, once per lookup: the retries in
	 * setLocation end here. The reply goes to setLocation, and errors are ignored. Each call
	 * creates a new RequestQueue.
	 */
	private void requestingLocationConvert(double lati, double longi) {
		if (asked)
			return;
		asked = true;
		try {

			// Coordinates are joined with Double.toString, so 12.5 and 77.25 give
			// "latlng=12.5,77.25".
			String googleMapUrl = TaxiUtil.GoogleBase_Path + "/maps/api/geocode/json?"
					+ "latlng=" + lati + "," + longi + "&sensor=false&language=en";

			// Volley delivers the listener on the main thread, which lets setLocation update the
			// EditText.
			RequestQueue queue = Volley.newRequestQueue(BookTaxiAct.mTag);
			// GET with no body; the raw listener gets the JSONObject as Object and passes its JSON
			// text on.
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					Request.Method.GET, googleMapUrl, (JSONObject) null,
					new Response.Listener() {

						@Override
						public void onResponse(Object response) {
							setLocation(response.toString());
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			queue.add(jsObjRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the first entry of "results" when status is "OK"; an OK reply with an empty array
	 * throws JSONException, handled by the outer catch. On a fresh instance, with asked still
	 * false, its catch blocks would send one web request.
	 */
	public void setLocation(String inputJson) {
		JSONObject jObj;
		try {
			jObj = new JSONObject("" + inputJson);

			if (jObj.getString("status").equalsIgnoreCase("OK")) {
				JSONArray jArray = jObj.getJSONArray("results");
				JSONObject resultsObj = jArray.getJSONObject(0);

						// The formatted address is shown first, then replaced by lock_address when
						// the session is locked.
						BookTaxiAct.PicklocEdt.setText(""
								+ resultsObj
										.getString("formatted_address"));
						Address = resultsObj.getString("formatted_address");

						if (Address.length() > 0) {
							if (SessionSave.getSession("lock_unlock",
									BookTaxiAct.mTag).equalsIgnoreCase(
									"lock")) {
								TaxiUtil.pAddress = ""
										+ SessionSave.getSession(
												"lock_address",
												BookTaxiAct.mTag);
								BookTaxiAct.PicklocEdt.setText(""
										+ SessionSave.getSession(
												"lock_address",
												BookTaxiAct.mTag));
								BookTaxiAct.P_Address=SessionSave
										.getSession(
												"lock_address",
												BookTaxiAct.mTag);
							} else if (SessionSave.getSession(
									"lock_unlock", BookTaxiAct.mTag)
									.equalsIgnoreCase("unlock")) {
								TaxiUtil.pAddress = "" + Address;
								BookTaxiAct.PicklocEdt
										.setText("" + Address);
								BookTaxiAct.P_Address=Address;
							}
							SessionSave.saveSession(
									"unlock_address",
									Address, BookTaxiAct.mTag);
						} else {
							BookTaxiAct.setfetch_address();
						}
			} else {
				// Fall back to the device geocoder
				try {

					// Same lookup and string building as doInBackground, but the result goes
					// straight to the field and the session here.
					if (NetworkStatus.getConnectivityStatus(BookTaxiAct.mTag)) {

						List<Address> addresses = geocoder.getFromLocation(
								latitude, longitude, 1);

						if (addresses != null && addresses.size() > 0) {
							Address address = addresses.get(0);
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
								sb.append(address.getAddressLine(i).trim()).append(
										", ");
							}
							sb.append(address.getCountryName() + "\t");
							Address = sb.toString();
							
							if(addresses.get(0).getCountryCode()!=null){
							SessionSave.saveSession("CountryCode", addresses.get(0).getCountryCode(),BookTaxiAct.mTag);
							}
							if(addresses.get(0).getLocality()!=null){
							SessionSave.saveSession("CityCode",  addresses.get(0).getLocality(),BookTaxiAct.mTag);
							}

							if (Address.length() > 0) {
								if (SessionSave.getSession("lock_unlock",BookTaxiAct.mTag).equalsIgnoreCase("lock")) {
									TaxiUtil.pAddress = ""+ SessionSave.getSession("lock_address",BookTaxiAct.mTag);
									BookTaxiAct.PicklocEdt.setText("" + SessionSave.getSession("lock_address",BookTaxiAct.mTag));
									BookTaxiAct.P_Address=SessionSave
											.getSession("lock_address",BookTaxiAct.mTag);
								} else if (SessionSave.getSession("lock_unlock",BookTaxiAct.mTag).equalsIgnoreCase("unlock")) {
									TaxiUtil.pAddress = "" + Address;
									BookTaxiAct.PicklocEdt.setText("" + Address);
									BookTaxiAct.P_Address=Address;
								}
								SessionSave.saveSession("unlock_address",Address, BookTaxiAct.mTag);
							} else {
								BookTaxiAct.setfetch_address();
							}
						}
					} else {
						BookTaxiAct.setfetch_address();
					}
				} catch (IOException e) {
					BookTaxiAct.setfetch_address();
					// The Google service has answered this lookup already, so this asks no more
					requestingLocationConvert(latitude, longitude);

					Log.e("", "Unable connect to Geocoder", e);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// A reply that cannot be parsed asks no more: the service was asked for this lookup.
			requestingLocationConvert(latitude, longitude);

		}
	}

}
