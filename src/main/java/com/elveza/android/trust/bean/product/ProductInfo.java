/*
 * Holds one row of a quote or product list as display strings plus a parallel array of per-column
 * colours. The market-data constructor runs the raw integer quote through init, the static format
 * helpers and formatVol. That fills info and color_2, so a list reads cell text with getInfo and
 * cell colour with getColor. A second init fills the same arrays for a bank product instead. For
 * sorting, anyToInt parses the formatted text back into long keys and gt compares two rows, so the
 * text formats and that parsing must stay in step.
 */
package com.elveza.android.trust.bean.product;

import android.graphics.Color;

import app.util.Drawer;

import com.elveza.android.trust.R;
import com.elveza.android.trust.data.manager.StockManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ProductInfo implements InfoInterface,StockManager.Comparable {
	public Boolean isChecked = false;

	private static final String TAG = "StockInfo";
	
	protected boolean hasAnnouncement = false;

	/**
	 * Name-only row: info[0] gets the trimmed name and info[1] to info[8] get empty text, while
	 * info[9] stays null. Only color_2[0] is set; the other colours stay 0. A null name throws
	 * NullPointerException at trim.
	 */
	public ProductInfo(String code,String name) {
		this.code = code;
		this.name = name.trim();
		
		color_2[0] = Color.WHITE;
		
		info[0]  = this.name;
		info[1]  = "";
		info[2] = "";    
		info[3] = "";
		info[4]  = "";
		info[5]  = "";
		info[6] = "";    
		info[7] = "";
		info[8]  = "";
	}
	 
	public ProductInfo(String code, String name, byte decimalNum,
			int currentPrice, int rate, int delta, int change,
			int totalTradeVolume, int highPrice, int lowPrice,
			int changeSpeed, int PE,Integer previousPrice) {
		 
		// previousPrice is unboxed here, so this compares numbers, not references, and a null
		// previousPrice leaves hasChanged false. Field initializers, including hasChanged = false,
		// run before this body, so the true set here is kept.
		if (previousPrice!=null&&previousPrice!=currentPrice) {
			hasChanged = true;
		}
		
		init(code, name, decimalNum, currentPrice, rate, delta, change,
				totalTradeVolume, highPrice, lowPrice, changeSpeed, PE);
	}
	
	public ProductInfo(String logo,String bankName,
			String productName,String startDate,String endDate,
			String manageDays,String earingsRate,String startPrice){
		init(logo, bankName, productName,startDate,endDate,manageDays,earingsRate,startPrice);
	}

	private String name;

	public String getName() {
		return name;
	}
	
	public boolean hasAnnouncement(){
		return hasAnnouncement;
	}
	
	public void setHasAnnouncement(Boolean has){
		// A null argument counts as no announcement.
		this.hasAnnouncement = has==null?false:has;
	}
	
	@Override
	public int getBackgroundColor(int field) {
		// Only fields 1 to 3 (current price, rate and delta in the info layout) get the fixed
		// highlight colour, and only when the price differed from the previous quote; every other
		// case returns 0.
		if (field<4&&field>0) {
			if (hasChanged) {
				return 0xff00006a;	
			}
		}
		return 0;
	}
	
	private boolean hasChanged = false;
	
	private int price;
	// 代码
	private String code;
	// 显示
	private int[] color_2 = new int[10];

	// 显示
	private String[] info = new String[10];

	private String currentPrice;// 当前
	private String delta;// 涨跌
	private String rate;// 涨幅
	private String totalTradeVolume;// 总量
	private String highPrice;// 最高
	private String lowPrice;// 最低
	private String change;
	private String changeSpeed;
	private String PE;

	public void init(String code, String name, byte decimalNum,
			int currentPrice, int rate, int delta, int change,
			int totalTradeVolume, int highPrice, int lowPrice,
			int changeSpeed, int PE) {
		this.code = code;
		this.name = name.trim();
		
		this.price = currentPrice;
		
		// decimalNum is the number of implied decimal places in every integer price; rate and
		// delta use the local helpers, and the rest go through Drawer.
		this.currentPrice = Drawer.formatPrice(currentPrice, decimalNum);
		this.rate = formatWithTwoDecimal(rate, currentPrice, decimalNum);
		this.delta = format(delta, currentPrice, decimalNum);
		this.totalTradeVolume = formatVol(code,totalTradeVolume);
		this.highPrice = Drawer.formatPrice(highPrice, decimalNum);
		this.lowPrice = Drawer.formatPrice(lowPrice, decimalNum);
		this.change = Drawer.format(change, decimalNum);
		this.changeSpeed = Drawer.format(changeSpeed, decimalNum);
		this.PE = Drawer.formatPrice(PE, decimalNum);
		
		// The previous close is derived from the quote itself: with currentPrice 1050 and delta 50
		// it is 1000, and the high and low colours are chosen against it.
		int yesterdayPrice = currentPrice-delta;
		
		this.color_2[0]=Color.WHITE;
		this.color_2[1] = this.color_2[2] = this.color_2[3] = Drawer.getColor(delta);
		this.color_2[4] = Color.YELLOW;
		this.color_2[5] = Drawer.getColor(highPrice,yesterdayPrice);
		this.color_2[6] = Drawer.getColor(lowPrice,yesterdayPrice);
		this.color_2[7] = Color.YELLOW;
		this.color_2[8] = Color.WHITE;
		this.color_2[9] = Color.WHITE;
		
		info[0]  = this.name;
		info[1]  = this.currentPrice;
		info[2] = this.rate;    
		info[3] = this.delta;
		info[4]  = this.totalTradeVolume;
		info[5]  = this.highPrice;
		info[6] = this.lowPrice;    
		info[7] = this.change;
		info[8]  = this.PE;
		// Slots 8 and 9 hold PE and then change speed, while anyToInt numbers its columns
		// differently (7 is PE), so the two index schemes must not be mixed.
		info[9]  = this.changeSpeed;
	}
	
	private String logo; 
	private String bankName; 
	private String productName; 
	private String startDate;
	private String endDate; 
	private String manageDays; 
	private String earingsRate; 
	private String startPrice; 
	
	private void init(String logo, String bankName, String productName,String startDate,String endDate,String manageDays,
					String earingsRate,String startPrice) {
		this.logo = logo;
		this.bankName =bankName;
		this.productName =productName;
		this.startDate =startDate;
		this.endDate = endDate;
		this.manageDays = manageDays;
		this.earingsRate = earingsRate;
		this.startPrice =startPrice;
		 
		// Reuses the info slots for product fields; info[8] and info[9] are not written, so they
		// stay null.
		info[0]  = this.logo;
		info[1]  = this.bankName;
		info[2] = this.productName;    
		info[3] = this.startDate;
		info[4] = this.endDate;
		info[5]  = this.manageDays;
		info[6] = this.earingsRate;    
		info[7] = this.startPrice;
		
		// Replaces the array rather than writing into it, and stores colour resource ids in slots
		// 0 to 4 instead of ARGB values, with 0 in the rest, so getColor callers must know which
		// kind of row they read.
		color_2 = new int[] {
				R.color.text_color_nomal,R.color.text_color_nomal,
				R.color.text_color_nomal,R.color.text_color_nomal,
				R.color.text_color_nomal,0,
				0,0,
				0,0
		};
		 
	}
	
	public String getCode() {
		return code;
	}
	
	public int getPrice() {
		return price;
	}

	/**
	 * i must be 0 to 9; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public int getColor(int i) {
		return color_2[i];
	}

	public String getInfo(int i) {
		return info[i];
	}

	public int[] getChangeFields() {

		return null;
	}
	
	private String format(int v,int current,int d) {
		return format(v, d);
	}
	
	private String formatWithTwoDecimal(int v, int current,int d) {
		return formatWithTwoDecimal(v,d);
	}
	
	/**
	 * Keeps at most two decimals: for d above 2 the text is rounded half-up, so v 123456 with d 4
	 * gives 12.3456 and then 12.35, and v -1005 with d 3 gives -1.01. For d of 2 or less, the text
	 * from format is returned as is.
	 */
	public static String formatWithTwoDecimal(int v,int d) {
		String s = format(v,d);
		if (d>2) {
			s = ""+new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		return s;
	}

	/**
	 * Places a decimal point d digits from the right, padding with zeros so that at least one
	 * digit stays before it: v 1234 with d 2 gives 12.34, and v -5 with d 2 pads to 005, adds the
	 * sign and gives -0.05.
	 */
	public static String format(int v,int d){
		String s = String.valueOf(Math.abs(v));
		while (s.length()<=d) {
			s = "0"+s;
		}
		
		if (v<0) {
			s = "-"+s;
		}
		
		s = s.substring(0,s.length()-d)+"."+s.substring(s.length()-d);
		
		return s;
	}
 
	// 格式化成交量
	private String formatVol(String code, int vol) {
		// Non-positive volumes become a dash. More than six digits are divided by 10000 with
		// truncation, so 12345678 gives 1234万. Exactly six digits keep one decimal, so 123456
		// gives 12.3万. Shorter values stay as plain digits.
		String returnValue = null;
		
		String totalhand = String.valueOf(vol);
		
		if(vol <= 0)
			returnValue   = "—";
		else if(totalhand.length() > 6)
			returnValue   = String.valueOf(vol/10000) + "万";
		else if(totalhand.length() == 6) {
			// Locale.US fixes the decimal separator as a dot, which anyToInt needs when it parses
			// this text back with Float.parseFloat.
			DecimalFormat df = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
			returnValue   = String.valueOf(df.format(vol/10000.0)) + "万";
		} else {
			returnValue = totalhand;
		} 
		
		return returnValue;
	}
	
	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getDelta() {
		return delta;
	}

	public String getRate() {
		return rate;
	}

	public String getTotalTradeVolume() {
		return totalTradeVolume;
	}

	public String getHighPrice() {
		return highPrice;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public String getChange() {
		return change;
	}

	public String getChangeSpeed() {
		return changeSpeed;
	}

	public String getPE() {
		return PE;
	}

	public boolean isHasChanged() {
		return hasChanged;
	}

	/**
	 * Both array getters hand out the live arrays, so a caller's edits change this row.
	 */
	public int[] getColor() {
		return color_2;
	}

	public String[] getInfo() {
		return info;
	}
	
	/**
	 * Turns a column's display text back into a sort key. A dash gives 0, and numeric text is
	 * scaled by 1000 and cut to int, so 12.35 becomes 12350. Volume text with 万 is multiplied by
	 * 10000, so 12.3万 becomes 123000. Column ids outside 0 to 7 give 0. On rows not built by the
	 * market-data init these fields are null, and parsing throws.
	 */
	public long anyToInt(int colId, boolean sortType){
		long  result = 0 ;
		
			switch(colId){
			case 0:
				result = "—".equals(currentPrice) ? 0 : (int)(Double.parseDouble(currentPrice)*1000);
				break;
				
			case 1:
				result = "—".equals(rate) ? 0 : (int)(Double.parseDouble(rate)*1000);
				break;
				
			case 2:
				result = "—".equals(delta) ? 0 : (int)(Double.parseDouble(delta)*1000);
				break;
			case 3:
				if(!"—".equals(totalTradeVolume)){
					String totalHand = totalTradeVolume;
					
					if(totalHand.contains("万")){
						result = (int) (Float.parseFloat(totalHand.replace("万", "")) * 10000);
					}else{
						result = Integer.parseInt(totalHand);
					}
				}
				
				break;
				
			case 4:
				result = "—".equals(highPrice) ? 0 : (int)(Double.parseDouble(highPrice)*1000);
				break;
			case 5:
				result = "—".equals(lowPrice) ? 0 : (int)(Double.parseDouble(lowPrice)*1000);
				break;
			case 6:
				result = "—".equals(change) ? 0 : (int)(Double.parseDouble(change)*1000);
				break;
			case 7:
				result = "—".equals(PE) ? 0 : (int)(Double.parseDouble(PE)*1000);
				break; 
		}
		
		return result;
	}

	@Override
	public boolean gt(StockManager.Comparable object,int colId,boolean sortType) {
		if(colId==7){// 第7列的0值不论升降序都排在非0值之后
			// For column 7 with sortType true, a zero key is never greater than a nonzero one, and
			// a nonzero key is always greater than zero; with sortType false both answers flip.
			// Two zeros or two nonzero keys fall through to the plain comparison, where equal keys
			// give false.
			if(this.anyToInt(colId, sortType)==0&&object.anyToInt(colId, sortType)!=0){ 
				return !sortType;
			}else if(this.anyToInt(colId, sortType)!=0&&object.anyToInt(colId, sortType)==0){
				return sortType;
			}else{
				return anyToInt(colId, sortType)>object.anyToInt(colId, sortType);
			}
		}else{
			return anyToInt(colId, sortType)>object.anyToInt(colId, sortType);
		}
	}

	public String getLogo() {
		return logo;
	}

	/**
	 * These setters change only the field; info keeps the text copied at construction, so getInfo
	 * does not show the new value.
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getManageDays() {
		return manageDays;
	}

	public void setManageDays(String manageDays) {
		this.manageDays = manageDays;
	}

	public String getEaringsRate() {
		return earingsRate;
	}

	public void setEaringsRate(String earingsRate) {
		this.earingsRate = earingsRate;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}
	
}
