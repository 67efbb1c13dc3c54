/*
 * Downloads arena assets (team, goalkeeper and referee kits, player portraits, and bug, billboard,
 * screenboard and central ads) from the static server. Each Load method builds a path under
 * /protected/ and passes it through NetworkUtils.generateSecurizedPath. It appends the result to
 * SettingsManager.SERVER_STATIC_BASE_URL and starts an asynchronous GET on one shared client. Each
 * request gets its own BaseBinaryAssetLoader subclass that remembers the values identifying the
 * asset, then forwards the bytes or a failure to the callback. The static Get*RequestString
 * helpers build text keys from the same values the callbacks receive, so a receiver can rebuild a
 * key from a callback's arguments.
 */
package com.raltavo.secondscreen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fenlenex.extendedandroidasynchttp.ExtendedAsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.raltavo.secondscreen.SettingsManager;
import com.raltavo.secondscreen.data.Ads;
import com.raltavo.secondscreen.data.Billboard;
import com.raltavo.secondscreen.data.Kits;
import com.raltavo.secondscreen.data.MatchOfficial;
import com.raltavo.secondscreen.data.TeamData;

import java.util.Date;

import org.apache.http.Header;

public class VirtualArenaAssetLoader {

	/**
	 * Every handler created by this loader is given this one callback.
	 */
	private final VirtualArenaAssetLoaderCallback mDelegate;
	private final ExtendedAsyncHttpClient mClient;
	/**
	 * Used only in bug asset file names, just before ".png".
	 */
	private final String mImageSuffix;

	public VirtualArenaAssetLoader(VirtualArenaAssetLoaderCallback delegate, String imageSufix) {
		mDelegate = delegate;
		mImageSuffix = imageSufix;
		mClient = new ExtendedAsyncHttpClient(true);
		// Timeout of 60 seconds
		mClient.setTimeout(60000);
	}

	/**
	 * Does nothing, and reports nothing, when the team, its kits or the outfield timestamp is
	 * null. For team 12, kit 3, skin 'W' and a timestamp of 1000 ms, the path is
	 * "/protected/kits/ktx/12_OP_3_W_1000.ktx".
	 */
	public void LoadKit(TeamData team, char playerSkinColor) {
		if (team != null && team.getKits() != null) {
			Kits kits = team.getKits();
			Date kitTimestamp = kits.getTimestampOutfieldPlayer();
			// This null check protects the getTime call used in the path below.
			if (kits.getTimestampOutfieldPlayer() != null) {
				// OK, Kit asset is available

				int kitNumber = kits.getOutfieldPlayer();
				int teamId = team.getTeamId();

				String assetPath = "/protected/kits/ktx/" + teamId + "_OP_" + kitNumber + "_" + playerSkinColor + "_"
						+ kitTimestamp.getTime() + ".ktx";
				String secureUrl = NetworkUtils.generateSecurizedPath(assetPath);
				String fullUrl = SettingsManager.SERVER_STATIC_BASE_URL + secureUrl;

				// Responses are matched to assets by the values stored in the handler, not by the
				// order of the requests.
				mClient.get(fullUrl, new PlayerKitAssetLoader(teamId, kitNumber, playerSkinColor, fullUrl,
						mDelegate));
			}
		}
	}

	/**
	 * Has no null guard, unlike LoadKit: a null team or null kits throws. For team 12, kit 3 and
	 * skin 'W' it gives "Kit-12-3-W".
	 */
	public static String GetKitRequestString(TeamData team, char skinColor) {

		return GetKitRequestString(team.getTeamId(), team.getKits().getOutfieldPlayer(), skinColor);
	}

	public static String GetKitRequestString(int teamId, int kitNumber, char skinColor) {
		return "Kit-" + teamId + "-" + kitNumber + "-" + skinColor;
	}

	/**
	 * The goalkeeper file name has no team id, for example "GK_5_B_1000.ktx". The team id is
	 * passed to the handler only so that the callback can report it.
	 */
	public void LoadGoalkeeperKit(TeamData team, char goalkeeperSkinColor) {
		if (team != null && team.getKits() != null && team.getKits().getTimestampGoalkeeper() != null) {
			Date kitTimestamp = team.getKits().getTimestampGoalkeeper();
			int kitNumber = team.getKits().getGoalkeeper();

			String assetPath = "/protected/kits/ktx/GK_" + kitNumber + "_" + goalkeeperSkinColor + "_"
					+ kitTimestamp.getTime() + ".ktx";
			String secureUrl = NetworkUtils.generateSecurizedPath(assetPath);
			String fullUrl = SettingsManager.SERVER_STATIC_BASE_URL + secureUrl;

			mClient.get(fullUrl, new GoalKeeperKitAssetLoader(team.getTeamId(), kitNumber, goalkeeperSkinColor,
					fullUrl, mDelegate));
		}
	}

	public static String GetGoalkeeperRequestString(TeamData team, char skinColor) {

		return GetGoalkeeperRequestString(team.getKits().getGoalkeeper(), skinColor);
	}

	/**
	 * The key omits the team id, so two teams with the same goalkeeper kit and skin get equal
	 * keys, for example "GoalkeeperKit-5-B".
	 */
	public static String GetGoalkeeperRequestString(int kitNumber, char skinColor) {
		return "GoalkeeperKit-" + kitNumber + "-" + skinColor;
	}

	/**
	 * Has no null guards: a null official, skin or timestamp throws. A skin equal to "WHITE" in
	 * any case becomes 'W'; any other value, such as "BLACK", becomes 'B'.
	 */
	public void LoadRefereeKit(MatchOfficial matchOfficial) {
		int kitNumber = matchOfficial.getKit();
		char skinColor = (matchOfficial.getSkin().equalsIgnoreCase("WHITE")) ? 'W' : 'B';
		long kitTimestamp = matchOfficial.getTimestamp().getTime();

		String assetPath = "/protected/kits/ktx/RF_" + kitNumber + "_" + skinColor + "_" + kitTimestamp + ".ktx";
		String secureUrl = NetworkUtils.generateSecurizedPath(assetPath);
		String fullUrl = SettingsManager.SERVER_STATIC_BASE_URL + secureUrl;

		mClient.get(fullUrl, new RefereeKitAssetLoader(kitNumber, skinColor, fullUrl, mDelegate));
	}

	/**
	 * Must use the same skin mapping as LoadRefereeKit, or the key won't match the skin character
	 * that the callbacks report.
	 */
	public static String GetRefereeKitRequestString(MatchOfficial matchOfficial) {
		
		return GetRefereeKitRequestString(matchOfficial.getKit(), (matchOfficial.getSkin().equalsIgnoreCase("WHITE")) ? 'W' : 'B');
	}
	
	public static String GetRefereeKitRequestString(int kitNumber, char skinColor) {
		return "RefereeKit-" + kitNumber + "-" + skinColor;
	}
	
	/**
	 * A null or empty portrait sends no request. The portrait text is used as the file name inside
	 * the team's folder, for example team 12 and "p7" give "/protected/players/12/ktx/p7.ktx".
	 */
	public void LoadPlayerPortrait(int teamId, int playerId, String portrait) {
		if (!StringUtils.isNullOrEmpty(portrait)) {

			String portraitName = portrait;

			String assetPath = "/protected/players/" + teamId + "/ktx/" + portraitName + ".ktx";
			String secureUrl = NetworkUtils.generateSecurizedPath(assetPath);
			String fullUrl = SettingsManager.SERVER_STATIC_BASE_URL + secureUrl;

			mClient.get(fullUrl, new PlayerPortraitAssetLoader(teamId, playerId, fullUrl, mDelegate));
		}
	}

	/**
	 * The only asset whose name gets mImageSuffix. For example, bug "logo" with suffix "_hd"
	 * requests "/protected/ads/bug/logo_hd.png".
	 */
	public void LoadBug(Ads ads) {
		String assetPath = "/protected/ads/bug/" + ads.getBug() + mImageSuffix + ".png";
		String secureUrl = NetworkUtils.generateSecurizedPath(assetPath);
		String fullUrl = SettingsManager.SERVER_STATIC_BASE_URL + secureUrl;

		mClient.get(fullUrl, new BugAssetLoader(fullUrl, mDelegate));
	}

	/**
	 * Sends one request per billboard for each of the three stat types, so four billboards give
	 * twelve requests. The billboard's list index is the identity reported back to the callback.
	 */
	public void LoadBillboardAds(Ads ads) {
		// Load all assets for all static and dynamic billboard ads
	
		Billboard.BillboardStat[] statValues = {Billboard.BillboardStat.BillboardStatStatic,
				Billboard.BillboardStat.BillboardStatDynamic, Billboard.BillboardStat.BillboardStatDynamicGoals};
	
		for (int i = 0; i < ads.getBillboards().size(); ++i) {
			
			// The list is read again on each pass, so it must stay the same while the requests are
			// issued.
			Billboard billboardAd = ads.getBillboards().get(i);
			
			for (int statType = 0; statType < statValues.length; ++statType) {
				
				String assetPath = "/protected/ads/billboards/" + billboardAd.getStat(statValues[statType]) + ".png";
				String secureUrl = NetworkUtils.generateSecurizedPath(assetPath);
				String fullUrl = SettingsManager.SERVER_STATIC_BASE_URL + secureUrl;
				
				mClient.get(fullUrl, new BillboardAdsAssetLoader(i, statValues[statType], billboardAd.getExpositionTime(), fullUrl, mDelegate));		
			}
		}
	}

	/**
	 * Sends exactly three .ktx requests, one for each screenboard side. Each callback reports
	 * which side it was for.
	 */
	public void LoadScreenBoardAds(Ads ads) {
		// Load all assets for all screenboard ads
		
		Ads.ScreenBoardSide[] sideValues = {Ads.ScreenBoardSide.ScreenBoardLeft,
				Ads.ScreenBoardSide.ScreenBoardCentral, Ads.ScreenBoardSide.ScreenBoardRight};
		
		for (int screenboardSide = 0; screenboardSide < sideValues.length; ++screenboardSide) {
		
			String assetPath = "/protected/ads/screenboards/" + ads.getScreenBoardSide(sideValues[screenboardSide]) + ".ktx";
			String secureUrl = NetworkUtils.generateSecurizedPath(assetPath);
			String fullUrl = SettingsManager.SERVER_STATIC_BASE_URL + secureUrl;
			
			mClient.get(fullUrl, new ScreenBoardAdsAssetLoader(sideValues[screenboardSide], fullUrl, mDelegate));		
		}
	}
	
	/**
	 * Sends a single .png request. Its callback carries only the bytes.
	 */
	public void LoadCentralbillboardAd (Ads ads) {
		// Load central billboard asset for the current ad
		
		String assetPath = "/protected/ads/central/" + ads.getCentralBillboard() + ".png";
		String secureUrl = NetworkUtils.generateSecurizedPath(assetPath);
		String fullUrl = SettingsManager.SERVER_STATIC_BASE_URL + secureUrl;
		
		mClient.get(fullUrl, new CentralBillboardAdAssetLoader(fullUrl, mDelegate));		
	}
	
	/**
	 * Shared response handler for this loader. Subclasses supply callDelegate for success and
	 * failed for failure. mUrl and mChildLoader are used only in log messages.
	 */
	abstract class BaseBinaryAssetLoader extends BinaryHttpResponseHandler {
		private String mUrl;
		private String mChildLoader;

		public BaseBinaryAssetLoader(String url, String childLoader) {
			// The ".*" pattern lets BinaryHttpResponseHandler accept a response with any
			// Content-Type, instead of only its default list of binary types.
			super(new String[] { ".*" });
			mUrl = url;
			mChildLoader = childLoader;
		}

		abstract public void callDelegate(byte[] fileData);

		abstract public void failed();

		/**
		 * Logs the size of the body and then passes the raw bytes to the subclass. The status code
		 * and headers are not checked.
		 */
		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			Log.d("VirtualArenaAssetLoader", mChildLoader + ": Fetched file has " + binaryData.length + " bytes");

			callDelegate(binaryData);
		}

		/**
		 * Logs the URL and the error message and then calls failed(). The status code and any
		 * error body are ignored.
		 */
		public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
			Log.e("VirtualArenaAssetLoader", mChildLoader + ": Failure fetching file '" + mUrl + "' with error '"
					+ error.getMessage() + "'");
			
			failed();
		}
	}

	/**
	 * Stores its own delegate reference, which hides the outer mDelegate. Callers pass in the
	 * outer one.
	 */
	class PlayerKitAssetLoader extends BaseBinaryAssetLoader {
		private int mTeamId;
		private int mOutfieldPlayer;
		private char mPlayerSkinColor;

		private VirtualArenaAssetLoaderCallback mDelegate;

		public PlayerKitAssetLoader(int teamId, int outfieldPlayer, char playerSkinColor, String url, VirtualArenaAssetLoaderCallback delegate) {
			super(url, "PlayerKitAssetLoader");
			
			mTeamId = teamId;
			mOutfieldPlayer = outfieldPlayer;
			mPlayerSkinColor = playerSkinColor;
			
			mDelegate = delegate;
		}

		public void callDelegate(byte[] fileData) {
			// The kit number and skin reported here are the ones given to LoadKit, so
			// GetKitRequestString(int, int, char) can rebuild the matching key.
			mDelegate.assetKitLoaded(fileData, mTeamId, mOutfieldPlayer, mPlayerSkinColor);
		}

		/**
		 * Only the player, goalkeeper and referee kit handlers report failures to the callback.
		 */
		public void failed() {
			mDelegate.assetKitLoadFailed(mTeamId, mOutfieldPlayer, mPlayerSkinColor);
		}
	}

	class GoalKeeperKitAssetLoader extends BaseBinaryAssetLoader {
		private int mTeamId;
		private int mGoalkeeperKit;
		private char mGoalkeeperSkinColor;

		private VirtualArenaAssetLoaderCallback mDelegate;

		public GoalKeeperKitAssetLoader(int TeamId, int GoalkeeperKit, char GoalkeeperSkinColor, String url, VirtualArenaAssetLoaderCallback delegate) {
			super(url, "GoalKeeperKitAssetLoader");
			mTeamId = TeamId;
			mGoalkeeperKit = GoalkeeperKit;
			mGoalkeeperSkinColor = GoalkeeperSkinColor;
			mDelegate = delegate;
		}

		public void callDelegate(byte[] fileData) {
			mDelegate.assetGoalkeeperKitLoaded(fileData, mTeamId, mGoalkeeperKit, mGoalkeeperSkinColor);
		}

		public void failed() {
			mDelegate.assetGoalkeeperKitLoadFailed(mTeamId, mGoalkeeperKit, mGoalkeeperSkinColor);
		}
	}

	class RefereeKitAssetLoader extends BaseBinaryAssetLoader {
		private int mRefereeKit;
		private char mRefereeSkinColor;

		private VirtualArenaAssetLoaderCallback mDelegate;

		public RefereeKitAssetLoader(int RefereeKit, char RefereeSkinColor, String url, VirtualArenaAssetLoaderCallback delegate) {
			super(url, "RefereeKitAssetLoader");
			mRefereeKit = RefereeKit;
			mRefereeSkinColor = RefereeSkinColor;
			mDelegate = delegate;
		}

		public void callDelegate(byte[] fileData) {
			mDelegate.assetRefereeKitLoaded(fileData, mRefereeKit, mRefereeSkinColor);
		}

		public void failed() {
			mDelegate.assetRefereeKitLoadFailed(mRefereeKit, mRefereeSkinColor);
		}

	}

	class PlayerPortraitAssetLoader extends BaseBinaryAssetLoader {
		private int mTeamId;
		private int mPlayerId;

		private VirtualArenaAssetLoaderCallback mDelegate;

		public PlayerPortraitAssetLoader(int TeamId, int PlayerId, String url, VirtualArenaAssetLoaderCallback delegate) {
			super(url, "PlayerPortraitAssetLoader");
			mTeamId = TeamId;
			mPlayerId = PlayerId;
			mDelegate = delegate;
		}

		public void callDelegate(byte[] fileData) {
			mDelegate.assetPlayerPortraitLoaded(fileData, mTeamId, mPlayerId);
		}

		/**
		 * Left empty, so a failed portrait gives no callback, only the error log line.
		 */
		public void failed() {
		}

	}

	class BugAssetLoader extends BaseBinaryAssetLoader {
		private VirtualArenaAssetLoaderCallback mDelegate;

		public BugAssetLoader(String url, VirtualArenaAssetLoaderCallback delegate) {
			super(url, "BugAssetLoader");
			mDelegate = delegate;
		}

		public void callDelegate(byte[] fileData) {
			// BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so
			// assetBugLoaded can receive null.
			Bitmap bugBitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
			mDelegate.assetBugLoaded(bugBitmap);
		}

		public void failed() {
		}

	}

	class BillboardAdsAssetLoader extends BaseBinaryAssetLoader {
		private int mBillboardNumber;
		private Billboard.BillboardStat mBillboardStat;
		private int mExpositionTime;

		private VirtualArenaAssetLoaderCallback mDelegate;

		public BillboardAdsAssetLoader(int BillboardNumber, Billboard.BillboardStat billboardStat, int expositionTime, String url,
				VirtualArenaAssetLoaderCallback delegate) {
			super(url, "BillboardAdsAssetLoader");
			mBillboardNumber = BillboardNumber;
			mBillboardStat = billboardStat;
			mExpositionTime = expositionTime;
			mDelegate = delegate;
		}

		public void callDelegate(byte[] fileData) {
			// The order of arguments differs from the constructor: the exposition time comes
			// before the billboard number.
			mDelegate.assetBillboardAdsLoaded(fileData, mExpositionTime, mBillboardNumber, mBillboardStat);
		}

		/**
		 * Left empty, so a failed billboard image gives no callback.
		 */
		public void failed() {
		}

	}

	class ScreenBoardAdsAssetLoader extends BaseBinaryAssetLoader {
		private Ads.ScreenBoardSide mScreenBoardSide;

		private VirtualArenaAssetLoaderCallback mDelegate;

		public ScreenBoardAdsAssetLoader(Ads.ScreenBoardSide screenBoardSide, String url, VirtualArenaAssetLoaderCallback delegate) {
			super(url, "ScreenBoardAdsAssetLoader");
			mScreenBoardSide = screenBoardSide;
			mDelegate = delegate;
		}

		public void callDelegate(byte[] fileData) {
			mDelegate.assetScreenBoardAdsLoaded(fileData, mScreenBoardSide);
		}

		public void failed() {
		}

	}

	class CentralBillboardAdAssetLoader extends BaseBinaryAssetLoader {

		private VirtualArenaAssetLoaderCallback mDelegate;

		public CentralBillboardAdAssetLoader(String url, VirtualArenaAssetLoaderCallback delegate) {
			super(url, "CentralBillboardAdAssetLoader");
			mDelegate = delegate;
		}

		public void callDelegate(byte[] fileData) {
			mDelegate.assetCentralBillboardAdLoaded(fileData);
		}

		public void failed() {
		}

	}
}
