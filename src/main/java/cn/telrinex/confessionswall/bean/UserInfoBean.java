/*
 * Immutable wrapper for the phone number that LoginActivity checks with LoginController.isExists.
 */
package cn.telrinex.confessionswall.bean;

/**
 * 登录用户：手机号
 *
 */
public class UserInfoBean {
	private String phone;

	public UserInfoBean(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
