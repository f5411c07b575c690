/*
 * Holds the region id and name of one area, the leaf level under CityBean, set through its two
 * setters.
 */
package com.tormetro.takeoffsingle.ui.bean;

/**
 * One area of a city.
 */
public class AreaBean {
	private String region_id;
	private String region_name;

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

}
