/*
 * Shows a side-by-side comparison of two or three financial products whose IDs and expected income
 * rates arrive as intent extras. onCreate reads the extras, fixes the column count, binds an empty
 * list and the header views, then sends one HTTP request covering every ID. httpCompleted takes
 * the parsed products, tags each with its ID by position, and posts to setDataHandler.
 * setDataHandler fills the headers and rebuilds templist as twelve label-and-values rows in
 * listName order, then hands them to a new SpecialAdapter. Tapping a header column opens
 * ProductDetail for that product after pushing this screen onto the shared back stack.
 */
package com.elveza.android.trust.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.Bank.BankInfo;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProductCompareable;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.BankManager;
import com.elveza.android.trust.util.NameNotCretain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareProductActivity extends RequestBaseActivity implements
		ProductCompareable {

	View bt3;
	GTitleBar gTB;
	TableLayout tb;
	ListView list;
	/**
	 * Rows of the comparison table: each map holds the row label under keyword[0] and one value
	 * per product under keyword[1] to keyword[colCount]. It is cleared and refilled on every drawn
	 * response.
	 */
	ArrayList<HashMap<String,String>> templist;
	BottomMenu mTB;
	SpecialAdapter mSchedule;
	/**
	 * Map keys for the label column and up to three product columns, in the same order as the
	 * adapter's view IDs, so the value under keyword[i] lands in res[i].
	 */
	String keyword[];
	/**
	 * Row labels in display order. Index 0 must stay the rating row, because SpecialAdapter draws
	 * stars at position 0 instead of reading that row's map.
	 */
	String listName[]={"产品星级","预期收益","收益类型","管理期限","起售金额","递增金额","发行银行",
			"发行币种","起售日期","截止日期","收益起始","收益结束"};
	

	
	/**
	 * Indexed by column: slots 0 to 2 match headers t2 to t4. Slot 2 stays null when only two
	 * products are compared.
	 */
	String productIds[] = new String[3];
	/**
	 * Expected income values are taken from the launching intent, not from the response, and are
	 * shown unchanged in the second row.
	 */
	String maxIncomeRates[] =new String[3];
	private TextView[] tv_name = new TextView[3];
	private TextView[] tv_content = new TextView[3];
	private ImageView[] tv_icon = new ImageView[3];
	private ImageView[] tri_icon = new ImageView[3];
	TableRow[] tbr;
	/**
	 * Either 2 or 3, set in onCreate by whether the third ID extra is present; every third-column
	 * step checks it.
	 */
	int colCount;// 一行的列数
	/**
	 * While false, yincang returns templist itself. myList caches the filtered rows once yincang
	 * has built them.
	 */
	boolean isYinCang = false;
	ArrayList<HashMap<String, String>> myList = null;
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void setIntentData() {
		
	}

	
	List<FinProductInfo> listFinProductInfo = new ArrayList<FinProductInfo>();
	/**
	 * Index of the rating row in templist; it comes out as 0 because that row is added first after
	 * the clear.
	 */
	int ratingLoc = -1;
	/**
	 * Zero-based star index per column, read by SpecialAdapter when it draws row 0.
	 */
	int[] rating = new int[3];
	/**
	 * This handler is created with the activity, on the main thread, so handleMessage runs there.
	 * httpCompleted posts to it after the views are bound. It reads listFinProductInfo.get(0) to
	 * get(colCount - 1), so it is only posted once the list holds at least colCount entries.
	 */
	private Handler setDataHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The triangles start invisible in onCreate and appear only once data has arrived, the
			// third one only for three columns.
			tri_icon[0].setVisibility(View.VISIBLE);
			tri_icon[1].setVisibility(View.VISIBLE);
			if (colCount == 3) tri_icon[2].setVisibility(View.VISIBLE);
			
			// bt3 is disabled in onCreate and enabled here only for three columns, because its
			// listener reads listFinProductInfo.get(2) directly.
			if (colCount == 3) bt3.setClickable(true);
			else bt3.setClickable(false);
			
			
			tv_content[0].setText(listFinProductInfo.get(0).getProductName());
			tv_content[1].setText(listFinProductInfo.get(1).getProductName());
			if (colCount == 3) tv_content[2].setText(listFinProductInfo.get(2).getProductName());
			
			tv_name[0].setText(listFinProductInfo.get(0).getBankName());
			tv_name[1].setText(listFinProductInfo.get(1).getBankName());
			if (colCount == 3) tv_name[2].setText(listFinProductInfo.get(2).getBankName());
			
			// BankManager maps the bank name to an entry whose resource ID is used as the header
			// logo.
			BankInfo mBankInfo = BankManager.getBankInfo(listFinProductInfo.get(0).getBankName());
			tv_icon[0].setImageResource(mBankInfo.getResId());
			
			mBankInfo = BankManager.getBankInfo(listFinProductInfo.get(1).getBankName());
			tv_icon[1].setImageResource(mBankInfo.getResId());
			if (colCount == 3)
			{
				mBankInfo = BankManager.getBankInfo(listFinProductInfo.get(2).getBankName());
				tv_icon[2].setImageResource(mBankInfo.getResId());
			}
			
			// Clears the previous rows so a repeated response replaces the table instead of
			// appending twelve more rows.
			templist.clear();
			
			//星级
			HashMap<String,String> map1=new HashMap<String,String>();
			// The label goes under keyword[0]. SpecialAdapter does not read this map's values for
			// row 0 and draws stars from rating instead.
			map1.put(keyword[0], listName[0]);
			map1.put(keyword[1],listFinProductInfo.get(0).getRating());
			map1.put(keyword[2],listFinProductInfo.get(1).getRating());
			if (colCount == 3){
				map1.put(keyword[3],listFinProductInfo.get(2).getRating());
			}
			templist.add(map1);
			ratingLoc = templist.size() - 1;
			// Ratings are stored minus one so they index ratingStar directly. For example, "3"
			// becomes 2, which is star_3. Values outside 1 to 5 show "-", and an empty, missing or
			// non-numeric rating also shows "-".
			rating[0] = listFinProductInfo.get(0).getRatingNumber()-1;
			rating[1] = listFinProductInfo.get(1).getRatingNumber()-1;
			if (colCount == 3) {
				rating[2] = listFinProductInfo.get(2).getRatingNumber()-1;
			}
			
			//预期收益
			HashMap<String , String> map11 = new HashMap<String, String>();
			map11.put(keyword[0], listName[1]);
			// Uses the rates from the launching intent; a missing extra stores null for that
			// column.
			map11.put(keyword[1], maxIncomeRates[0]);
			map11.put(keyword[2], maxIncomeRates[1]);
			if(colCount == 3){
				map11.put(keyword[3], maxIncomeRates[2]);
			}
			templist.add(map11);
			
			//2收益类型
			HashMap<String, String> map12 = new HashMap<String, String>();
			map12.put(keyword[0], listName[2]);
			map12.put(keyword[1], listFinProductInfo.get(0).getIncomeTypeFormat());
			map12.put(keyword[2], listFinProductInfo.get(1).getIncomeTypeFormat());
			if(colCount == 3){
				map12.put(keyword[3],listFinProductInfo.get(2).getIncomeTypeFormat() );
			}
			templist.add(map12);
			
			//3管理期限
			HashMap<String, String> map13 = new HashMap<String, String>();
			map13.put(keyword[0], listName[3]);
			map13.put(keyword[1], listFinProductInfo.get(0).getCommissionPeriod());
			map13.put(keyword[2], listFinProductInfo.get(1).getCommissionPeriod());
			if(colCount == 3){
				map13.put(keyword[3],listFinProductInfo.get(2).getCommissionPeriod() );
			}
			templist.add(map13);
			
			//4起售金额
			HashMap<String,String> map14 = new HashMap<String, String>();
			map14.put(keyword[0], listName[4]);
			map14.put(keyword[1], listFinProductInfo.get(0).getMinSaleAmount());
			map14.put(keyword[2], listFinProductInfo.get(1).getMinSaleAmount());
			if(colCount == 3){
				map14.put(keyword[3], listFinProductInfo.get(2).getMinSaleAmount());
			}
			templist.add(map14);
			
			//5递增金额
			HashMap<String,String> map15 = new HashMap<String, String>();
			map15.put(keyword[0], listName[5]);
			map15.put(keyword[1], listFinProductInfo.get(0).getIncrementSaleAmount());
			map15.put(keyword[2], listFinProductInfo.get(1).getIncrementSaleAmount());
			if(colCount == 3){
				map15.put(keyword[3], listFinProductInfo.get(2).getIncrementSaleAmount());
			}
			templist.add(map15);
			
			//6发行银行
			HashMap<String,String> map16 = new HashMap<String, String>();
			map16.put(keyword[0], listName[6]);
			map16.put(keyword[1], listFinProductInfo.get(0).getBankName());
			map16.put(keyword[2], listFinProductInfo.get(1).getBankName());
			if(colCount == 3){
				map16.put(keyword[3], listFinProductInfo.get(2).getBankName());
			}
			templist.add(map16);
			
			//7发行币种
			HashMap<String,String> map17 = new HashMap<String, String>();
			map17.put(keyword[0], listName[7]);
			map17.put(keyword[1], listFinProductInfo.get(0).getCommissionCurrency());
			map17.put(keyword[2], listFinProductInfo.get(1).getCommissionCurrency());
			if(colCount == 3){
				map17.put(keyword[3], listFinProductInfo.get(2).getCommissionCurrency());
			}
			templist.add(map17);
			
			//8起售日期
			HashMap<String,String> map18 = new HashMap<String, String>();
			map18.put(keyword[0], listName[8]);
			map18.put(keyword[1], listFinProductInfo.get(0).getStartDateFormat());
			map18.put(keyword[2], listFinProductInfo.get(1).getStartDateFormat());
			if(colCount == 3){
				map18.put(keyword[3], listFinProductInfo.get(2).getStartDateFormat());
			}
			templist.add(map18);
			
			//9截止日期
			HashMap<String,String> map19 = new HashMap<String, String>();
			map19.put(keyword[0], listName[9]);
			map19.put(keyword[1], listFinProductInfo.get(0).getEndDateFormat());
			map19.put(keyword[2], listFinProductInfo.get(1).getEndDateFormat());
			if(colCount == 3){
				map19.put(keyword[3], listFinProductInfo.get(2).getEndDateFormat());
			}
			templist.add(map19);
			
			//10收益起始
			HashMap<String,String> map110 = new HashMap<String, String>();
			map110.put(keyword[0], listName[10]);
			map110.put(keyword[1], listFinProductInfo.get(0).getIncomeStartDateFormat());
			map110.put(keyword[2], listFinProductInfo.get(1).getIncomeStartDateFormat());
			if(colCount == 3){
				map110.put(keyword[3], listFinProductInfo.get(2).getIncomeStartDateFormat());
			}
			templist.add(map110);
			
			//11收益结束
			HashMap<String,String> map111 = new HashMap<String, String>();
			map111.put(keyword[0], listName[11]);
			map111.put(keyword[1], listFinProductInfo.get(0).getIncomeEndDateFormat());
			map111.put(keyword[2], listFinProductInfo.get(1).getIncomeEndDateFormat());
			if(colCount == 3){
				map111.put(keyword[3], listFinProductInfo.get(2).getIncomeEndDateFormat());
			}
			templist.add(map111);
			
			

			
			// Builds a new adapter over the refilled templist. The key array here has the same
			// contents as keyword, so the cells line up the same way.
			mSchedule = new SpecialAdapter(CompareProductActivity.this, 
					templist, R.layout.item_comparetable, new String[]{"name","count1","count2","count3"}, 
					new int[]{R.id.a07_ls_txt1,R.id.a07_ls_txt2,R.id.a07_ls_txt3,R.id.a07_ls_txt4}
					);
			
			list.setAdapter(mSchedule);			
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_compareproduct);
		gTB = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTB, TitleFactory.TITLE_TYPE_PRODUCTCOMPARE, this);
		Intent mIntent = getIntent();
		// Extras arg0 to arg2 give the product IDs by column. With arg2 absent the screen compares
		// two products.
		productIds[0] = mIntent.getStringExtra("arg0");
		productIds[1] = mIntent.getStringExtra("arg1");
		productIds[2] = mIntent.getStringExtra("arg2");
		maxIncomeRates[0] = mIntent.getStringExtra("arg0_MaxIncomeRate");
		maxIncomeRates[1] = mIntent.getStringExtra("arg1_MaxIncomeRate");
		maxIncomeRates[2] = mIntent.getStringExtra("arg2_MaxIncomeRate");
		if (productIds[2] == null)
			colCount = 2;
		else
			colCount = 3;
		keyword = new String[]{"name","count1","count2","count3"};
		templist = new ArrayList<HashMap<String,String>>();
		
		 // At this point templist is empty and isYinCang is false, so yincang returns templist
		 // itself and the list has no rows until the response arrives.
		 mSchedule = new SpecialAdapter(this, 
				yincang(), R.layout.item_comparetable, keyword,
				new int[]{R.id.a07_ls_txt1,R.id.a07_ls_txt2,R.id.a07_ls_txt3,R.id.a07_ls_txt4}
				);
		 
		  list = (ListView) findViewById(R.id.l);
		 
		  list.setAdapter(mSchedule);
		
		
		View bt1 = findViewById(R.id.t2);
		bt1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CompareProductActivity.this,
						ProductDetail.class);

				Bundle bundle = new Bundle();
				// Sends the first column's product to the detail screen, once the response has
				// filled listFinProductInfo.
				if (listFinProductInfo.size() < 1) return;
				bundle.putSerializable("productInfo", listFinProductInfo.get(0));
				System.out.println("go--->" + listFinProductInfo.get(0));							
				intent.putExtras(bundle);
				// Pushes this screen onto the back stack before the detail screen starts.
				setGoBack();
				startActivity(intent);
			}
		});
		
		View bt2 = findViewById(R.id.t3);
		bt2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CompareProductActivity.this,
						ProductDetail.class);

				Bundle bundle = new Bundle();
				// Ignores taps until the response holds a second product.
				if (listFinProductInfo.size() < 2) return;
				bundle.putSerializable("productInfo", listFinProductInfo.get(1));
				System.out.println("go--->" + listFinProductInfo.get(1));							
				intent.putExtras(bundle);
				setGoBack();
				startActivity(intent);
				
			}
		});
		bt3 = findViewById(R.id.t4);
		bt3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CompareProductActivity.this,
						ProductDetail.class);

				Bundle bundle = new Bundle();
				// There is no size check here; taps are held off by bt3 staying unclickable until
				// setDataHandler sees three columns.
				bundle.putSerializable("productInfo", listFinProductInfo.get(2));
				System.out.println("go--->" + listFinProductInfo.get(2));						
				intent.putExtras(bundle);
				setGoBack();
				startActivity(intent);
			}
		});
		bt3.setClickable(false);
		tv_content[0] = (TextView)findViewById(R.id.t2_content);
		tv_content[1] = (TextView)findViewById(R.id.t3_content);
		tv_content[2] = (TextView)findViewById(R.id.t4_content);
		
		tv_name[0] = (TextView)findViewById(R.id.t2_name);
		tv_name[1] = (TextView)findViewById(R.id.t3_name);
		tv_name[2] = (TextView)findViewById(R.id.t4_name);
		
		tv_icon[0] = (ImageView)findViewById(R.id.im2);
		tv_icon[1] = (ImageView)findViewById(R.id.im3);
		tv_icon[2] = (ImageView)findViewById(R.id.im4);
		
		tri_icon[0] = (ImageView)findViewById(R.id.tri1);
		tri_icon[1] = (ImageView)findViewById(R.id.tri2);
		tri_icon[2] = (ImageView)findViewById(R.id.tri3);
		// The triangles stay hidden until setDataHandler runs.
		tri_icon[0].setVisibility(View.INVISIBLE);
		tri_icon[1].setVisibility(View.INVISIBLE);
		tri_icon[2].setVisibility(View.INVISIBLE);
		
		// Page 0 is passed, but the request is built only from productIds.
		sendProductRequest(0);
	}

	
	/**
	 * Shows progress, then asks for details of all products in one call. The IDs are joined with
	 * commas, for example "11,22" for two columns or "11,22,33" for three. The HttpHandler is
	 * created on first use and reused after that. The response comes back through httpCompleted,
	 * which closes the progress.
	 */
	private void sendProductRequest(int page) {
		startProgress();
		System.out.println("--->");
		StringBuilder productIdList = new StringBuilder().append(
				productIds[0]).append(",").append(productIds[1]).append(
				productIds[2] == null ? "" : "," + productIds[2]);
		SpecialRequest request = new SpecialRequest(NameNotCretain
				.getProductDetailUrl(new FinProductInfo(), productIdList.toString()));
		// Tags the request with id 1.
		request.msg_id = 1;
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(request);
	}

	
		
	private void intListName()
	{
		
	}
	
	/**
	 * Returns the rows the adapter shows. With isYinCang false it returns templist itself.
	 * Otherwise it builds myList once from templist, comparing each row's first product value with
	 * the value under keyword[colCount], the last product column, and appending the row on each
	 * inner pass where they differ. Later calls return that cached list even if templist has
	 * changed since.
	 */
	private List yincang(){
		if (!isYinCang) return templist;
		else if (myList == null)
		{
			myList = new ArrayList<HashMap<String, String>>();
			for(int i = 0; i < templist.size() ; i++){
				HashMap<String,String> map1 = templist.get(i);
				String key1 = map1.get(keyword[1]);
				
				for(int x = 1 ; x < colCount ; x++){
					String key2 = map1.get(keyword[colCount]);
					if(!key2.equals(key1)){
						myList.add(map1);
					}					
				}				
			}
			return myList;
		}		
		else
			return myList;
	}
	
	
	
	/**
	 * Adapter for the comparison table. Row 0 is drawn as star images from the outer rating array;
	 * every other row copies its map's values, key by key, into four text views. The context and
	 * resource arguments are not kept, and getView always inflates item_comparetable.
	 */
	private class SpecialAdapter extends BaseAdapter{

		
		List<? extends Map<String,?>> myList;
		String[] keyWord;
		int[] res;
		String placeholder = "aaa";
		Boolean isSet = false;
		
		private int[] colors = new int[] { 0x30000000, 0x300000ff };
		
		/**
		 * Star images indexed 0 to 4, so a rating r from 1 to 5 shows ratingStar[r - 1].
		 */
		int ratingStar[] = {
		R.drawable.star_1,R.drawable.star_2,R.drawable.star_3,R.drawable.star_4,R.drawable.star_5};
		
		
		public SpecialAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {	
			myList = data;
			keyWord = from;
			res = to;
			
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			// Inflates a fresh row on each call rather than reusing convertView, so every row
			// starts from the layout's default visibility.
			View view = LayoutInflater.from(CompareProductActivity.this).inflate(
					R.layout.item_comparetable, parent, false);
			
			if(position == 0){
				ImageView im ;
				im = (ImageView)view.findViewById(R.id.imRating2);
				TextView tv = (TextView) view.findViewById(R.id.a07_ls_txt2);
				// Indexes 0 to 4 show the matching star and hide the text; anything else hides the
				// image and shows "-".
				if (rating[0] >= 0 && rating[0] <= 4)
				{
					im.setImageResource(ratingStar[rating[0]]);
					im.setVisibility(View.VISIBLE);
					tv.setVisibility(View.INVISIBLE);
				}
				else 
				{
					im.setVisibility(View.INVISIBLE);
					tv.setVisibility(View.VISIBLE);
					tv.setText("-");
				}
				
				im = (ImageView)view.findViewById(R.id.imRating3);
				tv = (TextView) view.findViewById(R.id.a07_ls_txt3);
				if (rating[1] >= 0 && rating[1] <= 4)
				{
					im.setImageResource(ratingStar[rating[1]]);
					im.setVisibility(View.VISIBLE);
					tv.setVisibility(View.INVISIBLE);
				}
				else 
				{
					im.setVisibility(View.INVISIBLE);
					tv.setVisibility(View.VISIBLE);
					tv.setText("-");
				}
				
				
				im = (ImageView)view.findViewById(R.id.imRating4);
				tv = (TextView) view.findViewById(R.id.a07_ls_txt4);
				// With two columns, the third cell keeps its layout defaults.
				if (colCount == 3)
				{
					if (rating[2] >= 0 && rating[2] <= 4)
					{
						im.setImageResource(ratingStar[rating[2]]);
						im.setVisibility(View.VISIBLE);
						tv.setVisibility(View.INVISIBLE);
					}
					else 
					{
						im.setVisibility(View.INVISIBLE);
						tv.setVisibility(View.VISIBLE);
						tv.setText("-");
					}
				}
				
				TextView tv1 = (TextView) view.findViewById(R.id.a07_ls_txt1);
				tv1.setText(listName[0]);
				
			}
			else {
				
			
			// The other rows copy the four keyed values into the four text views. With two columns
			// count3 is absent, so the fourth cell gets null.
			Map<String,?> item = myList.get(position);
			
			for(int i = 0 ; i<4 ;i++){
				TextView tv = (TextView) view.findViewById(res[i]);
				tv.setText((String) item.get(keyWord[i]));
			}
			
			}	
			
			int i = position % colors.length;
			// Every row gets a black background.
			view.setBackgroundColor(Color.BLACK);
			return view;
		}
		

		@Override
		public int getCount() {
			// The row count comes from the list passed in, so an empty templist shows no rows.
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0.
			return 0;
		}





	}
	
	/**
	 * The back key goes through the shared back stack. Menu, left, right and search are consumed
	 * with no action because flag stays true; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode,android.view.KeyEvent event)
	{
		boolean flag = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		case KeyEvent.KEYCODE_BACK:
			MyApp.GoBack.goBack(this);
			break;
		case KeyEvent.KEYCODE_SEARCH:
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	/**
	 * Records this activity's class name under "back2" on the shared back stack. Each header tap
	 * calls it just before starting ProductDetail.
	 */
	public void setGoBack()
	{		
		Bundle gobackBundle = new Bundle();	
		gobackBundle.putString("back2", this.getClass().getName());	
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	@Override
	public void onRightButtonClick() {
		// Sets the back stack size to one before going back.
		MyApp.GoBack.goBackStack.setSize(1);
		MyApp.GoBack.goBack(this);
	}

	/**
	 * Receives the response to the request sent by sendProductRequest, stores the parsed products,
	 * and triggers drawing only when there are enough of them.
	 */
	@Override
	protected void httpCompleted(ResponseInterface re)
	{
		List<FinProductInfo> l = NameNotCretain
				.praseRes2(re);

		if (l != null)
		{
			// A null parse keeps the earlier list, so a failed response leaves the table as it
			// was.
			listFinProductInfo = l;
		}
		// Tags the products by position: the i-th entry gets productIds[i], the same order the IDs
		// were joined in the request.
		for(int i = 0; i < listFinProductInfo.size(); i++) {
			listFinProductInfo.get(i).ProductId = productIds[i];
		}
		// With fewer products than columns nothing is drawn, but the progress below still closes.
		if (listFinProductInfo.size() >= colCount) {
			setDataHandler.sendEmptyMessage(0);
		}
		closeProgress();
	}


	@Override
	public void onLeftButtonClick() {
		// The left title button leaves through the shared back stack, the same as the back key.
		MyApp.GoBack.goBack(this);
	}








}
