/*
 * Runs a confession search by passing the "SP" command, keyword and date to HTTPUtil.HttpJson and
 * returning its response unchanged.
 */
package cn.telrinex.confessionswall.model;

import cn.telrinex.confessionswall.util.HTTPUtil;

public class SPModel {
	public static final String COMMAND = "SP";
	
	public static String searchConfession(String keyword, String confessionDate){
		String result = HTTPUtil.HttpJson(COMMAND,keyword,confessionDate);
		return result;
	}
}
