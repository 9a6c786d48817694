/*
 * Robolectric tests that follow the main screen's share-to-Facebook path into FacebookActivity and
 * check what the Facebook stub writes. Before each test, setUp points the stub's photo folder at a
 * fresh temporary folder and makes AsyncTask work run inline. Each test builds the share intent
 * with shareToFacebook and starts the activity with start. It then answers the login dialog with
 * answerLogin where one appears, and finally checks the folder, the toast and the activity's
 * result.
 */
package com.galtario.birthdayfacebook;

import static com.mironia.d2.MainActivityTest.assertShowsImage;
import static com.mironia.d2.MainActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mironia.d2.Constants;
import com.mironia.d2.R;
import com.mironia.d2.Start;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {
	/**
	 * Name of the shared preferences file that holds access_token; tests read it after login and
	 * seed it before launch under this name.
	 */
	private static final String CREDENTIALS = "facebook-credentials-birthday_card";

	/**
	 * A fresh empty folder per test, so assertPosted's count of exactly one file sees only that
	 * test's post.
	 */
	@Rule
	public TemporaryFolder photos = new TemporaryFolder();

	@Before
	public void setUp() {
		// The stub's request() reads this property on every call, so it must be set before the
		// activity posts.
		System.setProperty("facebook.photos.dir", photos.getRoot().getPath());
		// Background work of each AsyncTask runs right away on the calling thread; its results
		// still pass through the main looper, which start and answerLogin idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Pages MainActivity to image n and picks Share, then Facebook; returns the intent it sends. */
	private Intent shareToFacebook(int n) throws Exception {
		Activity main = Start.launch().get();
		// Starting on image 1, n−1 clicks of next reach image n; for n=3 that is two clicks.
		for (int i = 1; i < n; i++) {
			click(main, R.id.nextButtonId);
		}
		click(main, R.id.shareButtonId);
		// The share dialog is the latest dialog shown, and its Facebook button starts the
		// activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogShareFacebookButtonId).performClick();
		// Robolectric records the started activity instead of running it, so the intent is taken
		// here and launched by hand in start.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
		// Default 0 makes a missing extra fail the check, since n is always at least 1.
		assertEquals(n, intent.getIntExtra(Constants.KEY_IMAGE_COUNT, 0));
		return intent;
	}

	private FacebookActivity start(Intent intent) {
		FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
		// Runs what the activity posted to the main looper during setup, such as the login dialog
		// or a finished post.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * button is BUTTON_POSITIVE or BUTTON_NEGATIVE; in the stub, Log in sets a token and
	 * completes, while Cancel cancels the dialog and reaches onCancel.
	 */
	private void answerLogin(int button) {
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(login.isShowing());
		login.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertPosted(FacebookActivity activity, int n) throws Exception {
		File[] posted = photos.getRoot().listFiles();
		// Exactly one file means one post; its centre pixel must match image n.
		assertEquals(1, posted.length);
		assertShowsImage(n, posted[0]);
		assertEquals("Image posted to your facebook wall!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("facebook", false));
	}

	private void assertNothingPosted(FacebookActivity activity) {
		assertEquals(0, photos.getRoot().listFiles().length);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logsInThenPostsTheChosenImage() throws Exception {
		FacebookActivity activity = start(shareToFacebook(3));
		answerLogin(DialogInterface.BUTTON_POSITIVE);
		// The token must be stored so a later launch can skip login, as
		// savedSessionPostsWithoutLogin relies on.
		assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences(CREDENTIALS, Context.MODE_PRIVATE)
				.getString("access_token", null));
		assertPosted(activity, 3);
	}

	@Test
	public void savedSessionPostsWithoutLogin() throws Exception {
		// commit writes synchronously, so the value is there before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(CREDENTIALS, Context.MODE_PRIVATE).edit()
				.putString("access_token", "saved").commit();
		FacebookActivity activity = start(shareToFacebook(2));
		// No login dialog appears; the latest alert is a progress dialog, which is a kind of
		// AlertDialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertPosted(activity, 2);
	}

	@Test
	public void cancellingLoginPostsNothing() throws Exception {
		FacebookActivity activity = start(shareToFacebook(1));
		answerLogin(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Authentication with Facebook cancelled!", ShadowToast.getTextOfLatestToast());
		assertNothingPosted(activity);
	}

	@Test
	public void withoutAnImageNumberPostsNothing() {
		// An intent with no image count extra.
		assertNothingPosted(start(new Intent(RuntimeEnvironment.getApplication(), FacebookActivity.class)));
	}
}
