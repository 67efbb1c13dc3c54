/*
 * Turns a list of teams into rows that show a crest, a short name and a favorite icon, looking up
 * favorites by team id in a SparseArray. getView reuses a ViewHolder stored in the row's tag,
 * rebinds its click listener to the current position and team id, and fills it from the team and
 * its favorite entry. A row tap flips the holder's own mFavorite state and icon first, then
 * reports the new state to the OnFavoriteClickListener. That listener can hand back a changed map
 * through update.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;

import java.util.List;

public class FavoriteTeamsListAdapter extends BaseAdapter implements ListAdapter {

	private final List<Team> mTeamList;
	private SparseArray<TeamFavorite> mFavoriteTeamsList;
	private final LayoutInflater mInflater;

	private final SecondScreenImageLoader mImageLoader;

	private final OnFavoriteClickListener mFavoriteListener;

	public interface OnFavoriteClickListener {
		void onFavoriteTeamClick( ListAdapter adapter, int position, int teamId, boolean favorite );
	}

	public FavoriteTeamsListAdapter( Context context, List<Team> teams, SparseArray<TeamFavorite> favoriteTeams, OnFavoriteClickListener listener ) {
		mImageLoader = new SecondScreenImageLoader(  context.getString( R.string.image_sufix ) );
		mInflater = LayoutInflater.from( context );
		mFavoriteTeamsList = favoriteTeams;
		mFavoriteListener = listener;
		mTeamList = teams;
	}

	@Override
	public int getCount() {
		// A null team list counts as empty, so no rows are requested.
		int count = 0;
		if( mTeamList != null ) {
			count = mTeamList.size();
		}
		return count;
	}

	@Override
	public Object getItem( int position ) {
		Team team = null;
		if( mTeamList != null ) {
			team = mTeamList.get( position );
		}
		return team;
	}

	public TeamFavorite getFavoriteItem( int teamId ) {
		TeamFavorite team = null;
		if( mFavoriteTeamsList != null ) {
			team = mFavoriteTeamsList.get( teamId, null );
		}
		return team;
	}
	
	@Override
	public long getItemId( int position ) {
		// Falls back to the position only when the team list is null.
		int itemId = position;
		if( mTeamList != null ) {
			Team team = mTeamList.get( position );
			itemId = team.getTeamId();
		}
		return itemId;
	}

	/**
	 * Only the map reference is swapped, so rows already built keep their icon until getView binds
	 * them again.
	 */
	public void update( SparseArray<TeamFavorite> favoriteTeams ) {
		mFavoriteTeamsList = favoriteTeams;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		View rowView = convertView;
		ViewHolder viewHolder;

		if( rowView == null ) {
			rowView = mInflater.inflate( R.layout.list_item_favorite_team, null );
			viewHolder = new ViewHolder( rowView, mImageLoader );
			rowView.setTag( viewHolder );
		}
		else {
			viewHolder = ( ViewHolder )rowView.getTag();
		}

		Team team = ( Team )getItem( position );
		final int itemId = team.getTeamId();
		TeamFavorite favTeam = getFavoriteItem( itemId );

		// Registered again on every bind so a recycled row reports its current position and team
		// id, not those of its earlier use.
		viewHolder.setOnFavoriteClickListener( rowView, this, position, itemId, mFavoriteListener );
		// The separator is hidden on the last row: with 5 teams, position 4 gives false, so the
		// separator is GONE.
		viewHolder.showSeparator( position != ( getCount() - 1 ) );
		viewHolder.update( team, favTeam );

		return rowView;
	}

	static class ViewHolder {

		/**
		 * Mirrors the icon shown; update sets it from the favorites map and each tap flips it.
		 */
		private boolean mFavorite;

		private final ImageView mTeamFavorite;
		private final AsyncImageView mTeamCrest;
		private final TextView mTeamName;
		private final View mSeparator;

		private final SecondScreenImageLoader mImageLoader;

		ViewHolder( View layout, SecondScreenImageLoader imageLoader ) {
			mTeamFavorite = ( ImageView ) layout.findViewById( R.id.team_favorite );
			mTeamCrest = ( AsyncImageView ) layout.findViewById( R.id.team_crest );
			mTeamName  = ( TextView ) layout.findViewById( R.id.team_name );
			mSeparator = layout.findViewById( R.id.separator );
			mImageLoader = imageLoader;
		}

		void setOnFavoriteClickListener( View layout, final ListAdapter adapter, final int position, final int itemId, final OnFavoriteClickListener favoriteBroadcast ) {
			layout.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					// With no listener, taps change nothing, not even the icon.
					if( favoriteBroadcast != null ) {
						mFavorite = !mFavorite;
						if( mFavorite ) {
							mTeamFavorite.setImageResource( R.drawable.ico_fav_team_gris_on );
						}
						else {
							mTeamFavorite.setImageResource( R.drawable.ico_fav_team_gris_off );
						}
						// The reported state is the one after the flip, so true means the team has
						// just become a favorite.
						favoriteBroadcast.onFavoriteTeamClick( adapter, position, itemId, mFavorite );
					}
				}
			} );
		}

		void update( Team team, TeamFavorite favTeam ) {
			mImageLoader.loadTeamCrest( mTeamCrest, team.getTeamId(), SecondScreenImageLoader.ImageQuality.MediumQuality );
			mTeamName.setText( team.getShortName() );
			// A team counts as a favorite only when the map has an entry for its id.
			mFavorite = favTeam != null;
			if( mFavorite ) {
				mTeamFavorite.setImageResource( R.drawable.ico_fav_team_gris_on );
			}
			else {
				mTeamFavorite.setImageResource( R.drawable.ico_fav_team_gris_off );
			}
		}

		void showSeparator( boolean visible ) {
			int visibility = View.GONE;
			if( visible ) {
				visibility = View.VISIBLE;
			}
			mSeparator.setVisibility( visibility );
		}
	};

}
