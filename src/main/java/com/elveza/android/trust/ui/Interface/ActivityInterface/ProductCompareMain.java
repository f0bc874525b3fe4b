/*
 * Declares no methods itself; implementers supply onRightButtonClick and onLeftButtonClick for
 * both title buttons.
 */
package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

public interface ProductCompareMain extends 
	RightButtonClickable, LeftButtonClickable{

}
