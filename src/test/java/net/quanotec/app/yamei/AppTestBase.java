/*
 * Each test gets fresh static caches and can call a local HTTP server on PORT, which is launched
 * as a separate Java process the first time it is needed. loginNewUser and choosePoint chain
 * server calls to put a signed-in account and a chosen supply point into both Caches and
 * CachesUtils. The remaining helpers drive the main looper and turn started intents into running
 * activities.
 */
package net.quanotec.app.yamei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Address;
import net.quanotec.app.yamei.utils.CachesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared test helper: starts stubs/server once per test run when nothing answers on its port,
 * clears the app's static caches before each test, and waits for server callbacks by idling the
 * main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final int PORT = 8090;
	/**
	 * The launched server process, left null when another process already answered on the port.
	 */
	private static Process sServer;

	@Before
	public void resetCaches() {
		CachesUtils.mInstance = null;
		CachesUtils.init(org.robolectric.RuntimeEnvironment.getApplication());
		Constants.Caches.ADDRESS = null;
		Constants.Caches.ACCOUNT = null;
		Constants.Caches.BD_LOCATION = null;
		Constants.Caches.SC_GOODS_NUM = 0;
		Constants.Caches.IS_TO_LOGIN_BY_BUY = false;
		Constants.Caches.IS_DIRECTLY_BUY = false;
		Constants.Caches.MAP_GOODS.clear();
	}

	private static boolean answers() {
		try (Socket socket = new Socket()) {
			// Waits at most 200 ms for a connection; any failure counts as no server.
			socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Starts the server replacement unless one already answers; it ends with the test run. */
	public static synchronized void startServer() throws Exception {
		// A server that already answers, from an earlier test or started separately, is reused as
		// it is.
		if (answers()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the Java source file directly with the same JDK, relative to the working directory;
		// inheritIO puts the server's output with the test output.
		sServer = new ProcessBuilder(java, "stubs/server/YameiServer.java", String.valueOf(PORT))
				.inheritIO().start();
		// The hook stops the server when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(sServer::destroy));
		// Polls every 100 ms for up to 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!answers()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("server did not start");
			}
			Thread.sleep(100);
		}
	}

	/** Posts a form to the server and returns the reply's body. */
	public static String post(String path, String form) throws Exception {
		startServer();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// getInputStream throws IOException for an error status, so a failed request fails the
		// test.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Logs a new user in on the server (a fresh mobile each time) and caches the account. */
	public static Account loginNewUser() throws Exception {
		// nextInt(89999999) plus 10000000 lies from 10000000 to 99999998, so there are always
		// eight digits after "139".
		String mobile = "139" + (10000000 + new Random().nextInt(89999999));
		String msg = JsonDecoder.jsonGetValue(post("user.ashx", "action=register&mobile=" + mobile), "msg");
		// Keeps every digit of the message, so the message must carry the pin as its only digits.
		String pin = msg.replaceAll("\\D", "");
		Account account = JsonDecoder.jsonToObject(post("user.ashx", "action=login&mobile=" + mobile + "&pin=" + pin), Account.class);
		// The phone is set from the number used, not taken from the reply.
		account.setPhone(mobile);
		Constants.Caches.ACCOUNT = account;
		// Both the in-memory Caches copy and the CachesUtils copy are set.
		CachesUtils.getCachesUtils().saveAccount(account);
		return account;
	}

	/** Chooses the server's supply point 1, as a saved choice. */
	public static Address choosePoint() throws Exception {
		// The reply's "addr" value is decoded on its own into an Address.
		Address address = JsonDecoder.jsonToObject(JsonDecoder.jsonGetValue(post("list.ashx", "action=addr_info&addr_id=1"), "addr"), Address.class);
		Constants.Caches.ADDRESS = address;
		CachesUtils.getCachesUtils().saveAddress(address);
		return address;
	}

	/** Idles the main looper until the condition holds, so loopj's callbacks get delivered. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Runs whatever loopj has posted to the main looper so far; the short sleep gives its
			// worker thread time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static void idleFor(long millis) {
		// Advances the main looper's clock and runs the tasks that fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity that the given one started, or null. */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The activities the given one has started, in the order it started them. */
	public static List<Intent> started(Activity activity) {
		List<Intent> intents = new ArrayList<>();
		Intent intent;
		// Robolectric hands back the most recent intent first, so inserting at the front restores
		// start order: A then B pops B, then A, giving [A, B]. The intents are consumed, so a
		// second call returns an empty list.
		while ((intent = nextStarted(activity)) != null) {
			intents.add(0, intent);
		}
		return intents;
	}

	/** Builds and shows the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name its component, since the class is loaded by that name.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// setup runs create, start, postCreate and resume, then makes the activity visible.
		return controller.setup().get();
	}
}
