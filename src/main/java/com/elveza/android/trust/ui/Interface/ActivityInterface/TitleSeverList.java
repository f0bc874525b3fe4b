/*
 * Only the right title button is handled, through onRightButtonClick.
 */
package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

public interface TitleSeverList extends RightButtonClickable{

}
