/*
 * Uploads one local file, either a voice clip or an image, to the wall's server on a background
 * thread and shows a toast with the outcome. doInBackground reads params as file path, type and
 * file name, picks the endpoint by type, and sends the file through HTTPUtil. It turns the reply
 * into a string with PCParser and hands that string to onPostExecute.
 */
package cn.telrinex.confessionswall.thread;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import cn.telrinex.confessionswall.json.PCParser;
import cn.telrinex.confessionswall.util.HTTPUtil;
import cn.telrinex.confessionswall.util.ToastUtil;

import java.io.FileInputStream;
import java.util.HashMap;

public class UploadTask extends AsyncTask<String, String, String> {
	public static final String IMAGE = "Image";
	public static final String VOICE = "PSound";
	/**
	 * Holds PCParser's output; stays null if anything throws before it is set.
	 */
	private String resultStr;

	
	@Override
	protected String doInBackground(String... params) {
		
		String uploadFilePath = params[0];
		String type=params[1];
		String uploadFileName = params[2];
		try {  
		    Bundle bundle = new Bundle();  
		    String result = "";  
		    // With a null path nothing is sent, and an empty result goes to the parser.
		    if (uploadFilePath != null) {  
		       HashMap<String, Object> fileMap = new HashMap<String, Object>();
		       FileInputStream fileInputStream=new FileInputStream(uploadFilePath);  		            
		       bundle.putString("fileName", uploadFileName);
		       System.out.println("fileName:"+uploadFileName);
		       // type must be non-null; only "PSound" picks the voice endpoint, and any other
		       // value, IMAGE included, goes to the image endpoint.
		       if(type.equals(VOICE)){//上传的是语音
		    	   fileMap.put(VOICE, fileInputStream);
		    	   result = HTTPUtil.httpsRequest("http://app.wall.example:8091/app/WebUploadVoice.aspx",  
		               "post",  
		               bundle,  
		               fileMap);
		       }else{//上传的是图片
		    	   fileMap.put(IMAGE, fileInputStream);
		    	   result = HTTPUtil.httpsRequest("http://app.wall.example:8091/app/WebUpload.aspx",  
				               "post",  
				               bundle,  
				               fileMap);
		       }
		   }
		    PCParser parser=new PCParser();
			resultStr=parser.parseJSON(result);
			System.out.println("---Dev---ReplyWarnActivity uploadRequest resultStr: " +resultStr);
		  } catch (Exception e) {  
			e.printStackTrace();
			System.out.println(e.getMessage() + "------Ex----");  
		   
		  } 
		return  resultStr;
	}
	
	protected void onPostExecute(String result) {		
		// resultStr stays null when the file can't be read, the request fails or the server refuses
		ToastUtil.showToast(result != null ? "上传成功" : "上传失败", Toast.LENGTH_SHORT);
		super.onPostExecute(result);
	} 

}
