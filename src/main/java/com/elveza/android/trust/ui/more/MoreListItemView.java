/*
 * Builds one settings-style row by inflating item_more into itself. It takes a title and icon from
 * the MoreListItemView styled attributes and offers setters for the icon, the new badge and the
 * background. A row whose title attribute equals the account-management text becomes the account
 * row. Only that row responds to doLoginCondition and doNotLoginCondition, which swap its title,
 * login-name text and note visibility.
 */
package com.elveza.android.trust.ui.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trust.R;

public class MoreListItemView extends LinearLayout {

	private TextView tv_name, tv_note;
	private TextView tv_loginName;
	private ImageView icon;
	private ImageView new_tag;
	private View itemView;
	private boolean isAccountManage;

	public MoreListItemView(Context context) {
		this(context, null);
	}

	public MoreListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context, attrs);
	}

	private void initUI(Context context, AttributeSet attrss) {
		// With attachToRoot true, inflate returns this view itself, so itemView is the row and
		// setBackground changes the row's own background.
		itemView = LayoutInflater.from(context).inflate(R.layout.item_more,
				this, true);
		icon = (ImageView) findViewById(R.id.icon);
		tv_name = (TextView) findViewById(R.id.text);
		tv_note = (TextView) findViewById(R.id.note);
		new_tag = (ImageView) findViewById(R.id.new_tag);
		tv_loginName = (TextView) findViewById(R.id.loginName);
		TypedArray typeArray = context.obtainStyledAttributes(attrss,
				R.styleable.MoreListItemView);
        // Indexes 1 and 0 are positions in the MoreListItemView styleable array. Reordering that
        // array's attributes changes which value is read here.
        CharSequence text = typeArray.getText(1);
		if (text != null) {
			// The account-row flag is set only here, at construction, so a later setTextViewText
			// with the same title does not turn a row into the account row.
			if (((String) text).equals("账号管理")) {
				isAccountManage = true;
				tv_loginName.setVisibility(VISIBLE);
			}
			tv_name.setText(text);
		}
		Drawable drawable = typeArray
				.getDrawable(0);
		if (drawable != null) {
			icon.setImageDrawable(drawable);
			// The icon is shown only when the attribute supplies a drawable; otherwise it is GONE
			// and the text takes its space.
			showIcon();
		} else {
			hideIcon();
		}
		// The TypedArray must be recycled after its last read, so every attribute is read before
		// this line.
		typeArray.recycle();
	}

	public boolean isAccountManage() {
		return isAccountManage;
	}

	/**
	 * Has no effect on rows that are not the account row. On the account row it shows the user
	 * name and hides the note.
	 */
	public void doLoginCondition(String userName) {
		if (isAccountManage) {
			tv_name.setText("账号管理");
			tv_loginName.setText(userName);
			tv_note.setVisibility(GONE);
		}

	}

	/**
	 * Reverses doLoginCondition on the account row by restoring the login title, the not-logged-in
	 * label and the note.
	 */
	public void doNotLoginCondition() {
		if (isAccountManage) {
			tv_name.setText("登录");
			tv_loginName.setText("未登录");
			tv_note.setVisibility(VISIBLE);
		}
	}

	public void setIconImageResource(int resId) {
		icon.setImageDrawable(getResources().getDrawable(resId));
	}

	public void setNewImageResource(int resId) {
		new_tag.setImageResource(resId);
	}

	/**
	 * 设置左边字符
	 */
	public void setTextViewText(String text) {
		tv_name.setText(text);
	}

	public void showIcon() {
		icon.setVisibility(VISIBLE);
	}

	public void hideIcon() {
		icon.setVisibility(GONE);
	}

	public void showNewTag() {
		new_tag.setVisibility(VISIBLE);
	}

	public void hideNewTag() {
		// Uses INVISIBLE rather than GONE, so the badge keeps its space and the layout does not
		// shift when it toggles, unlike hideIcon.
		new_tag.setVisibility(INVISIBLE);
	}

	public void setBackground(int resid) {
		itemView.setBackgroundResource(resid);
	}
}
