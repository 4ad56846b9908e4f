// Stand-in for Baidu location SDK's LocationClient, acting as the device's position source:
// after start() it reports one fix to its listeners on the main looper. The position comes from
// the system properties location.lat and location.lng (default 31.8206, 117.2272); the address
// (when the option asks for it) is the nearest street of the stand-in's place table, so the
// default is 安徽省合肥市蜀山区长江西路.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * One fix only: scanSpan is ignored here, whereas the SDK repeats every scanSpan ms when it is
	 * at least 1000.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = currentFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	private BDLocation currentFix() {
		double lat = Double.parseDouble(System.getProperty("location.lat", "31.8206"));
		double lng = Double.parseDouble(System.getProperty("location.lng", "117.2272"));
		if (!option.isNeedAddress) {
			return new BDLocation(lat, lng, null, null, null, null);
		}
		StandInPlaces.Place p = StandInPlaces.nearestStreet(lat, lng);
		return new BDLocation(lat, lng, p.address(), p.province, p.city, p.district);
	}
}
