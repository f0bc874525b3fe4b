package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

/**
 * 登入
 */
public interface TitleLogin extends LeftButtonClickable, RightButtonClickable {

}
