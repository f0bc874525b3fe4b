package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;

/**
 * 账户管理中最顶部标题栏
 */
public interface TitleAccountMananger extends LeftButtonClickable {
    // 左下角返回首页

}
