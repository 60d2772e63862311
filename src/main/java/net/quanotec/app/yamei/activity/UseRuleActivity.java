/*
 * Shows a fixed question-and-answer list about coupon use, with no network or cache access.
 * getData builds five Rule pairs in display order, hands them to UseRuleAdapter and only then
 * attaches the adapter to the ListView. The back button and the hardware back key both close the
 * screen with a reverse slide animation.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.UseRuleAdapter;
import net.quanotec.app.yamei.entity.Rule;

/**
 * 
 * @コトバ 优惠卷使用规则
 * 
 */
public class UseRuleActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mIbLeft;

	private TextView mTvTitle;

	private ListView mLvUseRule;

	private UseRuleAdapter mUseRuleAdapter;

	private List<Rule> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_rule);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mLvUseRule = (ListView) findViewById(R.id.lv_use_rule);
		mUseRuleAdapter = new UseRuleAdapter(mContext);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(R.string.use_rule));
		getData();
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
	}

	/**
	 * The list is filled completely before the adapter is set, so the ListView draws all five
	 * rules on its first layout pass.
	 */
	private void getData() {
		mList = new ArrayList<Rule>();
		Rule r1 = new Rule("Q：优惠券可以拆分或转让吗？", "A：优惠券不找零、不拆分、不兑现、不转让。");
		Rule r2 = new Rule("Q：为什么有的优惠券用不了？", "A：必须同时满足未使用、未过期，且订单金额必须大于优惠券金额时，方可使用。另外部分优惠券有使用条件限制，只有满足条件时才能使用。");
		Rule r3 = new Rule("Q：如何可获得优惠券？", " A：新用户注册即可获得优惠券，您也可以通过订单的分享，获得优惠券。");
		Rule r4 = new Rule("Q：优惠券怎么用？", "A：到生成订单页面的时候，手动选择符合条件的优惠券，一笔订单只能使用一张优惠券。");
		Rule r5 = new Rule("Q：我的优惠券在哪里？", "A：登陆呀美账户后，在侧边栏点击我的优惠劵，可查看目前所有领取的优惠券。");
		mList.add(r1);
		mList.add(r2);
		mList.add(r3);
		mList.add(r4);
		mList.add(r5);
		mUseRuleAdapter.setmList(mList);
		mLvUseRule.setAdapter(mUseRuleAdapter);
	}
	
	private void finishWithAnim(){
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	/**
	 * Auto-repeat back events, which have a repeat count above zero, are skipped, so one press
	 * finishes the screen once.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ib_left:
			finishWithAnim();
			break;
		default:
			break;
		}
	}

}
