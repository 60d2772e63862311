/*
 * Holds one address record as a serializable bean: text fields for name, detail, mobile, time,
 * hint and picture, a longitude/latitude pair of doubles, and a distance kept as a String. Every
 * field has a plain getter and setter with no checks, so nulls pass through unchanged.
 */
package net.quanotec.app.yamei.entity;

import java.io.Serializable;

public class Address implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1888152908023693722L;
	private String addr_id;
	private String addr_name;
	private String addr_detail;
	private String addr_mobile;
	private String addr_time;
	private String addr_hint;
	private String addr_pic;
	/**
	 * Coordinates are primitives, so an unset instance reads 0.0 for both rather than null.
	 */
	private double addr_lng;
	private double addr_lat;
	private String distance;

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public String getAddr_name() {
		return addr_name;
	}

	public void setAddr_name(String addr_name) {
		this.addr_name = addr_name;
	}

	public String getAddr_detail() {
		return addr_detail;
	}

	public void setAddr_detail(String addr_detail) {
		this.addr_detail = addr_detail;
	}

	public String getAddr_mobile() {
		return addr_mobile;
	}

	public void setAddr_mobile(String addr_mobile) {
		this.addr_mobile = addr_mobile;
	}

	public String getAddr_time() {
		return addr_time;
	}

	public void setAddr_time(String addr_time) {
		this.addr_time = addr_time;
	}

	public String getAddr_hint() {
		return addr_hint;
	}

	public void setAddr_hint(String addr_hint) {
		this.addr_hint = addr_hint;
	}

	public String getAddr_pic() {
		return addr_pic;
	}

	public void setAddr_pic(String addr_pic) {
		this.addr_pic = addr_pic;
	}

	public double getAddr_lng() {
		return addr_lng;
	}

	public void setAddr_lng(double addr_lng) {
		this.addr_lng = addr_lng;
	}

	public double getAddr_lat() {
		return addr_lat;
	}

	public void setAddr_lat(double addr_lat) {
		this.addr_lat = addr_lat;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Returns only the simple class name, "Address", with no field values.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

}
