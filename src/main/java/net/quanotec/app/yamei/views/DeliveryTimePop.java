/*
 * Bottom popup offering three delivery days, labelled by Utils.getDateByRoll with offsets 1, 2 and
 * 3. The static TEMP keeps the chosen row (1 to 3) across popup instances, so a new popup shows
 * the tick on the earlier choice. Tapping a row with a listener set updates TEMP, moves the tick
 * and passes that row's label text to the listener. Every tap closes the popup.
 */
package net.quanotec.app.yamei.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.utils.Utils;

/**
 * @ 类描述：选择配送时间pop
 * 
 */
public class DeliveryTimePop extends PopupWindow implements
		View.OnClickListener {
	/**
	 * 记录选中时间的
	 */
	public static int TEMP;
	/**
	 * TEMP is static and shared by all instances; its default 0 falls to the default case of
	 * switchVisible, which ticks the first row.
	 */
	private Activity mActivity;
	private Toast mToast;
	private View mLLContent;
	private RelativeLayout mRlDay1,mRlDay2,mRlDay3;
	private TextView mTvDay1,mTvDay2,mTvDay3;
	private ImageView mIvTick1,mIvTick2,mIvTick3;

	private OnSelectTimeListener mSelectTimeListener;
	private String mTime;

	public DeliveryTimePop(Activity context) {
		super(context);
		mActivity = context;

		View contentView = View.inflate(context,
				R.layout.view_pop_delivery_time, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.style_avatar_pop);

		mLLContent = contentView.findViewById(R.id.ll_content);
		
		mRlDay1 = (RelativeLayout) contentView.findViewById(R.id.rl_day1);
		mRlDay2 = (RelativeLayout) contentView.findViewById(R.id.rl_day2);
		mRlDay3 = (RelativeLayout) contentView.findViewById(R.id.rl_day3);
		
		mTvDay1 = (TextView) contentView.findViewById(R.id.tv_day1);
		mTvDay2 = (TextView) contentView.findViewById(R.id.tv_day2);
		mTvDay3 = (TextView) contentView.findViewById(R.id.tv_day3);
		
		mIvTick1 = (ImageView) contentView.findViewById(R.id.iv_tick_1);
		mIvTick2 = (ImageView) contentView.findViewById(R.id.iv_tick_2);
		mIvTick3 = (ImageView) contentView.findViewById(R.id.iv_tick_3);
		
		
		mRlDay1.setOnClickListener(this);
		mRlDay2.setOnClickListener(this);
		mRlDay3.setOnClickListener(this);
		initDay();
	}

	private void initDay() {
		mTvDay1.setText(Utils.getDateByRoll(1));
		mTvDay2.setText(Utils.getDateByRoll(2));
		mTvDay3.setText(Utils.getDateByRoll(3));
		// Restores the tick from the last choice, or ticks row 1 when TEMP is 0 or out of range.
		switchVisible(TEMP);
	}
	
	/**
	 * 显示/隐藏打钩icon
	 * @param TEMP
	 */
	private void  switchVisible(int TEMP){
		switch (TEMP) {
		case 1:
			mIvTick1.setVisibility(View.VISIBLE);
			mIvTick2.setVisibility(View.INVISIBLE);
			mIvTick3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mIvTick2.setVisibility(View.VISIBLE);
			mIvTick1.setVisibility(View.INVISIBLE);
			mIvTick3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mIvTick3.setVisibility(View.VISIBLE);
			mIvTick1.setVisibility(View.INVISIBLE);
			mIvTick2.setVisibility(View.INVISIBLE);
			break;
		default:
			mIvTick1.setVisibility(View.VISIBLE);
			mIvTick2.setVisibility(View.INVISIBLE);
			mIvTick3.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	public void SetOnSelectTimeListener(OnSelectTimeListener selectTimeListener) {
		mSelectTimeListener = selectTimeListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_day1:
			if (mSelectTimeListener != null) {
				// TEMP and the tick change only when a listener is set, so with no listener a tap
				// just closes the popup and the choice is not kept.
				TEMP = 1;
				switchVisible(TEMP);
				// The listener gets the shown label text, not a day offset.
				mSelectTimeListener.OnSelect(mTvDay1.getText().toString());
			}
			break;
		case R.id.rl_day2:
			if (mSelectTimeListener != null) {
				TEMP = 2;
				switchVisible(TEMP); 
				mSelectTimeListener.OnSelect(mTvDay2.getText().toString());
			}
			break;
		case R.id.rl_day3:
			if (mSelectTimeListener != null) {
				TEMP = 3;
				switchVisible(TEMP);
				mSelectTimeListener.OnSelect(mTvDay3.getText().toString());
			}
			break;
		default:
			break;
		}
		dismiss();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// --------------------------------------------内部接口------------------------------------------//
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	public interface OnSelectTimeListener {
		public void OnSelect(String time);
	}
}
