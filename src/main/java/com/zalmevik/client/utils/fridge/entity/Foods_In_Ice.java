/*
 * Maps one row of the foods_in_ice table through afinal, recording a stored food with its food and
 * genre ids, count, dates, location and flags. Most fields are primitives that default to 0, while
 * _id and count_unit are boxed and default to null. is_send_sms and isnew are the two fields that
 * start at 1, so a newly constructed object already has both set. toString prints most fields but
 * leaves out genre_id, genre_name, unit_id, is_sync and is_custom.
 */
package com.zalmevik.client.utils.fridge.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "foods_in_ice")
public class Foods_In_Ice implements Serializable {
	/**
	 * Boxed so an unset id reads as null, unlike the int ids below, which read as 0.
	 */
	private Integer _id;
	private int food_id;
	private int genre_id;
	private int unit_id;
	private int is_sync;
	private String dev_id;
	private String food_name;
	private int is_custom;
	private String genre_name;
	private int count;
	/**
	 * count_unit is an Integer while count is an int, so getCount_unit can return null even when
	 * count holds a value.
	 */
	private Integer count_unit;// 冰箱商品数量 单位
	/**
	 * product_date and create_time are stored as long values; nothing in this class fixes their
	 * time unit.
	 */
	private long product_date;// 产品生产日期
	private int expiration;// 冰箱商品有效期（小时、天、月）
	private int expiration_unit;// 冰箱商品有效期单位
	private int food_location;// 冰箱商品存放位置
	private long create_time;// 创建时间
	private int living_time;// 保存时间，自定义选择
	private int is_send_sms = 1;// 默认为保存 短信提示
	/**
	 * Starts at 1 like is_send_sms; setIsnew is the only code here that changes it.
	 */
	private int isnew = 1;
	/**
	 * A long, so values beyond int range fit; it stays 0 until set.
	 */
	private long cusfoodinfoid;// 锅宝的foodid

	public int getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(int unit_id) {
		this.unit_id = unit_id;
	}

	public String getGenre_name() {
		return genre_name;
	}

	public void setGenre_name(String genre_name) {
		this.genre_name = genre_name;
	}

	public int getIs_custom() {
		return is_custom;
	}

	public void setIs_custom(int is_custom) {
		this.is_custom = is_custom;
	}

	public int getIs_sync() {
		return is_sync;
	}

	public void setIs_sync(int is_sync) {
		this.is_sync = is_sync;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public int getFood_id() {
		return food_id;
	}

	public void setFood_id(int food_id) {
		this.food_id = food_id;
	}

	public String getFood_name() {
		return food_name;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Builds one line by string concatenation; null strings and a null _id or count_unit print as
	 * the text null.
	 */
	@Override
	public String toString() {
		return "Foods_In_Ice [_id=" + _id + ", food_id=" + food_id
				+ ", food_name=" + food_name + ", count=" + count
				+ ", count_unit=" + count_unit + ", product_date="
				+ product_date + ", expiration=" + expiration
				+ ", expiration_unit=" + expiration_unit + ", food_location="
				+ food_location + ", create_time=" + create_time
				+ ", living_time=" + living_time + ", is_send_sms="
				+ is_send_sms + ", cusfoodinfoid=" + cusfoodinfoid
				+ ", dev_id=" + dev_id + ", isnew=" + isnew + "]";
	}

	public long getCusfoodinfoid() {
		return cusfoodinfoid;
	}

	public void setCusfoodinfoid(long cusfoodinfoid) {
		this.cusfoodinfoid = cusfoodinfoid;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Integer getCount_unit() {
		return count_unit;
	}

	public void setCount_unit(Integer count_unit) {
		this.count_unit = count_unit;
	}

	public long getProduct_date() {
		return product_date;
	}

	public void setProduct_date(long product_date) {
		this.product_date = product_date;
	}

	public int getExpiration() {
		return expiration;
	}

	public void setExpiration(int expiration) {
		this.expiration = expiration;
	}

	public int getExpiration_unit() {
		return expiration_unit;
	}

	public void setExpiration_unit(int expiration_unit) {
		this.expiration_unit = expiration_unit;
	}

	public int getFood_location() {
		return food_location;
	}

	public void setFood_location(int food_location) {
		this.food_location = food_location;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getLiving_time() {
		return living_time;
	}

	public void setLiving_time(int living_time) {
		this.living_time = living_time;
	}

	public int getIs_send_sms() {
		return is_send_sms;
	}

	public void setIs_send_sms(int is_send_sms) {
		this.is_send_sms = is_send_sms;
	}

	public int getIsnew() {
		return isnew;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public int getGenre_id() {
		return genre_id;
	}

	public void setGenre_id(int genre_id) {
		this.genre_id = genre_id;
	}

}
