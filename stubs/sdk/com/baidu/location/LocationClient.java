// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
// serves. In place of Baidu's positioning service it takes the device's last known fix
// (GPS, else network) from android.location.LocationManager and hands it to the listeners on
// the main thread: locType 61 for GPS, 161 for network, 62 when there is no fix.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation bdLocation = fix();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(bdLocation);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    @SuppressLint("MissingPermission")
    private BDLocation fix() {
        BDLocation bdLocation = new BDLocation();
        // The coordinates set below come straight from LocationManager in WGS84 and are never
        // converted, so they do not match the coordinate type recorded here; Baidu's client
        // returns positions in the requested type.
        bdLocation.setCoorType(option.coorType);
        bdLocation.setLocType(62);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return bdLocation;
        }
        String[] providers = option.openGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            Location location;
            try {
                location = lm.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null) {
                bdLocation.setLatitude(location.getLatitude());
                bdLocation.setLongitude(location.getLongitude());
                bdLocation.setRadius(location.getAccuracy());
                bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(provider) ? 61 : 161);
                break;
            }
        }
        return bdLocation;
    }
}
