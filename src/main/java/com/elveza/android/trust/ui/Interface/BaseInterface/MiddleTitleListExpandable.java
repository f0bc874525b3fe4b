package com.elveza.android.trust.ui.Interface.BaseInterface;

/**
 * 需要标题栏中间的按钮点击时会展开一个相应的列表时，继承该接口 在点击标题的中间的按钮时，显示一个您接口所定义数量的列表
 */
public interface MiddleTitleListExpandable {
    /**
     * 获得在点击标题后要显示的列表内容
     *
     * @return 列表的String内容
     */
    public String[] getProductList();

    /**
     * 当选中列表中的某一项后的事件响应
     *
     * @param pos int：当前选中的列表项的index
     */
    public void onProductChose(int pos);
}
