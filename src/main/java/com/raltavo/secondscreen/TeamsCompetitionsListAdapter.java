package com.raltavo.secondscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;

import java.util.List;

/**
 * Implements the adapter to display the list of teams.
 */
public class TeamsCompetitionsListAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * The image loader
	 */
	private final SecondScreenImageLoader mImageLoader;

	/**
	 * The inflater
	 */
	private final LayoutInflater mInflater;

	/**
	 * The list of teams that compete
	 */
	private final List<Team> mTeamList;

	/**
	 * @param context
	 *            The application context under which this adapter is running.
	 * @param teamList
	 *            The team objects to display
	 */
	public TeamsCompetitionsListAdapter(final Context context, final List<Team> teamList) {

		this.mImageLoader = new SecondScreenImageLoader(context.getString(R.string.image_sufix));
		this.mInflater = LayoutInflater.from(context);
		// The list is kept as given and never copied here. A null list counts as empty.
		this.mTeamList = teamList;
	}

	@Override
	public int getCount() {

		int size = 0;
		if (mTeamList != null)
			size = this.mTeamList.size();

		return size;
	}

	@Override
	public Object getItem(final int position) {

		Team team = null;

		if (this.mTeamList != null) {
			team = this.mTeamList.get(position);
		}

		return team;
	}

	@Override
	public long getItemId(final int position) {

		// Without a list the row position is used as the id.
		long id = position;

		if (this.mTeamList != null) {
			final Team team = this.mTeamList.get(position);
			id = team.getTeamId();
		}
		return id;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;

		// Inflates only when nothing is recycled and tags the holder for later reuse.
		if (view == null) {
			view = this.mInflater.inflate(R.layout.list_item_team, null);
			holder = new ViewHolder(view, this.mImageLoader);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The cast is safe only because getItem returns a Team whenever rows exist.
		holder.update((Team) this.getItem(position));

		return view;
	}

	/**
	 * Encapsulates all the graphical components for a row
	 */
	static class ViewHolder {

		/**
		 * The image loader
		 */
		private final SecondScreenImageLoader mImageLoader;

		/**
		 * The team crest
		 */
		private final AsyncImageView mTeamCrest;

		/**
		 * The team name.
		 */
		private final TextView mTeamName;

		/**
		 * Default constructor. This constructor will associate all the views with the actual components in the ListView row
		 * 
		 * @param view
		 *            The row view
		 * @param imageLoader
		 *            The image loader
		 */
		ViewHolder(final View view, final SecondScreenImageLoader imageLoader) {

			this.mTeamCrest = (AsyncImageView) view.findViewById(R.id.team_crest);
			this.mTeamName = (TextView) view.findViewById(R.id.team_name);
			this.mImageLoader = imageLoader;
		}

		/**
		 * Updates the view's contents with the given data.
		 * 
		 * @param team
		 *            The team to display
		 */
		void update(final Team team) {

			// The crest is reloaded on every bind, so a recycled row switches to the new team's
			// image.
			this.mImageLoader.loadTeamCrest(this.mTeamCrest, team.getTeamId(), SecondScreenImageLoader.ImageQuality.MediumQuality);
			this.mTeamName.setText(team.getShortName());
		}
	}
}
