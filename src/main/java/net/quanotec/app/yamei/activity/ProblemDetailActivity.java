/*
 * Shows the question and answer of one Problem that ProblemActivity sends as a JSON string.
 * getData reads the string from the intent, decodes it into a Problem with JsonDecoder and fills
 * the two text views. If there is no string, or decoding gives null, the text views keep whatever
 * the layout gave them. The title reuses the list screen's string, and both the back key and the
 * left button close with the same slide-out animation.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Problem;

/**
 * 问题明细界面
 */
public class ProblemDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mIbLeft;
    private TextView mTvTitle;

    private TextView mTvQuestion;
    private TextView mTvAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detail);
    }

    @Override
    protected void initViews() {
        mIbLeft = (ImageButton) findViewById(R.id.ib_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mTvQuestion = (TextView) findViewById(R.id.tv_question);
        mTvAnswer = (TextView) findViewById(R.id.tv_answer);
    }

    @Override
    protected void initDatas() {
        mIbLeft.setImageResource(R.drawable.selector_back);
        mIbLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.problem));
        // 获取数据
        getData();
    }

    @Override
    protected void initListeners() {
        mIbLeft.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        Problem problem;
        String json = getIntentData();
        // A screen opened without intent data skips decoding altogether.
        if (json != null) {
            problem = JsonDecoder.jsonToObject(json, Problem.class);
            // A string that does not decode into a Problem leaves both text views untouched
            // instead of failing.
            if (problem != null) {
                mTvQuestion.setText(problem.getQuestion());
                mTvAnswer.setText(problem.getAnswer());
            }
        }
    }

    private void finishWithAnim() {
        ProblemDetailActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event counts, so holding the key finishes the screen once.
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
                ProblemDetailActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
        }
    }
}
