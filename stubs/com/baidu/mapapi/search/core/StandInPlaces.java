// Part of the Baidu map stand-in (not a Baidu SDK class): the small place table that the
// location stand-in (LocationClient), the geocoding stand-in (GeoCoder) and the suggestion
// stand-in (SuggestionSearch) answer from, in place of Baidu's map service. Districts of
// 安徽省合肥市 (瑶海区, 庐阳区, 蜀山区) and 北京市朝阳区, each with its centre and a few
// streets (bd09ll coordinates).
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public final class StandInPlaces {

	public static final class Place {
		public final String province;
		public final String city;
		public final String district;
		/** null for the centre of the district */
		public final String street;
		public final double latitude;
		public final double longitude;

		Place(String province, String city, String district, String street,
				double latitude, double longitude) {
			this.province = province;
			this.city = city;
			this.district = district;
			this.street = street;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		public String address() {
			String head = province.equals(city) ? city : province + city;
			return head + district + (street == null ? "" : street);
		}
	}

	private static final Place[] PLACES = {
		new Place("安徽省", "合肥市", "蜀山区", null, 31.8517, 117.2605),
		new Place("安徽省", "合肥市", "蜀山区", "长江西路", 31.8206, 117.2272),
		new Place("安徽省", "合肥市", "蜀山区", "黄山路", 31.8437, 117.2421),
		new Place("安徽省", "合肥市", "蜀山区", "潜山路", 31.8339, 117.2187),
		new Place("安徽省", "合肥市", "庐阳区", null, 31.8787, 117.2650),
		new Place("安徽省", "合肥市", "庐阳区", "长江中路", 31.8686, 117.2874),
		new Place("安徽省", "合肥市", "庐阳区", "阜南路", 31.8789, 117.2731),
		new Place("安徽省", "合肥市", "庐阳区", "蒙城路", 31.8830, 117.2862),
		new Place("安徽省", "合肥市", "瑶海区", null, 31.8580, 117.3092),
		new Place("安徽省", "合肥市", "瑶海区", "长江东路", 31.8648, 117.3189),
		new Place("安徽省", "合肥市", "瑶海区", "胜利路", 31.8732, 117.3043),
		new Place("安徽省", "合肥市", "瑶海区", "铜陵路", 31.8546, 117.3162),
		new Place("北京市", "北京市", "朝阳区", null, 39.9219, 116.4431),
		new Place("北京市", "北京市", "朝阳区", "建国路", 39.9087, 116.4630),
		new Place("北京市", "北京市", "朝阳区", "朝阳北路", 39.9240, 116.5198),
		new Place("北京市", "北京市", "朝阳区", "望京街", 39.9967, 116.4744),
	};

	private StandInPlaces() {
	}

	private static String stripCity(String name) {
		name = name.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** The place a city plus address names: a street first, else a district; null if unknown. */
	public static Place geocode(String city, String address) {
		if (city == null || address == null || address.trim().length() == 0) {
			return null;
		}
		String c = stripCity(city);
		Place districtHit = null;
		for (Place p : PLACES) {
			if (!stripCity(p.city).equals(c)) {
				continue;
			}
			if (p.street != null && address.contains(p.street)) {
				return p;
			}
			if (p.street == null && districtHit == null && address.contains(p.district)) {
				districtHit = p;
			}
		}
		return districtHit;
	}

	/** The streets of the city whose name, or whose district's name, contains the keyword. */
	public static List<Place> suggest(String city, String keyword) {
		List<Place> hits = new ArrayList<Place>();
		if (city == null || keyword == null || keyword.trim().length() == 0) {
			return hits;
		}
		String c = stripCity(city);
		String k = keyword.trim();
		for (Place p : PLACES) {
			if (p.street != null && stripCity(p.city).equals(c)
					&& (p.street.contains(k) || p.district.contains(k) || k.contains(p.street))) {
				hits.add(p);
			}
		}
		return hits;
	}

	/** The street nearest to the given point. */
	public static Place nearestStreet(double latitude, double longitude) {
		Place best = null;
		double bestD = Double.MAX_VALUE;
		for (Place p : PLACES) {
			if (p.street == null) {
				continue;
			}
			double dLat = p.latitude - latitude;
			double dLng = (p.longitude - longitude) * Math.cos(Math.toRadians(latitude));
			double d = dLat * dLat + dLng * dLng;
			if (d < bestD) {
				bestD = d;
				best = p;
			}
		}
		return best;
	}
}
