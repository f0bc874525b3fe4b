/*
 * Shows a list of financial products and lets the user tick up to three of them for comparison;
 * the list comes from the static setList, which must run before the activity is created. Every
 * selection action (row or checkbox tap, header slot tap, clear button, title bar right button) is
 * sent as a Message to ChooseHandler. ChooseHandler updates the shared isChecked flags and
 * chooseCount, refreshes the adapter, and then calls refreshTop to rebuild the three header slots
 * from isChecked. The right button opens CompareProductActivity with the chosen product ids and
 * formatted max income rates when two or three products are chosen; with only one, the hint text
 * flashes red for a second.
 */
package com.elveza.android.trust.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.Bank.BankInfo;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.global.TimeManager;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProductCompareMain;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.bottomMenu.ButtomMenuFactory;
import com.elveza.android.trust.ui.tableview.TableView;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.BankManager;
import com.elveza.android.trust.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 比较产品列表
 */
public class CompareProductMainActivity extends RequestBaseActivity implements ProductCompareMain {
    private static final int CACHE_DATA_COUNT = 20;
    protected static final int FIRST_INIAL = 1000;
    /**
     * Column labels for the sortable header: start of sale, end of sale, management period, yield
     * and minimum purchase amount.
     */
    private static final String[] headerItem = { "起售日", "截止日", "管理期", "收益率", "起售额" };
    /**
     * Holds one flag per entry of listFinProductInfo, at the same indices. It is static like the
     * list so that setList can fill both before the activity exists; setList recreates it with
     * every flag false.
     */
    private static List<Boolean> isChecked;
    private static List<FinProductInfo> listFinProductInfo;
    private ImageView btn_Clear;
    private GTitleBar gTitleBar;
    private BottomMenu mBottomMenu;
    private byte mHeaderPressedIndex;
    private LayoutInflater mInflater;
    private ListView mTableView;
    private MyAdapter newAdapter;
    /**
     * Holds the Timer of the latest flashTopMessage call, so that a new flash at the three-item
     * limit can cancel one still pending.
     */
    Timer t;
    /**
     * Read once in initAppInfo and passed to isToday and isTommorrow in getView to label sale
     * dates as today or tomorrow.
     */
    Long timeCurrent;
    private TextView tv;
    private LinearLayout[] sortHeaderLayout = new LinearLayout[5];
    private TextView[] headerView = new TextView[5];
    private ImageView[] sortArrow = new ImageView[5];
    private byte sortType = (byte) 0;
    private Button[] btn_NavClose = new Button[3];
    private LinearLayout[] Lin_NavHeader = new LinearLayout[3];
    private TextView[] tv_name = new TextView[3];
    private TextView[] tv_content = new TextView[3];
    private ImageView[] tv_icon = new ImageView[3];
    /**
     * Indices into listFinProductInfo of the checked products, in ascending order, one per header
     * slot; -1 means the slot has never been filled.
     */
    private int[] titleStack = new int[] { -1, -1, -1 };
    private TableView.OnTableItemClickListener itemClickListener = new TableView.OnTableItemClickListener() {
        public void onItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id) {
        }
    };

    private TableView.OnTableItemLongClickListener itemLongClickListener = new TableView.OnTableItemLongClickListener() {
        public boolean onItemLongClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    };

    /**
     * Points the adapter back at the current static list and redraws the rows.
     */
    private Handler setDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            CompareProductMainActivity.this.newAdapter.mList = listFinProductInfo;
            CompareProductMainActivity.this.newAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };
    private byte[] headerSortField = new byte[] { 4, 1, 16, 5, 21, 22, 7, 8, -1 };
    private boolean[] isPressed = new boolean[headerItem.length];
    /**
     * Number of checked products. The default branch of ChooseHandler keeps it at three or below,
     * and refreshTop recomputes it from isChecked after every message.
     */
    int chooseCount = 0;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper. This lets
     * the Timer thread in flashTopMessage post back to it before any view is touched.
     */
    ChooseHandler mChooseHandler = new ChooseHandler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_comparemain);
        init();
    }

    protected void onResume() {
        super.onResume();

    }

    public void onPause() {
        super.onPause();
    }

    /**
     * initTitleBar must run before initNavBtn, because initNavBtn ends in refreshTop, which
     * enables or disables gTitleBar's right button.
     */
    private void init() {
        initAppInfo();
        initTitleBar();
        initListView();
        initTableContent();
        initNavBtn();
    }

    /**
     * Replaces the shared list and resets all selections, one false flag per product. For a list
     * of 4 products, isChecked becomes [false, false, false, false].
     */
    public static void setList(List<FinProductInfo> list) {
        listFinProductInfo = list;
        isChecked = new ArrayList();
        int i = 0;
        while (i < list.size()) {
            isChecked.add(false);
            ++i;
        }
    }

    private void initAppInfo() {
        mInflater = LayoutInflater.from(this);
        timeCurrent = TimeManager.getDayInMills();
    }
    

    
    private void initBottomMenu() {
        mBottomMenu = (BottomMenu) findViewById(R.id.bottommenu);
        ButtomMenuFactory.setButtomMenu(this, mBottomMenu, 0);
    }

    private void initTitleBar() {
        gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_PRODUCTCOMPAREMAIN, this);
    }

    /**
     * The adapter reads the static list directly, so setList must have been called first;
     * otherwise getCount would call size() on null.
     */
    public void initListView() {
        mTableView = (ListView) findViewById(R.id.listview);
        Paint paint = new Paint();
        paint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        newAdapter = new MyAdapter(null, listFinProductInfo);
        mTableView.setAdapter(newAdapter);
    }

    private void initTableContent() {
        int[] is = new int[] { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5 };
        int[] is1 = new int[] { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5 };
        int[] is2 = new int[] { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5 };
    }

    /**
     * Binds the hint text, the clear button and the three header slots. Tapping slot i removes the
     * i-th chosen product, counted in isChecked order.
     */
    private void initNavBtn() {
        btn_Clear = (ImageView) findViewById(R.id.img);
        tv = (TextView) findViewById(R.id.hintmessage);
        Lin_NavHeader[0] = (LinearLayout) findViewById(R.id.t2);
        Lin_NavHeader[1] = (LinearLayout) findViewById(R.id.t3);
        Lin_NavHeader[2] = (LinearLayout) findViewById(R.id.t4);
        tv_content[0] = (TextView) findViewById(R.id.t2_content);
        tv_content[1] = (TextView) findViewById(R.id.t3_content);
        tv_content[2] = (TextView) findViewById(R.id.t4_content);
        tv_name[0] = (TextView) findViewById(R.id.t2_name);
        tv_name[1] = (TextView) findViewById(R.id.t3_name);
        tv_name[2] = (TextView) findViewById(R.id.t4_name);
        tv_icon[0] = (ImageView) findViewById(R.id.im2);
        tv_icon[1] = (ImageView) findViewById(R.id.im3);
        tv_icon[2] = (ImageView) findViewById(R.id.im4);
        btn_Clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Message mClearMessage = new Message();
                // Code 1 makes ChooseHandler clear every selection.
                mClearMessage.arg1 = 1;
                mChooseHandler.sendMessage(mClearMessage);
            }
        });
        Lin_NavHeader[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeOneChoose(0);
            }
        });
        Lin_NavHeader[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeOneChoose(1);
            }
        });
        Lin_NavHeader[2].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeOneChoose(2);
            }
        });
        // Draws the initial header state: slots are hidden and the right button is disabled when
        // nothing is checked yet.
        refreshTop();
    }

    /**
     * Consumes the left, right, menu and search keys so they do nothing; back goes through
     * MyApp.GoBack instead of the default finish.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_SEARCH:
            return true;
        case KeyEvent.KEYCODE_BACK:
            MyApp.GoBack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Code 2 with arg2 set to the slot index; ChooseHandler maps the slot back to a product by
     * counting checked flags.
     */
    private void removeOneChoose(int index) {
        Message mRemoveOneMessage = new Message();
        mRemoveOneMessage.arg1 = 2;
        mRemoveOneMessage.arg2 = index;
        mChooseHandler.sendMessage(mRemoveOneMessage);
    }

    /**
     * Pushes this class name onto MyApp.GoBack.goBackStack before the compare screen is opened,
     * presumably so that going back can return here.
     */
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", getClass().getName());
        MyApp.GoBack.goBackStack.push(gobackBundle);
    }

    /**
     * Rebuilds the header slots from isChecked and sets chooseCount to the number of checked
     * flags.
     */
    private void refreshTop() {
        int i = 0;
        int stackNum = 0;
        // titleStack is not reset first, so slots past the new count keep older indices. For
        // example, after checks at 2, 5 and 7 and then unchecking 5, the stack is {2, 7, 7}.
        while (i < isChecked.size()) {
            if (isChecked.get(i)==true) {
                titleStack[stackNum] = i;
                stackNum++;
            }
            i++;
        }
        chooseCount = stackNum;
        if (titleStack[0] == -1) {
            Lin_NavHeader[0].setVisibility(View.INVISIBLE);
        } else {
            Lin_NavHeader[0].setVisibility(View.VISIBLE);

            tv_name[0].setText(listFinProductInfo.get(titleStack[0]).BankName);
            tv_content[0].setText(listFinProductInfo.get(titleStack[0]).ProductName);
            BankInfo mBankInfo = BankManager.getBankInfo(listFinProductInfo.get(titleStack[0]).BankName);
            tv_icon[0].setImageResource(mBankInfo.getResId());

        }
        if (titleStack[1] == -1) {
            Lin_NavHeader[1].setVisibility(View.INVISIBLE);
        } else {
            Lin_NavHeader[1].setVisibility(View.VISIBLE);

            tv_name[1].setText(listFinProductInfo.get(titleStack[1]).BankName);
            tv_content[1].setText(listFinProductInfo.get(titleStack[1]).ProductName);
            BankInfo mBankInfo = BankManager.getBankInfo(listFinProductInfo.get(titleStack[1]).BankName);
            tv_icon[1].setImageResource(mBankInfo.getResId());
        }
        if (titleStack[2] == -1)
            Lin_NavHeader[2].setVisibility(View.INVISIBLE);
        else {

            tv_name[2].setText(listFinProductInfo.get(titleStack[2]).BankName);
            tv_content[2].setText(listFinProductInfo.get(titleStack[2]).ProductName);
            Lin_NavHeader[2].setVisibility(View.VISIBLE);
            BankInfo mBankInfo = BankManager.getBankInfo(listFinProductInfo.get(titleStack[2]).BankName);
            tv_icon[2].setImageResource(mBankInfo.getResId());
        }
        // Visibility is finally decided by chooseCount rather than by -1 markers, so stale indices
        // left in titleStack past the count stay hidden.
        for (int j = 0; j < chooseCount; j++) {
            Lin_NavHeader[j].setVisibility(View.VISIBLE);
        }

        for (int j = chooseCount; j < 3; j++) {
            Lin_NavHeader[j].setVisibility(View.INVISIBLE);
        }
        // The compare button is usable only while at least one product is chosen.
        if (chooseCount > 0) {
            gTitleBar.getRightButton().setEnabled(true);
        } else {
            gTitleBar.getRightButton().setEnabled(false);
        }
    }

    /**
     * Turns the hint red and schedules a one-shot task after 1000 ms. The task cancels its own
     * Timer and sends code 3 to restore black on the handler's thread, because the Timer thread
     * itself must not touch views.
     */
    public void flashTopMessage() {
        final Timer timer = new Timer();
        t = timer;
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                Message mClearMessage = new Message();
                mClearMessage.arg1 = 3;
                mChooseHandler.sendMessage(mClearMessage);
            }
        }, 1000);
        tv.setTextColor(Color.RED);
    }

    /**
     * Adapter over the static product list. Each row shows bank, product, rating, yield, period,
     * minimum amount, guarantee and sale date, and has a compare checkbox.
     */
    private class MyAdapter extends BaseAdapter {
        boolean mReset;
        int[] ratingStar;
        List mList;

        public MyAdapter(List topRowList, List normalList) {
            super();

            this.mReset = true;
            this.ratingStar = new int[] { R.drawable.star_1, R.drawable.star_2, R.drawable.star_3, R.drawable.star_4, R.drawable.star_5 };
            this.mList = normalList;
        }

        public void setReset(boolean reset) {
            this.mReset = reset;
        }

        /**
         * Reuses the recycled row view when there is one. Checkbox state and background are set
         * again from isChecked on every call, so a recycled row never keeps another position's
         * selection.
         */
        public View getView(final int position, View mconvertView, ViewGroup parent) {
            if (mconvertView == null) {
                mconvertView = mInflater.inflate(R.layout.item_tableview_leftpartrow, parent, false);
            }
            final FinProductInfo info = (FinProductInfo) this.getItem(position);
            final CheckBox cbxCompareChoose = (CheckBox) mconvertView.findViewById(R.id.cbxCompareProducts);
            // The checkbox has already toggled itself on click; the handler then sets it again to
            // match the model. At the three-item limit, for example, it is unchecked back.
            cbxCompareChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message m = new Message();
                    m.arg1 = -1;
                    m.arg2 = position;
                    m.obj = v;
                    mChooseHandler.sendMessage(m);
                }
            });
            // Checked rows get a light blue background; the others get the default item
            // background.
            cbxCompareChoose.setChecked(isChecked.get(position));
            if (cbxCompareChoose.isChecked()) {
                Color mColor = new Color();
                mconvertView.setBackgroundColor(Color.argb(255, 223, 230, 250));
            }
            else mconvertView.setBackgroundResource(R.drawable.list_tableview_item_bg);
            
            View convertView = mconvertView.findViewById(R.id.whole_part);
            
        
            // Tapping anywhere on the row sends the same toggle message as the checkbox, passing
            // the checkbox as obj so the handler can update it.
            convertView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Message m = new Message();
                    m.arg1 =-1;
                    m.arg2 = position;
                    m.obj = cbxCompareChoose;
                    mChooseHandler.sendMessage(m);
                    
                }
            });
            convertView = mconvertView.findViewById(R.id.include);
            convertView.setBackgroundColor(0);
            ImageView im = (ImageView) convertView.findViewById(R.id.tvIcon);
            im.setImageResource(BankManager.getBankInfo(info.getBankName()).getResId());
            // Ratings 1 to 5 map to star_1 to star_5 (for example "3" gives index 2, star_3), and
            // any other value hides the star image.
            int rating = info.getRatingNumber() - 1;
            if((rating>=0)&&(rating<5))
            {
                ImageView im1 = (ImageView) convertView.findViewById(R.id.imRating);
                im1.setVisibility(View.VISIBLE);
                im1.setImageResource(ratingStar[rating]);
            }else
            {
                ((ImageView) convertView.findViewById(R.id.imRating)).setVisibility(View.INVISIBLE);
            }
            TextView colView = (TextView) convertView.findViewById(R.id.tvBankName);
                colView.setText(info.getBankName());

                colView = (TextView) convertView.findViewById(R.id.tvProductName);
                colView.setText(info.getProductName());

                colView = (TextView) convertView.findViewById(R.id.tvEarningRate);
                colView.setText(info.getMaxIncomeRateFormat());

                colView = (TextView) convertView.findViewById(R.id.tvManageDays);
                colView.setText("管理期限:" + info.getCommissionPeriod());

                colView = (TextView) convertView.findViewById(R.id.tvStartPrice);
                colView.setText("起售:" + info.getMinSaleAmountFormat());

                colView = ((TextView) convertView.findViewById(R.id.tvIsGuaranteed));
                colView.setText(setGuarante(info.IsGuaranteed));

                colView = ((TextView) convertView.findViewById(R.id.tvDate));
                String saleDate = null;

                // A sale state of "1" shows the end date; any other non-null state shows the start
                // date. Dates equal to "-" are shown as is, and a null state leaves saleDate null.
                if (info.getSaleState() != null) {
                	if (info.getSaleState().equals("1")) {
                		String date = info.getEndDate();
                		if (!date.equals("-")) {
                			if (info.isToday(date, timeCurrent)) {
                				date = "今天";
                			} else if (info.isTommorrow(date, timeCurrent)) {
                				date = "明天";
                			} else {
                				date = info.getEndDateFormat();
                			}
                		}
                		saleDate = "销售截止日:" + date;
                	} else {
                		String date = info.getStartDate();
                		if (!date.equals("-")) {
                			if (info.isToday(date, timeCurrent)) {
                				date = "今天";
                			} else if (info.isTommorrow(date, timeCurrent)) {
                				date = "明天";
                			} else {
                				date = info.getStartDateFormat();
                			}
                		}
                		saleDate = "销售开始日:" + date;
                	}
                }
                colView.setText(saleDate);
            return mconvertView;

        }

        /**
         * Only the exact string "True" counts as guaranteed; null or any other value gives the
         * not-guaranteed label.
         */
        private String setGuarante(String isGuaranteed) {
            if ((isGuaranteed != null) && (isGuaranteed.equals("True"))) {
                return "保本";
            } else {
                return "不保本";
            }
        }

        /**
         * Maps null, the empty string and the literal "null" to "-", and returns any other value
         * unchanged.
         */
        private String isNull(String s) {
            if ((s == null) || (s.equals("")) || (s.equals("null"))) {
                return "-";
            } else {
                return s;
            }
        }

        public int getCount() {
            return this.mList.size();
        }

        public Object getItem(int item) {
            return this.mList.get(item);
        }

        /**
         * Every row reports id 0, so row ids carry no meaning here.
         */
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Position listener that only keeps a previous first position, which starts at 0 and can be
     * reset to 0; onChange does nothing with the values it receives.
     */
    private class PosChange implements TableView.OnPositionChangeListener {
        private int mPreviousFirstPosition;
        private Toast mToast;

        public PosChange() {
            super();
            this.mPreviousFirstPosition = 0;
        }

        public void resetPrePos() {
            this.mPreviousFirstPosition = 0;
        }

        public void onChange(int startPosition, int visibleItemCount) {

        }
    }

    
	@Override
	protected void httpCompleted(ResponseInterface resp) {
		
	}

	private void sendFreeProductInfoList(){
		
	}

	@Override
	protected void initView() {
        
		
	}

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void setIntentData() {
	
	}

	/**
	 * Code 0 asks ChooseHandler to open the comparison, or to flash the hint if only one product
	 * is chosen.
	 */
	@Override
	public void onRightButtonClick() {
		Message m = new Message();
        m.arg1 = 0;
        mChooseHandler.sendMessage(m);
        
	}

	@Override
	public void onLeftButtonClick() {
		MyApp.GoBack.goBack(this);
		
	}
	/**
	 * Sends whatever code it was built with as arg1, so ChooseListener(1) clears all selections,
	 * for example.
	 */
	class ChooseListener implements View.OnClickListener {
        int index;

        public ChooseListener(int id) {
            index = id;
        }

        public void onClick(View v) {
            Message m = new Message();
            m.arg1 = index;
            mChooseHandler.sendMessage(m);
        }

    }
	 /**
	  * Dispatches on arg1: 1 clears all, 0 compares, 2 removes a header slot, 3 ends the hint
	  * flash, and any other value toggles the row at arg2, whose CheckBox is in obj. Every branch
	  * falls through to refreshTop.
	  */
	 class ChooseHandler extends Handler {

	        public void handleMessage(Message msg) {
	        	Logger.e("aaa", "aaaaa");
	            int dowhat = msg.arg1;

	            switch (dowhat) {
	            // Clears every flag but keeps the list; refreshTop then hides all slots and
	            // disables the right button.
	            case 1:
	                for (int i = 0; i < isChecked.size(); i++) {
	                    isChecked.set(i, false);
	                }
	                chooseCount = 0;
	                newAdapter.notifyDataSetChanged();
	                break;

	            case 0:

	                // refreshTop disables the right button when nothing is chosen, so here
	                // chooseCount is 1, 2 or 3. One product cannot be compared, so the hint
	                // flashes instead.
	                if (chooseCount == 1) {
	                    flashTopMessage();
	                    break;
	                } else {
	                    setGoBack();
	                    Intent intent = new Intent();
	                    intent.putExtra("arg0", listFinProductInfo.get(titleStack[0]).ProductId);
	                    intent.putExtra("arg1", listFinProductInfo.get(titleStack[1]).ProductId);
	                    // The third product and its rate are added only when three are chosen; the
	                    // first two are always sent.
	                    if (chooseCount > 2) {
	                        intent.putExtra("arg2", listFinProductInfo.get(titleStack[2]).ProductId);
	                    }
	                    intent.putExtra("arg0_MaxIncomeRate", listFinProductInfo.get(titleStack[0]).getMaxIncomeRateFormat());
	                    intent.putExtra("arg1_MaxIncomeRate", listFinProductInfo.get(titleStack[1]).getMaxIncomeRateFormat());
	                    if (chooseCount > 2) {
	                        intent.putExtra("arg2_MaxIncomeRate", listFinProductInfo.get(titleStack[2]).getMaxIncomeRateFormat());
	                    }
	                    intent.setClass(CompareProductMainActivity.this, CompareProductActivity.class);
	                    startActivity(intent);
	                    break;
	                }
	            // Unchecks the index-th checked product in ascending order, which matches
	            // titleStack order. Example: with checks at 2, 5 and 7 and index 1, position 2
	            // lowers index to 0 and position 5 is unchecked.
	            case 2:
	                int index = msg.arg2;
	                for (int i = 0; i < isChecked.size(); i++) {
	                    if (isChecked.get(i)) {
	                        if (index == 0) {
	                            isChecked.set(i, false);
	                            break;
	                        }
	                        index--;
	                    }
	                }
	                // Assumes the tapped slot held a product; refreshTop recounts chooseCount from
	                // isChecked anyway.
	                chooseCount--;
	                newAdapter.notifyDataSetChanged();
	                break;
	            // Sent by the timer in flashTopMessage one second after the hint turned red.
	            case 3:
	                tv.setTextColor(Color.BLACK);
	                break;
	            // Toggle path, reached with arg1 = -1 from row and checkbox taps. Checking is
	            // refused once three products are chosen.
	            default:
	                index = msg.arg2;
	                if (isChecked.get(index)) {
	                    chooseCount--;
	                    isChecked.set(index, false);
	                    ((CheckBox)msg.obj).setChecked(false);
	                } else {
	                    // At the limit, the box the user just ticked is unchecked again, and any
	                    // pending flash is cancelled so the new one runs a full second.
	                    if (chooseCount >= 3) {
	                        ((CheckBox)msg.obj).setChecked(false);
	                        if (t != null)
	                            t.cancel();
	                        flashTopMessage();
	                    } else {
	                        chooseCount++;
	                        isChecked.set(index, true);
	                        ((CheckBox)msg.obj).setChecked(true);
	                    }
	                }
	                newAdapter.notifyDataSetChanged();
	                break;
	            }
	            // Runs after every branch, so the header slots, chooseCount and the right button
	            // always match isChecked once a message has been handled.
	            refreshTop();
	            return;
	        }
	    }
}
