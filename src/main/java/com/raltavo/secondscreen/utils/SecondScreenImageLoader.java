package com.raltavo.secondscreen.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.SettingsManager;

/**
 * Builds static image URLs from SERVER_STATIC_BASE_URL, a relative path and the density suffix.
 * The view gets the URL with the path passed through generateSecurizedPath for download, and the
 * plain URL as its cache key.
 */
public class SecondScreenImageLoader {
    public final static String TAG = SecondScreenImageLoader.class.getSimpleName();

    /**
     * toString() returns the path segment, so concatenating a constant inserts "small", "medium"
     * or "big" into the URL.
     */
    public enum ImageQuality {

        SmallQuality("small"), MediumQuality("medium"), BigQuality("big");

        private final String mQuality;

        ImageQuality(String quality) {
            mQuality = quality;
        }

        /**
         * URLs depend on these strings, not on the constant names. Renaming a constant keeps URLs
         * unchanged; editing a string changes them.
         */
        @Override
        public String toString() {
            return mQuality;
        }
    }

    /**
     * Extension of the image depending on screen density. Example ._hdpi, ._mdpi, ._xhdpi, ._xxhdpi
     */
    private final String mImageSuffix;
    /**
     * Constructor taking screen density as parameter
     *
     * @param imageSuffix screen density suffix (Example: _mdpi, _hdpi, _xhdpi, _xxhdpi)
     */
    public SecondScreenImageLoader(String imageSuffix) {
        // The suffix goes right before the extension, e.g. "_hdpi" gives "15_icon_color_hdpi.png".
        // It is not checked, so a null suffix would be inserted as the text "null".
        this.mImageSuffix = imageSuffix;
    }

    /**
     * Method in charge of getting the url for a competition color icon and delegate it to
     * the asynchronous imaging tool for proper loading. It also sets the cached url in order
     * to avoid loading the same image every time it is going to be used
     *
     * @param iconImageView reference to the image view in charge of triggering download events
     * @param competitionId integer representing the unique identifier of the competition from which icon is required
     * @param imageQuality  requested image qualit. See {@link com.raltavo.secondscreen.utils.SecondScreenImageLoader.ImageQuality}
     * @return always true
     */
    public boolean loadCompetition(AsyncImageView iconImageView, int competitionId, ImageQuality imageQuality) {
        // Example: competition 15, MediumQuality, suffix "_hdpi" gives
        // "/protected/images/competitions/medium/15_icon_color_hdpi.png". Arguments are not
        // checked, so true is always returned.
        String url = loadImageView(iconImageView, "/protected/images/competitions/" + imageQuality + "/"
                + competitionId + "_icon_color" + this.mImageSuffix + ".png");

        Log.d(TAG, url);
        return true;
    }

    /**
     * Method in charge of getting the url for a competition inversed color icon and delegate it to
     * the asynchronous imaging tool for proper loading. It also sets the cached url in order
     * to avoid loading the same image every time it is going to be used
     *
     * @param iconImageView     reference to the image view in charge of triggering download events
     * @param competitionId     integer representing the unique identifier of the competition from which icon is required
     * @param imageQuality      requested image qualit. See {@link com.raltavo.secondscreen.utils.SecondScreenImageLoader.ImageQuality}
     * @return always true
     */
    public boolean loadCompetitionInverse(AsyncImageView iconImageView, int competitionId, ImageQuality imageQuality) {
        // Same path as loadCompetition() but with "_icon_inv", e.g.
        // "/protected/images/competitions/small/15_icon_inv_hdpi.png".
        String url = loadImageView(iconImageView, "/protected/images/competitions/" + imageQuality + "/"
                + competitionId + "_icon_inv" + this.mImageSuffix + ".png");

        Log.d(TAG, url);
        return true;
    }

    /**
     * Method in charge of getting the url for a team image and delegate it to
     * the asynchronous imaging tool for proper loading. It also sets the cached url in order
     * to avoid loading the same image every time it is going to be used
     *
     * @param iconImageView reference to the image view in charge of triggering download events
     * @param teamId        integer representing the unique identifier of the team from which icon is required
     * @param imageQuality  requested image qualit. See {@link com.raltavo.secondscreen.utils.SecondScreenImageLoader.ImageQuality}
     * @return always true
     */
    public boolean loadTeamCrest(AsyncImageView iconImageView, int teamId, ImageQuality imageQuality) {
        // No separator between id and suffix, so the suffix carries its own underscore: team 7,
        // small, "_xhdpi" gives "/protected/logos/small/7_xhdpi.png".
        String url = loadImageView(iconImageView, "/protected/logos/" + imageQuality + "/"
                + teamId + this.mImageSuffix + ".png");

        Log.d(TAG, url);
        return true;
    }

    /**
     * Method in charge of getting the url for a player photo and delegate it to
     * the asynchronous imaging tool for proper loading. It also sets the cached url in order
     * to avoid geting the same image every time it is going to be used
     *
     * @param iconImageView reference to the image view in charge of triggering download events
     * @param teamId        integer representing the unique identifier of the team the player belongs
     * @param photoPicName  string representing the photo pic name of the player
     * @return true if the image could be loaded, false otherwise
     */
    public boolean loadPlayerPortrait(AsyncImageView iconImageView, int teamId, String photoPicName) {
        boolean isSuccess = false;
        // Names StringUtils.isNullOrEmpty flags, and the literal text "null", skip loading: the
        // view is left untouched and false is returned.
        if (!StringUtils.isNullOrEmpty(photoPicName) && !photoPicName.equals("null")) {
            String imageRelativeUrl = "/protected/players/" + teamId + "/jpg/"
                    + photoPicName + this.mImageSuffix + ".jpg";
            // The request URL uses the secured path, while the cache key uses the plain path, so
            // the key does not depend on what generateSecurizedPath adds.
            String url = SettingsManager.SERVER_STATIC_BASE_URL
                    + NetworkUtils.generateSecurizedPath(imageRelativeUrl);
            String cachedImage = SettingsManager.SERVER_STATIC_BASE_URL + imageRelativeUrl;

            iconImageView.setImageUrl(url, cachedImage);
            Log.d(TAG, url);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Method in charge of getting the url for a radio image and delegate it to
     * the asynchronous imaging tool for proper loading. It also sets the cached url in order
     * to avoid getting the same image every time it is going to be used
     *
     * @param iconImageView    reference to the image view in charge of triggering download events
     * @param photoPicName  string representing the photo pic name of the radio
     * @return true if the image could be loaded, false otherwise
     */
    public boolean loadRadioMenuImage(AsyncImageView iconImageView, String photoPicName) {
        boolean isSuccess = false;
        // Same rule as loadPlayerPortrait(): an empty name or the text "null" leaves the view
        // untouched and returns false.
        if (!StringUtils.isNullOrEmpty(photoPicName) && !photoPicName.equals("null")) {
            String imageRelativeUrl = "/protected/radios/icons/menu/png/"
                    + photoPicName + this.mImageSuffix + ".png";
            String url = SettingsManager.SERVER_STATIC_BASE_URL
                    + NetworkUtils.generateSecurizedPath(imageRelativeUrl);
            String cachedImage = SettingsManager.SERVER_STATIC_BASE_URL + imageRelativeUrl;

            iconImageView.setImageUrl(url, cachedImage);
            Log.d(TAG, url);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Method in charge of getting the url for a VA radio image and delegate it to
     * the asynchronous imaging tool for proper loading. It also sets the cached url in order
     * to avoid getting the same image every time it is going to be used
     *
     * @param iconImageView    reference to the image view in charge of triggering download events
     * @param vaIconImage  string representing the VA icon image of the radio
     * @return true if the image could be loaded, false otherwise
     */
    public boolean loadRadioVAImage(AsyncImageView iconImageView, String vaIconImage) {
        boolean isSuccess = false;
        // Same empty and "null" rule; only the "va" directory differs from the menu icons.
        if (!StringUtils.isNullOrEmpty(vaIconImage) && !vaIconImage.equals("null")) {
            String imageRelativeUrl = "/protected/radios/icons/va/png/"
                    + vaIconImage + this.mImageSuffix + ".png";
            String url = SettingsManager.SERVER_STATIC_BASE_URL
                    + NetworkUtils.generateSecurizedPath(imageRelativeUrl);
            String cachedImage = SettingsManager.SERVER_STATIC_BASE_URL + imageRelativeUrl;

            iconImageView.setImageUrl(url, cachedImage);
            Log.d(TAG, url);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Method in charge of getting the url for a radio player image and delegate it to
     * the asynchronous imaging tool for proper loading. It also sets the cached url in order
     * to avoid getting the same image every time it is going to be used
     *
     * @param iconImageView    reference to the image view in charge of triggering download events
     * @param playerPicName  string representing the pic name image of the radio player
     * @return true if the image could be loaded, false otherwise
     */
    public boolean loadRadioPlayerImage(AsyncImageView iconImageView, String playerPicName) {
        boolean isSuccess = false;
        // Same empty and "null" rule; only the "player" directory differs from the menu icons.
        if (!StringUtils.isNullOrEmpty(playerPicName) && !playerPicName.equals("null")) {
            String imageRelativeUrl = "/protected/radios/icons/player/png/"
                    + playerPicName + this.mImageSuffix + ".png";
            String url = SettingsManager.SERVER_STATIC_BASE_URL
                    + NetworkUtils.generateSecurizedPath(imageRelativeUrl);
            String cachedImage = SettingsManager.SERVER_STATIC_BASE_URL + imageRelativeUrl;

            iconImageView.setImageUrl(url, cachedImage);
            Log.d(TAG, url);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Method in charge of getting the url for a match team heat map and delegate it to
     * the asynchronous imaging tool for proper loading. It also sets the cached url in order
     * to avoid getting the same image every time it is going to be used
     *
     * @param iconImageView     reference to the image view in charge of triggering download events
     * @param matchSeasonId     integer representing the unique identifier of the match season
     * @param matchCompetitionId   integer representing the unique identifier of the match competition
     * @param matchId   integer representing the unique identifier of the match
     * @param picName  string representing the team heat map pic name
     * @return true if the image could be loaded, false otherwise
     */
    public boolean loadMatchTeamHeatMap(AsyncImageView iconImageView, int matchSeasonId,
                                      int matchCompetitionId, int matchId, String picName) {
        boolean isSuccess = false;
        if (!StringUtils.isNullOrEmpty(picName) && !picName.equals("null")) {
            // Example: season 10, competition 1, match 500, pic "home", suffix "_hdpi" gives
            // "/protected/10/1/500/heatmap/teams/home_hdpi.jpg". Season comes before competition
            // in the path.
            String imageRelativeUrl = "/protected/" + matchSeasonId + "/" + matchCompetitionId + "/" + matchId
                    + "/heatmap/teams/" + picName + this.mImageSuffix + ".jpg";
            String url = SettingsManager.SERVER_STATIC_BASE_URL
                    + NetworkUtils.generateSecurizedPath(imageRelativeUrl);
            String cachedImage = SettingsManager.SERVER_STATIC_BASE_URL + imageRelativeUrl;

            iconImageView.setImageUrl(url, cachedImage);
            Log.d(TAG, url);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Method in charge of getting the url for a match player heat map and delegate it to
     * the asynchronous imaging tool for proper loading. It also sets the cached url in order
     * to avoid getting the same image every time it is going to be used
     *
     * @param iconImageView     reference to the image view in charge of triggering download events
     * @param matchSeasonId     integer representing the unique identifier of the match season
     * @param matchCompetitionId   integer representing the unique identifier of the match competition
     * @param matchId   integer representing the unique identifier of the match
     * @param picName  string representing the player heat map pic name
     * @return true if the image could be loaded, false otherwise
     */
    public boolean loadMatchPlayerHeatMap(AsyncImageView iconImageView, int matchSeasonId,
                                        int matchCompetitionId, int matchId, String picName) {
        boolean isSuccess = false;
        if (!StringUtils.isNullOrEmpty(picName) && !picName.equals("null")) {
            // Same layout as the team heat map, under "heatmap/players" instead of
            // "heatmap/teams".
            String imageRelativeUrl = "/protected/" + matchSeasonId + "/" + matchCompetitionId + "/" + matchId
                    + "/heatmap/players/" + picName + this.mImageSuffix + ".jpg";
            String url = SettingsManager.SERVER_STATIC_BASE_URL
                    + NetworkUtils.generateSecurizedPath(imageRelativeUrl);
            String cachedImage = SettingsManager.SERVER_STATIC_BASE_URL + imageRelativeUrl;

            iconImageView.setImageUrl(url, cachedImage);
            Log.d(TAG, url);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Method in charge of setting up url cache management, delegating to an AsyncImageView
     * the task of fetching image resources and setting its cache keys
     *
     * @param iconImageView reference to the image view in charge of triggering download events
     * @param relativeUrl   Partial url in charge of pointing a resource on the server
     * @return Full url composed by server name and the securized partial url
     */
    private String loadImageView(AsyncImageView iconImageView, String relativeUrl) {

        // Shared by the competition and crest loaders. It returns the secured URL, which callers
        // only log.
        String url = SettingsManager.SERVER_STATIC_BASE_URL
                + NetworkUtils.generateSecurizedPath(relativeUrl);
        String cachedImage = SettingsManager.SERVER_STATIC_BASE_URL + relativeUrl;
        iconImageView.setImageUrl(url, cachedImage);

        return url;
    }

    /**
     * Returns a new bitmap of the same size and config; the input is not modified. Each pixel
     * becomes the integer average of R, G and B with alpha kept, e.g. (200, 100, 30) gives 110 and
     * (255, 255, 254) gives 254.
     */
    public Bitmap grayScaleBitmap(Bitmap image) {
        Bitmap bmpGrayScale = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                int pixelColor = image.getPixel(i, j);
                int pixelAlpha = Color.alpha(pixelColor);
                int pixelR = Color.red(pixelColor);
                int pixelG = Color.green(pixelColor);
                int pixelB = Color.blue(pixelColor);
                int pixelBW = (pixelR + pixelG + pixelB) / 3;
                int newPixel = Color.argb(pixelAlpha, pixelBW, pixelBW, pixelBW);
                bmpGrayScale.setPixel(i, j, newPixel);
            }
        }
        return bmpGrayScale;
    }

    /**
     * Same empty and "null" rule as the other loaders; the image is taken from
     * "/protected/images/apps/png/".
     */
    public boolean loadOtherLfpAppImage(AsyncImageView iconImageView, String icon) {
        boolean isSuccess = false;
        if (!StringUtils.isNullOrEmpty(icon) && !icon.equals("null")) {
            String imageRelativeUrl = "/protected/images/apps/png/"
                    + icon + this.mImageSuffix + ".png";
            String url = SettingsManager.SERVER_STATIC_BASE_URL
                    + NetworkUtils.generateSecurizedPath(imageRelativeUrl);
            String cachedImage = SettingsManager.SERVER_STATIC_BASE_URL + imageRelativeUrl;

            iconImageView.setImageUrl(url, cachedImage);
            Log.d(TAG, url);
            isSuccess = true;
        }
        return isSuccess;
    }
}
