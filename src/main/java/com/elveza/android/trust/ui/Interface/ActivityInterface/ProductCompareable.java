package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

//左下角收藏该产品页面刷新
//右下角比较
public interface ProductCompareable extends LeftButtonClickable,
        RightButtonClickable {

}
