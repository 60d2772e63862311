/*
 * Pairs a carousel picture address with the goods_id it opens; both fields have getters only.
 */
package net.quanotec.app.yamei.entity;

/**
 * A carousel picture and the goods it leads to.
 */
public class Carl {
	private String carl_url;
	private String goods_id;

	public String getCarl_url() {
		return carl_url;
	}

	public String getGoods_id() {
		return goods_id;
	}
}
