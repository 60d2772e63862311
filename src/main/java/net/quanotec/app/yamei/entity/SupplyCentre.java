/*
 * A supply centre entry with its name, its distance kept as display text rather than a number, and
 * whether it is open.
 */
package net.quanotec.app.yamei.entity;

public class SupplyCentre {
	private String name;
	private String distance;
	private boolean open;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
