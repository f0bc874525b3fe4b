package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

/**
 * 我的账户 日历上标题栏
 */
public interface TitleMyAccount extends LeftButtonClickable,
        RightButtonClickable {

}
