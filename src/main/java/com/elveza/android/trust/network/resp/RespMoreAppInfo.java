/*
 * Parses the response content as a JSON array and turns each element into a PackageMoreApps with
 * eight string fields copied by key. Any exception is logged, and the list built so far is
 * returned, so callers get a full, partial or empty list but never null.
 */
package com.elveza.android.trust.network.resp;

import com.elveza.android.trust.network.bean.PackageMoreApps;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 更多产品
 */
public class RespMoreAppInfo {
	public static final String TAG = "RespMoreAppInfo";
	public static List<PackageMoreApps> getMoreAppInfo(SpecialResponse resp){
		List<PackageMoreApps> mList = new ArrayList<PackageMoreApps>();
		try{
			Logger.v(TAG, "内容:"+resp.content);
			JSONArray jsonArray = new JSONArray(resp.content);
		
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object element fails the cast, and a missing key makes getString throw.
				// Either way parsing stops at that element while earlier entries stay in the list.
				JSONObject jsonObject2 = (JSONObject)jsonArray.opt(i);
				PackageMoreApps pack = new PackageMoreApps();
				pack.setPart(jsonObject2.getString("part"));
				pack.setState(jsonObject2.getString("state"));
				pack.setcTime(jsonObject2.getString("ctime"));
				pack.setPic(jsonObject2.getString("pic"));
				pack.setUrl1(jsonObject2.getString("url1"));
				pack.setUrl2(jsonObject2.getString("url2"));
				pack.setApp_tg(jsonObject2.getString("app_tg"));
				pack.setDesc(jsonObject2.getString("desc"));
				mList.add(pack);
			}
			
		}catch(Exception e){
			Logger.v(TAG, "解析出错:" + e);
		}
		
		return mList;
	}
}
