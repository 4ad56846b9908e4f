// Stand-in for Baidu map SDK's GeoCoder, in place of Baidu's map service: geocode() answers from
// the stand-in's small place table (StandInPlaces: districts and streets of 合肥市 and
// 北京市朝阳区) on the main looper; an unknown city or address gets error RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.StandInPlaces;

public class GeoCoder {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		StandInPlaces.Place p = StandInPlaces.geocode(option.city, option.address);
		final GeoCodeResult result = new GeoCodeResult(option.address,
				p == null ? null : new LatLng(p.latitude, p.longitude));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
