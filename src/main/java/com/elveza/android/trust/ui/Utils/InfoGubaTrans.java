/*
 * Looks up a stock code in a local query database and opens the GubaStockGroupInfo screen, either
 * for one stock or in an unexpanded group mode. getInstance creates one shared instance lazily.
 * Its constructor opens the database unless the stock table is updating; in that case a handler
 * retries the open once the update finishes. queryStock picks a matching entry, sends codes
 * starting with "BI" or "BK" to the group view, and hands off to enterGubaList, which builds and
 * launches the Intent.
 */
package com.elveza.android.trust.ui.Utils;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.trust.activity.GubaStockGroupInfo;
import com.elveza.android.trust.activity.MyApp;

import java.util.Iterator;
import java.util.List;

public class InfoGubaTrans {
    /**
     * Created on the first getInstance call; the Context from that call is kept for every later
     * caller.
     */
    static InfoGubaTrans mInfogubatrans;

    Context c;

    private SQLiteDatabase database;

    private boolean isDataBaseAvailable;

    public static InfoGubaTrans getInstance(Context mContext) {
        if (null == mInfogubatrans)
            mInfogubatrans = new InfoGubaTrans(mContext);
        return mInfogubatrans;
    }

    public InfoGubaTrans(Context c) {
        this.c = c;
        initDataBase();
    }

    /**
     * With no update running, this reopens the database only if it is closed and clears any finish
     * handler; otherwise it registers a handler that calls this method again after the update.
     * isDataBaseAvailable records the database state at the end of each call.
     */
    private void initDataBase() {
        StockTableUpdater table = StockTableUpdater.getInstance(c);
        boolean isUpdating = table.isInUpdate();
        if (!isUpdating) {
            if (null == database || !database.isOpen())
                database = StockQueryHelper.openDatabase(c);
            table.setOnFinishUpdateHandler(null);
        } else {
            // 更新结束后重新打开数据库
            table.setOnFinishUpdateHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    initDataBase();
                    super.handleMessage(msg);
                }
            });
        }
        if (null != database && database.isOpen()) {
            this.isDataBaseAvailable = true;
        } else {
            this.isDataBaseAvailable = false;
        }
    }

    /**
     * cId is the code searched for. cName must equal a result name exactly when several match, and
     * its upper-case form names the fallback Stock st, whose code is "Guba" plus cId. gbk is the
     * Context that starts the activity.
     */
    public void queryStock(String cId, String cName, Context gbk) {
        Stock st = new Stock("Guba" + cId, cName.toUpperCase(), MyApp
                .getMyApp());

        if (isDataBaseAvailable) {
            List<StockQueryHelper.QueryResult> stocklistresult = StockQueryHelper
                    .queryStock(database, cId);
            // This is single stock
            if (stocklistresult.size() == 1) {
                // With exactly one result, it is used whatever its name.
                StockQueryHelper.QueryResult entity = stocklistresult.get(0);
                Stock stock;
                // Codes starting with "BI" or "BK" are not opened as a single stock; the fallback
                // group view is shown instead.
                if (!entity.code.startsWith("BI") && !entity.code.startsWith("BK")) {
                    stock = new Stock(entity.code, entity.name,
                            MyApp.getMyApp());
                    enterGubaList(stock, st, gbk);
                } else {
                    enterGubaList(null, st, gbk);
                }
                // This is multi stock
            } else {
                // With zero or several results, the first whose name equals cName decides and
                // returns; for results named "X" and "Y" with cName "Y", the second is used. With
                // no name match, st is used.
                Iterator<StockQueryHelper.QueryResult> its = stocklistresult.iterator();
                while (its.hasNext()) {
                    StockQueryHelper.QueryResult entity = its.next();
                    if (entity.name.equals(cName)) {
                        if (!entity.code.startsWith("BI")
                                && !entity.code.startsWith("BK")) {
                            Stock stock = new Stock(entity.code, entity.name,
                                    MyApp.getMyApp());
                            enterGubaList(stock, st, gbk);
                        } else {
                            enterGubaList(null, st, gbk);
                        }
                        return;
                    }
                }
                // Can not get any stock
                enterGubaList(null, st, gbk);
            }
        } else {
            // Without an open database nothing is launched; only an error is logged.
            Log.e("error", this.getClass().getName()
                    + ":queryStock need sendRequest");
        }
    }

    /**
     * A null stock sends st with ScreenType 2; otherwise stock is sent with ScreenType 0, and
     * pageId is always the string "1".
     */
    public void enterGubaList(Stock stock, Stock st, Context gbk) {
        Intent itemintent = new Intent();
        itemintent.setClass(gbk, GubaStockGroupInfo.class);

        // 股吧首页传过来的要显示哪个页面（简介，雪球等等）
        itemintent.putExtra("whichscreen", 0);

        if (null != stock) {
            // Upper-cases the name on the caller's Stock object itself before it is put in the
            // Intent.
            stock.setStockName(stock.getStockName().toUpperCase());
            itemintent.putExtra("stock", stock);
            itemintent.putExtra("ScreenType", 0);// 单股
            // A stock without the guba function returns here, so no activity is started.
            if (!stock.checkHasFuncGuba())
                return;
        } else {
            itemintent.putExtra("stock", st);
            itemintent.putExtra("ScreenType", 2);// 未展开
        }
        itemintent.putExtra("pageId", "1");
        gbk.startActivity(itemintent);
    }
}
