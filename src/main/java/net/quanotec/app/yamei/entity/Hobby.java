/*
 * A hobby choice that can be ticked on or off; its id is fixed at construction and has no getter.
 */
package net.quanotec.app.yamei.entity;

public class Hobby {
	private int id;
	private String hobby;
	private boolean checked;

	public Hobby(int id, String hobby, boolean checked) {
		this.id = id;
		this.hobby = hobby;
		this.checked = checked;
	}

	public String getHobby() {
		return hobby;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
