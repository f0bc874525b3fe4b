/*
 * Reads the "dfcflc" array from a JSON object and turns each inner array's first two items into a
 * String pair. On any parse error it logs and returns the pairs collected so far, never null.
 */
package com.elveza.android.trust.network.resp;

import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 更多产品排序
 */
public class RespMoreAppOrder {
	private static final String TAG = "RespMoreAppOrder";
	public static List<String[]> getMoreAppInfo(SpecialResponse resp){
		List<String[]> result = new ArrayList<String[]>();
		try{
			Logger.v(TAG, "内容:"+resp.content);
			
			JSONObject obj = new JSONObject(resp.content);
			JSONArray jsArray = obj.getJSONArray("dfcflc");
			
			
			for (int i = 0; i < jsArray.length(); i++) {
				
				JSONArray jsonArray2 = (JSONArray) jsArray.opt(i);
				// optString yields "" for a missing index, so an inner array shorter than two
				// items gives empty strings instead of an exception.
				String[] strs = {jsonArray2.optString(0), jsonArray2.optString(1)};
				result.add(strs);
			}
			
		}catch(Exception e){
			Logger.v(TAG, "解析失败:" + e.toString());
		}
		return result;
	}
}
