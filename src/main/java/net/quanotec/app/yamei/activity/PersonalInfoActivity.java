/*
 * Lets a signed-in user view and edit their profile: avatar, nickname, name, sex, birthday, phone
 * and hobbies, all read from the shared Caches.ACCOUNT. init copies the account into the views and
 * snapshots the shown texts, and prove later compares the current texts with that snapshot to
 * choose between finishing, asking to save, or posting the changes to user.ashx. Selection popups
 * (avatar, sex, hobby, birthday) write straight into the views through their listener callbacks
 * and dim the window while shown. A new avatar is uploaded as soon as it is picked, apart from the
 * text save, and marks the activity so even a plain back exit returns SAVE_SUC.
 */
package net.quanotec.app.yamei.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.api.API;
import net.quanotec.app.yamei.common.Constants.Caches;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Hobby;
import net.quanotec.app.yamei.utils.CachesUtils;
import net.quanotec.app.yamei.utils.CircleTransform;
import net.quanotec.app.yamei.views.BirthdayPop;
import net.quanotec.app.yamei.views.HobbyPop;
import net.quanotec.app.yamei.views.IOSDialog;
import net.quanotec.app.yamei.views.IconPopup;
import net.quanotec.app.yamei.views.SexPop;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, IconPopup.OnSaveListener,
		PopupWindow.OnDismissListener, SexPop.OnSelectListener,	HobbyPop.OnSelectHobbyListener, BirthdayPop.OnSelectBirthdayListener,DialogInterface.OnClickListener {
	public static final String TAG = "PersonalInfoActivity";
	/**
	 * Result code set when the profile or avatar was saved, so the caller can refresh.
	 */
	public static final int SAVE_SUC = 102;

	private ImageButton mIbLeft;
	private TextView mTvTitle;
	private ImageButton mIbRight;

	private ImageView mIvAvatar;
	private EditText mEtNickName;
	private EditText mEtName;
	private TextView mTvSex;
	private TextView mTvBirthday;
	private TextView mTvPhone;
	private TextView mTvHobby;
	private LinearLayout mLlSex,mLlBirthday,mLlHobby;

	private IconPopup mIconPopup;
	private SexPop mSexPop;
	private HobbyPop mHobbyPop;
	private BirthdayPop mBirthdayPop;
	private IOSDialog mIOSDialog;

	/**
	 * Avatar dimension in pixels read from resources; no shown code reads it after that.
	 */
	private int mRadius;

	/**
	 * Snapshot of the texts shown right after init; isDataChange compares against these, and they
	 * stay null when no account was cached.
	 */
	private String mTemNickName;
	private String mTemName;
	private String mTemSex;
	private String mTemBirthday;
	private String mTemHobby;
	/**
	 * Local avatar path for the phone, replaced by onSave; mTemPath keeps the value from init so a
	 * save can tell whether it changed.
	 */
	private String mPath;
	private String mTemPath;
	
	/**
	 * Set only after a successful avatar upload; makes finishWithAnim report SAVE_SUC even when no
	 * text was saved.
	 */
	private boolean isFixHead = false;
	/**
	 * Last hobby list from the hobby popup; null until the user picks hobbies, which decides
	 * whether saveHobbyList persists anything.
	 */
	private List<Hobby> mHobbies;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);

	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIbRight = (ImageButton) findViewById(R.id.ib_right);

		mIvAvatar = (ImageView) findViewById(R.id.iv_head);
		mLlSex = (LinearLayout) findViewById(R.id.ll_sex);
		mLlBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
		mLlHobby = (LinearLayout) findViewById(R.id.ll_hobby);

		mEtNickName = (EditText) findViewById(R.id.et_nickname);
		mEtName = (EditText) findViewById(R.id.et_name);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvHobby = (TextView) findViewById(R.id.tv_hobby);

		mRadius = getResources().getDimensionPixelOffset(R.dimen.height_avatar);

		// init only fills the views found above, while the popups are built after it; initDatas
		// and initListeners use those popups, so initViews must run before both.
		init();

		mIconPopup = new IconPopup(this);
		mSexPop = new SexPop(this);
		mHobbyPop = new HobbyPop(this);
		mBirthdayPop = new BirthdayPop(this);
		mIOSDialog = new IOSDialog(mContext);

	}

	@Override
	protected void initDatas() {

		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(R.string.personal_info));
		mIbRight.setBackgroundResource(R.drawable.selector_save);
		mIbRight.setVisibility(View.VISIBLE);
		mHobbyPop.setOutsideTouchable(true);

	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);

		mIvAvatar.setOnClickListener(this);
		mLlSex.setOnClickListener(this);
		mLlBirthday.setOnClickListener(this);
		mLlHobby.setOnClickListener(this);

		mIconPopup.setOnSaveListener(this);
		mIconPopup.setOnDismissListener(this);

		mSexPop.setOnSelectListener(this);
		mSexPop.setOnDismissListener(this);

		mHobbyPop.SetOnSelectHobbyListener(this);
		mHobbyPop.setOnDismissListener(this);

		mBirthdayPop.SetOnSelectBirthdayListener(this);
		mBirthdayPop.setOnDismissListener(this);
	}

	/**
	 * Each field is copied only when non-empty, so an empty account value leaves the layout's own
	 * text in the view. The snapshot is then taken from the views rather than the account, so
	 * later comparisons see the same default texts.
	 */
	private void init() {
		// 加载 用户的 头像 昵称 名字 性别 生日 爱好等基本信息
		if (Caches.ACCOUNT != null) {
			// Sets up the caches helper on demand before the head path lookup needs it.
			if (CachesUtils.getCachesUtils() == null) {
				CachesUtils.init(mContext);
			}
			mPath = CachesUtils.getCachesUtils().getHeadPath(Caches.ACCOUNT.getPhone());
			mTemPath = mPath;
			loadHead(Caches.ACCOUNT);
			if (!TextUtils.isEmpty(Caches.ACCOUNT.getPet_name()) && !Caches.ACCOUNT.getPet_name().equals("")) {
				mEtNickName.setText(Caches.ACCOUNT.getPet_name());
			}
			if (!TextUtils.isEmpty(Caches.ACCOUNT.getUser_name()) && !Caches.ACCOUNT.getUser_name().equals("")) {
				mEtName.setText(Caches.ACCOUNT.getUser_name());
			}
			if (!TextUtils.isEmpty(Caches.ACCOUNT.getSex()) && !Caches.ACCOUNT.getSex().equals("")) {
				mTvSex.setText(Caches.ACCOUNT.getSex());
			}
			if (!TextUtils.isEmpty(Caches.ACCOUNT.getBirthday()) && !Caches.ACCOUNT.getBirthday().equals("")) {
				mTvBirthday.setText(Caches.ACCOUNT.getBirthday());
			}
			if (!TextUtils.isEmpty(Caches.ACCOUNT.getPhone())) {
				mTvPhone.setText(Caches.ACCOUNT.getPhone());
			}
			if (!TextUtils.isEmpty(Caches.ACCOUNT.getHobby()) && !Caches.ACCOUNT.getHobby().equals("")) {
				mTvHobby.setText(Caches.ACCOUNT.getHobby());
			}

			mTemNickName = mEtNickName.getText().toString();
			mTemName = mEtName.getText().toString();
			mTemSex = mTvSex.getText().toString();
			mTemBirthday = mTvBirthday.getText().toString();
			mTemHobby = mTvHobby.getText().toString();
		}
	}

	/**
	 * 
	 * @param isBack
	 *            true is either phone or pad back
	 */
	private void prove(boolean isBack) {
		// A missing account gives a null token, which makes the save branch below do nothing.
		String token = Caches.ACCOUNT == null ? null : Caches.ACCOUNT.getToken();
		String pet_name = mEtNickName.getText().toString();
		String user_name = mEtName.getText().toString();
		String sex = mTvSex.getText().toString();
		String birthday = mTvBirthday.getText().toString();
		String hobby = mTvHobby.getText().toString();
		Log.e(TAG, pet_name + "," + user_name + "," + sex + "," + birthday + "," + hobby);

		// Four outcomes: back with edits shows the save-or-discard dialog, save with edits posts
		// them, back without edits finishes with the slide animation, and save without edits
		// finishes with SAVE_SUC.
		if (isDataChange(pet_name, user_name, sex, birthday, hobby)) {
			if (isBack) {
				initIOSDialog();
			} else {
				if (token != null) {

					// not_complete text --> ""
					pet_name = formatData(pet_name);
					user_name = formatData(user_name);
					sex = formatData(sex);
					birthday = formatData(birthday);
					hobby = formatData(hobby);
					
					Log.e(TAG, pet_name + "," + user_name + "," + sex + "," + birthday + "," + hobby);
					updateUserInfo(token, pet_name, user_name, sex, birthday, hobby);
				}
			}
		} else {
			if (isBack) {
				finishWithAnim();
			} else {
				finishForResult();
			}
		}
	}

	private boolean isDataChange(String pet_name, String user_name, String sex, String birthday, String hobby) {
		// Any null input or snapshot means no change. In practice the view texts are never null,
		// so this only happens when init found no account and left the snapshot unset.
		if (pet_name != null && user_name != null && sex != null && birthday != null && hobby != null
				&& mTemNickName != null && mTemName != null && mTemSex != null && mTemBirthday != null
				&& mTemHobby != null) {
			if (!pet_name.equals(mTemNickName) || !user_name.equals(mTemName) || !sex.equals(mTemSex)
					|| !birthday.equals(mTemBirthday) || !hobby.equals(mTemHobby)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	// not_complete text --> ""
	private String formatData(String str) {
		// Example: a hobby view still showing the not_complete string is returned as ""; any other
		// text is returned unchanged.
		String initialStr = getString(R.string.not_complete);
		if (str.equals(initialStr)) {
			str = "";
		}
		return str;
	}

	/**
	 * Shows a progress dialog and posts action=save with the token and the five fields. The reply
	 * is read as JSON: its msg is always shown, and only a code of 0 writes the fields into the
	 * cached account and saves the hobby list.
	 */
	private void updateUserInfo(String token, final String pet_name, final String user_name, final String sex, final String birthday, final String hobby) {
		showProgressdialog(mContext, "");
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String result) {
				PersonalInfoActivity.this.hideProgressdialog();
				// An empty response only hides the dialog and leaves the screen open.
				if (TextUtils.isEmpty(result)) {
					return;
				}
				Log.e(TAG, result);
				String codeStr = JsonDecoder.jsonGetValue(result, "code");
				// The code value must parse as an integer, or parseInt throws here.
				int code = Integer.parseInt(codeStr);
				String msg = JsonDecoder.jsonGetValue(result, "msg");
				showYameiText(msg);
				if (code == 0) {
					saveAccount(pet_name, user_name, sex, birthday, hobby);
					saveHobbyList(mHobbies);
				}
			}

			// On failure the dialog is hidden and the screen stays open, so the user can try
			// again.
			@Override
			public void failure(Throwable t, String error) {
				PersonalInfoActivity.this.hideProgressdialog();
			}
		};
		RequestParams params = new RequestParams();
		try {
			params.put("action", "save");
			params.put("token", token);
			params.put("pet_name", pet_name);
			params.put("user_name", user_name);
			params.put("sex", sex);
			params.put("birthday", birthday);
			params.put("hobby", hobby);
		} catch (Exception e) {
			e.printStackTrace();
		}
		api.requestPost("user.ashx", params, String.class);
	}

	/**
	 * Only runs when both the caches helper and the account exist; it updates the shared account
	 * in memory, saves it through CachesUtils, then finishes with SAVE_SUC.
	 */
	private void saveAccount(String nickname, String name, String sex, String birthday, String hobby) {
		if (CachesUtils.getCachesUtils() != null && Caches.ACCOUNT != null) {
			Caches.ACCOUNT.setPet_name(nickname);
			Caches.ACCOUNT.setUser_name(name);
			Caches.ACCOUNT.setSex(sex);
			Caches.ACCOUNT.setBirthday(birthday);
			Caches.ACCOUNT.setHobby(hobby);
			CachesUtils.getCachesUtils().saveAccount(Caches.ACCOUNT);
			finishForResult();
		}
	}
	
	/**
	 * Persists hobbies only when the hobby popup delivered a list during this visit.
	 */
	private void saveHobbyList(List<Hobby> hobbies) {
		if (CachesUtils.getCachesUtils() != null && hobbies != null && Caches.ACCOUNT != null) {
			CachesUtils.getCachesUtils().saveHobbies(hobbies);
			finishWithAnim();
		}
	}

	private void initIOSDialog() {
		if (mIOSDialog != null) {
			mIOSDialog.setTitle(R.string.prompt);
			mIOSDialog.setMessage(R.string.if_save_personal_info);
			mIOSDialog.setNegativeButton(R.string.no_save, this);
			mIOSDialog.setPositiveButton(R.string.save, this);
			// Not cancelable, so the user must pick save or discard, and onClick(DialogInterface,
			// int) handles both.
			mIOSDialog.setCancelable(false);
			mIOSDialog.show();
		}
	}

	/**
	 * Joins checked hobby names with commas. Example: checked "Reading" and "Music" build
	 * ",Reading,Music", and substring(1) drops the leading comma to give "Reading,Music". No
	 * checked items give "", and a null list gives null.
	 */
	private String getCheckedHobby(List<Hobby> hobbies) {
		if (hobbies != null) {
			String hobby = "";
			for (Hobby h : hobbies) {
				if (h.isChecked()) {
					hobby += "," + h.getHobby();
				}
			}
			if (!hobby.equals("")) {
				hobby = hobby.substring(1);
			}
			return hobby;
		} else {
			return null;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(19)
	private void initIvAvater(String path) {
		// The upload needs a non-empty path and a token. A missing account or token skips it
		// silently.
		if (!TextUtils.isEmpty(path) && Caches.ACCOUNT != null
				 && !TextUtils.isEmpty(Caches.ACCOUNT.getToken())) {
			File image = new File(path);
			upLoadHead(Caches.ACCOUNT.getToken(), image, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// what 0 carries the new head value in msg.obj, which is stored on the
					// account, saved and shown at once. what 1 only shows a failure message.
					switch (msg.what) {
					case 0: // 上传成功
						isFixHead = true;
						String head = (String) msg.obj;
						Caches.ACCOUNT.setHead(head);
						// Reinitialises the caches helper before saving, so getCachesUtils is set
						// even if init never ran.
						CachesUtils.init(mContext);
						CachesUtils.getCachesUtils().saveAccount(Caches.ACCOUNT);
						loadHead(Caches.ACCOUNT);
						break;
					case 1: // 上传失败
						showYameiText(R.string.save_head_fail);
						break;
					}
					return false;
				}
			});
		}
	}

	/**
	 * A missing account or an empty head shows the default avatar. Otherwise the image view is
	 * sized to the pi_avatar drawable's pixel size, centred, and the remote head is loaded
	 * center-cropped to that size and clipped to a circle.
	 */
	private void loadHead(Account account) {
		if (account == null) {
			mIvAvatar.setImageResource(R.drawable.default_avatar);
		} else {
			if (TextUtils.isEmpty(account.getHead())) {
				mIvAvatar.setImageResource(R.drawable.default_avatar);
			} else {
				android.graphics.Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.pi_avatar);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bit.getWidth(), bit.getHeight());
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mIvAvatar.setLayoutParams(params);
								
				Picasso.with(mContext).load(account.getHead()).centerCrop().resize(bit.getWidth(), bit.getHeight()).transform(new CircleTransform()).into(mIvAvatar);
			}
		}
	}

	/**
	 * Loads a local avatar file the same way. A file that fails to decode, returning null or
	 * throwing, has its cached path removed for the account's phone so it is not tried again.
	 */
	private void loadHead(String path) {
		if (!TextUtils.isEmpty(path) && Caches.ACCOUNT != null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap == null) {
					if (Caches.ACCOUNT != null) {
						CachesUtils.getCachesUtils().removeHeadPathByPhone(Caches.ACCOUNT.getPhone());
					}
				} else {
					android.graphics.Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.pi_avatar);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bit.getWidth(), bit.getHeight());
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					mIvAvatar.setLayoutParams(params);
					
					Picasso.with(mContext).load(new File(path)).centerCrop().resize(bit.getWidth(), bit.getHeight()).transform(new CircleTransform()).into(mIvAvatar);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (Caches.ACCOUNT != null) {
					CachesUtils.getCachesUtils().removeHeadPathByPhone(Caches.ACCOUNT.getPhone());
				}
			}
		}
	}

	/**
	 * Used for back and discard exits: it reports SAVE_SUC only when the avatar was uploaded.
	 */
	private void finishWithAnim() {
		if (isFixHead) {
			setResult(SAVE_SUC);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * Used after a save or when nothing changed: it always reports SAVE_SUC.
	 */
	private void finishForResult() {
		setResult(SAVE_SUC);
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful picker or camera results are passed back to the icon popup for its next
		// crop step; cancelled results are dropped.
		if (resultCode == Activity.RESULT_OK) {
			mIconPopup.getStartPhotoZoom(requestCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			prove(true);
			break;
		case R.id.ib_right:
			// Saves the avatar path for the phone when it is new or differs from the one loaded in
			// init; an unchanged path is not written again.
			if (mPath != null) {
				if (mTemPath == null) {
					CachesUtils.getCachesUtils().saveHeadPath(Caches.ACCOUNT.getPhone(), mPath);
				} else if (!mPath.equals(mTemPath)) {
					CachesUtils.getCachesUtils().saveHeadPath(Caches.ACCOUNT.getPhone(), mPath);
				}
			}
			prove(false);
			break;
		case R.id.iv_head:
			// Each popup first dims the window; the shared onDismiss callback restores it.
			SetTransparent(true);
			mIconPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_sex:
			SetTransparent(true);
			mSexPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_birthday:
			SetTransparent(true);
			mBirthdayPop.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.ll_hobby:
			SetTransparent(true);
			mHobbyPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(19)
	public void onSave(String path) {
		// A null path means the popup had no storage to write to, so only a toast is shown.
		if (path == null) {
			showText(R.string.toast_no_sdcard);
		} else {
			mPath = path;
			initIvAvater(path);
		}
	}

	@Override
	public void onDismiss() {
		SetTransparent(false);
	}

	private void SetTransparent(boolean mBool) {
		if (mBool) {
			// 此处为得到主窗口句柄
			Window window = getWindow();
			// 得到主窗口的属性，alpha 描述的是透明度
			WindowManager.LayoutParams params = window.getAttributes();
			// 0.7 dims the whole activity window behind the popup; 1 restores full opacity.
			params.alpha = 0.7f;
			window.setAttributes(params);
		} else {
			// 此处为得到主窗口句柄
			Window window = getWindow();
			// 得到主窗口的属性，alpha 描述的是透明度
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 1f;
			window.setAttributes(params);
		}
	}

	@Override
	public void OnSelect(List<Hobby> hobbies) {
		if (hobbies != null) {
			// Keeps the full list, checked or not, for saveHobbyList after a successful save.
			mHobbies = hobbies;
			String str = getCheckedHobby(hobbies);
			if (str != null) {
				// An empty selection shows the placeholder again, which formatData later sends as
				// "".
				if (str.equals("")) {
					mTvHobby.setText(getString(R.string.not_complete));
				} else {
					mTvHobby.setText(str);
				}
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Discard leaves without posting, though an earlier avatar upload still yields SAVE_SUC.
		case DialogInterface.BUTTON_NEGATIVE:
			mIOSDialog.dismiss();
			finishWithAnim();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			mIOSDialog.dismiss();
			// Save reuses the save-button path, which posts only if a token exists.
			prove(false);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event goes through prove(true), so holding the key does not open
		// the dialog again and again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			prove(true);
		}
		return false;
	}

	@Override
	public void OnSelectSex(String sex) {
		// A null selection keeps the current text, so closing the popup without choosing changes
		// nothing.
		if (sex != null) {
			mTvSex.setText(sex);
		}
	}

	@Override
	public void OnSelectBirthday(String birthday) {
		// As with sex, a null birthday leaves the shown date as it was.
		if (birthday != null) {
			mTvBirthday.setText(birthday);
		}
	}
}
