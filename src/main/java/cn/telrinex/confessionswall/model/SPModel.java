package cn.telrinex.confessionswall.model;

import cn.telrinex.confessionswall.util.HTTPUtil;

public class SPModel {
	public static final String COMMAD = "SP";
	
	public static String searchConfession(String phone, String confessionDate){
		String result = HTTPUtil.HttpJson(COMMAD,phone,confessionDate);
		return result;
	}
}
