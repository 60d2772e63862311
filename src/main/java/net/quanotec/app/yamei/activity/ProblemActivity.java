/*
 * Shows a fixed list of common questions and opens a detail screen for the one tapped. getdata
 * builds the Problem list in memory and hands it to ProblemAdapter, which feeds the ListView.
 * onItemClick turns the chosen Problem into a JSON string with JsonDecoder and passes that string
 * to ProblemDetailActivity through intentData. setContentView in onCreate must run before the
 * lookups in initViews, and those lookups must run before initDatas and initListeners, which use
 * the fields they fill. The back key and the left button both close the screen with a
 * slide-to-the-right animation.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.ProblemAdapter;
import net.quanotec.app.yamei.entity.Problem;

/**
 * 常见问题界面
 */
public class ProblemActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton mIbLeft;
    private TextView mTvTitle;

    private ListView mLvProblem;

    private ProblemAdapter mProblemAdapter;
    /**
     * Holds the entries for both the adapter and onItemClick. The ListView position indexes
     * straight into it, so both must keep the same list in the same order.
     */
    private List<Problem> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
    }

    @Override
    protected void initViews() {
        mIbLeft = (ImageButton) findViewById(R.id.ib_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mLvProblem = (ListView) findViewById(R.id.lv_problem);
    }

    @Override
    protected void initDatas() {
        mIbLeft.setImageResource(R.drawable.selector_back);
        mIbLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.problem));
        // 获取数据
        getdata();
    }

    @Override
    protected void initListeners() {
        mIbLeft.setOnClickListener(this);
        mLvProblem.setOnItemClickListener(this);
    }

    /**
     * 获取数据
     */
    private void getdata() {
        // Every entry is rebuilt on each call. The first constructor argument counts up from 0 in
        // the same order as the entries are added, so entry 4 sits at position 4.
        mList = new ArrayList<Problem>();

        mList.add(new Problem(0, "自提点地址怎么查询？", "打开“呀美”APP正上方，选择查看您下单的自提点地址及其他信息。"));
        mList.add(new Problem(1, "如何下单？", "打开APP选择购买商品，点击右下角直接购买或加入购物车。对于加入购物车的，在右上角购物车里面选择商品、数量，在右下角点击结账，目前支持微信和支付宝付款。"));
        mList.add(new Problem(2, "如何可获得优惠券？",
                "新用户注册即可获得优惠券，您也可以通过将订单分享给好友，这样您和您的朋友都有机会获得优惠券。"));
        mList.add(new Problem(3, "我的优惠券在哪里？", "登陆呀美账户后，在资料栏点击我的优惠券，可查看目前所有领取的优惠券。"));
        mList.add(new Problem(4, "为什么有的优惠券用不了？", "已过期、已使用的优惠券都将无法使用，另外部分优惠券有使用条件限制，只有满足条件时才能使用。"));
        mList.add(new Problem(5, "优惠券可以拆分或转让吗？", "优惠券不找零、不拆分、不兑现、不转让。"));

        mList.add(new Problem(6, "生日提醒在什么时候？", "生日提醒都会在您填写的呀美账户中的生日日期前一天提醒。"));
        mList.add(new Problem(7, "生日日期以哪个为准？", "您在呀美账户中填写的生日日期要与您身份证号上的日期一致哦。"));
        mList.add(new Problem(8, "凭生日提醒短信提不了货怎么办？", "收到生日提醒短信的用户原则上是要凭身份证在提货点核对信息通过后才能提生日礼品，信息不符不能提货。"));
        mList.add(new Problem(9, "有生日提醒短信但忘带身份证提货时怎么办？", "凭别的有效证件核对信息符合后原则上也可提货。"));

        mList.add(new Problem(10, "我买的水果能配送到家吗？", "亲，目前我们还没有配送服务，当天下单，请您在次日营业时间内到您选择的自提点提货（短信提醒中有）。"));
        mList.add(new Problem(11, "没有时间提货怎么办？",
                "呀美为您提供最新鲜的商品，为了保证您能及时享受最新鲜的商品，建议您次日提走。如因时间问题，建议您隔日提走。我们会为您保留2天，超过2天的商品我们会做销毁处理，视为放弃。"));
        mList.add(new Problem(12, "售后问题如何处理？",
                "呀美会对每个出库的商品进行精心的挑选以及包装，确保质量后发出。呀美承诺，我们将会提供完善的售后服务，请及时通过电话0000-0000000联系我们。"));

        // The adapter is only built once the list is full, so the ListView shows all 13 entries as
        // soon as it is attached.
        mProblemAdapter = new ProblemAdapter(mContext, mList);
        mLvProblem.setAdapter(mProblemAdapter);
    }

    private void finishWithAnim() {
        ProblemActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held-down back key closes the screen only once, on the first
        // key event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithAnim();
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                ProblemActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is built on this same list, so a tapped position always falls within its
        // range. For example, tapping the third row reads mList.get(2).
        if (mList != null) {
            Problem problem = mList.get(position);
            // The JSON string is the only thing carried to the detail screen, which decodes it
            // back with Problem.class.
            String json = JsonDecoder.objectToJson(problem);
            intentData(ProblemDetailActivity.class, json);
            // This is called right after the start, so the new screen slides in from the right.
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
