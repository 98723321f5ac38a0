/*
 * Application-wide holder that passes two source bitmaps and a rotation value between screens and
 * owns a single interstitial ad. createWallAd must run before the other ad methods, since each of
 * them uses mInterstitialAd.
 */
package com.welrinor.sexyweddingdresses;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Global extends Application {
	public InterstitialAd mInterstitialAd;

	private Bitmap bm2;
	private Bitmap bm1;
	private int rotation=0;
	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public Bitmap getBm2() {
		return bm2;
	}

	public void setBm2(Bitmap bm2) {
		this.bm2 = bm2;
	}

	public Bitmap getBm1() {
		return bm1;
	}

	public void setBm1(Bitmap bm1) {
		this.bm1 = bm1;
	}
	public void createWallAd() {
		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.adUnitId_intersitial));
	}

	public void requestNewInterstitial() {
		mInterstitialAd.loadAd(new AdRequest.Builder()
				.addTestDevice("bfbd3a3c054112a0").build());
	}

	public boolean isAdLoaded() {
		return mInterstitialAd.isLoaded();
	}

	public void displayLoadedAd() {
		mInterstitialAd.show();
	}

}
