package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;

/**
 * 关于页面的标题栏
 */
public interface TitleAbout extends LeftButtonClickable {

}
