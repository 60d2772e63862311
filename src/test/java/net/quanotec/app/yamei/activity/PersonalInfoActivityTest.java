/*
 * Tests the personal info screen. The fields come from the cached account, and nickname, name,
 * sex, birthday and hobbies are edited through popups and saved to the server. Back asks for
 * confirmation once something has changed. The avatar can be replaced by a camera or gallery
 * picture followed by a crop. openFromMain opens the screen as the main screen does, so
 * loginNewUser must run first. serverAccount logs in again to read what the server stored, and
 * answer delivers a result to the next activity started for a result.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.common.Constants.Caches;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Hobby;
import net.quanotec.app.yamei.utils.CachesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PersonalInfoActivityTest extends AppTestBase {

	/** The screen as the main screen opens it for a logged-in user. */
	private static PersonalInfoActivity openFromMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_account).performClick();
		// The for-result record is taken off first, and the intent is then opened through
		// nextStarted.
		shadowOf(main).getNextStartedActivityForResult();
		return open(nextStarted(main));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static GridView hobbyGrid() {
		return popup().getContentView().findViewById(R.id.hgv);
	}

	/** Taps the named hobbies in the open hobby popup. */
	private static void tapHobbies(String... names) {
		GridView grid = hobbyGrid();
		// idleFor(0) runs what is already queued on the looper before the grid's children are
		// read.
		idleFor(0);
		for (String name : names) {
			// Names are tapped in the order given, and a name not on screen taps nothing; this
			// order is the order in which the hobbies are later joined, as in "运动,旅游".
			for (int i = 0; i < grid.getChildCount(); i++) {
				TextView hobby = grid.getChildAt(i).findViewById(R.id.tv_hobby);
				if (name.equals(hobby.getText().toString())) {
					hobby.performClick();
				}
			}
		}
	}

	/** The account the server now holds, as a new login answers it. */
	private static String serverAccount(String phone) throws Exception {
		// register answers with a msg whose digits are the code; they become the pin, and the
		// login reply is the full account JSON the tests read fields from.
		String msg = JsonDecoder.jsonGetValue(post("user.ashx", "action=register&mobile=" + phone), "msg");
		return post("user.ashx", "action=login&mobile=" + phone + "&pin=" + msg.replaceAll("\\D", ""));
	}

	/** Hands the screen the result of what it started for a result. */
	private static IntentForResult answer(Activity activity, int resultCode, Intent data) {
		// Answers the oldest pending start for a result, so answers must follow the starts in
		// order.
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, resultCode, data);
		return request;
	}

	@Test
	public void fieldsComeFromTheCachedAccount() throws Exception {
		Account account = loginNewUser();
		// The cached account is changed only in memory after login; the screen shows these values
		// rather than the server's, with the birthday's trailing space kept as it is.
		account.setPet_name("lei");
		account.setSex("男");
		account.setBirthday("1990/1/2 ");
		account.setHobby("阅读,音乐");
		PersonalInfoActivity info = openFromMain();
		assertEquals("lei", text(info, R.id.et_nickname));
		// The real name was never set, so it shows empty.
		assertEquals("", text(info, R.id.et_name));
		assertEquals("男", text(info, R.id.tv_sex));
		assertEquals("1990/1/2 ", text(info, R.id.tv_birthday));
		assertEquals(account.getPhone(), text(info, R.id.tv_phone));
		assertEquals("阅读,音乐", text(info, R.id.tv_hobby));
	}

	@Test
	public void editedFieldsAreSavedOnTheServerAndCached() throws Exception {
		Account account = loginNewUser();
		PersonalInfoActivity info = openFromMain();
		((EditText) info.findViewById(R.id.et_nickname)).setText("lei");
		((EditText) info.findViewById(R.id.et_name)).setText("Li Lei");

		info.findViewById(R.id.ll_sex).performClick();
		popup().getContentView().findViewById(R.id.btn_girl).performClick();
		info.findViewById(R.id.ll_birthday).performClick();
		((DatePicker) popup().getContentView().findViewById(R.id.dp_brithday)).updateDate(1992, 2, 5);
		// Sure applies the picked date; updateDate counts months from zero, so month 2 shows as
		// 03, zero-padded.
		popup().getContentView().findViewById(R.id.btn_sure).performClick();
		info.findViewById(R.id.ll_hobby).performClick();
		tapHobbies("运动", "旅游");
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("1992/03/05", text(info, R.id.tv_birthday));
		assertEquals("运动,旅游", text(info, R.id.tv_hobby));

		info.findViewById(R.id.ib_right).performClick();
		waitFor(info::isFinishing);
		assertEquals(PersonalInfoActivity.SAVE_SUC, shadowOf(info).getResultCode());
		String saved = serverAccount(account.getPhone());
		assertEquals("lei", JsonDecoder.jsonGetValue(saved, "pet_name"));
		assertEquals("Li Lei", JsonDecoder.jsonGetValue(saved, "user_name"));
		assertEquals("女", JsonDecoder.jsonGetValue(saved, "sex"));
		// The server hands the birthday back unpadded and with a time, while the screen and the
		// cache keep the padded form shown earlier.
		assertEquals("1992/3/5 0:00:00", JsonDecoder.jsonGetValue(saved, "birthday"));
		assertEquals("运动,旅游", JsonDecoder.jsonGetValue(saved, "hobby"));
		// The saved values reach both the stored account and Caches.ACCOUNT.
		Account cached = CachesUtils.getCachesUtils().getAccount();
		assertEquals("lei", cached.getPet_name());
		assertEquals("1992/03/05", cached.getBirthday());
		assertEquals("运动,旅游", Caches.ACCOUNT.getHobby());
	}

	@Test
	public void backWithChangesAsksAndDontSaveSendsNothing() throws Exception {
		Account account = loginNewUser();
		PersonalInfoActivity info = openFromMain();
		((EditText) info.findViewById(R.id.et_nickname)).setText("lei");
		// Dispatching the back key acts like the hardware back button.
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(info.getString(R.string.if_save_personal_info), ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
		assertFalse(info.isFinishing());
		ask.findViewById(R.id.btn_dialog_negative).performClick();
		// Don't save closes at once with RESULT_CANCELED.
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(info).getResultCode());
		// The pause leaves time for any request to land before the server is checked; the nickname
		// must still be empty there.
		Thread.sleep(500);
		assertEquals("", JsonDecoder.jsonGetValue(serverAccount(account.getPhone()), "pet_name"));
		assertNotEquals("lei", Caches.ACCOUNT.getPet_name());
	}

	/**
	 * Unchanged, back closes without asking or a result; changed, the dialog's "save" sends the
	 * change.
	 */
	@Test
	public void backAsksOnlyAfterChangesAndItsSaveSends() throws Exception {
		Account account = loginNewUser();
		PersonalInfoActivity info = openFromMain();
		// Left unchanged, back closes without a dialog and returns RESULT_CANCELED.
		info.findViewById(R.id.ib_left).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(info).getResultCode());

		// A second screen opens over the same account; nothing was saved by the first.
		info = openFromMain();
		((EditText) info.findViewById(R.id.et_name)).setText("Li Lei");
		info.findViewById(R.id.ib_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		waitFor(info::isFinishing);
		assertEquals(PersonalInfoActivity.SAVE_SUC, shadowOf(info).getResultCode());
		assertEquals("Li Lei", JsonDecoder.jsonGetValue(serverAccount(account.getPhone()), "user_name"));
	}

	/**
	 * The popup lists R.array.hobbies until a saved list exists, then the saved one; cancel keeps
	 * the text, and none checked shows the placeholder and is sent as "".
	 */
	@Test
	public void hobbiesComeFromTheSavedListAndNoneCheckedIsSentEmpty() throws Exception {
		Account account = loginNewUser();
		PersonalInfoActivity info = openFromMain();
		info.findViewById(R.id.ll_hobby).performClick();
		// hobbies[5], the sixth entry, is picked by index so the test does not depend on its
		// wording.
		String[] hobbies = info.getResources().getStringArray(R.array.hobbies);
		assertEquals(hobbies.length, hobbyGrid().getAdapter().getCount());
		tapHobbies(hobbies[5]);
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		info.findViewById(R.id.ib_right).performClick();
		waitFor(info::isFinishing);
		assertEquals(hobbies[5], JsonDecoder.jsonGetValue(serverAccount(account.getPhone()), "hobby"));

		info = openFromMain();
		info.findViewById(R.id.ll_hobby).performClick();
		// Reopened, the adapter's items are Hobby objects, and only the saved hobby comes back
		// checked.
		List<String> checked = new ArrayList<>();
		for (int i = 0; i < hobbyGrid().getAdapter().getCount(); i++) {
			Hobby hobby = (Hobby) hobbyGrid().getAdapter().getItem(i);
			if (hobby.isChecked()) {
				checked.add(hobby.getHobby());
			}
		}
		assertEquals(List.of(hobbies[5]), checked);
		// Cancel closes the popup and leaves the shown text as it was.
		popup().getContentView().findViewById(R.id.tv_cancel).performClick();
		assertEquals(hobbies[5], text(info, R.id.tv_hobby));
		info.findViewById(R.id.ll_hobby).performClick();
		// Tapping the saved hobby again unchecks it, leaving none checked.
		tapHobbies(hobbies[5]);
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		// With none checked, the placeholder replaces the hobby text.
		assertEquals(info.getString(R.string.not_complete), text(info, R.id.tv_hobby));
		info.findViewById(R.id.ib_right).performClick();
		waitFor(info::isFinishing);
		assertEquals("", JsonDecoder.jsonGetValue(serverAccount(account.getPhone()), "hobby"));
	}

	@Test
	public void newAvatarIsStoredUploadedAndShown() throws Exception {
		// External storage is mounted so the camera choice goes ahead; compare the removed state
		// in the last test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginNewUser();
		PersonalInfoActivity info = openFromMain();
		info.findViewById(R.id.iv_head).performClick();
		popup().getContentView().findViewById(R.id.btn_camera).performClick();
		assertFalse(popup().isShowing());
		// The camera starts for a result with a file uri in EXTRA_OUTPUT; it is answered with
		// RESULT_OK and no data.
		IntentForResult camera = answer(info, Activity.RESULT_OK, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		Bitmap cropped = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop is answered with an 80 by 80 red bitmap in the "data" extra.
		IntentForResult crop = answer(info, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop works on the same uri the camera was told to write.
		assertEquals(photo, crop.intent.getData());

		// The head url is set only once the upload has finished.
		waitFor(() -> Caches.ACCOUNT.getHead().length() > 0);
		// The bytes written to the photo file equal the bytes served from the new head url, so the
		// stored file is the one that was uploaded.
		byte[] stored = Files.readAllBytes(Paths.get(photo.getPath()));
		try (InputStream served = new URL(Caches.ACCOUNT.getHead()).openStream()) {
			assertArrayEquals(stored, served.readAllBytes());
		}
		assertEquals(Caches.ACCOUNT.getHead(), CachesUtils.getCachesUtils().getAccount().getHead());

		ImageView head = info.findViewById(R.id.iv_head);
		// Picasso hands finished pictures over in batches, 200 ms apart on the looper clock.
		waitFor(() -> {
			idleFor(200);
			return head.getDrawable() instanceof BitmapDrawable;
		});

		// A changed avatar alone is enough for back to report SAVE_SUC.
		info.findViewById(R.id.ib_left).performClick();
		assertEquals(PersonalInfoActivity.SAVE_SUC, shadowOf(info).getResultCode());
	}

	/** A picked picture goes to the crop; a refused upload says so. */
	@Test
	public void galleryPictureIsCroppedAndRefusedUploadIsReported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginNewUser();
		PersonalInfoActivity info = openFromMain();
		info.findViewById(R.id.iv_head).performClick();
		popup().getContentView().findViewById(R.id.btn_photo).performClick();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		IntentForResult gallery = answer(info, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		// peek leaves the crop request pending, so answer can take it next.
		IntentForResult crop = shadowOf(info).peekNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());

		// The server no longer knows the token.
		Caches.ACCOUNT = JsonDecoder.jsonToObject("{\"token\":\"gone\",\"phone\":\"13900000000\",\"head\":\"\"}", Account.class);
		// The cached head is empty before this, so a refused upload must leave it empty.
		answer(info, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
		// A refused upload shows the save_head_fail toast.
		waitFor(() -> info.getString(R.string.save_head_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Caches.ACCOUNT.getHead());
	}

	@Test
	public void withoutAnAccountBackAndSaveJustClose() {
		// Each check uses a fresh screen, because the first one has already finished.
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		info.findViewById(R.id.ib_left).performClick();
		assertTrue(info.isFinishing());
		info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		info.findViewById(R.id.ib_right).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void noExternalStorageAnswersNoSdcard() throws Exception {
		// With storage removed, the camera choice shows the no-sdcard toast, starts nothing and
		// leaves the popup open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		loginNewUser();
		PersonalInfoActivity info = openFromMain();
		info.findViewById(R.id.iv_head).performClick();
		popup().getContentView().findViewById(R.id.btn_camera).performClick();
		assertEquals(info.getString(R.string.toast_no_sdcard), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivityForResult());
		assertTrue(popup().isShowing());
	}
}
