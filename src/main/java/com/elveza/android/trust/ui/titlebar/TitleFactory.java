/*
 * Configures a shared title bar for one screen. A caller passes a GTitleBar, an integer screen
 * type and the hosting Context, and setTitle switches on the type to one private helper. Each
 * helper first checks that the Context implements the callback interface it expects, and does
 * nothing otherwise. On a match it reads the bar's title view and left and right buttons, sets
 * their visibility, backgrounds and fixed labels, and hides the logo; it then installs click
 * listeners that forward presses to the Context's onLeftButtonClick or onRightButtonClick. Types 0
 * and 1 also attach a popup manager to the title view, and the popup's item clicks go back to the
 * same Context.
 */
package com.elveza.android.trust.ui.titlebar;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.ui.Interface.ActivityInterface.GubaProjList;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProductChoseable;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProductCompareMain;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProductCompareable;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProductRecommandable;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProjArticleTitle;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleAbout;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleAccountMananger;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleBack;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleBuyBack;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleFeedBack;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleLogin;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleManageProduct;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleModifyPassword;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleMore;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleMyAccount;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleProductMain;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleProfitCalcMore;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitlePurchaseAndAccount;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleSeverList;
import com.elveza.android.trust.ui.Interface.ActivityInterface.WeiboBindable;
import com.elveza.android.trust.ui.Interface.ActivityInterface.WeiboShareable;
import com.elveza.android.trust.ui.Interface.NormalInterface.ScoreButtonManager;

/**
 * Holds no state of its own; every setting lands on the GTitleBar passed in. Calling setTitle
 * again with another type therefore reconfigures the same views, and a property the new helper
 * does not touch keeps its earlier value.
 */
public class TitleFactory {
	/**
	 * Screen type codes accepted by setTitle. Each value is also a case label in the switch, so
	 * two constants with the same value would fail to compile. A new code needs both a constant
	 * and a case, or it reaches default and leaves the bar unchanged.
	 */
	public static final int TITLE_TYPE_X = 0;
	public static final int TITLE_TYPE_PRODUCTMAIN = 1;
	public static final int TITLE_TYPE_PRODUCTRECOMMAND = 2;
	public static final int TITLE_TYPE_PRODUCTCOMPAREMAIN = 3;
	public static final int TITLE_TYPE_MAKECOMMENT = 4;
	public static final int TITLE_TYPE_PRODUCTCOMPARE = 5;
	public static final int TITLE_TYPE_SEVERLIST = 6;
	/**
	 * Every code from 20 to 36 maps to a helper that checks a Title* or Weibo* interface. The
	 * helpers reached from codes 0, 1, 2, 3 and 5 check Product* interfaces instead.
	 */
	public static final int TITLE_TYEE_MYACCOUNT = 20;
	public static final int TITLE_TYPE_MORE = 21;
	public static final int TITLE_TYPE_LOGIN = 22;
	public static final int TITLE_TYEE_FEEDBACK = 23;
	public static final int TITLE_TYEE_ABOUT = 24;
	public static final int TITLE_TYPE_MODIFYPSW = 25;
	public static final int TITLE_TYEE_ACCOUNTMANAGER = 26;
	public static final int TITLE_TYEE_PROFITCALCMORE = 27;
	public static final int TITLE_TYEE_PURCHASEANDACCOUNT = 28;
	public static final int TITLE_TYEE_BUYBACK = 29;
	//单独分享和绑定的页面
	public static final int TITLE_TYEE_SINAWEIBOSHARE = 30;
	/**
	 * Both share codes require WeiboShareable and both bind codes require WeiboBindable. Within
	 * each pair the helpers differ only in the title text.
	 */
	public static final int TITLE_TYEE_TXWEIBOSHARE = 31;
	public static final int TITLE_TYEE_SINAWEIBOBIND = 32;
	public static final int TITLE_TYEE_TXWEIBOBIND = 33;
	//合并反馈和关于的标签
	public static final int TITLE_TYPE_ABOUTANDFEEDBACK = 34;
	//分享账号管理的标签
	public static final int TITLE_TYPE_WEIBOMANAGE = 35;
	//产品管理页面的标签
	public static final int TITLE_TYPE_MANAGEPRODUCT= 36;
	/**
	 * Reaches setTitleWithTypeNewProductMain, which requires TitleProductMain rather than
	 * ProductChoseable and sets a fixed title with no product popup.
	 */
	public static final int TITLE_TYPE_NEWPRODUCTMAIN = 40;

	/**
	 * Codes 100 and 101 require GubaProjList and ProjArticleTitle respectively.
	 */
	public static final int TITLE_TYPE_GUBAPROJLIST = 100;
	public static final int TITLE_TYPE_GUBAPROJARTICLE = 101;
	/**
	 * The method determines what kind of uiElements will contain inside the title
	 */
	public static void setTitle(GTitleBar gtb,int type,Context c){
		// Each case only forwards gtb and c; none of them checks c itself. If the helper for a
		// type expects an interface that c lacks, the call returns without touching the bar.
		// TITLE_TYPE_MAKECOMMENT, which is 4, has no case, so it reaches default along with any
		// unlisted value, and nothing changes.
		switch (type) {
			case TITLE_TYPE_X:
				setTitleWithTypeX(gtb,c);
				break;
			case TITLE_TYPE_PRODUCTMAIN:
				setTitleWithTypeProductMain(gtb,c);
				break;
			case TITLE_TYPE_PRODUCTRECOMMAND:
				setTitleWithTypeProductRecommand(gtb,c);
				break;
			case TITLE_TYPE_PRODUCTCOMPAREMAIN:
				setTitleWithTypeProductCompareMain(gtb,c);
				break;
			case TITLE_TYPE_PRODUCTCOMPARE:
				setTitleWithTypeProductCompare(gtb,c);
				break;
			case TITLE_TYPE_SEVERLIST:
				setTitleWithSeverList(gtb,c);
				break;
			case TITLE_TYEE_MYACCOUNT:
				setTitleWithTypeMyaccount(gtb,c);
				break;
			case TITLE_TYPE_LOGIN:
				setTitleWithTypeLogin(gtb,c);
				break;	
			case TITLE_TYPE_MORE:
				setTitleWithTypeMore(gtb,c);
				break;	
			case TITLE_TYEE_FEEDBACK:
				setTitleWithTypeFeedback(gtb, c);
				break;
			case TITLE_TYEE_ABOUT:
				setTitleWithTypeAbout(gtb, c);
				break;
			case TITLE_TYPE_MODIFYPSW:
				setTitleWithTypeModifyPassword(gtb, c);
				break;
			case TITLE_TYEE_ACCOUNTMANAGER:
				setTitleWithTypeAccountManager(gtb,c);
				break;
			case TITLE_TYEE_PROFITCALCMORE:
				setTitleWithTypeProfitCalcMore(gtb,c);
				break; 
			case TITLE_TYEE_PURCHASEANDACCOUNT:
				setTitleWithTypePurchaseAndAccount(gtb,c);
				break;
			case TITLE_TYEE_BUYBACK:
				setTitleWithTypeBuyBack(gtb,c);
				break;
			case TITLE_TYEE_SINAWEIBOSHARE:
				setTitleWithTypeSinaWeiboShare(gtb,c);
				break;
			case TITLE_TYEE_TXWEIBOSHARE:
				setTitleWithTypeTXWeiboShare(gtb,c);
				break;
			case TITLE_TYEE_SINAWEIBOBIND:
				setTitleWithTypeSinaWeiboBind(gtb,c);
				break;
			case TITLE_TYEE_TXWEIBOBIND:
				setTitleWithTypeTXWeiboBind(gtb,c);
				break;
		case TITLE_TYPE_ABOUTANDFEEDBACK:
			setTitleWithTypeTitleFeedbackAndAbout(gtb,c);
			break;
		case TITLE_TYPE_WEIBOMANAGE:
			setTitleWithTypeWeiboManage(gtb,c);
			break;
		case TITLE_TYPE_MANAGEPRODUCT:
			setTitleWithTypeManageProduct(gtb, c);
			break;
		case TITLE_TYPE_NEWPRODUCTMAIN:
			setTitleWithTypeNewProductMain(gtb, c);
			break;
		
		case TITLE_TYPE_GUBAPROJLIST:
			setTitleWithTypeGubaProjList(gtb, c);
			break;
		case TITLE_TYPE_GUBAPROJARTICLE:
			setTitleWithTypeGubaProArtcle(gtb,c);
			break;
		// No fallback layout is applied here. An unknown type leaves all three views exactly as
		// they were.
		default:
			break;
		}
	}
	
	/**
	 * Type 0 shows both buttons and turns the title view into a trigger for a product popup.
	 * Unlike type 1, it sets no button text and no button backgrounds, so those keep whatever the
	 * bar already showed.
	 */
	private static void setTitleWithTypeX(GTitleBar gtb,Context c){
		if(c instanceof ProductChoseable){
			final ProductChoseable p = (ProductChoseable) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			
			// Visibility is set explicitly even for VISIBLE, because a previous configuration of
			// the same bar may have hidden either button.
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			gtb.setLogoInVisible();
			// A new popup manager is built on every call. It receives the Context and the array
			// that getProductList returns at this moment.
			final ScoreButtonPopManager sPM = new ScoreButtonPopManager(c,p.getProductList());
			// The title handler stores the manager and the title view. On a tap it hands the title
			// view to OnBaseButtonClick.
			gtb.setTitleNameListener(new TypeXTitleNameClickListnener(sPM,tvTitle));
			// The title view gets the searchbutton drawable as its background, unlike type 1,
			// which uses titlebar_rightbutton.
			tvTitle.setBackgroundResource(R.drawable.searchbutton);
			// p is registered as the list item listener, so one Context handles popup item choices
			// as well as both button presses.
			sPM.setOnListItemClickListener(p);

			// Each listener captures p, so the buttons keep a reference to the Context for as long
			// as these listeners stay installed.
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onRightButtonClick();
				}
			});
		}
	}
	
	
	/**
	 * Type 1 works like type 0, but the left button is invisible and the right button uses the
	 * mainrefresh background. The title text is preset to the first product name.
	 */
	private static void  setTitleWithTypeProductMain(GTitleBar gtb,Context c){
		if(c instanceof ProductChoseable){
			final ProductChoseable p = (ProductChoseable) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			// INVISIBLE, unlike GONE, keeps the button's space in the layout. The button's text,
			// background and listener are still configured below, so making it visible later needs
			// no further setup from this class.
			leftButton.setVisibility(View.INVISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			gtb.setLogoInVisible();
			final ScoreButtonPopManager sPM = new ScoreButtonPopManager(c,p.getProductList());
			gtb.setTitleNameListener(new TypeXTitleNameClickListnener(sPM,tvTitle));
			// The title view and the left button share one drawable here, while the right button
			// gets a different one.
			tvTitle.setBackgroundResource(R.drawable.titlebar_rightbutton);
			leftButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			rigthButton.setBackgroundResource(R.drawable.mainrefresh);
			
			leftButton.setText("对比");
			// This line reads index 0, so the product array must hold at least one entry. An empty
			// array throws ArrayIndexOutOfBoundsException here, after the views above have already
			// been changed. This helper calls getProductList twice: once for the popup and once
			// here.
			tvTitle.setText(p.getProductList()[0]);
			sPM.setOnListItemClickListener(p);

			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onRightButtonClick();
				}
			});
		}
	}
	/**
	 * Type 40 puts fixed labels on the title and both buttons, with titlebar_rightbutton behind
	 * each button. No popup is attached, and this helper never touches the title view's listener
	 * or background.
	 */
	private static void  setTitleWithTypeNewProductMain(GTitleBar gtb,Context c){
		if(c instanceof TitleProductMain){
			final TitleProductMain p = (TitleProductMain) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.INVISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			gtb.setLogoInVisible();
			leftButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			
			leftButton.setText("对比");
			tvTitle.setText("产品大全");
			rigthButton.setText("高级筛选");

			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onRightButtonClick();
				}
			});
		}
	}
	
	/**
	 * Type 3 shows both buttons with fixed labels, and only the right one gets the
	 * titlebar_rightbutton background. The right listener is installed before the left; the order
	 * has no effect because each binds a different view.
	 */
	private static void setTitleWithTypeProductCompareMain(GTitleBar gtb,Context c){
		if(c instanceof ProductCompareMain){
			final ProductCompareMain p =(ProductCompareMain) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			gtb.setLogoInVisible();
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			
			leftButton.setText("返回");
			rigthButton.setText("开始对比");
			tvTitle.setText("添加对比产品");
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onRightButtonClick();
				}
			});
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
		}
	}
	
	/**
	 * Type 2 hides the left button, yet still enables it and gives it a background, a label and a
	 * listener. The right button is only hidden.
	 */
	private static void  setTitleWithTypeProductRecommand(GTitleBar gtb,Context c){
		if(c instanceof ProductRecommandable){
			final ProductRecommandable p = (ProductRecommandable) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.INVISIBLE);
			// setEnabled(true) undoes any earlier disabling of this shared left button, so its
			// listener will fire if the button is shown.
			leftButton.setEnabled(true);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			leftButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			
			leftButton.setText("对比");
			tvTitle.setText("产品推荐");

			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
		}
	}
	
    //新浪微博设置标题
	private static void setTitleWithTypeSinaWeiboShare(GTitleBar gtb,Context c){
		// Type 30 shows a visible left and right button, and both forward to WeiboShareable. Only
		// the right button gets the titlebar_rightbutton background.
		if(c instanceof WeiboShareable){
			final WeiboShareable p =(WeiboShareable) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			// Re-enables the left button in case an earlier configuration of this bar disabled it.
			leftButton.setEnabled(true);
			rigthButton.setVisibility(View.VISIBLE);
			gtb.setLogoInVisible();
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			
			leftButton.setText("返回");
			rigthButton.setText("分享");
			tvTitle.setText("新浪微博分享");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onRightButtonClick();
				}
			});
		}
	}
	
	//腾讯微博分享
	private static void setTitleWithTypeTXWeiboShare(GTitleBar gtb,Context c){
		// Type 31 is identical to type 30 apart from the title string. It calls the same
		// WeiboShareable methods, so those calls alone do not tell the Context which share type
		// set up the bar.
		if(c instanceof WeiboShareable){
			final WeiboShareable p =(WeiboShareable) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setEnabled(true);
			rigthButton.setVisibility(View.VISIBLE);
			gtb.setLogoInVisible();
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			
			leftButton.setText("返回");
			rigthButton.setText("分享");
			tvTitle.setText("腾讯微博分享");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onRightButtonClick();
				}
			});
		}
	}
	
	//腾讯微博绑定标题
	private static void setTitleWithTypeTXWeiboBind(GTitleBar gtb,Context c){
		// Type 33 shows only the left button, wired to WeiboBindable. The right button is hidden
		// and gets no text, background or listener from this helper.
		if(c instanceof WeiboBindable){
			final WeiboBindable p =(WeiboBindable) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setEnabled(true);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			
			leftButton.setText("关闭");
			tvTitle.setText("绑定腾讯微博");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
		}
	}
	
	//新浪微博绑定标题
	private static void setTitleWithTypeSinaWeiboBind(GTitleBar gtb,Context c){
		// Type 32 has the same layout and callback as type 33; only the title string differs.
		if(c instanceof WeiboBindable){
			final WeiboBindable p =(WeiboBindable) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setEnabled(true);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			
			leftButton.setText("关闭");
			tvTitle.setText("绑定新浪微博");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
		}
	}
	
	/**
	 * Type 5 forwards both buttons to ProductCompareable. The right button takes the home drawable
	 * as its background and gets no text from this helper.
	 */
	private static void setTitleWithTypeProductCompare(GTitleBar gtb,Context c){
		if(c instanceof ProductCompareable){
			final ProductCompareable p =(ProductCompareable) c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setClickable(false);
			rigthButton.setVisibility(View.VISIBLE);
			gtb.setLogoInVisible();
			// The right button's text is not set here, so any label from an earlier configuration
			// remains.
			rigthButton.setBackgroundResource(R.drawable.home);
			
			leftButton.setText("返回");
			tvTitle.setText("产品对比");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onRightButtonClick();
				}
			});
		}
	}
	/**
	 * Type 100 shows both buttons and wires both to GubaProjList. The right button uses the
	 * mainrefresh background and keeps its previous text.
	 */
	private static void setTitleWithTypeGubaProjList(GTitleBar gtb,Context c){
		if(c instanceof GubaProjList){
			final GubaProjList p = (GubaProjList)c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			rigthButton.setBackgroundResource(R.drawable.mainrefresh);
			gtb.setLogoInVisible();

			leftButton.setText("返回");
			tvTitle.setText("理财吧");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onRightButtonClick();
				}
			});
		}
	}
	
	/**
	 * Type 101 has the same visible layout as type 100, but this helper installs a listener only
	 * on the left button.
	 */
	private static void setTitleWithTypeGubaProArtcle(GTitleBar gtb,Context c){
		if(c instanceof ProjArticleTitle){
			final ProjArticleTitle p = (ProjArticleTitle)c;
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			rigthButton.setBackgroundResource(R.drawable.mainrefresh);
			gtb.setLogoInVisible();

			leftButton.setText("返回");
			tvTitle.setText("产品评论");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onLeftButtonClick();
				}
			});
		}
	}
	/**
	 * Type 20 shows an invisible left button and a visible right button, both with the
	 * titlebar_rightbutton background. This helper and those after it cast c again inside each
	 * onClick instead of keeping a typed local. The cast cannot fail at click time, because c was
	 * checked by instanceof above and its class does not change.
	 */
	private static void setTitleWithTypeMyaccount(GTitleBar gtb,Context c){
		if(c instanceof TitleMyAccount){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.INVISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			leftButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			gtb.setLogoInVisible();
			
			leftButton.setText("对比");
			tvTitle.setText("我的账户");
			rigthButton.setText("编辑");
			// The left button is INVISIBLE, yet it still receives a label and a listener, in the
			// same way as type 1's left button.
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleMyAccount)c).onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleMyAccount)c).onRightButtonClick();
				}
			});
		}
	}
	
	/**
	 * Type 21 hides both buttons. The right button is still given a background, a label and a
	 * listener; the left button's only change is its visibility.
	 */
	private static void setTitleWithTypeMore(GTitleBar gtb,Context c){
		if(c instanceof TitleMore){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			leftButton.setVisibility(View.INVISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			tvTitle.setText("更多");
			rigthButton.setText("评论我");
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleMore)c).onRightButtonClick();
				}
			});
		}
	}
	/**
	 * Type 34 accepts any Context implementing TitleBack and wires only the left button. The right
	 * button gets a background but stays hidden.
	 */
	private static void setTitleWithTypeTitleFeedbackAndAbout(GTitleBar gtb,Context c){
		if(c instanceof TitleBack){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			tvTitle.setText("帮助与反馈");
			leftButton.setText("返回");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleBack)c).onLeftButtonClick();
				}
			});
		}
	}
	// 分享账号
	private static void setTitleWithTypeWeiboManage(GTitleBar gtb,Context c){
		// Type 35 uses the same check and wiring as type 34; only the title text differs.
		if(c instanceof TitleBack){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			tvTitle.setText("分享账号管理");
			leftButton.setText("返回");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleBack)c).onLeftButtonClick();
				}
			});
		}
	}
	/**
	 * Type 22 shows both buttons and wires both to TitleLogin. Setting the right background after
	 * its text makes no difference, because both apply to the same view independently.
	 */
	private static void setTitleWithTypeLogin(GTitleBar gtb,Context c){
		if(c instanceof TitleLogin){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			gtb.setLogoInVisible();
			leftButton.setText("返回");
			tvTitle.setText("账户登录");
			rigthButton.setText("忘记密码");
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleLogin)c).onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleLogin)c).onRightButtonClick();
				}
			});
		}
	}
	/**
	 * Type 23 and the helpers for types 24 to 29 below share one pattern. The left button is
	 * visible and wired to the Context, and the right button is hidden with no new listener. No
	 * backgrounds change, so both buttons keep whatever backgrounds the bar last had.
	 */
	private static void setTitleWithTypeFeedback(GTitleBar gtb,Context c){
		if(c instanceof TitleFeedBack){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			
			leftButton.setText("返回");
			tvTitle.setText("意见反馈");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleFeedBack)c).onLeftButtonClick();
				}
			});
		}
	}
	
	/**
	 * Type 24 follows the pattern of type 23, checked against TitleAbout.
	 */
	private static void setTitleWithTypeAbout(GTitleBar gtb,Context c){
		if(c instanceof TitleAbout){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			
			leftButton.setText("返回");
			tvTitle.setText("关于我们");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleAbout)c).onLeftButtonClick();
				}
			});
		}
	}
	
	/**
	 * Type 25 follows the pattern of type 23, checked against TitleModifyPassword.
	 */
	private static void setTitleWithTypeModifyPassword(GTitleBar gtb,Context c){
		if(c instanceof TitleModifyPassword){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			
			leftButton.setText("返回");
			tvTitle.setText("修改密码");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleModifyPassword)c).onLeftButtonClick();
				}
			});
		}
	}
	
	/**
	 * Type 26 follows the pattern of type 23, checked against TitleAccountMananger.
	 */
	private static void setTitleWithTypeAccountManager(GTitleBar gtb,Context c){
		if(c instanceof TitleAccountMananger){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			
			leftButton.setText("返回");
			tvTitle.setText("账户管理");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleAccountMananger)c).onLeftButtonClick();
				}
			});
		}
	}
	/**
	 * Type 27 follows the pattern of type 23, checked against TitleProfitCalcMore.
	 */
	private static void setTitleWithTypeProfitCalcMore(GTitleBar gtb,Context c){
		if(c instanceof TitleProfitCalcMore){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			
			leftButton.setText("返回");
			tvTitle.setText("收益计算");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleProfitCalcMore)c).onLeftButtonClick();
				}
			});
		}
	}
	/**
	 * Type 28 follows the pattern of type 23, checked against TitlePurchaseAndAccount.
	 */
	private static void setTitleWithTypePurchaseAndAccount(GTitleBar gtb,Context c){
		if(c instanceof TitlePurchaseAndAccount){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			
			leftButton.setText("返回");
			tvTitle.setText("购买记账");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitlePurchaseAndAccount)c).onLeftButtonClick();
				}
			});
		}
	}
	/**
	 * Type 29 follows the pattern of type 23, checked against TitleBuyBack.
	 */
	private static void setTitleWithTypeBuyBack(GTitleBar gtb,Context c){
		if(c instanceof TitleBuyBack){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.INVISIBLE);
			gtb.setLogoInVisible();
			
			leftButton.setText("返回");
			tvTitle.setText("购买赎回");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleBuyBack)c).onLeftButtonClick();
				}
			});
		}
	}
	//管理我的产品
	private static void setTitleWithTypeManageProduct(GTitleBar gtb,Context c){
		// Type 36 shows both buttons and wires both to TitleManageProduct. Only the right button
		// gets the titlebar_rightbutton background.
		if(c instanceof TitleManageProduct){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.VISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			gtb.setLogoInVisible();
			
			leftButton.setText("返回");
			rigthButton.setText("完成");
			// Writing an empty title clears any text left on this reused title view by a previous
			// configuration.
			tvTitle.setText("");
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleManageProduct)c).onLeftButtonClick();
				}
			});
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleManageProduct)c).onRightButtonClick();
				}
			});
		}
	}
	
	/**
	 * Type 6 shows and wires only the right button, forwarding it to TitleSeverList. The left
	 * button is hidden and gets no text, background or listener from this helper.
	 */
	private static void setTitleWithSeverList(GTitleBar gtb,Context c){
		if(c instanceof TitleSeverList){
			final TextView tvTitle = gtb.getTitleNameView();
			final TextView leftButton = gtb.getLeftButton();
			final TextView rigthButton = gtb.getRightButton();
			leftButton.setVisibility(View.INVISIBLE);
			rigthButton.setVisibility(View.VISIBLE);
			
			rigthButton.setBackgroundResource(R.drawable.titlebar_rightbutton);
			gtb.setLogoInVisible();
			
			rigthButton.setText("测速");
			tvTitle.setText("服务器列表");
			
			rigthButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TitleSeverList)c).onRightButtonClick();
				}
			});
		}
	}
	
	/**
	 * Bridges a title view click to a popup manager. The field is typed as ScoreButtonManager, but
	 * both call sites in this class pass a ScoreButtonPopManager.
	 */
	private static class TypeXTitleNameClickListnener implements OnClickListener{
		/**
		 * This manager receives every title tap. It is set once in the constructor and never
		 * replaced.
		 */
		ScoreButtonManager sPM;
		/**
		 * The view passed to OnBaseButtonClick on each tap; both call sites supply the bar's title
		 * view.
		 */
		View parent;
		public TypeXTitleNameClickListnener(ScoreButtonManager obj,View p){
			this.sPM = obj;
			this.parent = p;
		}
		@Override
		public void onClick(View v) {
			// Ignores the clicked view v and always passes the stored parent, so the manager
			// receives the title view this listener was built with.
			sPM.OnBaseButtonClick(parent);
		}
	}
}
