/*
 * Mutable record for one confession on the wall, used both for local table rows and for parsed
 * server data. ConfessionParser sets confessionId and selfID to the same server ID.
 * PublishActivtiy fills the names, phones, content and time but not the date or either ID, so
 * unset ints read as 0 and unset strings as null.
 */
package cn.telrinex.confessionswall.bean;

/**
 * 表白墙上的一条表白（本地表 confession / UserConfession 的一行）
 *
 */
public class ConfessionBean {
	/**
	 * An int here, unlike in Confession, where the same ID is a string.
	 */
	private int confessionId;// 服务器上的表白ID
	private String publishUserName;// 表白人
	private String receiveUserName;// 被表白人
	private String confessionContent;// 表白内容
	private String confessionDate;// 日期 yyyy-MM-dd
	/**
	 * Kept separate from the date, so a full timestamp needs both strings.
	 */
	private String confessionTime;// 时间 HH:mm:ss
	/**
	 * 0 until set; ConfessionParser copies the server ID into this field as well.
	 */
	private int selfID;// UserConfession 表的行ID
	private String fromPhone;// 表白人手机号
	private String toPhone;// 被表白人手机号

	public int getConfessionId() {
		return confessionId;
	}

	public void setConfessionId(int confessionId) {
		this.confessionId = confessionId;
	}

	public String getPublishUserName() {
		return publishUserName;
	}

	public void setPublishUserName(String publishUserName) {
		this.publishUserName = publishUserName;
	}

	public String getReceiveUserName() {
		return receiveUserName;
	}

	public void setReceiveUserName(String receiveUserName) {
		this.receiveUserName = receiveUserName;
	}

	public String getConfessionContent() {
		return confessionContent;
	}

	public void setConfessionContent(String confessionContent) {
		this.confessionContent = confessionContent;
	}

	public String getConfessionDate() {
		return confessionDate;
	}

	public void setConfessionDate(String confessionDate) {
		this.confessionDate = confessionDate;
	}

	public String getConfessionTime() {
		return confessionTime;
	}

	public void setConfessionTime(String confessionTime) {
		this.confessionTime = confessionTime;
	}

	public int getSelfID() {
		return selfID;
	}

	public void setSelfID(int selfID) {
		this.selfID = selfID;
	}

	public String getFromPhone() {
		return fromPhone;
	}

	public void setFromPhone(String fromPhone) {
		this.fromPhone = fromPhone;
	}

	public String getToPhone() {
		return toPhone;
	}

	public void setToPhone(String toPhone) {
		this.toPhone = toPhone;
	}
}
