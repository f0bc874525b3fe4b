/*
 * Builds query URLs for a report service's bank product data and parses its JSON replies into
 * FinProductInfo lists, both through reflection on public fields. The URL builders turn the set
 * fields of a ProductFilter into query parameters and the set fields of a template FinProductInfo
 * into a visible column list. The parsers expect {"dataset":[{"data":[{column:[values]}]}]}, keep
 * only the columns that match a public FinProductInfo field and hold an array, and build one
 * object per array index. praseRes assigns fields directly, while praseRes2 calls setters and can
 * also copy paging counts into a CountInfo.
 */
package com.elveza.android.trust.util;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.bean.product.CountInfo;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.bean.product.SortBean;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.util.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NameNotCretain {
	public static short MSGID_PRODUCTDETAIL = 1000;
	public static short MSGID_PRODUCTDETAIL_MORE = 1001;
	public static short MSGID_PRODUCTDETAIL_EXTRA = 1002;
	public static short MSGID_PRODUCTDETAIL_COMPUTE = 1003;
	public static short MSGID_PRODUCTDETAIL_TIPCONTENT = 1004;
	
	static final String testSever="203.0.113.10";
	static final String url="/Report.aspx?";
	static final String BankProduct="name=RptFPBankProduct";
	static final String BankProductDetail="name=RptFPBankProductDetail";
	static final String BankProductMore="name=RptFPTextFields";
	static final String BankBaseInterest="name=RptFpBaseInterestRate";

	/**
	 * Returns null when resp is not a SpecialResponse or parsing fails before the list exists; a
	 * failure after that returns the list as filled so far.
	 */
	public static List<FinProductInfo> praseRes(ResponseInterface resp) {
		long timestart = System.currentTimeMillis();
		List<FinProductInfo> res = null;

		if (resp != null && resp instanceof SpecialResponse) {
			SpecialResponse mSpecialResponse = (SpecialResponse) resp;

			Logger.e("aaaaa", mSpecialResponse.content);

			try {
				JSONObject jobj = (JSONObject) new JSONTokener(mSpecialResponse.content).nextValue();
				JSONArray dataset = jobj.getJSONArray("dataset");
				// Only the first dataset entry and the first element of its data array are read.
				JSONObject js = (JSONObject) dataset.get(0);
				JSONObject jdataset = (JSONObject) js.getJSONArray("data").get(0);

				Class mFinProductInfoClass = FinProductInfo.class;
				Field[] mFinProductInfoField = mFinProductInfoClass.getFields();

				Iterator mObjIterator = jdataset.keys();

				// Keys that match no public FinProductInfo field, or whose value is not a
				// JSONArray, are removed, so the fill loop below can call getJSONArray and
				// getField without failing.
				while (mObjIterator.hasNext()) {
					boolean rightflag = false;
					String key = (String) mObjIterator.next();
					Logger.e("aaaa", key);

					for (int i = 0; i < mFinProductInfoField.length; i++) {

						if (mFinProductInfoField[i].getName().equals(key)) {
							rightflag = true;
							break;
						}
					}
					if (rightflag && (jdataset.get(key) instanceof JSONArray)) {
						continue;
					}

					mObjIterator.remove();
				}

				Logger.e("aaaa", "---------------------------");

				res = new ArrayList<FinProductInfo>();
				JSONArray jnames;
				FinProductInfo mFinProductInfo2;
				// The data is column-oriented: the first column creates one FinProductInfo per
				// array element, and every later column writes into the object at the same index.
				// Example: {"a":["x","y"],"b":["1","2"]} yields two objects, a=x,b=1 and a=y,b=2.
				// A later column longer than the first throws on res.get and ends parsing.
				boolean firstflag = false;

				mObjIterator = jdataset.keys();
				jnames = jdataset.names();
				for (int n = 0; n < jnames.length(); n++) {
					String key = jnames.getString(n);
					Logger.e("aaaa", key);
					JSONArray svalue = jdataset.getJSONArray(key);

					for (int i = 0; i < svalue.length(); i++) {
						Field klassField = mFinProductInfoClass.getField(key);

						if (firstflag) {
							mFinProductInfo2 = res.get(i);
						} else {
							mFinProductInfo2 = new FinProductInfo();
							res.add(mFinProductInfo2);
						}

						// getString turns numbers into strings, so the target fields must accept a
						// String.
						klassField.set(mFinProductInfo2, svalue.getString(i));
					}

					firstflag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		long timestop = System.currentTimeMillis();
		Logger.e("time", "" + (timestop - timestart));

		return res;
	}

	/**
	 * 获取产品列表
	 */
	public static String getProductUrl(FinProductInfo mFinProductInfo,ProductFilter mProductFilter,List<SortBean> sort,int page,int size){
		 try {
			 	boolean firstflag=false;
				StringBuilder param=new StringBuilder();
				param.append("http://"+MyApp.HTTP_URL_LICAI+"/Report.aspx?");
				param.append(BankProduct);
				
				Class mProductFilterClass = ProductFilter.class;
				Field[] field=mProductFilterClass.getFields();//获取所有的属性
				for(int i=0;i<field.length;i++)//构造过滤条件
				{
					if(field[i].get(mProductFilter)!=null)//取得mProductFilter对应属性的值
					{
						param.append("&");
						param.append(field[i].getName());//参数名
						param.append("=");
						param.append(field[i].get(mProductFilter));//参数值
					}
				}
				
				Class mFinProductInfoClass = FinProductInfo.class;
				Field[] mFinProductInfoField = mFinProductInfoClass.getFields();
				firstflag=true;

				for(int i=0;i<mFinProductInfoField.length;i++)//过滤不需要显示的字段
				{
					Field klassField=mFinProductInfoField[i];
					//，是否为需要显示的字段，取决于是否为空
					if (!klassField.getName().equals("id")&& klassField.get(mFinProductInfo) != null) {
						if (firstflag)
						{
							param.append("&visible=");
							firstflag=false;
						}
						else
							param.append(",");
						param.append(klassField.getName());
					}
				}
				// A null sort adds nothing, but an empty list adds a bare "&sort=".
				if(sort!=null)//构造排序条件
				{
					param.append("&sort=");
					for(int i=0;i<sort.size();i++){
						if(i!=0){
							param.append(',');
						}
						param.append(sort.get(i).col);
						param.append(':');
						param.append(sort.get(i).SortType);
					}
				}
				// Paging is added only when both page and size differ from -1.
				if(page!=-1 && size!=-1)
				{
					param.append("&page="+page);
					param.append("&size="+size);
				}
				return param.toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}        
			return "";
	}
	
	public static String getProductUrl(FinProductInfo mFinProductInfo,ProductFilter mProductFilter){
		// Shorthand with no sort and no paging.
		return getProductUrl(mFinProductInfo,mProductFilter, null, -1, -1);
	}
	
	/**
	 * 获取产品详细信息里的详细信息
	 */
	public static String getProductDetailUrl(FinProductInfo mFinProductInfo,String productId){
		 // Uses the same visible-column rule as getProductUrl, for the detail report of productId,
		 // which is appended unencoded.
		 try {
			 	boolean firstflag=false;
				StringBuilder param=new StringBuilder();
				param.append("http://"+MyApp.HTTP_URL_LICAI+"/Report.aspx?");
				param.append(BankProductDetail);
				param.append("&productIds="+productId);


				Class mFinProductInfoClass = FinProductInfo.class;
				Field[] mFinProductInfoField = mFinProductInfoClass.getFields();
				firstflag=true;

				for(int i=0;i<mFinProductInfoField.length;i++)//过滤不需要显示的字段
				{
					Field klassField=mFinProductInfoField[i];
					//，是否为需要显示的字段，取决于是否为空
					if (!klassField.getName().equals("id")&& klassField.get(mFinProductInfo) != null) {
						if (firstflag)
						{
							param.append("&visible=");
							firstflag=false;
						}
						else
							param.append(",");
						param.append(klassField.getName());
					}
				} 
				return param.toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}        
			return "";
	}
	
	/**
	 * 获取产品详细信息里的其他信息
	 */
	public static String getProductMoreUrl(String productId){
		// This form sends no visible list.
		return "http://" + MyApp.HTTP_URL_LICAI + url + BankProductMore + "&productIds=" + productId;
	}
	
	/**
	 * 获取产品详细信息里的其他信息
	 */
	public static String getProductMoreUrl(FinProductInfo mFinProductInfo,String productId){
		 // Works like getProductDetailUrl, but for the RptFPTextFields report.
		 try {
			 	boolean firstflag=false;
				StringBuilder param=new StringBuilder();
				param.append("http://"+MyApp.HTTP_URL_LICAI+"/Report.aspx?");
				param.append(BankProductMore);
				param.append("&productIds="+productId);


				Class mFinProductInfoClass = FinProductInfo.class;
				Field[] mFinProductInfoField = mFinProductInfoClass.getFields();
				firstflag=true;

				for(int i=0;i<mFinProductInfoField.length;i++)//过滤不需要显示的字段
				{
					Field klassField=mFinProductInfoField[i];
					//，是否为需要显示的字段，取决于是否为空
					if (!klassField.getName().equals("id")&& klassField.get(mFinProductInfo) != null) {
						if (firstflag)
						{
							param.append("&visible=");
							firstflag=false;
						}
						else
							param.append(",");
						param.append(klassField.getName());
					}
				} 
				return param.toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}        
			return "";
	}

	
	/**
	 * 获取银行基准利率
	 */
	public static String getBankBaseInterestUrl(String timePeriod,String periodType){
			// Only periodType is URL-encoded, using the platform default charset; timePeriod is
			// appended as is.
			return "http://"+MyApp.HTTP_URL_LICAI+"/Report.aspx?"+BankBaseInterest
					+"&timePeriod="+timePeriod
					+"&periodType="+URLEncoder.encode(periodType);
	}
	 
	
	 public static List<FinProductInfo> praseRes2(ResponseInterface resp) {
		   return praseRes2(resp,null);
	}
	 /**
	  * Unlike praseRes, this returns an empty list when parsing throws, because the list is
	  * cleared, and null only when resp is not a SpecialResponse.
	  */
	 public static List<FinProductInfo> praseRes2(ResponseInterface resp, CountInfo mCountInfo) {
			long timestart = System.currentTimeMillis();
			List<FinProductInfo> res = new ArrayList<FinProductInfo>();
			if(resp != null && resp instanceof SpecialResponse){
				SpecialResponse mSpecialResponse = (SpecialResponse) resp;
				Logger.e("content", mSpecialResponse.content);
					try {
						JSONObject jobj = (JSONObject)new JSONTokener(mSpecialResponse.content).nextValue();
						JSONArray dataset=jobj.getJSONArray("dataset");//获取dataset属性，里面有各个产品的信息，
						JSONObject js=(JSONObject)dataset.get(0);//对dataset属性中的一个类进行查询。
						if(mCountInfo!=null)
						{
							// CountInfo is filled before the data is read, so it may hold paging
							// values even when the returned list is empty.
							mCountInfo.page = js.getInt("page");
							mCountInfo.pages = js.getInt("pages");
							mCountInfo.size = js.getInt("size");
						}
						JSONObject jdataset = (JSONObject)js.getJSONArray("data").get(0);
						
						Class mFinProductInfoClass = FinProductInfo.class;
						Field[] mFinProductInfoField = mFinProductInfoClass.getFields();
						
						Iterator mObjIterator=jdataset.keys();
						
						while(mObjIterator.hasNext()){
							boolean rightflag=false;
							String key = (String) mObjIterator.next();
							
							for(int i=0;i< mFinProductInfoField.length;i++){
								
								if(mFinProductInfoField[i].getName().equals(key)){
									rightflag=true;
									break;
								}
							}
							if(rightflag && (jdataset.get(key) instanceof JSONArray)){
								continue;
							}
							
							mObjIterator.remove();
						}
						
						JSONArray jnames;
						FinProductInfo mFinProductInfo2;
						boolean firstflag=false;
						
						mObjIterator=jdataset.keys();
						jnames= jdataset.names();
						for (int n = 0; n < jnames.length(); n++) {
							String key=jnames.getString(n);
							Logger.e("aaaa", key);
							JSONArray svalue=jdataset.getJSONArray(key);
							// The setter name is "set" plus the key unchanged, so a key "Rate"
							// needs setRate(String); a missing setter throws and the result is
							// empty.
							Method amethod = mFinProductInfoClass.getMethod("set" + key, String.class); 

							for(int i=0;i<svalue.length();i++){
								
								if(firstflag)
								{
									mFinProductInfo2=res.get(i);
								}
								else
								{
									mFinProductInfo2=new FinProductInfo();
									res.add(mFinProductInfo2);
								}
								amethod.invoke(mFinProductInfo2, svalue.getString(i));
							}
							firstflag=true;
						}

						long timestop = System.currentTimeMillis();
						Logger.e("time", ""+(timestop - timestart));
						return res;
					} catch (Exception e) {
						e.printStackTrace();
						res.clear();
					}
			}
			else{
				res=null;
			}
			
			return res;
	}
}
