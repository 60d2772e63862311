/*
 * Shows a two-column picker, with areas on the left and pickup points for the chosen area on the
 * right, both filled with sample entries built in code rather than loaded. Tapping an area
 * rebuilds the right-hand list with two entries named after that area, one open and one closed.
 * Tapping an open point dims the window and shows a confirmation popup, and a "yes" answer closes
 * this screen. Tapping a closed point only shows a toast. Dismissing the popup restores full
 * opacity, so the dimming and the popup's dismiss listener must stay paired.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.CityAreaAdapter;
import net.quanotec.app.yamei.adapter.SupplyCentreAdapter;
import net.quanotec.app.yamei.entity.CityArea;
import net.quanotec.app.yamei.entity.SupplyCentre;
import net.quanotec.app.yamei.views.ChangeSupplyCentreRemindPop;

public class ChoseSupplyCentreActivity extends BaseActivity implements
		View.OnClickListener, CityAreaAdapter.OnClickAreaListener, PopupWindow.OnDismissListener,
		ChangeSupplyCentreRemindPop.OnSelectListener, SupplyCentreAdapter.OnClickSCItemListener,
		SupplyCentreAdapter.OnClickInfoListener {

	private ListView mLvArea;
	private ListView mLvSupplyCentre;
	private TextView mTvTitle;
	private ImageButton mIbLeft;
	private LinearLayout mLlRight;
	private ImageButton mIbSupplyCentreInfo;
	private CityAreaAdapter mCityAreaAdapter;
	private SupplyCentreAdapter mSupplyCentreAdapter;
	/**
	 * Sample areas handed to the left adapter in initDatas; the list is created in initViews, so
	 * initViews must run before initDatas.
	 */
	private List<CityArea> mCityAreas;
	/**
	 * Backing list for the right-hand adapter; onClick(CityArea) refills it in place.
	 */
	private List<SupplyCentre> mSupplyCentres;
	/**
	 * Created once in initViews and reused for every open-point tap; its dismiss listener is this
	 * activity, which undoes the dimming.
	 */
	private ChangeSupplyCentreRemindPop mSupplyCentreRemindPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_supply_centre);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mLlRight = (LinearLayout)findViewById(R.id.ll_right);
		mIbSupplyCentreInfo = (ImageButton)findViewById(R.id.ib_supply_centre_info);
		mLvArea = (ListView) findViewById(R.id.lv_left);
		mLvSupplyCentre = (ListView) findViewById(R.id.lv_right);
		mCityAreaAdapter = new CityAreaAdapter(mContext);
		mSupplyCentreAdapter = new SupplyCentreAdapter(mContext);
		mCityAreas = new ArrayList<CityArea>();
		mSupplyCentres = new ArrayList<SupplyCentre>();
		mSupplyCentreRemindPop = new ChangeSupplyCentreRemindPop(this);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		CityArea area1 = new CityArea();
		area1.setAreaName("长安区");
		mCityAreas.add(area1);
		CityArea area2 = new CityArea();
		area2.setAreaName("高新区");
		mCityAreas.add(area2);
		CityArea area3 = new CityArea();
		area3.setAreaName("雁塔区");
		mCityAreas.add(area3);
		mCityAreaAdapter.setmList(mCityAreas);
		mLvArea.setAdapter(mCityAreaAdapter);
		
		// Initial right-hand entries before any area is tapped, one open and one closed, so both
		// tap outcomes can be reached.
		SupplyCentre centre1 = new SupplyCentre();
		centre1.setName("长安区自提点1");
		centre1.setDistance("距您271.2km");
		centre1.setOpen(true);
		mSupplyCentres.add(centre1);
		SupplyCentre centre2 = new SupplyCentre();
		centre2.setName("长安区自提点2");
		centre2.setDistance("距您271.2km");
		centre2.setOpen(false);
		mSupplyCentres.add(centre2);
		mSupplyCentreAdapter.setmList(mSupplyCentres);
		mLvSupplyCentre.setAdapter(mSupplyCentreAdapter);
	}

	@Override
	protected void initListeners() {
		mIbSupplyCentreInfo.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
		mLlRight.setOnClickListener(this);
		mCityAreaAdapter.SetOnClickAreaListener(this);
		mSupplyCentreRemindPop.setOnDismissListener(this);
		mSupplyCentreRemindPop.SetOnSelectListener(this);
		mSupplyCentreAdapter.SetOnClickSCItemListener(this);
		mSupplyCentreAdapter.SetOnClickInfoListener(this);
	}

	/**
	 * 设置背景半透明
	 * 
	 * @param boo
	 *            true：半透明；false：不透明
	 */
	private void SetTransparent(boolean boo) {
		// Dims the whole window rather than a view: alpha 0.7 draws the window at 70% opacity
		// behind the popup, and 1 restores it.
		if (boo) {
			// 设置背景半透明
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// 参数值为0-1.0 ; 1f:不透明；0f：完全透明
			params.alpha = 0.7f;
			window.setAttributes(params);
		} else {
			// 取消半透明
			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 1f;
			window.setAttributes(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.ib_supply_centre_info:
			intent(SupplyCentreActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(CityArea area) {
		// A null area is ignored, which leaves the current right-hand list unchanged.
		if(area!=null){			
			// Both lists are cleared, so no old entries remain whether the adapter holds this same
			// list or a separate one.
			mSupplyCentres.clear();
			mSupplyCentreAdapter.getmList().clear();
			SupplyCentre centre1 = new SupplyCentre();
			// Entry names are the tapped area's name plus a suffix, so each area shows exactly two
			// points, with the first open and the second closed.
			centre1.setName(area.getAreaName() + "自提点1");
			centre1.setDistance("距您271.2km");
			centre1.setOpen(true);
			mSupplyCentres.add(centre1);
			SupplyCentre centre2 = new SupplyCentre();
			centre2.setName(area.getAreaName() + "自提点2");
			centre2.setDistance("距您271.2km");
			centre2.setOpen(false);
			mSupplyCentres.add(centre2);
			mSupplyCentreAdapter.setmList(mSupplyCentres);
			// The adapter's data changed in place, so the list view is told to redraw.
			mSupplyCentreAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDismiss() {
		// Called when the remind popup closes, whatever the answer, and undoes the 0.7 alpha set
		// before showing it.
		SetTransparent(false);
	}

	@Override
	public void OnSelect(String chose) {
		// Only "yes" closes the screen; "no" and any other value do nothing here.
		switch (chose) {
		// 是
		case "yes":
			finish();
			break;
		// 否
		case "no":
			break;
		default:
			break;
		}
	}

	@Override
	public void OnSCItemClick(int position, SupplyCentre sc, View v) {
		// A null item is ignored; otherwise the open flag picks between the popup and the toast.
		if(sc!=null){
			if(sc.isOpen()){
				// Dimming happens before showing, and onDismiss restores it later; the view v is
				// only an anchor, and Gravity.CENTER with zero offsets centres the popup in the
				// window.
				SetTransparent(true);
				mSupplyCentreRemindPop.showAtLocation(v,
						Gravity.CENTER, 0, 0);
			
			}else{
				showYameiText(getString(R.string.toast_not_open));
			}
			
		}
		

	}

	@Override
	public void OnClickInfo(int position, SupplyCentre sc, View v) {
		// The per-item info link opens the same screen as the header info button, whatever item
		// was tapped.
		intent(SupplyCentreActivity.class);
	}
}
