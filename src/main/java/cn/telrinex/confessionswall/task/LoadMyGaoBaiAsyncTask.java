/*
 * Background task that loads confessions for a date and phone number and appends them to a list
 * the caller supplies. doInBackground posts command "MVC" with the date, phone number and device
 * IMEI, and parses a 200 response with VCParser. It adds every entry of the "r4" list to the
 * caller's list and returns the raw response, or null when the status, the list or its contents
 * give nothing. onPostExecute shows a "nothing found" toast on null, and in both cases it sends
 * COMMAND_UNCLOCK to the handler.
 */
package cn.telrinex.confessionswall.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.telrinex.confessionswall.bean.Confession;
import cn.telrinex.confessionswall.bean.What;
import cn.telrinex.confessionswall.json.VCParser;
import cn.telrinex.confessionswall.util.ConfessionApplication;
import cn.telrinex.confessionswall.util.MessageUtil;
import cn.telrinex.confessionswall.util.ToastUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoadMyGaoBaiAsyncTask extends AsyncTask<Object, Integer, String>{
	
	/**
	 * This is the caller's own list from params[0], filled in place rather than copied.
	 */
	private List<Confession> listConfession = null;
	private Handler handRotate;
	
	public LoadMyGaoBaiAsyncTask(Handler handRotate){
		this.handRotate = handRotate;
	}
	
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {

		
	}

	@Override
	protected String doInBackground(Object... params) {
		// The params order is list, date, phone number, unlike GetReceiveConfessionAsync, which
		// takes the phone number before the date.
		listConfession = (List<Confession>) params[0];
		String confessionDate = params[1].toString();
		String phoneNumber = params[2].toString();
		TelephonyManager telephonyManager=(TelephonyManager)ConfessionApplication.context.getSystemService( Context.TELEPHONY_SERVICE);    
		// getDeviceId needs the READ_PHONE_STATE permission; the IMEI is sent as p3.
		String IMEI = telephonyManager.getDeviceId();
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", 50000);//连接超时 
		httpClient.getParams().setParameter("http.socket.timeout", 50000);//读取超时 50秒
		HttpPost httpPost = new HttpPost("http://app.service.example:8091/app/WebInterface.aspx");
		httpPost.addHeader("Content-Encoding", "UTF-8");
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
                JSONObject msg = new JSONObject();
                msg.put("p0", "MVC");
                msg.put("p1", confessionDate != null ? confessionDate : "");
                msg.put("p2", phoneNumber != null ? phoneNumber : "");
                msg.put("p3", IMEI);
                
                String jsonString = msg.toString();
                System.out.println("---devB---request jsonString: " + jsonString);
                byte[] requestBytes = jsonString.getBytes("UTF-8");
                ByteArrayEntity byte_entity = new ByteArrayEntity(requestBytes); 
                httpPost.setEntity(byte_entity);  
                HttpResponse httpResponse = httpClient.execute(httpPost);
                System.out.println("连接code == " + httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
                        System.out.println("---devB---response result: " + result);
                        
                }
                if(result != null){
            		VCParser vcParser = new VCParser();
            		Map<String, Object> map = vcParser.parseJSON(result);
            		if(map != null && map.get("r4") != null){
            			List<Confession> received = (List<Confession>)map.get("r4");
                		// An empty r4 list is treated as no data: r4 = [] returns null and brings
                		// the toast, while r4 with 3 items appends 3 and returns the response.
                		if(received.size() !=0 ){
                			for(int i = 0;i<received.size();i++){
                				Confession confession = received.get(i);
                				// The list changes on the worker thread; by the time onPostExecute
                				// sends its unlock message, every entry has been added.
                				this.listConfession.add(confession);
                			}
                		}else{
                			result = null;
                		}
            		}else{
            			result = null;
            		}
            	}else{
            		result = null;
            	}
        }catch (Exception e) {
                // If an exception comes after the response was read, result still holds that
                // response, so onPostExecute treats the run as a success.
                e.printStackTrace();
        }
        return result;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
			//停止刷新
		if(result == null){
			ToastUtil.showToast("亲，没有查到告白信息喔:(", Toast.LENGTH_SHORT);
			MessageUtil.sendMessage(handRotate, What.COMMAND_UNCLOCK);
		}else{
			// Both branches send the unlock message, so the handler is released whether or not any
			// data came back.
			MessageUtil.sendMessage(handRotate, What.COMMAND_UNCLOCK);
		}
	}
	

}
