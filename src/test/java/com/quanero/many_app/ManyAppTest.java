/*
 * Robolectric tests that drive the app's screens, receivers, services and avatar provider against
 * a GateServer on a free local port. setUp makes AsyncTask work run inline and points
 * APP_CALL_HOST at that gate, so each HTTP request is answered before the click that sent it
 * returns. The helpers follow the launcher's cycle: start brings a screen up, open builds the
 * screen the launcher started, and back returns that screen's result to the launcher.
 * assertServices then drains the queue of started services. Tests set their state through
 * status(), which stores it in the preferences.
 */
package com.quanero.many_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanero.gate.GateServer;
import com.quanero.iconnect.api.SipConfigManager;
import com.quanero.iconnect.service.xAppMgr;
import com.quanero.many_app.service.xSipService;
import com.quanero.many_app.xmpp.providers.xAvatarProvider;
import com.quanero.many_app.xmpp.xXmppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ManyAppTest {
	/**
	 * This is the id the registration test expects the app to derive from the typed number
	 * "010-1234-5678".
	 */
	static final String USER = "821012345678";
	GateServer gate;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// doInBackground runs on the thread that calls execute. onPostExecute is still posted to
		// the main looper, which is why the tests idle before checking a result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system choose a free port, and port() reads it back for APP_CALL_HOST.
		gate = new GateServer(0);
		xAppMgr.setStringValue("APP_CALL_HOST", "127.0.0.1:" + gate.port());
	}

	@After
	public void tearDown() {
		// Each test builds a new gate with empty users and codes; stopping the old one releases
		// its socket.
		gate.stop();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writing to the preferences lets code that calls readPref, such as the check at the end of
	 * verifierRefusesAnEmptyOrWrongCode, see the same values.
	 */
	static void status(String status) {
		xAppMgr.mAppStatus = status;
		xAppMgr.mWxUserID = USER;
		xAppMgr.writePref();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	// Lets the launcher's delay pass and opens the screen that it starts
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent it = shadowOf(from).getNextStartedActivity();
		// Checking the class first makes a flow that goes to the wrong screen fail here, naming
		// both classes.
		assertEquals(screen.getName(), it.getComponent().getClassName());
		// Building with the started intent keeps its extras, and back() later uses that intent to
		// match the result to the launcher's request.
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	static void back(Activity launcher, Activity screen) {
		// Idling first runs any pending onPostExecute, so the screen's setResult and finish have
		// happened before the result is read.
		idle();
		shadowOf(launcher).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	// The services started since the last call, as the manifest resolves them
	void assertServices(boolean started) {
		ShadowApplication shadow = shadowOf(app);
		if (started) {
			// The order matters: getNextStartedService returns services in start order, so the SIP
			// service is expected before the XMPP one.
			for (Class<?> service : new Class<?>[] {xSipService.class, xXmppService.class}) {
				// Resolving through the package manager turns the SIP service's implicit intent
				// into the class declared in the manifest.
				assertEquals(service.getName(), app.getPackageManager().resolveService(shadow.getNextStartedService(), 0).serviceInfo.name);
			}
		}
		// The queue must then be empty, so an extra start fails, and with started false any start
		// at all fails.
		assertNull(shadow.getNextStartedService());
	}

	void send(Intent intent) {
		app.sendBroadcast(intent);
		idle();
	}

	@Test
	public void appStartKeepsSettingsAndStartsAnActivatedInstall() {
		xAppMgr.setStringValue("APP_CALL_HOST", null);
		status("N");
		app.onCreate();
		assertEquals("relay.voice-hub.example:20080", xAppMgr.getStringValue("APP_CALL_HOST"));
		assertServices(true);
		xAppMgr.setStringValue("APP_CALL_HOST", "127.0.0.1:1");
		app.onCreate();
		assertEquals("127.0.0.1:1", xAppMgr.getStringValue("APP_CALL_HOST"));
	}

	@Test
	public void freshInstallRegistersVerifiesLogsInAndOpensTheMainScreen() {
		ManyAppActivity launcher = start(ManyAppActivity.class);
		xRegisterActivity register = open(launcher, xRegisterActivity.class);
		register.mPhoneNo.setText("010-1234-5678");
		register.mBtnAction.performClick();
		back(launcher, register);
		assertEquals("B", xAppMgr.mAppStatus);
		assertEquals(USER, xAppMgr.mWxUserID);
		xVerifierActivity verifier = open(launcher, xVerifierActivity.class);
		// gate.codes holds the code the gate made when the verifier asked for one on creation;
		// reading it here takes the place of the SMS.
		verifier.mCode.setText(gate.codes.get(USER));
		verifier.mBtnAction.performClick();
		back(launcher, verifier);
		assertEquals("L", xAppMgr.mAppStatus);
		xLoginActivity login = open(launcher, xLoginActivity.class);
		// The login screen is expected to open with the registered user id already filled in.
		assertEquals(USER, login.mPhoneNo.getText().toString());
		login.mBtnAction.performClick();
		back(launcher, login);
		assertEquals("N", xAppMgr.mAppStatus);
		xTabActivity tab = open(launcher, xTabActivity.class);
		assertEquals(USER, ((TextView) tab.findViewById(R.id.user_id)).getText().toString());
		assertServices(true);
	}

	@Test
	public void launcherCheckStoresTheGateSettingsOfAnActiveUser() {
		xAppMgr.setStringValue("APP_CALL_HOST", "localhost:" + gate.port());
		gate.users.put(USER, "N");
		status("N");
		open(start(ManyAppActivity.class), xTabActivity.class);
		assertEquals(GateServer.HOST, xAppMgr.getStringValue("APP_HOST"));
		assertEquals("127.0.0.1:" + gate.port(), xAppMgr.getStringValue("APP_CALL_HOST"));
		assertEquals(GateServer.RX_NUMBER, xAppMgr.getStringValue("SYS_RX_NUMBER"));
		assertEquals(GateServer.CHARGE_TYPE, xAppMgr.getStringValue("SYS_CHARGE_TYPE"));
	}

	@Test
	public void launcherCheckSendsUnknownAndPendingUsersBackToRegister() {
		// In the first round the gate does not know the user (ErrCode 60); in the second the user
		// is pending ("B"). Both must reset the status to "A" and reopen registration with the
		// err_check toast.
		for (String stat : new String[] {null, "B"}) {
			if (stat != null) gate.users.put(USER, stat);
			status("N");
			ManyAppActivity launcher = start(ManyAppActivity.class);
			xRegisterActivity register = open(launcher, xRegisterActivity.class);
			assertEquals("A", xAppMgr.mAppStatus);
			assertEquals(app.getString(R.string.err_check), ShadowToast.getTextOfLatestToast());
			// Cancelling the registration screen must make the launcher finish.
			shadowOf(launcher).receiveResult(register.getIntent(), Activity.RESULT_CANCELED, null);
			assertTrue(launcher.isFinishing());
		}
	}

	@Test
	public void registerNeedsANumberAndDropsTheExitCode() {
		ManyAppActivity launcher = start(ManyAppActivity.class);
		xRegisterActivity register = open(launcher, xRegisterActivity.class);
		register.mBtnAction.performClick();
		assertEquals(app.getString(R.string.err_phone), ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		// Its digits are 00115550100. The test expects the leading 001 to be taken as the exit
		// code and dropped, leaving 15550100 with no country code added.
		register.mPhoneNo.setText("001 1 555 0100");
		register.mBtnAction.performClick();
		back(launcher, register);
		assertEquals("15550100", xAppMgr.mWxUserID);
	}

	@Test
	public void verifierRefusesAnEmptyOrWrongCode() {
		status("B");
		xVerifierActivity verifier = start(xVerifierActivity.class);
		verifier.mBtnAction.performClick();
		assertEquals(app.getString(R.string.err_code), ShadowToast.getTextOfLatestToast());
		// The gate's codes have four digits, so "99999" never matches, and the gate answers
		// ErrCode 1 with "Wrong code".
		verifier.mCode.setText("99999");
		verifier.mBtnAction.performClick();
		idle();
		assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
		// Reloading from the preferences shows that the failed try stored nothing: the status is
		// still "B".
		xAppMgr.readPref();
		assertEquals("B", xAppMgr.mAppStatus);
		assertFalse(verifier.isFinishing());
	}

	// A GSM SMS-DELIVER PDU: no SMSC, the sender's digits, its text in UCS-2
	static byte[] pdu(String from, String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {0, 4, (byte) from.length(), (byte) 0x81});
		// An odd digit count is padded with F so the digits pair up.
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is swapped into one byte. For example, "5550199" becomes "5550199F" and
			// then 0x55, 0x05, 0x91, 0xF9.
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		byte[] body = text.getBytes("UTF-16BE");
		// PID 0 and DCS 8, the UCS-2 coding, then seven timestamp octets, then the user data
		// length, which for UCS-2 is the byte count of body.
		out.write(new byte[] {0, 8, 0x62, 0x21, 0x61, 0, 0, 0, 0, (byte) body.length});
		out.write(body);
		return out.toByteArray();
	}

	void sms(String from) throws Exception {
		// The "3gpp" format makes getMessagesFromIntent parse the PDU as GSM.
		send(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp")
				.putExtra("pdus", new Object[] {pdu(from, "ManyApp code: " + gate.codes.get(USER))}));
	}

	@Test
	public void verificationSmsFromTheGateHandsItsCodeToTheVerifier() throws Exception {
		status("B");
		xVerifierActivity verifier = start(xVerifierActivity.class);
		// The receiver ignores a sender that is not SYS_RX_NUMBER. The SMS from
		// GateServer.RX_NUMBER, the number stored by the verifier's code request, fills in and
		// submits the code.
		sms("5550199");
		assertFalse(verifier.isFinishing());
		sms(GateServer.RX_NUMBER);
		assertTrue(verifier.isFinishing());
		assertEquals("L", xAppMgr.mAppStatus);
	}

	@Test
	public void checkScreenDenyResetsTheStatusAndFinishes() {
		status("N");
		xCheckActivity check = start(xCheckActivity.class);
		idle();
		assertEquals("A", xAppMgr.mAppStatus);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.err_check)));
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		assertTrue(check.isFinishing());
		// An unreachable gate denies nothing, and the screen still finishes
		status("N");
		xAppMgr.setStringValue("APP_CALL_HOST", "127.0.0.1:1");
		check = start(xCheckActivity.class);
		idle();
		assertEquals("N", xAppMgr.mAppStatus);
		assertTrue(check.isFinishing());
	}

	@Test
	public void deviceStateStartsTheServicesUnlessQuit() {
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertServices(true);
		// Setting has_been_quit in the SIP preferences must stop the boot broadcast from starting
		// anything.
		app.getSharedPreferences(SipConfigManager.PREFS_NAME, 0).edit().putBoolean("has_been_quit", true).commit();
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertServices(false);
		// The test expects this action to be refused with a SecurityException when the app sends
		// it.
		assertThrows(SecurityException.class, () -> send(new Intent("com.quanero.iconnect.accounts.activate")));
	}

	@Test
	public void installReferrerIsStoredDecodedOrAsStar() {
		// The referrer is URL-decoded, so %3D becomes "=" and "+" becomes a space, and it is
		// stored under both keys.
		send(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "a%3Db+c"));
		assertEquals("a=b c", xAppMgr.getStringValue("APP_INSTALL_REFERRER"));
		assertEquals("a=b c", xAppMgr.getStringValue("SYS_APP_INSTALL_REFERRER"));
		// Without a referrer extra, "*" is stored.
		send(new Intent("com.android.vending.INSTALL_REFERRER"));
		assertEquals("*", xAppMgr.getStringValue("APP_INSTALL_REFERRER"));
		assertEquals("*", xAppMgr.getStringValue("SYS_APP_INSTALL_REFERRER"));
	}

	@Test
	public void pushStartsTheServicesOfAnActivatedInstallOnly() {
		// Before status("N") the install is not activated, so a push must start no service.
		send(new Intent("com.google.android.c2dm.intent.RECEIVE"));
		assertServices(false);
		status("N");
		send(new Intent("com.google.android.c2dm.intent.RECEIVE"));
		assertServices(true);
	}

	@Test
	public void avatarsAreWrittenReadListedAndDeleted() throws Exception {
		ContentResolver cr = app.getContentResolver();
		Uri file = Uri.withAppendedPath(xAvatarProvider.CONTENT_URI, "a.png");
		// One byte, 7, is written through openOutputStream and read back through openInputStream.
		try (OutputStream out = cr.openOutputStream(file)) {
			out.write(7);
		}
		try (InputStream in = cr.openInputStream(file)) {
			assertEquals(7, in.read());
		}
		assertEquals(xAvatarProvider.CONTENT_TYPE, cr.getType(xAvatarProvider.CONTENT_URI));
		assertEquals(xAvatarProvider.CONTENT_ITEM_TYPE, cr.getType(file));
		Cursor list = cr.query(xAvatarProvider.CONTENT_URI, null, null, null, null);
		assertTrue(list.moveToFirst());
		assertEquals("a.png", list.getString(0));
		// delete reports one removed file, and the folder listing is empty afterwards.
		assertEquals(1, cr.delete(file, null, null));
		assertEquals(0, cr.query(xAvatarProvider.CONTENT_URI, null, null, null, null).getCount());
	}

	@Test
	public void servicesRunAndInCallShowsTheNumber() {
		// Both services must answer a null intent with START_STICKY, which is the case when the
		// system restarts a service.
		assertEquals(Service.START_STICKY, Robolectric.buildService(xSipService.class).create().get().onStartCommand(null, 0, 1));
		assertEquals(Service.START_STICKY, Robolectric.buildService(xXmppService.class).create().get().onStartCommand(null, 0, 1));
		Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5550100"));
		// The in-call screen is expected to show the part of the tel: URI after the scheme,
		// "5550100", as its only view.
		ViewGroup content = Robolectric.buildActivity(xInCallActivity.class, call).setup().get().findViewById(android.R.id.content);
		assertEquals("5550100", ((TextView) content.getChildAt(0)).getText().toString());
	}
}
