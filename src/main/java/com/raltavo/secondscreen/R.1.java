package com.raltavo.secondscreen;

public final class R {
	public static final class styleable {
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int ArcMulticolorProgressBar_arcStrokeWidth = 4;
		public static final int ArcMulticolorProgressBar_progress1 = 5;
		public static final int ArcMulticolorProgressBar_progress2 = 6;
		public static final int ArcMulticolorProgressBar_progress3 = 7;
		public static final int ArcMulticolorProgressBar_progress4 = 8;
		public static final int ArcMulticolorProgressBar_progressColor1 = 0;
		public static final int ArcMulticolorProgressBar_progressColor2 = 1;
		public static final int ArcMulticolorProgressBar_progressColor3 = 2;
		public static final int ArcMulticolorProgressBar_progressColor4 = 3;
		public static final int BlinkingImageView_blink = 0x00000000;
		public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0x00000001;
		public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0x00000000;
		public static final int CircleProgressBar_progressColor = 0x00000000;
		public static final int CircleProgressBar_strokeWidth = 0x00000001;
		public static final int CompareToggleButtonState_first_selected = 0x00000000;
		public static final int CompareToggleButtonState_second_selected = 0x00000001;
		public static final int LoadingImageView_circleCrop = 0x00000002;
		public static final int LoadingImageView_imageAspectRatio = 0x00000001;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000000;
		public static final int MapAttrs_cameraBearing = 0x00000001;
		public static final int MapAttrs_cameraTargetLat = 0x00000002;
		public static final int MapAttrs_cameraTargetLng = 0x00000003;
		public static final int MapAttrs_cameraTilt = 0x00000004;
		public static final int MapAttrs_cameraZoom = 0x00000005;
		public static final int MapAttrs_liteMode = 0x00000006;
		public static final int MapAttrs_mapType = 0x00000000;
		public static final int MapAttrs_uiCompass = 0x00000007;
		public static final int MapAttrs_uiMapToolbar = 0x0000000f;
		public static final int MapAttrs_uiRotateGestures = 0x00000008;
		public static final int MapAttrs_uiScrollGestures = 0x00000009;
		public static final int MapAttrs_uiTiltGestures = 0x0000000a;
		public static final int MapAttrs_uiZoomControls = 0x0000000b;
		public static final int MapAttrs_uiZoomGestures = 0x0000000c;
		public static final int MapAttrs_useViewLifecycle = 0x0000000d;
		public static final int MapAttrs_zOrderOnTop = 0x0000000e;
		public static final int MatchDaySelectorButton_matchday = 0x00000000;
		public static final int MatchHeaderView_background = 0x00000001;
		public static final int MatchHeaderView_showFavorites = 0x00000000;
		public static final int WalletFragmentOptions_appTheme = 0x00000000;
		public static final int WalletFragmentOptions_environment = 0x00000001;
		public static final int WalletFragmentOptions_fragmentMode = 0x00000003;
		public static final int WalletFragmentOptions_fragmentStyle = 0x00000002;
		public static final int WalletFragmentStyle_buyButtonAppearance = 0x00000003;
		public static final int WalletFragmentStyle_buyButtonHeight = 0x00000000;
		public static final int WalletFragmentStyle_buyButtonText = 0x00000002;
		public static final int WalletFragmentStyle_buyButtonWidth = 0x00000001;
		public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 0x00000006;
		public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 0x00000008;
		public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 0x00000007;
		public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 0x00000005;
		public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 0x0000000a;
		public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 0x00000009;
		public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 0x00000004;

		public static final int[] AdsAttrs = {
			0x7f010000, 0x7f010001, 0x7f010002
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #ArcMulticolorProgressBar_arcStrokeWidth com.raltavo.secondscreen:arcStrokeWidth}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #ArcMulticolorProgressBar_progress1 com.raltavo.secondscreen:progress1}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #ArcMulticolorProgressBar_progress2 com.raltavo.secondscreen:progress2}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #ArcMulticolorProgressBar_progress3 com.raltavo.secondscreen:progress3}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #ArcMulticolorProgressBar_progress4 com.raltavo.secondscreen:progress4}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #ArcMulticolorProgressBar_progressColor1 com.raltavo.secondscreen:progressColor1}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #ArcMulticolorProgressBar_progressColor2 com.raltavo.secondscreen:progressColor2}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #ArcMulticolorProgressBar_progressColor3 com.raltavo.secondscreen:progressColor3}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #ArcMulticolorProgressBar_progressColor4 com.raltavo.secondscreen:progressColor4}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #ArcMulticolorProgressBar_arcStrokeWidth
		  @see #ArcMulticolorProgressBar_progress1
		  @see #ArcMulticolorProgressBar_progress2
		  @see #ArcMulticolorProgressBar_progress3
		  @see #ArcMulticolorProgressBar_progress4
		  @see #ArcMulticolorProgressBar_progressColor1
		  @see #ArcMulticolorProgressBar_progressColor2
		  @see #ArcMulticolorProgressBar_progressColor3
		  @see #ArcMulticolorProgressBar_progressColor4
		 */
		public static final int[] ArcMulticolorProgressBar = {
			0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #BlinkingImageView_blink com.raltavo.secondscreen:blink}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #BlinkingImageView_blink
		 */
		public static final int[] BlinkingImageView = {
			0x7f01000c
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #ButtonBarContainerTheme_metaButtonBarButtonStyle com.raltavo.secondscreen:metaButtonBarButtonStyle}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #ButtonBarContainerTheme_metaButtonBarStyle com.raltavo.secondscreen:metaButtonBarStyle}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #ButtonBarContainerTheme_metaButtonBarButtonStyle
		  @see #ButtonBarContainerTheme_metaButtonBarStyle
		 */
		public static final int[] ButtonBarContainerTheme = {
			0x7f01000d, 0x7f01000e
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #CircleProgressBar_progressColor com.raltavo.secondscreen:progressColor}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #CircleProgressBar_strokeWidth com.raltavo.secondscreen:strokeWidth}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #CircleProgressBar_progressColor
		  @see #CircleProgressBar_strokeWidth
		 */
		public static final int[] CircleProgressBar = {
			0x7f01000f, 0x7f010010
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #CompareToggleButtonState_first_selected com.raltavo.secondscreen:first_selected}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #CompareToggleButtonState_second_selected com.raltavo.secondscreen:second_selected}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #CompareToggleButtonState_first_selected
		  @see #CompareToggleButtonState_second_selected
		 */
		public static final int[] CompareToggleButtonState = {
			0x7f010011, 0x7f010012
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #LoadingImageView_circleCrop com.raltavo.secondscreen:circleCrop}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #LoadingImageView_imageAspectRatio com.raltavo.secondscreen:imageAspectRatio}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.raltavo.secondscreen:imageAspectRatioAdjust}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #LoadingImageView_circleCrop
		  @see #LoadingImageView_imageAspectRatio
		  @see #LoadingImageView_imageAspectRatioAdjust
		 */
		public static final int[] LoadingImageView = {
			0x7f010013, 0x7f010014, 0x7f010015
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_cameraBearing com.raltavo.secondscreen:cameraBearing}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_cameraTargetLat com.raltavo.secondscreen:cameraTargetLat}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_cameraTargetLng com.raltavo.secondscreen:cameraTargetLng}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_cameraTilt com.raltavo.secondscreen:cameraTilt}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_cameraZoom com.raltavo.secondscreen:cameraZoom}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_liteMode com.raltavo.secondscreen:liteMode}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_mapType com.raltavo.secondscreen:mapType}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_uiCompass com.raltavo.secondscreen:uiCompass}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_uiMapToolbar com.raltavo.secondscreen:uiMapToolbar}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_uiRotateGestures com.raltavo.secondscreen:uiRotateGestures}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_uiScrollGestures com.raltavo.secondscreen:uiScrollGestures}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_uiTiltGestures com.raltavo.secondscreen:uiTiltGestures}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_uiZoomControls com.raltavo.secondscreen:uiZoomControls}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_uiZoomGestures com.raltavo.secondscreen:uiZoomGestures}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_useViewLifecycle com.raltavo.secondscreen:useViewLifecycle}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MapAttrs_zOrderOnTop com.raltavo.secondscreen:zOrderOnTop}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #MapAttrs_cameraBearing
		  @see #MapAttrs_cameraTargetLat
		  @see #MapAttrs_cameraTargetLng
		  @see #MapAttrs_cameraTilt
		  @see #MapAttrs_cameraZoom
		  @see #MapAttrs_liteMode
		  @see #MapAttrs_mapType
		  @see #MapAttrs_uiCompass
		  @see #MapAttrs_uiMapToolbar
		  @see #MapAttrs_uiRotateGestures
		  @see #MapAttrs_uiScrollGestures
		  @see #MapAttrs_uiTiltGestures
		  @see #MapAttrs_uiZoomControls
		  @see #MapAttrs_uiZoomGestures
		  @see #MapAttrs_useViewLifecycle
		  @see #MapAttrs_zOrderOnTop
		 */
		public static final int[] MapAttrs = {
			0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
			0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
			0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
			0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #MatchDaySelectorButton_matchday com.raltavo.secondscreen:matchday}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #MatchDaySelectorButton_matchday
		 */
		public static final int[] MatchDaySelectorButton = {
			0x7f010026
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #MatchHeaderView_showFavorites com.raltavo.secondscreen:showFavorites}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #MatchHeaderView_background com.raltavo.secondscreen:background}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #MatchHeaderView_showFavorites
		  @see #MatchHeaderView_background
		 */
		public static final int[] MatchHeaderView = {
			0x7f010027, 0x7f010028
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentOptions_appTheme com.raltavo.secondscreen:appTheme}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentOptions_environment com.raltavo.secondscreen:environment}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentOptions_fragmentMode com.raltavo.secondscreen:fragmentMode}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentOptions_fragmentStyle com.raltavo.secondscreen:fragmentStyle}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #WalletFragmentOptions_appTheme
		  @see #WalletFragmentOptions_environment
		  @see #WalletFragmentOptions_fragmentMode
		  @see #WalletFragmentOptions_fragmentStyle
		 */
		public static final int[] WalletFragmentOptions = {
			0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c
		};
		/**
		  <p>Includes the following attributes:</p>
		  <table>
		  <colgroup align="left" />
		  <colgroup align="left" />
		  <tr>
		  <th>Attribute</th>
		  <th>Description</th>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_buyButtonAppearance com.raltavo.secondscreen:buyButtonAppearance}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_buyButtonHeight com.raltavo.secondscreen:buyButtonHeight}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_buyButtonText com.raltavo.secondscreen:buyButtonText}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_buyButtonWidth com.raltavo.secondscreen:buyButtonWidth}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_maskedWalletDetailsBackground com.raltavo.secondscreen:maskedWalletDetailsBackground}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_maskedWalletDetailsButtonBackground com.raltavo.secondscreen:maskedWalletDetailsButtonBackground}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance com.raltavo.secondscreen:maskedWalletDetailsButtonTextAppearance}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance com.raltavo.secondscreen:maskedWalletDetailsHeaderTextAppearance}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_maskedWalletDetailsLogoImageType com.raltavo.secondscreen:maskedWalletDetailsLogoImageType}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_maskedWalletDetailsLogoTextColor com.raltavo.secondscreen:maskedWalletDetailsLogoTextColor}</code></td>
		  <td></td>
		  </tr>
		  <tr>
		  <td><code>{@link #WalletFragmentStyle_maskedWalletDetailsTextAppearance com.raltavo.secondscreen:maskedWalletDetailsTextAppearance}</code></td>
		  <td></td>
		  </tr>
		  </table>
		  @see #WalletFragmentStyle_buyButtonAppearance
		  @see #WalletFragmentStyle_buyButtonHeight
		  @see #WalletFragmentStyle_buyButtonText
		  @see #WalletFragmentStyle_buyButtonWidth
		  @see #WalletFragmentStyle_maskedWalletDetailsBackground
		  @see #WalletFragmentStyle_maskedWalletDetailsButtonBackground
		  @see #WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance
		  @see #WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance
		  @see #WalletFragmentStyle_maskedWalletDetailsLogoImageType
		  @see #WalletFragmentStyle_maskedWalletDetailsLogoTextColor
		  @see #WalletFragmentStyle_maskedWalletDetailsTextAppearance
		 */
		public static final int[] WalletFragmentStyle = {
			0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
			0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
			0x7f010035, 0x7f010036, 0x7f010037
		};
	}

	public static final class style {
		public static final int AddText=0x7f0c0000;
		public static final int AppBaseTheme=0x7f0c0001;
		public static final int AppTheme=0x7f0c0002;
		public static final int BestPlayerName=0x7f0c0003;
		public static final int BestPlayerValue=0x7f0c0004;
		public static final int BestPlayerValueKm=0x7f0c0005;
		public static final int ButtonBar=0x7f0c0006;
		public static final int ButtonBarButton=0x7f0c0007;
		public static final int CardsLiveMatches=0x7f0c0008;
		public static final int CardsLiveMatchesTime=0x7f0c0009;
		public static final int CardsMatchDay=0x7f0c000a;
		/** Cards
		*/
		public static final int CardsTitle=0x7f0c000b;
		public static final int CardsVATitle=0x7f0c000c;
		/** Classification
		*/
		public static final int ClassificationHeader=0x7f0c000d;
		public static final int ClassificationLeaderTeam=0x7f0c000e;
		public static final int ClassificationLeaderText=0x7f0c000f;
		public static final int ClassificationListItem=0x7f0c0010;
		public static final int ClassificationListItemNumber=0x7f0c0011;
		public static final int ClassificationListItemPoint=0x7f0c0012;
		public static final int ClassificationName=0x7f0c0013;
		public static final int ClassificationNameSelected=0x7f0c0014;
		public static final int ClassificationPoints=0x7f0c0015;
		public static final int ClassificationPosition=0x7f0c0016;
		public static final int ClassificationSubLeaderTeam=0x7f0c0017;
		public static final int ClassificationSubLeaderText=0x7f0c0018;
		public static final int ClassificationValue=0x7f0c0019;
		public static final int CustomSeekbar=0x7f0c001a;
		public static final int DayItemDate=0x7f0c001b;
		public static final int DayItemDateLight=0x7f0c001c;
		public static final int DayItemMatchday=0x7f0c001d;
		public static final int DrawingSizeText=0x7f0c001e;
		public static final int EditButtonsText=0x7f0c001f;
		public static final int EditNoteText=0x7f0c0020;
		public static final int FeedbackManagerBaseTheme=0x7f0c0021;

		public static final int FeedbackManagerTheme=0x7f0c0022;

		public static final int FeedbackPanelText=0x7f0c0023;
		public static final int FeedbackPanelTextDesc=0x7f0c0024;
		public static final int FeedbackPanelTextWeb=0x7f0c0025;
		public static final int FeedbackTitle=0x7f0c0026;
		public static final int FeedbackTitleText=0x7f0c0027;
		public static final int FullScreenDialogFragment=0x7f0c0028;
		public static final int FullscreenActionBarStyle=0x7f0c008e;
		public static final int FullscreenTheme=0x7f0c0029;
		public static final int HeatmapTeam=0x7f0c002a;
		public static final int HomeIndexTop=0x7f0c002b;
		public static final int HorizontalLineUpTabChecked=0x7f0c002c;
		public static final int HorizontalLineUpTabNotChecked=0x7f0c002d;
		public static final int IndexComparatorAdd=0x7f0c002e;
		public static final int IndexComparatorName=0x7f0c002f;
		public static final int IndexComparatorPlayerInfoBold=0x7f0c0030;
		public static final int IndexComparatorPlayerInfoLight=0x7f0c0031;
		public static final int IndexComparatorPlayerListElementMci=0x7f0c0032;
		public static final int IndexComparatorPlayerListElementPos=0x7f0c0033;
		public static final int IndexComparatorPlayerListElementTitle=0x7f0c0034;
		public static final int IndexComparatorPlayerPosition=0x7f0c0035;
		public static final int IndexComparatorPosition=0x7f0c0036;
		public static final int LastMatchItemBig=0x7f0c0037;
		public static final int LastMatchItemMedium=0x7f0c0038;
		public static final int LeftSideMenuText=0x7f0c0039;
		public static final int LeftSideMenuTextRadioInfo=0x7f0c003a;
		public static final int LeftSideMenuTextRadioTitle=0x7f0c003b;
		public static final int LeftSideMenuTextRadioUnavailable=0x7f0c003c;
		public static final int LeftSideMenuTitle=0x7f0c003d;
		public static final int LineUpTabChecked=0x7f0c003e;
		public static final int LineUpTabNotChecked=0x7f0c003f;
		public static final int LineupPlayerName=0x7f0c0040;
		public static final int LineupPlayerNumber=0x7f0c0041;
		public static final int LineupPlayerSubstitutedCurrent=0x7f0c0042;
		public static final int LineupPlayerSubstitutedName=0x7f0c0043;
		public static final int LineupPlayerSubstitutedOld=0x7f0c0044;
		public static final int MatchDaySelectorText=0x7f0c0045;
		public static final int MatchDaySelectorTextCurrent=0x7f0c0046;
		public static final int MatchItemDate=0x7f0c0047;
		public static final int MatchItemDateSmaller=0x7f0c0048;
		public static final int MatchItemGoals=0x7f0c0049;
		public static final int MatchItemName=0x7f0c004a;
		public static final int MatchItemNameSmaller=0x7f0c004b;
		public static final int MatchItemScore=0x7f0c004c;
		public static final int MatchItemScoreAggregate=0x7f0c004d;
		public static final int MatchItemScoreSmaller=0x7f0c004e;
		/** Sin Previa
		*/
		public static final int MatchItemSinPrevia=0x7f0c004f;
		public static final int MatchItemStatus=0x7f0c0050;
		public static final int MatchItemStatusEnded=0x7f0c0051;
		public static final int MatchItemStatusTime=0x7f0c0052;
		/** Channels
		*/
		public static final int MatchItemTVChannels=0x7f0c0053;
		public static final int MyTheme_ActionBar_TitleTextStyle=0x7f0c0054;
		public static final int NoteSubtitle=0x7f0c0055;
		public static final int NoteText=0x7f0c0056;
		public static final int NoteTitle=0x7f0c0057;
		public static final int OrangeActionBar=0x7f0c0058;
		public static final int PagerTitleStrip=0x7f0c0059;
		public static final int PagerTitleStripTextAppearance=0x7f0c005a;

		public static final int Theme_IAPTheme=0x7f0c005b;
		public static final int TimeLineText=0x7f0c005c;
		public static final int TimeLineVAText=0x7f0c005d;
		public static final int TimeRecordedText=0x7f0c005e;
		public static final int ToggleSelectorText=0x7f0c005f;
		public static final int TopBarTitleText=0x7f0c0060;
		public static final int VirtualArenaBorderlessButton=0x7f0c0061;
		public static final int VirtualArenaConfigurationContent=0x7f0c0062;
		public static final int VirtualArenaConfigurationTitle=0x7f0c0063;
		public static final int VirtualArenaConfigurationToggle=0x7f0c0064;
		public static final int VirtualArenaInfoTitle=0x7f0c0065;
		public static final int VirtualArenaLinesContent=0x7f0c0066;
		public static final int VirtualArenaLinesTitle=0x7f0c0067;
		public static final int VirtualArenaMatchButton=0x7f0c0068;
		public static final int VirtualArenaMenu=0x7f0c0069;
		public static final int VirtualArenaRadioDescription=0x7f0c006a;
		public static final int VirtualArenaRadioTitle=0x7f0c006b;
		/** Scores
		*/
		public static final int VirtualArenaScoreboardDarkGrey=0x7f0c006c;
		public static final int VirtualArenaScoreboardNotification=0x7f0c006d;
		public static final int VirtualArenaScoreboardWhite=0x7f0c006e;
		public static final int VirtualArenaStatsMenuName=0x7f0c006f;
		public static final int VirtualArenaStatsMenuValue=0x7f0c0070;
		public static final int VirtualArenaStatsName=0x7f0c0071;
		public static final int VirtualArenaStatsPopoverButton=0x7f0c0072;
		public static final int VirtualArenaStatsPopoverHeader=0x7f0c0073;
		public static final int VirtualArenaStatsPopoverItem=0x7f0c0074;
		public static final int VirtualArenaStatsPopoverText=0x7f0c0075;
		public static final int VirtualArenaStatsProgress=0x7f0c0076;
		public static final int VirtualArenaStatsScore=0x7f0c0077;
		public static final int VirtualArenaStatsStatName=0x7f0c0078;
		public static final int VirtualArenaStatsStatValue=0x7f0c0079;
		public static final int VirtualArenaStatsTeamName=0x7f0c007a;
		public static final int VirtualArenaStatsTime=0x7f0c007b;
		public static final int VirtualArenaStatsTitle=0x7f0c007c;
		public static final int VirtualArenaStatsValueAwayBigBackground=0x7f0c007d;
		public static final int VirtualArenaStatsValueAwayBigBackgroundSmallText=0x7f0c007e;
		public static final int VirtualArenaStatsValueAwaySmallBackground=0x7f0c007f;
		public static final int VirtualArenaStatsValueAwaySmallBackgroundSmallText=0x7f0c0080;
		public static final int VirtualArenaStatsValueHomeBigBackground=0x7f0c0081;
		public static final int VirtualArenaStatsValueHomeBigBackgroundSmallText=0x7f0c0082;
		public static final int VirtualArenaStatsValueHomeSmallBackground=0x7f0c0083;
		public static final int VirtualArenaStatsValueHomeSmallBackgroundSmallText=0x7f0c0084;
		public static final int VirtualArenaTrackingText=0x7f0c0085;
		public static final int WalletFragmentDefaultButtonTextAppearance=0x7f0c0086;
		public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f0c0087;
		public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f0c0088;
		public static final int WalletFragmentDefaultStyle=0x7f0c0089;
		public static final int WatchFreeText=0x7f0c008a;
		/** Welcome
		*/
		public static final int WelcomeDetail=0x7f0c008b;
		public static final int WelcomeSubtitle=0x7f0c008c;
		public static final int WelcomeTitle=0x7f0c008d;
		public static final int RadioSeekBar=0x7f0c008f;
	}

	public static final class string {
		public static final int ARG_ACCEPT_CANCEL=0x7f060001;
		public static final int ARG_CLOSE_BUTTON=0x7f060002;
		public static final int ARG_COMPARATOR_LEFT_PLAYER_ID=0x7f060003;
		public static final int ARG_COMPARATOR_RIGHT_PLAYER_ID=0x7f060004;
		public static final int ARG_COMPETITION=0x7f060005;
		public static final int ARG_COMPETITION_NAME=0x7f060006;
		public static final int ARG_COMPETITION_PAGE=0x7f060007;
		public static final int ARG_CURRENT_MATCH_DAY=0x7f060008;
		/** GCM messages
		*/
		public static final int ARG_GCM_HEADER=0x7f060009;
		public static final int ARG_GCM_MESSAGE=0x7f06000a;
		public static final int ARG_GCM_TAG=0x7f06000b;
		public static final int ARG_GCM_TYPE=0x7f06000c;
		public static final int ARG_GCM_URL=0x7f06000d;
		public static final int ARG_INTENT_ACTION_VA=0x7f06000e;
		public static final int ARG_IS_FIRST_EXECUTION=0x7f06000f;
		public static final int ARG_LAUNCH_MATCH=0x7f060010;
		public static final int ARG_LAUNCH_MATCHDAY=0x7f060011;
		public static final int ARG_LAUNCH_VIRTUAL_ARENA=0x7f060012;
		public static final int ARG_MAIN_ACTIVITY=0x7f060013;
		public static final int ARG_MATCH_DAY=0x7f060014;
		public static final int ARG_MATCH_ID=0x7f060015;
		public static final int ARG_NEWS_INDEX=0x7f060016;
		public static final int ARG_PAGE=0x7f060017;
		public static final int ARG_PLAYERS_PICKER_GOALKEEPERS_ENABLED=0x7f060018;
		public static final int ARG_PLAYERS_PICKER_PLAYERS_ENABLED=0x7f060019;
		public static final int ARG_PLAYER_ID=0x7f06001a;
		public static final int ARG_POPUP=0x7f06001b;
		public static final int ARG_RADIO_ID=0x7f06001c;
		public static final int ARG_SEASON=0x7f06001d;
		public static final int ARG_SHOW_ALL_MATCHDAYS=0x7f06001e;
		public static final int ARG_SHOW_NOT_ACCEPTED_TERMS_POPUP=0x7f06001f;
		public static final int ARG_SHOW_REGISTER_LATER_BUTTON=0x7f060020;
		public static final int ARG_SHOW_STANDINGS=0x7f060021;
		public static final int ARG_SHOW_SUBSTITUTES_BUTTON=0x7f060022;
		public static final int ARG_SHOW_TITLE_BAR=0x7f060023;
		public static final int ARG_STATS_PLAYER_ID=0x7f060024;
		public static final int ARG_STATS_TEAM_SIDE=0x7f060025;
		public static final int ARG_STATS_TYPE=0x7f060026;
		public static final int ARG_TEAM_ID=0x7f060027;
		public static final int ARG_TEAM_NAME=0x7f060028;
		public static final int ARG_TEAM_SQUAD_FIELD_HEIGHT_ID=0x7f060029;
		public static final int ARG_TEAM_SQUAD_FIELD_WIDTH_ID=0x7f06002a;
		public static final int ARG_VA_CALLED_FROM_PUSH=0x7f06002b;
		public static final int DATE_FORMAT_DASH=0x7f06002c;
		public static final int DATE_FORMAT_SLASH=0x7f06002d;
		public static final int GA_COMPETITIONS_SCREEN=0x7f06002e;
		public static final int GA_FORM_SESSION_ACTION=0x7f06002f;
		public static final int GA_HELP_SCREEN=0x7f060030;
		public static final int GA_HOME_SCREEN=0x7f060031;
		public static final int GA_INTERACTION_CATEGORY=0x7f060032;
		public static final int GA_LOGIN_OK_LABEL=0x7f060033;
		public static final int GA_LOGIN_SCREEN=0x7f060034;
		public static final int GA_MEDIACOACH_INDEX_SCREEN=0x7f060035;
		public static final int GA_PURCHASES_SCREEN=0x7f060036;
		public static final int GA_RADIO_SCREEN=0x7f060037;
		public static final int GA_REGISTER_SCREEN=0x7f060038;
		public static final int GA_SETTINGS_SCREEN=0x7f060039;
		public static final int GA_SIGNUP_LABEL=0x7f06003a;
		public static final int GA_SIGNUP_LATER_LABEL=0x7f06003b;
		public static final int GA_SIGNUP_OK_LABEL=0x7f06003c;
		public static final int GA_TEAMS_SCREEN=0x7f06003d;
		public static final int GA_TERMS_AND_CONDITIONS_SCREEN=0x7f06003e;
		public static final int GA_VIRTUAL_ARENA_SCREEN=0x7f06003f;
		public static final int KAVMSeguimientoButton=0x7f060040;
		public static final int KHOBHeader=0x7f060041;
		public static final int KMEClasDetalleJornada=0x7f060042;
		/** Profile
		*/
		public static final int KProfilePNFavoriteTeams=0x7f060043;
		public static final int SP_CONSUME_FAILED=0x7f060044;
		public static final int SP_USER_PREFERENCES=0x7f060045;
		public static final int accept=0x7f060046;
		public static final int app_name=0x7f060047;
		public static final int audioStreamCatRadio=0x7f060048;
		public static final int blit_feedback=0x7f060049;
		public static final int blit_feedback_add=0x7f06004a;
		public static final int blit_feedback_app_name=0x7f06004b;
		public static final int blit_feedback_attachment_note=0x7f06004c;
		public static final int blit_feedback_cancel=0x7f06004d;
		public static final int blit_feedback_continue=0x7f06004e;
		public static final int blit_feedback_create_a_screencast=0x7f06004f;
		public static final int blit_feedback_done=0x7f060050;
		public static final int blit_feedback_edit_image=0x7f060051;
		public static final int blit_feedback_fill_title_field=0x7f060052;
		public static final int blit_feedback_fly_default_text=0x7f060053;
		public static final int blit_feedback_go_back_question=0x7f060054;
		/** Report
		*/
		public static final int blit_feedback_issue_report=0x7f060055;
		public static final int blit_feedback_lorem_ipsum=0x7f060056;
		public static final int blit_feedback_may=0x7f060057;
		public static final int blit_feedback_message_text=0x7f060058;
		public static final int blit_feedback_next=0x7f060059;
		public static final int blit_feedback_no=0x7f06005a;
		public static final int blit_feedback_ok=0x7f06005b;
		/** Panel
		*/
		public static final int blit_feedback_panel_description=0x7f06005c;
		public static final int blit_feedback_remove=0x7f06005d;
		public static final int blit_feedback_report_an_issue=0x7f06005e;
		/** Submitting
		*/
		public static final int blit_feedback_report_currently_sending=0x7f06005f;
		public static final int blit_feedback_report_has_not_been_sent=0x7f060060;
		public static final int blit_feedback_screenshot_filename=0x7f060061;
		public static final int blit_feedback_send=0x7f060062;
		public static final int blit_feedback_snapshot_note=0x7f060063;
		public static final int blit_feedback_take_a_screenshot=0x7f060064;

	}

}
