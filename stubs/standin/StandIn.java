// Stand-in for the taxi backend (the server that keeps passengers, favourites, cards, bookings and trips
// and dispatches drivers) and, through Google, for Google's web services: one JDK HTTP server on
// localhost, started in-process, its state in memory and seeded from stubs/standin/seed.json. Its drivers
// act as driver apps would: they publish their positions on the PubNub geo channel, accept bookings, and
// move a trip through its travel statuses (advanceTrip) on the trip channel and by push.
package standin;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pubnub.api.Pubnub;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * All backend state lives in these static fields and is lost when the JVM ends; reset() rebuilds
 * it from the seed file.
 */
public class StandIn {
	static final int PORT = Integer.getInteger("standin.port", 8765);
	static final String BASE = "http://localhost:" + PORT;
	private static final Random random = new Random();

	private static HttpServer server;
	private static Context app;
	private static Pubnub geo;
	private static JSONObject seed, config;
	private static final Map<String, JSONObject> passengers = new LinkedHashMap<>(), drivers = new LinkedHashMap<>(),
			trips = new LinkedHashMap<>();
	private static final List<JSONObject> places = new ArrayList<>();
	private static final Map<String, byte[]> images = new HashMap<>();
	/** New ids; it goes on across resets, so no two tests share a trip channel. */
	private static int seq = 1000;
	/** The text of the last SMS the backend sent (OTP, booking key, book-later notice). */
	public static String lastSms;
	/** While set (until reset), the drivers leave new bookings unanswered and the app hears that it still waits. */
	public static boolean driversWait;
	/** Card charges (an outstanding amount) go through only while a test sets this; until reset the stand-in takes no payment. */
	public static boolean cardsPay;

	/** Starts the server once per JVM (later calls only take the new application context for pushes). */
	public static synchronized void start(Context context) {
		app = context;
		if (server != null)
			return;
		reset();
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot listen on port " + PORT, e);
		}
		server.createContext("/", StandIn::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		}));
		geo = new Pubnub(config.optString("appkey1_publisherkey"), config.optString("appkey1_subscriberkey"));
		server.start();
		// Driver apps send their position every few seconds.
		Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "standin-drivers");
			t.setDaemon(true);
			return t;
		}).scheduleAtFixedRate(StandIn::publishDrivers, 0, 5, TimeUnit.SECONDS);
	}

	/** Reloads the seed state: passengers, drivers, places; no trips. */
	public static synchronized void reset() {
		try {
			// The path is relative to the working directory, so the seed is found only when the
			// process runs from the directory that holds stubs/.
			seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/standin/seed.json").toPath()), StandardCharsets.UTF_8));
			config = seed.getJSONObject("config");
			passengers.clear();
			drivers.clear();
			trips.clear();
			places.clear();
			images.clear();
			driversWait = false;
			cardsPay = false;
			JSONArray a = seed.getJSONArray("passengers");
			for (int i = 0; i < a.length(); i++) {
				JSONObject p = passenger(a.getJSONObject(i).getString("id"));
				for (Iterator<String> k = a.getJSONObject(i).keys(); k.hasNext();) {
					String key = k.next();
					p.put(key, a.getJSONObject(i).get(key));
				}
				p.put("password", md5(p.getString("password"))).put("verified", true);
			}
			a = seed.getJSONArray("drivers");
			for (int i = 0; i < a.length(); i++) {
				JSONObject d = a.getJSONObject(i);
				drivers.put(d.getString("id"), d.put("channel", "driver_" + d.getString("id")).put("busy", false));
			}
			a = seed.getJSONArray("places");
			for (int i = 0; i < a.length(); i++)
				places.add(a.getJSONObject(i).put("place_id", "place" + (i + 1)));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read stubs/standin/seed.json", e);
		}
		if (geo != null)
			publishDrivers();
	}

	/** Sets what the passenger owes, as after a failed card payment of their last trip. */
	public static synchronized void setOutstanding(String passengerId, double amount) {
		JSONObject p = passengers.get(passengerId);
		String trip = "0";
		for (JSONObject t : trips.values())
			if (t.optString("passenger_id").equals(passengerId))
				trip = t.optString("id");
		try {
			p.put("outstanding", amount).put("outstanding_date", now("yyyy-MM-dd hh:mm")).put("outstanding_trip", trip);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The trip's driver reports a travel status as a driver app does: 9 on the way (for a booking for
	 * later: the dispatch, push 20), 3 arrived, 2 started, 5 ended, 1 paid (receipt push; 15 to the
	 * friends that share the fare), 4 cancelled by the driver. The stored trip changes, the trip channel
	 * gets the driver's position and status, and the passenger gets the push.
	 */
	public static void advanceTrip(String tripId, int travelStatus) {
		List<Runnable> out = new ArrayList<>();
		try {
			synchronized (StandIn.class) {
				JSONObject t = trips.get(tripId);
				if (t == null)
					throw new IllegalArgumentException("no trip " + tripId);
				JSONObject d = drivers.get(t.optString("driver_id"));
				if (d == null) {
					if ((d = nearestFree(t, "")) == null)
						throw new IllegalStateException("no free driver for trip " + tripId);
					assign(t, d);
				}
				JSONObject p = passengers.get(t.getString("passenger_id"));
				boolean dispatched = t.getInt("travel_status") == 0;
				double[] end = end(t);
				JSONObject msg = new JSONObject().put("trip_id", tripId).put("travel_status", "" + travelStatus);
				switch (travelStatus) {
				case 9:
					if (dispatched && t.getString("now_after").equals("1"))
						msg.put("travel_status", "20").put("trip_channel", t.getString("channel"))
								.put("driver_channel", d.getString("channel")).put("notification_message", d.getString("name") + " is on the way for your booking");
					else
						msg = null;
					break;
				case 3:
					move(d, t.getDouble("lat"), t.getDouble("lng"));
					msg.put("now_after", t.getString("now_after")).put("notification_message", d.getString("name") + " has arrived");
					break;
				case 2:
					move(d, (t.getDouble("lat") + end[0]) / 2, (t.getDouble("lng") + end[1]) / 2);
					t.put("start_time", now("yyyy-MM-dd HH:mm:ss")).put("start_millis", System.currentTimeMillis());
					msg.put("notification_message", "Your trip has started");
					break;
				case 5:
					move(d, end[0], end[1]);
					msg.put("notification_message", "Your trip has ended");
					break;
				case 1:
					move(d, end[0], end[1]);
					t.put("end_time", now("yyyy-MM-dd HH:mm:ss"));
					JSONObject detail = receipt(t, d);
					msg.put("notification_message", "Your trip is paid. Thank you for riding with us").put("minimumspeed", "0")
							.put("additionalCharge", "0").put("detail", detail.toString());
					for (JSONObject f : friends(t, "A")) {
						JSONObject fp = passengers.get(f.getString("id")), fm = new JSONObject(msg.toString()).put("travel_status", "15");
						out.add(() -> push(fp, fm));
					}
					free(d);
					break;
				case 4:
					msg.put("notification_message", d.getString("name") + " has cancelled your trip");
					free(d);
					break;
				default:
					throw new IllegalArgumentException("travel status " + travelStatus);
				}
				t.put("travel_status", travelStatus);
				tripPosition(t, d);
				if (msg != null) {
					JSONObject m = msg;
					out.add(() -> push(p, m));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		for (Runnable r : out)
			r.run();
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			JSONObject r = form(ex.getRequestURI().getRawQuery());
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			JSONObject b = text.startsWith("{") ? new JSONObject(text) : form(text);
			for (Iterator<String> k = b.keys(); k.hasNext();) {
				String key = k.next();
				if (!r.has(key))
					r.put(key, b.get(key));
			}
			Object res;
			synchronized (StandIn.class) {
				if (path.startsWith("/images/"))
					res = images.get(path.substring(8));
				else if (path.startsWith("/maps/api/"))
					res = Google.call(path.substring(10), r, places, seed.getInt("speed_kmh"));
				else
					res = api(r.optString("type"), r);
			}
			if (res == null) {
				code = 404;
				body = new byte[0];
			} else if (res instanceof byte[]) {
				type = "image/png";
				body = (byte[]) res;
			} else {
				if (res instanceof String)
					type = "text/html; charset=utf-8";
				body = res.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static JSONObject form(String s) throws JSONException {
		JSONObject r = new JSONObject();
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					r.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
			}
		return r;
	}

	// ---------------------------------------------------------------- backend

	private static JSONObject res(int status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	/** Answers one backend call (type=...) from the state and the request. */
	private static Object api(String type, JSONObject r) throws Exception {
		JSONObject p = passengers.get(r.optString("passenger_id", r.optString("id", r.optString("userid"))));
		switch (type) {
		case "getcoreconfig": {
			JSONObject c = new JSONObject(config.toString()).put("api_base", BASE + "/").put("logo_base", BASE + "/images/");
			return res(1, "Core config").put("detail", new JSONArray().put(c));
		}
		case "dynamic_page":
			return seed.getJSONObject("pages").optString(r.optString("pagename"), "<p>No such page.</p>");

		// ------------------------------------------------ sign-up, login, profile
		case "passenger_account_details": {
			String email = r.optString("email").trim(), phone = dec(r.optString("phone")).trim();
			if (!email.contains("@") || digits(phone).length() < 7 || r.optString("password").length() < 4)
				return res(0, "Enter a valid email, phone number and password");
			JSONObject old = byEmail(email, false);
			JSONObject other = byPhone(phone);
			if (old != null && old.optBoolean("verified") || other != null && other != old)
				return res(0, "This email or phone number is already registered");
			p = old != null ? old : passenger("" + (++seq));
			p.put("email", email).put("phone", phone).put("password", md5(r.getString("password")))
					.put("device_token", r.optString("device_token"));
			sms(p, "Kindly note your otp: " + otp(p));
			return res(1, "A one time password has been sent to " + phone).put("detail", new JSONObject().put("email", email));
		}
		case "resend_otp":
			p = byEmail(r.optString("email"), false);
			if (p == null)
				return res(0, "No sign-up for this email");
			sms(p, "Your One Time Password is: " + otp(p));
			return res(1, "A new one time password has been sent to " + p.getString("phone"));
		case "passenger_otp":
			p = byEmail(r.optString("email"), false);
			if (p == null || !p.optString("otp").equals(dec(r.optString("otp")).trim()))
				return res(0, "The one time password is wrong");
			p.put("verified", true).remove("otp");
			return res(1, "Your phone number is verified");
		case "passenger_personal_details": {
			p = byEmail(r.optString("email"), false);
			String first = dec(r.optString("firstname")).trim();
			if (p == null || !p.optBoolean("verified"))
				return res(0, "Verify your phone number first");
			if (first.isEmpty())
				return res(0, "Enter your first name");
			p.put("name", first).put("lastname", dec(r.optString("lastname")).trim()).put("salutation", r.optString("salutation", "None"));
			image(p, r.optString("profile_image"));
			return res(1, "Your details are saved").put("client_token", "client-token-" + p.getString("id"))
					.put("detail", new JSONObject().put("passenger_id", p.getString("id")).put("skip_credit", config.getString("skip_credit")))
					.put("account_details", new JSONArray().put(new JSONObject().put("account_type", "P")).put(new JSONObject().put("account_type", "B")));
		}
		case "passenger_card_details":
			if (p == null || p.optString("name").isEmpty())
				return res(0, "Complete your details first");
			if (!"1".equals(r.optString("skip"))) {
				String no = digits(r.optString("creditcard_no"));
				int month = r.optInt("expdatemonth");
				if (no.length() < 12 || month < 1 || month > 12 || r.optString("creditcard_cvv").length() < 3)
					return res(0, "The card details are not valid");
				// No card is checked with a payment provider. Only the number's digit count, the
				// month and the CVV length are tested, and only the last four digits are kept.
				addCard(p, no, r.optString("card_type", "P"));
			} else if (!"1".equals(config.getString("skip_credit")))
				return res(0, "Add a card to finish signing up");
			return res(1, "Welcome, " + p.getString("name")).put("detail", account(p));
		case "passenger_login":
			p = byEmail(r.optString("email"), true);
			if (p == null || !p.getString("password").equals(md5(r.optString("password"))))
				return res(0, "The email or password is wrong");
			p.put("device_token", r.optString("device_token"));
			return res(1, "Welcome back, " + p.getString("name")).put("detail", account(p));
		case "passenger_logout":
			if (p != null)
				p.put("device_token", "");
			return res(1, "You are logged out");
		case "passenger_profile": {
			if (p == null)
				return res(0, "Unknown passenger");
			JSONObject me = new JSONObject();
			for (String k : new String[] { "name", "lastname", "email", "phone", "password", "salutation", "city_id", "address",
					"postal_code", "profile_image", "subscription_status", "login_from" })
				me.put(k, p.getString(k));
			me.put("corp_name", "").put("company_address", "").put("company_email", "");
			JSONArray detail = new JSONArray().put(me);
			if (p.getDouble("outstanding") > 0)
				return res(2, "You have an amount to pay").put("detail", detail.put(failure(p)));
			return res(1, "Profile").put("detail", detail);
		}
		case "edit_passenger_profile": {
			if (p == null)
				return res(0, "Unknown passenger");
			String email = r.optString("email").trim(), first = dec(r.optString("firstname")).trim();
			JSONObject other = byEmail(email, false);
			if (!email.contains("@") || first.isEmpty())
				return res(0, "Enter your first name and a valid email");
			if (other != null && other != p)
				return res(0, "This email is already registered");
			p.put("email", email).put("phone", r.optString("phone", p.getString("phone"))).put("salutation", r.optString("salutation"))
					.put("name", first).put("lastname", dec(r.optString("lastname"))).put("city_id", dec(r.optString("city_id")))
					.put("postal_code", dec(r.optString("postal_code"))).put("address", dec(r.optString("address")))
					.put("subscription_status", r.optString("newsletter_subscribe", "0"));
			image(p, r.optString("profile_image"));
			return res(1, "Your profile is updated");
		}
		case "chg_password_passenger":
			if (p == null || !p.getString("password").equals(md5(r.optString("old_password"))))
				return res(0, "The old password is wrong");
			if (r.optString("new_password").length() < 4 || !r.optString("new_password").equals(r.optString("confirm_password")))
				return res(0, "The new passwords do not match");
			p.put("password", md5(r.getString("new_password")));
			return res(1, "Your password is changed");

		// ------------------------------------------------ favourites and cards
		case "get_favourite_list": {
			JSONArray list = new JSONArray();
			if (p != null)
				for (JSONObject f : objects(p.getJSONArray("favourites")))
					list.put(new JSONObject().put("p_favourite_id", f.getString("id")).put("p_favourite_place", f.getString("place"))
							.put("p_fav_latitude", f.get("lat")).put("p_fav_longtitute", f.get("lng"))
							.put("fav_loction_type", f.getString("type")).put("flag", "0"));
			return list.length() == 0 ? res(0, "No favourites yet") : res(1, "Favourites").put("detail", list);
		}
		case "add_favourite":
		case "edit_favourite": {
			String place = dec(r.optString("p_favourite_place")).trim(), name = dec(r.optString("p_fav_locationtype")).trim();
			if (p == null || place.isEmpty() || name.isEmpty())
				return res(0, "Enter a name for the place");
			JSONObject f = type.equals("add_favourite") ? new JSONObject().put("id", "" + (++seq))
					: find(p.getJSONArray("favourites"), r.optString("p_favourite_id"));
			if (f == null)
				return res(0, "This favourite no longer exists");
			f.put("place", place).put("type", name).put("lat", r.optDouble("p_fav_latitude", 0)).put("lng", r.optDouble("p_fav_longtitute", 0));
			if (type.equals("add_favourite"))
				p.getJSONArray("favourites").put(f);
			return res(1, type.equals("add_favourite") ? "Added to your favourites" : "Your favourite is updated");
		}
		case "delete_favourite":
			return p != null && remove(p.getJSONArray("favourites"), r.optString("p_favourite_id"))
					? res(1, "Your favourite is deleted") : res(0, "This favourite no longer exists");
		case "get_credit_card_details": {
			JSONArray list = new JSONArray();
			if (p != null)
				for (JSONObject c : objects(p.getJSONArray("cards")))
					list.put(new JSONObject().put("passenger_cardid", c.getString("id")).put("creditcard_no", c.getString("card"))
							.put("card_type", c.getString("type")).put("default_card", c.getString("default_card")));
			return list.length() == 0 ? res(0, "No cards yet") : res(1, "Cards").put("detail", list);
		}
		case "delete_credit_card_details": {
			if (p == null || !remove(p.getJSONArray("cards"), r.optString("passenger_cardid")))
				return res(0, "This card no longer exists");
			JSONArray cards = p.getJSONArray("cards");
			if (cards.length() > 0 && find(cards, "default") == null)
				cards.getJSONObject(0).put("default_card", "1");
			return res(1, "Your card is deleted");
		}

		// ------------------------------------------------ booking
		case "check_outstanding_amount":
			if (p == null)
				return res(0, "Unknown passenger");
			if (p.getDouble("outstanding") > 0)
				return res(-1, "You have an amount to pay").put("details", new JSONArray().put(failure(p)));
			return res(1, "No amount to pay").put("account_payment_type", p.optString("account_payment_type", "1")).put("corp_id", p.optString("corp_id", "0"))
					.put("delayed_booking_time", seed.getString("delayed_booking_time"));
		case "pay_outstanding_amount":
			if (p == null || p.getDouble("outstanding") <= 0)
				return res(0, "You have nothing to pay");
			if (p.getJSONArray("cards").length() == 0)
				return res(0, "Add a card to pay");
			// Nothing is charged: the payment succeeds only while cardsPay is set, and then the
			// outstanding amount is simply set to zero.
			if (!cardsPay)
				return res(0, "The card payment did not go through");
			String paid = money(p.getDouble("outstanding"));
			p.put("outstanding", 0.0);
			return res(1, "Paid " + config.getString("site_currency") + paid + " with your card");
		case "passenger_waiting_details":
			return p != null && active(p) != null ? res(2, "You have a booked taxi") : res(1, "You have no booked taxi");
		case "savebooking":
			return book(p, r);
		case "getpassenger_update": {
			JSONObject t = trips.get(r.optString("trip_id"));
			if (t == null)
				return res(0, "No such trip");
			int s = t.getInt("travel_status");
			if (s == 0 && t.getString("now_after").equals("1"))
				return res(2, "Your booking for " + t.getString("pickup_time") + " is saved");
			if (s == 0 && driversWait)
				return res(6, "Waiting for a driver to accept");
			if (s == 0) {
				// The driver the booking went to accepts it when the app first asks.
				t.put("travel_status", 9);
				tripPosition(t, drivers.get(t.getString("driver_id")));
				s = 9;
			}
			if (s != 9 && s != 3 && s != 2)
				return res(0, s == 4 ? "This trip was cancelled" : "This trip has ended");
			JSONObject d = drivers.get(t.getString("driver_id"));
			return res(1, d.getString("name") + " accepted your request")
					.put("detail", new JSONObject().put("trip_id", t.getString("id")).put("driver_id", d.getString("id")))
					.put("channel_name", t.getString("channel")).put("driver_channel", d.getString("channel"));
		}
		case "getdriver_reply": {
			JSONObject t = trips.get(r.optString("passenger_tripid"));
			if (t == null)
				return res(0, "No such trip");
			int s = t.getInt("travel_status");
			if (s != 0 && s != 9 && s != 3)
				return res(0, "This trip can no longer be cancelled");
			JSONObject d = drivers.get(t.optString("driver_id"));
			cancel(t, "");
			if (s == 0)
				return res(3, "1".equals(r.optString("cancel_type")) ? "No driver accepted your request" : "Your request is cancelled");
			return res(1, "Your trip is cancelled").put("driver_channel", d.getString("channel"));
		}
		case "cancel_trip": {
			JSONObject t = trips.get(r.optString("passenger_log_id"));
			if (t == null)
				return res(-1, "No such trip");
			int s = t.getInt("travel_status");
			if (s == 4)
				return res(2, "This trip is already cancelled");
			if (s != 0 && s != 9 && s != 3)
				return res(0, "A started trip cannot be cancelled");
			cancel(t, reason(r.optString("remarks")));
			return res(1, "Your trip is cancelled");
		}

		// ------------------------------------------------ trips
		case "get_trip_detail":
			return tripDetail(trips.get(r.optString("trip_id")));
		case "reservation_comments_to_driver": {
			JSONObject t = trips.get(r.optString("trip_id"));
			if (t == null)
				return res(0, "No such trip");
			t.put("comments", dec(r.optString("comments")));
			return res(1, "Your comment is sent to the driver");
		}
		case "update_ratings_comments": {
			JSONObject t = trips.get(r.optString("pass_id"));
			if (t == null)
				return res(0, "No such trip");
			t.put("rating", r.optDouble("ratings", 0)).put("comments", dec(r.optString("comments", t.getString("comments"))));
			return res(1, "Thank you for your rating");
		}
		case "booking_list": {
			JSONArray pending = new JSONArray(), upcoming = new JSONArray();
			for (JSONObject t : trips.values())
				if (t.getString("passenger_id").equals(r.optString("id"))) {
					int s = t.getInt("travel_status");
					if (s == 9 || s == 3 || s == 2 || s == 5)
						pending.put(booking(t, true));
					else if (s == 0 && t.getString("now_after").equals("1"))
						upcoming.put(booking(t, false));
				}
			if (pending.length() + upcoming.length() == 0)
				return res(0, "No bookings yet");
			return res(1, "Bookings").put("detail", new JSONObject().put("pending_bookings", pending).put("upcoming_bookings", upcoming));
		}
		case "completed_journey_monthwise":
			return completed(p, r.optString("year") + "-" + r.optString("month"));
		case "completed_journey_datewise":
			return completed(p, r.optString("date"));

		// ------------------------------------------------ split fare
		case "passenger_check": {
			JSONObject f = byPhone(r.optString("phone"));
			if (f == null || f.optString("name").isEmpty())
				return res(0, "This number is not registered");
			return res(1, "Registered").put("phone", new JSONArray().put(new JSONObject().put("id", f.getString("id"))
					.put("phone", f.getString("phone")).put("passenger_name", f.getString("name")).put("passenger_channel", f.getString("channel"))));
		}
		case "get_booking_key_trip":
			for (JSONObject t : trips.values())
				for (JSONObject f : friends(t, null))
					if (f.getString("key").equals(r.optString("booking_key").trim()) && f.getString("id").equals(r.optString("friend_id"))) {
						JSONObject by = passengers.get(t.getString("passenger_id"));
						JSONObject d = drivers.get(t.optString("driver_id"));
						return res(1, "Split fare request").put("detail", new JSONObject().put("trip_id", t.getString("id"))
								.put("friend_percentage", f.getString("percentage")).put("friend_fare", f.getString("amount"))
								.put("notification_time", config.getString("splitter_notification_time"))
								.put("pickup_location", t.getString("pickup")).put("drop_location", t.getString("drop"))
								.put("passenger_name", by.getString("name")).put("passenger_channel", by.getString("channel"))
								.put("driver_channel", d == null ? "" : d.getString("channel")));
					}
			return res(0, "The booking key is not valid");
		case "splitfare_approval": {
			JSONObject t = trips.get(r.optString("trip_id"));
			if (t != null)
				for (JSONObject f : friends(t, "P"))
					if (f.getString("id").equals(r.optString("friend_id"))) {
						boolean yes = "A".equals(r.optString("approve_status"));
						f.put("approve", yes ? "A" : "D");
						return res(1, yes ? "You share the fare of this trip" : "You declined to share the fare");
					}
			return res(0, "This split fare request is no longer open");
		}
		}
		return res(0, "Unknown request " + type);
	}

	private static Object book(JSONObject p, JSONObject r) throws Exception {
		if (p == null)
			return res(0, "Unknown passenger");
		if (p.getDouble("outstanding") > 0)
			return res(5, "Pay your outstanding amount first");
		if (active(p) != null)
			return res(0, "You already have a booked taxi");
		String promo = dec(r.optString("promo_code")).trim().toUpperCase(Locale.ROOT);
		if (!promo.isEmpty() && !seed.getJSONObject("promo_codes").has(promo))
			return res(3, "The promo code is not valid");
		boolean later = "1".equals(r.optString("now_after"));
		JSONObject t = new JSONObject().put("id", "" + (++seq)).put("passenger_id", p.getString("id"))
				.put("pickup", r.optString("pickupplace")).put("lat", r.optDouble("latitude", 0)).put("lng", r.optDouble("longitude", 0))
				.put("drop", r.optString("dropplace")).put("dlat", r.optDouble("drop_latitude", 0)).put("dlng", r.optDouble("drop_longitude", 0))
				.put("model", r.optString("motor_model", "1")).put("now_after", later ? "1" : "0")
				.put("pickup_time", later ? r.optString("pickup_time") : now("yyyy-MM-dd HH:mm:ss")).put("booking_time", now("yyyy-MM-dd HH:mm:ss"))
				.put("travel_status", 0).put("notes", r.optString("notes")).put("promo", promo).put("approx_fare", r.optString("total_approx_fare"))
				.put("comments", "").put("rating", 0).put("remarks", "").put("driver_id", "").put("friends", new JSONArray());
		t.put("channel", "trip_" + t.getString("id"));
		if (!later) {
			JSONObject d = nearestFree(t, "0".equals(r.optString("request_type")) ? r.optString("driver_id") : "");
			if (d == null)
				return res(0, "No taxi is free near you now, please try again soon");
			assign(t, d);
		}
		String own = r.optString("friend_percentage1").replace("%", "");
		t.put("percentage", own.isEmpty() ? "100" : own);
		for (int n = 2; n <= 4; n++) {
			JSONObject f = passengers.get(r.optString("friend_id" + n));
			if (f == null)
				continue;
			String key = "" + (char) ('A' + random.nextInt(26)) + (char) ('A' + random.nextInt(26)) + (10 + random.nextInt(90));
			t.getJSONArray("friends").put(new JSONObject().put("id", f.getString("id")).put("key", key).put("approve", "P")
					.put("percentage", r.optString("friend_percentage" + n).replace("%", "")).put("amount", r.optString("friend_percentage_amt" + n)));
			sms(f, p.getString("name") + " asks you to share a taxi fare. Booking key: " + key + "-" + t.getString("id") + ". Open the app to accept.");
		}
		trips.put(t.getString("id"), t);
		if (later)
			sms(p, "Booking \u00a0has been received. Booklater for " + t.getString("pickup_time") + ", trip " + t.getString("id"));
		return res(1, promo.isEmpty() ? "Your booking is placed" : "Promo code " + promo + " gives " + seed.getJSONObject("promo_codes").getInt(promo) + "% off")
				.put("detail", new JSONObject().put("passenger_tripid", t.getString("id")).put("promo_valid", promo.isEmpty() ? "" : "1"));
	}

	// ---------------------------------------------------------------- state helpers

	private static JSONObject passenger(String id) throws JSONException {
		JSONObject p = new JSONObject().put("id", id).put("name", "").put("lastname", "").put("email", "").put("phone", "")
				.put("salutation", "None").put("city_id", "").put("address", "").put("postal_code", "").put("profile_image", "")
				.put("subscription_status", "1").put("login_from", "1").put("device_token", "").put("outstanding", 0.0)
				.put("channel", "passenger_" + id).put("cards", new JSONArray()).put("favourites", new JSONArray());
		passengers.put(id, p);
		return p;
	}

	private static JSONObject account(JSONObject p) throws JSONException {
		return new JSONObject().put("id", p.getString("id")).put("name", p.getString("name")).put("email", p.getString("email"))
				.put("phone", p.getString("phone")).put("passenger_channel", p.getString("channel"));
	}

	/** A passenger by email; with complete, only one who finished signing up. */
	private static JSONObject byEmail(String email, boolean complete) {
		for (JSONObject p : passengers.values())
			if (p.optString("email").equalsIgnoreCase(email.trim()) && (!complete || !p.optString("name").isEmpty()))
				return p;
		return null;
	}

	/** A passenger by phone number, comparing the last ten digits. */
	private static JSONObject byPhone(String phone) {
		String d = digits(phone);
		d = d.substring(Math.max(0, d.length() - 10));
		for (JSONObject p : passengers.values())
			if (!d.isEmpty() && digits(p.optString("phone")).endsWith(d))
				return p;
		return null;
	}

	private static JSONObject active(JSONObject p) throws JSONException {
		for (JSONObject t : trips.values())
			if (t.getString("passenger_id").equals(p.getString("id")) && t.getString("now_after").equals("0")
					&& ",0,9,3,2,5,".contains("," + t.getInt("travel_status") + ","))
				return t;
		return null;
	}

	private static String otp(JSONObject p) throws JSONException {
		String otp = String.format(Locale.UK, "%05d", random.nextInt(100000));
		p.put("otp", otp);
		return otp;
	}

	/**
	 * Only prints the text and keeps it in lastSms, where a test can read an OTP or booking key;
	 * no message reaches a phone.
	 */
	private static void sms(JSONObject p, String text) {
		lastSms = text;
		System.out.println("SMS to " + p.optString("phone") + ": " + text);
	}

	private static void image(JSONObject p, String base64) throws JSONException {
		if (base64.isEmpty())
			return;
		images.put("p" + p.getString("id") + ".png", Base64.getMimeDecoder().decode(base64));
		p.put("profile_image", BASE + "/images/p" + p.getString("id") + ".png?" + (++seq));
	}

	private static void addCard(JSONObject p, String no, String type) throws JSONException {
		JSONArray cards = p.getJSONArray("cards");
		cards.put(new JSONObject().put("id", "" + (++seq)).put("card", "XXXX XXXX XXXX " + no.substring(no.length() - 4))
				.put("type", type).put("default_card", cards.length() == 0 ? "1" : "0"));
	}

	private static JSONObject failure(JSONObject p) throws JSONException {
		return new JSONObject().put("failure_amount", money(p.getDouble("outstanding")))
				.put("failure_date", p.getString("outstanding_date")).put("trip_id", p.getString("outstanding_trip"));
	}

	private static List<JSONObject> objects(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** The entry with this id ("default": the default card). */
	private static JSONObject find(JSONArray a, String id) throws JSONException {
		for (JSONObject o : objects(a))
			if (o.optString("id").equals(id) || id.equals("default") && o.optString("default_card").equals("1"))
				return o;
		return null;
	}

	private static boolean remove(JSONArray a, String id) throws JSONException {
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).optString("id").equals(id)) {
				a.remove(i);
				return true;
			}
		return false;
	}

	/** The trip's friends with this approval ("P" asked, "A" accepted, "D" declined; null: all). */
	private static List<JSONObject> friends(JSONObject t, String approve) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject f : objects(t.getJSONArray("friends")))
			if (approve == null || f.getString("approve").equals(approve))
				l.add(f);
		return l;
	}

	private static String reason(String id) throws JSONException {
		for (String key : new String[] { "cancellation_reason", "schedule_cancellation_reason" })
			for (JSONObject o : objects(config.getJSONArray(key)))
				if (o.getString("cancellation_id").equals(id))
					return o.getString("cancellation_reason");
		return id;
	}

	// ---------------------------------------------------------------- drivers

	/** The free driver nearest the pickup within driver_around_mile km, of the booked model: the chosen one if free. */
	private static JSONObject nearestFree(JSONObject t, String chosen) throws JSONException {
		JSONObject best = null;
		double bestKm = config.getDouble("driver_around_mile");
		for (JSONObject d : drivers.values()) {
			if (!d.getBoolean("busy") && d.getString("id").equals(chosen))
				return d;
			if (d.getBoolean("busy") || !d.getString("model_id").equals(t.getString("model")))
				continue;
			double km = Google.km(t.getDouble("lat"), t.getDouble("lng"), d.getDouble("lat"), d.getDouble("lng"));
			if (km <= bestKm) {
				bestKm = km;
				best = d;
			}
		}
		return best;
	}

	private static void assign(JSONObject t, JSONObject d) throws JSONException {
		t.put("driver_id", d.getString("id"));
		d.put("busy", true);
		publishDrivers();
	}

	private static void free(JSONObject d) throws JSONException {
		d.put("busy", false);
		publishDrivers();
	}

	private static void cancel(JSONObject t, String reason) throws JSONException {
		t.put("travel_status", 4).put("remarks", reason);
		JSONObject d = drivers.get(t.optString("driver_id"));
		if (d != null)
			free(d);
	}

	private static void move(JSONObject d, double lat, double lng) throws JSONException {
		d.put("lat", lat).put("lng", lng);
	}

	private static double[] end(JSONObject t) throws JSONException {
		return t.getDouble("dlat") != 0 ? new double[] { t.getDouble("dlat"), t.getDouble("dlng") }
				: new double[] { t.getDouble("lat"), t.getDouble("lng") };
	}

	/** Every driver app publishes its position and state (F free, B busy) on the geo channel, and on a trip also on the trip channel. */
	private static synchronized void publishDrivers() {
		try {
			for (JSONObject d : drivers.values())
				geo.publish(seed.optString("geo_channel"), new JSONObject().put("driver_id", d.getString("id")).put("lat", d.getDouble("lat"))
						.put("lng", d.getDouble("lng")).put("status", d.getBoolean("busy") ? "B" : "F").put("name", d.getString("name"))
						.put("taxino", d.getString("taxi_no")).put("imageurl", BASE + "/images/driver" + d.getString("id") + ".png")
						.put("rating", d.getString("rating")).put("device_type", "1").put("taxi_id", d.getString("taxi_id"))
						.put("driver_channel", d.getString("channel")), null);
			for (JSONObject t : trips.values())
				if (",9,3,2,".contains("," + t.getInt("travel_status") + ","))
					tripPosition(t, drivers.get(t.getString("driver_id")));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The driver's position and the trip's status, as the driver app sends them on the trip channel. */
	private static void tripPosition(JSONObject t, JSONObject d) throws JSONException {
		int s = t.getInt("travel_status");
		// Distance travelled is not measured. It is half the straight-line trip at status 2, all
		// of it at 5 or 1, and zero otherwise; a 6 km trip reports "3.00" once started.
		double done = s == 2 ? tripKm(t) / 2 : s == 5 || s == 1 ? tripKm(t) : 0;
		long secs = t.has("start_millis") ? (System.currentTimeMillis() - t.getLong("start_millis")) / 1000 : 0;
		geo.publish(t.getString("channel"), new JSONObject().put("lat", d.getDouble("lat")).put("lng", d.getDouble("lng"))
				.put("travel_status", "" + s).put("distance_travelled", money(done)).put("timeDifference", "" + secs)
				.put("trip_id", t.getString("id")).put("driver_id", d.getString("id")), null);
	}

	/**
	 * The push reaches the app only through FirebaseMessagingService.send, which drops it unless
	 * the stored device token is this install's own token. A passenger who has logged out has an
	 * empty token and gets nothing.
	 */
	private static void push(JSONObject p, JSONObject message) {
		if (p != null && app != null && !p.optString("device_token").isEmpty())
			FirebaseMessagingService.send(app, p.optString("device_token"), Collections.singletonMap("message", message.toString()));
	}

	// ---------------------------------------------------------------- trips

	private static double tripKm(JSONObject t) throws JSONException {
		double[] e = end(t);
		return Google.km(t.getDouble("lat"), t.getDouble("lng"), e[0], e[1]);
	}

	private static JSONObject model(String id) throws JSONException {
		JSONArray models = config.getJSONArray("model_details");
		for (JSONObject m : objects(models))
			if (m.getString("model_id").equals(id))
				return m;
		return models.getJSONObject(0);
	}

	/** Fare of the trip from its model's rates: base + per km (below/above the limit) + per minute, at least min_fare; promo and tax. */
	private static double[] fare(JSONObject t) throws JSONException {
		// The fare uses the straight-line distance from pickup to drop, and minutes from the fixed
		// speed, rather than the route driven. For example, 8 km with a 5 km limit bills 5 km at
		// below_km and 3 km at above_km.
		JSONObject m = model(t.getString("model"));
		double km = tripKm(t), limit = m.getDouble("below_above_km");
		double mins = Math.round(km / seed.getInt("speed_kmh") * 60);
		double sub = m.getDouble("base_fare") + Math.min(km, limit) * m.getDouble("below_km") + Math.max(0, km - limit) * m.getDouble("above_km")
				+ mins * m.getDouble("minutes_fare");
		sub = Math.max(sub, m.getDouble("min_fare"));
		if (!t.getString("promo").isEmpty())
			sub -= sub * seed.getJSONObject("promo_codes").getInt(t.getString("promo")) / 100;
		double tax = sub * seed.getDouble("tax_percentage") / 100;
		return new double[] { km, mins, sub, tax, sub + tax };
	}

	private static String money(double v) {
		return String.format(Locale.UK, "%.2f", v);
	}

	/** The trip's bill (sent with the paid push): totals and each payer's share. */
	private static JSONObject receipt(JSONObject t, JSONObject d) throws JSONException {
		double[] f = fare(t);
		t.put("fare", f[4]).put("sub_total", f[2]);
		JSONArray split = new JSONArray();
		double rest = 100;
		List<JSONObject> payers = new ArrayList<>();
		for (JSONObject fr : friends(t, "A")) {
			rest -= fr.optDouble("percentage", 0);
			payers.add(new JSONObject().put("id", fr.getString("id")).put("percentage", fr.optDouble("percentage", 0)));
		}
		payers.add(0, new JSONObject().put("id", t.getString("passenger_id")).put("percentage", rest));
		for (JSONObject x : payers) {
			double share = x.getDouble("percentage") / 100;
			split.put(new JSONObject().put("friends_p_id", x.getString("id")).put("friend_booked_account_type", "1")
					.put("paid_percentage", "" + Math.round(x.getDouble("percentage"))).put("your_tripfare", money(f[2] * share))
					.put("your_tax_percentage", "" + seed.getInt("tax_percentage")).put("your_gst", money(f[3] * share))
					.put("paid_amount", money(f[4] * share)));
		}
		return new JSONObject().put("trip_id", t.getString("id")).put("pickup", t.getString("pickup")).put("drop", t.getString("drop"))
				.put("driver_name", d.getString("name")).put("total_distance", money(f[0])).put("total_minitues", "" + (long) f[1])
				.put("sub_total", money(f[2])).put("tax_percentage", "" + seed.getInt("tax_percentage")).put("tax_amount", money(f[3]))
				.put("total_fare", money(f[4])).put("promo_code", t.getString("promo")).put("payment_type", "Card")
				.put("friend_split_details", split).put("rating_list", seed.getJSONArray("rating_list"));
	}

	private static JSONObject tripDetail(JSONObject t) throws JSONException {
		if (t == null)
			return res(0, "No such trip");
		JSONObject d = drivers.get(t.optString("driver_id"));
		boolean paid = t.has("fare");
		// The time to reach the pickup is the straight-line distance from the driver at the fixed
		// speed, at least one minute. For example, 5 km at 30 km/h gives 10.
		double mins = d == null ? 0 : Math.max(1, Math.round(Google.km(d.getDouble("lat"), d.getDouble("lng"), t.getDouble("lat"), t.getDouble("lng"))
				/ seed.getInt("speed_kmh") * 60));
		JSONObject x = new JSONObject().put("trip_id", t.getString("id")).put("travel_status", "" + t.getInt("travel_status"))
				.put("current_location", t.getString("pickup")).put("pickup_latitude", t.getDouble("lat")).put("pickup_longitude", t.getDouble("lng"))
				.put("drop_location", t.getString("drop")).put("drop_latitude", t.getDouble("dlat")).put("drop_longitude", t.getDouble("dlng"))
				.put("actual_pickup_time", t.optString("start_time")).put("booking_time", t.getString("booking_time"))
				.put("total_approx_fare", t.getString("approx_fare")).put("rating", (int) t.getDouble("rating")).put("comments", t.getString("comments"))
				.put("case_file_no", "").put("payment_type", "Card").put("amt", paid ? money(t.getDouble("fare")) : "0.00")
				.put("sub_total_before_tax", paid ? money(t.getDouble("sub_total")) : "0.00")
				.put("driver_id", d == null ? "" : d.getString("id")).put("driver_name", d == null ? "" : d.getString("name"))
				.put("driver_image", BASE + "/images/driver" + t.optString("driver_id") + ".png")
				.put("taxi_number", d == null ? "" : d.getString("taxi_no")).put("driver_phone", d == null ? "" : d.getString("phone"))
				.put("driver_latitute", d == null ? 0 : d.getDouble("lat")).put("driver_longtitute", d == null ? 0 : d.getDouble("lng"))
				.put("time_to_reach_passen", "" + (long) mins).put("taxi_speed", "" + seed.getInt("speed_kmh"))
				.put("driver_rating", d == null ? 0 : (int) d.getDouble("rating"));
		JSONArray splitters = new JSONArray();
		double fare = paid ? t.getDouble("fare") : 0, rest = 100;
		for (JSONObject f : friends(t, "A")) {
			rest -= f.optDouble("percentage", 0);
			splitters.put(splitter(passengers.get(f.getString("id")), f.optDouble("percentage", 0), fare));
		}
		if (splitters.length() > 0)
			splitters = new JSONArray(("[" + splitter(passengers.get(t.getString("passenger_id")), rest, fare) + "," + splitters.toString().substring(1)));
		return res(1, "Trip detail").put("detail", x).put("splitter_detail", splitters);
	}

	private static JSONObject splitter(JSONObject p, double percentage, double fare) throws JSONException {
		return new JSONObject().put("splitter_booked_account_type", "1").put("splitter_name", p.getString("name"))
				.put("splitter_percentage", "" + Math.round(percentage)).put("splitter_amount", money(fare * percentage / 100));
	}

	private static JSONObject booking(JSONObject t, boolean withDriver) throws JSONException {
		JSONObject p = passengers.get(t.getString("passenger_id"));
		JSONObject b = new JSONObject().put("passengers_log_id", t.getString("id")).put("pickup_location", t.getString("pickup"))
				.put("drop_location", t.getString("drop")).put("pickuptime", t.getString("pickup_time"))
				.put("travel_status", "" + t.getInt("travel_status")).put("passenger_name", p.getString("name"))
				.put("pickup_latitude", "" + t.getDouble("lat")).put("pickup_longitude", "" + t.getDouble("lng"))
				.put("drop_latitude", "" + t.getDouble("dlat")).put("drop_longitude", "" + t.getDouble("dlng"))
				.put("notes_driver", t.getString("notes")).put("case_file_no", "").put("now_after", t.getString("now_after"));
		if (withDriver) {
			JSONObject d = drivers.get(t.getString("driver_id"));
			b.put("drivername", d.getString("name")).put("driver_id", d.getString("id")).put("device_type", "1")
					.put("trip_channel", t.getString("channel")).put("driver_channel", d.getString("channel"));
		}
		return b;
	}

	/** The passenger's paid trips whose end date starts with prefix ("yyyy-MM" or "yyyy-MM-dd"), grouped by day. */
	private static JSONObject completed(JSONObject p, String prefix) throws JSONException {
		Map<String, JSONArray> days = new LinkedHashMap<>();
		if (p != null)
			for (JSONObject t : trips.values())
				if (t.getString("passenger_id").equals(p.getString("id")) && t.getInt("travel_status") == 1
						&& t.getString("end_time").startsWith(prefix)) {
					JSONObject d = drivers.get(t.getString("driver_id"));
					days.computeIfAbsent(t.getString("end_time").substring(0, 10), k -> new JSONArray()).put(new JSONObject()
							.put("trip_id", t.getString("id")).put("place", t.getString("pickup")).put("drop_location", t.getString("drop"))
							.put("pickup_time", t.optString("start_time", t.getString("pickup_time"))).put("drivername", d.getString("name"))
							.put("case_file_no", "").put("pickup_latitude", "" + t.getDouble("lat")).put("pickup_longitude", "" + t.getDouble("lng"))
							.put("drop_latitude", "" + t.getDouble("dlat")).put("drop_longitude", "" + t.getDouble("dlng"))
							.put("notes_driver", t.getString("notes")).put("split_transaction_status", friends(t, "A").isEmpty() ? "0" : "2"));
				}
		if (days.isEmpty())
			return res(0, "No trips in this period");
		JSONArray detail = new JSONArray();
		for (Map.Entry<String, JSONArray> e : days.entrySet())
			detail.put(new JSONObject().put("date", e.getKey()).put("trip_details", e.getValue()));
		return res(1, "Trips").put("site_currency", config.getString("site_currency")).put("detail", detail);
	}

	// ---------------------------------------------------------------- text

	private static String now(String format) {
		return new SimpleDateFormat(format, Locale.UK).format(new Date());
	}

	private static String digits(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	/** URL-decodes text the app sends encoded; other text comes back as it was. */
	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
