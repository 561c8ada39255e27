/*
 * Maps one row of the food_units table through afinal, holding a unit's id, a Chinese and an
 * English name, and an auto_add value.
 */
package com.zalmevik.client.utils.fridge.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="food_units")
public class Food_Units implements Serializable {
	
	private Integer _id ;
	private String unit_name_ch ;
	private String unit_name_en ;
	/**
	 * Boxed like _id, so an unset auto_add reads as null; unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer auto_add ;
	
	public Integer get_id() {
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	public String getUnit_name_ch() {
		return unit_name_ch;
	}
	public void setUnit_name_ch(String unit_name_ch) {
		this.unit_name_ch = unit_name_ch;
	}
	public String getUnit_name_en() {
		return unit_name_en;
	}
	public void setUnit_name_en(String unit_name_en) {
		this.unit_name_en = unit_name_en;
	}
	public Integer getAuto_add() {
		return auto_add;
	}
	public void setAuto_add(Integer auto_add) {
		this.auto_add = auto_add;
	}
	
	
	
	
}
