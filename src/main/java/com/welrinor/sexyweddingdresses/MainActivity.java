package com.welrinor.sexyweddingdresses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's start: asks for the photo, then for the picture laid over it, stores them in Global
 * as bm1 and bm2 and opens FullScreenViewActivity. A cancelled pick finishes it.
 */
public class MainActivity extends Activity {
	static final int PICK_PHOTO = 1;
	static final int PICK_OVERLAY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pickImage(PICK_PHOTO);
	}

	private void pickImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		Bitmap bm;
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			bm = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.i("MainActivity", "pick failed " + e);
			finish();
			return;
		}
		Global mGlobal = (Global) getApplication();
		if (requestCode == PICK_PHOTO) {
			mGlobal.setBm1(bm);
			pickImage(PICK_OVERLAY);
		} else {
			mGlobal.setBm2(bm);
			startActivity(new Intent(this, FullScreenViewActivity.class));
			finish();
		}
	}
}
