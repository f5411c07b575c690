/*
 * Holds one province of the region tree: its region id and name and its list of CityBean cities,
 * each of which carries its own AreaBean areas, all filled through setters.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.util.List;

/**
 * One province with its cities.
 */
public class AddressBean {
	private String region_id;
	private String region_name;
	private List<CityBean> lisCityBean;

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public List<CityBean> getLisCityBean() {
		return lisCityBean;
	}

	public void setLisCityBean(List<CityBean> lisCityBean) {
		this.lisCityBean = lisCityBean;
	}

}
