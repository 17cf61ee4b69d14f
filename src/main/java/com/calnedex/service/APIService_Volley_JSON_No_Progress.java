package com.calnedex.service;

import android.content.Context;

import com.calnedex.interfaces.APIResult;

import org.json.JSONObject;

/**
 * APIService_Volley_JSON without the progress dialog, for the calls made in the background.
 */
public class APIService_Volley_JSON_No_Progress extends APIService_Volley_JSON {

	public APIService_Volley_JSON_No_Progress(Context context, APIResult result, JSONObject data, boolean isGet) {
		super(context, result, data, isGet);
	}

	@Override
	protected void onPreExecute() {
	}
}
