/*
 * Only the left title button is handled, through onLeftButtonClick.
 */
package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;

public interface TitlePurchaseAndAccount extends LeftButtonClickable {

}
