package com.elveza.android.trust.ui.bottomMenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trust.R;

/**
 * 底部弹出菜单
 */
public class BottomMenu extends LinearLayout {

    /** 底部弹出菜单 */
    private GridView menuBar;

    /** 底部更多菜单 */
    private GridView menuGrid;

    private PopupWindow pw;

    private MenuAdapter bottoMenuAdapter; // 弹出菜单的适配器

    private MenuAdapter moreMenuAdapter; // 展开菜单的适配器

    /**
     * 底部弹出菜单的设置
     * 
     * @param menuNameArray
     *            菜单项的名字通过数组传入
     * @param imageResourceArray
     *            图片资源
     */
    public void setBottomMenu(String[] menuNameArray, int[] imageResourceArray) {
        // A new int array is all zeros, and 0 means clickable, so every item starts enabled.
        int[] clickable = new int[menuNameArray.length];
        setBottomMenu(menuNameArray, imageResourceArray, clickable);
    }

    /**
     * 底部弹出菜单的设置
     * 
     * @param menuNameArray
     *            菜单项的名字通过数组传入
     * @param imageResourceArray
     *            图片资源
     * @param clickable
     *            可点击性
     */
    public void setBottomMenu(String[] menuNameArray, int[] imageResourceArray, int[] clickable) {
        setBottomMenu(menuNameArray, imageResourceArray, clickable, null);
    }

    /**
     * 底部弹出菜单的设置
     * 
     * @param menuNameArray
     *            菜单项的名字通过数组传入
     * @param imageResourceArray
     *            图片资源
     * @param clickable
     *            可点击性
     * @param tags
     *            标签
     */
    public void setBottomMenu(String[] menuNameArray, int[] imageResourceArray, int[] clickable, int[] tags) {
        // One column per item keeps the whole bar on a single row.
        menuBar.setNumColumns(menuNameArray.length);
        // The adapter stores these arrays as given, without copying. imageResourceArray, clickable
        // and tags (if non-null) must be at least as long as menuNameArray, or getView goes out of
        // bounds.
        bottoMenuAdapter = getMenuAdapter(menuNameArray, imageResourceArray, clickable, tags);
        menuBar.setAdapter(bottoMenuAdapter);
    }

    /**
     * 底部展开菜单的设置
     * 
     * @param menuNameArray
     *            菜单项的名字通过数组传入
     * @param imageResourceArray
     *            图片资源
     */
    public void setMoreMenu(String[] menuNameArray, int[] imageResourceArray) {
        int[] clickable = new int[menuNameArray.length];
        setMoreMenu(menuNameArray, imageResourceArray, clickable);
    }

    /**
     * 底部展开菜单的设置
     * 
     * @param menuNameArray
     *            菜单项的名字通过数组传入
     * @param imageResourceArray
     *            图片资源
     * @param clickable
     *            可点击性
     */
    public void setMoreMenu(String[] menuNameArray, int[] imageResourceArray, int[] clickable) {
        setMoreMenu(menuNameArray, imageResourceArray, clickable, null);
    }

    /**
     * 底部展开菜单的设置
     * 
     * @param menuNameArray
     *            菜单项的名字通过数组传入
     * @param imageResourceArray
     *            图片资源
     * @param clickable
     *            可点击性
     * @param tags
     *            标签
     */
    public void setMoreMenu(String[] menuNameArray, int[] imageResourceArray, int[] clickable, int[] tags) {
        menuGrid.setBackgroundResource(R.drawable.bottombg);
        moreMenuAdapter = getMenuAdapter(menuNameArray, imageResourceArray, clickable, tags);
        menuGrid.setAdapter(moreMenuAdapter);
    }

    /**
     * 更改单个弹出菜单项的状态
     * 
     * @param itemInd
     *            菜单项的位置
     * @param imgRes
     *            图片的id
     * @param clickAble
     *            是否可点击
     */
    public void setSingleState(int itemInd, int imgRes, int clickAble) {
        // Writes into the arrays the caller passed to setBottomMenu, so the caller's arrays change
        // too. Setting the adapter again redraws the bar. setBottomMenu must be called first.
        bottoMenuAdapter.imageResourceArray[itemInd] = imgRes;
        bottoMenuAdapter.clickable[itemInd] = clickAble;
        menuBar.setAdapter(bottoMenuAdapter);
    }

    /**
     * 更改单个弹出菜单项的状态
     * 
     * @param itemInd
     *            菜单项的位置
     * @param menuName
     *            菜单的名字
     * @param imgRes
     *            图片的id
     * @param clickAble
     *            是否可点击
     */
    public void setSingleState(int itemInd, String menuName, int imgRes, int clickAble) {
        bottoMenuAdapter.menuNameArray[itemInd] = menuName;
        bottoMenuAdapter.imageResourceArray[itemInd] = imgRes;
        bottoMenuAdapter.clickable[itemInd] = clickAble;
        menuBar.setAdapter(bottoMenuAdapter);
    }

    /** 弹出菜单监听器，仅可点击的菜单项响应 */
    public void setBottomMenuListener(final AdapterView.OnItemClickListener listener) {
        menuBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only items whose clickable value is 0 reach the listener. A value of 1 is shown
                // grey, and any other value is neither greyed nor passed on.
                if (bottoMenuAdapter.clickable[position] == 0) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /** 展开菜单监听器弹窗关闭 */
    public void setMoreMenuListener(final AdapterView.OnItemClickListener listener) {
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the callback, so the listener runs with it hidden.
                // Unlike the bottom bar, every position is passed through regardless of clickable.
                dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    private void init2(Context context) {
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this must come before findViewById, or menubar is not found.
        li.inflate(R.layout.bottommenu, this);
        menuBar = (GridView)findViewById(R.id.menubar);
        menuBar.setPadding(0, 0, 0, 0);
        menuBar.setDrawSelectorOnTop(false);
        menuBar.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuBar.setFocusable(true);
        // The more menu is a grid like the bar, shown in a popup above it.
        menuGrid = (GridView)li.inflate(R.layout.bottommenu, null);
        pw = new PopupWindow(menuGrid, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public BottomMenu(Context context) {
        super(context);
        init2(context);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2(context);
    }

    /** 关闭展开菜单，返回是否关闭了菜单 */
    public boolean dismiss() {
        // Returns true only when a showing popup was actually closed.
        if (pw != null) {
            if (pw.isShowing()) {
                pw.dismiss();
                return true;
            }
        }
        return false;
    }

    /** 点击更多，展开菜单显示 */
    public void clickMoreMenu() {
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        } else {
            // With Gravity.BOTTOM, a y offset equal to the bar's height lifts the popup's bottom
            // edge to sit above the bar.
            pw.showAtLocation((View) findViewById(R.id.menubar), Gravity.BOTTOM, 0, menuBar.getHeight());
        }
    }

    /** 菜单项适配器 */
    private class MenuAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public final String[] menuNameArray;

        public final int[] imageResourceArray;

        public final int[] clickable;

        private final int[] tags;

        private ColorStateList defaultTextColors;

        public MenuAdapter(String[] menuNameArray, int[] imageResourceArray, int[] clickable, int[] tags) {
            // This is an inner class, so it uses the outer view's context and resources.
            mInflater = LayoutInflater.from(getContext());
            this.menuNameArray = menuNameArray;
            this.imageResourceArray = imageResourceArray;
            this.clickable = clickable;
            this.tags = tags;
        }

        public int getCount() {
            return menuNameArray.length;
        }

        public Object getItem(int position) {
            return menuNameArray[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_menu, parent, false);
                defaultTextColors = ((TextView)convertView.findViewById(R.id.item_text)).getTextColors();
            }
            TextView textView = (TextView)convertView.findViewById(R.id.item_text);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.item_image);
            // Only the middle item of a three-item menu gets -3 px side margins. The cast requires
            // the text's parent in item_menu to be a RelativeLayout.
            if (getCount() == 3) {
                if (position == 1) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    lp.setMargins(-3, 0, -3, 0);
                    textView.setLayoutParams(lp);
                }
            }
            if (tags != null) {
                // Each cell is tagged with tags[position] only when tags were given.
                convertView.setTag(new Integer(tags[position]));
            }
            textView.setText(menuNameArray[position]);
            // A clickable value of 1 greys the text.
            if (clickable[position] == 1) {
                int b = getResources().getColor(R.color.gray2);
                textView.setTextColor(b);
                convertView.setFocusable(true);
                convertView.setFocusableInTouchMode(true);
            } else {
                textView.setTextColor(defaultTextColors);
                convertView.setFocusable(false);
                convertView.setFocusableInTouchMode(false);
            }
            imageView.setImageResource(imageResourceArray[position]);

            // 文本为null时的处理
            if (menuNameArray[position] == null) {
                // A null name hides the text and centres the image in the cell.
                textView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(params);
            }
            return convertView;
        }
    }

    private MenuAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray, int[] colorArr,
            int[] tagsArr) {
        return new MenuAdapter(menuNameArray, imageResourceArray, colorArr, tagsArr);
    }
}
