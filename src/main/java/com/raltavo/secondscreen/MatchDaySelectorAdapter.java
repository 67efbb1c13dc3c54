/*
 * Feeds a picker's ListView with selectable match-day rows, framed by a blank spacer row at the
 * top and at the bottom. setData turns a SparseArray of match days into label/MatchDay pairs,
 * optionally adding a full-season entry, and getView binds those labels to toggle buttons whose
 * checked state follows mCurrentMatchDay. Clicking another row unchecks every other tracked row,
 * stores the new position and posts changeMatchDay to the picker, while clicking the current row
 * just closes it. mCurrentMatchDay is compared with list positions, which include the top spacer,
 * so entry i of mMatchDaysList sits at position i + 1.
 */
package com.raltavo.secondscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.raltavo.secondscreen.data.CompetitionMatchDay;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.view.MatchDaySelectorPicker;
import com.raltavo.secondscreen.view.TiltableLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MatchDaySelectorAdapter extends BaseAdapter {

    /**
     * Spacer rows at positions 0 and size + 1 use the margin type, and every match-day row in
     * between uses the item type.
     */
    public static final int TYPE_MARGIN = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * Reported by getViewTypeCount, so it must stay one above the largest type value, because
     * ListView expects types in the range 0 to count - 1.
     */
    public static final int TYPE_MAX_COUNT = TYPE_ITEM + 1;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final SimpleDateFormat mDateFormatter;
    private final MatchDaySelectorPicker mPicker;
    /**
     * Every inflated item row is added here and never removed, so the scroll listener can tilt
     * each one and the click listener can uncheck each one.
     */
    private final ArrayList<TiltableLayout> mViews;
    private final ListView mListView;

    /**
     * Upper bound for enabled rows when mDisableHigherNums is set, and -1 disables every row in
     * that mode.
     */
    private Integer mRealCurrentMatchDay;
    /**
     * When true, setData ignores maxMatch and builds every entry, and isMatchDayEnabled decides
     * per row instead.
     */
    private boolean mDisableHigherNums;

    private List<Pair<String,MatchDay>> mMatchDaysList;
    /**
     * The competition's own current match day, 0 when setData got none, and compared with row
     * positions to mark the live row as selected.
     */
    private int mCompetitionMatchDay;
    private CompetitionMatchDay.MatchDayStatusType mCompetitionMatchDayStatusType;

    private int mCurrentMatchDay;

    private int mSeason;
    private int mCompetition;

    /**
     * Registers the tilt scroll listener on the given list, which replaces any scroll listener set
     * on it before.
     */
    public MatchDaySelectorAdapter(Context context, ListView listView, MatchDaySelectorPicker
            pickerContainerRepresentation, int season, int competition, int currentMatchDay,
            boolean needFullSeasonOption, Integer realCurrentMatchDay, boolean disableHigherNums) {
        mCurrentMatchDay = currentMatchDay;
        mRealCurrentMatchDay = realCurrentMatchDay;
        mDisableHigherNums = disableHigherNums;
        mPicker = pickerContainerRepresentation;
        // Fixed to Locale.US so labels always use a two-digit day and an English three-letter
        // month, whatever the device locale.
        mDateFormatter = new SimpleDateFormat("dd MMM", Locale.US);
        mInflater = LayoutInflater.from(context);
        mContext = context;

        mViews = new ArrayList<TiltableLayout>();
        mListView = listView;
        mListView.setOnScrollListener(mTiltableScrollListener);

        mSeason = season;
        mCompetition = competition;
    }


    @Override
    public int getCount() {
        // Stays 0 until setData runs, so the list never calls getItemViewType or getView, which
        // both read mMatchDaysList, before data exists; for example 34 entries give 36 rows.
        int count = 0;
        if (mMatchDaysList != null) {
            // all match-days plus margins at the top and at the bottom
            count = mMatchDaysList.size() + 2;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;

        if (mMatchDaysList != null) {
            // Indexes mMatchDaysList directly, without the one-row spacer shift that getView
            // applies, so a caller holding a list position subtracts one first, as the click
            // listener does.
            item = mMatchDaysList.get(position).second;
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = TYPE_ITEM;
        // With 3 entries, positions 0 and 4 are spacers and positions 1 to 3 are items.
        if (position == 0 || position == (mMatchDaysList.size() + 1)) {
            itemViewType = TYPE_MARGIN;
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        // separate layout types: 1. margin 2. item
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int viewType = getItemViewType(position);

        if (convertView == null) {
            if (viewType == TYPE_ITEM) {
                convertView = mInflater.inflate(R.layout.list_item_match_day_option, parent, false);
                // Only newly inflated rows are tracked, so recycled rows are not added twice.
                mViews.add((TiltableLayout)convertView);
                holder = new ViewHolder(convertView, position);
                convertView.setTag(holder);
            } else {
                // The spacer is an empty view 82.5dp tall, the same offset centerSelection uses,
                // so the first and last entries can scroll to the middle band.
                convertView = new View(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        (int)SystemUtils.dpToPixel(82.5f, mContext));
                convertView.setLayoutParams(lp);

            }

        } else if (viewType == TYPE_ITEM) {
            holder = (ViewHolder)convertView.getTag();
        }

        if (viewType == TYPE_ITEM) {
            // Shifts by one to skip the top spacer when reading the label.
            holder.update(mMatchDaysList.get(position - 1).first, position);
        }
        return convertView;
    }

    /**
     * Scrolls the list so that the current match day is placed below the top margin.
     */
    public void centerSelection() {
        if (mListView != null) {
            // Places row mCurrentMatchDay 82.5dp below the top, where the top spacer would end;
            // position 1, the first entry, therefore shows the list at its very start.
            mListView.setSelectionFromTop(mCurrentMatchDay,
                    (int) SystemUtils.dpToPixel(82.5f, mContext));
        }
    }

    public void setCurrentMatchDay(int matchDay) {
        mCurrentMatchDay = matchDay;
    }

    /**
     * Rebuilds the whole list on each call, labelling each entry as round name, a pipe, then start
     * and end dates, in the SparseArray's ascending key order.
     */
    public void setData(SparseArray<MatchDay> matchDays, CompetitionMatchDay competitionMatchDay,
            boolean needFullSeasonOption, int maxMatch) {
        Resources res = mContext.getResources();
        mMatchDaysList = new ArrayList<Pair<String,MatchDay>>();
        // A null competition match day falls back to 0 and an unknown status, so no row is drawn
        // selected.
        mCompetitionMatchDay = competitionMatchDay != null ? competitionMatchDay.getMatchDay() : 0;
        mCompetitionMatchDayStatusType = competitionMatchDay != null ?
                competitionMatchDay.getStatusType() :
                CompetitionMatchDay.MatchDayStatusType.UnknownMatchDayStatusType;

        for (int i = 0; i < matchDays.size(); i++) {
            MatchDay matchDay = matchDays.valueAt(i);

            String date = String.format(Locale.US, "%s - %s",
                    mDateFormatter.format(matchDay.getStart()),
                    mDateFormatter.format(matchDay.getEnd()));
            String matchDayStr = Game.getRoundTypeName(mContext, matchDay.getMatchDay(),
                    SecondScreenDataModel.getInstance().getMatchDayRoundType(mSeason,
                            mCompetition, matchDay.getMatchDay()));
            String result = String.format(Locale.US, "%s | %s", matchDayStr, date);
            mMatchDaysList.add(new Pair<String,MatchDay>(result, matchDay));

            // When not disabling higher numbers and maxMatch is above -1, the loop stops right
            // after adding the first entry whose match day reaches maxMatch; with days 1 to 38 and
            // maxMatch 10 it keeps days 1 to 10.
            if (!this.mDisableHigherNums) {
                if ((maxMatch > -1) && (matchDay.getMatchDay() >= maxMatch)) { // not all match days
                    break;
                }
            }
        }

        // The full-season entry carries MatchDay(0), and if no match day was current it becomes
        // current.
        if (needFullSeasonOption) {
            mMatchDaysList.add(new Pair<String, MatchDay>(
                    res.getString(R.string.kIndiceTotalSeason),
                    new MatchDay(0)));
            if (mCurrentMatchDay == 0) {
                // After the add, size equals the new entry's list position because of the top
                // spacer; 10 entries plus full season give size 11, which is position 11.
                mCurrentMatchDay = mMatchDaysList.size();
            }
        }

        notifyDataSetChanged();
    }


    // PRIVATE SECTION

    private class MatchDayClickListener implements View.OnClickListener {
        /**
         * List position of the row, refreshed through setIndex on every bind because the holder
         * and this listener are reused when the row is recycled for another position.
         */
        private int mIndex;

        public MatchDayClickListener(int index) {
            mIndex = index;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            // Tapping the row that is already current closes the picker without any change.
            if(mCurrentMatchDay == mIndex) {
                mPicker.close();
            } else {
                // A ToggleButton flips itself before onClick runs, so the clicked one is forced
                // back to checked and every other tracked row is unchecked, leaving exactly one
                // checked.
                for (TiltableLayout tl : mViews) {
                    ToggleButton tb = (ToggleButton) tl.findViewById(R.id.match_day_name);
                    if (tb == v) {
                        tb.setChecked(true);
                    } else {
                        tb.setChecked(false);
                    }
                }
                mCurrentMatchDay = mIndex;
                // lets the UI update the toggle-button checked state first
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        mPicker.changeMatchDay((MatchDay) getItem(mIndex - 1)); // position shifted by one item caused by list margin at the top
                    }
                });
            }
        }
    }

    /**
     * Created once per inflated row, attaching one click listener to the row's toggle button and
     * then retargeting it on each bind.
     */
    private class ViewHolder {

        private ToggleButton mMatchDayName;
        private MatchDayClickListener mClickListener;

        private ViewHolder(View convertView, int position) {
            mMatchDayName = (ToggleButton) convertView.findViewById(R.id.match_day_name);
            mClickListener = new MatchDayClickListener(position);
            mMatchDayName.setOnClickListener(mClickListener);
        }

        /**
         * Text on, text off and the plain text all get the same label so toggling never changes
         * the caption; selected marks the competition's live match day, while checked marks the
         * user's choice.
         */
        private void update(String data, int position) {
            mMatchDayName.setEnabled(isMatchDayEnabled(position));
            mMatchDayName.setText(data);
            mMatchDayName.setTextOn(data);
            mMatchDayName.setTextOff(data);
            mMatchDayName.setSelected(position == mCompetitionMatchDay
                    && mCompetitionMatchDayStatusType ==
                            CompetitionMatchDay.MatchDayStatusType.InMatchDayStatusType);
            mMatchDayName.setChecked(position == mCurrentMatchDay);
            mClickListener.setIndex(position);
        }

        /**
         * Always enabled unless mDisableHigherNums is set; then competition 331 or an
         * mRealCurrentMatchDay of -1 disables every row, and otherwise a row stays enabled only
         * for round types NONE or ROUND at positions up to mRealCurrentMatchDay; with 12, position
         * 13 is disabled and a regular position 12 stays enabled.
         */
        private boolean isMatchDayEnabled(int position) {
            boolean result = true;

            // The list position is passed as the match-day number for the round-type lookup.
            int roundType = SecondScreenDataModel.getInstance().getMatchDayRoundType(mSeason,
                    mCompetition, position);

            if (mDisableHigherNums) {
                if (mCompetition == 331)
                {
                    result = false;
                }
                else if (mRealCurrentMatchDay != -1)
                {
                    boolean isRoundRegularSeason = roundType == MatchDay.ROUNDTYPE_NONE
                            || roundType == MatchDay.ROUNDTYPE_ROUND;
                    if (!isRoundRegularSeason || position > mRealCurrentMatchDay) {
                        result = false;
                    }
                }
                else
                {
                    result = false;
                }
            }
            return result;
        }
    }

    /**
     * On every scroll callback each tracked row recomputes its tilt from the list's current
     * height.
     */
    private final AbsListView.OnScrollListener mTiltableScrollListener = new AbsListView.
            OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

            for (TiltableLayout tl : mViews) {
                tl.tilt(mListView.getHeight());
            }
        }
    };

}
