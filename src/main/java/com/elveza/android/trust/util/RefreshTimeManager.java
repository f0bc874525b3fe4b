/*
 * One-shot countdown per tag that calls OverTimeCallBack.onOverTime after a delay, by default
 * 600000 ms (10 minutes). It survives pauses by storing its start time under tag + "timer" and the
 * pause time under tag + "pause" in the finance_refrsh preferences. Start or reStart schedule the
 * timer and store the start; onPause cancels it and stores the pause time. onResume compares the
 * current time with the stored start, then either fires the callback or reschedules only the
 * remaining time. A value of -1 in either key means no record, and each constructor writes -1 to
 * both.
 */
package com.elveza.android.trust.util;

import android.content.SharedPreferences;

import com.elveza.android.trust.activity.MyApp;

import java.util.Timer;
import java.util.TimerTask;

public class RefreshTimeManager
{
    /**
     * java.util.Timer can't be reused after cancel, so every restart replaces it with a new one.
     */
    private Timer refreshTimer = new Timer();
    private long DEFAULT_DELAY_TIME = 600000;
    private OverTimeCallBack refreshHandler;
    String tag;

    public RefreshTimeManager(OverTimeCallBack refreshHandler, String _tag, long delayTime)
    {
        DEFAULT_DELAY_TIME = delayTime;
        this.refreshHandler = refreshHandler;
        tag = _tag;
        // Clearing both keys means an onResume before any Start reports needReset.
        removeLastRecords();
    }

    public RefreshTimeManager(OverTimeCallBack refreshHandler, String _tag)
    {
        this.refreshHandler = refreshHandler;
        tag = _tag;
        removeLastRecords();
    }

    private void removeLastRecords()
    {
        MyApp myApp = MyApp.getMyApp();
        SharedPreferences perferences = myApp.getSharedPreferences("finance_refrsh", 0);
        SharedPreferences.Editor editor = perferences.edit();
        editor.putLong(tag + "pause", -1);
        editor.putLong(tag + "timer", -1);
        editor.commit();
    }

    public void setRefreshHandler(OverTimeCallBack handler)
    {
        refreshHandler = handler;
    }

    /**
     * Returns true when no start or pause time is recorded, leaving the restart to the caller.
     * Example: with delay 600000 and a start stored 250000 ms ago, it reschedules for 350000 ms
     * and keeps the stored start, so a later pause and resume still counts from the first start.
     */
    public boolean onResume()
    {
        boolean needReset = false;
        Long time = System.currentTimeMillis();
        MyApp myApp = MyApp.getMyApp();
        SharedPreferences preferences = myApp.getSharedPreferences("finance_refrsh", 0);
        Long pauseTime = preferences.getLong(tag + "pause", -1);
        Long timerTime = preferences.getLong(tag + "timer", -1);
        if ((pauseTime == -1) || (timerTime == -1))
        {
            needReset = true;
        }
        else
        {
            time = time - timerTime;
            if (time >= DEFAULT_DELAY_TIME)
            {
                // Runs the callback synchronously on the calling thread, unlike the timer path.
                refreshHandler.onOverTime();
            }
            else
            {
                reStart(DEFAULT_DELAY_TIME - time, timerTime);
            }
        }
        return needReset;
    }

    public void onPause()
    {
        // The timer record is kept so that onResume can work out how much of the delay has already
        // passed.
        refreshTimer.cancel();
        resetTime();
    }

    private void resetTime()
    {
        Long time = System.currentTimeMillis();
        MyApp myApp = MyApp.getMyApp();
        SharedPreferences preferences = myApp.getSharedPreferences("finance_refrsh", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(tag + "pause", time);
        editor.commit();
    }

    public void reStart(Long time)
    {
        reStart(time, -1l);
    }

    /**
     * A record of -1 stores the current time as the start. Any other value is kept as the start,
     * which is how onResume continues without resetting the clock.
     */
    private void reStart(Long time, Long record)
    {
        refreshTimer.cancel();
        refreshTimer = new Timer();
        if (record == -1)
        {
            startTimer(time);
        }
        else
        {
            startTimer(time, record);
        }
    }

    public void reStart()
    {
        refreshTimer.cancel();
        refreshTimer = new Timer();
        startTimer(DEFAULT_DELAY_TIME);
    }

    public void Start()
    {
        reStart();
    }

    public void Stop()
    {
        // Clearing the timer record makes the next onResume return true.
        refreshTimer.cancel();
        MyApp myApp = MyApp.getMyApp();
        SharedPreferences perferences = myApp.getSharedPreferences("finance_refrsh", 0);
        SharedPreferences.Editor editor = perferences.edit();
        editor.putLong(tag + "timer", -1);
        editor.commit();
    }

    private void startTimer(Long delayTime)
    {
        startTimer(delayTime, -1l);
    }

    private void startTimer(Long delayTime, Long record)
    {
        Long time = System.currentTimeMillis();
        if (record != -1)
            time = record;
        MyApp myApp = MyApp.getMyApp();
        SharedPreferences perferences = myApp.getSharedPreferences("finance_refrsh", 0);
        SharedPreferences.Editor editor = perferences.edit();
        editor.putLong(tag + "timer", time);
        editor.commit();
        // The task runs on the Timer's background thread. The timer record is cleared after the
        // callback, and only when a callback is set.
        refreshTimer.schedule(new TimerTask()
        {
            public void run()
            {
                if (refreshHandler != null)
                {
                    refreshHandler.onOverTime();

                    MyApp myApp = MyApp.getMyApp();
                    SharedPreferences perferences = myApp.getSharedPreferences("finance_refrsh", 0);
                    SharedPreferences.Editor editor = perferences.edit();
                    editor.putLong(tag + "timer", -1);
                    editor.commit();
                }
            }
        }, delayTime);
    }

    public interface OverTimeCallBack
    {
        public void onOverTime();
    }
}
