/*
 * Implementers handle both title buttons through the inherited onLeftButtonClick and
 * onRightButtonClick; no methods are added.
 */
package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

public interface TitleProductMain extends 
	LeftButtonClickable,RightButtonClickable{

	
	
}
