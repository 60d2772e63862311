/*
 * Plain bean for one order as read by OrderDetailFragment: sums, coupon amount, delivery name,
 * mobile and address id, take time, remark and the list of goods lines. Unlike the other entity
 * beans it does not implement Serializable, so it cannot be put into an Intent or Bundle as a
 * Serializable extra.
 */
package net.quanotec.app.yamei.entity;

import java.util.List;

public class OrderInfo {
	private String order_id;
	private String order_final_time;
	private int order_status;
	private String order_in;
	/**
	 * Amount as float; OrderDetailFragment prints it after "￥", so 23.5f shows as "￥23.5".
	 */
	private float order_sum;
	/**
	 * May be null or empty; OrderDetailFragment then leaves its goods rows untouched.
	 */
	private List<GoodsInfo> goodsinfo;
	private String order_sn;
	private String order_msg;
	/**
	 * Coupon discount, shown by OrderDetailFragment as "-￥" plus the value, e.g. 5.0f becomes
	 * "-￥5.0".
	 */
	private float cp_price;
	private String addr_name;
	private String addr_mobile;
	/**
	 * OrderDetailFragment only opens the supply centre screen when this is non-empty, passing it
	 * as the "addr_id" extra.
	 */
	private String addr_id;
	private String order_create_time;
	private String take_time;
	private String cp_id;

	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_final_time() {
		return order_final_time;
	}
	public void setOrder_final_time(String order_final_time) {
		this.order_final_time = order_final_time;
	}
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}
	public String getOrder_in() {
		return order_in;
	}
	public void setOrder_in(String order_in) {
		this.order_in = order_in;
	}
	public float getOrder_sum() {
		return order_sum;
	}
	public void setOrder_sum(float order_sum) {
		this.order_sum = order_sum;
	}
	public List<GoodsInfo> getGoodsinfo() {
		return goodsinfo;
	}
	public void setGoodsinfo(List<GoodsInfo> goodsinfo) {
		this.goodsinfo = goodsinfo;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getOrder_msg() {
		return order_msg;
	}
	public void setOrder_msg(String order_msg) {
		this.order_msg = order_msg;
	}
	public float getCp_price() {
		return cp_price;
	}
	public void setCp_price(float cp_price) {
		this.cp_price = cp_price;
	}
	public String getAddr_name() {
		return addr_name;
	}
	public void setAddr_name(String addr_name) {
		this.addr_name = addr_name;
	}
	public String getAddr_mobile() {
		return addr_mobile;
	}
	public void setAddr_mobile(String addr_mobile) {
		this.addr_mobile = addr_mobile;
	}
	public String getOrder_create_time() {
		return order_create_time;
	}
	public void setOrder_create_time(String order_create_time) {
		this.order_create_time = order_create_time;
	}
	public String getAddr_id() {
		return addr_id;
	}
	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}
	public String getTake_time() {
		return take_time;
	}
	public void setTake_time(String take_time) {
		this.take_time = take_time;
	}
	public String getCp_id() {
		return cp_id;
	}
	public void setCp_id(String cp_id) {
		this.cp_id = cp_id;
	}

}
