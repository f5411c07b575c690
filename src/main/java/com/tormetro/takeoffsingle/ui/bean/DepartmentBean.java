/*
 * Holds one department's id and name and a String-to-String map, all set from outside; SchoolBean
 * keeps a list of these for each school.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.util.Map;

/**
 * One department of a school.
 */
public class DepartmentBean {
	private String department_id;
	private String department_name;
	private Map<String, String> mapDepartmentBean;

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public void setMapDepartmentBean(Map<String, String> mapDepartmentBean) {
		this.mapDepartmentBean = mapDepartmentBean;
	}

}
