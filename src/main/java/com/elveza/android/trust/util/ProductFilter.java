/*
 * Serializable holder for product filter criteria, each kept as a String. clearAllParam returns
 * every field to null, the state a new instance starts in, so one instance can be reused across
 * searches.
 */
package com.elveza.android.trust.util;

import java.io.Serializable;

/**产品筛选相关数据定义*/
public class ProductFilter implements Serializable{
	public String incomeRate = null;
	public String minSaleAmount = null;
	public String incomeTypes = null;
	public String IssueCurs = null;
	public String periods = null;
	public String pKinds = null;
	public String IssueOrgs = null;
	public String IssueOrgsNotIn = null;
	public String productIds = null;
	public String saleState = null;
	public String rating = null;
	
	public void clearAllParam(){
		incomeRate = null;
		minSaleAmount = null;
		incomeTypes = null;
		IssueCurs = null;
		periods = null;
		pKinds = null;
		IssueOrgs = null;
		IssueOrgsNotIn = null;
		productIds = null;
		saleState = null;
		rating = null;
	}
}
