package com.calnedex.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.calnedex.R;
import com.calnedex.interfaces.APIResult;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;

/**
 * Posts the JSON text as the raw body to APIBase_Path + "lang=" + Lang + "&" + the fragment given
 * to execute ("type=..."), with the progress dialog shown meanwhile. The callback gets the body, or
 * a readable message when the server answers with an error status or cannot be reached.
 */
public class APIService_Volley_JSON extends AsyncTask<String, Void, String> {

	private Context mContext;
	private APIResult mResult;
	private JSONObject mData;
	private String mLang;
	private boolean isSuccess;
	private Dialog mDialog;

	/**
	 * data may be null, which sends an empty body. isGet is always false for these services; only
	 * APIService_HTTP, which reads its URL with a GET, is given true.
	 */
	public APIService_Volley_JSON(Context context, APIResult result, JSONObject data, boolean isGet) {
		mContext = context;
		mResult = result;
		mData = data;
		// Read now, so a session cleared right after the call is made does not change the URL.
		mLang = SessionSave.getSession("Lang", context);
	}

	@Override
	protected void onPreExecute() {
		View view = View.inflate(mContext, R.layout.progress_bar, null);
		mDialog = new Dialog(mContext, R.style.NewDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// The answer is delivered on Volley's own thread: this task waits for it here, off the main thread.
		RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1, new ExecutorDelivery(Runnable::run));
		queue.start();
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest request = new StringRequest(Request.Method.POST,
				TaxiUtil.APIBase_Path + "lang=" + mLang + "&" + params[0], future, future) {
			@Override
			public byte[] getBody() {
				return mData == null ? null : mData.toString().getBytes(StandardCharsets.UTF_8);
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded;charset=UTF-8";
			}
		};
		queue.add(request);
		try {
			String body = future.get();
			isSuccess = true;
			return body;
		} catch (ExecutionException e) {
			VolleyError error = (VolleyError) e.getCause();
			if (error.networkResponse != null)
				return "Server error " + error.networkResponse.statusCode;
			if (error instanceof NoConnectionError || error instanceof TimeoutError)
				return mContext.getString(R.string.check_internet_connection);
			return "" + error;
		} catch (InterruptedException e) {
			return "" + e;
		} finally {
			queue.stop();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mDialog != null)
			mDialog.dismiss();
		mResult.getResult(isSuccess, result);
	}
}
