package com.calnedex.data;

/**
 * One saved favourite place as the get_favourite_list reply gives it.
 */
public class FavouriteData {
	private String favouriteId, f_lat, f_lng, place, place_type, flag;
	/** The drop place; no reply fills it, so it stays null. */
	private String d_place;

	public FavouriteData(String favouriteId, String f_lat, String f_lng, String place, String place_type, String flag) {
		this.favouriteId = favouriteId;
		this.f_lat = f_lat;
		this.f_lng = f_lng;
		this.place = place;
		this.place_type = place_type;
		this.flag = flag;
	}

	public String getFavouriteId() {
		return favouriteId;
	}

	public String getF_lat() {
		return f_lat;
	}

	public String getF_lng() {
		return f_lng;
	}

	public String getPlace() {
		return place;
	}

	public String getPlace_type() {
		return place_type;
	}

	public String getFlag() {
		return flag;
	}

	public String getD_Place() {
		return d_place;
	}
}
