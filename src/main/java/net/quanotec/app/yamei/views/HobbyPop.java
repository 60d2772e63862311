/*
 * Shows a full-width popup of hobby choices in a grid and reports the outcome through a listener.
 * The constructor inflates the layout, then initData loads the list from the CachesUtils singleton
 * and binds it to the adapter. The confirm button passes that same list object back, while cancel
 * passes null. Both buttons dismiss the popup after notifying.
 */
package net.quanotec.app.yamei.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.HobbyGVAdapter;
import net.quanotec.app.yamei.adapter.HobbyGVAdapter.OnSelectHobbyItemListener;
import net.quanotec.app.yamei.entity.Hobby;
import net.quanotec.app.yamei.utils.CachesUtils;

/**
 * 选择爱好的Popupwindow
 */
public class HobbyPop extends PopupWindow implements OnClickListener
{
	public static final String TAG = "HobbyPop";

	private Activity mActivity;
	private View mLLContent;
	private HobbyGridView mGridView;
	private HobbyGVAdapter mAdapter;
	private OnSelectHobbyListener mSelectHobbyListener;
	private List<Hobby> mList;
	private List<Hobby> mSelectedHobbies;
	private Toast mToast;

	public HobbyPop(Activity context)
	{
		super(context);
		mActivity = context;
		View contentView = View.inflate(context, R.layout.view_pop_hobby, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		PaintDrawable paintDrawable = new PaintDrawable(
				Color.TRANSPARENT);
		setBackgroundDrawable(paintDrawable);
		// 设置点击外部不消失
		setOutsideTouchable(false);
		setFocusable(true);
		setAnimationStyle(R.style.style_avatar_pop);

		mLLContent = contentView.findViewById(R.id.ll_content);

		mGridView = (HobbyGridView) contentView.findViewById(R.id.hgv);
		mAdapter = new HobbyGVAdapter(mActivity);

		// initData must run after mGridView and mAdapter are assigned above, since it sets the
		// adapter's list and attaches the adapter to the grid.
		initData();

		TextView btnSure = (TextView) contentView.findViewById(R.id.tv_sure);
		btnSure.setOnClickListener(this);

		TextView btnCancel = (TextView) contentView
				.findViewById(R.id.tv_cancel);
		btnCancel.setOnClickListener(this);
	}

	private void initData()
	{
		// Initialise the cache singleton on first use so the getCachesUtils calls below do not
		// return null.
		if (CachesUtils.getCachesUtils() == null)
			CachesUtils.init(mActivity);
		// Saved hobbies take priority; the initial set is used only when no saved list is cached.
		if (CachesUtils.getCachesUtils().getHobbies() == null)
			mList = CachesUtils.getCachesUtils().getInitialHobbies();
		else
			mList = CachesUtils.getCachesUtils().getHobbies();

		mAdapter.setmList(mList);

		mGridView.setAdapter(mAdapter);

		// Item taps only log the checked state of the tapped entry; nothing in this listener
		// changes mList.
		mAdapter.SetOnSelectHobbyItemListener(new OnSelectHobbyItemListener()
		{

			@Override
			public void OnSelect(int position, View v, Hobby hobby)
			{
				Log.e(TAG, "isChecked: " + mList.get(position).isChecked());
			}
		});
	}

	public void SetOnSelectHobbyListener(
			OnSelectHobbyListener selectHobbyListener)
	{
		this.mSelectHobbyListener = selectHobbyListener;
	}

	public interface OnSelectHobbyListener
	{
		public void OnSelect(List<Hobby> list);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 确定
		case R.id.tv_sure:
			if (mSelectHobbyListener != null)
			{
				// The whole list is passed, not a filtered selection, so a receiver tells chosen
				// hobbies apart by each Hobby's checked flag.
				mSelectHobbyListener.OnSelect(mList);
			}

			dismiss();
			break;
		// 取消
		case R.id.tv_cancel:
			if (mSelectHobbyListener != null)
			{
				// Null tells the listener the user cancelled, as distinct from a confirmed list.
				mSelectHobbyListener.OnSelect(null);
			}

			dismiss();
			break;
		}
	}
}
