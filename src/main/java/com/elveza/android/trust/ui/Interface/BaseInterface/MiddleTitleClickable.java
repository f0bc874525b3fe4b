package com.elveza.android.trust.ui.Interface.BaseInterface;

/**
 * 需要标题栏中间的按钮对点击事件有响应时，继承该接口 在点击标题的中间的按钮时，只有标题变化的情况
 */
public interface MiddleTitleClickable {
    /**
     * 当点击标题时相应的事件
     */
    public void onTitleClick();
}
