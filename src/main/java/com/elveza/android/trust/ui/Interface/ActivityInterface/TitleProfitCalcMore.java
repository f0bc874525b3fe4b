/*
 * Combines the left and right title-button callbacks with no methods of its own; implementers
 * supply both handlers.
 */
package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

public interface TitleProfitCalcMore extends 
	LeftButtonClickable, RightButtonClickable {

}
