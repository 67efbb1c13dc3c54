/*
 * Shows a match's physical statistics: overall possession and distance bars, per-minute possession
 * in a collapsible list, and home and away heat maps, or a not-available panel when tracking data
 * is missing. onCreateView reads the match keys from the activity's intent, sets section titles
 * and the purchase panel, and registers billing and services-update listeners on the hosting
 * MatchActivity. onViewStateRestored and later service callbacks pull TeamsMatchStats and
 * GameState from the SecondScreenDataModel singleton and hand them to updateViews. onDestroyView
 * detaches the list's size listener and the services listener.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Detail;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.TeamsMatchStats;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecondScreenStatsHelper;
import com.raltavo.secondscreen.utils.UnitsHelper;
import com.raltavo.secondscreen.view.CollapsibleList;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class PhysicStatisticsPageFragment extends Fragment {
	
	private PhysicPosMinAdapter mAdapter;
	private MatchActivity.OnServicesUpdateReceived mServicesUpdateReceived;
	
	private int mMatchId;
	private int mSeason;
	private int mCompetition;
	private int mMatchDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_physic_statistics_page, 
										null);
		//Recovering arguments from intent
		mMatchId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
		// Each key defaults to -1 when the intent lacks the extra; these fields key every model
		// lookup below, so they must be set before updateBillingLayout runs.
		mSeason = getActivity().getIntent()
				.getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetition = getActivity().getIntent()
				.getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mMatchDay = getActivity().getIntent()
				.getIntExtra(getString(R.string.ARG_MATCH_DAY), -1);
		
		updateBillingLayout(view);
		MatchActivity activity = (MatchActivity) getActivity();
		// The host must be a MatchActivity or this cast fails; billing events rebuild only the
		// purchase panel.
		activity.addOnBillingChangesListener(new BillingChangesListener());
		
		//Section titles
		
		LinearLayout physicLl = (LinearLayout) view.findViewById(R.id.five_min_stats);
		TextView title = (TextView) physicLl.findViewById(R.id.title);
		title.setText(R.string.kAVDEEPosesionPerc);
		
		LinearLayout headLl = (LinearLayout) view.findViewById(R.id.head_maps);
		TextView titleHead = (TextView) headLl.findViewById(R.id.title);
		titleHead.setText(R.string.kAVDPCZonaActuacion);
		
		//Stats layout
		FrameLayout possessionLl = (FrameLayout) view.findViewById(R.id.first_stat);
		TextView titlePossessionLl = (TextView) possessionLl.findViewById(R.id.title_stat);
		titlePossessionLl.setText(R.string.kAVDEEPosesion);
		
		FrameLayout distanceLl = (FrameLayout) view.findViewById(R.id.second_stat);
		TextView titleDistanceLl = (TextView) distanceLl.findViewById(R.id.title_stat);
		titleDistanceLl.setText(UnitsHelper.getDistanceCovered(getActivity()));
		
		// collapsible list
		mAdapter = new PhysicPosMinAdapter(getActivity());
		CollapsibleList cl = (CollapsibleList) view.findViewById(R.id.collapsible_pos);
		cl.setAdapter(mAdapter);
		// Four rows stay visible while collapsed, which is why the arrow is hidden whenever the
		// count is four or fewer.
		cl.setVisibleItems(4);
		cl.setOnClickedListener(new ClickedListenerPos());
		// The size listener gets the scroll view and list container so it can scroll to the list
		// once expanded.
		cl.setOnSizeChangedListener(new SizeChangedListener(
									(ScrollView) view.findViewById(R.id.scroll), 
									view.findViewById(R.id.collapsible_pos_layout), 
									cl));
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getActivity()
										.getSystemService(Activity.WINDOW_SERVICE);
	    windowManager.getDefaultDisplay().getMetrics(dm);
		
		// heatmap backgrounds sized to screen width
		ImageView imageView = (ImageView) view.findViewById(R.id.home_heatmap_background);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		// The height keeps a 504:336 ratio to the width; e.g. 1080 px wide gives 1080 * 336 / 504
		// = 720 px, multiplying first so integer division does not truncate the ratio.
		layoutParams.height = dm.widthPixels * 336 / 504;
		imageView.setLayoutParams(layoutParams);
		
		imageView = (ImageView) view.findViewById(R.id.away_heatmap_background);
		layoutParams = imageView.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		layoutParams.height = dm.widthPixels * 336 / 504;
		imageView.setLayoutParams(layoutParams);
		
		mServicesUpdateReceived = new ServicesUpdateReceived();
		// Registered after mAdapter exists, because the update path reaches updateViews, which
		// calls mAdapter.setData.
		activity.addOnServicesUpdateReceived(mServicesUpdateReceived);
		
		// setData has not run yet, so the count is 0 and the arrow starts hidden until updateViews
		// recomputes it.
		if (mAdapter.getCount() <= 4) {
			view.findViewById(R.id.arrow_pos).setVisibility(View.GONE);
		}
		else {
			view.findViewById(R.id.arrow_pos).setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		
		View view = getView();
		if (view != null) {
			// First fill from data already cached in the model, once the view hierarchy exists.
			TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().
					getTeamsMatchStats(mSeason, mCompetition, mMatchId);
			GameState gameState = SecondScreenDataModel.getInstance().
					getGameState(mSeason, mCompetition, mMatchId);
			
			if (teamMatchStats != null && gameState != null ) {
				Log.d("SecondScreenStatsHelper", "onCreateView update -----");
				updateViews(view, teamMatchStats, gameState);
			}
			
			// Runs even when the stats are null, in which case the adapter reports zero rows.
			mAdapter.setData(teamMatchStats);
		}
	}
	
	/**
	 * Hides the purchase panel when the season is bought or the game allows free premium access;
	 * otherwise shows it, wires the video and buy clicks, and appends the price once known.
	 */
	private void updateBillingLayout(View view) {
		MatchActivity activity = (MatchActivity) getActivity();
		
		boolean premiumFreeAccess = false;
		SparseArray<Game> games = SecondScreenDataModel.getInstance()
				.getMatchDay(mSeason, mCompetition, mMatchDay);
		// With no cached match day, free access stays false and the panel depends only on the
		// season purchase.
		if (games != null) {
			 Game game = games.get(mMatchId);
			 premiumFreeAccess = game.isPremiumFreeAccess();
		}
		
		if (activity.isFullSeasonPurchased() || premiumFreeAccess) {
			view.findViewById(R.id.live_purchase_layout).setVisibility(View.GONE);
		}
		else {
			view.findViewById(R.id.live_purchase_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.video_thumbnail).setOnClickListener(new VideoClickListener());
			Button tv = (Button) view.findViewById(R.id.button_purchase);
			tv.setOnClickListener(new BuyClickListener());
			String price = activity.getPrice();
			if (price != null) {
				// The button reads the buy label, a space, then the price string from the
				// activity.
				tv.setText(getString(R.string.kInAppsBuy) + " " + price);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// The size listener holds this view's ScrollView and container, and the services listener
		// is removed so model updates stop reaching this fragment.
		View view = getView();
		if (view != null) {
			CollapsibleList cl = 
					(CollapsibleList) view.findViewById(R.id.collapsible_pos);
			cl.setOnSizeChangedListener(null);
		}
		MatchActivity activity = (MatchActivity) getActivity();
		activity.removeOnServicesUpdateReceived(mServicesUpdateReceived);
		mServicesUpdateReceived = null;
		super.onDestroyView();
	}

	private void updateViews(View view, TeamsMatchStats teamMatchStats,
			GameState gameState) {
		
		// Without both OPTA information and tracking, only the panel swap happens; heat maps and
		// the list keep whatever they showed before.
		if (!physicsAvailable(gameState)) {
			view.findViewById(R.id.physics_not_available)
					.setVisibility(View.VISIBLE);
			view.findViewById(R.id.scroll).setVisibility(View.GONE);
		}
		else {
			view.findViewById(R.id.physics_not_available)
				.setVisibility(View.GONE);
			view.findViewById(R.id.scroll).setVisibility(View.VISIBLE);
			
			FrameLayout possessionLl = (FrameLayout) view.findViewById(R.id.first_stat);
			SecondScreenStatsHelper.drawStatPercentage(true, teamMatchStats.getHome().getPossessionPercentage(), 
					   teamMatchStats.getAway().getPossessionPercentage(), 
					   (TextView) possessionLl.findViewById(R.id.home_stat),
					   (TextView) possessionLl.findViewById(R.id.away_stat),
					   (ProgressBar) possessionLl.findViewById(R.id.full_progress),
					   (ProgressBar) possessionLl.findViewById(R.id.home_progress),
					   (ProgressBar) possessionLl.findViewById(R.id.away_progress));
			
			FrameLayout distanceLl = (FrameLayout) view.findViewById(R.id.second_stat);
			SecondScreenStatsHelper.
					drawStatCombinedNumbers(UnitsHelper.getDistance(getActivity(), 
														teamMatchStats.getHome().getDistance() / 1000f), 
					   						UnitsHelper.getDistance(getActivity(),
					   								teamMatchStats.getAway().getDistance() / 1000f), 
					   						(TextView)distanceLl.findViewById(R.id.home_stat),
					   						(TextView)distanceLl.findViewById(R.id.away_stat),
					   						(ProgressBar) distanceLl.findViewById(R.id.full_progress),
					   						(ProgressBar) distanceLl.findViewById(R.id.home_progress),
					   						(ProgressBar) distanceLl.findViewById(R.id.away_progress));
			
			SecondScreenImageLoader imageLoader = 
					new SecondScreenImageLoader(getString(R.string.image_sufix));
			AsyncImageView heatMap = (AsyncImageView) view.findViewById(R.id.home_heatmap);
			TextView title = (TextView) view.findViewById(R.id.home_heatmap_team);
			title.setText(gameState.getHome().getName().getShortenedName() + " >");
			// Both heat maps share one listener, so whichever image reports last decides whether
			// the zones or the not-available text show.
			heatMap.setOnImageLoadedListener(mHeatMapLoadedListener);
			boolean exists = imageLoader.loadMatchTeamHeatMap(heatMap, 
					mSeason, mCompetition, mMatchId, 
					teamMatchStats.getHome().getHeatmap());
			// When the loader reports no image, the listener is called directly with false so the
			// not-available text appears without waiting on a load.
			if (exists == false) {
				mHeatMapLoadedListener.onImageLoaded(exists);
			}
			
			heatMap = (AsyncImageView) view.findViewById(R.id.away_heatmap);
			title = (TextView) view.findViewById(R.id.away_heatmap_team);
			title.setText("< " + gameState.getAway().getName().getShortenedName());
			heatMap.setOnImageLoadedListener(mHeatMapLoadedListener);
			exists = imageLoader.loadMatchTeamHeatMap(heatMap, 
					mSeason, mCompetition, mMatchId,
					teamMatchStats.getAway().getHeatmap());
			if (exists == false) {
				mHeatMapLoadedListener.onImageLoaded(exists);
			}
			
			mAdapter.setData(teamMatchStats);
			
			// Rechecked after setData, since only now does the adapter know the row count.
			if (mAdapter.getCount() <= 4) {
				view.findViewById(R.id.arrow_pos).setVisibility(View.GONE);
			}
			else {
				view.findViewById(R.id.arrow_pos).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * A null game state counts as unavailable; otherwise the detail's OPTA flag and the tracking
	 * flag must both be true.
	 */
	private boolean physicsAvailable(GameState gameState) {
		if (gameState != null) {
			Detail detail = gameState.getDetail();
			boolean isOPTAAvailable = detail.isOPTAInformationAvailable();
			return isOPTAAvailable && gameState.isTrackingAvailable();
		} else {
			return false;
		}
	}
	
	private class ClickedListenerPos implements CollapsibleList.OnClickedListener {

		@Override
		public void onClicked(boolean collapsed) {
			View view = getView();
			if (view != null) {
				// Collapsed shows the down arrow and expanded the up arrow.
				if (collapsed) {
					ImageView posIv = (ImageView) view.findViewById(R.id.arrow_pos);
					posIv.setImageResource(R.drawable.arrow_down);
				}
				else {
					ImageView posIv = (ImageView) view.findViewById(R.id.arrow_pos);
					posIv.setImageResource(R.drawable.arrow_up);
				}
			}
		}
		
	}
	
	private class SizeChangedListener implements CollapsibleList.OnSizeChangedListener {

		private ScrollView mScroll;
		private View mContainer;
		private CollapsibleList mCollapsible;
		
		public SizeChangedListener(ScrollView scroll, 
									View container, 
									CollapsibleList collapsible) {
			mScroll = scroll;
			mContainer = container;
			mCollapsible = collapsible;
		}
		
		@Override
		public void onSizeChanged() {
			// Scrolls only on expansion, bringing the container's top into view; collapsing leaves
			// the scroll position alone.
			if (!mCollapsible.isCollapsed()) {
				mScroll.smoothScrollTo(0, mContainer.getTop());
			}
		}
		
	}
	
	private class ServicesUpdateReceived implements MatchActivity.OnServicesUpdateReceived {

		@Override
		public void onTopFiveReceived() {
		
		}
		
		@Override
		public void onGameStateReceived() {
			// Game-state and stats updates share one refresh; top-five and pregame updates are
			// ignored here.
			update();
		}

		@Override
		public void onTeamsMatchStatsReceived() {
			update();
		}

		@Override
		public void onPregameStatsReceived() {
			
		}
		
		/**
		 * Does nothing once the view is gone or while either model entry is missing, since
		 * updateViews needs both.
		 */
		private void update() {
			View view = getView();
			if (view != null) {
				TeamsMatchStats teamMatchStats = SecondScreenDataModel.getInstance().
						getTeamsMatchStats(mSeason, mCompetition, mMatchId);
				GameState gameState = SecondScreenDataModel.getInstance().
						getGameState(mSeason, mCompetition, mMatchId);
				
				if (teamMatchStats != null && gameState != null ) {
					Log.d("SecondScreenStatsHelper", "ServicesUpdateReceived update -----");
					updateViews(view, teamMatchStats, gameState);
				}
			}
		}
	}
	
	private class VideoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			PrimaryActivity activity = ((PrimaryActivity) getActivity());
			// The event action is the activity's analytics key followed by "-InApp-PhysicsVideo";
			// the host must be a PrimaryActivity.
			Analytics.getInstance().sendEvent(activity, 
					activity.getAnalyticsCategory(), String.format("%s-InApp-PhysicsVideo",
							activity.getAnalyticsKey()));
			// Starts the fullscreen video with no extras.
			Intent i = new Intent(v.getContext(), FullscreenVideoActivity.class);
			v.getContext().startActivity(i);
		}
		
	}
	
	/**
	 * Hands the purchase to the host MatchActivity's buy method.
	 */
	private class BuyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			((MatchActivity) getActivity()).buy();
		}
		
	}
	
	private class BillingChangesListener implements PrimaryActivity.OnBillingChangesListener {

		@Override
		public void onSeasonPurchased() {
			// A purchase or price change rebuilds the purchase panel, but only while the view
			// exists.
			View view = getView();
			if (view != null) {
				updateBillingLayout(view);
			}
		}

		@Override
		public void onPriceUpdated() {
			View view = getView();
			if (view != null) {
				updateBillingLayout(view);
			}
		}
	
	}
	
	/**
	 * A field initializer, so the listener exists from construction and is ready before
	 * updateViews first uses it.
	 */
	private AsyncImageView.OnImageLoadedListener mHeatMapLoadedListener = 
			new AsyncImageView.OnImageLoadedListener() {
		
		@Override
		public void onImageLoaded(boolean success) {
			View view = getView();
			if (view != null) {
				if (success) {

					// Success shows the team zones and heat maps and hides the plain backgrounds
					// and the not-available text.
					view.findViewById(R.id.home_teamZone).setVisibility(View.VISIBLE);
					view.findViewById(R.id.away_teamZone).setVisibility(View.VISIBLE);
					view.findViewById(R.id.home_heatmap).setVisibility(View.VISIBLE);
					view.findViewById(R.id.away_heatmap).setVisibility(View.VISIBLE);
					view.findViewById(R.id.home_heatmap_background).setVisibility(View.GONE);
					view.findViewById(R.id.away_heatmap_background).setVisibility(View.GONE);					
					view.findViewById(R.id.textView_heatMaps_not_available).setVisibility(View.GONE);
				}
				else {
					
					// Failure hides the team zones and shows the text, leaving heat map and
					// background visibility as they were.
					view.findViewById(R.id.home_teamZone).setVisibility(View.GONE);
					view.findViewById(R.id.away_teamZone).setVisibility(View.GONE);
					view.findViewById(R.id.textView_heatMaps_not_available).setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
