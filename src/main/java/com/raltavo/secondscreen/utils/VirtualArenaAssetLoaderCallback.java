/*
 * Callback that receives downloaded arena assets. Kit callbacks come in loaded and failed pairs;
 * portraits, the bug and the ads have only a loaded callback. Every loaded callback gets the raw
 * file bytes, except the bug, which arrives as a decoded Bitmap. The identifying arguments repeat
 * the values of the original request.
 */
package com.raltavo.secondscreen.utils;

import android.graphics.Bitmap;

import com.raltavo.secondscreen.data.Ads;
import com.raltavo.secondscreen.data.Billboard;

public interface VirtualArenaAssetLoaderCallback {
	public void assetKitLoaded(byte[] binaryFileData, int TeamId, int kitNumber, char playerSkinColor);
	public void assetKitLoadFailed(int TeamId, int kitNumber, char playerSkinColor);

	public void assetGoalkeeperKitLoaded(byte[] binaryFileData, int TeamId, int goalkeeperKit, char goalkeeperSkinColor);
	public void assetGoalkeeperKitLoadFailed(int TeamId, int goalkeeperKit, char goalkeeperSkinColor);
	
	public void assetRefereeKitLoaded(byte[] binaryFileData, int RefereeKit, char RefereeSkinColor);
	public void assetRefereeKitLoadFailed(int RefereeKit, char RefereeSkinColor);
	
	public void assetPlayerPortraitLoaded(byte[] binaryFileData, int TeamId, int PlayerId);
	
	/**
	 * The bitmap may be null if the downloaded bytes were not a decodable image.
	 */
	public void assetBugLoaded(Bitmap bugBitmap);
	
	public void assetBillboardAdsLoaded(byte[] binaryFileData, int expositionTime, int billboardNumber, Billboard.BillboardStat billboardStat);
	
	public void assetScreenBoardAdsLoaded(byte[] binaryFileData, Ads.ScreenBoardSide screenBoardNumber);
	
	public void assetCentralBillboardAdLoaded(byte[] binaryFileData);
}
