/*
 * Robolectric tests of the image browser that Start.launch opens. They cover stepping through the
 * 61 images with wrap-around, keeping the position across a full restart, saving the shown image
 * to external storage, and failing to save when a file blocks the folder. They also cover emailing
 * it through a chooser and deleting the attachment afterwards, and closing the share dialog. The
 * static helpers image, assertShowsImage and click are shared with FacebookActivityTest. Each test
 * starts from a new launch made in the @Before method.
 */
package com.mironia.d2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so positionSurvivesARestart can drive the activity through to destroy before launching
	 * again.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity activity;

	/**
	 * Runs before each test and is also called directly to relaunch after a teardown.
	 */
	@Before
	public void launch() throws Exception {
		controller = Start.launch();
		activity = controller.get();
	}

	/**
	 * Loads the reference asset; n=2 opens images/d2.jpg.
	 */
	static Bitmap image(int n) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("images/d" + n + ".jpg")) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** JPEG re-encoding shifts colours a little, so the centres are compared within a margin. */
	public static void assertShowsImage(int n, File file) throws IOException {
		Bitmap bitmap;
		try (InputStream in = new FileInputStream(file)) {
			bitmap = BitmapFactory.decodeStream(in);
		}
		Bitmap expected = image(n);
		// Centre pixel as a packed ARGB int; for a 640×480 image that is (320, 240).
		int want = expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2);
		int got = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Shifts 0, 8 and 16 pick the blue, green and red bytes; alpha is not compared. Each must
		// differ by under 12, so red 200 against 190 passes but against 212 fails.
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue("image " + n, Math.abs((want >> shift & 0xff) - (got >> shift & 0xff)) < 12);
		}
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles the main looper so anything the click posted, such as dialogs or toasts, has run
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertScreen(int n) throws IOException {
		// The counter reads "n/61", so the browser holds 61 images.
		assertEquals(n + "/61", ((TextView) activity.findViewById(R.id.imageNumberTextViewId)).getText().toString());
		ImageView view = activity.findViewById(R.id.currentImageViewId);
		// Requires an exact pixel match, unlike assertShowsImage, which allows a margin.
		assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(image(n)));
	}

	@Test
	public void browsingStepsOneImageAndWrapsAround() throws Exception {
		assertScreen(1);
		click(activity, R.id.nextButtonId);
		assertScreen(2);
		click(activity, R.id.previousButtonId);
		assertScreen(1);
		// Previous from 1 wraps to 61, and next from 61 wraps back to 1.
		click(activity, R.id.previousButtonId);
		assertScreen(61);
		click(activity, R.id.nextButtonId);
		assertScreen(1);
	}

	@Test
	public void positionSurvivesARestart() throws Exception {
		click(activity, R.id.nextButtonId);
		click(activity, R.id.nextButtonId);
		// A full teardown and a new launch, not a recreate with saved state, so image 3 must come
		// from storage that outlives the activity.
		controller.pause().stop().destroy();
		launch();
		assertScreen(3);
	}

	@Test
	public void saveWritesTheImageOnScreen() throws Exception {
		click(activity, R.id.nextButtonId);
		click(activity, R.id.saveButtonId);
		// Image 2 is expected at d1/d12.jpg under external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "d1/d12.jpg");
		assertShowsImage(2, saved);
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveFailsWhereAFileTakesTheFolderName() throws Exception {
		// A plain file named d1 takes the folder's name, so the save cannot create the folder and
		// shows "Failed".
		assertTrue(new File(Environment.getExternalStorageDirectory(), "d1").createNewFile());
		click(activity, R.id.saveButtonId);
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emailAttachesTheWrittenImageAndDeletesItOnReturn() throws Exception {
		click(activity, R.id.nextButtonId);
		click(activity, R.id.shareButtonId);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogEmailButtonId).performClick();
		assertFalse(dialog.isShowing());

		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// The chooser carries the real SEND intent in EXTRA_INTENT.
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		File attached = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The attachment is written as d2.jpg at the root of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "d2.jpg"), attached);
		assertShowsImage(2, attached);

		// Delivering the chooser's result to the activity is what makes it delete the attachment.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertFalse(attached.exists());
	}

	@Test
	public void cancelClosesTheShareDialog() {
		click(activity, R.id.shareButtonId);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialogCancelButtonId).performClick();
		assertFalse(dialog.isShowing());
		// Cancel must start no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
