/*
 * Holds the signed-in user's details as decoded from the server's login reply, with getters and
 * setters for everything except the token.
 */
package net.quanotec.app.yamei.entity;

/**
 * The signed-in user, as the server's login answer gives it.
 */
public class Account {
	/**
	 * Has no setter, so code can read the token through this class but not replace it.
	 */
	private String token;
	private String phone;
	private String pet_name;
	private String user_name;
	private String sex;
	private String birthday;
	private String hobby;
	private String head;

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPet_name() {
		return pet_name;
	}

	public void setPet_name(String pet_name) {
		this.pet_name = pet_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
