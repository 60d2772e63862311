/*
 * Holds one area name, with a getter and a setter.
 */
package net.quanotec.app.yamei.entity;

public class CityArea {
	private String areaName;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
