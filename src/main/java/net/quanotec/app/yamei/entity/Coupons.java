/*
 * Serializable bean for a coupon: id, name, amount, claim limit, start and end dates as Strings,
 * days until expiry and a status code, each with an unchecked getter and setter.
 */
package net.quanotec.app.yamei.entity;

import java.io.Serializable;

/**
 * 优惠劵的序例列
 * */
public class Coupons implements Serializable {

	/**
	 * Fixed serialization version; altering it breaks reading of instances serialized earlier.
	 */
	private static final long serialVersionUID = -6410739446920254292L;
	private int cp_id;// 优惠券id
	private String cp_name;// 优惠券名称
	private double cp_price;// 优惠券金额
	private int cp_rag;// 优惠券领取上限
	private String cp_e_date;// 过期时间
	/**
	 * Held as a long, unlike the int fields; like the other numeric fields it stays 0 until set.
	 */
	private long cp_day;// 到期天数
	private String cp_s_date;// 有效时间
	/**
	 * Stored as a raw int; no meaning for its values is defined here.
	 */
	private int cp_status;// 优惠券状态

	public int getCp_id() {
		return cp_id;
	}

	public void setCp_id(int cp_id) {
		this.cp_id = cp_id;
	}

	public double getCp_price() {
		return cp_price;
	}

	public void setCp_price(double cp_price) {
		this.cp_price = cp_price;
	}

	public String getCp_name() {
		return cp_name;
	}

	public void setCp_name(String cp_name) {
		this.cp_name = cp_name;
	}

	public int getCp_rag() {
		return cp_rag;
	}

	public void setCp_rag(int cp_rag) {
		this.cp_rag = cp_rag;
	}

	public String getCp_s_date() {
		return cp_s_date;
	}

	public void setCp_s_date(String cp_s_date) {
		this.cp_s_date = cp_s_date;
	}

	public String getCp_e_date() {
		return cp_e_date;
	}

	public void setCp_e_date(String cp_e_date) {
		this.cp_e_date = cp_e_date;
	}

	public long getCp_day() {
		return cp_day;
	}

	public void setCp_day(long cp_day) {
		this.cp_day = cp_day;
	}

	public int getCp_status() {
		return cp_status;
	}

	public void setCp_status(int cp_status) {
		this.cp_status = cp_status;
	}

}
