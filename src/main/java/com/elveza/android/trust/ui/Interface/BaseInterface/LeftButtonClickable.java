package com.elveza.android.trust.ui.Interface.BaseInterface;

// 返回，或者ZXing扫描
public interface LeftButtonClickable {
    /**
     * 当点击标题左边按钮时相应的事件
     */
    public void onLeftButtonClick();
}
