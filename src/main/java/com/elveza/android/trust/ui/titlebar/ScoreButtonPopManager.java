/*
 * Manages one dropdown PopupWindow anchored below a title button, in one of two shapes chosen when
 * it is built. Type 3 gives a bank filter panel of seven checkboxes, a no-limit radio button and
 * OK and more-choice buttons; any other type gives a single-choice list drawn by
 * ProductChooseAdapter with one row highlighted. OnBaseButtonClick toggles the popup for an anchor
 * view, and the current field remembers which anchor opened it. Listeners are attached afterwards
 * through setOnPopViewItemClickListener or setOnListItemClickListener; each selection is passed to
 * the caller's callback, and then the popup closes.
 */
package com.elveza.android.trust.ui.titlebar;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.ProductMainActivity;
import com.elveza.android.trust.ui.Interface.BaseInterface.MiddleTitleListExpandable;
import com.elveza.android.trust.ui.Interface.NormalInterface.ScoreButtonManager;
import com.elveza.android.trust.ui.Utils.Utils;

import java.util.ArrayList;

public class ScoreButtonPopManager implements ScoreButtonManager {

	/**
	 * The anchor the popup was last opened from, or null after closePlatte; OnBaseButtonClick uses
	 * it to tell a repeated tap apart from a tap on another button.
	 */
	View current = null;
	private PopupWindow mPopupWindow;
	private ArrayList<String> banks = new ArrayList<String>();
	/**
	 * bankids, bankchoice and strBanks are matched by index: the checkbox found by bankids[i] is
	 * labelled strBanks[i] and stored at bankchoice[i], so all three must keep the same length and
	 * order.
	 */
	private int[] bankids = { R.id.bankZS, R.id.bankJT, R.id.bankPF, R.id.bankZG, R.id.bankSH, R.id.bankJS, R.id.bankNY };
	private CheckBox[] bankchoice = new CheckBox[bankids.length];
	String[] strBanks = {"工商银行", "农业银行", "建设银行","中国银行","交通银行","招商银行", "中信银行"};
	Context c;
	ListView ls;
	private RadioButton rbBankNoLimit;
	int height, width;
	int type;

    /**
     * Index of the highlighted list row. It starts at 0, so the first row is highlighted until
     * setTickedRow is called.
     */
    int ticked;
	ProductChooseAdapter pcAdapter;
	private ImageView ivTitleUp;
	Button btnBankOK, btnMoreChoice;

	/**
	 * Builds a fixed 90 x 150 dp list popup. pcAdapter stays null here, so setTickedRow
	 * cannot be used with this constructor.
	 */
	public ScoreButtonPopManager(Context c, String[] listitem) {
		this.c = c;

		LayoutInflater mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mRefreshView = mInflater.inflate(R.layout.slidelistitemplatte,
				null);
		
		ls = (ListView) mRefreshView.findViewById(R.id.list);
		// type keeps its default of 0 here, so the adapter still applies the highlight styling and
		// marks row 0, because ticked also defaults to 0.
		ls.setAdapter(new ProductChooseAdapter(c,listitem));
		ivTitleUp = (ImageView) mRefreshView.findViewById(R.id.iv_title_filter_head);

		height = Utils.dip2px(c, 150);
		width = Utils.dip2px(c, 90);

		// With a focusable, outside-touchable window that has a background drawable, a touch
		// outside the popup dismisses it.
		mPopupWindow = new PopupWindow(mRefreshView, width, height);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Type 3 builds the bank panel at a fixed 220 x 213 dp. Any other value builds the list 120 dp
	 * wide with 40 dp of height per item, converted once; for example, 5 items give 200 dp. In the
	 * bank branch ls and pcAdapter stay null, and in the list branch the bank controls stay null,
	 * so the setters called later must match the type.
	 */
	public ScoreButtonPopManager(Context c, String[] listitem, int type) {
		this.type = type;
		this.c = c;
		System.out.println("type--------->" + type);
		View mRefreshView;
		if (type == 3) {
			LayoutInflater mInflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRefreshView = mInflater.inflate(R.layout.pop_banks, null);
			
			CheckBox cbx;
			for (int i = 0; i < bankids.length; i++) {
				cbx = (CheckBox) mRefreshView.findViewById(bankids[i]);
				cbx.setText(strBanks[i]);
				bankchoice[i] = cbx;
			}

			btnBankOK = (Button) mRefreshView.findViewById(R.id.btnOK);
			btnMoreChoice = (Button) mRefreshView
					.findViewById(R.id.btnMoreChoice);
			rbBankNoLimit = (RadioButton) mRefreshView
					.findViewById(R.id.bankNoLimit);

			height = Utils.dip2px(c, 213);
			width = Utils.dip2px(c, 220);

		} else {
			LayoutInflater mInflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRefreshView = mInflater.inflate(R.layout.slidelistitemplatte, null);
			
			pcAdapter = new ProductChooseAdapter(c,listitem);
			ls = (ListView) mRefreshView.findViewById(R.id.list);
			ls.setAdapter(pcAdapter);

			height = Utils.dip2px(c, listitem.length*40);
			width = Utils.dip2px(c, 120);
			ivTitleUp = (ImageView) mRefreshView.findViewById(R.id.iv_title_filter_head);
		}
		mPopupWindow = new PopupWindow(mRefreshView, width, height);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The transparent ColorDrawable replaces the BitmapDrawable set just before it, so the
		// popup background is see-through while still being non-null.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		mPopupWindow.setOnDismissListener(onDismissListener);
	}

	public boolean isShowing() {
		return mPopupWindow == null ? false : mPopupWindow.isShowing();
	}
	
	/**
	 * 设置弹出窗口的宽度
	 */
	public void setPopupWindowWidth(int width) {
		if (mPopupWindow != null) {
			mPopupWindow.setWidth(width);
		}
	}

    /**
     * Works only with the bank panel (type 3), since it uses rbBankNoLimit and bankchoice. An
     * empty list checks the no-limit button. Otherwise each checkbox whose label equals some entry
     * is checked, and unmatched boxes are left as they were rather than cleared. If
     * setOnPopViewItemClickListener has already run, each setChecked fires the checkbox listener,
     * which unchecks no-limit.
     */
    public void setCacheData(ArrayList<String> banks)
    {
        if (banks.size() == 0) {
            rbBankNoLimit.setChecked(true);
        } else {
            for (int i = 0; i < bankchoice.length; i++) {
                for (int j = 0; j < banks.size(); j++) {
                    if (banks.get(j).equals(bankchoice[i].getText())) {
                        bankchoice[i].setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Works only in list mode, because pcAdapter is set only by the three-argument constructor
     * with a type other than 3. Redrawing the rows makes getView move the highlight to the new
     * row.
     */
    public void setTickedRow(int row){
        System.out.println("tick:"+row);
        ticked = row;
        pcAdapter.notifyDataSetChanged();
    }

	/**
	 * There are three cases. If the popup is closed or was never opened, it opens under v. If it
	 * is open and v is the same anchor, it closes. If it is open from another anchor, it closes
	 * and recurses once, which then takes the first branch because current is null. The x offset
	 * centres the popup under v: a 300 px button and a 240 px popup give (300 - 240) / 2 = 30.
	 */
	public void OnBaseButtonClick(View v) {
		if (current == null || !mPopupWindow.isShowing()) {
			current = v;
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			Point p = new Point((v.getWidth() - mPopupWindow.getWidth()) / 2, 0);
			openPlatte(p, v);
		} else if (v == current)// same view click,means close
			closePlatte();
		else {
			closePlatte();
			OnBaseButtonClick(v);
		}
	}

	public void OnMove() {
		closePlatte();
	}

	/**
	 * Clearing current is what makes the next OnBaseButtonClick reopen the popup instead of
	 * toggling it closed.
	 */
	private void closePlatte() {
		System.out.println("------------------------>");
		mPopupWindow.dismiss();
		current = null;
	}

	private void openPlatte(Point p, View v) {
		mPopupWindow.showAsDropDown(v, p.x, p.y);
	}

	/**
	 * Needs ls, so it works only when the popup was built as a list. Each item tap reports its
	 * position and then closes the popup.
	 */
	public void setOnListItemClickListener(final MiddleTitleListExpandable p)
    {

			ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					p.onProductChose(position);
					closePlatte();
				}
			});

	}

	/**
	 * The wiring depends on type: type 3 hooks up the bank controls, and any other type sends list
	 * item taps to clickItem and then closes the popup.
	 */
	public void setOnPopViewItemClickListener(final ProductMainActivity.PopViewItemClick p) {

		if (type == 3) {
			btnBankOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A new list is built on each tap, so later taps assign a fresh list instead
					// of changing the one already passed to clickBankOK.
					banks = new ArrayList<String>();
					for (int i = 0; i < bankchoice.length; i++) {
						if (bankchoice[i].isChecked()) {
							banks.add(bankchoice[i].getText().toString());
						}
					}

					p.clickBankOK(banks);

					closePlatte();
				}
			});
			btnMoreChoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					p.clickBankMoreChoice();

					// The popup closes 500 ms after the callback returns, through a Handler bound
					// to the looper of the calling thread.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							closePlatte();
						}
					}, 500);

				}
			});
			rbBankNoLimit
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking no-limit clears every bank box. Each box's own listener
							// then runs with isChecked false, and the last one finds no box
							// checked and sets no-limit checked again. No-limit is already checked
							// at that point, so no further event fires.
							if (isChecked) {
								for (int i = 0; i < bankchoice.length; i++) {
									bankchoice[i].setChecked(false);
								}
							}

							// Forces all the controls to redraw when Utils.isSDKVersion3 returns
							// true.
							if (Utils.isSDKVersion3()) {
								rbBankNoLimit.invalidate();
								for (int i = 0; i < bankchoice.length; i++) {
									bankchoice[i].invalidate();
								}
							}
						}
					});

			for (int i = 0; i < bankchoice.length; i++) {
				bankchoice[i]
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								// Keeps the two kinds of choice exclusive: any checked bank
								// unchecks no-limit, and unchecking the last bank turns no-limit
								// back on, so the panel is not left with nothing selected.
								if (isChecked)
									rbBankNoLimit.setChecked(false);
								boolean noSelection = true;
								for (int i = 0; i < bankchoice.length; i++) {
									if (bankchoice[i].isChecked()) {
										noSelection = false;
										break;
									}
								}

								if (noSelection)
									rbBankNoLimit.setChecked(true);

								if (Utils.isSDKVersion3()) {
									rbBankNoLimit.invalidate();
									for (int i = 0; i < bankchoice.length; i++) {
										bankchoice[i].invalidate();
									}
								}
							}
						});
			}
		}else{
			ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					p.clickItem(position);
					closePlatte();
				}
			});
		}
	}

    /**
     * Holds each recycled row's child views, attached to the row with setTag so that getView can
     * skip findViewById on reuse.
     */
    static class ViewHolder {
        TextView groupItem;
        ImageView ivTick;
        LinearLayout llTitle;
    }

    private class ProductChooseAdapter extends BaseAdapter {
        private Context context;
        private String[] list;
        public ProductChooseAdapter(Context context, String[] list) {
            this.context=context;
            this.list=list;
        }
        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. For any type other than 3, the ticked row gets the
         * trust_title colour and a select background chosen by position (top, bottom or middle),
         * and the other rows get gray text and an unselect background. The header image ivTitleUp
         * changes only while the ticked row is being drawn. Example: with 3 items and ticked = 2,
         * row 2 uses filter_bottom_select and the header shows title_filter_head_unselect.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.group_item_view, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem=(TextView)convertView.findViewById(R.id.groupItem);
                holder.llTitle=(LinearLayout)convertView.findViewById(R.id.llfilter);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupItem.setText(list[position]);
            if (type!=3){
                System.out.println("position:"+position+" ticked:"+ticked);
                if (position==ticked) {
                	
                	holder.groupItem.setTextColor(context.getResources().getColor(R.color.trust_title));
                    if (position == 0) {
                    	convertView.setBackgroundResource(R.drawable.filter_top_select);
                    	ivTitleUp.setImageResource(R.drawable.title_filter_head_select);
                    } else if (position == list.length-1) {
                    	convertView.setBackgroundResource(R.drawable.filter_bottom_select);
                    	ivTitleUp.setImageResource(R.drawable.title_filter_head_unselect);
                    } else {
                    	convertView.setBackgroundResource(R.drawable.filter_middle_select);
                    	ivTitleUp.setImageResource(R.drawable.title_filter_head_unselect);
                    }
                } else {
                	holder.groupItem.setTextColor(context.getResources().getColor(R.color.gray_trust));
                    if (position == 0) {
                    	convertView.setBackgroundResource(R.drawable.filter_top_unselect_btn);
                    } else if (position == list.length-1) {
                    	convertView.setBackgroundResource(R.drawable.filter_bottom_unselect_btn);
                    } else {
                    	convertView.setBackgroundResource(R.drawable.filter_middle_unselect_btn);
                    }
                }
            }
            return convertView;
        }
    }
}
