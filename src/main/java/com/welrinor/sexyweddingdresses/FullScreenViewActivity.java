/*
 * Shows a composite of two bitmaps handed over through the application object and lets the user
 * share or save it, with banner and interstitial ads around it. onCreate reads bm1 and bm2 from
 * Global and starts ComposeImage, which draws bm2 centred over bm1 into mybitmap off the main
 * thread and then displays it. Share inserts mybitmap into the media store and opens a chooser,
 * while Save runs SaveFile to write it as a PNG. Both paths end in a dialog whose OK finishes the
 * screen and opens MainActivity, after the interstitial closes when one is loaded. The progress
 * field is shared by whichever task or method last opened a dialog.
 */
package com.welrinor.sexyweddingdresses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

@SuppressLint("NewApi")
public class FullScreenViewActivity extends Activity {
 
	 
	ImageView iv;
	Button btnClose;
	Button btnShare;
	Button btnSave;
	/**
	 * Composite result, null until ComposeImage has run; Share and Save both read it from this
	 * field rather than from the task's result.
	 */
	Bitmap mybitmap = null;
	ProgressDialog progress;
	/**
	 * Last file written by SaveFile or captureImage; SaveFile sets it on its worker thread.
	 */
	File file;
	private Global admobApp;
	Bitmap bm1, bm2;
	Global mGlobal;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature has to be requested before setContentView, or requestFeature
		// throws; the bar is then hidden so the image fills the screen.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		admobApp = (Global) getApplication();
		// createWallAd must run before requestNewInterstitial, because the load goes into the ad
		// object it creates; the ad is shown later from the share or save dialog.
		admobApp.createWallAd();
		admobApp.requestNewInterstitial();
		setContentView(R.layout.activity_full_screen_view);
		AdView mAdView_banner = findViewById(R.id.adView);
		mAdView_banner.loadAd(new AdRequest.Builder().build());

		mGlobal = (Global) getApplicationContext();
		// Both bitmaps must already be set on Global when this screen starts; if either is null,
		// ComposeImage's catch absorbs the failure.
		bm1 = mGlobal.getBm1();
		bm2 = mGlobal.getBm2();
		
		iv = findViewById(R.id.imgDisplay);
		btnClose = findViewById(R.id.btnClose);
		btnShare = findViewById(R.id.btnShare);
		btnSave = findViewById(R.id.btnSave);

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				// insertImage returns the new media store entry's content URI as a string, or null
				// when the insert fails, which the check below turns into a toast; each share adds
				// a new entry.
				String pathofBmp = MediaStore.Images.Media.insertImage(
						getContentResolver(), mybitmap, "title", null);
				if (pathofBmp == null) {
					Toast.makeText(FullScreenViewActivity.this, "Image Not Shared...",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Uri bmpUri = Uri.parse(pathofBmp);
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/*");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
				startActivity(Intent.createChooser(sharingIntent, "Share image using"));
				// The dialog's OK finishes the activity; finishing here would take its window.
				showdialogshare();
				
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				// The current mybitmap is captured at click time; the button only becomes visible
				// once composition has produced a non-null bitmap.
				new SaveFile(mybitmap).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queuing
		// it on the serial default executor.
		new ComposeImage().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}

	class ComposeImage extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(FullScreenViewActivity.this, "",
					"Please wait...");
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Log.i("asynk call ", "from");
			try {
				 
				// The canvas takes bm1's size, so bm1 is the background and any part of bm2 lying
				// outside it is clipped.
				mybitmap = Bitmap.createBitmap(bm1.getWidth(),
						bm1.getHeight(), Bitmap.Config.ARGB_8888); 
				Canvas c = new Canvas(mybitmap);
				
				Drawable drawable1 = new BitmapDrawable(bm1);
				Drawable drawable2 = new BitmapDrawable(bm2);
				
				// The offsets centre bm2 on the canvas: a 1000x800 bm1 and a 400x200 bm2 give left
				// 300 and top 300. A larger bm2 gives negative offsets and is cropped on all
				// sides, and integer division drops the half pixel on odd differences.
				int left = (mybitmap.getWidth() - bm2
						.getWidth()) / 2;
				int top = (mybitmap.getHeight() - bm2
						.getHeight()) / 2;
				drawable1.setBounds(0, 0, bm1.getWidth(),
						bm1.getHeight());
						
				drawable2.setBounds(left, top, bm2.getWidth()
						+ left, bm2.getHeight() + top);
						 
				// Draw order sets the layering: bm1 first, then bm2 on top of it.
				drawable1.draw(c);
				drawable2.draw(c);
				
			} catch (Exception e) {
				// Any failure here, such as a null bm1 or bm2, is only logged; mybitmap is then
				// null or not fully drawn and is returned as is.
				Log.i("asynk call ", "in catch" + e);
			}
			Log.i("asynk call end  ", "from");
			return mybitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			iv.setImageBitmap(result);
 
			// Saving becomes possible only once the composite exists. A successful SaveFile hides
			// the button again, so each composite is saved at most once from this screen.
			if (result != null)
				btnSave.setVisibility(View.VISIBLE);

			// Closes the dialog opened in onPreExecute through the shared progress field.
			progress.dismiss();
			Toast.makeText(FullScreenViewActivity.this, "Image Saved...", Toast.LENGTH_SHORT);

		}
	}

	class SaveFile extends AsyncTask<String, String, String> {
		Bitmap bmp;

		public SaveFile(Bitmap bmp) {
			this.bmp = bmp;
		}

		// Before starting background thread
		// Show Progress Bar Dialog
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(FullScreenViewActivity.this, "",
					"Please wait...");
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i("asynk call ", "from");
			 
			Calendar cal = Calendar.getInstance();

			File filepath = Environment.getExternalStorageDirectory();

			// Files go into a Tatto folder at the root of external storage; mkdirs returns false
			// when it already exists, and that result is ignored.
			File dir = new File(filepath.getAbsolutePath() + "/Tatto/");
			dir.mkdirs();

			// The name is image followed by the current epoch milliseconds and .png, so saves made
			// at different moments get distinct files.
			String mImagename = "image" + cal.getTimeInMillis() + ".png";

			file = new File(dir, mImagename);
			try {
				OutputStream output = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 does not change the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
				output.flush();
				output.close();

			} catch (Exception e) {
				e.printStackTrace();
				progress.dismiss();
				Log.i("captureImage call + in catch   ", "" + e);
				// Returning null makes onPostExecute show the failure toast and keep Save visible.
				return null;
			}
			Log.i("asynk call end  ", "from");
			return mImagename;
		}

		/**
		 * After completing background task Dismiss the progress dialog. The result is the file
		 * name, or null when the write failed; then Save stays for another try.
		 **/
		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			if (result == null) {
				Toast.makeText(FullScreenViewActivity.this, "Image Not Saved...",
						Toast.LENGTH_SHORT).show();
				return;
			}
			btnSave.setVisibility(View.GONE);
			Toast.makeText(FullScreenViewActivity.this, "Image Saved...", Toast.LENGTH_SHORT)
					.show();
			showdialogsave();

		}

	}

	/**
	 * Performs the same write as SaveFile, but on the calling thread with its own progress dialog;
	 * it returns the generated name even when the write threw.
	 */
	private String captureImage(Bitmap bmp) {

		progress = ProgressDialog.show(FullScreenViewActivity.this, "",
				"Please wait...");
		Log.i("captureImage call   ", "start");
		Calendar cal = Calendar.getInstance();

		File filepath = Environment.getExternalStorageDirectory();

		File dir = new File(filepath.getAbsolutePath() + "/Tatto/");
		dir.mkdirs();

		String mImagename = "image" + cal.getTimeInMillis() + ".png";

		file = new File(dir, mImagename);
		try {
			OutputStream output = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
			output.flush();
			output.close();

		} catch (Exception e) {
			e.printStackTrace();
			progress.dismiss();
			Log.i("captureImage call + in catch   ", "" + e);
		}
		progress.dismiss();
		return mImagename;

	}

	@Override
	public void onBackPressed() {

		// The close button reaches this same path through onBackPressed.
		finish();

		super.onBackPressed();
	}

	private void showdialogshare() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Very good");
		alert.setMessage("Your image has been shared. Ads will be displayed.");

		// OK finishes this activity and opens MainActivity, either at once or after the
		// interstitial has been closed.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				finish();
				 

				// When an interstitial is loaded, MainActivity is started from its close callback
				// so the ad is seen first; otherwise it is started right away.
				if (admobApp.isAdLoaded()) {
					admobApp.displayLoadedAd();
					admobApp.mInterstitialAd
							.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									Intent mainIntent = new Intent(
											FullScreenViewActivity.this,
											MainActivity.class);
									FullScreenViewActivity.this
											.startActivity(mainIntent);
								}
							});
				} else {
					Intent mainIntent = new Intent(
							FullScreenViewActivity.this,
							MainActivity.class);
					FullScreenViewActivity.this.startActivity(mainIntent);
				}
				finish();

			}
		});

		alert.show();
	}

	private void showdialogsave() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Excellent");
		alert.setMessage("Your image has been saved. Ads will be displayed.");

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
				 
				// Same branch as in showdialogshare, reached here after a successful save.
				if (admobApp.isAdLoaded()) {
					admobApp.displayLoadedAd();
					admobApp.mInterstitialAd
							.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									Intent mainIntent = new Intent(
											FullScreenViewActivity.this,
											MainActivity.class);
									FullScreenViewActivity.this
											.startActivity(mainIntent);
								}
							});
				} else {
					Intent mainIntent = new Intent(
							FullScreenViewActivity.this,
							MainActivity.class);
					FullScreenViewActivity.this.startActivity(mainIntent);
				}
				finish();
			}
		});

		alert.show();
	}
 

}
