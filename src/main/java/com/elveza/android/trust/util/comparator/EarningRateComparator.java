package com.elveza.android.trust.util.comparator;

import com.elveza.android.trust.bean.product.FinProductInfo;

import java.util.Comparator;

/**
 * Orders products by expected annual yield (MaxIncomeRate), highest first. A missing rate
 * ("-") sorts last. type 0 is the only kind used.
 */
public class EarningRateComparator implements Comparator<FinProductInfo> {
	private int type;

	public EarningRateComparator(int type) {
		this.type = type;
	}

	@Override
	public int compare(FinProductInfo a, FinProductInfo b) {
		return Double.compare(rate(b), rate(a));
	}

	private double rate(FinProductInfo info) {
		try {
			return Double.parseDouble(info.getMaxIncomeRate());
		} catch (NumberFormatException e) {
			return Double.NEGATIVE_INFINITY;
		}
	}
}
