package com.telrirex.genius;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The app's start under its host: starts the stand-in servers, then launches one activity of the
 * manifest under Robolectric and prints what its screen shows. Not a test (surefire skips the name).
 * {@code mvn -q -Pstart test-compile exec:exec -Dstart.activity=loginactivity}
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivity {

	/**
	 * Runs the one test below through JUnit so the class can be started as a program. The first
	 * argument names the activity, and geniusMMBilling is used when there is none. The exit code
	 * is 1 when the start failed.
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("start.activity", args.length > 0 ? args[0] : "geniusMMBilling");
		Result result = new JUnitCore().run(StartActivity.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// The servers come up before the activity is built, so requests made while it starts get
		// an answer.
		StandInServer.startLocal();
		String name = System.getProperty("start.activity");
		Class<? extends Activity> cls = null;
		for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.telrirex.genius", PackageManager.GET_ACTIVITIES).activities) {
			// This matches either the full class name or its last part. When several entries
			// match, the last one in the manifest wins.
			if (info.name.equals(name) || info.name.endsWith("." + name)) {
				cls = Class.forName(info.name).asSubclass(Activity.class);
			}
		}
		if (cls == null) {
			throw new IllegalArgumentException("no activity " + name + " in the manifest");
		}
		// setup() takes the activity through create, start, resume and visible before the screen
		// is read.
		Activity activity = Robolectric.buildActivity(cls).setup().get();
		// Twenty rounds of 100 ms give workers about two seconds in all.
		for (int i = 0; i < 20; i++) { // let worker threads answer and the main looper run
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("== " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
		print(activity.getWindow().getDecorView(), "");
		// Only the most recent dialog is printed, and only if it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id (NO_ID is -1) print no id part.
		String id = view.getId() > 0 ? idName(view) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A view with neither an id nor text prints no line. Its children still print, indented
		// one step deeper.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String idName(View view) {
		try {
			return " #" + view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
