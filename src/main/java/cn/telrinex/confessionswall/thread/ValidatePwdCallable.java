/*
 * Checks a password with the server when run by an executor: call sends it with request code VP
 * through HTTPUtil.HttpJson and keeps the reply, which getResult returns afterwards.
 */
package cn.telrinex.confessionswall.thread;

import cn.telrinex.confessionswall.util.HTTPUtil;

import java.util.concurrent.Callable;

public class ValidatePwdCallable implements Callable<Object> {
	
	private String result;
	private String pwd;
	
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ValidatePwdCallable(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String call() throws Exception {
		result = HTTPUtil.HttpJson("VP",pwd);
		return result; 
	}

}
