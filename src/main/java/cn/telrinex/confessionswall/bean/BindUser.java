/*
 * Immutable pair of a nickname and its password, one for each user key in the "bind_user"
 * preferences.
 */
package cn.telrinex.confessionswall.bean;

/**
 * 绑定的用户：昵称和告白密码
 *
 */
public class BindUser {
	private String name;
	private String pwd;

	public BindUser(String name, String pwd) {
		this.name = name;
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}
}
