// Stand-in for Firebase's messaging service (the push service): a push reaches the app's service as a
// MESSAGING_EVENT start whose string extras become the RemoteMessage data; send() is how a push is sent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseMessagingService extends Service {
	static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && MESSAGING_EVENT.equals(intent.getAction())) {
			Map<String, String> data = new HashMap<>();
			Bundle extras = intent.getExtras();
			if (extras != null)
				for (String key : extras.keySet())
					if (!key.equals("from") && extras.get(key) instanceof String)
						data.put(key, extras.getString(key));
			onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), data));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Delivers a push to this install's messaging service when token is this install's token; drops it otherwise. */
	public static void send(Context context, String token, Map<String, String> data) {
		if (token == null || !token.equals(FirebaseInstanceId.getInstance().getToken()))
			return;
		Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services.isEmpty())
			return;
		intent.setClassName(context.getPackageName(), services.get(0).serviceInfo.name);
		for (Map.Entry<String, String> e : data.entrySet())
			intent.putExtra(e.getKey(), e.getValue());
		context.startService(intent);
	}
}
