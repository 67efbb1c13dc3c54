/*
 * Builds a flat list of section headers and player rows from a team's players and renders it in a
 * ListView with two row layouts. setData sorts players by numeric general position and drops some
 * of them. It then inserts a header row each time the position changes; every row is a
 * PlayerSquadViewModel tagged with its item type. getView inflates one layout per type and caches
 * view lookups in a ViewHolder, whose update fills photo, name, separator and check mark for
 * players, or a position label for headers. setSelectedPosition stores the tapped list index and
 * redraws, so only that row shows as checked.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.raltavo.secondscreen.data.IndexPlayer;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.StringUtils;
import com.raltavo.secondscreen.view.CircleAsyncImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexPlayerPickerTeamPlayersListAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Marks that no header has been emitted yet in setData, so the first kept player always opens
     * a section.
     */
    public static final String PLAYER_POSITION_NONE = "none";
    private List<PlayerSquadViewModel> mData;
    protected int mTeamId;

    // Indicates the position of the player selected by the user
    private int mSelectedPos = -1;
    /**
     * Ordinals serve as view type ids: PositionItemType is 0 and PlayerItemType is 1, while
     * LastItemType, 2, is both the type count and a fallback.
     */
    private enum ViewHolderItemType
    {
        PositionItemType,
        PlayerItemType,
        LastItemType
    }
    private final LayoutInflater mInflater;
    private final SecondScreenImageLoader mImageLoader;
    private final Context mContext;

    public IndexPlayerPickerTeamPlayersListAdapter(Context context){
        mImageLoader = new SecondScreenImageLoader(context.getString(R.string.image_sufix));
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if(mData != null){
            ret = mData.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int i) {
        Object ret = null;
        if (mData != null) {
            ret = mData.get(i);
        }
        return ret;
    }

    /**
     * For a header row this returns the player that opened the section, since headers carry a
     * player as well.
     */
    public IndexPlayer getPlayer(int i){
        IndexPlayer ret = null;
        if (mData != null) {
            PlayerSquadViewModel vm = mData.get(i);
            ret = vm.getPlayer();
        }
        return ret;
    }

    @Override
    public long getItemId(int i) {
        int ret = i;
        if(mData != null){
            PlayerSquadViewModel vm = mData.get(i);
            ret = vm.getPlayer().getId().intValue();
        }
        return ret;
    }
    @Override
    public int getItemViewType(int position)
    {
        ViewHolderItemType type = ViewHolderItemType.LastItemType;

        if(mData != null){
            PlayerSquadViewModel playerSquad = mData.get(position);
            type = playerSquad.getType();
        }

        return type.ordinal();
    }
    @Override
    public int getViewTypeCount()
    {
        // Returns 2, one per real row type, because LastItemType's ordinal counts the constants
        // before it.
        return ViewHolderItemType.LastItemType.ordinal();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PlayerSquadViewModel viewModel = (PlayerSquadViewModel)getItem(i);
        ViewHolder viewHolder = null;
        // A recycled view is only handed back for a row of the same type, since getItemViewType
        // reports it, so the cached holder matches the layout.
        if (view == null){
            if (viewModel.getType() == ViewHolderItemType.PlayerItemType)
            {
                view = mInflater.inflate(R.layout.list_item_player_picker_team_players, null);
            }
            else
            {
                view = mInflater.inflate(R.layout.list_item_team_position, null);
            }
            viewHolder = new ViewHolder(view, mImageLoader, viewModel.getType());
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.update(mContext, viewModel, i);
        return view;
    }

    public void setData(ArrayList<IndexPlayer> data, int leftPlayerId, int rightPlayerId, int teamId) {
        //sort the data by position field

        Collections.sort(data, new Comparator<IndexPlayer>() {
            @Override
            public int compare(IndexPlayer lhs, IndexPlayer rhs) {
                // General positions must parse as integers or parseInt throws
                // NumberFormatException; sorting numerically puts "10" after "2".
                int leftVal = Integer.parseInt(lhs.getGeneralPosition());
                int rightVal = Integer.parseInt(rhs.getGeneralPosition());
                return leftVal - rightVal;
            }
        });

        //the algo is simple, we hold the current analized position, if the previous index player
        //has a different position than the current, we show the position header. In any other case
        //we just add the player.
        String currentPlayerPosition = PLAYER_POSITION_NONE;
        //Save temp data in auxiliar variable to set data when the process is finished
        List<PlayerSquadViewModel> auxData = new ArrayList<PlayerSquadViewModel>();
        for(IndexPlayer pl : data){
            // Keeps only players with a shirt number above 0 whose id is neither comparator id;
            // for example, with left 7 and right 9, players 7 and 9 never appear.
            if(pl.getShirtNumber() > 0 && pl.getId().longValue() != leftPlayerId && pl.getId().longValue() != rightPlayerId) {
                // Example: sorted positions 1, 1, 2 give header(1), player, player, header(2),
                // player, which is five rows.
                if (currentPlayerPosition.equalsIgnoreCase(PLAYER_POSITION_NONE) || !pl.getGeneralPosition().equalsIgnoreCase(currentPlayerPosition)) {
                    PlayerSquadViewModel newItem = new PlayerSquadViewModel(ViewHolderItemType.PositionItemType, pl, pl.getTeamId());
                    auxData.add(newItem);
                    currentPlayerPosition = pl.getGeneralPosition();
                }
                PlayerSquadViewModel newItem = new PlayerSquadViewModel(ViewHolderItemType.PlayerItemType, pl, pl.getTeamId());
                auxData.add(newItem);
            }
        }
        // The list is built aside and swapped in whole, so mData is never seen half filled.
        mData = auxData;
        mTeamId = teamId;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        //the position value is the list item number
        mSelectedPos = position;
        // Forces every visible row to re-bind so the check mark moves to the new index.
        notifyDataSetInvalidated();
    }

    private static class PlayerSquadViewModel
    {
        private final int mTeamId;
        private final IndexPlayer mPlayer;
        private final ViewHolderItemType mType;

        public PlayerSquadViewModel(ViewHolderItemType type, IndexPlayer playeraux, Long teamId) {
            // A null teamId would throw NullPointerException here when unboxed.
            mTeamId = teamId.intValue();
            mPlayer = playeraux;
            mType = type;
        }

        public IndexPlayer getPlayer()
        {
            return mPlayer;
        }

        public ViewHolderItemType getType()
        {
            return mType;
        }
        private int getTeamId() {return mTeamId;}

    }
    private class ViewHolder
    {
        private CircleAsyncImageView mPlayerPhoto;
        private TextView mPlayerName, mPlayerPosition;
        private ImageView checkBox;
        //bottom bar separator
        private View separator;

        private SecondScreenImageLoader mImageLoader;

        ViewHolder(View view, SecondScreenImageLoader loader, ViewHolderItemType type)
        {
            // Only the views of the given type are looked up and the rest stay null, so update
            // must branch on the same type.
            if(type == ViewHolderItemType.PlayerItemType) {
                mPlayerPhoto = (CircleAsyncImageView) view.findViewById(R.id.player_thumb);
                mPlayerName = (TextView) view.findViewById(R.id.player_name);
                mImageLoader = loader;
                separator =  view.findViewById(R.id.bottom_separator);
                checkBox = (ImageView) view.findViewById(R.id.player_checkBox);
            }
            else if(type == ViewHolderItemType.PositionItemType) {
                mPlayerPosition = (TextView) view.findViewById(R.id.player_position);
            }
        }

        void update(Context context, PlayerSquadViewModel playerViewModel, int itemPosition)
        {
            IndexPlayer player = playerViewModel.getPlayer();
            String playerPhotoId = player.getPhoto();

            if(playerViewModel.getType() == ViewHolderItemType.PlayerItemType) {
                // When the loader returns false the photo is set to transparent, so a recycled row
                // does not keep an earlier player's image.
                if (!mImageLoader.loadPlayerPortrait(mPlayerPhoto, playerViewModel.getTeamId(), playerPhotoId)) {
                    mPlayerPhoto.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                String playerDisplayName = player.getDisplayName();
                mPlayerName.setText(playerDisplayName);

                // The separator is hidden when the next row is a header and shown otherwise,
                // including on the last row; for rows header, A, B, header, C, only B hides it.
                if(itemPosition+1 < getCount()) {
                    PlayerSquadViewModel vm = (PlayerSquadViewModel) getItem(itemPosition + 1);
                    if (vm.getType() != ViewHolderItemType.PlayerItemType) {
                        separator.setVisibility(View.INVISIBLE);
                    } else {
                        separator.setVisibility(View.VISIBLE);
                    }
                } else {
                    separator.setVisibility(View.VISIBLE);
                }
                //handle the check box state based on the position
                checkBox.setSelected(itemPosition == mSelectedPos);
            }
            else if(playerViewModel.getType() == ViewHolderItemType.PositionItemType) {
                String position;
                // A null or empty position becomes "0", which falls through to the "-" label.
                if(StringUtils.isNullOrEmpty(player.getGeneralPosition())){
                    position = "0";
                } else{
                    position = player.getGeneralPosition();
                }
                // Only codes 1 to 6 get a named label; any other number shows "-".
                switch(Integer.parseInt(position)) {
                    case 1:
                        mPlayerPosition.setText(R.string.kIndicePosition2);
                        break;
                    case 2:
                        mPlayerPosition.setText(R.string.kIndicePosition3);
                        break;
                    case 3:
                        mPlayerPosition.setText(R.string.kIndicePosition4);
                        break;
                    case 4:
                        mPlayerPosition.setText(R.string.kIndicePosition5);
                        break;
                    case 5:
                        mPlayerPosition.setText(R.string.kIndicePosition6);
                        break;
                    case 6:
                        mPlayerPosition.setText(R.string.kIndicePosition7);
                        break;
                    default:
                        mPlayerPosition.setText("-");
                        break;
                }
            }
        }
    }
}
