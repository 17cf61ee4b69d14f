package com.calnedex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.util.NetworkStatus;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Base of every screen: onCreate sets the content view from setLayout() and then calls
 * Initialize(). Started on its own (from a notification) it shows the splash and hands over to
 * SplashAct, which opens the right screen.
 */
public class CalneDexMainActivity extends FragmentActivity {

	public Dialog mDialog;
	private AlertDialog gpsDialog;

	public enum ValidateAction {
		isValidMail, isValueNULL, isValidPassword, isValidConfirmPassword, isotpNull, isValidFirstname, isValidLastname
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		Initialize();
	}

	public int setLayout() {
		return R.layout.splashlay;
	}

	public void Initialize() {
		startActivity(new Intent(this, SplashAct.class));
		finish();
	}

	/** Applies the session's language to the resources and the default locale. */
	public void setLocale() {
		Configuration config = new Configuration();
		config.locale = new Locale(SessionSave.getSession("Lang", this));
		Locale.setDefault(config.locale);
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * One-button message dialog; the failure button shows only when it has a text. An alert still
	 * open from an earlier call is dismissed first.
	 */
	public void alert_view(Context mContext, String title, String message, String success_txt, String failure_txt) {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			View view = View.inflate(mContext, R.layout.alert_view, null);
			mDialog = new Dialog(mContext, R.style.NewDialog);
			mDialog.setContentView(view);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = mDialog.getWindow();
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			mDialog.setCancelable(false);
			((TextView) mDialog.findViewById(R.id.title_text)).setText(title);
			((TextView) mDialog.findViewById(R.id.message_text)).setText(message);
			Button button_success = (Button) mDialog.findViewById(R.id.button_success);
			Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
			button_success.setText(success_txt);
			button_failure.setText(failure_txt);
			button_failure.setVisibility(failure_txt == null || failure_txt.equals("") ? View.GONE : View.VISIBLE);
			final Dialog dialog = mDialog;
			View.OnClickListener dismiss = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			button_success.setOnClickListener(dismiss);
			button_failure.setOnClickListener(dismiss);
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ShowToast(Context context, String text) {
		Toast toast = Toast.makeText(context, "" + text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** Sends passenger_logout for the stored Id; its answer clears the session and opens SplashAct, then LoginAct. */
	public void logout() {
		try {
			JSONObject j = new JSONObject();
			j.put("id", SessionSave.getSession("Id", this));
			new TaxiUtil.Logout("type=passenger_logout", this, j);
			TaxiUtil.cancelNotification(this, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Forgets the values of a Facebook sign-in, which Registration_three would prefill. */
	public void fbLogout() {
		SessionSave.saveSession("fb_first_name", "", this);
		SessionSave.saveSession("fb_last_name", "", this);
		SessionSave.saveSession("fb_profile_image", "", this);
	}

	public void splashLogout() {
		logout();
	}

	/** The corporate account details are part of the profile. */
	public void corporate() {
		if (!(this instanceof ProfileAct)) {
			startActivity(new Intent(this, ProfileAct.class));
		}
	}

	/** A newer version is in the store: the dialog only leads there. */
	public void versionAlert(final Context c) {
		new AlertDialog.Builder(c)
				.setTitle(R.string.message)
				.setMessage(R.string.new_version_available)
				.setCancelable(false)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
						finish();
					}
				}).show();
	}

	public boolean isGpsEnabled(Context c) {
		return ((LocationManager) c.getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** With GPS off, asks to open the location settings (Cancel closes the screen); with GPS on, closes that dialog. */
	public void gpsalert(Context c, boolean enabled) {
		if (enabled) {
			if (gpsDialog != null && gpsDialog.isShowing())
				gpsDialog.dismiss();
		} else if (gpsDialog == null || !gpsDialog.isShowing()) {
			gpsDialog = new AlertDialog.Builder(c)
					.setTitle(R.string.gps_settings)
					.setMessage(R.string.gps_is_not_enabled)
					.setCancelable(false)
					.setPositiveButton(R.string.menu_settings, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}

	public boolean isOnline() {
		return NetworkStatus.isOnline(this);
	}

	/** Checks one field; on a failure it shows the message itself and returns false. */
	public boolean validations(ValidateAction action, Context c, String value) {
		int msg = 0;
		switch (action) {
		case isValidMail:
			if (value.length() == 0)
				msg = R.string.enter_the_email;
			else if (!Patterns.EMAIL_ADDRESS.matcher(value).matches())
				msg = R.string.enter_valid_email;
			break;
		case isValueNULL:
			if (value.length() == 0)
				msg = R.string.enter_the_mobile_number;
			break;
		case isValidPassword:
			if (value.length() == 0)
				msg = R.string.enter_the_password;
			else if (value.length() <= 3)
				msg = R.string.password_min_character;
			break;
		case isValidConfirmPassword:
			if (value.length() == 0)
				msg = R.string.enter_the_confirmation_password;
			else if (value.length() <= 3)
				msg = R.string.password_min_character;
			break;
		case isotpNull:
			if (value.length() == 0)
				msg = R.string.enter_the_otp;
			break;
		case isValidFirstname:
			if (value.length() == 0)
				msg = R.string.enter_the_first_name;
			break;
		case isValidLastname:
			if (value.length() == 0)
				msg = R.string.enter_the_last_name;
			break;
		}
		if (msg == 0)
			return true;
		alert_view(c, "" + getResources().getString(R.string.message), "" + getResources().getString(msg), "" + getResources().getString(R.string.ok), "");
		return false;
	}

	/** Server time "yyyy-MM-dd HH:mm:ss" as "d MMM yyyy hh:mm a"; any other text comes back as it is. */
	public static String date_conversion(String s) {
		try {
			return new SimpleDateFormat("d MMM yyyy hh:mm a", Locale.UK).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(s));
		} catch (Exception e) {
			return s;
		}
	}

	/** Elapsed time, in seconds or as "h:mm:ss", as "H HRS M MINS S SECS". */
	public String diff_between_2timesNew(String s) {
		try {
			long secs = 0;
			for (String part : s.trim().split(":"))
				secs = secs * 60 + (long) Double.parseDouble(part);
			return secs / 3600 + " HRS " + secs % 3600 / 60 + " MINS " + secs % 60 + " SECS";
		} catch (Exception e) {
			return "0 HRS 0 MINS 0 SECS";
		}
	}

	/** Decodes the image scaled down by powers of two to about 512 pixels; null if it can't be read. */
	public static Bitmap decodeImageFile(File f) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int scale = 1;
		while (o.outWidth / scale / 2 >= 512 && o.outHeight / scale / 2 >= 512)
			scale *= 2;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}

	/** File path of a gallery (content://) or camera (file://) image. */
	public String getRealPathFromURI(String contentURI) {
		Uri uri = Uri.parse(contentURI);
		if (!"content".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return uri.getPath();
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : uri.getPath();
		} finally {
			cursor.close();
		}
	}
}
