package com.elveza.android.trust.ui.Interface.BaseInterface;

//几乎都是功能相关的按钮
public interface RightButtonClickable {
    /**
     * 当点击标题右边按钮时相应的事件
     */
    public void onRightButtonClick();
}
