/*
 * Sends the app's requests to one POST web interface with Volley. Each public method builds a JSON
 * body whose "p0" names the operation and sends it on a queue of its own, which stops itself once
 * its single request finishes. Replies are parsed and the resulting beans are stored through the
 * local controllers. Callers learn of completion through broadcasts: the confession loads send the
 * LoadConfession action, and the theme fetch sends the welcome action. The static fields carry
 * state from the request setup into its listeners, and a later call overwrites them.
 */
package cn.telrinex.confessionswall.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.telrinex.confessionswall.bean.ConfessionBean;
import cn.telrinex.confessionswall.controller.DayContentController;
import cn.telrinex.confessionswall.controller.LoginController;
import cn.telrinex.confessionswall.controller.NewConfessionController;
import cn.telrinex.confessionswall.controller.UserConfessionController;
import cn.telrinex.confessionswall.json.ConfessionParser;
import cn.telrinex.confessionswall.json.DayContentParser;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述： 网络请求封装类
 * 
 */
public class VolleyUtil {
	/**
	 * Assigned at the start of getThemeDay and read later inside that method's response listener,
	 * so a second call made before the first reply replaces the controller both replies use.
	 */
	static DayContentController dayContentController;
	/**
	 * Holds the last date passed to getConfessionByDate; the response listener uses its own
	 * captured dateStr, not this field.
	 */
	private static String date = "";

	/** 每次请求用一个新队列，请求结束（成功或失败）就停止它，不留下工作线程 */
	private static RequestQueue newRequestQueue(Context context) {
		final RequestQueue queue = Volley.newRequestQueue(context);
		// Each queue carries exactly one request, so this fires once, after that request finishes,
		// whether it succeeded or failed, and stopping the queue ends its dispatcher threads.
		queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				queue.stop();
			}
		});
		return queue;
	}

	/** 主题取完（成功或失败）：欢迎页进入告白墙 */
	private static void sendWelcome(Context context) {
		Intent intent = new Intent();
		intent.setAction("cn.telrinex.welcome");
		context.sendBroadcast(intent);
	}

	/** 表白加载结束（成功或失败）：关掉加载对话框，界面显示本地已有的表白 */
	private static void sendLoadConfession() {
		Intent intent = new Intent();
		intent.setAction("cn.telrinex.LoadConfession");
		// Uses the application context, so this can be called from listeners that hold no caller
		// context.
		ConfessionApplication.context.sendBroadcast(intent);
	}
	/**
	 * 
	 * 描述： 根据时间获取表白数据
	 *
	 */
	public static void getConfessionByDate(final String dateStr) {
		RequestQueue mQueue = newRequestQueue(ConfessionApplication.context);
		JSONObject json = new JSONObject();
		date = dateStr;
		try {
			json.put("p0", "VC"); // 操作码
			// A null date is sent as an empty string, because JSONObject.put with a null value
			// removes the key instead of sending it.
			json.put("p1", date == null ?"":date);// 日期
			json.put("p2",0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns at once; one of the two listeners below runs later, on Volley's delivery thread,
		// with the reply or the error.
		mQueue.add(new JsonObjectRequest(Request.Method.POST, "http://app.wall-service.example:8091/app/WebInterface.aspx", json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						NewConfessionController	 newConfessionController = NewConfessionController
								.initDayContentControl(ConfessionApplication.context);
						ConfessionParser parser = new ConfessionParser();
						Map<String, Object> resultMap = null;
						try {
							resultMap = parser.parseJSON(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// If parsing throws, resultMap stays null, so nothing is stored and no
						// LoadConfession broadcast goes out for this reply.
						if (resultMap != null) {
							if (resultMap.get("r4") != null) {
								List<ConfessionBean> confessions = (List<ConfessionBean>) resultMap
										.get("r4");
								// Every bean is stamped with the requested date before it is
								// stored, which ties it to that day in the local store.
								for (int i = 0; i < confessions.size(); i++) {
									ConfessionBean bean = confessions.get(i);
									// the date this request asked for: date may already name a later request's
									bean.setConfessionDate(dateStr);
									newConfessionController.addConfession(bean);
								}

								// Broadcast only after every bean is added, so the receiver reads
								// the complete local data for the day.
								sendLoadConfession();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("error : " + error.toString());
						sendLoadConfession();
					}
				}));
		mQueue.start();
	}
	/**
	 * 
	 * 描述： 获取本地最高ID之后的当日表白
	 *
	 */
	public static void getConfessionByCurrDate() {
		// The highest local ID goes out as p1, so the reply should hold only confessions newer
		// than those already stored.
		int currID =  NewConfessionController
				.initDayContentControl(ConfessionApplication.context).getMaxID();
		RequestQueue mQueue = newRequestQueue(ConfessionApplication.context);
		JSONObject json = new JSONObject();
		try {
			json.put("p0", "GetCurrGBQ"); // 操作码
			json.put("p1", currID); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mQueue.add(new JsonObjectRequest(Request.Method.POST, "http://app.wall-service.example:8091/app/WebInterface.aspx", json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						NewConfessionController	 newConfessionController = NewConfessionController
								.initDayContentControl(ConfessionApplication.context);
						ConfessionParser parser = new ConfessionParser();
						Map<String, Object> resultMap = null;
						try {
							resultMap = parser.parseJSON(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (resultMap != null) {
							if (resultMap.get("r4") != null) {
								List<ConfessionBean> confessions = (List<ConfessionBean>) resultMap
										.get("r4");
								for (int i = 0; i < confessions.size(); i++) {
									ConfessionBean bean = confessions.get(i);
									// Stamped with the current calendar string, not a requested
									// date, because this request always concerns the current day.
									bean.setConfessionDate(ViewpagerUtil.getCurrCalendarStr());
									newConfessionController.addConfession(bean);
								}

								sendLoadConfession();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("error : " + error.toString());
						sendLoadConfession();
					}
				}));
		mQueue.start();
	}
	
	/**
	 * 
	 * 描述： 获取个人表白
	 *
	 */
	public static void getSelfConfession() {
		UserConfessionController ucc = UserConfessionController
				.initUserConfessionControl(ConfessionApplication.context);
		// Like getConfessionByCurrDate, this sends the user's local maximum ID so that only newer
		// personal confessions come back, along with the phone number the login store holds.
		int currID =  ucc.getMaxID();
		String tel = LoginController.initDayContentControl(ConfessionApplication.context).getPhone();
		RequestQueue mQueue = newRequestQueue(ConfessionApplication.context);
		JSONObject json = new JSONObject();
		try {
			json.put("p0", "GetSelf"); // 操作码
			json.put("p1", currID); 
			json.put("p2", tel);
			System.out.println("request:"+json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mQueue.add(new JsonObjectRequest(Request.Method.POST, "http://app.wall-service.example:8091/app/WebInterface.aspx", json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("tester-response : " + response.toString());
						ConfessionParser parser = new ConfessionParser();
						Map<String, Object> resultMap = null;
						try {
							resultMap = parser.parseJSON(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (resultMap != null) {
							if (resultMap.get("r4") != null) {
								List<ConfessionBean> confessions = (List<ConfessionBean>) resultMap
										.get("r4");
								for (int i = 0; i < confessions.size(); i++) {
									ConfessionBean bean = confessions.get(i);
									// Stored through the user controller without any date
									// stamping, unlike the two day-based loaders.
									UserConfessionController.initUserConfessionControl(
											ConfessionApplication.context).addSelfConfession(bean);
								}

								sendLoadConfession();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("error : " + error.toString());
						sendLoadConfession();
					}
				}));
		mQueue.start();
	}
	/**
	 * 
	 * 描述： 获取主题日内容
	 *
	 */
	public static void getThemeDay(final Context context){
		dayContentController = DayContentController.initDayContentControl(context);
		int max = dayContentController.getMaxID();
		// The shared start calendar is cloned so that add() does not move it. Local theme IDs
		// count days from that start, so with max = 3 the request asks for themes from the start
		// date plus three days.
		Calendar calendar = (Calendar) ViewpagerUtil.START_CALENDAR.clone();
		calendar.add(Calendar.DAY_OF_YEAR, max);
		JSONObject json = new JSONObject();
		try {
			json.put("p0", "GetTheme"); //操作码
			json.put("p1", DateUtil.getDateString(calendar));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestQueue mQueue = newRequestQueue(context);
		mQueue.add(new JsonObjectRequest(Request.Method.POST, "http://app.wall-service.example:8091/app/WebInterface.aspx", json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response);
						DayContentParser dcp = new DayContentParser();
						Map<String, Object> map;
						try {
							map = dcp.parseJSON(response.toString());
							// The "r3" list is passed on unchecked. If parsing throws, neither
							// storage nor the welcome broadcast happens for this reply.
							dayContentController.addBeanList((List) map.get("r3"));
							// Sent only after the new themes are stored, so the wall that opens
							// next finds them locally.
							sendWelcome(context);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("error : " + error.toString());
						// 取不到新主题也进入告白墙，用本地已有的主题
						sendWelcome(context);
					}
				}));
		mQueue.start();
	}
	
	/**
	 * 
	 * 描述： 发布表白
	 *
	 */
	public static void publishConfession(ConfessionBean confession) {
		RequestQueue mQueue = newRequestQueue(ConfessionApplication.context);
		JSONObject json = new JSONObject();
		try {
			json.put("p0", "PC"); // 操作码
			// Each null field is sent as an empty string, so keys p1 through p6 are always present
			// in the body.
			json.put("p1", confession.getPublishUserName()==null?"":confession.getPublishUserName());// 表白用户名
			json.put("p2", confession.getReceiveUserName()==null?"":confession.getReceiveUserName());// 接受用户名
			json.put("p3", confession.getConfessionContent()==null?"":confession.getConfessionContent());// 表白内容
			json.put("p4", confession.getConfessionTime()==null?"":confession.getConfessionTime());// 表白时间
			json.put("p5", confession.getFromPhone()==null?"":confession.getFromPhone());// 表白人手机号
			json.put("p6", confession.getToPhone()==null?"":confession.getToPhone());// 被表白人手机号
		}catch( Exception e){
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		mQueue.add(new JsonObjectRequest(Request.Method.POST, "http://app.wall-service.example:8091/app/WebInterface.aspx", json,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Any successful HTTP reply counts as sent; the body of the response is not
				// inspected.
				ToastUtil.showToast("发送成功", Toast.LENGTH_SHORT);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("error : " + error.toString());
				// Network and server errors both end here with the same failure toast, and the
				// confession is not kept for a retry.
				ToastUtil.showToast("发送失败", Toast.LENGTH_SHORT);
			}
		}));
		mQueue.start();
	}
}
