/*
 * Shows six toggles that switch the offside, team-line and tactical-distance overlays on or off,
 * separately for the home and away team of the current game. When the view is built, each toggle
 * reads its checked state from the per-game runtime preferences, keyed by the game id, and the
 * current SecondScreenLib flag is passed in alongside. Each toggle has its own listener. When the
 * toggle changes, the listener sends an analytics event, saves the new value in the preferences
 * for that game id, and sets the matching SecondScreenLib flag. The next view built therefore sees
 * the same state.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.VirtualArenaRuntimePreferences;

public class VirtualArenaLinesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters declared on the layout's root are
        // not resolved against container; the fragment system attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_virtual_arena_lines, null);
        SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
        VirtualArenaRuntimePreferences preferences = ssdm.getVirtualArenaRuntimePreferences();
        // The cast requires the host to be VirtualArenaActivity; any other host throws
        // ClassCastException here. The game id from its game state keys every preference read
        // below.
        VirtualArenaActivity activity = (VirtualArenaActivity) getActivity();
        GameState gameState = activity.getGameState();
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.offside_home_team);
        // Each toggle gets its checked state before its listener is attached. That way, restoring
        // the saved state fires no analytics event and rewrites no preference or flag. Attaching
        // the listener first would do both every time the view is created.
        toggleButton.setChecked(preferences.isLocalOffside(gameState.getId(), SecondScreenLib.getShowOffsideHome()));
        toggleButton.setOnCheckedChangeListener(new OffsideHomeCheckedListener());

        toggleButton = (ToggleButton) view.findViewById(R.id.offside_away_team);
        toggleButton.setChecked(preferences.isVisitorOffside(gameState.getId(), SecondScreenLib.getShowOffsideAway()));
        toggleButton.setOnCheckedChangeListener(new OffsideAwayCheckedListener());

        // Team lines count as shown only when defense, midfield and attack lines are all shown
        toggleButton = (ToggleButton) view.findViewById(R.id.team_lines_home_team);
        boolean homeLines = SecondScreenLib.getShowHomeDeffenseLine() && SecondScreenLib.getShowHomeMidfieldLine() && SecondScreenLib.getShowHomeAttackLine();
        // With defense on but midfield off, for example, homeLines is false, and false is what
        // goes to the preference lookup with the game id.
        toggleButton.setChecked(preferences.isLocalLines(gameState.getId(), homeLines));
        toggleButton.setOnCheckedChangeListener(new TeamLinesHomeCheckedListener());

        toggleButton = (ToggleButton) view.findViewById(R.id.team_lines_away_team);
        boolean awayLines = SecondScreenLib.getShowAwayDeffenseLine() && SecondScreenLib.getShowAwayMidfieldLine() && SecondScreenLib.getShowAwayAttackLine();
        toggleButton.setChecked(preferences.isVisitorLines(gameState.getId(), awayLines));
        toggleButton.setOnCheckedChangeListener(new TeamLinesAwayCheckedListener());

        toggleButton = (ToggleButton) view.findViewById(R.id.tactical_distances_home_team);
        // Tactical distances are read from their own preference, and the SecondScreenLib area flag
        // is passed in beside it.
        toggleButton.setChecked(preferences.isLocalTacticalDistances(gameState.getId(), SecondScreenLib.getShowAreaHome()));
        toggleButton.setOnCheckedChangeListener(new TacticalDistancesHomeCheckedListener());

        toggleButton = (ToggleButton) view.findViewById(R.id.tactical_distances_away_team);
        toggleButton.setChecked(preferences.isVisitorTacticalDistances(gameState.getId(), SecondScreenLib.getShowAreaAway()));
        toggleButton.setOnCheckedChangeListener(new TacticalDistancesAwayCheckedListener());

        return view;
    }

    /**
     * Each listener looks up the activity, preferences and game state again at change time instead
     * of keeping those from onCreateView. It therefore assumes the fragment is still attached to a
     * VirtualArenaActivity when the toggle changes.
     */
    private class OffsideHomeCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VirtualArenaActivity activity = (VirtualArenaActivity)getActivity();
            SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
            VirtualArenaRuntimePreferences preferences = ssdm.getVirtualArenaRuntimePreferences();
            GameState gameState = activity.getGameState();
            // The event action is the activity's analytics key plus a fixed suffix, and the label
            // joins team id and game id. Team 12 in game 345 gives the label 12-345.
            Analytics.getInstance().sendEvent(
                    activity,
                    activity.getAnalyticsCategory(), String.format("%s-Lines-Offside", activity.getAnalyticsKey()), String.format("%d-%d", gameState.getHome().getTeamId(), gameState.getId())
            );
            // The choice is saved for this game first, then copied to the SecondScreenLib flag
            // that onCreateView passes in when the view is next built.
            preferences.setLocalOffside(gameState.getId(), isChecked);
            SecondScreenLib.setShowOffsideHome(isChecked);
        }
    }

    /**
     * Mirrors the home listener for the away side. The analytics action is the same as for home,
     * so only the team id in the label tells the two apart.
     */
    private class OffsideAwayCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VirtualArenaActivity activity = (VirtualArenaActivity)getActivity();
            SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
            VirtualArenaRuntimePreferences preferences = ssdm.getVirtualArenaRuntimePreferences();
            GameState gameState = activity.getGameState();
            Analytics.getInstance().sendEvent(
                    activity,
                    activity.getAnalyticsCategory(), String.format("%s-Lines-Offside", activity.getAnalyticsKey()), String.format("%d-%d", gameState.getAway().getTeamId(), gameState.getId())
            );
            preferences.setVisitorOffside(gameState.getId(), isChecked);
            SecondScreenLib.setShowOffsideAway(isChecked);
        }

    }

    /**
     * One toggle drives all three home lines. It writes the combined lines preference, each
     * per-line preference and each per-line SecondScreenLib flag with the same value. After it
     * runs, the all-three check in onCreateView yields exactly that value.
     */
    private class TeamLinesHomeCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VirtualArenaActivity activity = (VirtualArenaActivity)getActivity();
            SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
            VirtualArenaRuntimePreferences preferences = ssdm.getVirtualArenaRuntimePreferences();
            GameState gameState = activity.getGameState();
            Analytics.getInstance().sendEvent(
                    activity,
                    activity.getAnalyticsCategory(), String.format("%s-Lines-Lines", activity.getAnalyticsKey()), String.format("%d-%d", gameState.getHome().getTeamId(), gameState.getId())
            );
            preferences.setLocalLines(gameState.getId(), isChecked);
            preferences.setLocalDefenseLines(gameState.getId(), isChecked);
            preferences.setLocalMidfieldLines(gameState.getId(), isChecked);
            preferences.setLocalOffenseLines(gameState.getId(), isChecked);
            SecondScreenLib.setShowHomeDeffenseLine(isChecked);
            SecondScreenLib.setShowHomeMidfieldLine(isChecked);
            SecondScreenLib.setShowHomeAttackLine(isChecked);
        }
    }

    /**
     * Away counterpart of the team-lines listener, writing the visitor preferences and the three
     * away line flags.
     */
    private class TeamLinesAwayCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VirtualArenaActivity activity = (VirtualArenaActivity)getActivity();
            SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
            VirtualArenaRuntimePreferences preferences = ssdm.getVirtualArenaRuntimePreferences();
            GameState gameState = activity.getGameState();
            Analytics.getInstance().sendEvent(
                    activity,
                    activity.getAnalyticsCategory(), String.format("%s-Lines-Lines", activity.getAnalyticsKey()), String.format("%d-%d", gameState.getAway().getTeamId(), gameState.getId())
            );
            preferences.setVisitorLines(gameState.getId(), isChecked);
            preferences.setVisitorDefenseLines(gameState.getId(), isChecked);
            preferences.setVisitorMidfieldLines(gameState.getId(), isChecked);
            preferences.setVisitorOffenseLines(gameState.getId(), isChecked);
            SecondScreenLib.setShowAwayDeffenseLine(isChecked);
            SecondScreenLib.setShowAwayMidfieldLine(isChecked);
            SecondScreenLib.setShowAwayAttackLine(isChecked);
        }
    }

    /**
     * Tactical distances are saved under their own preference but switched through the
     * SecondScreenLib area flag for the home side.
     */
    private class TacticalDistancesHomeCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VirtualArenaActivity activity = (VirtualArenaActivity)getActivity();
            SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
            VirtualArenaRuntimePreferences preferences = ssdm.getVirtualArenaRuntimePreferences();
            GameState gameState = activity.getGameState();
            Analytics.getInstance().sendEvent(
                    activity,
                    activity.getAnalyticsCategory(), String.format("%s-Lines-TacticalDistance", activity.getAnalyticsKey()), String.format("%d-%d", gameState.getHome().getTeamId(), gameState.getId())
            );
            preferences.setLocalTacticalDistances(gameState.getId(), isChecked);
            SecondScreenLib.setShowAreaHome(isChecked);
        }
    }

    private class TacticalDistancesAwayCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VirtualArenaActivity activity = (VirtualArenaActivity)getActivity();
            SecondScreenDataModel ssdm = SecondScreenDataModel.getInstance();
            VirtualArenaRuntimePreferences preferences = ssdm.getVirtualArenaRuntimePreferences();
            GameState gameState = activity.getGameState();
            Analytics.getInstance().sendEvent(
                    activity,
                    activity.getAnalyticsCategory(), String.format("%s-Lines-TacticalDistance", activity.getAnalyticsKey()), String.format("%d-%d", gameState.getAway().getTeamId(), gameState.getId())
            );
            preferences.setVisitorTacticalDistances(gameState.getId(), isChecked);
            SecondScreenLib.setShowAreaAway(isChecked);
        }
    }
}
