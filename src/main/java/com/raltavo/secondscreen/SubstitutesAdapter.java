/*
 * Builds a flat list for a ListView with a team header row followed by that team's substitute
 * rows, home team first, then away team. setData walks each side's lineup and keeps only players
 * whose formation position is 0. For each of them it looks for a substitution that brought that
 * player on, and pairs them with the player taken off. Because header rows and substitute rows use
 * different layouts, the two row kinds are reported as separate view types. This lets the ListView
 * recycle each layout only for rows of the same kind. When the host is a VirtualArenaActivity,
 * dark variants of both layouts are used.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.Substitution;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.data.TeamData;

import java.util.ArrayList;

public class SubstitutesAdapter extends BaseAdapter {

    /**
     * Fixed at construction from the activity's class; it picks dark layouts for every row
     * inflated later.
     */
    private final boolean mVirtualArena;
    public static final int TYPE_SEPARATOR = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_MAX_COUNT = TYPE_ITEM + 1;

    /**
     * Holds mixed entries: Sub objects become substitute rows, and any other entry is a team
     * header. The list is null until setData receives a game state.
     */
    private ArrayList<Object> mData;
    private LayoutInflater mInflater;

    public SubstitutesAdapter(Activity a) {
        mInflater = LayoutInflater.from(a);
        mVirtualArena = a instanceof VirtualArenaActivity;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Sub is treated as a header, so no other object types should be
        // added to mData.
        return (mData.get(position) instanceof Sub) ? TYPE_ITEM : TYPE_SEPARATOR;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, so ListView only hands getView a recycled view that was inflated for the
        // same row kind.
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        Object item = mData.get(position);

        ViewHolder holder = null;

        // A new view gets a holder matching its type. A recycled view reuses its tagged holder,
        // which is of the right type because of getViewTypeCount.
        if (convertView == null) {
            switch (type) {
            case TYPE_SEPARATOR:
                if (mVirtualArena) {
                    convertView = mInflater.inflate(R.layout.list_item_day_header_dark, parent, false);
                } else {
                    convertView = mInflater.inflate(R.layout.list_item_day_header, parent, false);
                }
                holder = new ViewHolder(convertView, type);
                convertView.setTag(holder);
                break;
            case TYPE_ITEM:
                if (mVirtualArena) {
                    convertView = mInflater.inflate(R.layout.list_item_substitute_dark, parent, false);
                } else {
                    convertView = mInflater.inflate(R.layout.list_item_substitute, parent, false);
                }
                holder = new ViewHolder(convertView, type);
                convertView.setTag(holder);
                break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every call rebinds the holder, because a recycled view still shows the previous row's
        // data.
        holder.update(item);

        return convertView;
    }

    /**
     * A null game state empties the list. Otherwise the list is rebuilt from scratch, home side
     * first, then away side, and observers are notified once after both sides are added.
     */
    public void setData(GameState gameState) {
        if (gameState == null) {
            mData = null;
            notifyDataSetChanged();
        } else {
            mData = new ArrayList<Object>();

            TeamData homeTeam = gameState.getHome();
            ArrayList<PlayerLineup> homeLineup = homeTeam.getPlayerLineup();
            SparseArray<PlayerLineup> homeLineupSparseArray = homeTeam.getPlayerLineupSparseArray();
            ArrayList<Substitution> homeSubstitutions = homeTeam.getSubstitution();
            fillTeamData(homeTeam, homeLineup, homeLineupSparseArray, homeSubstitutions);

            TeamData awayTeam = gameState.getAway();
            ArrayList<PlayerLineup> awayLineup = awayTeam.getPlayerLineup();
            SparseArray<PlayerLineup> awayLineupSparseArray = awayTeam.getPlayerLineupSparseArray();
            ArrayList<Substitution> awaySubstitutions = awayTeam.getSubstitution();
            fillTeamData(awayTeam, awayLineup, awayLineupSparseArray, awaySubstitutions);

            notifyDataSetChanged();
        }
    }

    /**
     * Adds one header entry from team.getName(), which ViewHolder later casts to Team, and then
     * one Sub per lineup player at formation position 0, in lineup order.
     */
    private void fillTeamData(TeamData team, ArrayList<PlayerLineup> lineup,
            SparseArray<PlayerLineup> lineupSparseArray, ArrayList<Substitution> substitutions) {
        mData.add(team.getName());

        for (PlayerLineup player : lineup) {
            if (player.getFormationPosition() == 0) {
                Sub sub = new Sub();
                sub.setSubCurrent(player);
                sub.setTeam(team.getName());
                // Only the first substitution whose subOn matches the player is used. Example:
                // player 17 at position 0, substitution subOn 17, subOff 9, time 63 gives a Sub
                // with old = 17, current = player 9, time 63. With no match, current stays the
                // player and old stays null.
                for (Substitution substitution : substitutions) {
                    if (substitution.getSubOn() == player.getId()) {
                        // The player taken off is looked up by id in the lineup map. If that id is
                        // not in the map, current becomes null, which update(Sub) shows as empty
                        // text.
                        sub.setSubCurrent(lineupSparseArray.get(substitution.getSubOff()));
                        sub.setTime(substitution.getTime());
                        sub.setSubOld(player);
                        break;
                    }
                }
                mData.add(sub);
            }
        }
    }

    /**
     * Caches the child views for one row kind. mType decides which views are looked up and which
     * update overload runs.
     */
    private class ViewHolder {

        private TextView team;
        private TextView current;
        private TextView time;
        private TextView old;
        private ImageView in;
        private final int mType;

        private ViewHolder(View view, int type) {
            mType = type;
            if (mType == TYPE_SEPARATOR) {
                team = (TextView) view.findViewById(R.id.title);
            } else if (mType == TYPE_ITEM) {
                current = (TextView) view.findViewById(R.id.subs_current);
                time = (TextView) view.findViewById(R.id.subs_time);
                old = (TextView) view.findViewById(R.id.subs_old);
                in = (ImageView) view.findViewById(R.id.subs_in);
            }
        }

        /**
         * Casts the item according to the holder's type, which matches the item because getView
         * picks the holder from getItemViewType.
         */
        private void update(Object item) {
            switch (mType) {
            case TYPE_SEPARATOR:
                update((Team) item);
                break;
            case TYPE_ITEM:
                update((Sub) item);
            }
        }

        private void update(Team team) {
            this.team.setText(team.getShortName());
        }

        /**
         * With a substitution, the row shows the player who came on, the minute with a trailing
         * apostrophe, and the player taken off. Without one, it shows only the name, vertically
         * centred. Both branches reset gravity and visibility, since a recycled row may come from
         * the other branch.
         */
        private void update(Sub sub) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) current.getLayoutParams();
            if (sub.getSubOld() != null) {
                current.setText(sub.getSubOld().getDisplayName());
                layoutParams.gravity = Gravity.NO_GRAVITY;
                current.setLayoutParams(layoutParams);
                current.setGravity(Gravity.NO_GRAVITY);
                time.setText(sub.getTime() + "'");
                time.setVisibility(View.VISIBLE);
                // Guards against current being null when the player taken off was not in the
                // lineup map.
                old.setText(sub.getSubCurrent() != null ? sub.getSubCurrent().getDisplayName() : "");
                old.setVisibility(View.VISIBLE);
                in.setVisibility(View.VISIBLE);
            } else {
                current.setText(sub.getSubCurrent().getDisplayName());
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                current.setLayoutParams(layoutParams);
                current.setGravity(Gravity.CENTER_VERTICAL);
                time.setVisibility(View.GONE);
                old.setVisibility(View.GONE);
                in.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One substitute row. subOld holds the player who came on and is null when none did.
     * subCurrent holds the player taken off, or the substitute itself when no substitution
     * matched. time is the substitution minute and defaults to 0.
     */
    public class Sub {
        private PlayerLineup mSubCurrent;
        private int mTime;
        private PlayerLineup mSubOld;
        private Team mTeam;

        public PlayerLineup getSubCurrent() {
            return mSubCurrent;
        }

        public void setSubCurrent(PlayerLineup subCurrent) {
            mSubCurrent = subCurrent;
        }

        public PlayerLineup getSubOld() {
            return mSubOld;
        }

        public void setSubOld(PlayerLineup subOld) {
            mSubOld = subOld;
        }

        /**
         * @return the team
         */
        public Team getTeam() {
            return mTeam;
        }

        /**
         * @param team the team to set
         */
        public void setTeam(Team team) {
            mTeam = team;
        }

        public void setTime(int time) {
            mTime = time;
        }

        public int getTime() {
            return mTime;
        }
    }
}
