package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.os.CountDownTimer;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.utils.CachesUtils;
import net.quanotec.app.yamei.utils.Utils;

public class LauncherActivity extends BaseActivity {

	/**
	 * 3000ms= 3s
	 */
	public static final long FUTURE = 3000L;
	/**
	 * 1000ms = 1s
	 */
	public static final long INTERVAL = 1000L;

	private CountDownTimer mCountDownTimer = new CountDownTimer(FUTURE, INTERVAL) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// A stored address skips the supply-centre choice and goes straight to MainActivity; the
			// saved login is restored beside it.
			if (CachesUtils.getCachesUtils() == null) {
				CachesUtils.init(mContext);
			}
			Constants.Caches.ADDRESS = CachesUtils.getCachesUtils().getAddress();
			Constants.Caches.ACCOUNT = CachesUtils.getCachesUtils().getAccount();

			if (Constants.Caches.ADDRESS == null) {
				intent(SupplyCentreChoiceActivity.class);
			} else {
				intent(MainActivity.class);
			}
			finish();
			overridePendingTransition(R.anim.quanotec_anim_menushow, R.anim.quanotec_anim_menuhide);

			// MODE_APPEND is the same mode IntroduceActivity writes with. The
			// default of 0 makes a first install show the guide.
			int version = getSharedPreferences("first_start", MODE_APPEND).getInt("VERSION", 0);
			if (version < Utils.getVersionCode(mContext)) {
				// Started after the main screen, so the guide opens on top of it.
				intent(IntroduceActivity.class);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initDatas() {
		mCountDownTimer.start();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash before the countdown ends stops it, so no screen opens after it.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

}
