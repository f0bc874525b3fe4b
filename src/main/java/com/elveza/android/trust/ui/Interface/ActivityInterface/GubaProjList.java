package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

// 点击左边可以输入搜索信息，点击右边进入之前用户选择的搜索状态
public interface GubaProjList extends
        LeftButtonClickable, RightButtonClickable {

}
