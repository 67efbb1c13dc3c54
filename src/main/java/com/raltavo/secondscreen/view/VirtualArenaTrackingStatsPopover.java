/*
 * A popover of toggles controlling the tracking overlays for one player or one team: name,
 * distance, velocity, trace and show. It inflates its layout into itself and keeps each toggle's
 * state in a field. setConfig chooses the subject and its states, and updateViewState copies those
 * fields onto the widgets. ButtonsListener updates the fields on each click, applies the
 * dependencies between toggles, re-renders, and reports the full state to IPopoverChangesListener.
 * setPosition places the popup beside a tapped item and moves it to the other side when it would
 * overflow the container.
 */
package com.raltavo.secondscreen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.SystemUtils;

public class VirtualArenaTrackingStatsPopover extends FrameLayout {

    /**
     * Both margins are given in dp and converted to pixels once, in init.
     */
    private static final int POPUP_MARGIN_DP = 1;
    private static final int SHADOW_MARGIN_DP = 16;

    private static final String DEBUG_TAG = VirtualArenaTrackingStatsPopover.class.getSimpleName();

    private PlayerLineup mPlayer;
    private TeamData mTeam;
    private boolean mHome;
    private String mTitle;

    private IPopoverChangesListener mPopoverChangesListener;
    private OnClickListener mCheckedChangeListener;

    /**
     * Mirrors of the toggle states: show starts on and every other toggle starts off.
     */
    private boolean mNameChecked = false;
    private boolean mDistanceChecked = false;
    private boolean mVelocityChecked = false;
    private boolean mTraceChecked = false;
    private boolean mShowChecked = true;


    private int mPopupMargin;
    private int mShadowMargin;

    public VirtualArenaTrackingStatsPopover(Context context) {
        super(context);
        init();
    }

    public VirtualArenaTrackingStatsPopover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VirtualArenaTrackingStatsPopover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VirtualArenaTrackingStatsPopover(Context context, AttributeSet attrs,
                                            int defStyleAttr,
                                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPopupMargin = (int) SystemUtils.dpToPixel(POPUP_MARGIN_DP , getContext());
        mShadowMargin = (int) SystemUtils.dpToPixel(SHADOW_MARGIN_DP, getContext());
        mCheckedChangeListener = new ButtonsListener();

        // The layout must be inflated before any findViewById call. At this point mTitle is still
        // null, so the name text starts out empty.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_va_tracking_stats_popover, this);
        updateViewState();
        findViewById(R.id.toggle_name).setOnClickListener(mCheckedChangeListener);
        findViewById(R.id.toggle_distance).setOnClickListener(mCheckedChangeListener);
        findViewById(R.id.toggle_velocity).setOnClickListener(mCheckedChangeListener);
        findViewById(R.id.toggle_trace).setOnClickListener(mCheckedChangeListener);
        findViewById(R.id.toggle_show).setOnClickListener(mCheckedChangeListener);
    }

    /**
     * Clicks on the content view count as taps outside the popup.
     */
    public void setOutsideClickListener(OnClickListener l) {
        findViewById(R.id.content).setOnClickListener(l);
    }

    /**
     * x and y are the item's centre. xMax and yMax act as the container's left and top edges, and
     * adding the container size gives its right and bottom. The popup's current size is used, so
     * it must already be laid out.
     */
    public void setPosition(int x, int y, int xMax, int yMax, int containerWidth, int containerHeight, int itemRadius) {

        Log.d(DEBUG_TAG, "x: " +x + ", y: " +y + ", xMax: " +xMax + ", yMax: "+ yMax+ ", containerWidth: " + containerWidth +", containerHeight: " + containerHeight + ", itemRadius: "+ itemRadius);

        View arrowLeft = findViewById(R.id.arrowLeft);
        View arrowRight = findViewById(R.id.arrowRight);
        View popup = findViewById(R.id.popup);

        int popHeight = popup.getHeight();
        int popWidth = popup.getWidth();

        // Places the popup to the right of the item, past its radius and the arrow, then pulls it
        // back by the shadow margin and 4 px so the shadow overlaps the arrow.
        int popupX = x + itemRadius +arrowLeft.getWidth() - mShadowMargin + 4;
        int popupY = y - popHeight / 2;

        // Clamps at the bottom. With yMax 0, containerHeight 800, margin 2, popHeight 300 and y
        // 750, popupY is 600; since 900 > 798, it becomes 600 - 100 - 2 = 498, ending at 798.
        if (popupY + popHeight > yMax + containerHeight - mPopupMargin) {
            popupY = popupY - (popupY + popHeight - yMax - containerHeight) - mPopupMargin;
        } else if (popupY < yMax + mPopupMargin) {
            popupY = yMax + mPopupMargin;
        }
        // If the right edge passes the container, the popup is mirrored to the item's left and the
        // right-pointing arrow is used instead.
        if (popupX + popWidth > xMax + containerWidth) {
            popupX = x - itemRadius - arrowLeft.getWidth() - popWidth +  mShadowMargin - 4;
            arrowLeft.setVisibility(GONE);
            arrowRight.setVisibility(VISIBLE);

            arrowRight.setX(x - itemRadius - arrowRight.getWidth());
            arrowRight.setY(y - arrowLeft.getHeight() / 2);
        } else {
            arrowLeft.setVisibility(VISIBLE);
            arrowRight.setVisibility(GONE);

            arrowLeft.setX(x + itemRadius );
            arrowLeft.setY(y - arrowLeft.getHeight() / 2);
        }

        popup.setX(popupX);
        popup.setY(popupY);
    }

    /**
     * By default only show is on, with name and every detail off.
     */
    public void setConfig(PlayerLineup player, boolean home, String playerName) {
        setConfig(player, home, playerName, false, false, false, false, true);
    }

    public void setConfig(PlayerLineup player, boolean home, String title,
                          boolean nameChecked, boolean distanceChecked, boolean velocityChecked, boolean traceChecked,
                          boolean showChecked) {
        mPlayer = player;
        mTeam = null;
        mHome = home;
        mTitle = title;
        mNameChecked = nameChecked;
        mDistanceChecked = distanceChecked;
        mVelocityChecked = velocityChecked;
        mTraceChecked = traceChecked;
        mShowChecked = showChecked;

        updateViewState();
    }

    public void setConfig(TeamData team, boolean home, String teamName) {
        setConfig(team, home, teamName, false, false, false, true);
    }

    public void setConfig(TeamData team, boolean home, String teamName,
                          boolean nameChecked, boolean distanceChecked, boolean velocityChecked,
                          boolean showChecked) {
        mTeam = team;
        mPlayer = null;
        mHome = home;
        mTitle = teamName;
        mNameChecked = nameChecked;
        mDistanceChecked = distanceChecked;
        mVelocityChecked = velocityChecked;
        // Teams have no trace, so it is forced off here and hidden in updateViewState.
        mTraceChecked = false;
        mShowChecked = showChecked;

        updateViewState();
    }

    /**
     * Turning show off disables the four overlay toggles but keeps their checked states, so they
     * come back unchanged when show is turned on again.
     */
    private void updateViewState() {
        ((ToggleButton) findViewById(R.id.toggle_show)).setChecked(mShowChecked);

        ((TextView) findViewById(R.id.textView_name)).setText(mTitle);
        findViewById(R.id.toggle_name).setEnabled(mShowChecked);
        findViewById(R.id.toggle_distance).setEnabled(mShowChecked);
        findViewById(R.id.toggle_velocity).setEnabled(mShowChecked);
        findViewById(R.id.toggle_trace).setEnabled(mShowChecked);

        ((ToggleButton) findViewById(R.id.toggle_name)).setChecked(mNameChecked);
        ((ToggleButton) findViewById(R.id.toggle_distance)).setChecked(mDistanceChecked);
        ((ToggleButton) findViewById(R.id.toggle_velocity)).setChecked(mVelocityChecked);
        ((ToggleButton) findViewById(R.id.toggle_trace)).setChecked(mTraceChecked);

        findViewById(R.id.toggle_trace).setVisibility(mTeam != null ? GONE : VISIBLE);
    }

    public void setPopoverChangesListener(IPopoverChangesListener listener) {
        mPopoverChangesListener = listener;
    }

    /**
     * Enforces the toggle rules: turning on any detail also turns on name, and turning name off
     * clears every detail.
     */
    private class ButtonsListener implements OnClickListener {

        private void checkNameIfChecked(boolean checked) {
            // Only ever turns name on; unchecking a detail leaves name as it is.
            mNameChecked = mNameChecked || checked;
        }

        @Override
        public void onClick(View v) {

            // Views other than toggle buttons are ignored, so nothing is re-rendered or reported
            // for them.
            if (!(v instanceof ToggleButton)) {
                return;
            }

            boolean isChecked = ((ToggleButton) v).isChecked();

            switch (v.getId()) {
                case R.id.toggle_name:
                    mNameChecked = isChecked;
                    if (!isChecked) {
                        mDistanceChecked = mVelocityChecked = mTraceChecked = false;
                    }
                    break;
                case R.id.toggle_distance:
                    mDistanceChecked = isChecked;
                    checkNameIfChecked(isChecked);
                    break;
                case R.id.toggle_velocity:
                    mVelocityChecked = isChecked;
                    checkNameIfChecked(isChecked);
                    break;
                case R.id.toggle_trace:
                    mTraceChecked = isChecked;
                    checkNameIfChecked(isChecked);
                    break;
                case R.id.toggle_show:
                    mShowChecked = isChecked;
                    break;
            }

            // Re-rendering makes the forced changes, such as name being checked automatically,
            // visible on the widgets.
            updateViewState();

            if (mPopoverChangesListener != null) {
                // The title flag is true when name or any detail is on. For example, if setConfig
                // had distance on and name off, the title still shows.
                mPopoverChangesListener.onButtonsStateChanged(
                        mPlayer,
                        mTeam,
                        mHome,
                        mNameChecked || mDistanceChecked || mVelocityChecked || mTraceChecked,
                        mDistanceChecked,
                        mVelocityChecked,
                        mTraceChecked,
                        mShowChecked);
            }
        }
    }

    /**
     * The last argument, selected, receives the show toggle's state.
     */
    public interface IPopoverChangesListener {
        void onButtonsStateChanged(PlayerLineup player, TeamData team, boolean home,
                                   boolean showTitle, boolean showDistance, boolean showSpeed,
                                   boolean showTrajectory, boolean selected);
    }
}
