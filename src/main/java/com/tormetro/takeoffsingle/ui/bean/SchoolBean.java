/*
 * Holds one school's id and name with three views of its departments: the DepartmentBean list, a
 * list of plain names and a String map. Each is stored as given through its setter; nothing here
 * builds one view from another or keeps them in step.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.util.List;
import java.util.Map;

/**
 * One school with its departments; the list and map forms are filled by the parser for the
 * pickers.
 */
public class SchoolBean {
	private String school_id;
	private String school_name;
	private List<DepartmentBean> department;
	private List<String> listDepartmentName;
	private Map<String, String> mapSchoolBean;

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	/**
	 * Stores the caller's list object itself, so later changes to that list show through this
	 * bean.
	 */
	public void setDepartment(List<DepartmentBean> department) {
		this.department = department;
	}

	public void setListDepartmentName(List<String> listDepartmentName) {
		this.listDepartmentName = listDepartmentName;
	}

	public Map<String, String> getMapSchoolBean() {
		return mapSchoolBean;
	}

	public void setMapSchoolBean(Map<String, String> mapSchoolBean) {
		this.mapSchoolBean = mapSchoolBean;
	}

}
