/*
 * Mutable record of one daily theme: a Chinese and an English sentence, a colour string and an
 * image path. AppTheme extends it and exposes the two sentences under other getter names, so
 * renaming these getters affects it.
 */
package cn.telrinex.confessionswall.bean;

/**
 * 每日主题（DayContent 表的一行）：中英文句子、颜色和图片
 *
 */
public class DayContentBean {
	/**
	 * Row ID; 0 until it is set.
	 */
	private int id;
	private String flogWordCN;// 中文句子
	private String flogWordUS;// 英文句子
	private String color;// 颜色 #rrggbb
	private String imagePath;// 主题图片，相对 ConfessionApplication.THEME_PATH

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFlogWordCN() {
		return flogWordCN;
	}

	public void setFlogWordCN(String flogWordCN) {
		this.flogWordCN = flogWordCN;
	}

	public String getFlogWordUS() {
		return flogWordUS;
	}

	public void setFlogWordUS(String flogWordUS) {
		this.flogWordUS = flogWordUS;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
