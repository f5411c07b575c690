/*
 * Holds one game's id, picture, name and sort letter as strings, set and read only through plain
 * getters and setters.
 */
package com.tormetro.takeoffsingle.ui.bean;

public class GameBean {

	private String game_id;
	private String game_pic;
	private String game_name;
	/**
	 * Nothing here derives the sort letter from game_name; it stays null unless a caller sets it.
	 */
	private String sort_letter;
	
	public String getGame_id() {
		return game_id;
	}
	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}
	public String getGame_pic() {
		return game_pic;
	}
	public void setGame_pic(String game_pic) {
		this.game_pic = game_pic;
	}
	public String getGame_name() {
		return game_name;
	}
	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}
	public String getSort_letter() {
		return sort_letter;
	}
	public void setSort_letter(String sort_letter) {
		this.sort_letter = sort_letter;
	}

}
