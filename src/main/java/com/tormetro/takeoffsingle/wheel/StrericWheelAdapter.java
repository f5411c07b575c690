/*
 * Holds a String array for WheelView and keeps the given array itself, so later changes to it show
 * in the wheel.
 */
package com.tormetro.takeoffsingle.wheel;

/**
 * The strings a WheelView shows.
 */
public class StrericWheelAdapter {

	private String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index];
	}
}
