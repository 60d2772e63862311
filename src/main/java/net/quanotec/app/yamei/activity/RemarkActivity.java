/*
 * Edits a free-text remark and hands it back to the screen that opened this one. getData pre-fills
 * the editor with the text received through getIntentData. The tick button calls finishForResult,
 * which puts the text in a "remark" extra under result code REMARK_SAVE. The back key and the left
 * button close the screen without calling setResult, so the caller gets no "remark" extra. The
 * title reuses the shopping-cart string.
 */
package net.quanotec.app.yamei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.quanotec.app.yamei.R;

/**
 * 备注
 */
public class RemarkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the result code, not a request code, so the caller must compare the returned result
     * code against it rather than RESULT_OK.
     */
    public static final int REMARK_SAVE = 1010;

    private ImageButton mIbLeft;
    private TextView mTvTitle;
    private ImageButton mIbRight;

    private EditText mEtReMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
    }

    @Override
    protected void initViews() {
        mIbLeft = (ImageButton) findViewById(R.id.ib_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIbRight = (ImageButton) findViewById(R.id.ib_right);

        mEtReMark = (EditText) findViewById(R.id.et_remark);
    }

    @Override
    protected void initDatas() {
        mIbLeft.setImageResource(R.drawable.selector_back);
        mIbLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.shopping_cart));
        mIbRight.setImageResource(R.drawable.selector_tick);
        mIbRight.setVisibility(View.VISIBLE);
        // 获取数据
        getData();
    }

    @Override
    protected void initListeners() {
        mIbLeft.setOnClickListener(this);
        mIbRight.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        String data = getIntentData();
        // Null or empty data leaves the editor as the layout set it.
        if (!TextUtils.isEmpty(data) && !data.equals("")) {
            mEtReMark.setText(data);
        }
    }

    private void finishWithAnim() {
        RemarkActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    private void finishForResult() {
        Intent intent = new Intent();
        // The "remark" extra is always present. For example, a blank editor sends "" and never a
        // missing value.
        if (TextUtils.isEmpty(mEtReMark.getText().toString())) {
            intent.putExtra("remark", "");
        } else {
            intent.putExtra("remark", mEtReMark.getText().toString());
        }
        // The result must be set before the screen finishes, or it does not reach the caller.
        setResult(REMARK_SAVE, intent);
        finishWithAnim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Leaving by the back key skips setResult, so any edit is dropped.
            finishWithAnim();
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finishWithAnim();
                break;
            case R.id.ib_right:
                finishForResult();
                break;
        }
    }
}
