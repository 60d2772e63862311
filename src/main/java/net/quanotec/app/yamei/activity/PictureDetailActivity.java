/*
 * Shows a goods item's name, picture and detail text, decoded into a Goods from the JSON string
 * that getIntentData returns. The title-bar back button and the hardware back key both close the
 * screen with a slide-out animation.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Goods;

/**
 * 图文详情：商品（"intent_data" 中的 JSON）的名字、图片和 goods_detail
 */
public class PictureDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mIbLeft;
	private TextView mTvTitle;

	private TextView mTvGoodsName;
	private ImageView mIvGoodsPic;
	private TextView mTvGoodsDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_detail);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);

		mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
		mIvGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
		mTvGoodsDetail = (TextView) findViewById(R.id.tv_goods_detail);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(R.string.picture_detail));

		Goods goods = JsonDecoder.jsonToObject(getIntentData(), Goods.class);
		// When decoding gives null, every view keeps its layout content.
		if (goods != null) {
			if (!TextUtils.isEmpty(goods.getGoods_name())) {
				mTvGoodsName.setText(goods.getGoods_name());
			}
			if (!TextUtils.isEmpty(goods.getGoods_pic())) {
				mImageLoader.displayImage("http://" + goods.getGoods_pic(), mIvGoodsPic, mOptions);
			}
			// Unlike the name and the picture, an empty detail is replaced by the not_available
			// text.
			if (!TextUtils.isEmpty(goods.getGoods_detail())) {
				mTvGoodsDetail.setText(goods.getGoods_detail());
			} else {
				mTvGoodsDetail.setText(getString(R.string.not_available));
			}
		}
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
	}

	private void finishWithAnim() {
		// The transition is asked for right after finish, so it applies to this exit.
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits closing to the first event of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finishWithAnim();
			break;
		default:
			break;
		}
	}
}
