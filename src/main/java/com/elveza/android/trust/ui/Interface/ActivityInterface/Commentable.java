package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

//左下角页面刷新
//右下角重置
public interface Commentable extends LeftButtonClickable, RightButtonClickable {

}
