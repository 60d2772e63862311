/*
 * Only checked is set through the constructor; the other fields stay null or 0 until their setters
 * run.
 */
package net.quanotec.app.yamei.entity;

/**
 * A row of the shopping cart. checked marks it for the order.
 */
public class Cart {
	private String cart_id;
	private String goods_id;
	private String goods_name;
	private int goods_num;
	private String goods_pic;
	/**
	 * Shown with a "￥" prefix by GoodsListAdapter, so 12.5f appears as "￥12.5".
	 */
	private float price_cur;
	private boolean checked;

	public Cart(boolean checked) {
		this.checked = checked;
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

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

	public int getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_pic() {
		return goods_pic;
	}

	public void setGoods_pic(String goods_pic) {
		this.goods_pic = goods_pic;
	}

	public float getPrice_cur() {
		return price_cur;
	}

	public void setPrice_cur(float price_cur) {
		this.price_cur = price_cur;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
