package com.raltavo.secondscreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.raltavo.secondscreen.data.PlayerSquad;
import com.raltavo.secondscreen.data.TeamSquad;
import com.raltavo.secondscreen.utils.DateHelper;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.StringUtils;
import com.raltavo.secondscreen.utils.UnitsHelper;
import com.raltavo.secondscreen.view.CircleAsyncImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Provides an adapter which creates the views for the ListView that will
 * display the squad of a team, grouped by position
 */
public class TeamSquadListAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * List with all the required data to display the views
	 */
	private List<PlayerSquadViewModel> mData;

	/**
	 * The image loader
	 */
	private final SecondScreenImageLoader mImageLoader;

	/**
	 * The inflater
	 */
	private final LayoutInflater mInflater;

	/**
	 * The context
	 */
	private final Context mContext;

	/**
	 * The team id
	 */
	protected int mTeamId;

	/**
	 * Value to use when a player has no position assigned
	 */
	public static final String PLAYER_POSITION_NONE = "none";
	
	/**
	 * @param context
	 *            The application context under which this adapter is running.
	 */
	public TeamSquadListAdapter(final Context context) {

		mImageLoader = new SecondScreenImageLoader(context.getString(R.string.image_sufix));
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {

		int size = 0;

		if (this.mData != null)
			size = this.mData.size();

		return size;
	}

	@Override
	public Object getItem(final int position) {

		PlayerSquadViewModel player = null;

		if (this.mData != null)
			player = this.mData.get(position);

		return player;
	}

	@Override
	public long getItemId(final int position) {

		// Without data the row position is used as the id.
		long id = position;

		if (this.mData != null) {
			final PlayerSquadViewModel player = this.mData.get(position);
			// A position header wraps the first player of its group, so the header and that
			// player's row return the same id.
			id = player.getPlayer().getId();
		}
		return id;
	}

	@Override
	public int getItemViewType(final int position) {

		// With no data the fallback is the sentinel type. Its ordinal equals the type count.
		ViewHolderItemType id = ViewHolderItemType.LastItemType;

		if (this.mData != null) {
			final PlayerSquadViewModel player = this.mData.get(position);
			id = player.getType();
		}
		return id.ordinal();
	}

	@Override
	public int getViewTypeCount() {

		// Two real row types, so this returns 2. LastItemType must stay the last constant so its
		// ordinal counts every type declared before it.
		return ViewHolderItemType.LastItemType.ordinal(); 
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View view = convertView;
		// getItem returns null only when mData is null, and then getCount is 0.
		final PlayerSquadViewModel item = (PlayerSquadViewModel) this.getItem(position);
		ViewHolder holder;

		// Recycled views arrive only for rows of the same view type, so a holder built for one
		// type is never rebound to the other.
		if (view == null) {
			if (item.getType() == ViewHolderItemType.PlayerItemType)
				view = this.mInflater.inflate(R.layout.list_item_team_squad, null);
			else
				view = this.mInflater.inflate(R.layout.list_item_team_position, null);
				
			holder = new ViewHolder(view, this.mImageLoader, item.getType());
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Rebinds on every call, including recycled rows, so every field of the row must be reset.
		holder.update(this.mContext, item, position);

		return view;
	}

	/**
	 * @param data
	 *            The team squad to display
	 */
	public void setData(final TeamSquad data) {
		
		final List<PlayerSquad> squadList = data.getPlayerSquadList();

		// Sorts the squad's own list in place, ascending by numeric position. Equal positions end
		// up adjacent, which the header grouping below depends on. A null or empty position sorts
		// as 0; other non-numeric text throws NumberFormatException here.
		Collections.sort(squadList, new Comparator<PlayerSquad>() {

		       @Override
		       public int compare(PlayerSquad player1,  PlayerSquad player2) {
		    	   int lhsPosition = Integer.parseInt(positionOrZero(player1.getPosition()));
		    	   int rhsPosition = Integer.parseInt(positionOrZero(player2.getPosition()));
		    	   return lhsPosition-rhsPosition;
		        }
		        
		   
		});
		
		// The "none" sentinel forces a header before the first listed player. After that, a header
		// is added each time the position differs from the previous listed player.
		String currentPlayerPosition = PLAYER_POSITION_NONE;
		final List<PlayerSquadViewModel> viewModelList = new ArrayList<PlayerSquadViewModel>();
		for(PlayerSquad player : squadList)
		{
			// Players with a shirt number of 0 or less are left out entirely and never start a
			// header.
			if (player.getShirtNumber() > 0)
			{
				if (currentPlayerPosition.equalsIgnoreCase(PLAYER_POSITION_NONE) || 
					!positionOrZero(player.getPosition()).equalsIgnoreCase(currentPlayerPosition))
				{
					// The header row keeps the group's first player only to read its position.
					viewModelList.add(new PlayerSquadViewModel(ViewHolderItemType.PositionItemType, player, data.getTeamId()));
					currentPlayerPosition = positionOrZero(player.getPosition());
				}
				viewModelList.add(new PlayerSquadViewModel(ViewHolderItemType.PlayerItemType, player, data.getTeamId()));
			}
		}
		// The list is swapped whole before notifying, so the view never sees a half-built list.
		this.mData = viewModelList;
		mTeamId = data.getTeamId();
		this.notifyDataSetChanged();
	}

	/**
	 * @param position
	 *            The player position
	 * @return "0" for a null or empty position, otherwise the position itself
	 */
	private static String positionOrZero(final String position) {

		return StringUtils.isNullOrEmpty(position) ? "0" : position;
	}

	/**
	 * Encapsulates all the graphical components for a row
	 */
	private class ViewHolder {

		/**
		 * The image loader
		 */
		private SecondScreenImageLoader mImageLoader;

		/**
		 * The player photo
		 */
		private CircleAsyncImageView mPlayerPhoto;

		/**
		 * The player weight
		 */
		private TextView mPlayerWeight;
		
		/**
		 * The player position
		 */
		private TextView mPlayerPosition;

		/**
		 * The player height
		 */
		private TextView mPlayerHeight;

		/**
		 * The player number
		 */
		private TextView mPlayerNumber;

		/**
		 * The player name
		 */
		private TextView mPlayerName;

		/**
		 * The player join date
		 */
		private TextView mPlayerJoin;

		/**
		 * The player age
		 */
		private TextView mPlayerAge;

		/**
		 * Bottom separator, not shown in the last element of a position
		 */
		private View separator;
		
		/**
		 * Default constructor. This constructor will associate all the views
		 * with the actual components in the xml layout
		 * 
		 * @param view
		 *            The root view
		 * @param imageLoader
		 *            The image loader
		 * @param type
		 *            The type of row
		 */
		ViewHolder(final View view, final SecondScreenImageLoader imageLoader, ViewHolderItemType type) {

			// Only the fields of the given type are bound; the others stay null. update must touch
			// only the fields for its own type.
			if (type == ViewHolderItemType.PlayerItemType) {
				this.mPlayerPhoto = (CircleAsyncImageView) view.findViewById(R.id.player_thumb);
				this.mPlayerWeight = (TextView) view.findViewById(R.id.player_weight);
				this.mPlayerHeight = (TextView) view.findViewById(R.id.player_height);
				this.mPlayerNumber = (TextView) view.findViewById(R.id.player_number);
				this.mPlayerName = (TextView) view.findViewById(R.id.player_name);
				this.mPlayerJoin = (TextView) view.findViewById(R.id.player_join);
				this.mPlayerAge = (TextView) view.findViewById(R.id.player_age);
				this.mImageLoader = imageLoader;
				separator = view.findViewById(R.id.bottom_separator);
			} else if (type == ViewHolderItemType.PositionItemType) {
				
				this.mPlayerPosition = (TextView) view.findViewById(R.id.player_position);
				
			}
		}

		/**
		 * Updates the view's contents with the given data.
		 * 
		 * @param context
		 *            The application context
		 * @param playerViewModel
		 *            The row data to apply to the interface
		 * @param itemPosition
		 *            The position of the row in the list
		 */
		void update(final Context context, final PlayerSquadViewModel playerViewModel, final int itemPosition) {

			final PlayerSquad player = playerViewModel.getPlayer();
			
			if (playerViewModel.getType() == ViewHolderItemType.PlayerItemType)
			{
				
				// When no portrait is loaded, the image is cleared so a recycled row does not keep
				// the previous player's photo.
				if (!this.mImageLoader.loadPlayerPortrait(this.mPlayerPhoto, playerViewModel.getTeamId(), player.getPhoto()))
					this.mPlayerPhoto.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

				String playerNumber = "";
				// Shirt number 0 shows as blank.
				if (player.getShirtNumber() != 0)
					playerNumber = Integer.toString(player.getShirtNumber());

				this.mPlayerNumber.setText(playerNumber);
				String known = "";
				// The nickname is quoted and appended. For example A, B and C give `A B "C"`.
				// Without a nickname the text keeps a trailing space.
				if (player.getKnown() != null && !player.getKnown().equals(""))
					known = String.format("\"%s\"", player.getKnown());
				final String playerDisplayName = String.format("%s %s %s", player.getFirstName(), player.getLastName(), known);
				this.mPlayerName.setText(playerDisplayName);
				final Calendar calendar = Calendar.getInstance();
	            calendar.setTime(player.getJoinDate());
				// Calendar.MONTH is zero-based and is passed on unchanged, so March is passed as
				// 2.
				this.mPlayerJoin.setText(DateHelper.getMonthNameAbr(context,calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
				this.mPlayerHeight.setText(UnitsHelper.getFormattedHeight(context, player.getHeight()));
				this.mPlayerWeight.setText(UnitsHelper.getFormattedWeight(context, player.getWeight()));
				// Age is measured against server-derived time, not the device clock.
				this.mPlayerAge.setText(Integer.toString(player.getAge(now(context), context)));
				// The separator is hidden when the next row is a header. The final row of the list
				// keeps it, for example row 9 of 10.
				if (itemPosition + 1 < TeamSquadListAdapter.this.getCount() && 
					((PlayerSquadViewModel)TeamSquadListAdapter.this.getItem(itemPosition+1)).getType() != ViewHolderItemType.PlayerItemType)
				{
					separator.setVisibility(View.INVISIBLE);
				}
				else separator.setVisibility(View.VISIBLE);
			}
			else if (playerViewModel.getType() == ViewHolderItemType.PositionItemType)
			{
				String position;
				// A null or empty position is treated as "0", which shows "-". Other non-numeric
				// text throws.
				if (StringUtils.isNullOrEmpty(player.getPosition()))
				{
					position =  "0";
				}
				else position = player.getPosition();
				switch(Integer.parseInt(position))
				{
					case 1:
						this.mPlayerPosition.setText(R.string.kIPhoneTeamSquadPositionPortero);
						break;
					case 2:
						this.mPlayerPosition.setText(R.string.kIPhoneTeamSquadPositionDefensa);
						break;
					case 3:
						this.mPlayerPosition.setText(R.string.kIPhoneTeamSquadPositionCentral);
						break;
					case 4:
						this.mPlayerPosition.setText(R.string.kIPhoneTeamSquadPositionDelantero);
						break;
					default:
						this.mPlayerPosition.setText("-");
						break;
				}
			}
		}

		/**
		 * @param c
		 *            The context.
		 * @return Returns the current time.
		 */
		private Calendar now(final Context c) {

			// To calculate the player's age, we should use the server time
			final long serverTime = SecondScreenServerInterface.getInstance().getServerTime();
			// Server time in milliseconds, adjusted by DateHelper before being set on a fresh
			// Calendar.
			Date d = new Date(serverTime);
			d = DateHelper.computeTime(c, d);

			final Calendar today = Calendar.getInstance();

			today.setTimeInMillis(d.getTime());

			return today;
		}

	}

	/**
	 * One list row, either a position header or a player, with the team id used to load portraits.
	 */
	private static class PlayerSquadViewModel {
		private final int mTeamId;

		private final PlayerSquad mPlayer;
		private final ViewHolderItemType mType;

		public PlayerSquadViewModel(final ViewHolderItemType type,
				final PlayerSquad player, final int teamId) {

			this.mTeamId = teamId;
			this.mPlayer = player;
			this.mType = type;
		}

		public PlayerSquad getPlayer() {
			return this.mPlayer;
		}
		public ViewHolderItemType getType() {
			return this.mType;
		}		
		private int getTeamId() {

			return this.mTeamId;
		}

	}
	/**
	 * Ordinals serve as the ListView view-type ids, so declaration order matters.
	 */
	private enum ViewHolderItemType {

		PositionItemType, PlayerItemType,
		LastItemType
	}
}
