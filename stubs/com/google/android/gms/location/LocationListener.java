// Stand-in for Google Play services' location listener (a device service this machine lacks).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
