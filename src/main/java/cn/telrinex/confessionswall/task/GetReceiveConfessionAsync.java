/*
 * Background task that fetches the confessions received for a phone number on a given date and
 * stores them on the device. doInBackground posts a JSON body with command "GDAY" to the web
 * interface and parses a 200 response with VCParser. It stamps each confession in the "r4" list
 * with the requested date and saves it through DBMyConfessionController. It returns the raw
 * response on success and null otherwise, and onPostExecute does nothing with it.
 */
package cn.telrinex.confessionswall.task;

import android.os.AsyncTask;
import android.os.Handler;

import cn.telrinex.confessionswall.bean.Confession;
import cn.telrinex.confessionswall.controller.DBMyConfessionController;
import cn.telrinex.confessionswall.json.VCParser;
import cn.telrinex.confessionswall.util.ConfessionApplication;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetReceiveConfessionAsync extends AsyncTask<Object, String, String>{
	private Handler handler;
	public GetReceiveConfessionAsync(Handler handler){
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Object... params) {
		// params[0] is the phone number and params[1] the date; toString is called on both, so
		// neither may be null.
		String phoneNumber = params[0].toString();
		String confessionDate = params[1].toString();
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", 50000);//连接超时 
		httpClient.getParams().setParameter("http.socket.timeout", 50000);//读取超时 50秒
		HttpPost httpPost = new HttpPost("http://app.service.example:8091/app/WebInterface.aspx");
		httpPost.addHeader("Content-Encoding", "UTF-8");
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
                JSONObject msg = new JSONObject();
                msg.put("p0", "GDAY");
                msg.put("p1", phoneNumber != null ? phoneNumber : "");
                msg.put("p2", confessionDate != null ? confessionDate : "");
                
                String jsonString = msg.toString();
                System.out.println("---devA---request jsonString: " + jsonString);
                // The JSON text itself is sent as the raw UTF-8 body, not as form fields.
                byte[] requestBytes = jsonString.getBytes("UTF-8");
                ByteArrayEntity byte_entity = new ByteArrayEntity(requestBytes); 
                httpPost.setEntity(byte_entity);  
                HttpResponse httpResponse = httpClient.execute(httpPost);
                System.out.println("连接code == " + httpResponse.getStatusLine().getStatusCode());
                // Any status other than 200 leaves result null, which skips parsing and returns
                // null.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
                        System.out.println("---devA---response result: " + result);
                        
                }
                if(result != null){
            		VCParser vcParser = new VCParser();
            		Map<String, Object> map = vcParser.parseJSON(result);
            		// A response without an r4 list counts as failure and returns null even after
            		// a 200; an empty r4 list still returns the response.
            		if(map != null && map.get("r4") != null){
            			List<Confession> listConfession = (List<Confession>)map.get("r4");
            			for(int i = 0;i<listConfession.size();i++){
            				Confession confession = listConfession.get(i);
            				// Each server record is tagged with the queried date before saving, so
            				// the stored copy carries the day that was asked for.
            				confession.setConfessionDate(confessionDate);
            				// A new controller is built for each confession, using the application
            				// context.
            				new DBMyConfessionController(ConfessionApplication.context).save(confession);
            			}
            		}else{
            			result = null;
            		}
            	}else{
            		result = null;
            	}

        }catch (Exception e) {
                // Exceptions are only printed, and result keeps whatever it held, so a parse or
                // save failure after a 200 still returns the raw response.
                e.printStackTrace();
        }
        return result;
	}

	


	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		
	}
}
