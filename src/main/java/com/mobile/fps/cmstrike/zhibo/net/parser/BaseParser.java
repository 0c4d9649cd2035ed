/*
 * Parses the common response envelope once, in the constructor, into a General holding a result
 * code and a message, which getSuccess and getMessage expose. Subclasses supply parseData for the
 * payload, reached through parseAndPrintData.
 */
package com.mobile.fps.cmstrike.zhibo.net.parser;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.fps.cmstrike.zhibo.model.response.BaseResponse;
import com.mobile.fps.cmstrike.zhibo.model.response.General;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 代表所有解析类，解析过程通过异步任务完成
 */
public abstract class BaseParser {

	
	protected Context context;
	public String data;
	protected String RESULT="result";
 	private boolean isShowErr;

	private  BaseResponse generalData;
	
	public BaseParser(Context context,String data,boolean isShowErr){
		this.context=context;
		this.data=data;
		this.isShowErr=isShowErr;
		// Runs during construction, before any subclass field initializers have run.
		generalData = getInfoAndStatus();
	}

	
	
	private General getInfoAndStatus() {

		General mg = new General();
		try {
			Type type = new TypeToken<General>(){}.getType();
			JSONObject jo=null;
			// Example: abc{"result":0} is cut to {"result":0}, and data keeps the cut text for
			// later readers. Without the marker, indexOf returns -1, substring throws, and an
			// empty General is returned; a null data string fails the same way.
			if(data.startsWith("{\"result"))
				jo=new JSONObject(data);
			else
			{
				// skip any leading output before the JSON body
				data=data.substring(data.indexOf("{\"result"));
				jo=new JSONObject(data);
			}
			if (jo!= null) {
				Gson gson = new Gson();
				mg = gson.fromJson(jo.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mg;
	}

	public String getMessage(){
	    return generalData != null ? generalData.msg : null;
	}
	
	/**
	 * Also returns 0 when generalData is null; callers treat 0 as success.
	 */
	public int getSuccess(){
		return generalData != null ? generalData.result : 0;
	}

	public  Object parseAndPrintData() {
		int result = generalData.result;
		String msg = generalData.msg;

		// The context must be an Activity whenever this branch is taken, or the cast throws.
		if (isShowErr && result == 0 && msg != null && !msg.equals(""))
			{
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			
			}
		return parseData();
	}
	protected abstract Object parseData();
}
