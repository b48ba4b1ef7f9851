/*
 * Immutable row of the MyGBQ table: every field is set once in the constructor and only read
 * afterwards.
 */
package cn.telrinex.confessionswall.bean;

/**
 * MyGBQ 表的一行：ID, Type, Date, FromUserID, ToUserID, Content, Zan
 *
 */
public class MyConfessionBean {
	private int ID;
	private int Type;
	private String Date;
	private String FromUserID;
	private String ToUserID;
	private String Content;
	private int Zan;

	/**
	 * The date, sender, receiver and content are all strings, so swapping two of them compiles but
	 * stores the values in the wrong fields.
	 */
	public MyConfessionBean(int ID, int Type, String Date, String FromUserID,
			String ToUserID, String Content, int Zan) {
		this.ID = ID;
		this.Type = Type;
		this.Date = Date;
		this.FromUserID = FromUserID;
		this.ToUserID = ToUserID;
		this.Content = Content;
		this.Zan = Zan;
	}

	public int getID() {
		return ID;
	}

	public int getType() {
		return Type;
	}

	public String getDate() {
		return Date;
	}

	public String getFromUserID() {
		return FromUserID;
	}

	public String getToUserID() {
		return ToUserID;
	}

	public String getContent() {
		return Content;
	}

	public int getZan() {
		return Zan;
	}
}
