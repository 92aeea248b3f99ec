/*
 * Checks InitialAct's update flow against the local server, whose reported plugin version each
 * test sets before the activity starts. The class also provides waitFor and dialog, which PayTest
 * imports, to poll the main looper until a result or a shown dialog appears.
 */
package cn.alrovan.pppayment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import standin.PaymentService;
import standin.StandInServer;

/** InitialAct checks the plugin version, offers a newer one, downloads it or goes on to pay. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.startLocal();
	}

	static <T> T waitFor(Callable<T> what) throws Exception {
		// Polls up to 300 times with 20 ms pauses, about six seconds plus idling time, and then
		// fails with "timed out".
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = what.call();
			// Both null and Boolean.FALSE mean "not yet", so a Boolean condition can be polled as
			// well as an object.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The latest dialog that is no progress dialog, once shown. */
	static AlertDialog dialog() throws Exception {
		return waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so it is excluded explicitly. A dialog that is
			// no longer showing is skipped, so a closed one is never returned.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing() ? d : null;
		});
	}

	private InitialAct start(String serverVersion) {
		PaymentService.setPluginVersion(serverVersion);
		return Robolectric.buildActivity(InitialAct.class).setup().get();
	}

	private static String next(InitialAct act) throws Exception {
		return waitFor(() -> shadowOf(act).getNextStartedActivity()).getComponent().getClassName();
	}

	@Test
	public void newerVersionDownloadedAndOfferedForInstall() throws Exception {
		InitialAct act = start("1.2.0");
		// Accepting the offer starts the download; idling lets the progress dialog appear before
		// its message is read.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowProgressDialog progress = Shadow.extract(act.progressDialog);
		assertEquals("正在下载1.2.0版本，请稍候...", progress.getMessage());
		Intent install = waitFor(() -> shadowOf(act).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] file = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertArrayEquals("PK".getBytes(), Arrays.copyOf(file, 2)); // the stand-in's zip
		// After handing over the installer, the activity finishes.
		assertTrue(act.isFinishing());
	}

	@Test
	public void failedDownloadReportedThenGoesOnToPay() throws Exception {
		// the server has no such file (the client is then free for the next request), or the file's server is gone
		for (String url : new String[] { PaymentClient.SERVER_URL + "/pppayment/missing.apk", "http://127.0.0.1:1/plugin.apk" }) {
			InitialAct act = start("1.2.0");
			AlertDialog offer = dialog();
			// Replaced after the offer is shown but before it is accepted, so the download uses
			// the failing URL.
			act.updateInfo = new UpdateInfo("1.2.0", url);
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals(UserMessageAct.class.getName(), next(act));
			assertEquals("新版本下载失败，请检查网络后重试！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void noNewerVersionOrOfferDeclinedGoesOnToPay() throws Exception {
		// A server version equal to InitialAct.VERSION brings no offer and goes straight to the
		// details screen.
		assertEquals(UserMessageAct.class.getName(), next(start(InitialAct.VERSION)));
		InitialAct act = start("1.0.10");
		// 1.0.10 must bring an offer, since dialog() waits for one; declining it moves on without
		// a download.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(UserMessageAct.class.getName(), next(act));
	}
}
