/*
 * Maps one row of the foods table through afinal and gives foods a natural order by used_count.
 * Every field is a boxed Integer or a String, so any getter can return null for an unset column.
 * compareTo sorts by ascending usage, so sorting a list puts the least-used foods first, and a
 * most-used-first list needs a reversed comparator.
 */
package com.zalmevik.client.utils.fridge.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "foods")
public class Foods implements Serializable, Comparable<Foods> {

	private Integer _id;
	private String name_ch;
	private String name_en;
	private String pic_path;
	private Integer food_type_id;
	private Integer is_common;
	private Integer is_custom;
	private Integer used_count;
	private Integer prefer_temp;
	/**
	 * count and count_unit, like expiration and expiration_unit, come in pairs: a value with a
	 * separate Integer code stored beside it.
	 */
	private Integer count;
	private Integer count_unit;
	private Integer expiration;
	private Integer expiration_unit;

	private Integer xikangid;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getName_ch() {
		return name_ch;
	}

	public void setName_ch(String name_ch) {
		this.name_ch = name_ch;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public Integer getFood_type_id() {
		return food_type_id;
	}

	public void setFood_type_id(Integer food_type_id) {
		this.food_type_id = food_type_id;
	}

	public Integer getIs_common() {
		return is_common;
	}

	public void setIs_common(Integer is_common) {
		this.is_common = is_common;
	}

	public Integer getIs_custom() {
		return is_custom;
	}

	public void setIs_custom(Integer is_custom) {
		this.is_custom = is_custom;
	}

	public Integer getUsed_count() {
		return used_count;
	}

	public void setUsed_count(Integer used_count) {
		this.used_count = used_count;
	}

	public Integer getPrefer_temp() {
		return prefer_temp;
	}

	public void setPrefer_temp(Integer prefer_temp) {
		this.prefer_temp = prefer_temp;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getCount_unit() {
		return count_unit;
	}

	public void setCount_unit(Integer count_unit) {
		this.count_unit = count_unit;
	}

	public Integer getExpiration() {
		return expiration;
	}

	public void setExpiration(Integer expiration) {
		this.expiration = expiration;
	}

	public Integer getExpiration_unit() {
		return expiration_unit;
	}

	public void setExpiration_unit(Integer expiration_unit) {
		this.expiration_unit = expiration_unit;
	}

	public Integer getXikangid() {
		return xikangid;
	}

	public void setXikangid(Integer xikangid) {
		this.xikangid = xikangid;
	}

	/**
	 * Because equals is not overridden, this ordering is inconsistent with equals. A TreeSet or
	 * TreeMap keyed on Foods would keep only one of several foods with the same used_count.
	 */
	@Override
	public int compareTo(Foods another) {
		// A null used_count counts as 0 (never used); a null other object is treated as equal.
		// Example: counts 3 and 7 give a negative result.
		if (another != null) {
			// Integer.compare avoids the overflow a plain subtraction could hit; for example,
			// counts 7 and 3 give a positive result, and null against 0 gives 0.
			return Integer.compare(this.used_count != null ? this.used_count : 0,
					another.getUsed_count() != null ? another.getUsed_count() : 0);
		} else {
			return 0;
		}
	}

}
