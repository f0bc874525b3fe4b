/*
 * Keeps process-wide state for the app: server host strings, login and feature flags, the list of
 * open activities, and a back-navigation stack of Bundles whose "back2" value names the activity
 * class to return to. onCreate first rewrites every IP-literal host when the system property
 * trust.server is set. It then registers the crash handler and calls InitGubaApp, which opens the
 * data service connection, loads stored credentials into mUser, starts updates and resets the back
 * stack. Each instance also holds stock code lists: vecFreeStock split into pages of 20,
 * SelfStockList of [code, name] pairs, and a recently viewed list capped at 20. getMyApp hands out
 * the instance stored by onCreate.
 */
package com.elveza.android.trust.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.elveza.android.trust.activity.weibo.WeiboConstant;
import com.elveza.android.trust.bean.user.User;
import com.elveza.android.trust.data.DataManagerServiceConnection;
import com.elveza.android.trust.global.NearStockManager;
import com.elveza.android.trust.global.crashhandler.CrashHandler;
import com.elveza.android.trust.login.LoginVerifyService;
import com.elveza.android.trust.update.manager.UpdateManager;
import com.elveza.android.trust.util.BlowfishUtil;
import com.elveza.android.trust.util.ScreenReceiver;
import com.elveza.android.trust.util.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * Static fields are shared by every activity in the process; the instance fields are reached
 * through getMyApp once onCreate has run.
 */
public class MyApp extends Application
{
    /**
     * Both are compile-time constants, so they are inlined into every class that reads them, and a
     * change only takes effect after those classes are rebuilt.
     */
    public static final boolean FREE_VERSION = true;
    public static final boolean DEBUG  = false;

    public static Activity lastActivity;
    /**
     * A new WeiboConstant is assigned at the end of each onCreate.
     */
    public static com.elveza.android.trust.activity.weibo.WeiboConstant weiboUser ;

    public static Map<String, String> map = new HashMap<String, String>();

    public static boolean isTest = false;
    public static boolean isPopUpOn = false;
    public static boolean isFeedBackOn = true;
    public static String popUpUpdateTime;

    public static String userNameStr = null;
    public static String passWordStr = null;
    public static String iPass = null;

    public static String mSSOCookie1 = null;
    public static String mSSOCookie2 = null;

    public static boolean mHasNewArticle    = false;
    public static boolean mBestTone         = false;

    /**
     * LoadUserInfo fills this during onCreate with the decrypted stored user name and password,
     * using an empty string for either one when decryption yields null.
     */
    public static User mUser            = new User();

    /*是否通行证自动登录标志*/
    public static boolean fPassAuLogin  = false;

    /* 是否开启通行证功能  */
    public static boolean mPassFlag = false;

    /* 是否用过通行证登录成功  */
    public static boolean mPassLoginSuccess = false;

    /* 用户号码  */
    public static String mCid = "";

    /* 最新观点等三项*/
    public static boolean SyncFlagDismiss[] = new boolean[3];

    public static String Test_HTTP_URL  = "";
    public static boolean needRelogin   = false;
    public static boolean auto_login = true;
    public static boolean needLoop = false;
    public static boolean hasInitNetWork = false;

    /**
     * GoBack reads positions in this list as depth, with a higher index meaning an activity opened
     * later. findActivity searches from the end, and destroyActivities, ExitGubaApp and exitClient
     * finish entries by index. Nothing in this class adds to or removes from the list.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();

    // 行情数据
    public static String HTTP_URL_HOST = "203.0.113.1:2860";
    // 理财服务器
    public static String HTTP_URL_LICAI = "203.0.113.2";
    /**
     * onCreate may replace the leading IP literal of this string, and of the other host strings
     * and arrays here, with the trust.server value while keeping any :port suffix.
     */
    public static String HTTP_NEW_INFO = "203.0.113.3:80";

    public static String HTTP_URL_LICAI_TEST = "203.0.113.4";
    public static String HTTP_NEW_INFO_TEST = "203.0.113.5:80";

    // 实时个股数据
    public static String HTTP_REALTIME_URL_HOST = "203.0.113.6:2860";
    // 历史个股数据
    public static String HTTP_HISTORY_URL_HOST = "203.0.113.7:1861";

    public static boolean NeedResume = false;

    // 新地雷数据
    public static String HTTP_LandMine_URL_HOST = "203.0.113.8";

    // 理财服务器
    public static String []FINANCE_SVR_DX_URLS = {
        "203.0.113.2",
        "203.0.113.9",
        "203.0.113.10",
        "203.0.113.11",
        "203.0.113.12",
        "203.0.113.13",
        "203.0.113.14",
        "203.0.113.15"
    };
    /**
     * onCreate rewrites these arrays element by element, so any code already holding one of these
     * array references sees the replaced hosts.
     */
    public static String []FINANCE_SVR_WT_URLS = {
        "203.0.113.2",
        "203.0.113.9",
        "203.0.113.10",
        "203.0.113.11",
        "203.0.113.12",
        "203.0.113.13",
        "203.0.113.14",
        "203.0.113.15"
    };
    public static String []FINANCE_SVR_TEST_URLS = { "203.0.113.16", "203.0.113.4" };

    public static Map<String, Bitmap> bmps = new HashMap<String, Bitmap>();

    public static String []NEWS_SVR_DX_URLS = { "203.0.113.3:80" };
    public static String []NEWS_SVR_WT_URLS = { "203.0.113.17:80" };
    public static String []NEWS_SVR_TEST_URLS = { "203.0.113.17:80" };

    public static boolean isWifi        = false;
    public static boolean isNeedWrite   = true;

    /**
     * Set at the start of onCreate, before super.onCreate, and cleared in onTerminate; getMyApp
     * returns null outside that window.
     */
    private static MyApp self;
    /**
     * Holds a GoBack instance, although every GoBack member is static and is reached through the
     * class itself.
     */
    public SoftReference<GoBack> mReference = new SoftReference<GoBack>(new GoBack());
    public static boolean hasChangedStock = false;
    /**
     * Created in InitGubaApp; ExitGubaApp and exitClient close it but leave the reference in
     * place.
     */
    public static DataManagerServiceConnection dmsc = null;
    /**
     * goBack sets this to false when the popped Bundle named a target class and to true when it
     * fell back to ProductMainActivity; ExitGubaApp resets it to true.
     */
    public static boolean isFirstRun = true;
    //存储上一次选择的界面的下表。
    public static int LAST_STOCK_GROUP_INFO_SCREEN_INDEX = 0; 
    private int statusBarHeight;
    /**
     * True only when the external storage state equals MEDIA_MOUNTED, so a read-only mount
     * (MEDIA_MOUNTED_READ_ONLY) gives false.
     */
    public static boolean sdCardIsExsit()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true
                : false;
    }

    private int stateForLandmine=0;

    public int getStateForLandmine()
    {
        return stateForLandmine;
    }

    public void setStateForLandmine(int stateForLandmine)
    {
        this.stateForLandmine=stateForLandmine;
    }

    private boolean isExistUpdate=false;
    public boolean isExistUpdate(){
    	return isExistUpdate;
    }
    public void setExistUpdate(boolean isExistUpdate){
    	this.isExistUpdate=isExistUpdate;
    }

    /**
     * Back-navigation history kept as a static Stack of Bundles. Each Bundle's "back2" string is a
     * fully qualified activity class name. locate, shrink and isTop compare against that key, and
     * goBack pops one entry to decide where to navigate and which open activities to finish.
     */
    public static class GoBack
    {
        private static final String TAG = "GoBackStack";

        /**
         * Null until initialize runs. pop, isTop, clean and locate(String, int) check for null,
         * but locate(String) and shrinkAbove call size on it directly, so initialize must come
         * first.
         */
        public static Stack<Bundle> goBackStack;

        /**
         * Called from InitGubaApp. A second call clears the existing Stack instead of replacing
         * it, so any holder of the old reference sees it emptied.
         */
        public static void initialize()
        {
            if (goBackStack == null)
            {
                goBackStack = new Stack<Bundle>();
            }
            else
            {
                goBackStack.clear();
            }
        }

        public static Bundle pop()
        {
            // Returns null instead of throwing EmptyStackException when nothing is recorded;
            // goBack takes null to mean the current activity should just finish.
            return ((goBackStack == null) || goBackStack.isEmpty()) ? null : goBackStack.pop();
        }

        public static void goBack(Activity ac)
        {
            goBack(ac, true);
        }

        /**
         * Pops the newest entry and resolves its back2 name with Class.forName, falling back to
         * ProductMainActivity when the name is missing or cannot be resolved. Activities between
         * the current one and the target are finished through destroyActivities. When needResume
         * is true, the target is started with FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance
         * already in the task is brought forward instead of a new one being created.
         */
        public static void goBack(Activity ac, boolean needResume)
        {
            Bundle bundle = pop();

            if (bundle != null)
            {

                String back2 = bundle.getString("back2");

                Logger.v(TAG, "BackTo:" + back2);

                Class<?> classType = null;

                if (back2 != null)
                {
                    try
                    {
                        classType = Class.forName(back2);
                    }
                    catch (ClassNotFoundException e)
                    {
                        // Only a null back2 counts as returning to the start screen, so a name
                        // that fails to resolve still sets isFirstRun to false below.
                        classType = ProductMainActivity.class;
                    }
                    isFirstRun = false;
                }
                else
                {
                    classType = ProductMainActivity.class;
                    isFirstRun = true;
                }
                //返回到
                int currentIndex = findActivity(ac.getClass().getName());
                // With a null back2, findActivity matches nothing and returns -1, so
                // destroyActivities returns without finishing any activity.
                destroyActivities(back2, currentIndex);

                if (needResume)
                {
                    Intent intent = new Intent(ac, classType);

                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    ac.startActivity(intent);
                }

                bundle.getBoolean("needClean", true);
            }
            else
            {
                ac.finish();
            }

        }

        /**
         * Decides what to finish from the positions of the current activity (fromIndex), the
         * target (toIndex) and the newest ProductMainActivity (mainIndex). Nothing happens when
         * the list is empty, the target is not open or no main activity is open. Orderings that
         * fit none of the three branches, such as fromIndex equal to toIndex, also finish nothing.
         */
        private static void destroyActivities(String back2, int fromIndex)
        {

            int size = (activityList == null) ? 0 : activityList.size();
            if (size < 1)
                return;
            int toIndex = findActivity(back2);
            if (toIndex < 0)
            {
                return;
            }
            else
            {
                int mainIndex = findActivity(ProductMainActivity.class.getName());

                if (mainIndex < 0)
                    return;
                // Example: with [Main(0), A(1), B(2), C(3)], current C gives fromIndex 3 and
                // target A gives toIndex 1, with mainIndex 0. The loop finishes indices 3 and 2,
                // leaving A on top.
                if (fromIndex > toIndex && toIndex >= mainIndex)
                {
                    /**
                     * 首页在from和to之间。跳转到首页
                     */
                    for (int i = fromIndex; i > toIndex; i--)
                    {
                        activityList.get(i).finish();
                    }
                }
                else if (fromIndex < toIndex && toIndex < mainIndex)
                {
                    /**
                     * 首页在from和to之前。跳转到非首页
                     */
                    for (int i = toIndex - 1; i >= fromIndex; i--)
                    {
                        // Here the current activity sits below the target and both sit below main.
                        // With [X(0), Y(1), Z(2), Main(3)], fromIndex 0 and toIndex 2, indices 1
                        // and 0 are finished, counting down from just under the target to the
                        // current activity itself.
                        activityList.get(i).finish();
                    }
                }
                else if (fromIndex < mainIndex && toIndex >= mainIndex)
                {
                    /**
                     * 首页在from之前，在to之后,跳转到首页.该种情况直接退出直到首页
                     */
                    for (int i = activityList.size() - 1; i > toIndex; i--)
                    {
                        // Everything above the target is finished first, then the run from just
                        // under main down to the current activity. With [X(0), Main(1), A(2),
                        // B(3)], fromIndex 0 and toIndex 2, the first loop finishes B at 3 and the
                        // second finishes X at 0.
                        activityList.get(i).finish();
                    }
                    for (int i = mainIndex - 1; i >= fromIndex; i--)
                    {
                        activityList.get(i).finish();
                    }
                }
            }
        }

        /**
         * Compares fully qualified class names starting from the end of activityList, so the
         * newest instance wins. Returns -1 for a null or empty list, a null name, or no match.
         */
        private static int findActivity(String activityName)
        {
            int size = (activityList == null) ? 0 : activityList.size();
            if (size < 1)
                return -1;

            int start = size - 1;
            for (int i = start; i >= 0; i--)
            {
                if (activityList.get(i).getClass().getName().equals(activityName))
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Checks only the top len entries, newest first, for a Bundle whose back2 equals the name.
         * TextUtils.equals treats two nulls as equal, so a null name matches an entry without
         * back2. A len above the size is clamped, and a len of zero or less checks nothing. With
         * size 5 and len 2, indices 4 and 3 are checked. The result is the index counted from the
         * bottom, or -1.
         */
        private static int locate(String back2, int len)
        {
            if ((goBackStack == null) || goBackStack.isEmpty())
            {
                return -1;
            }
            else
            {
                int size = goBackStack.size();

                if (len > size)
                    len = size;

                int start = size - 1;
                int end = size - len;

                for (int i = start; i >= end; i--)
                {
                    if (TextUtils.equals(goBackStack.elementAt(i).getString("back2"), back2))
                    {
                        return i;
                    }
                }

                return -1;
            }
        }

        /**
         * Searches the whole stack. It reads goBackStack.size() before any null check, so it needs
         * initialize to have run.
         */
        private static int locate(String back2)
        {
            return locate(back2, goBackStack.size());
        }

        /**
         * setSize(i) removes the matched entry and everything above it: a match at index 3 leaves
         * indices 0 to 2. Only a match above index 0 changes the stack here, while the
         * one-argument form empties the stack for a match at 0.
         */
        public static int shrink(String back2, int len)
        {
            int i = locate(back2, len);

            if (i > 0)
            {
                goBackStack.setSize(i);
            }
            return i;
        }

        /**
         * Same cut over the whole stack; a match at index 0 empties it through setSize(0), and a
         * miss leaves it unchanged.
         */
        public static int shrink(String back2)
        {
            int i = locate(back2);

            if (i >= 0)
            {
                goBackStack.setSize(i);
            }

            return i;
        }

        /**
         * Keeps the matched entry as the new top and removes only what was pushed after it: a
         * match at 3 leaves indices 0 to 3. On a miss the stack is untouched. Each remaining back2
         * is then logged from the bottom up.
         */
        public static int shrinkAbove(String back2)
        {
            Logger.d("sss", back2);
            int i = locate(back2);
            Logger.d("sss", "location:" + i);

            if (i >= 0)
            {
                goBackStack.setSize(i + 1);
            }

            for (int j = 0; j < goBackStack.size(); j++)
            {
                Logger.d("sss", goBackStack.get(j).getString("back2"));
            }

            return i;
        }

        /**
         * Reads the newest entry without removing it; false when the stack is null or empty.
         */
        public static boolean isTop(String back2)
        {
            return ((goBackStack == null) || goBackStack.isEmpty()) ? false
                    : TextUtils.equals(goBackStack.peek().getString("back2"), back2);
        }

        /**
         * Unlike initialize, leaves a null stack null.
         */
        public static void clean()
        {
            if (null != goBackStack) goBackStack.clear();
        }
    }

    public int getDate()
    {
        return date;
    }

    public void setDate(int date)
    {
        this.date = date;
    }

    public int getTime()
    {
        return time;
    }

    public void setTime(int time)
    {
        this.time = time;
    }

    private boolean fromWidget = false;
    private int date = 0;
    private int time = 0;

    // 成交明细
    private Vector<HashMap<String, String>> vecGlobalStockTime = new Vector<HashMap<String, String>>();
    // 最近浏览的个股
    private Vector<String[]> vecLaterStock = new Vector<String[]>();
    // 自由表
    private Vector<String> vecFreeStock = new Vector<String>();
    // 拆分的自由表
    private Vector<String>[] vecFreeStockList = new Vector[5];
    // 自选表
    private Vector<String[]> SelfStockList = new Vector<String[]>();

    /**
     * Read only through getmMaxFreeStockList; VecFreeStockIsFull compares against its own limit of
     * 200 rather than this value.
     */
    private int maxFreeStockList = 100;

    /**
     * True for codes starting with SH000 or SZ399, such as the two defaults added by
     * initVecFreeStock. The non-short-circuit | evaluates both tests every time, and a null code
     * throws NullPointerException.
     */
    public static boolean isDaPan(String code)
    {
        return (code.startsWith("SH000") | code.startsWith("SZ399"));
    }

    /**
     * Converts a page and a position on that page into a SelfStockList index at 20 per page. For
     * example, page 2, position 5 gives index 45, and element 1 of that pair, the name, is
     * returned.
     */
    public String getStockName(int iPageindex, int iIndex)
    {
        iIndex = iPageindex * 20 + iIndex;
        return SelfStockList.get(iIndex)[1];
    }

    public boolean getFromWidget()
    {
        return fromWidget;
    }

    public void setFromWidget(boolean value)
    {
        this.fromWidget = value;
    }

    /**
     * The host rewrite completes before self is set and before super.onCreate, so everything later
     * in this method, including InitGubaApp, runs with the replaced host strings.
     */
    @Override
    public void onCreate()
    {
        // trust.server replaces the host of every server address the code gives as an IP literal (ports kept)
        String server = System.getProperty("trust.server");
        if (server != null)
        {
            // Matches the first dotted group of four numbers, so an entry of the form address:port
            // becomes server:port, and a host not written as an IP literal stays unchanged. The
            // server value is a replaceFirst replacement string, so a $ or backslash in it is read
            // as a group reference or an escape.
            String ip = "\\d+\\.\\d+\\.\\d+\\.\\d+";
            HTTP_URL_HOST = HTTP_URL_HOST.replaceFirst(ip, server);
            HTTP_URL_LICAI = HTTP_URL_LICAI.replaceFirst(ip, server);
            HTTP_NEW_INFO = HTTP_NEW_INFO.replaceFirst(ip, server);
            HTTP_URL_LICAI_TEST = HTTP_URL_LICAI_TEST.replaceFirst(ip, server);
            HTTP_NEW_INFO_TEST = HTTP_NEW_INFO_TEST.replaceFirst(ip, server);
            HTTP_REALTIME_URL_HOST = HTTP_REALTIME_URL_HOST.replaceFirst(ip, server);
            HTTP_HISTORY_URL_HOST = HTTP_HISTORY_URL_HOST.replaceFirst(ip, server);
            HTTP_LandMine_URL_HOST = HTTP_LandMine_URL_HOST.replaceFirst(ip, server);
            // The first four rows of ChooseServer.SERVER_HOSTS are rewritten in place along with
            // this class's arrays, so the rows must exist or indexing throws.
            String[][] ss = com.elveza.android.stockquery.ChooseServer.SERVER_HOSTS;
            for (String[] list : new String[][] { FINANCE_SVR_DX_URLS, FINANCE_SVR_WT_URLS, FINANCE_SVR_TEST_URLS,
                    NEWS_SVR_DX_URLS, NEWS_SVR_WT_URLS, NEWS_SVR_TEST_URLS, ss[0], ss[1], ss[2], ss[3] })
                for (int i = 0; i < list.length; i++)
                    list[i] = list[i].replaceFirst(ip, server);
            // Trade gets the bare server value with a fixed port 8000 rather than a rewritten
            // string.
            com.elveza.android.trust.network.req.Trade.setUrl(server, 8000);
        }
        self = this;
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        // Reports left from earlier runs are sent as soon as the handler has its context.
        crashHandler.sendPreviousReportsToServer();
        InitGubaApp();
        //微博用户
        weiboUser = new WeiboConstant();
    }

    /**
     * Runs in a fixed order: the service connection is created, then stored credentials and pass
     * flags are loaded into mUser and the static flags, then updates start, and finally the back
     * stack is created or cleared.
     */
    public void InitGubaApp()
    {
        dmsc = new DataManagerServiceConnection(this);
        LoadUserInfo();

        //启动其他更新
        UpdateManager.getInstance().startUpdate();

        // 初始化回退栈
        GoBack.initialize();
    }

    /**
     * Closes the data connection and finishes every non-null activity from the newest index down,
     * but does not remove any entry from activityList. isFirstRun returns to true, the same value
     * goBack sets when it falls back to the main screen.
     */
    public void ExitGubaApp()
    {

        if (dmsc != null)
            dmsc.Close();

        for (int i = activityList.size() - 1; i >= 0; i--)
        {
            if (activityList.get(i) != null)
            {
                activityList.get(i).finish();
            }
        }

        isFirstRun = true;
    }

    /**
     * Opens the shared preferences file in mode 0 (MODE_PRIVATE). The stored user name and
     * password are Blowfish-decrypted, and a null result becomes an empty string before it reaches
     * mUser. Missing keys read as empty strings, and both pass flags default to false.
     */
    private void LoadUserInfo()
    {
        SharedPreferences settings = this.getSharedPreferences("eastmoney", 0);
        String strUser = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(settings.getString(
                "PassUsrName", ""));
        if (strUser == null)
        {
            strUser = "";
        }
        else
        {
            strUser = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(settings.getString(
                    "PassUsrName", ""));
        }
        mUser.setUserName(strUser);

        String strPwd = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(settings.getString(
                "PassUsrPswd", ""));
        if (strPwd == null)
        {
            strPwd = "";
        }
        else
        {
            strPwd = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(settings.getString(
                    "PassUsrPswd", ""));
        }
        mUser.setUserPswd(strPwd);

        mPassFlag = settings.getBoolean("PassFlag", false);
        fPassAuLogin = settings.getBoolean("PassAuLoginFlag", false);
    }

    /**
     * Android calls this only in emulated environments, never on production devices, so self
     * normally stays set for the life of the process.
     */
    @Override
    public void onTerminate()
    {
        self = null;
    }

    public static MyApp getMyApp()
    {
        return self;
    }

    /**
     * A list already past 200 still counts as full; none of the add methods consult this check.
     */
    public boolean VecFreeStockIsFull()
    {
        if (vecFreeStock.size() >= 200)
            return true;
        else
            return false;
    }

    /**
     * Appends without looking for an entry with the same Code; hasGlobalStock is the separate
     * lookup.
     */
    public void addToGlobalStock(HashMap<String, String> hm)
    {
        vecGlobalStockTime.add(hm);
    }

    /**
     * Linear scan on each map's "Code" value; a map without that key throws NullPointerException
     * at equals.
     */
    public boolean hasGlobalStock(String code)
    {
        int len = vecGlobalStockTime.size();
        for (int i = 0; i < len; i++)
        {
            if (vecGlobalStockTime.get(i).get("Code").equals(code))
            {
                return true;
            }
        }

        return false;
    }

    // 添加最近浏览的个股 begin
    public Vector<String[]> getVecLaterStock()
    {
        return vecLaterStock;
    }

    /**
     * Keeps at most 20 [code, name] pairs, newest first. An entry with the same code is removed
     * first. If 20 entries still remain, the last one is dropped, and the new pair goes in at
     * index 0. Re-adding a code already at index 7 just moves it to the front, without dropping
     * anything.
     */
    public void addToVecLaterStock(String code, String name)
    {
        int len = vecLaterStock.size();

        for (int i = 0; i < len; i++)
        {
            if (code.equals(vecLaterStock.elementAt(i)[0]))
            {
                vecLaterStock.removeElementAt(i);
                break;
            }
        }

        if (vecLaterStock.size() >= 20)
        {
            vecLaterStock.removeElementAt(vecLaterStock.size() - 1);
        }

        vecLaterStock.add(0, new String[] {
                code, name
        });
    }

    // 添加最近浏览的个股 end

    public void setVecFreeStock(Vector<String> vecFreeStock)
    {
        // Replaces the list reference; the vecFreeStockList pages keep the codes copied from the
        // old list until setVecFreeStockList runs again.
        this.vecFreeStock = vecFreeStock;
    }

    /**
     * Appends to what is already there, so a second call duplicates both default codes.
     */
    public void initVecFreeStock()
    {
        vecFreeStock.add("SH000001");// 上证指数..
        vecFreeStock.add("SZ399001");// 深圳成指..
    }

    public int getVecFreeStockSize()
    {
        return vecFreeStock.size();
    }

    public int getSelfStockSize()
    {
        return SelfStockList.size();
    }

    public Vector<String> getVecFreeStock()
    {
        return vecFreeStock;
    }

    public String getVecFreeStockCode(int iIndex)
    {
        return vecFreeStock.get(iIndex);
    }

    /**
     * Uses Vector.indexOf with equals and returns -1 when the code is absent.
     */
    public int getStockIndex(String code)
    {
        return vecFreeStock.indexOf(code);
    }

    public String getStockCode(int index)
    {
        return vecFreeStock.elementAt(index);
    }

    /**
     * Removes only the first matching code; a duplicate later in the list stays.
     */
    public void removeFromVecFreeStock(String code)
    {
        // 从列表中删除
        vecFreeStock.remove(code);
    }

    public void removeItemFromVecFreeStock(int index)
    {
        vecFreeStock.removeElementAt(index);
    }

    public void addToVecFreeStock(String code)
    {
        // 添加到列表头部
        addToFirstVecFreeStock(code);
    }

    /**
     * New codes go to the head and push every existing position up by one, with no duplicate or
     * capacity check.
     */
    public void addToFirstVecFreeStock(String code)
    {
        vecFreeStock.add(0, code);
    }

    /**
     * Swaps the two positions instead of moving one; equal indexes leave the list unchanged, and
     * an out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    public void changeVecFreeStockSeq(int from, int to)
    {
        String tempStock = vecFreeStock.elementAt(from);
        vecFreeStock.set(from, vecFreeStock.elementAt(to));
        vecFreeStock.set(to, tempStock);
    }

    public boolean VecFreeStockIsEmpty()
    {
        if (vecFreeStock.size() == 0)
        {
            return true;
        }

        return false;
    }

    public boolean vecFreeStockHasStock(String code)
    {
        return vecFreeStock.contains(code);
    }

    /**
     * The five page slots are null until this runs, and a later call replaces every page with a
     * new empty Vector.
     */
    public void initVecFreeStockList()
    {
        for (int i = 0; i < vecFreeStockList.length; i++)
        {
            vecFreeStockList[i] = new Vector<String>();
        }
    }

    public Vector<String>[] getVecFreeStockList()
    {
        return vecFreeStockList;
    }

    /**
     * Takes a starting row, not a page number: rows 0 to 19 map to page 0 and rows 20 to 39 to
     * page 1, and row 100 or above indexes past the five pages and throws.
     */
    public Vector<String> getVecFreeStockList(int reqPageIndex)
    {
        return vecFreeStockList[reqPageIndex / 20];
    }

    /**
     * Returns a new Vector holding the first 20 codes of vecFreeStock, or all of them when there
     * are fewer, so changes to the result do not reach vecFreeStock.
     */
    public Vector<String> getElementAtvecFreeStockList(int iPageIndex)
    {
        Vector<String> rFreeStock = new Vector<String>();
        if (vecFreeStock.size() >= 20)
        {
            for (int i = 0; i < 20; i++)
            {
                rFreeStock.add(i, vecFreeStock.get(i));
            }

            return rFreeStock;
        }

        int len = vecFreeStock.size();
        for (int i = 0; i < len; i++)
        {
            rFreeStock.add(i, vecFreeStock.get(i));
        }

        return rFreeStock;
    }

    /**
     * Only the upper bound is checked; a negative index still throws.
     */
    public String getElementAtVecFreeStock(int iIndex)
    {
        if (iIndex >= vecFreeStock.size())
            return null;
        else
            return vecFreeStock.get(iIndex);
    }

    /**
     * Recomputes the page count from the current size and splits the list again, so it has to
     * follow any add or remove for the pages to match the list.
     */
    public void changeVecFreeStockList()
    {
        int pageCount = this.getFreePageCount();
        this.setVecFreeStockList(pageCount);
    }

    /**
     * Ceiling of size divided by 20, with a minimum of 1: 0 codes give 1 page, 40 give 2 and 41
     * give 3.
     */
    public int getFreePageCount()
    {
        int iFreePageSum = 1;
        int reqeustNumber = 20;
        int iFreeStockSum = this.getVecFreeStock().size();
        if (iFreeStockSum % reqeustNumber == 0)
            iFreePageSum = iFreeStockSum / reqeustNumber;
        else
            iFreePageSum = iFreeStockSum / reqeustNumber + 1;
        if (iFreeStockSum == 0)
            iFreePageSum = 1;
        return iFreePageSum;
    }

    /**
     * initVecFreeStockList must have run first, since every page is cleared here. A pageCount above
     * 5 is treated as 5, and the last page then takes every remaining code. With 45 codes and 3
     * pages, page 0 gets 0-19, page 1 gets 20-39 and the last page takes the remainder 40-44.
     */
    public void setVecFreeStockList(int pageCount)
    {
        int reqeustNumber = 20;
        pageCount = Math.min(pageCount, vecFreeStockList.length);
        for (int i = 0; i < 5; i++)
        {
            vecFreeStockList[i].clear();
        }

        // A pageCount of 0 or less skips all copying and leaves every page empty, while 1 copies
        // the whole list into page 0 with no limit of 20.
        if (pageCount == 1)
        {
            for (int k = 0; k < vecFreeStock.size(); k++)
            {
                vecFreeStockList[0].addElement(vecFreeStock.elementAt(k));
            }
            return;
        }
        else
        {
            for (int i = 0; i < pageCount; i++)
            {
                if (i == pageCount - 1)
                {
                    for (int j = i * reqeustNumber; j < vecFreeStock.size(); j++)
                    {
                        vecFreeStockList[i].addElement(vecFreeStock.elementAt(j));
                    }
                }
                else
                {
                    // Every page before the last takes exactly 20 codes, so pageCount must fit the
                    // list size or elementAt throws. For example, 3 pages over 30 codes would read
                    // index 30 while filling page 1.
                    for (int j = i * reqeustNumber; j < i * reqeustNumber + reqeustNumber; j++)
                    {
                        vecFreeStockList[i].addElement(vecFreeStock.elementAt(j));
                    }
                }
            }
        }

    }

    public void setSelfStockList(Vector<String[]> selfStockList)
    {
        // Replaces the reference, so the caller and this class share the same Vector afterwards.
        SelfStockList = selfStockList;
    }

    public int getSelfStockListSize()
    {
        return SelfStockList.size();
    }

    /**
     * Each entry is a [code, name] pair, the layout that getStockName and getSelfStockCode read
     * through indexes 1 and 0. Like initVecFreeStock, this appends without checking for existing
     * entries.
     */
    public void initSelfStockList()
    {
        SelfStockList.add(new String[] {
                "SH000001", "上证指数"
        });
        SelfStockList.add(new String[] {
                "SZ399001", "深证成指"
        });
    }

    public void removeSelfStockList(int index)
    {
        SelfStockList.removeElementAt(index);
    }

    public void addToSelfStockList(String[] stockInfo)
    {
        addToFirstSelfStockList(stockInfo);
    }

    public void addToFirstSelfStockList(String[] stockInfo)
    {
        // Inserts at the head without a duplicate check, so the positions of all existing pairs
        // shift up by one.
        SelfStockList.add(0, stockInfo);
    }

    public String[] getSelfStockList(int index)
    {
        return SelfStockList.elementAt(index);
    }

    /**
     * Same swap as changeVecFreeStockSeq, applied to the [code, name] pairs.
     */
    public void changeSelfStockListSeq(int from, int to)
    {
        String[] tempStock = SelfStockList.elementAt(from);
        SelfStockList.set(from, SelfStockList.elementAt(to));
        SelfStockList.set(to, tempStock);
    }

    /**
     * Takes an absolute position, unlike the two-argument overload, which adds page times 20.
     */
    public String getStockName(int index)
    {
        String[] tempStockArray = SelfStockList.elementAt(index);
        String tempStock = tempStockArray[1];
        return tempStock;
    }

    public String getSelfStockCode(int index)
    {
        String[] tempStockArray = SelfStockList.elementAt(index);
        String tempStock = tempStockArray[0];
        return tempStock;
    }

    public Vector<String[]> getSelfStockList()
    {
        return SelfStockList;
    }

    public int getmMaxFreeStockList()
    {
        return maxFreeStockList;
    }
    public int getStatusBarHeight()
    {
        return statusBarHeight;
    }
    public void setStatusBarHeight(int value)
    {
        statusBarHeight = value;
    }
    /**
     * Unlike ExitGubaApp, this also clears the screen-receiver flag, stops LoginVerifyService only
     * when User.mPermissionStatus is 0, and clears NearStockManager, but leaves isFirstRun as it
     * is. Activities are finished from the newest index down, and their count and each entry are
     * printed to standard output.
     */
    public void exitClient()
    {
        ScreenReceiver.bScreenOf_NetOn = false;

        if (User.mPermissionStatus == 0)
        {
            Intent intent = new Intent(this, LoginVerifyService.class);
            stopService(intent);
        }
        NearStockManager.clean();

        if (dmsc != null)
            dmsc.Close();
        System.out.println(activityList.size());
        for (int i = activityList.size() - 1; i >= 0; i--)
        {
            if (activityList.get(i) != null)
            {
                System.out.println(activityList.get(i));
                activityList.get(i).finish();
            }
        }
    }

    //重复的板块名称
    private String[][] repeatGubaStrings = new String[][] {
            {
                    "上证指数", "szzs"
            }, {
                    "A股指数", "agzs"
            }, {
                    "上证50指数", "sz50"
            }, {
                    "上证180", "sz180"
            }, {
                    "基金指数", "jjzs"
            }, {
                    "工业指数", "gyzs"
            }, {
                    "商业指数", "syzs"
            }, {
                    "地产指数", "dczs"
            }, {
                    "综合指数", "zhzs"
            }, {
                    "新综指", "xzy"
            }, {
                    "上证380", "sz380"
            }, {
                    "国债指数", "gzzs"
            }, {
                    "180金融", "180jr"
            }, {
                    "治理指数", "zlzs"
            }, {
                    "180运输", "180yc"
            }, {
                    "中型综指", "zxzs"
            }, {
                    "180治理", "180zl"
            }, {
                    "沪公司债", "hgsz"
            }, {
                    "沪分离债", "hflz"
            }, {
                    "180基建", "180jj"
            }, {
                    "180资源", "180zy"
            }, {
                    "180成长", "180cc"
            }, {
                    "180价值", "180jz"
            }, {
                    "180R成长", "180rcc"
            }, {
                    "180R价值", "180rjz"
            }, {
                    "上证能源", "szny"
            }, {
                    "上证材料", "szcl"
            }, {
                    "上证可选", "szks"
            }, {
                    "上证消费", "szxf"
            }, {
                    "上证医药", "szyy"
            }, {
                    "上证电信", "szdx"
            }, {
                    "上证央企", "szyq"
            }, {
                    "超大盘", "cdp"
            }, {
                    "上证小盘", "szxp"
            }, {
                    "上证中小", "szzx"
            }, {
                    "责任指数", "zrzs"
            }, {
                    "上证民企", "szmq"
            }, {
                    "上证地企", "szdq"
            }, {
                    "上证国企", "szgq"
            }, {
                    "全指价值", "qzjz"
            }, {
                    "全R成长", "qrcc"
            }, {
                    "全R价值", "qrjz"
            }, {
                    "沪企债30", "hqz30"
            }, {
                    "上证沪企", "czhq"
            }, {
                    "上证周期", "szzq"
            }, {
                    "上证龙头", "szlt"
            }, {
                    "上证商品", "szsp"
            }, {
                    "上证流通", "szlt"
            }
    };

    //未使用的板块名称
    private String[][] unusedGuba = new String[][] {
            {
                    "公用指数", "gyzs"
            }, {
                    "上证工业", "szgy"
            }, {
                    "上证信息", "szxx"
            }, {
                    "大盘等权", "dpdq"
            }, {
                    "上证资源", "szzy"
            }, {
                    "消费80", "xf80"
            }, {
                    "能源等权", "nydq"
            }, {
                    "电信等权", "dxdq"
            }, {
                    "中证100", "zz300ny100"
            }, {
                    "中证500", "zz500"
            }, {
                    "中证800", "zz800"
            }, {
                    "300能源", ""
            }, {
                    "300材料", "300cl"
            }, {
                    "300工业", "300gy"
            }, {
                    "300可选", "300kx"
            }, {
                    "300消费", "300xf"
            }, {
                    "300医药", "300yy"
            }, {
                    "300信息", "300xx"
            }, {
                    "300电信", "300dx"
            }, {
                    "300公用", "300gy"
            }, {
                    "300成长", "300cz"
            }, {
                    "300价值", "300jz"
            }, {
                    "300R成长", "300rcz"
            }, {
                    "300R价值", "300rjz"
            }, {
                    "中证红利", "zzhl"
            }, {
                    "公司债", "gsz"
            }, {
                    "基本面50", "jbm50"
            }, {
                    "中证央企", "zzyq"
            }, {
                    "央企100", "yq100"
            }, {
                    "中证能源", "zzny"
            }, {
                    "中证材料", "zzcl"
            }, {
                    "中证工业", "zzgy"
            }, {
                    "中证可选", "zzkx"
            }, {
                    "中证消费", "zzxf"
            }, {
                    "中证医药", "zzyy"
            }, {
                    "中证信息", "zzxx"
            }, {
                    "中证电信", "zzdx"
            }, {
                    "中证公用", "zzgy"
            }, {
                    "中证民企", "zzmq"
            }, {
                    "民企200", "mq200"
            }, {
                    "内地地产", "nddc"
            }, {
                    "内地农业", "ndny"
            }, {
                    "300基建", "300jj"
            }, {
                    "300银行", "300yh"
            }, {
                    "300地产", "300dc"
            }, {
                    "中证地企", "zzdq"
            }, {
                    "中证国企", "zzgq"
            }, {
                    "300运输", "300ys"
            }, {
                    "创业成长", "cycz"
            }, {
                    "银行99", "yh99"
            }, {
                    "中证龙头", "zzlt"
            }, {
                    "中证上游", "zzsy"
            }, {
                    "中证中游", "zzzy"
            }, {
                    "中证下游", "zzxy"
            }, {
                    "基本200", "jb200"
            }, {
                    "基本400", "jb400"
            }, {
                    "基本600", "jb600"
            }, {
                    "300周期", "300zq"
            }, {
                    "300非周", "300fz"
            }, {
                    "ESG 40", "esg40"
            }, {
                    "等权90", "dq90"
            }, {
                    "300沪市", "300hs"
            }, {
                    "技术领先", "jslx"
            }
    };
    /**
     * Returns the internal array itself, so a caller's change to a row is seen by every later
     * caller. Each row pairs a display name with a short key.
     */
    public String[][] getRepeatGubaStrings(){
    	return repeatGubaStrings;
    }
    /**
     * Same layout and same sharing as getRepeatGubaStrings.
     */
    public String[][] getUnusedGuba(){
    	return unusedGuba;
    }

}
