/*
 * Maps one row of the food_types table through afinal's @Table annotation: an id and a type name.
 */
package com.zalmevik.client.utils.fridge.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "food_types")
public class Food_Types implements Serializable {
	/**
	 * Boxed Integer, so an unset id reads as null rather than 0.
	 */
	private Integer _id ;
	private String food_type_name ;
	public Integer get_id() {
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	public String getFood_type_name() {
		return food_type_name;
	}
	public void setFood_type_name(String food_type_name) {
		this.food_type_name = food_type_name;
	}
	
	
	
	
	
}
