package cn.telrinex.confessionswall.bean;

/**
 * 每日主题的旧名字：与 DayContentBean 是同一行数据，句子用 getDailyContext / getDailyEngContext 读取
 *
 */
public class AppTheme extends DayContentBean {

	/**
	 * 中文句子
	 */
	public String getDailyContext() {
		// This reads the same field as getFlogWordCN.
		return getFlogWordCN();
	}

	/**
	 * 英文句子
	 */
	public String getDailyEngContext() {
		// This reads the same field as getFlogWordUS.
		return getFlogWordUS();
	}
}
