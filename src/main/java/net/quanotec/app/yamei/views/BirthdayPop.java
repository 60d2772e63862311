/*
 * Bottom popup with a DatePicker for choosing a birthday, starting at 1990-01-01. The picker's
 * change listener keeps the chosen year, month and day in fields. The confirm button sends them to
 * the listener as a year/month/day string. Any button tap closes the popup, and cancel sends
 * nothing.
 */
package net.quanotec.app.yamei.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.Calendar;

import net.quanotec.app.yamei.R;

/**
 * @ 类描述：选择生日pop
 * 
 */
public class BirthdayPop extends PopupWindow implements View.OnClickListener {
	public static final String TAG = "BirthdayPop";
	private final String MARK = "/";

	private Activity mActivity;
	private Toast mToast;
	private View mLLContent;

	/**
	 * mMonth is 1-based (1 to 12), unlike DatePicker's 0-based month.
	 */
	private int mYear,mDay,mMonth;
	
	private OnSelectBirthdayListener mSelectBirthdayListener;

	public BirthdayPop(Activity context) {
		super(context);
		mActivity = context;
		
		View contentView = View.inflate(context, R.layout.view_pop_birthday,
				null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets setOutsideTouchable close the popup on a tap outside it on
		// older platform versions.
		setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.style_avatar_pop);

		mLLContent = contentView.findViewById(R.id.ll_content);
		
		mYear = 1990;
		mMonth = 1;
		mDay = 1;
		
		DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.dp_brithday);
		datePicker.setCalendarViewShown(false);
		Calendar calendar = Calendar.getInstance();  
		// DatePicker months are 0-based, hence mMonth-1 here and monthOfYear+1 in the callback; if
		// the user never changes the date, the fields keep 1990/1/1.
		datePicker.init(mYear, mMonth-1, mDay,new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
			}
		});
		
		Button btnSure = (Button) contentView.findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		
		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
	}

	public void SetOnSelectBirthdayListener(
			OnSelectBirthdayListener selectBirthdayListener) {
		mSelectBirthdayListener = selectBirthdayListener;
	}

	/**
	 * Pads month and day to two digits when they are 1 to 9: (1990, 1, 5) gives "1990/01/05", and
	 * (2000, 12, 25) gives "2000/12/25".
	 */
	private String formatDate(int year, int monthOfYear, int dayOfMonth) {
		String str = String.valueOf(year) + MARK;
		if (monthOfYear > 0 && monthOfYear < 10) {
			str += "0" + monthOfYear;
		} else {
			str += monthOfYear;
		}
		if (dayOfMonth > 0 && dayOfMonth < 10) {
			str += "/" + "0" + dayOfMonth;
		} else {
			str += "/" + dayOfMonth;
		}
		return str;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if (mSelectBirthdayListener != null) {
				mSelectBirthdayListener.OnSelectBirthday(formatDate(mYear,mMonth,mDay));
			}
			break;
		default:
			break;
		}
		// Runs after the switch, so every button closes the popup even when no listener is set.
		dismiss();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ------------------------------------------内部接口类------------------------------------------//
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	public interface OnSelectBirthdayListener {
		public void OnSelectBirthday(String birthday);
	}
}
