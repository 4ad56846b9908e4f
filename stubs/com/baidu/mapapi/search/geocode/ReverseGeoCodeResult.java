// Stand-in for Baidu map SDK's ReverseGeoCodeResult: the app only implements the listener
// method that receives it and reads nothing from it (no reverse geocoding is requested).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
