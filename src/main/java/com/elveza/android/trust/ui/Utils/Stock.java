/*
 * Models one quoted security as a code, a name, a category number and an added flag, and
 * classifies codes by their two-letter market prefix and the digits after it. Constructors either
 * take the category and flag as given or derive them: checkType picks a STOCKTYPE_* value, and
 * checkIsAdd looks the code up in the app's free-stock collection. Static predicates such as
 * isAShare, isBShare, isJiJin, isQuanZhen and isZhaiQuan are combined by the checkHasFunc* methods
 * to decide which features apply to a code. Many predicates call substring with no null or length
 * check, so a code shorter than the prefix they read throws StringIndexOutOfBoundsException.
 */
package com.elveza.android.trust.ui.Utils;

import com.elveza.android.trust.activity.MyApp;

import java.io.Serializable;

public class Stock  implements Serializable{

    /**
     * Category values kept in marketType; checkType returns one of them, with STOCKTYPE_GEGU as
     * the fallback when no other test matches.
     */
    public static final byte STOCKTYPE_GEGU         = 0;
    public static final byte STOCKTYPE_DPZS         = 1;
    public static final byte STOCKTYPE_GZQH         = 2;
    public static final byte STOCKTYPE_QQZS         = 3;
    public static final byte STOCKTYPE_BKZS         = 4;
    public static final byte STOCKTYPE_GG           = 5;

    private static final long   serialVersionUID    = 1L;

    private String    stockNum      =              "";
    private String    stockName     =              "";
    /**
     * Holds a STOCKTYPE_* value when derived by checkType, but the four-argument constructor
     * stores whatever int the caller passes.
     */
    private int        marketType    =             0;
    /**
     * True when the code was found in the app's free-stock collection, or as passed in by the
     * caller.
     */
    private boolean   isAdd         =              false;


    /**
     * Empty code and name, category 0 (STOCKTYPE_GEGU) and not added.
     */
    public Stock() {
        this.setStockNum("");
        this.setStockName("");
        this.setmarketType(0);
        this.setIsAdd(false);
    }

    public Stock(String code,String name,int type,boolean isadded) {
        this.setStockNum(code);
        this.setStockName(name);
        this.setmarketType(type);
        this.setIsAdd(isadded);
    }

    /**
     * Derives both category and added flag from the code, so app must be non-null and num long
     * enough for the prefix checks in checkType.
     */
    public Stock(String num, String name, MyApp app) {
        this.setStockNum(num);
        this.setStockName(name);
        this.setmarketType(checkType(num));
        this.setIsAdd(checkIsAdd(num, app));
    }

    public Stock(String code, String name, boolean isAdded) {
        this.setStockNum(code);
        this.setStockName(name);
        this.setmarketType(checkType(code));
        this.setIsAdd(isAdded);
    }

    /**
     * Delegates to the MyApp constructor using the instance returned by MyApp.getMyApp().
     */
    public Stock(String num, String name) {
        this(num, name, MyApp.getMyApp());
    }


    public int checkType(String code)
    {
        // Order decides ties: MyApp.isDaPan is asked first, then the SF, IX, BI and HK prefixes;
        // for example HK00700 becomes STOCKTYPE_GG unless isDaPan claims it first, and SZ000001
        // falls through to STOCKTYPE_GEGU unless isDaPan matches it.
        return isDaPan(code)?STOCKTYPE_DPZS
            :isGZQH(code)?STOCKTYPE_GZQH
                :isGlobal(code) ? STOCKTYPE_QQZS
                :isBanKuai(code) ? STOCKTYPE_BKZS
                :isGGHQ(code) ? STOCKTYPE_GG
                :STOCKTYPE_GEGU;
    }

    public boolean checkIsAdd(String code, MyApp app)
    {
        // Membership uses contains on the collection, so the code must match an entry exactly,
        // prefix included.
        return app.getVecFreeStock().contains(code);
    }

    public static boolean isDaPan(String code)
    {
        return MyApp.isDaPan(code);
    }

    private boolean isGZQH(String code)
    {
        return code.substring(0, 2).equals("SF");
    }

    /**
     * Same SF test as isGZQH but static, so static methods such as checkHasFuncDK can use it.
     */
    private static boolean isQZ(String code){
    	return code.substring(0, 2).equals("SF");
    }

    private boolean isGGHQ(String code)
    {
        return code.substring(0, 2).equals("HK");
    }

    private boolean isGlobal(String code)
    {
        return code.substring(0, 2).equals("IX");
    }

    public static boolean isBanKuai(String code)
    {
        boolean is = false;
        if(code.substring(0, 2).equals("BI"))
            is = true;
        return is;
    }

    public String getStockNum() {
        return stockNum;
    }

    public void setStockNum(String valstockNum) {
        this.stockNum = valstockNum;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String valstockName) {
        this.stockName = valstockName;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setmarketType(int valMarketType) {
        this.marketType = valMarketType;
    }

    public boolean getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean valIsAdd) {
        this.isAdd = valIsAdd;
    }

    public boolean isAShare()
    {
        return isAShare(this.stockNum);
    }
    
    /**
     * Requires at least eight characters before reading any prefix; SZ300750 matches through
     * SZ300, SH600000 through SH6, and any code under eight characters is false, whatever its
     * prefix.
     */
    public static boolean isAShare(String code) {
        boolean result = false;
        if (code.length() >= 8) {
            String code5 = code.substring(0, 5);
            if (code5.equals("SZ000") || code5.equals("SZ002") || code5.equals("SZ300") || code5.equals("SZ001")) {/*创业板股票SZ300*/
                result = true;
            } else {
                String code3 = code.substring(0, 3);
                if (code.startsWith("SH780") || code3.equals("SH6")) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    public boolean isBShare()
    {
        return isBShare(this.stockNum);
    }
    
    /**
     * Only SH900 and SZ200 codes of eight or more characters count; SH900901 is true, SH9009 is
     * false.
     */
    public static boolean isBShare(String stockNum) {
        boolean result = false;
        if (stockNum.length() >= 8) {
            String code = stockNum.substring(0, 5);
            if (code.equals("SH900") || code.equals("SZ200")) {
                result = true;
            }
        }
        return result;
    }
    
    public static boolean isSHBShare(String code) {
        // Checking SH first means only the SH900 branch of isBShare can pass here.
        return code.startsWith("SH") && isBShare(code);
    }
    
    public static boolean isSZBShare(String stockNum) {
        boolean result = false;
        // Unlike isBShare, a null code gives false instead of throwing.
        if (stockNum != null && stockNum.length() >= 8) {
            String code = stockNum.substring(0, 5);
            if (code.equals("SZ200")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true outright for A-shares, B-shares, BI board codes and SH58/SZ03 codes; otherwise
     * STOCKTYPE_DPZS entries pass only for three index numbers, and other SH/SZ codes pass by the
     * two digits after the prefix, so SH510050 passes through 51. Codes under four characters
     * throw inside isQuanZhen.
     */
    public boolean checkHasFuncLandMine() {
        String stockCode = getStockNum().substring(2);
        boolean result = false;
        if (!(isAShare() || getStockNum().substring(0, 2).equals("BI") || isBShare() || isQuanZhen())) {
            if (getMarketType() == STOCKTYPE_DPZS) {
                String code = getStockNum().substring(2);
                if (code.equals("399001") || code.equals("000001") || code.equals("000300") ) {
                    result = true;
                }
            } else if (getStockNum().substring(0, 2).equals("SH") || getStockNum().substring(0, 2).equals("SZ")) {
       			stockCode = getStockNum().substring(2, 4);
       			if (stockCode.equals("01") || stockCode.equals("10") || stockCode.equals("11") || stockCode.equals("12") || stockCode.equals("15") || stockCode.equals("16") || stockCode.equals("18") || stockCode.equals("50") || stockCode.equals("51") || stockCode.equals("52")) {
       				result = true;
       			}
            }
        } else {
            result = true;
        }
        return result;
    }

    public boolean checkHasFuncF10()
    {
        return isBShare(this.stockNum) || isAShare(this.stockNum);
    }
    
    public boolean isQuanZhen()
    {
        return isQuanZhen(this.stockNum);
    }
    
    public static boolean isQuanZhen(String code)
    {
        // Reads four characters, so shorter codes throw.
        String s = code.substring(0, 4);
        return s.equals("SH58") || s.equals("SZ03");
    }
    
    public boolean isJiJin()
    {
        return isJiJin(this.stockNum);
    }

    public static boolean isJiJin(String code)
    {
         return code.startsWith("SH50")
        || code.startsWith("SH51")
        || code.startsWith("SH52")
        || code.startsWith("SZ15")
        || code.startsWith("SZ16")
        || code.startsWith("SZ18");
    }
    
    public boolean isZhaiQuan() {
        return isZhaiQuan(this.stockNum);
    }

    public static boolean isZhaiQuan(String code) {
        // The code's own prefix must equal the market that getZhaiQuanMarket infers from its
        // digits; SH010107 gives SH and is true, SZ010107 is false, and a null result never equals
        // the prefix.
        return code.substring(0, 2).equals(getZhaiQuanMarket(code.substring(2))) ;
    }

    public static String getZhaiQuanMarket(String codeWithoutMarket) {
    	// Prints the argument to standard output on every call.
    	System.out.println("codeWithoutMarket = " + codeWithoutMarket);
    	// filter01 is scanned fully before filter02, so a digit string matching both lists reports
    	// SH; 1267 matches no filter01 entry and reports SZ.
    	String[] filter01 = {"01","02","104","105","106","107","110","113","120","121","122","1260","130","201","202",  "203","204"};
    	String[] filter02 = {"100", "101","108","109","111","112","115","119","125","1267","129","131"};
    	for (int i = 0; i < filter01.length; i++) {
    		if(codeWithoutMarket.startsWith(filter01[i])){
    			return "SH";
    		}
    	}
    	for (int i = 0; i < filter02.length; i++) {
    		if (codeWithoutMarket.startsWith(filter02[i])) {
				return "SZ";
			}
    		
    	}
    	
        // Null when no prefix in either list matches.
        return null;
    }
    
    
    
    public boolean checkHasFuncLevel2()
    {
        return checkHasFuncLevel2(this.stockNum);
    }
    
    public static boolean checkHasFuncLevel2(String code)
    {
        return isAShare(code)
        || isBShare(code)
        || isJiJin(code)
        || isQuanZhen(code)
        || isZhaiQuan(code);
    }
    
    public boolean checkHasFuncDK()
    {
        return checkHasFuncDK(this.stockNum);
    }
    
    public static boolean checkHasFuncDK(String code)
    {
        return isAShare(code)
        || isBShare(code)
        || isDaPan(code)
        || isBanKuai(code)
        || isJiJin(code)
        || isQuanZhen(code)
        || isQZ(code);
    }
    
	public boolean checkHasFuncMoneyFlow() {
		return checkHasFuncMoneyFlow(stockNum);
	}
    
    public static boolean checkHasFuncMoneyFlow(String code)
    {
        // The three index codes must match exactly, market prefix included.
        return isAShare(code) || isBShare(code) || code.equals("SH000001") || code.equals("SZ399001") || code.equals("SH000300") ||
                isBanKuai(code);
    }

    public boolean checkHasFuncGuba()
    {
        // Adds the isDaPanExtr list of index codes to the tradable categories.
        return isJiJin() || isZhaiQuan() || isAShare() || isBShare() || isQuanZhen() || isDaPanExtr(this.stockNum);
    }
    
    private boolean isDaPanExtr(String code)
    {
        return code.equals("SH000001")
        || code.equals("SZ399001")
        || code.equals("SH000002")
        || code.equals("SH000003")
        || code.equals("SH000016")
        || code.equals("SH000010")
        || code.equals("SH000300")
        || code.equals("SH000011")
        || code.equals("SH000015")
        || code.equals("SZ399002")
        || code.equals("SZ399003")
        || code.equals("SZ399004")
        || code.equals("SZ399005")
        || code.equals("SZ399006")
        || code.equals("SH000009");
    }
    
    // 1: shares and main indices, 0: boards and other indices, -1: everything else
    public byte checkGubaStatus(){
    	// The index numbers are compared without their prefix, so SH399001 and SZ399001 both give
    	// 1; the board branch reads five characters, so codes of two to four characters that miss
    	// the first test throw.
    	byte res = -1;
    	String stockCode = stockNum.substring(2);
    	if(isAShare() || isBShare() || stockCode.equals("000001") || stockCode.equals("399001") || stockCode.equals("399005") || stockCode.equals("399006") || stockCode.equals("000300")){
    		res = 1;
    	}else if(isBanKuai(stockNum) || stockNum.substring(0, 5).equals("SZ399") || stockNum.substring(0, 5).equals("SH000")){
    		res = 0;
    	}else{
    		res = -1;
    	}
    	return res;
    }
    
    public static boolean isSZMain(String code){
    	return (code.startsWith("SZ000") || code.startsWith("SZ001"));
    }/*SZ主板*/
    
    public static boolean isSHMain(String code){
    	return code.startsWith("SH60");
    }/*SH主板*/
    
    public static boolean isZX(String code){
    	// Tests only the digits after the prefix, so the market letters are not checked.
    	return code.substring(2).startsWith("002");
    }
    
    /**创业板股票SZ300*/
    public static boolean isCY(String code){
    	return code.substring(2).startsWith("300");
    }
    public static boolean isTradeable(String code)
    {
    	return isAShare(code) || isBShare(code) || isJiJin(code) || isZhaiQuan(code);
    }
    
    public static boolean HasBelongBanKuai(String code){
    	boolean hasFlag = false;
    	// Only A-shares are reported as belonging to a board.
    	if(isAShare(code)){
    		hasFlag = true;
    	}
    	
    	return hasFlag;
    }
    
    /**
     * There is no length guard, so codes shorter than five characters throw. The prefix list here
     * omits SH780, which isAShare accepts.
     */
    public static boolean checkHasLandLineInfo(String code)
    {
        boolean result = true;
        String code5 = code.substring(0, 5);
        // SZ/SH shares, then B-shares, pass straight through as true; other SH/SZ codes pass by
        // the two digits after the prefix, and any other prefix passes only when it is BI or BK in
        // any case, so HK00700 gives false and bk0001 gives true.
        if(!code5.equals("SZ000")
        && !code5.equals("SZ001")
        && !code5.equals("SZ002") 
        && !code5.equals("SZ300") 
        && !code.substring(0, 3).equals("SH6")){
            code5 = code.substring(0, 5);
            if(!code5.equals("SH900") && !code5.equals("SZ200"))
                if(!code.substring(0, 2).equals("SH") && !code.substring(0, 2).equals("SZ")){
                	if (!code.substring(0, 2).equalsIgnoreCase("BI") && !code.substring(0, 2).equalsIgnoreCase("BK")) {
                		 result = false;
					}
                } else {
                    String code_ = code.substring(2, 4);
                    if(!code_.equals("01") 
                    && !code_.equals("10")
                    && !code_.equals("11")
                    && !code_.equals("12")
                    && !code_.equals("15")
                    && !code_.equals("16")
                    && !code_.equals("18")
                    && !code_.equals("50")
                    && !code_.equals("51")
                    && !code_.equals("52"))
                        result = false;
                }
        }
        return result;
    }
    
    public static boolean hasPrefix(String code)
    {
        // Upper-casing lets lowercase prefixes match here, unlike the other prefix tests.
        String tempCode = code.toUpperCase();
        return tempCode.startsWith("SF") 
        || tempCode.startsWith("HK") 
        || tempCode.startsWith("IX") 
        || tempCode.startsWith("BI") 
        || tempCode.startsWith("SZ") 
        || tempCode.startsWith("SH");
    }
    
    public boolean hasPrefix()
    {
        return hasPrefix(getStockNum());
    }

    @Override
	public String toString() {
		return "STOCK[StockName: " + stockName + ", StockNum: " + stockNum + ", MarketType: " + marketType + ", IsAdded" + isAdd + "]";
	}
}
