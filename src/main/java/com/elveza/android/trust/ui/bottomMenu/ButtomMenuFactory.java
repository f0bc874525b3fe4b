/*
 * Builds the five-slot bottom navigation bar for a host Activity. It picks one of five image
 * arrays, one of three label arrays and a click listener from an integer type code. setButtomMenu
 * switches on the code and passes the chosen images to one of three helpers. Each helper hands a
 * label array and the images to BottomMenu.setBottomMenu, then attaches a listener that holds the
 * host Activity. The main listener maps tapped positions 0–4 to five activities and starts one
 * only when the host is not already that activity.
 */
package com.elveza.android.trust.ui.bottomMenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MoreListActivity;
import com.elveza.android.trust.activity.MyAccountActivity;
import com.elveza.android.trust.activity.ProductMainActivity;
import com.elveza.android.trust.activity.ProductRecommendActivity;
import com.elveza.android.trust.activity.information.FinanceNewsListAcitivity;

/**
 * 底部工具条的工厂类
 * 可根据不同需求,随时向此类添加新底部工具条
 *
 */
public class ButtomMenuFactory {

    /**
     * Five parallel image arrays, each using the highlighted drawable at exactly one index and the
     * plain drawable at the other four; this one highlights index 0. Every array has five entries
     * so it lines up index for index with each label array.
     */
    private final static int[] bottomMenuImage_info = new int[]
    {R.drawable.bottommenu_productmain_selected,
    R.drawable.bottommenu_recommend,
    R.drawable.bottommenu_myaccount,
    R.drawable.bottommenu_newsinfo,
    R.drawable.menu_more};

    /**
     * Same five images with index 1 highlighted.
     */
    private final static int[] bottomMenuImage_infoself = new int[]
    {R.drawable.bottommenu_productmain,
    R.drawable.bottommenu_recommend_selected,
    R.drawable.bottommenu_myaccount,
    R.drawable.bottommenu_newsinfo,
    R.drawable.menu_more};

    /**
     * Same five images with index 2 highlighted.
     */
    private final static int[] bottomMenuImage_guba = new int[]
    {R.drawable.bottommenu_productmain,
    R.drawable.bottommenu_recommend,
    R.drawable.bottommenu_myaccount_selected,
    R.drawable.bottommenu_newsinfo,
    R.drawable.menu_more};

    /**
     * Same five images with index 3 highlighted.
     */
    private final static int[] bottomMenuImage_market = new int[]
    {R.drawable.bottommenu_productmain,
    R.drawable.bottommenu_recommend,
    R.drawable.bottommenu_myaccount,
    R.drawable.bottommenu_newsinfo_selected,
    R.drawable.menu_more};

    /**
     * Same five images with index 4 shown as menu_more_pressed.
     */
    private final static int[] bottomMenuImage_more = new int[]
    {R.drawable.bottommenu_productmain,
    R.drawable.bottommenu_recommend,
    R.drawable.bottommenu_myaccount,
    R.drawable.bottommenu_newsinfo,
    R.drawable.menu_more_pressed};

    /**
     * Main labels; entry i captions image i and matches the position the main listener switches
     * on.
     */
    private static String[] bottomMenuName = new String[]
    {"产品大全",
        "产品推荐",
        "我的账户",
        "理财资讯",
        "更多"
    };
    /**
     * Labels for the product detail bar; it keeps five entries so it still pairs with a five-image
     * array.
     */
    private static String[] bottomMenuNameDetail = new String[]
    {"关注",
        "计算收益",
        "购买记账",
        "推荐好友",
        "更多"
    };
    /**
     * Compare labels, identical to the main labels except at index 1.
     */
    private static String[] bottomMenuNameCompare = new String[]
    {"产品大全",
        "筛选对比",
        "我的账户",
        "理财资讯",
        "更多"
    };
    /**
     * Type codes accepted by setButtomMenu. Codes 0–4 give the main bar with slot (code)
     * highlighted. Codes 5–9 give the compare bar with slot (code − 5) highlighted, e.g. 7 →
     * bottomMenuImage_guba with compare labels. Code 10 gives the detail bar.
     */
    public static final int BOTTOMMUEN_MAIN_INFO = 0, BOTTOMMUEN_MAIN_INFOSELF = 1
            , BOTTOMMUEN_MAIN_GUBA = 2, BOTTOMMUEN_MAIN_MARKET = 3
            , BOTTOMMUEN_MAIN_MORE = 4,
            BOTTOMMUEN_COMPARE_INFO = 5, BOTTOMMUEN_COMPARE_INFOSELF = 6,
            BOTTOMMUEN_COMPARE_GUBA = 7, BOTTOMMUEN_COMPARE_MARKET = 8,
            BOTTOMMUEN_COMPARE_MORE = 9,
            BOTTOMMUEN_PRODUCT_DETAIL = 10;

    /**
     * A code outside 0–10 matches no case, so the BottomMenu is left as it was.
     */
    public static void setButtomMenu(Activity mActivity, BottomMenu bottomMenu, int bottomMenuType) {
        int[] menuImage;
        switch (bottomMenuType) {
            case BOTTOMMUEN_MAIN_INFO:
                //Main------信息
                menuImage = bottomMenuImage_info;
                setButtomMenuInfoMain(mActivity, bottomMenu, menuImage);
                break;
            case BOTTOMMUEN_MAIN_INFOSELF:
                //Main------自选
                menuImage = bottomMenuImage_infoself;
                setButtomMenuInfoMain(mActivity, bottomMenu, menuImage);
                break;
            case BOTTOMMUEN_MAIN_GUBA:
                //Main------股吧
                menuImage = bottomMenuImage_guba;
                setButtomMenuInfoMain(mActivity, bottomMenu, menuImage);
                break;
            case BOTTOMMUEN_MAIN_MARKET:
                //Main------行情
                menuImage = bottomMenuImage_market;
                setButtomMenuInfoMain(mActivity, bottomMenu, menuImage);
                break;
            case BOTTOMMUEN_MAIN_MORE:
                //Main------更多
                menuImage = bottomMenuImage_more;
                setButtomMenuInfoMain(mActivity, bottomMenu, menuImage);
                break;
            case BOTTOMMUEN_COMPARE_INFO:
                //比较------信息
                menuImage = bottomMenuImage_info;
                setButtomMenuInfoCompare(mActivity, bottomMenu, menuImage);
                break;
            case BOTTOMMUEN_COMPARE_INFOSELF:
                //比较------自选
                menuImage = bottomMenuImage_infoself;
                setButtomMenuInfoCompare(mActivity, bottomMenu, menuImage);
                break;
            case BOTTOMMUEN_COMPARE_GUBA:
                //比较------股吧
                menuImage = bottomMenuImage_guba;
                setButtomMenuInfoCompare(mActivity, bottomMenu, menuImage);
                break;
            case BOTTOMMUEN_COMPARE_MARKET:
                //比较------行情
                menuImage = bottomMenuImage_market;
                setButtomMenuInfoCompare(mActivity, bottomMenu, menuImage);
                break;
            case BOTTOMMUEN_COMPARE_MORE:
                //比较------更多
                menuImage = bottomMenuImage_more;
                setButtomMenuInfoCompare(mActivity, bottomMenu, menuImage);
                break;
            // Product detail reuses the main image set with slot 0 highlighted, shown under the
            // bottomMenuNameDetail labels.
            case BOTTOMMUEN_PRODUCT_DETAIL:
                //产品详情
                menuImage = bottomMenuImage_info;
                setButtomMenuInfoDetail(mActivity, bottomMenu, menuImage);//计算收益，推荐好友
                break;
        }
    }

    /**
     * Sets labels and images first, then a new main listener bound to this activity, so each call
     * replaces any earlier listener state.
     */
    private static void setButtomMenuInfoMain(Activity MActivity, BottomMenu bottomMenu, int[] menuImage) {
        OnItemClickListener bottomMenuListener = new OnMainBottomMenuItemClickListener(MActivity);
        bottomMenu.setBottomMenu(bottomMenuName, menuImage);
        bottomMenu.setBottomMenuListener(bottomMenuListener);
    }

    /**
     * Reuses the main navigation listener, so on the detail bar position 1 ("计算收益") still starts
     * ProductRecommendActivity and position 3 still opens FinanceNewsListAcitivity.
     */
    private static void setButtomMenuInfoDetail(Activity MActivity, BottomMenu bottomMenu, int[] menuImage) {
        OnItemClickListener bottomMenuListener = new OnMainBottomMenuItemClickListener(MActivity);
        bottomMenu.setBottomMenu(bottomMenuNameDetail, menuImage);
        bottomMenu.setBottomMenuListener(bottomMenuListener);
    }

    /**
     * Pairs the compare labels with the compare listener instead of the main one.
     */
    private static void setButtomMenuInfoCompare(Activity MActivity, BottomMenu bottomMenu, int[] menuImage) {
        OnItemClickListener bottomMenuListener = new OnCompareBottomMenuItemClickListener(MActivity);
        bottomMenu.setBottomMenu(bottomMenuNameCompare, menuImage);
        bottomMenu.setBottomMenuListener(bottomMenuListener);
    }

    /**
     * Listener that navigates between the five top-level screens, starting them from the stored
     * activity.
     */
    private static class OnMainBottomMenuItemClickListener implements OnItemClickListener {
        Activity mActivity;

        public OnMainBottomMenuItemClickListener(Activity activity) {
            mActivity = activity;
        }

        /**
         * For each tapped position 0–4, the matching activity is started only if mActivity is not
         * already an instance of it, so tapping the current screen's tab does nothing. Example: on
         * MyAccountActivity, position 2 is ignored and position 0 starts ProductMainActivity. A
         * fresh Intent is built per click, and positions above 4 fall through without acting.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            switch (position) {
                case 0://产品大全
                    if (mActivity instanceof ProductMainActivity) {

                    } else {
                        intent.setClass(mActivity, ProductMainActivity.class);
                        setFlag(intent);
                        mActivity.startActivity(intent);
                    }
                    break;
                case 1://产品推荐
                    if (mActivity instanceof ProductRecommendActivity) {

                    } else {
                        intent.setClass(mActivity, ProductRecommendActivity.class);
                        setFlag(intent);
                        mActivity.startActivity(intent);
                    }


                    break;
                case 2://我的账户
                    if (mActivity instanceof MyAccountActivity) {

                    } else {
                        intent.setClass(mActivity, MyAccountActivity.class);
                        setFlag(intent);
                        mActivity.startActivity(intent);
                    }
                    break;
                case 3://理财资讯
                    if (mActivity instanceof FinanceNewsListAcitivity) {

                    } else {
                        intent.setClass(mActivity, FinanceNewsListAcitivity.class);
                        setFlag(intent);
                        mActivity.startActivity(intent);
                    }

                    break;
                case 4://更多
                    if (mActivity instanceof MoreListActivity) {
                        //如果已经是该页面,则不再进入
                    } else {
                        intent.setClass(mActivity, MoreListActivity.class);
                        setFlag(intent);
                        mActivity.startActivity(intent);
                    }
                    break;
            }
        }

        private void setFlag(Intent intent) {
        }

    }

    private static class OnCompareBottomMenuItemClickListener implements OnItemClickListener {
        Activity mActivity;

        public OnCompareBottomMenuItemClickListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            switch (position) {
                case 0://信息
                    break;
                case 1://自选
                    break;
                case 2://股吧
                    break;
                case 3://行情
                    break;
                case 4://更多
                    break;
            }
        }
    }
}
