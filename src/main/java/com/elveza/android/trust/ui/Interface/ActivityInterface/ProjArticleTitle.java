package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;

/**
 * 公司简介页面标题栏
 */
public interface ProjArticleTitle extends LeftButtonClickable {

}
