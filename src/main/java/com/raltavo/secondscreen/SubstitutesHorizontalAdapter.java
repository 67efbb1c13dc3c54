/*
 * Lists the formation-position-0 players of a single team, one row each, and loads a portrait for
 * each row. setData pairs each such player with the first substitution that brought them on,
 * building the same Sub entries as SubstitutesAdapter but with no header rows. Each row is bound
 * through a holder that sets names, minute, icon visibility and a portrait loaded by
 * SecondScreenImageLoader. Only the first row shows the upper divider line.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.Substitution;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;

import java.util.ArrayList;

public class SubstitutesHorizontalAdapter extends BaseAdapter {

    /**
     * All rows share one layout, so one view type is enough.
     */
    public static final int TYPE_MAX_COUNT = 1;

    private ArrayList<Object> mData;
    private LayoutInflater mInflater;
    private SecondScreenImageLoader mSecondScreenImageLoader;

    public SubstitutesHorizontalAdapter(Activity a) {
        mInflater = LayoutInflater.from(a);
        // The loader is created once per adapter with the image_sufix string resource and reused
        // for every row's portrait.
        mSecondScreenImageLoader = new SecondScreenImageLoader(a.getString(R.string.image_sufix));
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
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        Object item = mData.get(position);

        ViewHolder holder = null;

        // Every row uses the same layout, so any recycled view can be rebound without a type
        // check.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_substitute_horizontal, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.update(position, item);

        return convertView;
    }

    /**
     * A null team empties the list. Otherwise the list is rebuilt from that team's lineup and
     * substitutions, and observers are notified once.
     */
    public void setData(TeamData team) {
        if (team == null) {
            mData = null;
            notifyDataSetChanged();
        } else {
            mData = new ArrayList<Object>();

            ArrayList<PlayerLineup> homeLineup = team.getPlayerLineup();
            SparseArray<PlayerLineup> homeLineupSparseArray = team.getPlayerLineupSparseArray();
            ArrayList<Substitution> homeSubstitutions = team.getSubstitution();
            fillTeamData(team, homeLineup, homeLineupSparseArray, homeSubstitutions);

            notifyDataSetChanged();
        }
    }

    /**
     * Adds one Sub per lineup player at formation position 0, in lineup order. A match on subOn
     * replaces current with the player taken off, looked up by subOff, which may be null if that
     * id is not in the map. Only the first matching substitution is used.
     */
    private void fillTeamData(TeamData team, ArrayList<PlayerLineup> lineup,
            SparseArray<PlayerLineup> lineupSparseArray, ArrayList<Substitution> substitutions) {
        for (PlayerLineup player : lineup) {
            if (player.getFormationPosition() == 0) {
                Sub sub = new Sub();
                sub.setSubCurrent(player);
                sub.setTeam(team.getName());
                for (Substitution substitution : substitutions) {
                    if (substitution.getSubOn() == player.getId()) {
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

    private class ViewHolder {

        private TextView current;
        private TextView time;
        private TextView old;
        private ImageView in;
        private AsyncImageView photo;
        /**
         * The divider above a row; update shows it only at position 0, so it appears once at the
         * top of the list.
         */
        private final View upperLine;

        private ViewHolder(View view) {
            current = (TextView) view.findViewById(R.id.subs_current);
            time = (TextView) view.findViewById(R.id.subs_time);
            old = (TextView) view.findViewById(R.id.subs_old);
            in = (ImageView) view.findViewById(R.id.subs_in);
            photo = (AsyncImageView) view.findViewById(R.id.subs_image);
            upperLine = view.findViewById(R.id.upper_line);
        }

        private void update(int position, Object item) {
            update(position, (Sub) item);
        }

        /**
         * Both branches set text, gravity, visibility and the photo, because a recycled row may
         * have been bound to the other branch before.
         */
        private void update(int position, Sub sub) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) current.getLayoutParams();

            upperLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            if (sub.getSubOld() != null) {
                current.setText(sub.getSubOld().getDisplayName());
                layoutParams.gravity = Gravity.NO_GRAVITY;
                current.setLayoutParams(layoutParams);
                current.setGravity(Gravity.NO_GRAVITY);
                time.setText(sub.getTime() + "'");
                time.setVisibility(View.VISIBLE);
                old.setText(sub.getSubCurrent() != null ? sub.getSubCurrent().getDisplayName() : "");
                old.setVisibility(View.VISIBLE);
                in.setVisibility(View.VISIBLE);
                // The portrait belongs to the player who came on. When the loader returns false, a
                // transparent drawable replaces any image left from a recycled row.
                if (!mSecondScreenImageLoader.loadPlayerPortrait(photo, sub.getTeam().getTeamId(), sub.getSubOld().getPhoto())) {
                    photo.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            } else {
                // This branch runs only when no substitution matched, so subCurrent is the
                // substitute itself and is never null here.
                current.setText(sub.getSubCurrent().getDisplayName());
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                current.setLayoutParams(layoutParams);
                current.setGravity(Gravity.CENTER_VERTICAL);
                time.setVisibility(View.GONE);
                old.setVisibility(View.GONE);
                in.setVisibility(View.GONE);
                // Same fallback as above, using the substitute's own photo and the team id stored
                // in the Sub.
                if (!mSecondScreenImageLoader.loadPlayerPortrait(photo, sub.getTeam().getTeamId(), sub.getSubCurrent().getPhoto())) {
                    photo.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
    }

    /**
     * One row's data. subOld holds the player who came on and is null when none did. subCurrent
     * holds the player taken off, or the substitute itself when no substitution matched. time is
     * the substitution minute and defaults to 0.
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
