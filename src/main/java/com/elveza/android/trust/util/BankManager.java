/*
 * Maps a bank's display name, or one of a few numeric id strings, to a BankInfo holding the name,
 * an id, a logo resource and a preloaded logo Drawable. Four static arrays are read in parallel by
 * index: bankName, bankLogo and bankLogoD share one order, and bankId repeats the first entries of
 * that order as ids. A single instance created during class initialization builds bankMap from
 * those arrays, turning both ids and names into an array index. getBankInfo looks the key up in
 * that map and assembles the BankInfo from the arrays, while the id it reports comes from
 * MyApp.map keyed by name. Keys that miss fall back to a generic 更多银行 entry with the other_bank
 * logo.
 */
package com.elveza.android.trust.util;

import android.graphics.drawable.Drawable;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.bean.Bank.BankInfo;

import java.util.HashMap;

/**
 * 银行Id名，银行名和银行图片的管理类
 *
 */
public class BankManager {
    /**
     * Logo resource ids in the same order as bankName: index i here must be the logo of
     * bankName[i], because getBankInfo reads both arrays with the one index from bankMap. Adding
     * or removing a bank means changing bankName, bankLogo and bankLogoD at the same position.
     * Otherwise names get the wrong picture, or a lookup reads past the end of a shorter array and
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] bankLogo = new int[]{
            R.drawable.bk_gsyh, R.drawable.bk_nyyh,
            R.drawable.bk_jsyh, R.drawable.bk_zgyh, R.drawable.bk_jtyh,
            R.drawable.bk_zsyh, R.drawable.bk_zxyh, R.drawable.bk_gdyh,
            R.drawable.bk_pfyh, R.drawable.bk_payh, R.drawable.bk_szfzyh,
            R.drawable.bk_gfyh, R.drawable.bk_hxyh, R.drawable.bk_msyh,
            R.drawable.bk_xyyh, R.drawable.bk_bjnsyh, R.drawable.bk_bjyh,
            R.drawable.bk_dlyh, R.drawable.bk_dgyh, R.drawable.bk_dyyh,
            R.drawable.bk_fxyh, R.drawable.bk_gzyh, R.drawable.bk_hebyh,
            R.drawable.bk_hzyh, R.drawable.bk_hfyh, R.drawable.bk_hyyh,
            R.drawable.bk_jlyh, R.drawable.bk_jsuyh, R.drawable.bk_njyh,
            R.drawable.bk_nysyyh, R.drawable.bk_nbyh, R.drawable.bk_rfyh,
            R.drawable.bk_xmyh, R.drawable.bk_shnsyh, R.drawable.bk_shyh,
            R.drawable.bk_szyh, R.drawable.bk_tjyh, R.drawable.bk_xzyh,
            R.drawable.bk_zgyz, R.drawable.bk_bhyh, R.drawable.bk_dyzyh,
            R.drawable.bk_huifyh, R.drawable.bk_hsyh, R.drawable.bk_zhesyh,
            R.drawable.bk_axyh, R.drawable.bk_binhaiyh, R.drawable.bk_csyh,
            R.drawable.bk_csncyh, R.drawable.bk_cdnsyh, R.drawable.bk_dhyh_zg,
            R.drawable.bk_deyangyh, R.drawable.bk_dzyh, R.drawable.bk_dgncsyyh,
            R.drawable.bk_fjhxyh, R.drawable.bk_fuxinyh, R.drawable.bk_gdnyyh,
            R.drawable.bk_gxbbwyh, R.drawable.bk_gznsyh, R.drawable.bk_gyyh,
            R.drawable.bk_glyh, R.drawable.bk_hkyh, R.drawable.bk_hzlhyh,
            R.drawable.bk_yhnchzyh, R.drawable.bk_hbyh, R.drawable.bk_hubeiyh,
            R.drawable.bk_huzhouyh, R.drawable.bk_hqyh, R.drawable.bk_huaqiaoyh,
            R.drawable.bk_hhncsyyh, R.drawable.bk_wsyh, R.drawable.bk_jxyh,
            R.drawable.bk_dhyh, R.drawable.bk_cdyh, R.drawable.bk_bsyh,
            R.drawable.bk_jyncsyyh, R.drawable.bk_jzyh, R.drawable.bk_jcyh,
            R.drawable.bk_jinshangyh, R.drawable.bk_qjyh, R.drawable.bk_kcyh,
            R.drawable.bk_ksncsyyh, R.drawable.bk_lsyh, R.drawable.bk_lzyh,
            R.drawable.bk_lsssyyh, R.drawable.bk_lyyh, R.drawable.bk_liuzhouyh,
            R.drawable.bk_ljyh, R.drawable.bk_nmgyh, R.drawable.bk_ncyh,
            R.drawable.bk_nhnsyh, R.drawable.bk_nxyh, R.drawable.bk_qryh,
            R.drawable.bk_qsyh, R.drawable.bk_qdyh, R.drawable.bk_qzyh,
            R.drawable.bk_rzyh, R.drawable.bk_sryh, R.drawable.bk_sxyh,
            R.drawable.bk_szncsyyh, R.drawable.bk_sjyh, R.drawable.bk_sdnsyh,
            R.drawable.bk_shzgyh, R.drawable.bk_taizhouyh, R.drawable.bk_tassyyh,
            R.drawable.bk_tjnsyh, R.drawable.bk_whssyyh, R.drawable.bk_xayh,
            R.drawable.bk_xmgjyh, R.drawable.bk_yzyh, R.drawable.bk_ykyh,
            R.drawable.bk_yhyh_zg, R.drawable.bk_zdyh_zg, R.drawable.bk_zjgncsyyh,
            R.drawable.bk_zjhzsyyh, R.drawable.bk_zjmtsyyh, R.drawable.bk_zjtrsyyh,
            R.drawable.bk_zzyh, R.drawable.bk_zgyh_xg, R.drawable.bk_cqncsyyh,
            R.drawable.bk_cqsxyh, R.drawable.bk_cqyh, R.drawable.bk_zhhryh,
            R.drawable.bk_zjnsyh, R.drawable.bk_zyssyyh, R.drawable.bk_wzyh,
            R.drawable.bk_wrmqsyyh, R.drawable.bk_wxnsyh, R.drawable.bk_wjncsyyh,
            R.drawable.bk_fdyh, R.drawable.bk_ncssyyh, R.drawable.bk_jdncsyyh
    };

    /**
     * The same logos as bankLogo, in the same order, loaded as Drawable objects up front. Every
     * getDrawable call runs while the BankManager class is initialized, so the first touch of any
     * static member loads all logos at once and needs MyApp.getMyApp() to already return a usable
     * application. There is one Drawable per bank and getBankInfo hands out that same instance
     * each time, so a change a caller makes to it (bounds, alpha) shows wherever that bank's logo
     * uses it. The array is not final, and writing an element replaces that logo for all later
     * lookups.
     */
    public static Drawable[] bankLogoD = {
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_gsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_nyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zgyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jtyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zxyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_gdyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_pfyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_payh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_szfzyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_gfyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hxyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_msyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_xyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_bjnsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_bjyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_dlyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_dgyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_dyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_fxyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_gzyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hebyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hzyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hfyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jlyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jsuyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_njyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_nysyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_nbyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_rfyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_xmyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_shnsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_shyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_szyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_tjyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_xzyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zgyz), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_bhyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_dyzyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_huifyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zhesyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_axyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_binhaiyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_csyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_csncyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_cdnsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_dhyh_zg),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_deyangyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_dzyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_dgncsyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_fjhxyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_fuxinyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_gdnyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_gxbbwyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_gznsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_gyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_glyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hkyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hzlhyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_yhnchzyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hbyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hubeiyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_huzhouyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hqyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_huaqiaoyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_hhncsyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_wsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jxyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_dhyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_cdyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_bsyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jyncsyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jzyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jcyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jinshangyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_qjyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_kcyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_ksncsyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_lsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_lzyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_lsssyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_lyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_liuzhouyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_ljyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_nmgyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_ncyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_nhnsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_nxyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_qryh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_qsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_qdyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_qzyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_rzyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_sryh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_sxyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_szncsyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_sjyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_sdnsyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_shzgyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_taizhouyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_tassyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_tjnsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_whssyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_xayh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_xmgjyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_yzyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_ykyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_yhyh_zg), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zdyh_zg), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zjgncsyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zjhzsyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zjmtsyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zjtrsyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zzyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zgyh_xg), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_cqncsyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_cqsxyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_cqyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zhhryh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zjnsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_zyssyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_wzyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_wrmqsyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_wxnsyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_wjncsyyh),
            MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_fdyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_ncssyyh), MyApp.getMyApp().getResources().getDrawable(R.drawable.bk_jdncsyyh)
    };
    /**
     * Display names, the master order for the parallel arrays; the constructor maps each name to
     * its position. Matching is exact String equality through the HashMap, so a short form such as
     * 工商 misses, and the parentheses in entries like 汇丰银行(中国) must match exactly. A name listed
     * twice would map to its later index, since the later put overwrites the earlier one.
     */
    public static final String[] bankName = {
            "工商银行", "农业银行",
            "建设银行", "中国银行", "交通银行",
            "招商银行", "中信银行", "光大银行",
            "浦发银行", "平安银行", "深圳发展银行",
            "广发银行", "华夏银行", "民生银行",
            "兴业银行", "北京农村商业银行", "北京银行",
            "大连银行", "东莞银行", "东亚银行",
            "法兴银行", "广州银行", "哈尔滨银行",
            "杭州银行", "恒丰银行", "华一银行",
            "吉林银行", "江苏银行", "南京银行",
            "南洋商业银行", "宁波银行", "瑞丰银行",
            "厦门银行", "上海农商银行", "上海银行",
            "苏州银行", "天津银行", "星展银行",
            "中国邮政储蓄银行", "渤海银行", "德意志银行",
            "汇丰银行(中国)", "恒生银行", "浙商银行",
            "澳新银行", "滨海银行", "长沙银行",
            "常熟农村商业银行", "成都农商银行", "大华银行(中国)",
            "德阳银行", "德州银行", "东莞农村商业银行",
            "福建海峡银行", "阜新银行", "广东南粤银行",
            "广西北部湾银行", "广州农商银行", "贵阳银行",
            "桂林银行", "汉口银行", "杭州联合银行",
            "余杭农村合作银行", "河北银行", "湖北银行",
            "湖州银行", "花旗银行", "华侨银行",
            "黄河农村商业银行", "徽商银行", "嘉兴银行",
            "大华银行", "成都银行", "包商银行",
            "揭阳农村商业银行", "锦州银行", "晋城银行",
            "晋商银行", "九江银行", "昆仑银行",
            "昆山农村商业银行", "莱商银行", "兰州银行",
            "乐山市商业银行", "辽阳银行", "柳州银行",
            "龙江银行", "内蒙古银行", "南昌银行",
            "南海农商银行", "宁夏银行", "齐鲁银行",
            "齐商银行", "青岛银行", "泉州银行",
            "日照银行", "上饶银行", "绍兴银行",
            "深圳农村商业银行", "盛京银行", "顺德农商银行",
            "苏皇中国", "台州银行", "泰安市商业银行",
            "天津农商银行", "威海市商业银行",
            "西安银行", "厦门国际银行", "鄞州银行",
            "营口银行", "永亨银行(中国)",
            "渣打银行(中国)", "张家港农村商业银行",
            "浙江稠州商业银行", "浙江民泰商业银行",
            "浙江泰隆商业银行", "郑州银行",
            "中国银行(香港)", "重庆农村商业银行",
            "重庆三峡银行", "重庆银行", "珠海华润银行",
            "紫金农商银行", "遵义市商业银行",
            "温州银行", "乌鲁木齐市商业银行",
            "无锡农商银行", "吴江农村商业银行",
            "富滇银行", "南充市商业银行",
            "江都农村商业银行"
    };

    /**
     * Numeric id strings accepted as lookup keys; entry i stands for bankName[i], so these cover
     * only the banks at the start of bankName. An id not listed here, for example "3080702", which
     * MyApp.map gives to 澳新银行, misses in bankMap and yields the fallback BankInfo. This array only
     * feeds bankMap; getBankInfo takes the id it reports from MyApp.map instead.
     */
    public static final String[] bankId = {
            "3080171",     // 工商银行
            "3080227",     // 农业银行
            "3080164",     // 建设银行
            "3080192",     // 中国银行
            "3080206",     // 交通银行
            "3080136",     // 招商银行
            "3080178",     // 中信银行
            "3080143",     // 光大银行
            "3080199",     // 浦发银行
            "3080311",     // 平安银行
            "3080220",     // 深圳发展银行
            "3080269",     // 广发银行
            "3080234",     // 华夏银行
            "3080150",     // 民生银行
            "3080157"     // 兴业银行
    };

    /**
     * Singleton whose constructor fills bankMap. Static fields initialize in source order, so this
     * line must stay after bankId and bankName: moved above them, the constructor would read null
     * arrays and throw NullPointerException during class initialization. It is private and never
     * reassigned here, so bankMap is built once per class load.
     */
    private static BankManager mBankManager = new BankManager();
    /**
     * Lookup table from either an id string or a display name to an index into the parallel
     * arrays. Ids and names share one map and cannot clash while ids stay digit-only strings and
     * names do not. The field is public and mutable, so entries added elsewhere take part in
     * getBankInfo lookups, and any index put there must be within the bounds of bankName, bankLogo
     * and bankLogoD.
     */
    public HashMap<String, Integer> bankMap = new HashMap<String, Integer>();

    /**
     * Fills MyApp.map with display name to id string; getBankInfo reads its reported id from that
     * map. It also covers names absent from bankName, such as 央行, 长安银行 and 长春农商银行; they get an id
     * here but still resolve to the fallback in getBankInfo, because bankMap holds no index for
     * them. A bankName entry without a key here, such as 大华银行 (only 大华银行(中国) is put), gets
     * whatever MyApp.map returns for a missing key as its id.
     */
    private void initBankInfo() {
        MyApp.map.put("央行", "0000000");
        MyApp.map.put("工商银行", "3080171");
        MyApp.map.put("农业银行", "3080227");
        MyApp.map.put("建设银行", "3080164");
        MyApp.map.put("中国银行", "3080192");
        MyApp.map.put("交通银行", "3080206");
        MyApp.map.put("招商银行", "3080136");
        MyApp.map.put("中信银行", "3080178");
        MyApp.map.put("光大银行", "3080143");
        MyApp.map.put("浦发银行", "3080199");
        MyApp.map.put("平安银行", "3080311");
        MyApp.map.put("深圳发展银行", "3080220");
        MyApp.map.put("广发银行", "3080269");
        MyApp.map.put("华夏银行", "3080234");
        MyApp.map.put("民生银行", "3080150");
        MyApp.map.put("兴业银行", "3080157");
        MyApp.map.put("澳新银行", "3080702");
        MyApp.map.put("包商银行", "3080543");
        MyApp.map.put("北京农村商业银行", "3080458");
        MyApp.map.put("北京银行", "3080129");
        MyApp.map.put("滨海银行", "3080703");
        MyApp.map.put("渤海银行", "3080395");
        MyApp.map.put("长安银行", "3080711");
        MyApp.map.put("长春农商银行", "3080781");
        MyApp.map.put("长沙银行", "3080728");
        MyApp.map.put("常熟农村商业银行", "3080722");
        MyApp.map.put("成都农商银行", "3080724");
        MyApp.map.put("成都银行", "3080679");
        MyApp.map.put("大华银行(中国)", "3080732");
        MyApp.map.put("大连银行", "3080542");
        MyApp.map.put("德阳银行", "3080733");
        MyApp.map.put("德意志银行", "3080353");
        MyApp.map.put("德州银行", "3080782");
        MyApp.map.put("东莞农村商业银行", "3080729");
        MyApp.map.put("东莞银行", "3080682");
        MyApp.map.put("东亚银行", "3080241");
        MyApp.map.put("法兴银行", "3080683");
        MyApp.map.put("福建海峡银行", "3080677");
        MyApp.map.put("阜新银行", "3080717");
        MyApp.map.put("富滇银行", "3080532");
        MyApp.map.put("广东南粤银行", "3080780");
        MyApp.map.put("广西北部湾银行", "3080736");
        MyApp.map.put("广州农商银行", "3080738");
        MyApp.map.put("广州银行", "3080318");
        MyApp.map.put("贵阳银行", "3080737");
        MyApp.map.put("桂林银行", "3080538");
        MyApp.map.put("哈尔滨银行", "3080740");
        MyApp.map.put("汉口银行", "3080684");
        MyApp.map.put("杭州联合银行", "3080719");
        MyApp.map.put("杭州银行", "3080381");
        MyApp.map.put("河北银行", "3080706");
        MyApp.map.put("恒丰银行", "3080304");
        MyApp.map.put("恒生银行", "3080248");
        MyApp.map.put("湖北银行", "3080739");
        MyApp.map.put("湖州银行", "3080783");
        MyApp.map.put("花旗银行", "3080276");
        MyApp.map.put("华侨银行", "3080339");
        MyApp.map.put("华一银行", "3080718");
        MyApp.map.put("黄河农村商业银行", "3080743");
        MyApp.map.put("徽商银行", "3080290");
        MyApp.map.put("汇丰银行(中国)", "3080255");
        MyApp.map.put("吉林银行", "3080529");
        MyApp.map.put("嘉兴银行", "3080731");
        MyApp.map.put("江都农村商业银行", "3080785");
        MyApp.map.put("江苏银行", "3080692");
        MyApp.map.put("揭阳农村商业银行", "3080784");
        MyApp.map.put("锦州银行", "3080734");
        MyApp.map.put("晋城银行", "3080720");
        MyApp.map.put("晋商银行", "3080712");
        MyApp.map.put("九江银行", "3080721");
        MyApp.map.put("昆仑银行", "3080786");
        MyApp.map.put("昆山农村商业银行", "3080723");
        MyApp.map.put("莱商银行", "3080787");
        MyApp.map.put("兰州银行", "3080716");
        MyApp.map.put("乐山市商业银行", "3080741");
        MyApp.map.put("辽阳银行", "3080788");
        MyApp.map.put("柳州银行", "3080530");
        MyApp.map.put("龙江银行", "3080777");
        MyApp.map.put("内蒙古银行", "3080789");
        MyApp.map.put("南昌银行", "3080709");
        MyApp.map.put("南充市商业银行", "3080742");
        MyApp.map.put("南海农商银行", "3080776");
        MyApp.map.put("南京银行", "3080297");
        MyApp.map.put("南洋商业银行", "3080409");
        MyApp.map.put("宁波银行", "3080388");
        MyApp.map.put("宁夏银行", "3080710");
        MyApp.map.put("齐鲁银行", "3080691");
        MyApp.map.put("齐商银行", "3080526");
        MyApp.map.put("青岛银行", "3080705");
        MyApp.map.put("泉州银行", "3080680");
        MyApp.map.put("日照银行", "3080745");
        MyApp.map.put("瑞丰银行", "3080790");
        MyApp.map.put("上海农商银行", "3080528");
        MyApp.map.put("上海银行", "3080185");
        MyApp.map.put("上饶银行", "3080746");
        MyApp.map.put("绍兴银行", "3080713");
        MyApp.map.put("深圳农村商业银行", "3080531");
        MyApp.map.put("盛京银行", "3080791");
        MyApp.map.put("顺德农商银行", "3080735");
        MyApp.map.put("苏皇中国", "3080792");
        MyApp.map.put("苏州银行", "3080714");
        MyApp.map.put("台州银行", "3080749");
        MyApp.map.put("泰安市商业银行", "3080778");
        MyApp.map.put("天津农商银行", "3080747");
        MyApp.map.put("天津银行", "3080748");
        MyApp.map.put("威海市商业银行", "3080750");
        MyApp.map.put("温州银行", "3080707");
        MyApp.map.put("乌鲁木齐市商业银行", "3080793");
        MyApp.map.put("无锡农商银行", "3080794");
        MyApp.map.put("吴江农村商业银行", "3080751");
        MyApp.map.put("西安银行", "3080708");
        MyApp.map.put("厦门国际银行", "3080325");
        MyApp.map.put("厦门银行", "3080678");
        MyApp.map.put("星展银行", "3080283");
        MyApp.map.put("鄞州银行", "3080539");
        MyApp.map.put("营口银行", "3080752");
        MyApp.map.put("永亨银行(中国)", "3080402");
        MyApp.map.put("余杭农村合作银行", "3080756");
        MyApp.map.put("渣打银行(中国)", "3080262");
        MyApp.map.put("张家港农村商业银行", "3080541");
        MyApp.map.put("浙江稠州商业银行", "3080753");
        MyApp.map.put("浙江民泰商业银行", "3080754");
        MyApp.map.put("浙江泰隆商业银行", "3080755");
        MyApp.map.put("浙商银行", "3080213");
        MyApp.map.put("郑州银行", "3080715");
        MyApp.map.put("中国银行(香港)", "3080795");
        MyApp.map.put("中国邮政储蓄银行", "3080465");
        MyApp.map.put("重庆农村商业银行", "3080726");
        MyApp.map.put("重庆三峡银行", "3080727");
        MyApp.map.put("重庆银行", "3080704");
        MyApp.map.put("珠海华润银行", "3080775");
        MyApp.map.put("紫金农商银行", "3080796");
        MyApp.map.put("遵义市商业银行", "3080797");
    }

    /**
     * Builds bankMap from the static arrays: first each id to its index, then each name to its
     * index. Example: "3080171" is bankId[0] and 工商银行 is bankName[0], so both keys map to 0 and
     * getBankInfo returns the same bank for either. Ids go in before names, so if one string were
     * in both arrays the name's index would win.
     */
    public BankManager() {
        for (int i = 0; i < bankId.length; i++) {
            bankMap.put(bankId[i], i);
        }

        // Name lookups depend on this loop covering every bankName entry. The indices stored here
        // are later used on bankLogo and bankLogoD, so those arrays must be at least as long as
        // bankName.
        for (int i = 0; i < bankName.length; i++) {
            bankMap.put(bankName[i], i);
        }
    }

    /**
     * Turns a key, either an id or a display name, into a new BankInfo on each call. The name,
     * logo resource and Drawable come from the arrays at the bankMap index; the id comes from
     * MyApp.map, keyed by that array name rather than by the key passed in. Example: "3080150"
     * maps to index 13, giving 民生银行, MyApp.map's value for 民生银行, R.drawable.bk_msyh and
     * bankLogoD[13].
     */
    public static BankInfo getBankInfo(String bankName) {
        // HashMap.get returns null for a null key when none is stored, so a null argument takes
        // the fallback path instead of throwing.
        Integer it = mBankManager.bankMap.get(bankName);
        if (it == null) {
            // Fallback for any unmatched key, such as 长安银行 or the id "3080702": label 更多银行, a null
            // id, the other_bank resource, and null in the slot that the other branch fills from
            // bankLogoD. Callers that draw from that Drawable slot must handle null and use the
            // resource id instead.
            return new BankInfo("更多银行", null, R.drawable.other_bank, null);
        } else {
            // The name passed on is the bankName entry, so a lookup by id still returns the
            // display name. Because the id is resolved through that name, the reported id follows
            // MyApp.map's contents and may differ from the key the caller gave.
            return new BankInfo(BankManager.bankName[it], MyApp.map.get(BankManager.bankName[it]), BankManager.bankLogo[it], bankLogoD[it]);
        }
    }
}
