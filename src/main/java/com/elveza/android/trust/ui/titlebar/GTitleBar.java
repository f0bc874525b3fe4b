/*
 * Builds a reusable title bar: a horizontal LinearLayout that inflates R.layout.gtitlebar into
 * itself, caches its child views once, and then offers setters that change the visibility, text,
 * background and click listeners of those children. Both constructors run init, which styles the
 * bar and inflates the layout before InitViews looks up the children, so every view field is set
 * only after inflation. The right button and the progress bar work as a pair: startProgressbar
 * shows the spinner and hides the button, and the stop methods hide the spinner again. A page
 * indicator is created lazily by setPageCount and added as the second child of the center_part
 * container.
 */
package com.elveza.android.trust.ui.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.ui.Utils.PageIndicator;

public class GTitleBar extends LinearLayout{
	/**
	 * The right-hand button, looked up from R.id.query; it shares its slot with the progress bar,
	 * and reset, the progress methods and both setCustomRightButton overloads act on it.
	 */
	private TextView mRightButton;
	private TextView leftButton;
	private TextView leftSpecialBtn;
	protected ImageView logo;
	private TextView titleName;
	private ProgressBar mProgressBar;
	private TextView mSecondToRightButton;
	private ImageView mImageJumpUp;
	private ImageView mImageJumpDown;
	private PageIndicator pageIndicator;
	
	ScoreButtonPopManager sPM;
	
	public GTitleBar(Context context) {
		super(context); 
		init(context);
	}
	
	public GTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}		

	
	/**
	 * The order matters: inflation with attachToRoot true must happen before InitViews, because
	 * findViewById searches only this view's children, which exist only after inflate.
	 */
	private void init(Context context){
		Resources resource = getResources(); 
		setMeasuredDimension(ViewGroup.LayoutParams.FILL_PARENT, (int)resource.getDimension(R.dimen.titlebar_height));
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.titlebg);
		setBackgroundResource(R.drawable.titlebar_bg);
		setWeightSum(1);
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)context.getSystemService(infService);  
		li.inflate(R.layout.gtitlebar, this, true);  
				
		InitViews();
	}
	
	/**
	 * The second-to-right button, the left special button and the progress bar start hidden and
	 * appear only through their setters. The jump arrows keep whatever visibility the layout gives
	 * them until reset or setJumpArrowVisibility changes it.
	 */
	private void InitViews() {
		titleName = (TextView)findViewById(R.id.titleName);
		mRightButton = (TextView)findViewById(R.id.query);
		leftButton = (TextView)findViewById(R.id.leftButton);
		logo = (ImageView)findViewById(R.id.logo);
		
		leftSpecialBtn = (TextView)findViewById(R.id.leftSpecialBtn);
		leftSpecialBtn.setVisibility(View.GONE);
		
		
		mSecondToRightButton = (TextView)findViewById(R.id.second_to_right);
		mSecondToRightButton.setVisibility(View.GONE);
		
		mImageJumpUp = (ImageView)findViewById(R.id.arrow_jump_up);
		mImageJumpDown = (ImageView)findViewById(R.id.arrow_jump_down);
		
		mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void setLogoInVisible(){
		logo.setVisibility(View.GONE);
	}
	 
	/**
	 * Puts the bar back in its default state: the right button is shown, the second-to-right
	 * button and both jump arrows are hidden, and the right button's listener is cleared. The left
	 * buttons, the title and the page indicator are left untouched.
	 */
	public void reset(){
        mRightButton.setVisibility(View.VISIBLE);
        
		mSecondToRightButton.setVisibility(View.GONE);
		setJumpArrowVisibility(View.GONE);
		
		mRightButton.setOnClickListener(null);
	}
	public void setJumpUpOnClickListener(OnClickListener listener){
		mImageJumpUp.setOnClickListener(listener);
	}
	public void setJumpDownClickListener(OnClickListener listener){
		mImageJumpDown.setOnClickListener(listener);
	}
	
	/**
	 * Applies one visibility value to both arrows, so through this method they always show or hide
	 * together.
	 */
	public void setJumpArrowVisibility(int visibility){
		mImageJumpDown.setVisibility(visibility);
		mImageJumpUp.setVisibility(visibility);
	}
	
	/**
	 * Expects the button's parent in gtitlebar to be a RelativeLayout, or the cast fails. The
	 * margin is changed in place on the existing params object. This method does not make the
	 * button visible; setSecondToRightButtonListener does that.
	 */
	public void setSecondToRightButtonAppearence(int resid, String text, int rightMargin){
		mSecondToRightButton.setBackgroundResource(resid);
		mSecondToRightButton.setText(text);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSecondToRightButton.getLayoutParams();
		params.rightMargin = rightMargin;
	}
	
	/**
	 * Showing the button is tied to giving it a listener, so a caller that only sets its
	 * appearance leaves it GONE.
	 */
	public void setSecondToRightButtonListener(OnClickListener listener){
		mSecondToRightButton.setVisibility(View.VISIBLE);
		mSecondToRightButton.setOnClickListener(listener);
	}
	
	public void setSecondToRightButtonClickable(boolean flag){
		mSecondToRightButton.setClickable(flag);
	}
	
	/**
	 * Both stop variants hide the spinner; this one brings the right button back, while the next
	 * one leaves the right side empty.
	 */
	public void stopProgressbar(){	
		mRightButton.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void stopProgressbarAndHideRightButtons(){	
		mRightButton.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void startProgressbar(){
		mRightButton.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**************************************左上角第一位置按钮**********************************************/
	
	public void setLeftSpecialButton(String text, OnClickListener l, int visiable) {
		setLeftSpecialButton(text,0, l, visiable);
	}
	
	/**
	 * A drawableRes of zero or less, which is what the three-argument overload passes, falls back
	 * to R.drawable.backbg. visiable is applied as given, so the button can be set up and still
	 * stay hidden.
	 */
	public void setLeftSpecialButton(String text,int drawableRes, OnClickListener l, int visiable) {
		leftSpecialBtn.setText(text);
		if(drawableRes<=0)drawableRes=R.drawable.backbg;
		leftSpecialBtn.setBackgroundResource(drawableRes);
		leftSpecialBtn.setVisibility(visiable);
		leftSpecialBtn.setOnClickListener(l);
		
	}

	/**************************************右上角搜索按钮**********************************************/
	
	public void hideQueryStock(){
		mRightButton.setVisibility(View.GONE);
	}
	
	public TextView getRightButton(){
		return mRightButton;
	}

	public void setRightButtonVisibility(int visibility){
		mRightButton.setVisibility(visibility);
	}
	
	public void setLeftButtonVisibility(int visibility){
		leftButton.setVisibility(visibility);
	}
	
	public TextView getLeftButton(){
		return leftButton;
	}
	
	public void setTitleName(String name){
		titleName.setText(name);
	}
	
	public void setTitleNameListener(OnClickListener c){
		titleName.setOnClickListener(c);
	}
	
	public String getTitleName(){
		return titleName.getText().toString();
	}
	
	public TextView getTitleNameView(){
		return titleName;
	}
	
	public void setNameSize(float size){
		titleName.setTextSize(size);
	}
	
	/**
	 * Unlike the two-argument overload, this one also replaces the background and centres the
	 * text. Neither overload changes visibility, so a button hidden by hideQueryStock or
	 * startProgressbar stays hidden.
	 */
	public void setCustomRightButton(int bg_resId,String text, OnClickListener l){
		
		
		mRightButton.setBackgroundResource(bg_resId);
		mRightButton.setGravity(Gravity.CENTER);
		mRightButton.setText(text);
		mRightButton.setOnClickListener(l);
	}

	public void setCustomRightButton(String text, OnClickListener listener) {
		mRightButton.setText(text);
		mRightButton.setOnClickListener(listener);
	}
	
	public void performClickRightButton(){
		mRightButton.performClick();
	}
	
	
	/**
	 * For a positive count, the indicator is put at child index 1 of center_part. If center_part
	 * has one child or none, the indicator is appended; otherwise whatever sits at index 1 is
	 * removed first. Example: a second call with count 3 removes the indicator added by the first
	 * call and adds it again, so it never appears twice. A count of zero or less only sets the
	 * indicator to GONE.
	 */
	public void setPageCount(int count) {
		if (pageIndicator==null) pageIndicator = new PageIndicator(getContext());
		
		if (count > 0) {
			pageIndicator.setPageCount(count);
			
			//以下方法是为了设置pageIndicator的位置
			LinearLayout centerPart = (LinearLayout)findViewById(R.id.center_part);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Converts 2 scaled pixels to pixels for the current display, so the gap follows the
			// font scale.
			params.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
			pageIndicator.setLayoutParams(params);
			if (centerPart.getChildCount()<=1) {
				centerPart.addView(pageIndicator,params);
			} else {
				centerPart.removeViewAt(1);
				centerPart.addView(pageIndicator,params);
			}

		} else {
			pageIndicator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * pageIndicator is created only by setPageCount, so that method must be called first.
	 */
	public void setCurrentPage(int index) {
		pageIndicator.setCurrentPage(index);		
	}
	
	public void setDropDownSwitchVisibility(int dropDownSwitchVisible) {
		
	}

	/**
	 * Does the same as the two-argument setCustomRightButton, except that the text is left
	 * unchanged: it only replaces the right button's listener.
	 */
	public void setSearchButtonListener(OnClickListener iListener) {
		mRightButton.setOnClickListener(iListener);
		
	}
	
	
}
