/*
 * The settings menu opens the information pages, runs a manual Umeng update check and logs the
 * user out after confirmation. The logout button is hidden when Constants.Caches.ACCOUNT is null.
 * For the version check, initListeners registers an update listener, a tap on the version row
 * starts forceUpdate, and the listener then shows either Umeng's update dialog or a text saying
 * this is the latest version. onDestroy clears that listener again. Logout is confirmed through
 * IOSDialog, whose buttons call this class's DialogInterface onClick. The positive button clears
 * the cached account and closes with result code LOGOUT.
 */
package net.quanotec.app.yamei.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.utils.CachesUtils;
import net.quanotec.app.yamei.views.IOSDialog;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    public static final String TAG = "SettingActivity";

    /**
     * This result code is returned to the caller after a confirmed logout, with no data intent.
     */
    public static final int LOGOUT = 103;

    private ImageButton mIbLeft;
    private TextView mTvTitle;

    private LinearLayout mLlAboutUs;
    private LinearLayout mLlContactUs;
    private LinearLayout mLlServiceTerms;
    private LinearLayout mLlPrivacyAgreement;
    private RelativeLayout mRlVersionUpdate;
    private Button mBtnLogout;

    /**
     * Created once in initViews. initIOSDialog reconfigures it each time the logout button is
     * tapped.
     */
    private IOSDialog mIOSDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initViews() {
        mIbLeft = (ImageButton) findViewById(R.id.ib_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mLlAboutUs = (LinearLayout) findViewById(R.id.ll_about_us);
        mLlContactUs = (LinearLayout) findViewById(R.id.ll_contact_us);
        mLlServiceTerms = (LinearLayout) findViewById(R.id.ll_service_terms);
        mLlPrivacyAgreement = (LinearLayout) findViewById(R.id.ll_privacy_agreement);
        mRlVersionUpdate = (RelativeLayout) findViewById(R.id.rl_version_update);
        mBtnLogout = (Button) findViewById(R.id.btn_logout);

        mIOSDialog = new IOSDialog(mContext);
    }

    @Override
    protected void initDatas() {
        mIbLeft.setImageResource(R.drawable.selector_back);
        mIbLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.more));

        // 若未登陆则不显示退出登陆按钮
        if (Constants.Caches.ACCOUNT == null) {
            mBtnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        mIbLeft.setOnClickListener(this);
        mLlAboutUs.setOnClickListener(this);
        mLlContactUs.setOnClickListener(this);
        mLlServiceTerms.setOnClickListener(this);
        mLlPrivacyAgreement.setOnClickListener(this);
        mRlVersionUpdate.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);

        // This listener receives the outcome of the forceUpdate call started from the version row.
        // It must be in place before that row is tapped.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                // 0 表示有新版本
                if (updateStatus == 0) {
                    // A status of 0 hands the response to Umeng's own dialog, which offers the
                    // download.
                    UmengUpdateAgent.showUpdateDialog(mContext, updateResponse);
                } else if (updateStatus == 1) {
                    // 1 表示已是最新版本; other statuses mean the check itself failed
                    showYameiText(R.string.is_new_version);
                }
            }
        });
    }

    /**
     * Title, message and buttons are set again on every tap. This class is the listener for both
     * buttons, so the user's choice arrives in onClick(DialogInterface, int). Turning off cancel
     * means the dialog closes only through one of the two buttons.
     */
    private void initIOSDialog() {
        if (mIOSDialog != null) {
            mIOSDialog.setTitle(R.string.prompt);
            mIOSDialog.setMessage(R.string.logout_prompt);
            mIOSDialog.setNegativeButton(R.string.no, this);
            mIOSDialog.setPositiveButton(R.string.yes, this);
            mIOSDialog.setCancelable(false);
            mIOSDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finishWithAnim();
                break;
            case R.id.ll_about_us:
                intent(AboutUsActivity.class);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.ll_contact_us:
                intent(ContactUsActivity.class);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.ll_service_terms:
                intent(ServiceTermsActivity.class);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.ll_privacy_agreement:
                intent(PrivacyAgreementActivity.class);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.rl_version_update:
                // forceUpdate starts the check when the user asks for it. The result comes back
                // through the listener registered in initListeners.
                UmengUpdateAgent.setSlotId("YOUR_UMENG_SLOT_ID");
                UmengUpdateAgent.forceUpdate(mContext);
                break;
            case R.id.btn_logout:
                initIOSDialog();
                break;
        }
    }

    /**
     * 注销帐号
     */
    private void logout() {
        // Clears both the stored account in CachesUtils and the in-memory
        // Constants.Caches.ACCOUNT. Neither is cleared when getCachesUtils returns null.
        if (CachesUtils.getCachesUtils() != null) {
            CachesUtils.getCachesUtils().clearAccount();
            if (Constants.Caches.ACCOUNT != null) {
                Constants.Caches.ACCOUNT = null;
            }
        }
    }

    private void finishWithAnim() {
        SettingActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onDestroy() {
        // The agent keeps its listener statically, so it is released with this screen.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithAnim();
            return false;
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Dismissing on "no" keeps the user logged in and leaves the screen open.
                mIOSDialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                mIOSDialog.dismiss();
                // The account is cleared before the result is set and the screen closes.
                logout();
                // The result carries no data intent, only the LOGOUT code, for the opening screen
                // to check.
                setResult(LOGOUT);
                SettingActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
        }
    }
}
