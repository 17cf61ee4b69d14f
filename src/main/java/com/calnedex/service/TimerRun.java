package com.calnedex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that BookTaxiAct starts while a driver marker is selected and stops once drivers are
 * found; it holds no work of its own.
 */
public class TimerRun extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
