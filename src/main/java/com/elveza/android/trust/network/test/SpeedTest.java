/*
 * Times the span between StartAnaly and EndAnaly in shared static state, keeping the first 20
 * samples. On the 21st call it logs the mean of samples 10 to 19, discards that call's own time
 * and restarts the count at zero.
 */
package com.elveza.android.trust.network.test;

import com.elveza.android.trust.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SpeedTest {

	private static long mStartTime = 0;
	private static int mCount = 0;
	static List<Long> mTimes = new ArrayList<Long>(20);

	public static void StartAnaly() {
		mStartTime = System.currentTimeMillis();
	}

	public static void EndAnaly() {
		Logger.v("TestTime", "Count:" + mCount);
		long iCostTime = System.currentTimeMillis() - mStartTime;
		if (mCount < 20) {
			mTimes.add(iCostTime);
		}
		if (mCount == 20) {
			long TotalTimes = 0;
			for (int i = 19; i >= 10; i--) {
				TotalTimes += mTimes.get(i);
			}
			Logger.v("TestTime", "AvgTimes:" + TotalTimes / 10.0f);
			mTimes.clear();
			// Set to -1 so that the increment below brings the count back to 0.
			mCount = -1;
			Logger.v("TestTime", "=================================");
		}
		mCount++;
	}
}
