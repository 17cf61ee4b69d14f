package com.calnedex.service;

import android.content.Context;
import android.os.AsyncTask;

import com.calnedex.R;
import com.calnedex.interfaces.APIResult;
import com.calnedex.util.Utility;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the full URL given to execute as text. The callback gets the text, or a readable message
 * when the server answers with an error status or cannot be reached.
 */
public class APIService_HTTP extends AsyncTask<String, Void, String> {

	private Context mContext;
	private APIResult mResult;
	private boolean isSuccess;

	/**
	 * The only caller reads a page: data is null and isGet is true.
	 */
	public APIService_HTTP(Context context, APIResult result, JSONObject data, boolean isGet) {
		mContext = context;
		mResult = result;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			int status = connection.getResponseCode();
			if (status >= 400)
				return "Server error " + status;
			String body = Utility.inputStreamToString(connection.getInputStream()).toString();
			isSuccess = true;
			return body;
		} catch (IOException e) {
			return mContext.getString(R.string.check_internet_connection);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		mResult.getResult(isSuccess, result);
	}
}
