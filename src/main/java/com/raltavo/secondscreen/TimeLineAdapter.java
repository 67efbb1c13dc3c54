/*
 * Turns a match's event list into rows for a ListView: setData builds one Row per event, choosing
 * the row class from the event's runtime type, and each row later inflates or reuses its own view
 * and fills it. Info events become period and score rows. Bookings, goals and substitutions share
 * one two-sided layout, with the event on its team's side and the time on the other. View types
 * are RowType ordinals, so the list only hands a row a recycled view built for the same row kind.
 * The vertical connector lines of an event row are hidden at the ends of the list and next to info
 * events.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Booking;
import com.raltavo.secondscreen.data.Event;
import com.raltavo.secondscreen.data.Goal;
import com.raltavo.secondscreen.data.InfoEvent;
import com.raltavo.secondscreen.data.Substitution;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimeLineAdapter extends BaseAdapter {

  /**
   * Order matters: the ordinals are the view type ids returned by getItemViewType, and the number
   * of values is getViewTypeCount.
   */
  public enum RowType {
    InfoEventRowType, BookingRowType, GoalRowType, SubstitutionRowType
  }

  private final LayoutInflater mInflater;
  private final Context mContext;
  private final int mTextStyle;
  /**
   * Null until the first setData; getCount and getItem treat that as empty, while getItemViewType
   * and getView assume it has been set.
   */
  private List<Row> mRows;

  public TimeLineAdapter(Context context, int textStyle) {
    mInflater = LayoutInflater.from(context);
    mTextStyle = textStyle;
    mContext = context;
  }

  @Override
  public int getCount() {
    return mRows == null ? 0 : mRows.size();
  }

  @Override
  public Object getItem(int position) {
    return mRows == null ? null : mRows.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Ordinals run from 0 to 3, inside the 0 to getViewTypeCount() - 1 range that the adapter
    // contract requires.
    return mRows.get(position).getViewType();
  }

  @Override
  public int getViewTypeCount() {
    return RowType.values().length;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Log.d("TimeLineAdapter", "pos: " + position);
    // The row decides whether to inflate or reuse; the list passes a convertView only from a row
    // with the same view type.
    return mRows.get(position).getView(convertView);
  }

  /**
   * Formats added time from the period's regular end. FirstHalf at 47 gives "45' + 2'" and
   * SecondHalf at 93 gives "90' + 3'". Extra-time halves cap at 105 and 120. Any other
   * period gives "".
   */
  private static String getEventTime(Event event) {
    // Worked cases: ExtraFirstHalf at 108 gives "105' + 3'", while a time at or below the end,
    // such as SecondHalf at 60, gives just "60'".
    String time = "";
    if (event.getPeriod().equals("FirstHalf") || event.getPeriod().equals("ExtraFirstHalf")) {
      int end = event.getPeriod().equals("FirstHalf") ? 45 : 105;
      if (event.getTime() <= end) time = event.getTime() + "'";
      else time = end + "' + " + (event.getTime() - end) + "'";
    } else if (event.getPeriod().equals("SecondHalf") || event.getPeriod().equals("ExtraSecondHalf")) {
      int end = event.getPeriod().equals("SecondHalf") ? 90 : 120;
      if (event.getTime() <= end) time = event.getTime() + "'";
      else time = end + "' + " + (event.getTime() - end) + "'";
    }
    return time;
  }

  private boolean showTopLine(List<Event> events, int position) {
    // A line above needs a previous event that is not an InfoEvent, and position 0 never has one.
    // For [InfoEvent, Goal, Booking, InfoEvent] the Goal gets no top line and the Booking gets
    // one.
    return position != 0 && !(events.get(position - 1) instanceof InfoEvent);
  }

  private boolean showBottomLine(List<Event> events, int position) {
    // Mirror of showTopLine: in the same example the Goal gets a bottom line and the Booking does
    // not, and the last position never gets one.
    return position != events.size() - 1 && !(events.get(position + 1) instanceof InfoEvent);
  }


  public void setData(List<Event> events) {
    // Replaces all rows at once; the line flags are computed here and stay fixed for the life of
    // each row.
    mRows = new ArrayList<Row>();
    int numOfEvents = events.size();
    for (int i = 0; i < numOfEvents; i++) {
      Event event = events.get(i);
      if (event instanceof InfoEvent) {
        mRows.add(new InfoEventRow(mContext, mInflater, event, mTextStyle));
      } else {
        // Neighbours are looked up in the original events list, so an event that ends up with no
        // row still counts as a neighbour.
        boolean showTopLine = showTopLine(events, i);
        boolean showBottomLine = showBottomLine(events, i);

        // Events of any other type fall through every branch and get no row.
        if (event instanceof Booking) {
          mRows.add(new BookingEventRow(mContext, mInflater, event, mTextStyle, showTopLine, showBottomLine));
        } else if (event instanceof Goal) {
          mRows.add(new GoalEventRow(mContext, mInflater, event, mTextStyle, showTopLine, showBottomLine));
        } else if (event instanceof Substitution) {
          mRows.add(new SubstitutionEventRow(mContext, mInflater, event, mTextStyle, showTopLine, showBottomLine));
        }
      }
    }
    // Makes the list query the count and the views again.
    notifyDataSetChanged();
  }

  private static class SubstitutionEventRow extends BaseEventRow {
    public SubstitutionEventRow(Context context, LayoutInflater inflater, Event event, int textStyle, boolean showTopLine, boolean showBottomLine) {
      super(context, inflater, event, RowType.SubstitutionRowType, textStyle, showTopLine, showBottomLine);
    }

    @Override
    public void update(Resources resources, ViewHolder holder, Event event) {
      Substitution substitution = (Substitution)event;
      String time = getEventTime(event);
      // Home events put the text and icon on the left and the time on the right; away events
      // mirror this. Both icons' visibility is set on every bind because the holder may come from
      // a recycled row for the other side.
      if (substitution.getTeamSide().equals("Home")) {
        holder.homeEvent.setText(getSubstitutionString(substitution));
        holder.homeIcon.setImageResource(R.drawable.time_line_substitution_reversed);
        holder.homeIcon.setVisibility(View.VISIBLE);
        holder.awayIcon.setVisibility(View.GONE);
        holder.awayEvent.setText(time);
      } else {
        holder.homeEvent.setText(time);
        holder.homeIcon.setVisibility(View.GONE);
        holder.awayIcon.setVisibility(View.VISIBLE);
        holder.awayIcon.setImageResource(R.drawable.time_line_substitution);
        holder.awayEvent.setText(getSubstitutionString(substitution));
      }
    }

    private String getSubstitutionString(Substitution substitution) {
      // The player going off is on the first line and the player coming on is below it.
      return String.format(Locale.US, "%s\n%s", substitution.getSubOffDisplayName(), substitution.getSubOnDisplayName());
    }
  }

  private static class GoalEventRow extends BaseEventRow {
    public GoalEventRow(Context context, LayoutInflater inflater, Event event, int textStyle, boolean showTopLine, boolean showBottomLine) {
      super(context, inflater, event, RowType.GoalRowType, textStyle, showTopLine, showBottomLine);
    }

    @Override
    public void update(Resources resources, ViewHolder holder, Event event) {
      Goal goal = (Goal)event;
      String time = getEventTime(event);
      // Same side layout as substitutions; only the text and the goal icon differ.
      if (goal.getTeamSide().equals("Home")) {
        holder.homeEvent.setText(getGoalString(resources, goal));
        holder.homeIcon.setImageResource(R.drawable.time_line_goal);
        holder.homeIcon.setVisibility(View.VISIBLE);
        holder.awayIcon.setVisibility(View.GONE);
        holder.awayEvent.setText(time);
      } else {
        holder.homeEvent.setText(time);
        holder.homeIcon.setVisibility(View.GONE);
        holder.awayIcon.setVisibility(View.VISIBLE);
        holder.awayIcon.setImageResource(R.drawable.time_line_goal);
        holder.awayEvent.setText(getGoalString(resources, goal));
      }
    }

    private String getGoalString(Resources resources, Goal goal) {
      // All three forms end with the goal's home and away scores. For example, a Penalty with home
      // 2 and away 1 reads the name, then the penalty label, then "(2-1)". Own adds the own-goal
      // label, and any other type adds no label.
      return goal.getType().equals("Own") ? goal.getPlayerDisplayName() + " " + resources.getString(R.string.kPAOwnGoal) + " (" + goal.getHomeScore() + "-" + goal.getAwayScore() + ")"
              : goal.getType().equals("Penalty") ? goal.getPlayerDisplayName() + " " + resources.getString(R.string.kPAPenaltyGoal) + " (" + goal.getHomeScore() + "-" + goal.getAwayScore() + ")"
              : goal.getPlayerDisplayName() + " (" + goal.getHomeScore() + "-" + goal.getAwayScore() + ")";
    }
  }

  private static class BookingEventRow extends BaseEventRow {
    public BookingEventRow(Context context, LayoutInflater inflater, Event event, int textStyle, boolean showTopLine, boolean showBottomLine) {
      super(context, inflater, event, RowType.BookingRowType, textStyle, showTopLine, showBottomLine);
    }

    @Override
    public void update(Resources resources, ViewHolder holder, Event event) {
      Booking booking = (Booking)event;
      String time = getEventTime(event);
      if (booking.getTeamSide().equals("Home")) {
        holder.homeEvent.setText(booking.getPlayerDisplayName());
        holder.homeIcon.setImageResource(getCardImageResourceId(booking));
        holder.homeIcon.setVisibility(View.VISIBLE);
        holder.awayIcon.setVisibility(View.GONE);
        holder.awayEvent.setText(time);
      } else {
        holder.homeEvent.setText(time);
        holder.homeIcon.setVisibility(View.GONE);
        holder.awayIcon.setVisibility(View.VISIBLE);
        holder.awayIcon.setImageResource(getCardImageResourceId(booking));
        holder.awayEvent.setText(booking.getPlayerDisplayName());
      }
    }

    private int getCardImageResourceId(Booking booking) {
      // Any card value other than Yellow, SecondYellow or StraightRed yields -1 instead of a
      // drawable id.
      return booking.getCard().equals("Yellow") ? R.drawable.time_line_yellow_card
              : booking.getCard().equals("SecondYellow") ? R.drawable.time_line_second_yellow_card
              : booking.getCard().equals("StraightRed") ? R.drawable.time_line_red_card : -1;
    }
  }

  private static class InfoEventRow extends BaseRow {
    public InfoEventRow(Context context, LayoutInflater inflater, Event event, int textStyle) {
      super(context, inflater, event, RowType.InfoEventRowType, textStyle);
    }

    @Override
    public View getView(View convertView) {
      ViewHolder holder;
      // First use inflates the layout and tags it with a holder; a recycled view reuses the holder
      // stored in its tag.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.list_item_time_list_info_event, null, false);
        holder = new ViewHolder(mContext, (ViewGroup) convertView, mTextStyle);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      update(mContext.getResources(), holder, mEvent);
      return convertView;
    }

    private static class ViewHolder {
      private final ImageView icon;
      private final TextView label;

      private ViewHolder(Context context, ViewGroup viewGroup, int textStyle) {
        icon = (ImageView) viewGroup.findViewById(R.id.icon);
        label = (TextView) viewGroup.findViewById(R.id.label);
        // The text style is applied once here, and recycled views keep it.
        label.setTextAppearance(context, textStyle);
      }
    }

    private void update(Resources resources, ViewHolder holder, Event event) {
      InfoEvent info = (InfoEvent) event;
      // FirstHalf shows the kIPhoneTimelineInicio label with the icon. HalfTime hides the icon and
      // shows the scores. Any other period falls through to the final label with the scores and
      // the icon.
      if (info.getPeriod().equals("FirstHalf")) {
        holder.icon.setVisibility(View.VISIBLE);
        holder.label.setText(resources.getString(R.string.kIPhoneTimelineInicio));
      } else if (info.getPeriod().equals("HalfTime")) {
        holder.icon.setVisibility(View.GONE);
        // The resource string is used as a format, filled with the home score and then the away
        // score; Locale.US fixes how the numbers are formatted.
        holder.label.setText(String.format(Locale.US, resources.getString(R.string.kIPhoneTimelineDescanso), info.getHomeScore(), info.getAwayScore()));
      } else {
        holder.icon.setVisibility(View.VISIBLE);
        holder.label.setText(String.format(Locale.US, resources.getString(R.string.kIPhoneTimelineFinal), info.getHomeScore(), info.getAwayScore()));
      }
    }
  }

  private static abstract class BaseEventRow extends BaseRow {
    private final boolean mShowBottomLine;
    private final boolean mShowTopLine;

    public BaseEventRow(Context context, LayoutInflater inflater, Event event, RowType type, int textStyle, boolean showTopLine, boolean showBottomLine) {
      super(context, inflater, event, type, textStyle);
      mShowBottomLine = showBottomLine;
      mShowTopLine = showTopLine;
    }

    @Override
    public View getView(View convertView) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.list_item_time_list_event, null, false);
        holder = new ViewHolder(mContext, (ViewGroup) convertView, mTextStyle);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Both line visibilities are set again on every bind because the view may last have shown a
      // row with other flags; INVISIBLE keeps the lines' space in the layout.
      if (mShowTopLine) holder.topLine.setVisibility(View.VISIBLE);
      else holder.topLine.setVisibility(View.INVISIBLE);

      update(mContext.getResources(), holder, mEvent);

      if (mShowBottomLine) holder.bottomLine.setVisibility(View.VISIBLE);
      else holder.bottomLine.setVisibility(View.INVISIBLE);

      return convertView;
    }

    /**
     * Fills the side texts and icons; it runs on every bind, whether the view is new or recycled.
     */
    public abstract void update(Resources resources, ViewHolder holder, Event event);

    /**
     * Views are looked up once per inflated layout, and both side texts get the adapter's text
     * style.
     */
    protected static class ViewHolder {
      private final TextView homeEvent;
      private final ImageView homeIcon;
      private final View topLine;
      private final View bottomLine;
      private final ImageView awayIcon;
      private final TextView awayEvent;

      public ViewHolder(Context context, ViewGroup viewGroup, int textStyle) {
        homeEvent = (TextView) viewGroup.findViewById(R.id.home_event);
        homeEvent.setTextAppearance(context, textStyle);
        homeIcon = (ImageView) viewGroup.findViewById(R.id.home_icon);
        topLine = viewGroup.findViewById(R.id.top_line);
        bottomLine = viewGroup.findViewById(R.id.bottom_line);
        awayIcon = (ImageView) viewGroup.findViewById(R.id.away_icon);
        awayEvent = (TextView) viewGroup.findViewById(R.id.away_event);
        awayEvent.setTextAppearance(context, textStyle);
      }
    }
  }

  /**
   * State shared by every row: the event it shows, its row type, and what it needs to inflate and
   * style a view.
   */
  private static abstract class BaseRow implements Row {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final int mTextStyle;
    protected final Event mEvent;
    protected final RowType mType;

    public BaseRow(Context context, LayoutInflater inflater, Event event, RowType type, int textStyle) {
      mContext = context;
      mTextStyle = textStyle;
      mInflater = inflater;
      mEvent = event;
      mType = type;
    }

    @Override
    public int getViewType() {
      // The ordinal is also the ListView view type.
      return mType.ordinal();
    }
  }

  /**
   * Contract between the adapter and its rows: build a view from an optional recycled one, and
   * report a type so that recycling only matches the same kind of row.
   */
  private interface Row {
    public View getView(View convertView);
    public int getViewType();
  }
}
