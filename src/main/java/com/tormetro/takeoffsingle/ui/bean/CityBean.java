/*
 * Holds one city's region id and name and its list of AreaBean areas, the middle level between
 * AddressBean's province and the areas.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.util.List;

/**
 * One city with its areas.
 */
public class CityBean {
	private String region_id;
	private String region_name;
	private List<AreaBean> lisAreaBean;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public void setLisAreaBean(List<AreaBean> lisAreaBean) {
		this.lisAreaBean = lisAreaBean;
	}

}
