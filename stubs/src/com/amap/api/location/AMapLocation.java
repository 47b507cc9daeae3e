/* Stand-in for the AMap fix (see LocationManagerProxy): an android.location.Location. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocException getAMapException() {
        return new AMapLocException(0, "");
    }
}
