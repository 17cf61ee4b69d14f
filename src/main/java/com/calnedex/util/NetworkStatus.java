/*
 * Watches broadcasts and checks the active network; when it is not connected, onReceive stores a
 * message and posts a notification through generatNotification. generatNotification and alert_view
 * read mContext, so they need onReceive to have run or mContext to be assigned first. The static
 * getConnectivityStatus serves onReceive and Address_s. Notifications from generatNotification and
 * Notification share id 0, so each replaces the last one shown.
 */
package com.calnedex.util;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnedex.R;
import com.calnedex.CalneDexMainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Receiver that records a connection message and posts a lost connection as a notification. It also holds helpers for connectivity checks,
 * notifications and a one-button dialog.
 */
public class NetworkStatus extends BroadcastReceiver {

	/**
	 * generatNotification reads this field through this.message, not its parameter; in onReceive
	 * both hold the same text.
	 */
	private String message;

	public Context mContext;

	Context appContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		// mContext is kept because generatNotification and alert_view use it. A lost connection is
		// posted as a notification.
		mContext = context;
		try {

			// Any exception from the check or from posting is dropped by the empty catch.
			if (getConnectivityStatus(mContext)) {
				message = " Network connection is enabled";
			} else {
						message = " Network connection is disabled";
						generatNotification(message);
			}

		} catch (Exception e) {
		}
	}

	private void generatNotification(String message) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(ns);
		// Both branches below replace this object, so the posted notification has the app name as
		// title and carries the message only as the intent's "message" extra.
		@SuppressWarnings("deprecation")
		Notification notify = new Notification(R.drawable.app_icon, this.message,
				System.currentTimeMillis());

		String title = mContext.getString(R.string.app_name);

		Intent notificationIntent = new Intent(mContext,
				CalneDexMainActivity.class);

		notificationIntent.putExtra("message", this.message);

		// With CLEAR_TOP and SINGLE_TOP, an existing CalneDexMainActivity at the top of its task
		// is reused and receives the intent through onNewIntent.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 and no flags: a matching existing PendingIntent is returned with its
		// earlier extras, since extras are not part of the match.
		PendingIntent intent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		// Notification.Builder exists from API 11; older versions fill the notification by hand.
		if (Build.VERSION.SDK_INT >= 11) {
			Notification.Builder builer = new Notification.Builder(mContext)
					.setContentIntent(intent)
					.setSmallIcon(R.drawable.app_icon)
					.setContentTitle(title);

			notify = builer.build();

		} else {

			notify = new Notification();

			notify.icon = R.drawable.app_icon;

			// setLatestEventInfo is found by reflection so this compiles against SDKs that lack
			// it; on failure the notification is posted with only its icon.
			try {
				Method deprecatedMethod = notify.getClass().getMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);

				deprecatedMethod.invoke(notify, mContext, title, null,
						intent);

			} catch (NoSuchMethodException nsme) {
				nsme.printStackTrace();
			} catch (IllegalAccessException iae) {
				iae.printStackTrace();
			} catch (IllegalArgumentException Iae) {
				Iae.printStackTrace();
			} catch (InvocationTargetException ie) {
				ie.printStackTrace();
			}
		}
		notify.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(0, notify);

	}
	
	/**
	 * Takes its own context, so it does not need onReceive to have run. The action button and the
	 * body both open CalneDexMainActivity; FLAG_UPDATE_CURRENT refreshes an existing matching
	 * PendingIntent.
	 */
	public void Notification(Context context,String message){
		String title = context.getString(R.string.app_name);

		Intent intent = new Intent(context, CalneDexMainActivity.class);

		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// build notification
		NotificationCompat.Builder n = new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.app_icon)
		        .setTicker(message)
		        .setContentTitle(context.getString(R.string.app_name))
		        .setContentText(message)
		        .addAction(R.drawable.app_icon, "Action Button", pIntent)
		        .setContentIntent(pIntent)
		        .setAutoCancel(true);

		  // Get the NotificationManager:
		NotificationManager notificationmanager = 
		       (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Pass the Notification to the NotificationManager:
		notificationmanager.notify(0, n.build());
		
	}

	/**
	 * True if any network from getAllNetworkInfo is CONNECTED, whatever its type or whether it is
	 * active.
	 */
	public static boolean isOnline(Context paramContext) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (localConnectivityManager != null) {

			NetworkInfo[] info = localConnectivityManager.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only for a connected active network of TYPE_WIFI or TYPE_MOBILE; an active
	 * connected ethernet network gives false here but true from isOnline.
	 */
	public static boolean getConnectivityStatus(Context mContext2) {
		boolean conn = false;
		ConnectivityManager cm = (ConnectivityManager) mContext2
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				if (activeNetwork.isConnected()) {
					conn = true;
				} else {
					conn = false;
				}
			}

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (activeNetwork.isConnected())
					conn = true;
				else {
					conn = false;
				}

			}
		} else {
			conn = false;
		}
		System.out.println("connection available..." + conn);
		return conn;
	}
	
	/**
	 * mContext must be able to host a window, such as an Activity. The dialog cannot be cancelled,
	 * so the success button is the only way to close it; the failure button is hidden.
	 */
	public void alert_view(String title_name,String msg,String success,String failure){
        View view = null;
        view = View.inflate(mContext, R.layout.alert_view, null);
        final Dialog mDialog = new Dialog(mContext, R.style.NewDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.show();
        TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
        TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
        Button button_success = (Button) mDialog.findViewById(R.id.button_success);
        Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
        button_failure.setVisibility(View.GONE);
        title_text.setText(title_name);
        message_text.setText(msg);
        button_success.setText(success);
        button_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });
        button_failure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
	}

}
