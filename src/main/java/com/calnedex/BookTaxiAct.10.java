package com.calnedex;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMapClickListener, View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

	/**
	 * With both methods returning null, the map falls back to its default info window.
	 */
	private class myInfoWindow implements GoogleMap.InfoWindowAdapter {
		private Handler handler;

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	}

	/**
	 * Fetches the route distance for googleMapUrl off the UI thread. On the UI thread it then
	 * shows could_not_find or starts the outstanding-amount check.
	 */
	public class Paserdata1 extends AsyncTask<Void, Integer, Void> {
		String outPut = "";

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// json is static, so every run replaces the value shared by all instances.
				json = GetAddress(googleMapUrl); // Distance Matrix

				System.out.println("GetAddress json = " + json);
				if (json != null) {
					System.out.println("Entering json not null ");
					// Only the first element of the first row is checked. A ZERO_RESULTS status
					// means no route was found, and the distance is then left at its previous
					// value.
					if (!json.getJSONArray("rows").getJSONObject(0)
							.getJSONArray("elements").getJSONObject(0)
							.getString("status")
							.equalsIgnoreCase("ZERO_RESULTS")) {
						System.out
								.println("Entering json not null 2 nd cond., ");

						// If the element has no "distance" object, this throws and is caught
						// below, so outPut stays "" rather than "0".
						split_approximate_distance = json.getJSONArray("rows")
								.getJSONObject(0).getJSONArray("elements")
								.getJSONObject(0).getJSONObject("distance")
								.getDouble("value");
						// The distance value is in metres and is stored in kilometres, so 12500
						// becomes 12.5.
						split_approximate_distance = (split_approximate_distance / 1000);
						System.out
								.println("split_approximate_distance ---> Paserdata1.. "
										+ split_approximate_distance);
						System.out.println("Entering json not null ");
						outPut = "1";
					} else {
						System.out.println("Entering json null else ");
						outPut = "0";
						System.out.println("GetAddress else = "
								+ split_approximate_distance);
					}
				}

				System.out.println("GetAddress json = " + json);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void a) {
			super.onPostExecute(a);

			// Only "0" stops the flow here. An empty outPut, left by a null response or a caught
			// exception, goes on to the outstanding-amount check as if a route had been found.
			if (outPut.equals("0")) {
				alert_view_temp(
						BookTaxiAct.this,
						""
								+ getResources().getString(
										R.string.message),
						""
								+ getResources().getString(
										R.string.could_not_find),
						""
								+ getResources().getString(R.string.ok), "");
				// "yes" keeps the drop address, "no" clears it, and any other value leaves it as
				// it is.
				if (landmark.equals("yes")) {

				} else if (landmark.equals("no")) {
					D_Address = "";
				}
			} else {
				try {
					System.out
							.println("mapcenterOverlay.............. TRY... "
									+ "");
					JSONObject j = new JSONObject();
					j.put("passenger_id",
							SessionSave.getSession("Id", BookTaxiAct.this));
					j.put("device_id",
							SessionSave
									.getSession("device_id", BookTaxiAct.this));
					if (checkbookingType.equals(1)) {
						checkDriverorNormal = "no";
					} else if (checkbookingType.equals(0)) {
						checkDriverorNormal = "driver";
					}
					// Nothing is done with the object; the booking continues from its getResult.
					new OutstandingAmount("type=check_outstanding_amount", j);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Checks the passenger's outstanding amount and then continues with the booking
	public class OutstandingAmount implements APIResult {
		String msg = "";

		/**
		 * Creating the object sends the request at once, and this instance receives the reply in
		 * getResult.
		 */
		public OutstandingAmount(String wsnum, JSONObject json) {
			new APIService_Volley_JSON(BookTaxiAct.this,
					OutstandingAmount.this, json, false).execute(wsnum);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				// A failed request shows nothing to the user.
				if (isSuccess) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						// This runs before the account fields are read, so it has already happened
						// even if a later getString throws and nothing is saved.
						parsethepubnubresult(pubnubResponse);
						String account_payment_type = json
								.getString("account_payment_type");
						String corp_id = json.getString("corp_id");

						SessionSave.saveSession("acc_type",
								account_payment_type, BookTaxiAct.this);
						SessionSave.saveSession("corp_id", corp_id,
								BookTaxiAct.this);
						Log.i("acc_type::: ", "" + account_payment_type);

						delayed_booking_time = json
								.getString("delayed_booking_time");
						SessionSave.saveSession("delayed_booking_time",
								delayed_booking_time, BookTaxiAct.this);

						try {
							// click_pick is cleared before booking, so a later status-1 response
							// books nothing until click_pick is set to "1" again. A null
							// click_pick throws here and is caught below, which also skips
							// booking.
							if (click_pick.equals("1")) {
								click_pick = "";
								System.out.println("Lock click_pick.............."
										+ click_pick);
								// The "unlock" path uses the payment type from this response and
								// the size of TaxiUtil.mDriverdata. The "lock" path reads acc_type
								// back from the session and uses availablecarcount instead.
								if (SessionSave.getSession("lock_unlock",
										BookTaxiAct.this).equalsIgnoreCase(
										"unlock")) {
									// Matching pickup and drop text, ignoring case, is rejected
									// before any booking call.
									if (PicklocEdt
											.getText()
											.toString()
											.equalsIgnoreCase(
													DroplocEdt.getText()
															.toString())) {
										alert_view(
												BookTaxiAct.this,
														""
																+ getResources()
																		.getString(
																				R.string.message),
														""
																+ getResources()
																		.getString(
																				R.string.same_lat_lang),
														""
																+ getResources()
																		.getString(
																				R.string.ok),
														"");
									} else if (PicklocEdt
											.getText()
											.toString()
											.equalsIgnoreCase(
													getResources()
															.getString(
																	R.string.fetching_address))) {
										alert_view(
												BookTaxiAct.this,
														""
																+ getResources()
																		.getString(
																				R.string.message),
														""
																+ getResources()
																		.getString(
																				R.string.specific_pickup_details),
														""
																+ getResources()
																		.getString(
																				R.string.ok),
														"");
									} else if (PicklocEdt
											.getText()
											.toString()
											.equalsIgnoreCase(
													getResources()
															.getString(
																	R.string.fetching_address))) {
										alert_view(
												BookTaxiAct.this,
														""
																+ getResources()
																		.getString(
																				R.string.message),
														""
																+ getResources()
																		.getString(
																				R.string.specific_pickup_details),
														""
																+ getResources()
																		.getString(
																				R.string.ok),
														"");
									} else {
										// Payment types 1 and 4 need at least one driver in
										// mDriverdata before booking. Every other type books
										// without that check.
										if (account_payment_type.equals("1")
												|| account_payment_type
														.equals("4")) {
											if (TaxiUtil.mDriverdata.size() != 0) {
												if (checkDriverorNormal
														.equalsIgnoreCase("driver"))
													bookbyDriver();
												else
													bookbyNormal(true);
											} else {
												alert_view_temp(
														BookTaxiAct.this,
																""
																		+ getResources()
																				.getString(
																						R.string.message),
																""
																		+ getResources()
																				.getString(
																						R.string.no_taxi),
																""
																		+ getResources()
																				.getString(
																						R.string.ok),
																"");
											}
										} else {
											System.out
													.println("Check Req_type::::  else");
											if (checkDriverorNormal
													.equalsIgnoreCase("driver")) {
												System.out
														.println("Check Req_type::::  driver true");
												bookbyDriver();
											} else {
												System.out
														.println("Check Req_type::::  driver else");
												bookbyNormal(true);
											}

										}
									}
								} else {
									if (SessionSave.getSession("lock_unlock",
											BookTaxiAct.this)
											.equalsIgnoreCase("lock")) {
										System.out
												.println("Lock Workinggggggggggggggggggggggggg.. "
														+ SessionSave
																.getSession(
																		"acc_type",
																		BookTaxiAct.this));
										if (SessionSave.getSession("acc_type",
												BookTaxiAct.this).equals("1")
												|| SessionSave.getSession(
														"acc_type",
														BookTaxiAct.this)
														.equals("4")) {
											System.out
													.println("Lock Workinggggggggggggggggggggggggg.. 1 Or 4 "
															+ availablecarcount);
											// Zero skips straight to the no-taxi alert. A negative
											// count passes this test but fails the next one and
											// shows the same alert.
											if (availablecarcount != 0) {
												System.out
														.println("Lock availablecarcount.. "
																+ availablecarcount);
												if (availablecarcount > 0) {
													System.out
															.println("Lock Workinggggggggggggggggggggggggg driver..");

													if (PicklocEdt
															.getText()
															.toString()
															.equalsIgnoreCase(
																	DroplocEdt
																			.getText()
																			.toString())) {
														alert_view(
																BookTaxiAct.this,
																		""
																				+ getResources()
																						.getString(
																								R.string.message),
																		""
																				+ getResources()
																						.getString(
																								R.string.same_lat_lang),
																		""
																				+ getResources()
																						.getString(
																								R.string.ok),
																		"");
													} else if (checkDriverorNormal
															.equals("driver")) {
														System.out
																.println("Lock Workinggggggggggggggggggggggggg driver click..");
														bookbyDriver();
													} else {
														System.out
																.println("Lock Workinggggggggggggggggggggggggg driver eslseeee..");
														bookbyNormal(true);
														// After a normal booking, the mode is reset so the
														// next booking defaults to the non-driver path.
														checkDriverorNormal = "no";
													}
												} else {
													System.out
															.println("Lock driver_detail_arrayNew else.. "
																	+ availablecarcount);
													alert_view_temp(
															BookTaxiAct.this,
																	""
																			+ getResources()
																					.getString(
																							R.string.message),
																	""
																			+ getResources()
																					.getString(
																							R.string.no_taxi),
																	""
																			+ getResources()
																					.getString(
																							R.string.ok),
																	"");
												}
											} else {
												alert_view_temp(
														BookTaxiAct.this,
																""
																		+ getResources()
																				.getString(
																						R.string.message),
																""
																		+ getResources()
																				.getString(
																						R.string.no_taxi),
																""
																		+ getResources()
																				.getString(
																						R.string.ok),
																"");
											}
										} else if (SessionSave.getSession(
												"acc_type", BookTaxiAct.this)
												.equals("2")
												|| SessionSave.getSession(
														"acc_type",
														BookTaxiAct.this)
														.equals("3")) {
											if (SessionSave.getSession(
													"acc_type", BookTaxiAct.this)
													.equals("1")
													|| SessionSave
															.getSession(
																	"acc_type",
																	BookTaxiAct.this)
															.equals("4")) {
												if (TaxiUtil.mDriverdata.size() != 0) {
													if (checkDriverorNormal
															.equalsIgnoreCase("driver"))
														bookbyDriver();
													else
														bookbyNormal(true);
												} else {
													alert_view_temp(
															BookTaxiAct.this,
																	""
																			+ getResources()
																					.getString(
																							R.string.message),
																	""
																			+ getResources()
																					.getString(
																							R.string.no_taxi),
																	""
																			+ getResources()
																					.getString(
																							R.string.ok),
																	"");
												}
											} else if (checkDriverorNormal
													.equalsIgnoreCase("driver")) {
												bookbyDriver();
											} else {
												System.out
														.println("Hereeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
												bookbyNormal(true);
											}
										} else {
											// Any acc_type other than 1 to 4 is only logged, with
											// no booking and no alert.
											System.out
													.println("Lock... 12 Else:: "
															+ SessionSave
																	.getSession(
																			"acc_type",
																			BookTaxiAct.this));
										}
									} else {
										System.out
												.println("Lock click_pick Else..............");
									}
								}
							} else {
								// else part for click_pick
								System.out
										.println("Lock click_pick Else.............."
												+ click_pick);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (json.getInt("status") == -1) {
						// -1 means the rider's payment failed
						JSONArray prop = json.getJSONArray("details");
						String failure_amount = prop.getJSONObject(0).getString(
								"failure_amount");
						String failure_date = prop.getJSONObject(0).getString(
								"failure_date");
						String trip_id = prop.getJSONObject(0).getString(
								"trip_id");

						alert_view_payment(BookTaxiAct.this, failure_date,
								failure_amount, trip_id);
					} else if (json.getInt("status") == -2) {
						// to show custom dialog we called alert method
						String message = json.getString("message");
						// Both -2 and -3 show the server's own message.
						alert_view(
								BookTaxiAct.this,
								"" + getResources().getString(R.string.message),
								"" + message,
								"" + getResources().getString(R.string.ok), "");
					} else if (json.getInt("status") == -3) {
						// to show custom dialog we called alert method
						String message = json.getString("message");
						alert_view(
								BookTaxiAct.this,
								"" + getResources().getString(R.string.message),
								"" + message,
								"" + getResources().getString(R.string.ok), "");
					} else if (json.getInt("status") == 0) {
						try {
							ShowToast(
									BookTaxiAct.this,
									json.getString("message").toString());
							// A status of 0 always shows the server message first. A non-empty
							// driver list then either logs out, when no Logout flag is stored, or
							// warns that a taxi is already booked.
							if (TaxiUtil.mDriverdata.size() != 0) {
								if (SessionSave.getSession("Logout",
										BookTaxiAct.this).equals("")) {
									logout();
									fbLogout();
								} else {
									alert_view(
											BookTaxiAct.this,
													""
															+ getResources()
																	.getString(
																			R.string.message),
													""
															+ getResources()
																	.getString(
																			R.string.bookedtaxi),
													""
															+ getResources()
																	.getString(
																			R.string.ok),
													"");
								}
							} else {
								// With no drivers listed, the waiting-details request is sent
								// instead.
								new before_Logout("type=passenger_waiting_details");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String googleMapUrl;

	public static JSONObject json;
	public static String D_Address = "";
	/**
	 * In kilometres after Paserdata1 finds a route; it starts at 0.
	 */
	public static double split_approximate_distance = 0;
	String pubnubResponse;
	/**
	 * Read only on the "lock" path to decide whether any car can be booked.
	 */
	static int availablecarcount;
	public static TextView DroplocEdt, PicklocEdt;
	String delayed_booking_time;
	public static String landmark = "";
	String click_pick;
	String checkbookingType;
	/**
	 * "driver" routes the booking to bookbyDriver, and any other value routes it to bookbyNormal.
	 */
	public static String checkDriverorNormal = "";
}
