/*
 * One page of the intro screen, built by newInstance from a drawable id and a last-page flag. Only
 * the last page shows the experience button, which closes the hosting IntroduceActivity with a
 * custom transition.
 */
package net.quanotec.app.yamei.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.activity.IntroduceActivity;

/**
 * 类描述：启动页面的Fragment
 * 
 */
public class StartFragment extends Fragment implements View.OnClickListener {

	/**
	 * 图片
	 */
	private int mContent;
	/**
	 * 是否为最后图片
	 */
	private boolean mIsLastPic;

	public static StartFragment newInstance(int content, boolean isLastPic) {
		StartFragment fragment = new StartFragment();
		// Kept in the arguments, which the system hands back to a recreated fragment. content must
		// be a drawable resource id, because onCreateView passes it to setImageResource.
		Bundle args = new Bundle();
		args.putInt("content", content);
		args.putBoolean("isLastPic", isLastPic);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read without a null check, so the fragment must be created through
		// newInstance.
		mContent = getArguments().getInt("content");
		mIsLastPic = getArguments().getBoolean("isLastPic");
		View view = inflater.inflate(R.layout.fragment_start, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_bg);

		imageView.setImageResource(mContent);

		// 立即体验按钮
		Button experience = (Button) view.findViewById(R.id.experience);
		if (mIsLastPic) {
			experience.setOnClickListener(this);
		} else {
			// GONE rather than INVISIBLE, so earlier pages keep no empty button space.
			experience.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.experience:
			((IntroduceActivity) getActivity()).finish();
			// Called right after finish so the given animations replace the default exit
			// transition.
			getActivity().overridePendingTransition(R.anim.quanotec_anim_menushow, R.anim.quanotec_anim_menuhide);
			break;
		}
	}
}
