package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;

/**
 * 用户反馈页面标题栏
 */
public interface TitleFeedBack extends LeftButtonClickable {

}
