/*
 * Serializable bean describing one goods item, with every field, including the current and earlier
 * price, stored as a String, so callers must parse any number themselves. Getters and setters
 * store references with no validation, and unset fields stay null.
 */
package net.quanotec.app.yamei.entity;

import java.io.Serializable;

public class Goods implements Serializable {

	/**
	 * Fixed serialization version; changing it stops earlier serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 2820435031707156305L;
	private String goods_id;
	private String goods_name;
	private String goods_pic;
	private String goods_mark;
	private String goods_std;
	/**
	 * Price kept as text, e.g. "12.50"; no numeric format is enforced, so any string is accepted.
	 */
	private String price_cur;
	private String price_ago;
	private String goods_vary;
	private String goods_ori;
	private String goods_sto;
	private String goods_detail;
	/**
	 * Status is free text here; no allowed set of values is checked.
	 */
	private String goods_status;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_pic() {
		return goods_pic;
	}

	public void setGoods_pic(String goods_pic) {
		this.goods_pic = goods_pic;
	}

	public String getGoods_mark() {
		return goods_mark;
	}

	public void setGoods_mark(String goods_mark) {
		this.goods_mark = goods_mark;
	}

	public String getGoods_std() {
		return goods_std;
	}

	public void setGoods_std(String goods_std) {
		this.goods_std = goods_std;
	}

	public String getPrice_cur() {
		return price_cur;
	}

	public void setPrice_cur(String price_cur) {
		this.price_cur = price_cur;
	}

	public String getPrice_ago() {
		return price_ago;
	}

	public void setPrice_ago(String price_ago) {
		this.price_ago = price_ago;
	}

	public String getGoods_vary() {
		return goods_vary;
	}

	public void setGoods_vary(String goods_vary) {
		this.goods_vary = goods_vary;
	}

	public String getGoods_ori() {
		return goods_ori;
	}

	public void setGoods_ori(String goods_ori) {
		this.goods_ori = goods_ori;
	}

	public String getGoods_sto() {
		return goods_sto;
	}

	public void setGoods_sto(String goods_sto) {
		this.goods_sto = goods_sto;
	}

	public String getGoods_detail() {
		return goods_detail;
	}

	public void setGoods_detail(String goods_detail) {
		this.goods_detail = goods_detail;
	}

	public String getGoods_status() {
		return goods_status;
	}

	public void setGoods_status(String goods_status) {
		this.goods_status = goods_status;
	}

	/**
	 * Returns only "Goods", the simple class name, so logs show no field values.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
