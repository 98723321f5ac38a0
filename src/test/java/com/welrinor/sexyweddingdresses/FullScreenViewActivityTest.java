/*
 * Robolectric tests of FullScreenViewActivity with native graphics, so bitmap pixels can be read
 * back. setUp puts a red 8x6 photo and a blue 4x2 overlay in Global. Each test opens the activity
 * through start(), clicks one of its buttons, and then checks the composed image, the toasts, the
 * dialogs, the files written and the activities started. Idling the main looper runs work posted
 * to it, such as the onAdClosed call that InterstitialAd.show posts. pressOk relies on this to
 * reach the activity started after the dialog.
 */
package com.welrinor.sexyweddingdresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenViewActivityTest {
	private Global global;

	@Before
	public void setUp() {
		// Any AsyncTask the activity starts now runs on the calling thread, so its result is ready
		// when the click returns or the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		global = (Global) RuntimeEnvironment.getApplication();
		// Centring the 4x2 overlay on the 8x6 photo gives the offset ((8-4)/2, (6-2)/2) = (2,2),
		// which the pixel checks below depend on.
		global.setBm1(solid(8, 6, Color.RED));
		global.setBm2(solid(4, 2, Color.BLUE));
	}

	static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private FullScreenViewActivity start() {
		FullScreenViewActivity activity = Robolectric.setupActivity(FullScreenViewActivity.class);
		// Runs main-looper work posted while the activity was being set up, before any test reads
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Presses the latest dialog's OK and returns the activity started once the ad is closed. */
	private Intent pressOk(FullScreenViewActivity activity, String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// InterstitialAd.show only posts onAdClosed, so the activity it leads to is recorded only
		// after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void viewDrawsTheOverlayCentredOnThePhoto() {
		FullScreenViewActivity activity = start();

		assertFalse(activity.getActionBar().isShowing());
		assertTrue(global.isAdLoaded());
		ImageView iv = activity.findViewById(R.id.imgDisplay);
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		assertEquals(8, shown.getWidth());
		assertEquals(6, shown.getHeight());
		// bm2 covers (2,2) to (6,4), exclusive.
		assertEquals(Color.BLUE, shown.getPixel(2, 2));
		assertEquals(Color.BLUE, shown.getPixel(5, 3));
		// The pixels one step past the left, right and bottom edges of the overlay must stay red.
		assertEquals(Color.RED, shown.getPixel(1, 2));
		assertEquals(Color.RED, shown.getPixel(6, 3));
		assertEquals(Color.RED, shown.getPixel(2, 4));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSave).getVisibility());
	}

	@Test
	public void viewWithoutBitmapsDoesNotCrash() {
		// Only bm1 is cleared. The test expects the view to hold a drawable whose bitmap is null,
		// rather than to fail.
		global.setBm1(null);
		FullScreenViewActivity activity = start();

		ImageView iv = activity.findViewById(R.id.imgDisplay);
		assertNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
		activity.findViewById(R.id.btnShare).performClick();
		assertEquals("Image Not Shared...", ShadowToast.getTextOfLatestToast());
		// A failed share starts neither the chooser nor MainActivity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shareSendsTheImageFromMediaStoreThenShowsTheAdBeforeMain() throws Exception {
		FullScreenViewActivity activity = start();
		activity.findViewById(R.id.btnShare).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reading the shared Uri back through the content resolver shows the image was stored. A
		// width of 8 shows it is the composed photo and not the overlay.
		Bitmap stored = BitmapFactory.decodeStream(
				activity.getContentResolver().openInputStream(stream));
		assertEquals(8, stored.getWidth());
		// The activity stays until OK, so the dialog has a window to show in.
		assertFalse(activity.isFinishing());

		Intent main = pressOk(activity, "Very good");
		assertTrue(activity.isFinishing());
		// Showing the ad clears its loaded flag.
		assertFalse(global.isAdLoaded());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void saveWritesAPngAndWithNoAdOpensMainAtOnce() {
		FullScreenViewActivity activity = start();
		activity.findViewById(R.id.btnSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A successful save leaves exactly one PNG in this folder, named image followed by digits.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Tatto").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("image\\d+\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(Color.BLUE, png.getPixel(2, 2));
		assertEquals(View.GONE, activity.findViewById(R.id.btnSave).getVisibility());
		assertEquals("Image Saved...", ShadowToast.getTextOfLatestToast());

		global.createWallAd();
		Intent main = pressOk(activity, "Excellent");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void saveThatFailsSaysSoAndKeepsSave() throws Exception {
		// A file named Tatto stands where the folder goes, so writing the PNG fails.
		File root = Environment.getExternalStorageDirectory();
		new File(root, "Tatto").createNewFile();
		FullScreenViewActivity activity = start();
		activity.findViewById(R.id.btnSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Image Not Saved...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSave).getVisibility());
		// After a failed save, the latest dialog is not left showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void closeFinishes() {
		FullScreenViewActivity activity = start();
		activity.findViewById(R.id.btnClose).performClick();
		assertTrue(activity.isFinishing());
	}
}
