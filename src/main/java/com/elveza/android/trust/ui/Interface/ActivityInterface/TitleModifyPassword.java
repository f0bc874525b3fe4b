/*
 * Needs only the left title-button callback, onLeftButtonClick.
 */
package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;

public interface TitleModifyPassword extends LeftButtonClickable {
// 左下角为返回
}
