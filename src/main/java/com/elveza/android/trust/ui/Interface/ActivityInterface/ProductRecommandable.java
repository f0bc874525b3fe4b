/*
 * Implementers must handle both title-bar buttons through onLeftButtonClick and
 * onRightButtonClick; no methods are added here.
 */
package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

public interface ProductRecommandable
        extends LeftButtonClickable, RightButtonClickable {
    // 左下角推荐指定用户
    // 右下角用微博分享
}
