/*
 * Bundles the title-bar callbacks: both side buttons, a middle title click, and a middle list
 * whose entries come from getProductList and whose chosen index goes to onProductChose.
 */
package com.elveza.android.trust.ui.Interface.ActivityInterface;

import com.elveza.android.trust.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.MiddleTitleClickable;
import com.elveza.android.trust.ui.Interface.BaseInterface.MiddleTitleListExpandable;
import com.elveza.android.trust.ui.Interface.BaseInterface.RightButtonClickable;

public interface ProductChoseable
        extends
        LeftButtonClickable,
        RightButtonClickable,
        MiddleTitleClickable,
        MiddleTitleListExpandable {

}
