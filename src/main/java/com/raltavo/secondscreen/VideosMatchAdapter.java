/*
 * Shows at most one row: a match's highlight video, with its title and a full-width thumbnail.
 * setData stores the video and refreshes the list. Tapping the thumbnail logs an analytics event
 * built from the hosting activity's intent extras and opens the video through YoutubeHelper. The
 * activity is held through a WeakReference, and both getView and the click handler fetch it again
 * at each use.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.VideoHighlights;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.YoutubeHelper;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.lang.ref.WeakReference;

public class VideosMatchAdapter extends BaseAdapter {

  public static final int TYPE_SEPARATOR = 0;
  public static final int TYPE_ITEM = 1;
  public static final int TYPE_MAX_COUNT = TYPE_ITEM + 1;

  private VideoHighlights mVideoHighlights;
  /**
   * Held weakly so the adapter does not keep the activity alive; get() is called each time it is
   * needed.
   */
  private WeakReference<PrimaryActivity> mActivity;

  public VideosMatchAdapter(PrimaryActivity activity) {
    mActivity = new WeakReference<PrimaryActivity>(activity);
  }

  @Override
  public int getCount() {
    // One row when a video is set and none otherwise, so setData(null) empties the list.
    return mVideoHighlights == null ? 0 : 1;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return TYPE_MAX_COUNT;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mActivity.get()).inflate(R.layout.list_item_videos, parent, false);
      holder.title = (TextView) convertView.findViewById(R.id.video_title);
      holder.thumbnail = (AsyncImageView) convertView.findViewById(R.id.video_thumbnail);

      // Thumbnail spans the screen width with a 16:9 aspect ratio
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager windowManager = (WindowManager) parent.getContext().getSystemService(Activity.WINDOW_SERVICE);
      windowManager.getDefaultDisplay().getMetrics(dm);
      RelativeLayout thumbnailLayout = (RelativeLayout) convertView.findViewById(R.id.video_thumbnail_layout);
      ViewGroup.LayoutParams layoutParams = thumbnailLayout.getLayoutParams();
      layoutParams.width = dm.widthPixels;
      // Integer division: a screen 1080 pixels wide gives a height of 607 pixels (9720 / 16 =
      // 607.5, truncated).
      layoutParams.height = dm.widthPixels * 9 / 16;
      thumbnailLayout.setLayoutParams(layoutParams);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.title.setText(mVideoHighlights.getTitle());

    Log.i("mVideoHighlights.getImgHqDefault()", mVideoHighlights.getImgHqDefault());
    // Passes both the medium-quality and the high-quality thumbnail URLs to the async image view.
    holder.thumbnail.setImageUrl(mVideoHighlights.getImgMqDefault(), mVideoHighlights.getImgHqDefault());


    // The listener is replaced on each bind and reads mVideoHighlights when clicked, so it follows
    // the latest setData.
    holder.thumbnail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PrimaryActivity activity = mActivity.get();

        // Missing extras default to -1, which then appears in the event label.
        int matchId = activity.getIntent().getIntExtra(activity.getString(R.string.ARG_MATCH_ID), -1);
        int competition = activity.getIntent().getIntExtra(activity.getString(R.string.ARG_COMPETITION), -1);
        int matchDay = activity.getIntent().getIntExtra(activity.getString(R.string.ARG_MATCH_DAY), -1);

        // Label example: competition 3, match day 12 and match 456 give "3-12-456-" followed by
        // the video hash.
        Analytics.getInstance().sendEvent(activity, activity.getAnalyticsCategory(), String.format("%s-Video", activity.getAnalyticsKey()), String.format("%d-%d-%d-%s", competition, matchDay, matchId, mVideoHighlights.getHash()));
        YoutubeHelper.openYoutubeAppFromUrl(activity, mVideoHighlights.getUrl(), true);
      }
    });

    return convertView;
  }

  public void setData(VideoHighlights videoHighlights) {
    mVideoHighlights = videoHighlights;
    notifyDataSetChanged();
  }

  private class ViewHolder {
    TextView title;
    AsyncImageView thumbnail;
  }
}
