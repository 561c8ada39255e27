/*
 * Maps one row of the shopping_details table through afinal, and DBUtils reads these rows by
 * save_time and create_list. save_time is a long compared in SQL with the value from
 * FoodUtils.getCurrentDate, so the two must share a form for today's rows to match. Ids and flags
 * are ints that default to 0, while _id and cuspurchaselistid are boxed and default to null.
 */
package com.zalmevik.client.utils.fridge.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "shopping_details")
public class Shopping_Details implements Serializable {
	private Integer _id;
	private int food_id;
	private int genre_id;
	private String genre_name;
	private int is_custom;
	/**
	 * DBUtils compares this field against FoodUtils.getCurrentDate. A value stored in another
	 * form, such as a full timestamp, never equals today's date there.
	 */
	private long save_time;
	private int food_count;
	private int food_unit;
	private String foodName;
	/**
	 * DBUtils selects rows where this equals 3 for the history that excludes today.
	 */
	private int create_list;
	private int is_sign;
	private long createTime;// 创建时间
	private String remark;// 备注：购物清单来源，采购商品来源，购物商品与冰箱联系
	/**
	 * Boxed, so an unset value reads as null rather than 0.
	 */
	private Integer cuspurchaselistid;
	private int unit_id;
	private String dev_id;// 设备id

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getCuspurchaselistid() {
		return cuspurchaselistid;
	}

	public void setCuspurchaselistid(Integer cuspurchaselistid) {
		this.cuspurchaselistid = cuspurchaselistid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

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

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public int getCreate_list() {
		return create_list;
	}

	public void setCreate_list(int create_list) {
		this.create_list = create_list;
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

	public long getSave_time() {
		return save_time;
	}

	public void setSave_time(long save_time) {
		this.save_time = save_time;
	}

	public int getFood_count() {
		return food_count;
	}

	public void setFood_count(int food_count) {
		this.food_count = food_count;
	}

	public int getFood_unit() {
		return food_unit;
	}

	public void setFood_unit(int food_unit) {
		this.food_unit = food_unit;
	}

	public int getIs_sign() {
		return is_sign;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}

	public int getGenre_id() {
		return genre_id;
	}

	public void setGenre_id(int genre_id) {
		this.genre_id = genre_id;
	}

}
