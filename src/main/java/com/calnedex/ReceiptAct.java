/*
 * The receipt screen first ends the trip state. It blanks trip_id, calls removetokenfromonechannel
 * with the device token and driver channel from the session, and empties the three static rating
 * collections in TaxiUtil. It then fills the summary from the session and from the detail extra
 * and lists rating_list through RatingAdapter. Both buttons lead back to booking: make_another
 * goes at once, and submit goes after sendRatings succeeds. sendRatings only sends what
 * TaxiUtil.resultratingmap holds after it was emptied here.
 */
package com.calnedex;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.adapter.RatingAdapter;
import com.calnedex.data.GeoChannel;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receipt of a finished trip, opened by its push with the extras alert_message and detail, with
 * the ratings of the trip; then the booking screen.
 */
public class ReceiptAct extends CalneDexMainActivity {

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.receiptlay;
	}

	@Override
	public void Initialize() {
		// The trip is over, so the next launch opens the booking screen, not the trip.
		SessionSave.saveSession("trip_id", "", this);
		new GeoChannel(SessionSave.getSession("appkey1_publisherkey", this), SessionSave.getSession("appkey1_subscriberkey", this), SessionSave.getSession("channel_auth_key", this), SessionSave.getSession("driver_channel", this))
				.removetokenfromonechannel(SessionSave.getSession("device_token", this), SessionSave.getSession("driver_channel", this));
		// These lists are static and outlive the screen; without clearing them, an earlier
		// receipt's ratings would be shown and sent again.
		TaxiUtil.ratinglist.clear();
		TaxiUtil.resultratinglist.clear();
		TaxiUtil.resultratingmap.clear();
		((TextView) findViewById(R.id.messageTxt)).setText("" + getIntent().getStringExtra("alert_message"));
		((TextView) findViewById(R.id.t_title)).setText(getResources().getString(R.string.ripeID) + " " + SessionSave.getSession("new_tripId", this));
		((TextView) findViewById(R.id.value_travel_time)).setText(getResources().getString(R.string.trip_total_travel) + " " + SessionSave.getSession("minimumSpeedFare", this) + " " + getResources().getString(R.string.km_hr));
		String currency = SessionSave.getSession("Currency", this);
		String additionalCharge = SessionSave.getSession("additionalCharge", this);
		try {
			// An empty or "0.00" charge keeps the extra-fare row hidden. "12.5" with currency
			// "USD" shows "USD 12.50".
			if (!additionalCharge.equals("") && !additionalCharge.equals("0.00")) {
				((TextView) findViewById(R.id.additionalFare)).setText(currency + " " + String.format(Locale.UK, "%.2f", Double.parseDouble(additionalCharge)));
				findViewById(R.id.lay_AdditionalFare).setVisibility(View.VISIBLE);
			}
			// All of these steps share one try. A charge that fails to parse, or a detail extra
			// that is not valid JSON, skips every step after it, including the rating rows, yet
			// the adapter below is still set.
			JSONObject detail = new JSONObject(getIntent().getStringExtra("detail"));
			((TextView) findViewById(R.id.total_distance)).setText(detail.getString("total_distance") + " KMS");
			((TextView) findViewById(R.id.travel_time)).setText(detail.getString("total_minitues") + " MINS");
			((TextView) findViewById(R.id.total_fare)).setText(currency + " " + String.format(Locale.UK, "%.2f", Float.valueOf(detail.getString("total_fare"))));
			// Each entry supplies a rating_id and a rating_name. The rows RatingAdapter draws
			// follow TaxiUtil.ratinglist in this order.
			JSONArray ratings = detail.getJSONArray("rating_list");
			for (int i = 0; i < ratings.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("rating_id", ratings.getJSONObject(i).getString("rating_id"));
				map.put("rating_name", ratings.getJSONObject(i).getString("rating_name"));
				TaxiUtil.ratinglist.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((ListView) findViewById(R.id.ratingList)).setAdapter(new RatingAdapter(this));
		findViewById(R.id.btn_rate_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRatings();
			}
		});
		findViewById(R.id.make_another).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookAnother();
			}
		});
	}

	/**
	 * Sends each rating given (rating_id to value) and their mean as the trip's rating. With none
	 * given there is nothing to send.
	 */
	private void sendRatings() {
		// With nothing rated, submit acts like make_another and sends no request.
		if (TaxiUtil.resultratingmap.size() == 0) {
			bookAnother();
			return;
		}
		try {
			// The mean is taken over the values as floats. For example, "4" and "5" give a sum of
			// 9 and a size of 2, so ratings is "4.5". A value that is not a number throws, the
			// catch skips the request, and the screen stays.
			float sum = 0;
			for (String value : TaxiUtil.resultratingmap.values())
				sum += Float.parseFloat(value);
			JSONObject j = new JSONObject();
			// pass_id carries new_tripId, the same id shown in the title.
			j.put("pass_id", SessionSave.getSession("new_tripId", this));
			j.put("ratings", "" + sum / TaxiUtil.resultratingmap.size());
			// The map is turned into a JSON object of rating_id to value pairs.
			j.put("rating_details", new JSONObject(TaxiUtil.resultratingmap));
			new RatingTrip("type=update_ratings_comments", j);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bookAnother() {
		// finish() keeps back from returning to a receipt whose trip_id is already cleared.
		startActivity(new Intent(this, BookTaxiAct.class));
		finish();
	}

	private class RatingTrip implements APIResult {
		public RatingTrip(String url, JSONObject data) {
			new APIService_Volley_JSON(ReceiptAct.this, this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				// On any failure the alert is shown and the screen stays, so submit can be pressed
				// again.
				String message = result;
				if (isSuccess) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						bookAnother();
						return;
					}
					message = json.getString("message");
				}
				alert_view(ReceiptAct.this, "" + getResources().getString(R.string.message), message, "" + getResources().getString(R.string.ok), "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
