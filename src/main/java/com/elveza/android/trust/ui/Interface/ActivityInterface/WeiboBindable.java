package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;

/**
 * 微博认证和切换认证账户页面标题栏
 */
public interface WeiboBindable extends LeftButtonClickable {
    // 右边空，左边为返回
}
