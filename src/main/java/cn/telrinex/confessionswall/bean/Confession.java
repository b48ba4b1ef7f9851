/*
 * Mutable holder for one confession from the server, filled field by field through setters. The
 * ID, date and praise count are all strings, while isZan is an int.
 */
package cn.telrinex.confessionswall.bean;

/**
 * 从服务器查看（VC、SP、GDAY、MVC）得到的一条表白
 *
 */
public class Confession {
	private String confessionId;// 表白ID
	private String publishUserName;// 表白人
	private String receiveUserName;// 被表白人
	private String confessionContent;// 表白内容
	private String confessionDate;// 日期 yyyy-MM-dd
	/**
	 * Stored as text, so callers must parse it before doing any arithmetic with it.
	 */
	private String praiseCount;// 赞的数量
	private int isZan;

	public String getConfessionId() {
		return confessionId;
	}

	public void setConfessionId(String confessionId) {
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

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setIsZan(int isZan) {
		this.isZan = isZan;
	}
}
