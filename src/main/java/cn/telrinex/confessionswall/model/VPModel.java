/*
 * Validates a password by submitting a ValidatePwdCallable to the shared pool and blocking on its
 * Future, so the caller waits for the answer.
 */
package cn.telrinex.confessionswall.model;

import cn.telrinex.confessionswall.thread.ValidatePwdCallable;
import cn.telrinex.confessionswall.util.ThreadPoolManager;

import java.util.concurrent.Future;

public class VPModel {
	public static String validatePassword(String password) {
		ValidatePwdCallable validatePwdCallable = new ValidatePwdCallable(password);
		Future<Object> future = ThreadPoolManager.getInstance().submit(validatePwdCallable);
		String result = "";
		try {
			// A null result or any exception leaves the empty string as the return value.
			if(future.get() == null){
				result = "";
			}else{
				result = future.get().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
