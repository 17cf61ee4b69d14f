// Stand-in for the PubNub client (PubNub's network cannot be had here): every instance in this JVM
// shares one in-process hub of channels, subscribers, history with timetokens and push registrations;
// a message with pn_gcm goes as a push to the devices registered on its channel.
package com.pubnub.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Pubnub {
	/**
	 * Every instance in the JVM shares these maps whatever its keys, so clients with different
	 * publish or subscribe keys still reach each other's channels, whereas the real service keeps
	 * each key set apart.
	 */
	private static final Map<String, Map<Pubnub, Callback>> subscribers = new HashMap<>();
	private static final Map<String, List<Object[]>> history = new HashMap<>(); // {Long timetoken, String message}
	private static final Map<String, Set<String>> pushes = new HashMap<>();
	private static long lastTimetoken;
	private static final ExecutorService delivery = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "pubnub-hub");
		t.setDaemon(true);
		return t;
	});

	private final String uuid = UUID.randomUUID().toString();
	String publishKey, subscribeKey, authKey, origin;
	boolean cacheBusting = true;

	public Pubnub(String publishKey, String subscribeKey) {
		this(publishKey, subscribeKey, "");
	}

	/**
	 * The secret key is dropped, whereas the real client uses it to sign its requests.
	 */
	public Pubnub(String publishKey, String subscribeKey, String secretKey) {
		this.publishKey = publishKey;
		this.subscribeKey = subscribeKey;
	}

	/**
	 * The auth key is only stored, like the origin and cache busting below. No request carries it,
	 * so no access rules apply here.
	 */
	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setCacheBusting(boolean cacheBusting) {
		this.cacheBusting = cacheBusting;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getUUID() {
		return uuid;
	}

	/** Tenths of a microsecond since the epoch, unique and increasing. */
	private static synchronized long timetoken() {
		lastTimetoken = Math.max(System.currentTimeMillis() * 10000L, lastTimetoken + 1);
		return lastTimetoken;
	}

	private static Object parse(String text) {
		try {
			return new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			return text;
		}
	}

	private static void answer(final Callback callback, final String channel, final Object message) {
		if (callback != null)
			delivery.execute(() -> callback.successCallback(channel, message));
	}

	public void subscribe(String channel, Callback callback) throws PubnubException {
		if (channel == null || channel.length() == 0)
			throw new PubnubException(new PubnubError(132, "Channel name not set"));
		synchronized (Pubnub.class) {
			subscribers.computeIfAbsent(channel, c -> new LinkedHashMap<>()).put(this, callback);
		}
	}

	public void unsubscribe(String channel) {
		synchronized (Pubnub.class) {
			Map<Pubnub, Callback> m = subscribers.get(channel);
			if (m != null)
				m.remove(this);
		}
	}

	public void unsubscribeAll() {
		synchronized (Pubnub.class) {
			for (Map<Pubnub, Callback> m : subscribers.values())
				m.remove(this);
		}
	}

	public void unsubscribeAllChannels() {
		unsubscribeAll();
	}

	public void publish(String channel, JSONObject message, Callback callback) {
		publish(channel, message, true, callback);
	}

	void publish(final String channel, JSONObject message, boolean storeInHistory, final Callback callback) {
		if (channel == null || channel.length() == 0 || message == null) {
			if (callback != null)
				delivery.execute(() -> callback.errorCallback(channel, new PubnubError(132, "Channel or message not set")));
			return;
		}
		String text = message.toString();
		long tt = timetoken();
		List<Callback> to;
		synchronized (Pubnub.class) {
			if (storeInHistory)
				history.computeIfAbsent(channel, c -> new ArrayList<>()).add(new Object[] { tt, text });
			Map<Pubnub, Callback> m = subscribers.get(channel);
			to = m == null ? new ArrayList<>() : new ArrayList<>(m.values());
		}
		for (Callback c : to)
			answer(c, channel, parse(text));
		// Only the data object inside pn_gcm is pushed, and only to registrations made through
		// this class; pn_apns is kept in the message but delivered nowhere.
		JSONObject data = message.optJSONObject("pn_gcm") == null ? null : message.optJSONObject("pn_gcm").optJSONObject("data");
		if (data != null)
			push(channel, data);
		answer(callback, channel, new JSONArray().put(1).put("Sent").put(String.valueOf(tt)));
	}

	/** PubNub's push gateway: the pn_gcm data, each value as text, goes out a moment later (on the main looper) to
	 * every device registered on the channel by then. */
	private static void push(String channel, JSONObject data) {
		Map<String, String> payload = new HashMap<>();
		for (java.util.Iterator<String> k = data.keys(); k.hasNext();) {
			String key = k.next();
			payload.put(key, data.opt(key).toString());
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
				for (String token : pushRegistrations(channel))
					FirebaseMessagingService.send(app, token, payload);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Answers before returning, with "[timetoken]". */
	public void time(Callback callback) {
		callback.successCallback("", new JSONArray().put(timetoken()));
	}

	public void history(String channel, int count, Callback callback) {
		history(channel, 0, 0, count, callback);
	}

	/** Answers [[message, ...], first timetoken, last timetoken]: the newest count messages with
	 * start <= timetoken <= end, oldest first; a bound of 0 is no bound. */
	public void history(String channel, long start, long end, int count, Callback callback) {
		List<Object[]> found = new ArrayList<>();
		synchronized (Pubnub.class) {
			List<Object[]> all = history.get(channel);
			if (all != null)
				for (Object[] e : all) {
					long tt = (Long) e[0];
					if ((start == 0 || tt >= start) && (end == 0 || tt <= end))
						found.add(e);
				}
		}
		found = found.subList(Math.max(0, found.size() - count), found.size());
		JSONArray messages = new JSONArray();
		for (Object[] e : found)
			messages.put(parse((String) e[1]));
		long first = found.isEmpty() ? 0 : (Long) found.get(0)[0];
		long last = found.isEmpty() ? 0 : (Long) found.get(found.size() - 1)[0];
		answer(callback, channel, new JSONArray().put(messages).put(first).put(last));
	}

	public void enablePushNotificationsOnChannel(String channel, String registrationId, Callback callback) {
		synchronized (Pubnub.class) {
			pushes.computeIfAbsent(channel, c -> new HashSet<>()).add(registrationId);
		}
		answer(callback, channel, new JSONArray().put(1).put("Modified Channels"));
	}

	public void disablePushNotificationsOnChannel(String channel, String registrationId, Callback callback) {
		synchronized (Pubnub.class) {
			Set<String> s = pushes.get(channel);
			if (s != null)
				s.remove(registrationId);
		}
		answer(callback, channel, new JSONArray().put(1).put("Modified Channels"));
	}

	public void removeAllPushNotificationsForDeviceRegistrationId(String registrationId, Callback callback) {
		synchronized (Pubnub.class) {
			for (Set<String> s : pushes.values())
				s.remove(registrationId);
		}
		answer(callback, "", new JSONArray().put(1).put("Removed Device"));
	}

	/** The device registration ids that push registrations keep on a channel (for the backend stand-in). */
	public static synchronized Set<String> pushRegistrations(String channel) {
		Set<String> s = pushes.get(channel);
		return s == null ? new HashSet<String>() : new HashSet<>(s);
	}
}
