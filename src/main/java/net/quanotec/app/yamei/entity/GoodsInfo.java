/*
 * A read-only goods line: picture path, name, quantity as an int, spec text, and a price kept as
 * text.
 */
package net.quanotec.app.yamei.entity;

/**
 * One goods line of an order.
 */
public class GoodsInfo {
	private String goods_pic;
	private String goods_name;
	private int goods_num;
	private String goods_std;
	/**
	 * Text as received, like Goods.price_cur.
	 */
	private String price_cur;

	public String getGoods_pic() {
		return goods_pic;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public String getGoods_std() {
		return goods_std;
	}

	public String getPrice_cur() {
		return price_cur;
	}
}
