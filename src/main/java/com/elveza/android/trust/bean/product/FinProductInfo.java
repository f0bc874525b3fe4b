/*
 * Holds one financial product's details as strings. Setters for descriptive text Base64-decode
 * their input, while setters for rates, amounts, dates, rating and state store it raw. Getters for
 * rates, amounts and dates turn missing values (null, empty, or one of the strings checked in
 * isNull) into "-". The *Format methods turn that into display text: rates rounded with "%",
 * amounts plain or in 万 units, and day-count numbers into y/M/d dates. isToday, isTommorrow and
 * isOutOfDate compare the same day counts with a millisecond time. getAllInfos blanks most fields,
 * and copyValue copies non-null public fields by reflection.
 */
package com.elveza.android.trust.bean.product;

import com.elveza.android.trust.util.base64.Base64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 *产品基础信息
 */
public class FinProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String BankName;
	public String ProductName;
	public String ProductId;
	public String StartDate = null;
	public String EndDate = null;
	public String BaseInterestRate = null;
	public String IncomeType = null;
	public String IncomeEndDate = null;// 收益结束日期
	public String IncomeCurrency = null;
	public String ActualIncomeRate = null;
	public String MaxIncomeRate = null;
	public String MinIncomeRate = null;
	public String CommissionPeriod = null;
	public String CommissionCurrency = null;
	public String MinSaleAmount = null;
	public String IncrementSaleAmount = null;
	public String IncomeStartDate = null;
	public String SaleRegion = null;
	public String InvestmentTargets = null;
	
	public String ProductType = null;
	

	public String Rating = null;
	
	public String IsGuaranteed = null;
	
	public String IsTermination = null;// 是否提前终止

	public String IsRedeem = null;// 是否可赎回
	
	public String IsMortgage = null;// 是否可质押
	
	public String TerminationCondition = null;// 终止情形
	
	public String RiskWarning = null;// 风险警示
	
	public String IncomeCalcMethod = null; // 支付方式
	
	public String SaleState = null ;//产品交易状态
	
	public String buyAmount;
	
	public String manageFreeRating;
	
	private static DecimalFormat df1 = new DecimalFormat(); 

	
	public String getTerminationCondition() {
		return TerminationCondition;
	}

	public void setTerminationCondition(String terminationCondition) {
		// Text setters like this store the decoded form (see Decode), so they must be given Base64
		// input.
		TerminationCondition = Decode(terminationCondition);
	}

	public String getRiskWarning() {
		return RiskWarning;
	}

	public void setRiskWarning(String riskWarning) {
		RiskWarning = Decode(riskWarning);
	}
	
	public String getIncomeCalcMethod() {
		return IncomeCalcMethod;
	}

	public void setIncomeCalcMethod(String incomeCalcMethod) {
		IncomeCalcMethod = Decode(incomeCalcMethod);
	}


	public String getRating() {
		return Rating;
	}

	/**
	 * The rating as a number, or 0 when it is empty, missing or not a number, which every screen
	 * shows as no rating.
	 */
	public int getRatingNumber() {
		try {
			return Integer.parseInt(Rating);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setRating(String rating) {
		// Stored raw, not decoded, so getRatingNumber parses exactly what was passed in.
		Rating = rating;
	}

	/**
	 * Rate, amount and date getters share one pattern: isNull returns null for a missing value,
	 * which becomes "-", the marker FormatRate, numberFomat and getFormatDate check for.
	 */
	public String getMaxIncomeRate() {	
		String brate = isNull(MaxIncomeRate);
		if( brate==null )
			brate = "-";
		return brate;
	}

	/**
	 * weishu is the number of decimal places passed to FormatRate.
	 */
	public String getMaxIncomeRateFormat(int weishu) {
		return FormatRate(getMaxIncomeRate(),weishu);
	}
	//一位小数
	public String getMaxIncomeRateFormat() {
		return FormatRate(getMaxIncomeRate(),1);
	}
	public String getManageFeeRatingFormat(){
		// isNull is only used for the check here; a present value goes to FormatRate unchanged.
		return FormatRate(isNull(getManageFreeRating())==null?"-":getManageFreeRating(),1);
	}
	
	private String FormatRate(String value,int scale){
		// Trace: "5.236" with scale 1 gives factor 10, round(52.36)=52, 52/10=5.2, so the result
		// is "5.2%". "-" is returned unchanged.
		if(!value.equals("-")){
			// Any value other than "-" must parse as a double, or NumberFormatException propagates
			// to the caller.
			double doubleValue = Double.valueOf(value);
			double factor = Math.pow(10, scale);
			long scaled = Math.round(doubleValue*factor);
			// The result is a double, so String.valueOf keeps at least one decimal: "5" with scale
			// 2 gives "5.0%".
			double ret = scaled / factor;
			value = String.valueOf(ret)+"%";
		}
		return value;
	}

	public void setMaxIncomeRate(String maxIncomeRate) {
		// Stored raw because FormatRate parses it later, so it must be a plain decimal string.
		MaxIncomeRate = maxIncomeRate;
	}

	public String getMinIncomeRate() {
		String brate = isNull(MinIncomeRate);
		if( brate==null )
			brate = "-";
		return brate;
	}
	
	public String getMinIncomeRateFormat(int weishu) {
		return FormatRate(getMinIncomeRate(),weishu);
	}
	
	public String getMinIncomeRateFormat() {
		return FormatRate(getMinIncomeRate(),1);
	}

	public void setMinIncomeRate(String minIncomeRate) {
		MinIncomeRate = minIncomeRate;
	}

	public String getCommissionPeriod() {
		String brate = isNull(CommissionPeriod);
		if( brate==null )
			brate = "-";
		return brate;
	}

	public void setCommissionPeriod(String commissionPeriod) {
		CommissionPeriod = Decode(commissionPeriod);
	}
	
	public String getIsGuaranteed() {
		return IsGuaranteed;
	}

	public void setIsGuaranteed(String isGuaranteed) {
		IsGuaranteed = Decode(isGuaranteed);
	}
	
	public String getMinSaleAmount() {
		String brate = isNull(MinSaleAmount);
		if( brate==null )
			brate = "-";
		return brate;
	}

	public void setMinSaleAmount(String minSaleAmount) {
		MinSaleAmount = minSaleAmount;
	}

	public String getMinSaleAmountFormat() {
		return numberFomat( getMinSaleAmount()  );
	}
	
	/**
	 * Expects a non-null string. "-" becomes "-----"; other text is shown either as a whole number
	 * or in units of 万 (10000).
	 */
	public String numberFomat(String numberStr){
		String minStr = null;
		if (numberStr.equals("-")) {
			minStr = "-----";
		} else {
			// -1 stays when parsing fails, so unparsable text falls into the first branch and
			// comes back as "-".
			float numberF = -1;
			try {
				numberF = Float.parseFloat(numberStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			{
				if (numberF < 0)
					minStr = "-";
				else if (numberF < 10000)
					minStr = String.valueOf((int) numberF);
				else {
					// A quotient whose fraction is under 0.0001 prints as an integer: 50000 gives
					// "5万". 12345 gives 1.2345, so "1.2345万".
					if (((numberF / 10000) - ((int) (numberF / 10000))) < 0.0001)
						minStr = (int) (numberF / 10000) + "万";
					else
						minStr = (numberF / 10000) + "万";
				}
			}
		}
		return minStr;
	}
	
	public String getStartDate() {
		String brate = isNull(StartDate);
		if( brate==null )
			brate = "-";
		return brate;
	}

	public void setStartDate(String startString) {
		StartDate = startString;
	}

	public String getEndDate() {
		String brate = isNull(EndDate);
		if( brate==null )
			brate = "-";
		return brate;
	}

	public void setEndDate(String endString) {
		EndDate = endString;
	}


	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {

		BankName = Decode(bankName);
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = Decode(productName);
	}

	public String getIncomeEndDate() {
		String brate = isNull(IncomeEndDate);
		if( brate==null )
			brate = "-";
		return brate;
	}

	public void setIncomeEndDate(String incomeEndString) {
		IncomeEndDate = incomeEndString;
	}
	
	

	public String getCommissionCurrency() {
		return CommissionCurrency;
	}

	public void setCommissionCurrency(String commissionCurrency) {
		CommissionCurrency = Decode(commissionCurrency);
	}
	
	public String getIncomeCurrency() {
		return IncomeCurrency;
	}

	public void setIncomeCurrency(String incomeCurrency) {
		IncomeCurrency = Decode(incomeCurrency);
	}

	public String getActualIncomeRate() {
		String brate = isNull(ActualIncomeRate);
		if( brate==null )
			brate = "-";
		return brate;
		
	}

	public void setActualIncomeRate(String actualIncomeRate) {
		ActualIncomeRate = actualIncomeRate;
	}

	public String getIncomeType() {
		return  IncomeType==null?null:IncomeType;
	}
	
	public String getIncomeTypeFormat() {
		// Text longer than four characters has every "收益" removed, so "保本浮动收益" becomes "保本浮动".
		// Shorter text is kept as is.
		return  IncomeType==null?null:(IncomeType.length()>4?IncomeType.replace("收益", ""):IncomeType);
	}

	public void setIncomeType(String incomeType) {	
		IncomeType = Decode(incomeType);
	}

	public String getIncrementSaleAmount() {
		String brate = isNull(IncrementSaleAmount);
		if( brate==null )
			brate = "-";
		return brate;
	}
	
	public String getIncrementSaleAmountFormat() {
		return numberFomat( getIncrementSaleAmount()  );
	}

	public void setIncrementSaleAmount(String incrementSaleAmount) {
		IncrementSaleAmount = incrementSaleAmount;
	}

	public String getIncomeStartDate() {
		String brate = isNull(IncomeStartDate);
		if( brate==null )
			brate = "-";
		return brate;
	}

	public void setIncomeStartDate(String incomeStartString) {
		IncomeStartDate = incomeStartString;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {	
		ProductId = Decode(productId);
	}

	public String getSaleRegion() {
		return SaleRegion;
	}
	
	public String getSaleRegionFormat() {
		// Null or empty shows "--", two dashes, unlike the single "-" from the number getters.
		return SaleRegion==null?"--": (SaleRegion.equals("")?"--": SaleRegion) ;
	}

	public void setSaleRegion(String saleRegion) {
		SaleRegion = Decode(saleRegion);
	}

	public String getBaseInterestRate() {
		String brate = isNull(BaseInterestRate);
		if( brate==null )
			brate = "-";
		return brate;
	}
	
	public String getBaseInterestRateFormat(int weishu) {
		return FormatRate(getBaseInterestRate(),weishu);
	}
	//一位小数
	public String getBaseInterestRateFormat() {
		return FormatRate(getBaseInterestRate(),1);
	}

	public void setBaseInterestRate(String baseInterestRate) {
		BaseInterestRate = baseInterestRate;
	}

	public String getProductType() {
		return ProductType;
	}

	public void setProductType(String productType) {	
		ProductType = Decode(productType);
	}

	public String getInvestmentTargets() {
		return InvestmentTargets;
	}
	
	public String getInvestmentTargetsFormat() {
		return (InvestmentTargets==null||InvestmentTargets.equals(""))?"--":InvestmentTargets;
	}

	public void setInvestmentTargets(String investmentTargets) {
		InvestmentTargets = Decode(investmentTargets);	
	}

	public String getIsTermination() {
		return IsTermination;
	}

	public void setIsTermination(String isTermination) {
		IsTermination = Decode(isTermination);
	}

	public String getIsRedeem() {
		return IsRedeem;
	}

	public void setIsRedeem(String isRedeem) {
		IsRedeem = Decode(isRedeem);
	}

	public String getIsMortgage() {
		return IsMortgage;
	}

	public void setIsMortgage(String isMortgage) {
		IsMortgage = Decode(isMortgage);
	}

	private String getFormatDate(String day){
		String date = null;
		// The callers pass getter results, which are never null. "-" becomes "-----", and anything
		// else must be an integer day count.
		if( day==null | day.equals("-") ){
			date = "-----";
		}else{
			Calendar cal = new GregorianCalendar();
			long baseTime = 0;
			cal.setTimeInMillis(baseTime);
			// Starts from instant 0 in the default time zone and adds (day-25569) days, so 25569
			// gives instant 0's calendar day and each unit is one day. Non-numeric input throws
			// NumberFormatException.
			cal.add(Calendar.DAY_OF_YEAR,(Integer.parseInt(day)-25569) );
			int year = cal.get(Calendar.YEAR);
			// Keeps the last two digits of the year. Month is +1 because Calendar months start at
			// 0. No field is zero-padded.
			year = year-year/100*100;
			date = year+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DAY_OF_MONTH);
		}
		return date;
	}
	/**
	 * Builds midnight, in GMT+8, of the given day count; seconds and milliseconds stay 0 from
	 * instant 0. True only when timeCurrent is exactly 8 hours (28800000 ms) after that midnight.
	 * timeCurrent is unboxed, so it must not be null.
	 */
	public boolean isToday(String day,Long timeCurrent){
		Calendar cal = new GregorianCalendar();
		long baseTime = 0;
		cal.setTimeInMillis(baseTime);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		cal.add(Calendar.DAY_OF_YEAR,(Integer.parseInt(day)-25569) );
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		Long time = cal.getTimeInMillis();
		return (time-timeCurrent) ==-28800000;
	}
	/**
	 * Uses the default time zone instead of GMT+8. True only when that day's midnight is exactly
	 * 16 hours (57600000 ms) after timeCurrent.
	 */
	public boolean isTommorrow(String day,Long timeCurrent){
		Calendar cal = new GregorianCalendar();
		long baseTime = 0;
		cal.setTimeInMillis(baseTime);
		cal.add(Calendar.DAY_OF_YEAR,(Integer.parseInt(day)-25569) );
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		Long time = cal.getTimeInMillis();
		return (time-timeCurrent) ==57600000;
	}
	/**
	 * Hours are not reset to midnight here. True when the day's instant is more than 8 hours
	 * before timeCurrent.
	 */
	public boolean isOutOfDate(String day,Long timeCurrent){
		Calendar cal = new GregorianCalendar();
		long baseTime = 0;
		cal.setTimeInMillis(baseTime);
		cal.add(Calendar.DAY_OF_YEAR,(Integer.parseInt(day)-25569) );
		Long time = cal.getTimeInMillis();
		return (time-timeCurrent) < -28800000;
	}
	

	public String getStartDateFormat() {
		return getFormatDate(getStartDate());
	}

	public String getEndDateFormat() {
		return getFormatDate(getEndDate());
	}

	public String getIncomeEndDateFormat() {
		return getFormatDate(getIncomeEndDate());
	}

	public String getIncomeStartDateFormat() {
		return getFormatDate(getIncomeStartDate());
	}



	/**
	 * Decodes with the project's Base64 class using flag 0, then reads the bytes as UTF-8. If the
	 * charset is rejected, the exception is printed and null is returned.
	 */
	public String Decode(String value) {
		byte[] bytes = Base64.decode(value, 0);
		String str = null;
		try {
			str = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Sets most text fields to "" and returns this. IsMortgage, TerminationCondition, RiskWarning,
	 * IncomeCalcMethod, SaleState, buyAmount, manageFreeRating, buyDate, buyBackDate and id keep
	 * their values. The empty strings read as "-" through the getters, and they are non-null, so
	 * copyValue copies them.
	 */
	public FinProductInfo getAllInfos(){

		Rating = "";
		 MaxIncomeRate = "";
		 MinIncomeRate = "";
		CommissionPeriod = "";
	     IsGuaranteed = "";
	     MinSaleAmount = "";
		 StartDate =  "";
		 EndDate =  "";
		 BankName =  "";
		 ProductName =  "";
		 IncomeEndDate =  "";
		 CommissionCurrency =  "";
		 IncomeCurrency =  "";
		 ActualIncomeRate =  "";
		 IncomeType =  "";
		 IncrementSaleAmount =  "";
		 IncomeStartDate =  "";
		 ProductId =  "";
		 SaleRegion =  "";
		 BaseInterestRate =  "";
		 ProductType =  "";
		 InvestmentTargets = "";
		 IsTermination = "";
		 IsRedeem = "";
		return this;
	}
	

	
	@Override
	public String toString() {
		return "FinProductInfo [id=" + id + ", Rating=" + Rating
				+ ", MaxIncomeRate=" + MaxIncomeRate + ", MinIncomeRate="
				+ MinIncomeRate + ", CommissionPeriod=" + CommissionPeriod
				+ ", IsGuaranteed=" + IsGuaranteed + ", MinSaleAmount="
				+ MinSaleAmount + ", StartDate=" + StartDate + ", EndDate="
				+ EndDate + ", BankName=" + BankName + ", ProductName="
				+ ProductName + ", IncomeEndDate=" + IncomeEndDate
				+ ", CommissionCurrency=" + CommissionCurrency
				+ ", IncomeCurrency=" + IncomeCurrency + ", ActualIncomeRate="
				+ ActualIncomeRate + ", IncomeType=" + IncomeType
				+ ", IncrementSaleAmount=" + IncrementSaleAmount
				+ ", IncomeStartDate=" + IncomeStartDate + ", ProductId="
				+ ProductId + ", SaleRegion=" + SaleRegion
				+ ", BaseInterestRate=" + BaseInterestRate + ", ProductType="
				+ ProductType + ", InvestmentTargets=" + InvestmentTargets
				+ ", IsTermination=" + IsTermination + ", IsRedeem=" + IsRedeem
				+ ", IsMortgage=" + IsMortgage + ", TerminationCondition="
				+ TerminationCondition + ", RiskWarning=" + RiskWarning
				+ ", IncomeCalcMethod=" + IncomeCalcMethod + ", buyAmount="
				+ buyAmount + ", manageFreeRating=" + manageFreeRating
				+ ", buyDate=" + buyDate + ", buyBackDate=" + buyBackDate + "]";
	}

	public String getBuyAmountFormat(){
		// buyAmount goes in raw without the isNull mapping to "-". An empty or unparsable amount
		// therefore comes back as "-".
		return numberFomat(buyAmount);
	}
	
	public String getBuyAmount() {
		return buyAmount;
	}

	public void setBuyAmount(String buyAmount) {
		this.buyAmount = buyAmount;
	}

	public String getManageFreeRating() {
		return manageFreeRating;
	}

	public void setManageFreeRating(String manageFreeRating) {
		this.manageFreeRating = manageFreeRating;
	}

	public String getBuyDate() {
		return buyDate;
	}
	
	public String getBuyDateFormat() {
		// Expects a non-null date with a four-digit year and dashes. The first two characters are
		// dropped and every '-' becomes '/', giving a two-digit-year slash date.
		return buyDate.substring(2).replace('-', '/');
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public String getBuyBackDate() {
		return buyBackDate;
	}

	public void setBuyBackDate(String buyBackDate) {
		this.buyBackDate = buyBackDate;
	}

	/**
	 * 买入日期
	 */
	public String buyDate;
	
	/**
	 * 到期回购日期
	 */
	public String buyBackDate;

	public int id;


	public int getid() {
		return id;
	}

	public void setid(int id) {
		this.id = id;
	}

	public String getSaleState() {
		return SaleState;
	}

	public void setSaleState(String SaleState) {
		this.SaleState = SaleState;
	}

	public static String isNull(String maxIncomeRate) {
		// Shared by every getter above despite the parameter name. Null, "" or exactly one of the
		// three listed strings gives null; any other text, including whitespace, is returned as
		// is.
		return (maxIncomeRate == null || maxIncomeRate.equals("") || maxIncomeRate.equals("7.0E28") || maxIncomeRate.equals("2147483647") || maxIncomeRate.equals("2958465"))?null:maxIncomeRate;
	}
	
	/**
	 * Copies every public field of from into to. Null fields in from are skipped, so to keeps its own
	 * value. id is boxed and so always copied. An exception is printed and stops the copy partway.
	 */
	public static void copyValue(FinProductInfo from,FinProductInfo to){
		try {		
			Class<FinProductInfo> cls = FinProductInfo.class;
			// getFields returns only public fields, so the private static serialVersionUID and df1
			// are never touched.
			Field[] fields = cls.getFields();
			for (int i = 0; i < fields.length; i++) {
				Object value = fields[i].get(from);
				if(value != null){
					fields[i].set(to, fields[i].get(from));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
