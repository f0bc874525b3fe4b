/*
 * Requires only onLeftButtonClick; it declares no methods of its own.
 */
package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;

public interface TitleBuyBack extends LeftButtonClickable {
    // 左下角返回买入见面
}
