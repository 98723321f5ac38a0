/*
 * Drives MainActivity through both of its image picks with Robolectric. pick() checks the pending
 * GET_CONTENT request, serves a PNG under a content Uri from the shadow resolver, and delivers
 * RESULT_OK, so onActivityResult decodes the PNG into Global. The two picks use different widths,
 * 8 and 4, so the test can tell which one became bm1 and which became bm2.
 */
package com.welrinor.sexyweddingdresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/** Answers the pending pick with a PNG of the given size served by the content resolver. */
	private static void pick(MainActivity activity, String name, int width, int height) {
		ShadowActivity shadow = shadowOf(activity);
		Intent request = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
		FullScreenViewActivityTest.solid(width, height, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Each pick gets its own Uri name, so each registered stream is read exactly once.
		Uri uri = Uri.parse("content://images/" + name);
		shadowOf(activity.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		// receiveResult passes the request's own request code to onActivityResult, which decides
		// whether the bitmap becomes bm1 or bm2.
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void picksPhotoAndOverlayThenOpensTheFullScreenView() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The order matters: answering the photo request stores bm1 and starts the overlay request
		// that the second pick answers.
		pick(activity, "photo", 8, 6);
		pick(activity, "overlay", 4, 2);

		Global global = (Global) RuntimeEnvironment.getApplication();
		assertEquals(8, global.getBm1().getWidth());
		assertEquals(4, global.getBm2().getWidth());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullScreenViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelledPickFinishes() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		// A cancelled result with null data takes the finish branch before any stream is opened.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}
}
