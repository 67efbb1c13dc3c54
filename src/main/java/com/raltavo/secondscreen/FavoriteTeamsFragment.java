/*
 * Shows one competition's teams as rows whose taps toggle favorites, and uploads the favorites set
 * when the screen pauses. onCreateView reads season, competition and title from the arguments,
 * takes teams and favorites from the SecondScreenDataModel singleton, and builds every row up
 * front through FavoriteTeamsListAdapter. Taps reach FavoriteClickListener, which edits
 * mFavoriteTeams, notifies the host and marks that there are changes. onPause uploads only when
 * that mark is set, and FavoriteResponseReceived clears it only if no tap came after the upload
 * was sent.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.AutoReloginNotifyResponseReceived;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.List;

public class FavoriteTeamsFragment extends Fragment {

	public static final int NONE = -1;

	/**
	 * The host activity must implement this, because onAttach casts to it and a host without it
	 * fails there with a ClassCastException.
	 */
	public interface FavoriteTeamListener {
		void onFavoriteTeamsUpdated( boolean favorite, int favCount );
	}

	private int mSeason;
	private int mCompetition;

	private FavoriteTeamListener mListener;

	private FavoriteTeamsListAdapter mAdapter;

	private SparseArray<TeamFavorite> mFavoriteTeams;

	/**
	 * True while there are taps the server has not confirmed; onPause uploads only when this is
	 * set.
	 */
	private boolean mChanges = false;

	/**
	 * Counts taps so a response can tell whether the set changed after its request was built.
	 */
	private int mChangeGeneration = 0;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		
		View rootView = inflater.inflate( R.layout.layout_header_list, null );
		
		mSeason = getArguments().getInt( getString( R.string.ARG_SEASON ), NONE );
		mCompetition = getArguments().getInt( getString( R.string.ARG_COMPETITION ), NONE );
		String competitionName = getArguments().getString( getString( R.string.ARG_COMPETITION_NAME ) );

		SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
		SparseArray<TeamFavorite> favoriteTeamsList = ssdm.getFavoriteTeams();
		List<Team> mTeamList = ssdm.getTeamsList( mCompetition );

		TextView header = ( TextView ) rootView.findViewById( R.id.title );
		header.setText( competitionName );
		
		LinearLayout listView = ( LinearLayout )rootView.findViewById( R.id.list );
		mAdapter = new FavoriteTeamsListAdapter( getActivity(), mTeamList, favoriteTeamsList, new FavoriteClickListener( getActivity(), mSeason, mCompetition ) );

		// Rows go into a plain LinearLayout with no recycling, so every team gets its own view and
		// holder, built once here.
		for( int i = 0; i < mAdapter.getCount(); ++i ) {
			View view = mAdapter.getView( i, null, listView );
			listView.addView( view );
		}
		
		mFavoriteTeams = SecondScreenDataModel.getInstance().getFavoriteTeams();
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if( mChanges ) {
			SecondScreenServerInterface.getInstance().sendUpdateFavoriteTeams( getActivity(), mFavoriteTeams, 
					new FavoriteResponseReceived( getActivity(), mFavoriteTeams ) );
		}
	}

	@Override
	public void onAttach( Activity activity ) {
		mListener = ( FavoriteTeamListener )activity;
		super.onAttach( activity );
	}

	private class FavoriteClickListener implements FavoriteTeamsListAdapter.OnFavoriteClickListener {

		private final int mCompetition;
		private final int mSeason;
		private final Context mContext;

		public FavoriteClickListener( Context context, int season, int competition ) {
			mCompetition = competition;
			mContext = context;
			mSeason = season;
		}

		@Override
		public void onFavoriteTeamClick( ListAdapter adapter, int position, int teamId, boolean favorite ) {

			// Bumping the generation keeps an in-flight response for an older set from clearing
			// mChanges.
			mChanges = true;
			++mChangeGeneration;

			Log.d( FavoriteTeamsFragment.class.getSimpleName(), String.format( "Team['%d']", teamId ) );

			// The context is the fragment's activity, cast to PrimaryActivity for the analytics
			// category and key, so any other host fails here.
			PrimaryActivity activity = ( PrimaryActivity )mContext;

			if( mFavoriteTeams == null ) {
				mFavoriteTeams = new SparseArray<TeamFavorite>();
			}

			if( favorite ) {
				Analytics.getInstance().sendEvent( mContext, activity.getAnalyticsCategory(), 
						String.format( "%s-Favorite", activity.getAnalyticsKey() ), String.format( "%d", teamId ) );
				
				Team team = ( Team )adapter.getItem( position );
				TeamFavorite fav = new TeamFavorite( teamId, team.getShortName() );
				fav.setCompetitionId( mCompetition );
				fav.setSeasonId( mSeason );
				// Entries are keyed by team id, so favoriting a team that is already stored
				// replaces its entry instead of adding a second one.
				mFavoriteTeams.put( teamId, fav );
				SecondScreenDataModel.getInstance().setFavoriteTeams( mFavoriteTeams );
				mListener.onFavoriteTeamsUpdated( true, mFavoriteTeams.size() );
			}
			else {
				Analytics.getInstance().sendEvent( mContext, activity.getAnalyticsCategory(), 
						String.format( "%s-Unfavorite", activity.getAnalyticsKey() ), String.format( "%d", teamId ) );
				// delete does nothing if the id is absent, and the count passed on is the size
				// after removal.
				mFavoriteTeams.delete( teamId );
				mListener.onFavoriteTeamsUpdated( false, mFavoriteTeams.size() );
			}

			( (FavoriteTeamsListAdapter )adapter ).update( mFavoriteTeams );
		}
	}

	private class FavoriteResponseReceived extends AutoReloginNotifyResponseReceived {

		private final SparseArray<TeamFavorite> mFavoriteTeams;

		/**
		 * Captured when onPause builds this receiver; onRetry reuses the same receiver, so retries
		 * keep the original generation.
		 */
		private final int mGeneration = mChangeGeneration;

		public FavoriteResponseReceived( Context context, SparseArray<TeamFavorite> favoriteTeams ) {
			super( context, "UpdateFavorites" );
			mFavoriteTeams = favoriteTeams;
		}

		@Override
		public void refreshTokenNotLoaded() { }

		@Override
		public boolean requestResponseReceived( boolean result, Throwable exception, Object content ) {
			SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
			// The model gets this receiver's map whatever the result.
			ssdm.setFavoriteTeams( mFavoriteTeams );
			// Example: the upload is sent at generation 3 and the user taps again, making it 4.
			// The response succeeds, but 3 != 4, so mChanges stays true and the next onPause sends
			// the newer set.
			if( result && mGeneration == mChangeGeneration ) {
				mChanges = false;
			}
			return false;
		}

		@Override
		public boolean noMoreRetries() {
			return false;
		}

		@Override
		public void onRetry() {
			SecondScreenServerInterface.getInstance().sendUpdateFavoriteTeams( mContext, mFavoriteTeams, this );
		}
	};
}
