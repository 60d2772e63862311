/*
 * Shows the goods of one category, picked by an integer passed in the intent, as a two-column list
 * under a header carousel of promotion images. initDatas calls getData, which sets the title and
 * cart badge and then posts a request. The response callback caches the goods, pairs them into
 * rows for GoodsAdapter and builds the carousel the first time. A background thread and mHandler
 * share the volatile mIndex and mIsCarousel to flip carousel pages every three seconds. Results
 * coming back from the detail and cart screens refresh the badge from
 * Constants.Caches.SC_GOODS_NUM.
 */
package net.quanotec.app.yamei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.GoodsAdapter;
import net.quanotec.app.yamei.adapter.TopPictureAdapter;
import net.quanotec.app.yamei.api.API;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.Carl;
import net.quanotec.app.yamei.entity.Goods;
import net.quanotec.app.yamei.utils.CachesUtils;

/**
 * 商品列表
 */
public class GoodsActivity extends BaseActivity implements
		View.OnClickListener, GoodsAdapter.OnSelectListener, TopPictureAdapter.OnClickImageListener{

	/**
	 * Result code that finishForResult sets when the user leaves through the left button or the
	 * back key.
	 */
	public static final int GA_FINISH = 106;
	public static final String TAG = "GoodsActivity";
	private ViewPager mVpTop;
	private ViewGroup mGroup;
	private ImageView[] tips;
	private ImageView[] mImageViews;
	private ImageButton mIbLeft;
	private RTPullListView mLvGoods;
	private ImageButton mIbRight;
	private View mHeadView;
	private TopPictureAdapter mTopPictureAdapter;
	private GoodsAdapter mGoodsAdapter;
	private int[] imgIdArray;
	/**
	 * Message codes that mHandler switches on; the carousel thread sends HANDLER_CAROUSEL.
	 */
	private final int HANDLER_CAROUSEL 					    = 1;
	private final int HANDLER_INIT_IMAGE_FINISH 		    = 2;
	private final int HANDLER_UPDATE_IMAGE_FINISH           = 3;
	private TextView mTvTitle;
	private TextView mTvRight;
	/** 列表图片显示设置 */
	public DisplayImageOptions mOptions2;
	/**
	 * Category from the intent (1 fruits, 2 vegetables, 3 dry fruits, 4 other, as the title switch
	 * shows); pull-to-refresh asks for the same category again.
	 */
	private int mType;
	private List<Goods> mLists;
	private List<Carl> mCarls;
	private int mGetMoreIndex;
	/**
	 * Number of carousel pages and dots. The default of 2 sizes the local placeholder pages when
	 * the server sends no carousel list; initTips overwrites it whenever the list is non-null.
	 */
	private int mViewPagerCount = 2;
	public static final int REQUEST_CODE_GOODS_DETAIL = 5;
	public static final int REQUEST_CODE_SHOPPING_CART = 7;
	/**
	 * Written by the carousel thread and by page swipes on the UI thread, so it is volatile to
	 * keep each thread's writes visible to the other.
	 */
	private volatile int mIndex;//轮播的图的位置;
	private volatile boolean mIsCarousel;//是否正在轮播
	private List<Goods> mTempLists = null;
	private ImageLoader mImageLoader2 = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		// The loader is a shared singleton; it must be initialised before initImageView calls
		// displayImage.
		mImageLoader2.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		mOptions2 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.logo_small)          //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.logo_small)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.logo_small)       //设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
		.build(); 
	}
	

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mIbRight = (ImageButton) findViewById(R.id.ib_right);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvRight = (TextView) findViewById(R.id.tv_right);
		mLvGoods = (RTPullListView) findViewById(R.id.lv_goods);
		mHeadView = View.inflate(GoodsActivity.this, R.layout.headview_goods, null);
		mVpTop = (ViewPager) mHeadView.findViewById(R.id.vp_top);
		mGroup = (ViewGroup) mHeadView.findViewById(R.id.ll_circle);
		mLists = new ArrayList<Goods>();
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbRight.setImageResource(R.drawable.selector_shopping_cart);
		mIbLeft.setVisibility(View.VISIBLE);
		mIbRight.setVisibility(View.VISIBLE);
		// The header is added as non-selectable, so taps on the carousel area are not list item
		// clicks.
		mLvGoods.addHeaderView(mHeadView, null, false);
		mLvGoods.setPageSize(100);
		mGoodsAdapter = new GoodsAdapter(GoodsActivity.this);
		mLvGoods.setAdapter(mGoodsAdapter);
		mLvGoods.setOnRefreshListener(mRefreshListener);
		mLvGoods.setOnGetMoreListener(mGetMoreListener);
		mTopPictureAdapter = new TopPictureAdapter(this);
		mTopPictureAdapter.setOnClickImageListener(this);
		// getData returns true only when the intent carried a category, and in that case the
		// carousel starts on page 0.
		if(getData()){
			mIndex = 0;
		}
		
		
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);
		mGoodsAdapter.SetOnSelectListener(this);
	}
	private boolean getData(){
		boolean result = false;
		String dataStr = getIntentData();
		if(!TextUtils.isEmpty(dataStr)){
			// parseInt throws NumberFormatException if the intent string is not numeric.
			mType = Integer.parseInt(dataStr);
			switch (mType) {
			//水果1  蔬菜2  干果3  其他4 
			case 1:
				mTvTitle.setText(getString(R.string.fruits));
				break;
			case 2:
				mTvTitle.setText(getString(R.string.vegetables));
				break;
			case 3:
				mTvTitle.setText(getString(R.string.dry_fruits));
				break;
			case 4:
				mTvTitle.setText(getString(R.string.other));
				break;
			default:
				break;
			}
			// At a zero count the badge keeps the visibility the layout gave it; only
			// onActivityResult hides it.
			if(Constants.Caches.SC_GOODS_NUM > 0){
				if(mTvRight.getVisibility() == View.GONE)
					mTvRight.setVisibility(View.VISIBLE);
				mTvRight.setText(Constants.Caches.SC_GOODS_NUM + "");
			}
			getGoods(mType);
			result = true;
		}
		return result;
	}
	/**
	 * Shows a progress dialog and posts action=goods with the type to list.ashx. Both callbacks
	 * hide the dialog and call mLvGoods.sendHandle(0), so a pull-to-refresh ends whether the
	 * request succeeds or fails.
	 */
	private void getGoods(int type){
		showProgressdialog(mContext, "");
		API<String> api = new API<String>(mContext) {

			@Override
			public void successToString(String str) {
				hideProgressdialog();
				if(!TextUtils.isEmpty(str)){
					e(TAG, str);
					String goods = JsonDecoder.jsonGetValue(str, "goods");
					String carl = JsonDecoder.jsonGetValue(str, "carl");
					if(!TextUtils.isEmpty(carl)){
						mCarls = JsonDecoder.jsonToObject(carl, new TypeToken<List<Carl>>(){}.getType());
						
						// The carousel is built only once: after the first build mIsCarousel is
						// true, so later refreshes keep the old pages and start no second thread.
						if(!mIsCarousel)
							initViewPager(mCarls);
						
					}
					if(!TextUtils.isEmpty(goods)){
						String count = JsonDecoder.jsonGetValue(str, "count");
						e(TAG,"count :"+ count);
						mLists = JsonDecoder.jsonToObject(goods, new TypeToken<List<Goods>>(){}.getType());
						// Every response is cached through saveGoods before the goods are paired
						// into rows.
						saveGoods(mLists);
						List<Goods[]> list = new ArrayList<Goods[]>();
						int size = mLists.size();
						// jndex adds one extra row for an odd count. For 5 goods that gives 5/2 +
						// 1 = 3 rows: [0,1], [2,3], [4,null], and the adapter gets null for the
						// empty right cell.
						int jndex = ((size%2)>0)?1:0;
						for(int i = 0 ; i <(size/2 + jndex) ; i++){
							Goods[] sgoods = new Goods[2];
							sgoods[0] = mLists.get(i*2+0);
							if(size>i*2+1){
								sgoods[1] = mLists.get(i*2+1);
							}else{
								sgoods[1] = null;
							}
							list.add(sgoods);
						}
						e(TAG,"list :"+ list.size());
						// The first response hands the rows over with setmList; every later
						// refresh goes through updateList.
						if(mGoodsAdapter.getmList() == null ){
							mGoodsAdapter.setmList(list);
						}else{
							mGoodsAdapter.updateList(list);
						}

					}
					
				}
				mLvGoods.sendHandle(0);
			}

			@Override
			public void failure(Throwable t, String strMsg) {
				hideProgressdialog();
				mLvGoods.sendHandle(0);
			}
		};
		RequestParams params = new RequestParams();
		try {
			params.put("action", "goods");
			params.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		api.requestPost("list.ashx", params, String.class);


	}

	/**
	 * The dots are built first because initTips sets mViewPagerCount, and the placeholder branch
	 * of initImageView sizes itself from that count. The page views are then given to the adapter
	 * before it is attached, and the auto-advance thread starts last.
	 */
	private void initViewPager(List<Carl> carls) {

		initTips(carls);
		
		initImageView(carls);
		
		mTopPictureAdapter.setmImageView(mImageViews);
		
		mVpTop.setAdapter(mTopPictureAdapter);
		mVpTop.setOnPageChangeListener(mPageChangeListener);
		mVpTop.setCurrentItem(mIndex);

		mIsCarousel = true;
		new Thread(CarouselRunnable).start();
	}
	
	private void updateViewPager(List<Carl> carls) {

		initTips(carls);
		
		initImageView(carls);
		
	}

	private void initImageView(List<Carl> carls) {
		if(carls!=null && !carls.isEmpty()){//用轮播图进行填充
			e("list.size() : " + carls.size());
			mImageViews = null;
			mImageViews = new ImageView[carls.size()];
			for(int i = 0 ; i < carls.size() ; i++ ){
				ImageView imageView = new ImageView(getApplicationContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if(carls.get(i)!=null){
					if(!TextUtils.isEmpty(carls.get(i).getCarl_url())){
						if(carls.get(i).getCarl_url().contains("://"))
							mImageLoader2.displayImage(carls.get(i).getCarl_url(), imageView, mOptions2);
						else{
							e("url :  "+i + " |" +carls.get(i).getCarl_url());
							mImageLoader2.displayImage("http://"+carls.get(i).getCarl_url(), imageView, mOptions2);
						}
					}else{
						mImageLoader2.displayImage("http://", imageView, mOptions2);
					}
					if(TextUtils.isEmpty(carls.get(i).getGoods_id())){
						imageView.setTag("");
					}else{
						imageView.setTag(carls.get(i).getGoods_id());
					}
				}else {
					// A null entry still takes up a page, showing the launcher icon, so page
					// positions keep matching the dots.
					imageView.setTag("");
					imageView.setBackgroundResource(R.drawable.ic_launcher);
				}
				mImageViews[i] = imageView;
			}
		}else{//用本地图进行填充
			mImageViews = null;
			mImageViews = new ImageView[mViewPagerCount];
			for(int i = 0 ; i < mViewPagerCount ; i++ ){
				ImageView imageView = new ImageView(getApplicationContext());
				imageView.setBackgroundResource(R.drawable.td_guanggao);
				imageView.setTag("");
				mImageViews[i] = imageView;
			}
			
		}
	}

	/**
	 * Makes one dot per page, with the first one focused to match page 0. The 10x10 params are
	 * replaced by the WRAP_CONTENT params, with 5 px side margins, that are passed to addView.
	 */
	private void initTips(List<Carl> carls) {
		if(carls!=null){
			mViewPagerCount = carls.size();
		}
		tips = new ImageView[mViewPagerCount];
		// Old dots are removed first, so a rebuild does not append a second set.
		mGroup.removeAllViews();//清空所有下标悬浮框;
		
		for(int i = 0 ; i < tips.length ; i++){
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10,10));
			//设置小圆点悬浮框的背景
			tips[i] = imageView;
			if(i==0){
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParam.leftMargin = 5;
			layoutParam.rightMargin = 5;
			mGroup.addView(imageView, layoutParam);
		}
	}
	private RTPullListView.OnRefreshListener mRefreshListener = new RTPullListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getGoods(mType);// 刷新商品列表数据
			
		}
	};
	private RTPullListView.OnGetMoreListener mGetMoreListener = new RTPullListView.OnGetMoreListener() {

		@Override
		public void onGetMore() {
			// 暂无新数据
			mLvGoods.sendHandle(0);
			
		}
	};


	
	/**使得viewpager 具备自动轮翻功能*/
	private Runnable CarouselRunnable = new Runnable() {
		
		// Sleeps three seconds, then moves mIndex on with wraparound; with 3 pages it goes 0, 1,
		// 2, 0. The final else resets any index beyond the range. The loop only posts a message,
		// because views must be changed on the UI thread. The flag is checked before each sleep,
		// so one more message can be sent after it is cleared.
		public void run() {
			while (mIsCarousel) {
				try {
					// An interrupt is printed and ignored; the loop carries on and advances
					// anyway.
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mIndex < mViewPagerCount - 1) {
					mIndex ++;
				} else if (mIndex == mViewPagerCount - 1) {
					mIndex = 0;
				}else {
					mIndex = 0;
				}
				mHandler.sendEmptyMessage(HANDLER_CAROUSEL);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CAROUSEL:
				mVpTop.setCurrentItem(mIndex);
				setImageBackground(mIndex);
				break;
			// Repeats the setup steps of initViewPager: attach the adapter, set the listener, jump
			// to mIndex, start the thread.
			case HANDLER_INIT_IMAGE_FINISH:
				mTopPictureAdapter.setmImageView(mImageViews);
				mVpTop.setAdapter(mTopPictureAdapter);
				mVpTop.setOnPageChangeListener(mPageChangeListener);
				mVpTop.setCurrentItem(mIndex);

				mIsCarousel = true;
				new Thread(CarouselRunnable).start();
				break;
			case HANDLER_UPDATE_IMAGE_FINISH:
				mTopPictureAdapter.update(mImageViews);
				break;
			default:
				break;
			}
		};
	};
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		// A swipe stores its position in mIndex, so the automatic advance continues from the page
		// the user chose.
		public void onPageSelected(int position) {
			mIndex = position;
			mVpTop.setCurrentItem(position);
			setImageBackground(position);
		}
		public void onPageScrollStateChanged(int arg0) {	}
	};
	/**
	 * Focuses the dot at the given position and unfocuses all the others; a position outside the
	 * tips array leaves every dot unfocused.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}	
	}

	
	@Override
	public void onClick(View view) {	
		switch (view.getId()) {
			case R.id.ib_left:
				finishForResult();
				break;
			case R.id.ib_right:
				intentForResult(ShoppingCartActivity.class, REQUEST_CODE_SHOPPING_CART);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				break;
			default:
				break;
		}
	}
	@Override
	public void OnSelect(Goods goods,int position) {
		if(goods!=null){
			// The status string must be numeric. Statuses 1 and 3 open the detail screen with the
			// goods sent as JSON, 2 shows sold out, 4 shows coming soon, and any other value does
			// nothing.
			int status = Integer.parseInt(goods.getGoods_status());
			if(status == 1 || status == 3){
				Intent intent = new Intent(this, GoodsDetailActivity.class);
				String goodsJson = JsonDecoder.objectToJson(goods);
				intent.putExtra("goodsJson",goodsJson); 
				startActivityForResult(intent, REQUEST_CODE_GOODS_DETAIL);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}else if(status == 2){
				showYameiText(getString(R.string.sold_out));
			}else if(status == 4){
				showYameiText(getString(R.string.will_be_available));
			}
		}
	}

	/**
	 * Merges the goods into the global map keyed by goods id, so a later entry with the same id
	 * replaces the earlier one. Entries with a null or empty id are skipped, and then the whole
	 * map is saved through CachesUtils.
	 */
	private void saveGoods(List<Goods> list) {
		if (list != null) {
			for (Goods goods : list) {
				if (goods != null && !TextUtils.isEmpty(goods.getGoods_id())) {
					Constants.Caches.MAP_GOODS.put(goods.getGoods_id(), goods);
				}
			}
			CachesUtils.init(mContext);
			CachesUtils.getCachesUtils().saveGoods(Constants.Caches.MAP_GOODS);
		}
	}
	
	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	private void finishForResult() {
		setResult(GA_FINISH);
		finishWithAnim();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back, with repeat count 0, finishes with GA_FINISH; held-down
		// repeats are ignored. The method returns false for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finishForResult();
		}
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets the carousel thread leave its loop after its current sleep.
		mIsCarousel = false;
	}
	@Override
	protected void onActivityResult(int requestCod, int resultCode, Intent intent) {
		e(TAG ,"requestCod:"+requestCod+"|resultCode:"+ resultCode);
		super.onActivityResult(requestCod, resultCode, intent);
		// From the detail screen the badge shows a positive count, is hidden at zero, and is left
		// unchanged for a negative count; from the cart it is hidden for any count of zero or
		// less.
		if(resultCode == GoodsDetailActivity.GDA_FINISH){
			if(Constants.Caches.SC_GOODS_NUM > 0){
				if(mTvRight.getVisibility() == View.GONE)
					mTvRight.setVisibility(View.VISIBLE);
				mTvRight.setText(Constants.Caches.SC_GOODS_NUM + "");
			}else if(Constants.Caches.SC_GOODS_NUM == 0){
				mTvRight.setVisibility(View.GONE);
			}
		}else if(resultCode == ShoppingCartActivity.UPDATE_CART_GOODS_NUM){
			if(Constants.Caches.SC_GOODS_NUM > 0){
				if(mTvRight.getVisibility() == View.GONE)
					mTvRight.setVisibility(View.VISIBLE);
				mTvRight.setText(Constants.Caches.SC_GOODS_NUM + "");
			}else {
				mTvRight.setVisibility(View.GONE);
			}
		}
	}
	/*轮播图监听用于跳转商品详情页面*/
	@Override
	public void OnClickImage(String goods_id) {
		// Carousel clicks send only the goods id, while list clicks send the whole goods as JSON;
		// both use REQUEST_CODE_GOODS_DETAIL.
		if(!TextUtils.isEmpty(goods_id) && !goods_id.equals("")){
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("goods_id",goods_id); 
			startActivityForResult(intent, REQUEST_CODE_GOODS_DETAIL);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}
	
}
