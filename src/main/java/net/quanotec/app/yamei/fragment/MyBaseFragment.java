/*
 * Base for the app's fragments that turns the lifecycle into fixed hooks: once the host activity
 * is created it calls initView, initDatas and initListener in that order, and it calls refresh
 * whenever the fragment resumes while shown or becomes shown again. It also pops the activity's
 * back stack on back press and starts other activities with string extras and a slide animation.
 */
package net.quanotec.app.yamei.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import net.quanotec.app.yamei.R;

public abstract class MyBaseFragment extends Fragment {

	public static final String mBaseTAG = "MyBaseFragment";

	protected FragmentActivity mActivity;
	protected Context mContext;
	/**
	 * Last value from onHiddenChanged; false until the fragment is first hidden, so onResume
	 * refreshes by default.
	 */
	private boolean isHidden;
	private Fragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContext = mActivity;
	}

	/**
	 * 初始化数据
	 */
	private void initViews() {
		initView();
		initDatas();
		initListener();
	}

	protected View findViewById(int id) {
		return getView().findViewById(id);
	}

	/**
	 * 初始化对应控件
	 */
	public abstract void initView();

	/**
	 * 加载datas
	 */
	public abstract void initDatas();

	/**
	 * 控件事件侦听
	 */
	public abstract void initListener();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getView() is non-null and the hooks' findViewById lookups
		// can succeed.
		initViews();
	}

	public void refresh() {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	public Fragment getVisibaleFragment() {
		return mFragment;
	}

	public void setVisibaleFragment(Fragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden) {
			refresh();
		}
	}

	protected void finish() {
		getActivity().finish();
	}

	/**
	 * Returns true when there is nothing to pop: no activity, an empty back stack, or an
	 * exception. With two entries it pops one and returns false.
	 */
	public boolean onBackPressed() {
		boolean result = true;
		try {
			if (mActivity != null) {
				FragmentManager manager = mActivity.getSupportFragmentManager();
				int count = manager.getBackStackEntryCount();
				if (count > 0) {
					manager.popBackStack();
				}
				result = (count == 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public FragmentManager getSupportFragmentManager() {
		return mActivity.getSupportFragmentManager();
	}

	protected void intent(Class<?> cls, Object data, Object type) {
		Intent intent = new Intent(mContext, cls);
		// data and type go in as strings via String.valueOf, e.g. 3 becomes "3"; a null one adds
		// no extra.
		if (data != null) {
			intent.putExtra("intent_data", String.valueOf(data));
		}
		if (type != null) {
			intent.putExtra("intent_type", String.valueOf(type));
		}
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	protected void intent(Class<?> cls, Object data, Object type, int requestCode) {
		Intent intent = new Intent(mContext, cls);
		if (data != null) {
			intent.putExtra("intent_data", String.valueOf(data));
		}
		if (type != null) {
			intent.putExtra("intent_type", String.valueOf(type));
		}
		mActivity.startActivityForResult(intent, requestCode);
		mActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
}
