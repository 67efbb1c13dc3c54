/*
 * Binds a list of IndexPlayer objects to an expandable list. Each player is one group row showing
 * rank, trend, team, name, role, points, minutes and games. Each group has exactly one child panel
 * with the per-category breakdown and two toggle buttons that pick the player as first or second
 * for comparison. Comparison picks live in two two-slot id arrays, one for goalkeepers and one for
 * outfield players. A pick of one kind clears any pick of the other kind, so a comparison never
 * mixes them. Callers load rows with setData, and can also set or reset picks directly through
 * setPlayerSelected and the reset and accept/cancel methods.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.IndexPlayer;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.AnimatedExpandableListView;
import com.raltavo.secondscreen.view.CircleAsyncImageView;
import com.raltavo.secondscreen.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the index player list.
 */
public class IndexPlayerListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    
    /**
     * View-type constants; TYPE_MAX_COUNT is one past the largest type, so it equals 2.
     */
    public static final int TYPE_SEPARATOR = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_MAX_COUNT = TYPE_ITEM + 1;

    /**
     * Marks an empty slot in both comparison id arrays.
     */
    public static final int NONE = -1;

    /**
     * When false, group rows swallow taps and hide the expand arrow; expandItems changes it, and
     * it takes effect only on rows bound afterwards.
     */
    private boolean mExpand;

    /** Callback notified when a player is selected for comparison. */
    public interface OnPlayerToCompareSelectedListener {
        /**
         * First maps to slot 0 and Second to slot 1 of the comparison arrays, as setPlayerSelected
         * shows.
         */
        enum PlayerSelected {
            First,
            Second
        }
        /**
         * Called with selected set to false when a toggle is unchecked, so the listener learns
         * about removals as well as picks.
         */
        public void onPlayerSelected(final IndexPlayer data, final PlayerSelected playerPosition, boolean selected);
    }

    /**
     * May be null; then compare icons stay hidden, the first-row preselection is skipped, and
     * button clicks only update the arrays.
     */
    private final OnPlayerToCompareSelectedListener mPlayerCompareListener;

    /**
     * Slot 0 holds the id of the goalkeeper picked first and slot 1 the one picked second, NONE
     * when empty.
     */
    private int[] mGoalKeepersToCompareId;
    /**
     * Same two-slot layout as mGoalKeepersToCompareId, for outfield players.
     */
    private int[] mPlayersToCompareId;

    /** The players shown in the list, one group per player. */
    private List<IndexPlayer> mData;

    /**
     * When 0, group rows show the played-games column; any other value hides it.
     */
    private int mMatchday;
    /**
     * Null, or a value of 1 at index 0, means total points are shown. Otherwise the first of
     * indexes 1 to 6 holding 1 picks the category for outfield players, and only indexes 1 and 2
     * are read for goalkeepers.
     */
    private int[] mCategoryFilter;

    private final LayoutInflater mInflater;

    private Context mContext;

    /** Flag to indicate if the adapter has been initialized with the first data. */
    private boolean mInitialized;

    /**
     * Creates the adapter.
     *
     * @param context
     * @param playerCompareListener
     */
    public IndexPlayerListAdapter(final Context context, final OnPlayerToCompareSelectedListener playerCompareListener) {
        // Both comparison arrays start with two empty slots, and expanding starts enabled.
        mContext = context;
        mGoalKeepersToCompareId = new int[]{ NONE, NONE };
        mPlayersToCompareId = new int[]{ NONE, NONE };
        mInflater = LayoutInflater.from(context);
        mPlayerCompareListener = playerCompareListener;
        mInitialized = false;
        mExpand = true;
    }

    @Override
    public int getGroupCount() {
         // Reports zero groups until setData supplies a list.
         return (mData == null) ? 0 : mData.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Every player has exactly one child: the detail panel built in getRealChildView.
        return 1;
    }

    public void expandItems(boolean expand){
        // Does not refresh the list itself; callers must trigger a redraw for bound rows to
        // change.
        mExpand = expand;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child both resolve to the same IndexPlayer, since the child is that player's
        // detail panel.
        return mData == null ? null : mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData == null ? null : mData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; since hasStableIds returns false, the list does not rely on
        // them surviving a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
public boolean isChildSelectable(int groupPosition, int childPosition) {
    // The child row itself is not selectable; interaction goes through its toggle buttons.
    return false;
}

    /**
     * Binds one group row. Its steps are click handling, rank and trend, text fields, points by
     * filter, minutes and games, images, arrow, one-time preselection, and finally the compare
     * icon.
     */
    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;

        // Relies on mData being set; the list only requests positions below getGroupCount, which
        // is 0 while mData is null.
        final IndexPlayer player = mData.get(position);
        final boolean isGoalkeeper = player.isGoalkeeper();

        // Standard view-holder reuse: lookups run once per inflated row and the holder travels in
        // the view tag.
        if (convertView == null) {
            holder = new GroupViewHolder();

            convertView = mInflater.inflate(R.layout.list_item_index_players, parent, false);

            holder.playerRankPos = (TextView) convertView.findViewById(R.id.player_rank_pos);
            holder.trending = (ImageView) convertView.findViewById(R.id.trending);
            holder.teamThumb = (AsyncImageView) convertView.findViewById(R.id.team_thumb);
            holder.teamInitials = (TextView) convertView.findViewById(R.id.team_initials);
            holder.playerThumbDefault = (CircleImageView) convertView.findViewById(R.id.player_thumb_default);
            holder.playerThumb = (CircleAsyncImageView) convertView.findViewById(R.id.player_thumb);
            holder.playerCompareIcon = (ImageView) convertView.findViewById(R.id.player_compare_selected);
            holder.playerName = (TextView) convertView.findViewById(R.id.player_name);
            holder.playerRole = (TextView) convertView.findViewById(R.id.player_role);
            holder.playerPoints = (TextView) convertView.findViewById(R.id.player_points);
            holder.playedGamesTitle = (TextView) convertView.findViewById(R.id.played_games_title);
            holder.playedGames = (TextView) convertView.findViewById(R.id.played_games);
            holder.playedMinutes = (TextView) convertView.findViewById(R.id.played_minutes);
            holder.expand_arrow = (ImageView) convertView.findViewById(R.id.expand_arrow);

            convertView.setTag(holder);
        }
        else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // A no-op click listener makes the row consume taps so the group cannot toggle. Clearing
        // it restores normal group expansion.
        if (!mExpand) {
            convertView.setOnClickListener(mVoidClickListener);
        }
        else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        // Without a ranking position, both the rank and the trend icon are hidden.
        if (player.getIndexPos() == null) {
            holder.playerRankPos.setVisibility(View.GONE);
            holder.trending.setVisibility(View.GONE);
        }
        else {
            holder.playerRankPos.setVisibility(View.VISIBLE);
            holder.trending.setVisibility(View.VISIBLE);

            // Position in the ranking.
            holder.playerRankPos.setText(player.getIndexPos() + "");

            // Lower positions are better. A player now 3rd who was 5th gets the up icon, one now
            // 5th who was 3rd gets the down icon, and equal positions get the equals icon. The
            // leader and players with no previous position show no icon.
            if ((player.getPreviousPos() == null) || (player.getIndexPos() == 1)) {
                holder.trending.setVisibility(View.GONE);
            }
            else {
                if ((player.getIndexPos() < player.getPreviousPos())) {
                    holder.trending.setImageResource(R.drawable.ico_clas_up);
                }
                else if ((player.getIndexPos() > player.getPreviousPos())) {
                    holder.trending.setImageResource(R.drawable.ico_clas_down);
                }
                else {
                    holder.trending.setImageResource(R.drawable.ico_igual);
                }
            }
        }

        // Team of the player.
        holder.teamInitials.setText(player.getTeamNameAbr());
        
        // Player name.
        holder.playerName.setText(player.getDisplayName());

        // Position name.
        holder.playerRole.setText(SecondScreenDataModel.getPlayerPositionName(parent.getContext(), player.getGeneralPosition()));

        // US grouping with the pattern groups digits by three, so 12345 becomes "12,345" whatever
        // the device locale; a new formatter is built per bind.
        DecimalFormat format = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
        format.applyPattern("###,###");

        // Total points of the player.
        if (!isGoalkeeper) {
            // Filter points for player.
            if ((mCategoryFilter != null) && (mCategoryFilter[0] != 1)) {
                // Indexes map to categories in order: 1 shots, 2 assists, 3 defence, 4
                // construction, 5 quality, 6 fitness; only the first index found set to 1 is used.
                if (mCategoryFilter[1] == 1) {
                    holder.playerPoints.setText("" + format.format(player.getCategoryShots()));
                }
                else if (mCategoryFilter[2] == 1) {
                    holder.playerPoints.setText("" + format.format(player.getCategoryAssists()));
                }
                else if (mCategoryFilter[3] == 1) {
                    holder.playerPoints.setText("" + format.format(player.getCategoryDefence()));
                }
                else if (mCategoryFilter[4] == 1) {
                    holder.playerPoints.setText("" + format.format(player.getCategoryConstruction()));
                }
                else if (mCategoryFilter[5] == 1) {
                    holder.playerPoints.setText("" + format.format(player.getCategoryQuality()));
                }
                else if (mCategoryFilter[6] == 1) {
                    holder.playerPoints.setText("" + format.format(player.getCategoryFitness()));
                }
            }
            else {
                // Outfield totals below zero are clamped, so -40 is displayed as "0"; the
                // goalkeeper total below is not clamped.
                final long points = Math.max(0L, player.getPoints().longValue());
                holder.playerPoints.setText("" + format.format(points));
            }
        }
        else {
            // Filter points for goal keeper.
            if ((mCategoryFilter != null) && (mCategoryFilter[0] != 1)) {
                // Goalkeepers have only two filterable categories: index 1 shows goalkeeper events
                // and index 2 team points.
                if (mCategoryFilter[1] == 1) {
                    holder.playerPoints.setText("" + format.format(player.getGkEvents()));
                }
                else if (mCategoryFilter[2] == 1) {
                    holder.playerPoints.setText("" + format.format(player.getTeamPoints()));
                }
            }
            else {
                holder.playerPoints.setText(""+format.format(player.getPoints()));
            }
        }

        // Minutes played.
        if (player.getMinutes() == null) {
            // A missing minutes value is shown as 0'; otherwise the number gets an apostrophe, as
            // in 90'.
            holder.playedMinutes.setText("0'");
        }
        else {
            holder.playedMinutes.setText(player.getMinutes() + "'");
        }

        // Played matches.
        if (mMatchday == 0) {
            // The games column appears only when mMatchday is 0, with a null count shown as "0";
            // for other matchdays both title and value are removed from the layout.
            holder.playedGamesTitle.setVisibility(View.VISIBLE);
            holder.playedGames.setVisibility(View.VISIBLE);

            if (player.getPlayedGames() == null) {
                holder.playedGames.setText("0");
            }
            else {
                holder.playedGames.setText("" + player.getPlayedGames());
            }
        }
        else {
            holder.playedGamesTitle.setVisibility(View.GONE);
            holder.playedGames.setVisibility(View.GONE);
        }

        // Load the images.
        final SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(parent.getContext().getString(R.string.image_sufix));
        // Team crest and portrait use the team id, so a null team id would fail here. When
        // loadPlayerPortrait returns false, the default circle image is shown instead. INVISIBLE
        // keeps both image slots in the layout.
        imageLoader.loadTeamCrest(holder.teamThumb, player.getTeamId().intValue(), SecondScreenImageLoader.ImageQuality.SmallQuality);
        if (imageLoader.loadPlayerPortrait(holder.playerThumb, player.getTeamId().intValue(), player.getPhoto())) {
            holder.playerThumb.setVisibility(View.VISIBLE);
            holder.playerThumbDefault.setVisibility(View.INVISIBLE);
        }
        else {
            holder.playerThumbDefault.setVisibility(View.VISIBLE);
            holder.playerThumb.setVisibility(View.INVISIBLE);
        }

        // The arrow is shown only while expanding is enabled, and its image follows the current
        // expanded state.
        if (mExpand) {
            holder.expand_arrow.setVisibility(View.VISIBLE);
        } else {
            holder.expand_arrow.setVisibility(View.INVISIBLE);
        }

        holder.expand_arrow.setImageResource(isExpanded ? R.drawable.arrow_up_indice : R.drawable.arrow_down_indice);


        // The first player is preselected for comparison once.
        if (!mInitialized && (position == 0) && (mPlayerCompareListener != null)) {
            // Runs only once, because mInitialized is set true here and only the constructor sets
            // it false. A later setData with a new list therefore preselects nothing. The id goes
            // to slot 0 of the array matching the player's kind.
            mPlayerCompareListener.onPlayerSelected(player, OnPlayerToCompareSelectedListener.PlayerSelected.First, true);
            if (isGoalkeeper) {
                mGoalKeepersToCompareId[0] = player.getId().intValue();
            }
            else {
                mPlayersToCompareId[0] = player.getId().intValue();
            }
            mInitialized = true;
        }

        // The icon appears when the player's id fills either slot of the array for its kind. It
        // uses the first-pick image for slot 0 and otherwise the second-pick image.
        if (isGoalkeeper) {
            final boolean selectedFirst = (player.getId().longValue() == mGoalKeepersToCompareId[0]);
            final boolean selectedSecond = (player.getId().longValue() == mGoalKeepersToCompareId[1]);
            final int visibility =  (mPlayerCompareListener != null) && (selectedFirst || selectedSecond) ? View.VISIBLE : View.GONE;
            holder.playerCompareIcon.setImageResource(selectedFirst ? R.drawable.index_first_ico : R.drawable.index_second_ico);
            holder.playerCompareIcon.setVisibility(visibility);
        }
        else {
            final boolean selectedFirst = (player.getId().longValue() == mPlayersToCompareId[0]);
            final boolean selectedSecond = (player.getId().longValue() == mPlayersToCompareId[1]);
            final int visibility = (mPlayerCompareListener != null) && (selectedFirst || selectedSecond) ? View.VISIBLE : View.GONE;
            holder.playerCompareIcon.setImageResource(selectedFirst ? R.drawable.index_first_ico : R.drawable.index_second_ico);
            holder.playerCompareIcon.setVisibility(visibility);
        }

        return convertView;
    }

    @Override
    public View getRealChildView(int position, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;

        final IndexPlayer player = mData.get(position);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.list_subitem_index_players, parent, false);
            holder = new ChildViewHolder(convertView, mPlayerCompareListener);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.update(parent.getContext(), player, position);

        return convertView;

    }

    /**
     * Populate new items in the list.
     */
    public void setData(final int matchday, final List<IndexPlayer> playerIndexes) {
        // Replaces the rows without a filter, so totals are shown again; the list is kept by
        // reference, not copied.
        mMatchday = matchday;
        mCategoryFilter = null;
        mData = playerIndexes;
        notifyDataSetChanged();
    }

    public void setData(final int matchday, final List<IndexPlayer> playerIndexes, int[] filter) {
        mMatchday = matchday;
        // The filter array is kept by reference, so later changes to it by the caller show up on
        // the next redraw.
        mCategoryFilter = filter;
        mData = playerIndexes;
        notifyDataSetChanged();
    }


    /**
     * Both arguments are ignored; the call only redraws every bound row.
     */
    void onPlayerClick(View v, int position) {
        notifyDataSetChanged();
    }


    /**
     * Click handler for the first-pick toggle of one detail panel. It reads the player at its
     * stored position, unchecks the second-pick toggle, updates slot 0 for the player's kind,
     * notifies the listener and redraws.
     */
    private class FirstPlayerToCompareSelectedListener implements View.OnClickListener {

        private final OnPlayerToCompareSelectedListener mListener;
        private final ToggleButton mOtherPlayerButton;
        private int mPosition;
        private boolean mIsGoalkeeper;

        public FirstPlayerToCompareSelectedListener(final ToggleButton secondPlayerButton,
                                                    final OnPlayerToCompareSelectedListener listener) {
            mOtherPlayerButton = secondPlayerButton;
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // mPosition and mIsGoalkeeper come from the last setPosition call made when the panel
            // was bound.
            final IndexPlayer player = (IndexPlayer)getGroup(mPosition);
            final boolean selected = ((ToggleButton)v).isChecked();
            // Unchecking the other toggle keeps one player from showing both picks in the panel.
            mOtherPlayerButton.setChecked(false);
            if (player != null) {
                // Unchecking writes NONE, which empties slot 0.
                final int playerId = selected ? player.getId().intValue() : NONE;
                if (mIsGoalkeeper) {
                    // If this player already holds the second slot, that slot is freed so one id
                    // never fills both. Otherwise, any outfield picks are cleared so the
                    // comparison stays goalkeeper-only. Example: outfield ids [7, NONE] and a
                    // first pick of goalkeeper 12 leave outfield at [NONE, NONE] and goalkeepers
                    // at [12, NONE].
                    if (player.getId().longValue() == mGoalKeepersToCompareId[1]) {
                        mGoalKeepersToCompareId[1] = NONE;
                    }
                    else if (isPlayerToCompareSelected()){
                        resetPlayersToComparePosition();
                    }
                    mGoalKeepersToCompareId[0] = playerId;
                }
                else {
                    // Mirror case for an outfield player: free slot 1 if it holds this player,
                    // otherwise clear any goalkeeper picks.
                    if (player.getId().longValue() == mPlayersToCompareId[1]) {
                        mPlayersToCompareId[1] = NONE;
                    }
                    else if (isGoalKeeperToCompareSelected()){
                        resetGoalKeepersToComparePosition();
                    }
                    mPlayersToCompareId[0] = playerId;
                }

                if (mListener != null) {
                    mListener.onPlayerSelected(player, OnPlayerToCompareSelectedListener.PlayerSelected.First, selected);
                }
            }
            // Redraws even when no player was found, so the toggles resync with the arrays.
            notifyDataSetChanged();
        }

        /**
         * Must be called on every bind, because recycled panels move between groups.
         */
        public void setPosition(int position, boolean isGoalkeeper) {
            mIsGoalkeeper = isGoalkeeper;
            mPosition = position;
        }
    }

    /**
     * Mirror of FirstPlayerToCompareSelectedListener for the second-pick toggle. It writes slot 1,
     * frees slot 0 when it holds the same player, and reports PlayerSelected.Second.
     */
    private class SecondPlayerToCompareSelectedListener implements View.OnClickListener {

        private final OnPlayerToCompareSelectedListener mListener;
        private final ToggleButton mOtherPlayerButton;
        private int mPosition;
        private boolean mIsGoalkeeper;

        public SecondPlayerToCompareSelectedListener(final ToggleButton firstPlayerButton,
                                                     final OnPlayerToCompareSelectedListener listener) {
            mOtherPlayerButton = firstPlayerButton;
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            final IndexPlayer player = (IndexPlayer)getGroup(mPosition);
            final boolean selected = ((ToggleButton)v).isChecked();
            mOtherPlayerButton.setChecked(false);
            if (player != null) {
                final int playerId = selected ? player.getId().intValue() : NONE;
                if (mIsGoalkeeper) {
                    // A goalkeeper already picked first moves to the second slot instead of
                    // filling both; otherwise outfield picks are cleared.
                    if (player.getId().longValue() == mGoalKeepersToCompareId[0]) {
                        mGoalKeepersToCompareId[0] = NONE;
                    }
                    else if (isPlayerToCompareSelected()) {
                        resetPlayersToComparePosition();
                    }
                    mGoalKeepersToCompareId[1] = playerId;
                }
                else {
                    // An outfield player already picked first moves to the second slot; otherwise
                    // goalkeeper picks are cleared.
                    if (player.getId().longValue() == mPlayersToCompareId[0]) {
                        mPlayersToCompareId[0] = NONE;
                    }
                    else if (isGoalKeeperToCompareSelected()){
                        resetGoalKeepersToComparePosition();
                    }
                    mPlayersToCompareId[1] = playerId;
                }

                if (mListener != null) {
                    mListener.onPlayerSelected(player, OnPlayerToCompareSelectedListener.PlayerSelected.Second, selected);
                }
            }
            notifyDataSetChanged();
        }

        public void setPosition(int position, boolean isGoalkeeper) {
            mIsGoalkeeper = isGoalkeeper;
            mPosition = position;
        }
    }


    /**
     * Holder component to keep references to the UI elements of the rows.
     */
    private class GroupViewHolder {
        /**
         * Views of one group row, looked up once per inflated row.
         */
        TextView playerRankPos;
        ImageView trending;
        AsyncImageView teamThumb;
        TextView teamInitials;
        CircleImageView playerThumbDefault;
        CircleAsyncImageView playerThumb;
        ImageView playerCompareIcon;
        TextView playerName;
        TextView playerRole;
        TextView playerPoints;
        TextView playedGamesTitle;
        TextView playedGames;
        TextView playedMinutes;
        ImageView expand_arrow;
    }

    /**
     * Views of one detail panel: two comparison toggles and seven category rows, each with
     * position, name and points. Rows 1 to 6 hold the outfield categories and row 7 holds the
     * result value.
     */
    private class ChildViewHolder {
        ToggleButton firstPlayerButton;
        ToggleButton secondPlayerButton;
        private FirstPlayerToCompareSelectedListener mFirstPlayerCompareListener;
        private SecondPlayerToCompareSelectedListener mSecondPlayerCompareListener;

        LinearLayout categoryLayout1;
        TextView categoryPos1;
        TextView categoryName1;
        TextView categoryPoints1;

        LinearLayout categoryLayout2;
        TextView categoryPos2;
        TextView categoryName2;
        TextView categoryPoints2;

        LinearLayout categoryLayout3;
        TextView categoryPos3;
        TextView categoryName3;
        TextView categoryPoints3;

        LinearLayout categoryLayout4;
        TextView categoryPos4;
        TextView categoryName4;
        TextView categoryPoints4;

        LinearLayout categoryLayout5;
        TextView categoryPos5;
        TextView categoryName5;
        TextView categoryPoints5;

        LinearLayout categoryLayout6;
        TextView categoryPos6;
        TextView categoryName6;
        TextView categoryPoints6;

        LinearLayout categoryLayout7;
        TextView categoryPos7;
        TextView categoryName7;
        TextView categoryPoints7;

        public ChildViewHolder(View view, final OnPlayerToCompareSelectedListener listener) {
            firstPlayerButton = (ToggleButton) view.findViewById(R.id.first_selected_button);
            secondPlayerButton = (ToggleButton) view.findViewById(R.id.second_selected_button);

            // Each toggle's listener holds the other toggle so it can uncheck it; both share the
            // adapter's comparison arrays.
            mFirstPlayerCompareListener = new FirstPlayerToCompareSelectedListener(secondPlayerButton, listener);
            firstPlayerButton.setOnClickListener(mFirstPlayerCompareListener);

            mSecondPlayerCompareListener = new SecondPlayerToCompareSelectedListener(firstPlayerButton, listener);
            secondPlayerButton.setOnClickListener(mSecondPlayerCompareListener);

            categoryLayout1 = (LinearLayout) view.findViewById(R.id.category_layout_1);
            categoryPos1 = (TextView) view.findViewById(R.id.category_pos_1);
            categoryName1 = (TextView) view.findViewById(R.id.category_name_1);
            categoryPoints1 = (TextView) view.findViewById(R.id.category_points_1);

            categoryLayout2 = (LinearLayout) view.findViewById(R.id.category_layout_2);
            categoryPos2 = (TextView) view.findViewById(R.id.category_pos_2);
            categoryName2 = (TextView) view.findViewById(R.id.category_name_2);
            categoryPoints2 = (TextView) view.findViewById(R.id.category_points_2);

            categoryLayout3 = (LinearLayout) view.findViewById(R.id.category_layout_3);
            categoryPos3 = (TextView) view.findViewById(R.id.category_pos_3);
            categoryName3 = (TextView) view.findViewById(R.id.category_name_3);
            categoryPoints3 = (TextView) view.findViewById(R.id.category_points_3);

            categoryLayout4 = (LinearLayout) view.findViewById(R.id.category_layout_4);
            categoryPos4 = (TextView) view.findViewById(R.id.category_pos_4);
            categoryName4 = (TextView) view.findViewById(R.id.category_name_4);
            categoryPoints4 = (TextView) view.findViewById(R.id.category_points_4);

            categoryLayout5 = (LinearLayout) view.findViewById(R.id.category_layout_5);
            categoryPos5 = (TextView) view.findViewById(R.id.category_pos_5);
            categoryName5 = (TextView) view.findViewById(R.id.category_name_5);
            categoryPoints5 = (TextView) view.findViewById(R.id.category_points_5);

            categoryLayout6 = (LinearLayout) view.findViewById(R.id.category_layout_6);
            categoryPos6 = (TextView) view.findViewById(R.id.category_pos_6);
            categoryName6 = (TextView) view.findViewById(R.id.category_name_6);
            categoryPoints6 = (TextView) view.findViewById(R.id.category_points_6);

            categoryLayout7 = (LinearLayout) view.findViewById(R.id.category_layout_7);
            categoryPos7 = (TextView) view.findViewById(R.id.category_pos_7);
            categoryName7 = (TextView) view.findViewById(R.id.category_name_7);
            categoryPoints7 = (TextView) view.findViewById(R.id.category_points_7);
        }

        public void update(final Context context, final IndexPlayer player, final int position) {

            final boolean isGoalkeeper = player.isGoalkeeper();

            // Tells both listeners which group and kind they now act on before any click can
            // arrive.
            mFirstPlayerCompareListener.setPosition(position, isGoalkeeper);
            mSecondPlayerCompareListener.setPosition(position, isGoalkeeper);

            DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            format.applyPattern("###,###");

            // Goalkeepers use only rows 2 and 5, for events and team points. The other five rows
            // are INVISIBLE, keeping their space so the panel height does not change.
            if (isGoalkeeper) {
                categoryPos2.setText("" + player.getGkEventsPos());
                categoryName2.setText(context.getString(R.string.kIndiceStatGKEvents));
                categoryPoints2.setText("" + format.format(player.getGkEvents()));

                categoryPos5.setText("" + player.getTeamPointsPos());
                categoryName5.setText(context.getString(R.string.kIndiceStatTeamPoints));
                categoryPoints5.setText("" + format.format(player.getTeamPoints()));

                categoryLayout1.setVisibility(View.INVISIBLE);
                categoryLayout3.setVisibility(View.INVISIBLE);
                categoryLayout4.setVisibility(View.INVISIBLE);
                categoryLayout6.setVisibility(View.INVISIBLE);
                categoryLayout7.setVisibility(View.INVISIBLE);

                // Toggle states are rebuilt from the goalkeeper slots on every bind, so a recycled
                // panel never keeps another player's checked state.
                firstPlayerButton.setChecked(player.getId().longValue() == mGoalKeepersToCompareId[0]);
                secondPlayerButton.setChecked(player.getId().longValue() == mGoalKeepersToCompareId[1]);
            }
            else {
                // Outfield binding makes all seven rows visible again, undoing a goalkeeper bind
                // on a recycled panel.
                categoryLayout1.setVisibility(View.VISIBLE);
                categoryPos1.setText("" + player.getCategoryShotsPos());
                categoryName1.setText(context.getString(R.string.kIndiceStatShots));
                categoryPoints1.setText("" + format.format(player.getCategoryShots()));

                categoryLayout2.setVisibility(View.VISIBLE);
                categoryPos2.setText("" + player.getCategoryAssistsPos());
                categoryName2.setText(context.getString(R.string.kIndiceStatAssists));
                categoryPoints2.setText("" + format.format(player.getCategoryAssists()));

                categoryLayout3.setVisibility(View.VISIBLE);
                categoryPos3.setText("" + player.getCategoryDefencePos());
                categoryName3.setText(context.getString(R.string.kIndiceStatDefence));
                categoryPoints3.setText("" + format.format(player.getCategoryDefence()));

                categoryLayout4.setVisibility(View.VISIBLE);
                categoryPos4.setText("" + player.getCategoryConstructionPos());
                categoryName4.setText(context.getString(R.string.kIndiceStatConstruction));
                categoryPoints4.setText("" + format.format(player.getCategoryConstruction()));

                categoryLayout5.setVisibility(View.VISIBLE);
                categoryPos5.setText("" + player.getCategoryQualityPos());
                categoryName5.setText(context.getString(R.string.kIndiceStatQuality));
                categoryPoints5.setText("" + format.format(player.getCategoryQuality()));

                categoryLayout6.setVisibility(View.VISIBLE);
                categoryPos6.setText("" + player.getCategoryFitnessPos());
                categoryName6.setText(context.getString(R.string.kIndiceStatFitness));
                categoryPoints6.setText("" + format.format(player.getCategoryFitness()));

                categoryLayout7.setVisibility(View.VISIBLE);
                // Row 7 has no ranking position. Its value is capped at zero, so 15 shows as "0"
                // and -30 as "-30"; a null value shows "-".
                categoryPos7.setText("-");
                categoryName7.setText(context.getString(R.string.kIndiceStatResult));
                categoryPoints7.setText("" + (player.getCategoryNegative() != null ? format.format(Math.min(0L, player.getCategoryNegative().longValue())) : "-"));

                // Toggle states come from the outfield slots.
                firstPlayerButton.setChecked(player.getId().longValue() == mPlayersToCompareId[0]);
                secondPlayerButton.setChecked(player.getId().longValue() == mPlayersToCompareId[1]);
            }
        }
    }

    /**
     * True when either outfield slot holds an id.
     */
    public boolean isPlayerToCompareSelected() {
        return (mPlayersToCompareId[0] != NONE) || (mPlayersToCompareId[1] != NONE);
    }

    /**
     * Sets a pick from outside without calling the listener. A null player empties that slot in
     * both arrays, so Second with null clears slot 1 for both kinds.
     */
    public void setPlayerSelected(final IndexPlayer player, final OnPlayerToCompareSelectedListener.PlayerSelected playerPosition) {
        final int pos = (playerPosition == OnPlayerToCompareSelectedListener.PlayerSelected.First) ? 0 : 1;
        if (player != null) {
            if (player.isGoalkeeper()) {
                mGoalKeepersToCompareId[pos] = player.getId().intValue();
            }
            else {
                mPlayersToCompareId[pos] = player.getId().intValue();
            }
        }
        else {
            mGoalKeepersToCompareId[pos] = NONE;
            mPlayersToCompareId[pos] = NONE;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both outfield slots and redraws.
     */
    public void resetPlayersToComparePosition() {
        mPlayersToCompareId[0] = NONE;
        mPlayersToCompareId[1] = NONE;
        notifyDataSetChanged();
    }

    /**
     * True when either goalkeeper slot holds an id.
     */
    public boolean isGoalKeeperToCompareSelected() {
        return (mGoalKeepersToCompareId[0] != NONE) || (mGoalKeepersToCompareId[1] != NONE);
    }

    /**
     * Empties both goalkeeper slots and redraws.
     */
    public void resetGoalKeepersToComparePosition() {
        mGoalKeepersToCompareId[0] = NONE;
        mGoalKeepersToCompareId[1] = NONE;
        notifyDataSetChanged();
    }

    /**
     * Keeps the picks of the given player's kind and clears those of the other kind.
     */
    public void acceptChangePlayerPosition(final IndexPlayer player) {
        if (player.isGoalkeeper()) {
            resetPlayersToComparePosition();
        }
        else {
            resetGoalKeepersToComparePosition();
        }
    }

    /**
     * Clears the picks of the given player's kind and leaves the other kind untouched.
     */
    public void cancelChangePlayerPosition(final IndexPlayer player) {
        if (player.isGoalkeeper()) {
            resetGoalKeepersToComparePosition();
        }
        else {
            resetPlayersToComparePosition();
        }
    }

    public OnPlayerToCompareSelectedListener getPlayerCompareListener() {
        return mPlayerCompareListener;
    }


    /**
     * Does nothing on purpose. Setting it on a group row makes the row consume taps, so they do
     * not reach the list's group expansion.
     */
    private View.OnClickListener mVoidClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing
        }
    };
}
