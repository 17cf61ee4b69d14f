/*
 * Screen for choosing a favourite's location from an address typed into the autocomplete field.
 * Each text change builds a Places autocomplete URL and runs Paserdata in the background, which
 * fills the parallel names and names_id lists shown in the ListView. Picking a row stores its
 * place id and calls getLocationFromAddress, whose Getcoreconfig task fetches that place's details
 * and writes the coordinates to the shared TaxiUtil fields and to checkLatitude. OK or the
 * keyboard action accepts the text only when it matches a current suggestion and checkLatitude is
 * non-zero, then sets EditFavouriteAct.pickup_address to "one" and finishes. Cancel, the clear
 * icon and a rejected entry reset the shared TaxiUtil address and coordinates.
 */
package com.calnedex;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.util.FontHelper;
import com.calnedex.util.TaxiUtil;
import com.calnedex.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FavouriteSearchLocationAct extends CalneDexMainActivity {

	ListView list;
	private static final String TAG_RESULT = "predictions";
	private String Add;
	private TextView Left_menu, Left_text, header_text,cancelButton,okButton;
	/**
	 * place_id is set on a list pick and read by getLocationFromAddress; Address_select holds the
	 * picked text so the text watcher skips the lookup its own setText would start.
	 */
	String description = "", place_id = "",result = "",Address_select;
	/**
	 * Parallel lists: index i of names is the description of prediction i and index i of names_id
	 * is its place_id, so a row position picks both.
	 */
	ArrayList<String> names, names_id;
	private LinearLayout headerColour;
	public static AutoCompleteTextView editTextAddress;
	private boolean Address_Selected = false;
	JSONArray contacts = null;
	/**
	 * The latest autocomplete task, kept so the next keystroke can cancel it.
	 */
	Paserdata parse;
	int position;
	static JSONObject json = null;
	static InputStream is = null;
	/**
	 * Written by the text watcher and read by Paserdata only when its background work starts, so a
	 * task uses whatever URL is current at that moment.
	 */
	String url = "";
	private double checkLatitude = 0;
	private double checkLongitude = 0;


	@Override
	public int setLayout() {
		setLocale();
		return R.layout.search_addlay_fav;
	}

	@Override
	public void Initialize() {

		TaxiUtil.mActivitylist.add(this);
		header_text = (TextView) findViewById(R.id.header_titleTxt);
				FontHelper.applyFont(this, findViewById(R.id.search_main),
						"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
				FontHelper.applyFont(this, findViewById(R.id.nodataTxt),
						"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
				FontHelper.applyFont(this, findViewById(R.id.searchFavourites),
						"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

		
		okButton = (TextView) findViewById(R.id.okbtnSearchLocation);
		cancelButton = (TextView) findViewById(R.id.cancelbtnSearchLocation);

		// getExtras() needs the starting intent to carry extras; a missing "favouriteTitle" gives
		// null, which the "" + prefix shows as the text "null".
		Add = this.getIntent().getExtras().getString("favouriteTitle");
		header_text.setText("" + Add);

				
		Left_menu = (TextView) findViewById(R.id.leftIcon);
		Left_menu.setVisibility(View.GONE);
		Left_text = (TextView) findViewById(R.id.rightIconTxt);
		Left_text.setText(getResources().getString(R.string.cancel));
		Left_text.setVisibility(View.GONE);
		/* name of the location */

		editTextAddress = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		// AutoCompleteTextView raises a threshold of 0 to 1.
		editTextAddress.setThreshold(0);
		FontHelper.applyFont(this, findViewById(R.id.header_titleTxt),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

		
		FontHelper.applyFont(this, findViewById(R.id.rightIconTxt),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		list = (ListView) findViewById(R.id.listView1);
		headerColour = (LinearLayout) findViewById(R.id.headerColourCode1);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					place_id = names_id.get(position);
					Address_Selected = true;
					// Its own text starts no new lookup, so the listed suggestions stay for OK.
					Address_select = names.get(position);
					editTextAddress.setText(names.get(position));
					editTextAddress.setSelection(0);
					// getLocationFromAddress reads the field, not its argument, so the setText
					// above must come first.
					getLocationFromAddress(editTextAddress.getText().toString());
					list.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Hides the keyboard and closes; any failure still ends in finish().
		Left_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextAddress.getWindowToken(),
							0);
					finish();
				} catch (Exception e) {
					finish();
				}
			}
		});
		
		// finish() only schedules the close, so the steps after it still run and clear the shared
		// address and coordinates.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				try {
					list.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextAddress.getWindowToken(),
							0);
					finish();
					TaxiUtil.Address = "";
					TaxiUtil.Latitude = 0;
					TaxiUtil.Longitude = 0;
					TaxiUtil.Address = "";
					editTextAddress.setText("");
				} catch (Exception e) {
					finish();
				}
			}
		});
		
		// Example: text "Main St, X" found in names with checkLatitude 12.97 closes the screen;
		// text not in names is cleared with an alert; empty text gets "Please Enter Address" and
		// clears nothing.
		okButton.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				
				list.setVisibility(View.GONE);
				
				System.out.println("edit_text:::: "
						+ editTextAddress.getText().toString());
				if (!(editTextAddress.getText().toString()).equals("")) {
					
					
					System.out.println("checkLatitude:::: if = " + checkLatitude);

					if (names.contains(editTextAddress.getText().toString())) {
						// checkLatitude becomes non-zero only after Getcoreconfig has parsed the
						// location of the last pick. Until then OK does nothing, with no message,
						// even when the text matches a suggestion.
						if (checkLatitude != 0) {
							System.out.println("checkLatitude:::: if = 2 = "
									+ checkLatitude);
							EditFavouriteAct.pickup_address = "one";
							finish();

						} else {

							System.out.println("checkLatitude:::: else 1 = "
									+ checkLatitude);

						}
					} else {
						// The setText("") below runs the text watcher, which shows the list again
						// and starts a lookup for empty input.
						Address_Selected = false;
						TaxiUtil.Latitude = 0;
						TaxiUtil.Longitude = 0;
						TaxiUtil.Address = "";
						editTextAddress.setText("");
						EditFavouriteAct.pickup_address = "";

						alert_view(FavouriteSearchLocationAct.this, ""
								+ getResources().getString(R.string.message),
								"Invaild Address", ""
										+ getResources().getString(R.string.ok),
								"");
					}
				} else {

					alert_view(FavouriteSearchLocationAct.this, ""
							+ getResources().getString(R.string.message),
							"Please Enter Address", ""
									+ getResources().getString(R.string.ok), "");

				}
			
			}
		});
		
		// Picks from the field's own dropdown: after an earlier list pick the current text is
		// resolved again, otherwise the shared location is cleared and an alert shown.
		editTextAddress
				.setOnItemClickListener(new AdapterView.OnItemClickListener()

				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						System.out.println("Successs");
						System.out
								.println(" description Successs" + description);

						if (Address_Selected) {
							if (editTextAddress.getText().toString().trim()
									.length() > 0) {
								getLocationFromAddress(editTextAddress.getText()
										.toString());
								// Set after the lookup starts, so later text equal to it starts no
								// new autocomplete.
								Address_select = editTextAddress.getText().toString();
							}
						} else {
							TaxiUtil.Latitude = 0;
							TaxiUtil.Longitude = 0;
							TaxiUtil.Address = "";
							editTextAddress.setText("");
							alert_view(FavouriteSearchLocationAct.this, ""
									+ getResources()
											.getString(R.string.message),
									"Invaild Address", ""
											+ getResources().getString(
													R.string.ok), "");

						}
					}
				});

		editTextAddress.addTextChangedListener(new TextWatcher() {
			String[] search_text;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				search_text = editTextAddress.getText().toString().split(",");
				// Only spaces become %20; other characters go into the query as typed. Example:
				// "Main St" gives input=Main%20St, biased to TaxiUtil.p_lat,p_lng within 2000
				// metres.
				url = TaxiUtil.GoogleBase_Path + "/maps/api/place/autocomplete/json?input="
						+ s.toString().replace(" ", "%20")
						+ "&location="
						+ TaxiUtil.p_lat
						+ ","
						+ TaxiUtil.p_lng
						+ "&radius=2000.000000&sensor=true&key=YOUR_PLACES_API_KEY&";

				System.out.println("Text::::::::::::::::::::: "
						+ s.toString().replace(" ", "%20"));

				// String.split always yields at least one element, so a new lookup starts on every
				// change, including when the text becomes empty, but not for the picked suggestion.
				if (search_text.length > 0 && !s.toString().equals(Address_select)) {
					list.setVisibility(View.VISIBLE);
					names = new ArrayList<String>();
					names_id = new ArrayList<String>();
					// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an
					// older lookup cannot replace the list adapter.
					if (parse != null) {
						parse.cancel(true);
						parse = null;
					}
					// An AsyncTask runs only once, so each change needs a new instance.
					parse = new Paserdata();
					parse.execute();
				}

				Log.e("array address:", "" + url);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Runs the same checks as OK for any key event or the Done action; returning false keeps
		// the default editor handling.
		editTextAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (event != null|| (actionId == EditorInfo.IME_ACTION_DONE))

				{
					list.setVisibility(View.GONE);

					System.out.println("edit_text:::: "
							+ editTextAddress.getText().toString());
					if (!(editTextAddress.getText().toString()).equals("")) {
						
						System.out.println("checkLatitude:::: if = " + checkLatitude);

						if (names.contains(editTextAddress.getText().toString())) {
							if (checkLatitude != 0) {
								System.out.println("checkLatitude:::: if = 2 = "
										+ checkLatitude);
								EditFavouriteAct.pickup_address = "one";
								finish();

							} else {

								System.out.println("checkLatitude:::: else 1 = "
										+ checkLatitude);

							}
						} else {
							Address_Selected = false;
							TaxiUtil.Latitude = 0;
							TaxiUtil.Longitude = 0;
							TaxiUtil.Address = "";
							editTextAddress.setText("");
							EditFavouriteAct.pickup_address = "";

							alert_view(FavouriteSearchLocationAct.this, ""
									+ getResources().getString(R.string.message),
									"Invaild Address", ""
											+ getResources().getString(R.string.ok),
									"");
						}
					} else {

						alert_view(FavouriteSearchLocationAct.this, ""
								+ getResources().getString(R.string.message),
								"Please Enter Address", ""
										+ getResources().getString(R.string.ok), "");

					}
				}

				return false;
			}
		});

		// Shows the keyboard when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		editTextAddress.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a tap on the right compound drawable clears the address
				final int DRAWABLE_RIGHT = 2;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// getCompoundDrawables returns left, top, right, bottom, so index 2 is the
					// right one. Example: getRight 1000 and a 60 px drawable clear the field for a
					// release at raw x 950; returning true consumes that touch.
					if (event.getRawX() >= (editTextAddress.getRight() - editTextAddress
							.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						TaxiUtil.Address = "";
						TaxiUtil.Latitude = 0;
						TaxiUtil.Longitude = 0;
						TaxiUtil.Address = "";
						editTextAddress.setText("");
						list.setVisibility(View.GONE);
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Fetches predictions for the current url in the background, refills names and names_id, then
	 * binds names to the ListView on the UI thread.
	 */
	public class Paserdata extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... unused) {

			try {
				// On any fetch or parse failure json is null, so the lists stay as the text
				// watcher made them and an empty list is shown.
				json = GetAddress(url.toString());

				if (json != null) {

					System.out.println("search Address Success" + json);

					names.clear();
					names_id.clear();
					
					
					// A missing "predictions" key or an element without description or place_id
					// throws; earlier entries stay, still paired by index.
					contacts = json.getJSONArray(TAG_RESULT);

					// looping through all predictions
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject c = contacts.getJSONObject(i);

						// Storing each json item in variable
						description = c.getString("description");
						String place = c.getString("place_id");

						names.add(description);
						names_id.add(place);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			try {
				// The adapter wraps the names list itself as the row source.
				ArrayAdapter<String> adp = new ArrayAdapter<String>(
						FavouriteSearchLocationAct.this, R.layout.searchadditem,
						names);
				list.setAdapter(adp);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns the parsed response, or null for a bad URL, I/O error or non-JSON body. If opening
	 * failed, urlConnection is null and the disconnect in finally throws, which is caught and
	 * printed.
	 */
	public static JSONObject GetAddress(String Url) {

		HttpURLConnection urlConnection = null;

		try {
			URL url = new URL(Url);

			urlConnection = (HttpURLConnection) url.openConnection();

			String jsonResult = (Utility.inputStreamToString(urlConnection
					.getInputStream())).toString();

			return new JSONObject(jsonResult);

		} catch (Exception e) {
			return null;
		} finally {
			try {
				urlConnection.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the field text and place_id; with blank text nothing is fetched and checkLatitude stays
	 * 0.
	 */
	public void getLocationFromAddress(String strAddress) {
		// The coordinates of an earlier address no longer count until the details lookup answers.
		checkLatitude = 0;

		try {
			if (editTextAddress.getText().toString().trim().length() > 0) {

				TaxiUtil.Address = editTextAddress.getText().toString();
				String encode_url = TaxiUtil.GoogleBase_Path + "/maps/api/place/details/json?placeid="
						+ place_id
						+ "&key=YOUR_PLACES_API_KEY";

				System.out.println("search Address Success encode_url "
						+ encode_url);
				System.out.println("encode_url" + encode_url);
				// Runs asynchronously, so the coordinates arrive later and OK stays inactive until
				// then.
				new Getcoreconfig(encode_url).execute();

			}
		}

		catch (Exception ex) {
			ex.printStackTrace();

			TaxiUtil.Latitude = 0;
			TaxiUtil.Longitude = 0;
			TaxiUtil.Address = "";

		}
		
		
	}

	/**
	 * Fetches place details and walks result.geometry.location; lat and lng are written from the
	 * background thread to TaxiUtil and checkLatitude. Any failure is printed and leaves
	 * checkLatitude at the 0 set before the task started.
	 */
	public class Getcoreconfig extends AsyncTask<String, Void, Void> {
		private final String Urlcoreconfig;
		private String jsonResult;

		public Getcoreconfig(String url) {

			this.Urlcoreconfig = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(String... arg0) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httppost = new HttpGet(Urlcoreconfig);
				HttpResponse response = httpclient.execute(httppost);
				jsonResult = inputStreamToString(
						response.getEntity().getContent()).toString();

				JSONObject json = new JSONObject(jsonResult);

				System.out.println("jordan drop lat " + json);
				json = json.getJSONObject("result");

				json = json.getJSONObject("geometry");
				json = json.getJSONObject("location");
				String lat = json.getString("lat");
				String lng = json.getString("lng");
				System.out.println("jordan drop lat " + lat);
				System.out.println("jordan drop lng " + lng);
				// If lat parses but lng does not, Latitude and checkLatitude are already set while
				// Longitude keeps its old value.
				TaxiUtil.Latitude = Double.valueOf(lat);
				checkLatitude = Double.valueOf(lat);
				TaxiUtil.Longitude = Double.valueOf(lng);
				System.out.println("checkLatitude::::::::::::: " + checkLatitude);
				
			} catch (Exception e) {

				e.printStackTrace();

			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Runs whether or not the lookup succeeded, so the shared address takes the field text
			// either way.
			TaxiUtil.Address = editTextAddress.getText().toString();

			
		}

	}
	
	/**
	 * Joins all lines with no separators; an IOException stops reading and returns what was read
	 * so far.
	 */
	public StringBuilder inputStreamToString(InputStream is) {
		StringBuilder answer = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String rLine = "";
		try {

			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return answer;
	}
}
