/*
 * Keeps settings for each game in memory: a SparseArray maps each game id to its own Properties
 * table of string values, stored under the key constants below. Each public is/get method reads
 * through getProperty. On the first read of a key, getProperty stores the caller's default, so
 * later reads return that stored value whatever default is passed; setters overwrite it. Booleans
 * and ints are stored as String.valueOf text and parsed on each read. The tables live only in this
 * object; no member writes them out, and clear empties them for every game at once.
 */
package com.raltavo.secondscreen.utils;

import android.util.SparseArray;

import java.util.Properties;

/**
 * Virtual Arena settings saved only for the particular game
 */
public class VirtualArenaRuntimePreferences {

    /**
     * Keys inside each game's table; each public getter/setter pair reads and writes exactly one
     * of them, so the same key name holds separate values for different game ids.
     */
    public static final String CAMERA_SWITCH = "camera_switch";
    public static final String BALL_TRAIL_SWITCH = "ball_trail_switch";
    public static final String STATS_AUTO_SWITCH = "stats_auto_switch";
    public static final String STATS_FREQUENCY_CONTROL = "stats_frequency_control";
    public static final String STATS_SOUND_SWITCH = "stats_sound_switch";
    public static final String EVENTS_ACTIVE_SWITCH = "events_active_switch";
    public static final String EVENTS_SOUND_SWITCH = "events_sound_switch";

    public static final String OFFSIDE_LOCAL = "offside_local";
    public static final String OFFSIDE_VISITOR = "offside_visitor";

    public static final String LINES_LOCAL = "lines_local";
    public static final String LINES_DEFENSE_LOCAL = "lines_defense_local";
    public static final String LINES_MIDFIELD_LOCAL = "lines_midfield_local";
    public static final String LINES_OFFENSE_LOCAL = "lines_offense_local";
    public static final String LINES_MEASURES_LOCAL = "lines_measures_local";
    public static final String LINES_VISITOR = "lines_visitor";
    public static final String LINES_DEFENSE_VISITOR = "lines_defense_visitor";
    public static final String LINES_MIDFIELD_VISITOR = "lines_midfield_visitor";
    public static final String LINES_OFFENSE_VISITOR = "lines_offense_visitor";
    public static final String LINES_MEASURES_VISITOR = "lines_measures_visitor";

    public static final String TACTICAL_DISTANCES_LOCAL = "tactical_distances_local";
    public static final String TACTICAL_DISTANCES_VISITOR = "tactical_distances_visitor";
    public static final String TACTICAL_DISTANCES_MEASURES = "tactical_distances_measures";

    /**
     * One Properties table per game id, created on demand by getGameProperties; SparseArray keys
     * on a primitive int, so game ids are not boxed.
     */
    private final SparseArray<Properties> mPreferences = new SparseArray<>();

    /**
     * Removes every game's table, so the next read of any key starts over and stores the default
     * passed to that call.
     */
    public void clear() {
        mPreferences.clear();
    }

    /**
     * Returns the table for gameId, creating and registering an empty one the first time that id
     * is seen; any getter or setter call therefore leaves an entry for the game until clear.
     */
    private Properties getGameProperties(int gameId) {
        Properties gameProperties = mPreferences.get(gameId, null);
        if (gameProperties == null) {
            gameProperties = new Properties();
            mPreferences.put(gameId, gameProperties);
        }

        return gameProperties;
    }

    /**
     * Returns the stored text for key, or stores and returns String.valueOf(defaultValue) when the
     * key is absent. Example: isCameraSwitch(7, true) on a fresh game stores "true" and returns
     * true; a later isCameraSwitch(7, false) still returns true because the key now exists.
     */
    private <T> String getProperty(int gameId, String key, T defaultValue) {
        Properties gameProperties = getGameProperties(gameId);
        String value = gameProperties.getProperty(key);

        if (value == null) {
            value = String.valueOf(defaultValue);
            gameProperties.setProperty(key, value);
        }

        return value;
    }

    /**
     * Boolean.parseBoolean returns true only for the text "true", ignoring case; both the default
     * path and setBooleanProperty write String.valueOf(boolean), so these keys hold "true" or
     * "false".
     */
    private boolean getBooleanProperty(int gameId, String key, boolean defaultValue) {
        String value = getProperty(gameId, key, defaultValue);
        return Boolean.parseBoolean(value);
    }

    /**
     * Overwrites any earlier value or stored default for the key in that game's table.
     */
    private void setBooleanProperty(int gameId, String key, boolean value) {
        Properties gameProperties = getGameProperties(gameId);
        gameProperties.setProperty(key, String.valueOf(value));
    }

    /**
     * Parses the decimal text written by String.valueOf(int). Example: getStatsFrequencyControl(3,
     * 30) on a fresh game stores "30" and returns 30, and a later call with default 10 still
     * returns 30.
     */
    private int getIntegerProperty(int gameId, String key, int defaultValue) {
        String value = getProperty(gameId, key, defaultValue);
        return Integer.parseInt(value);
    }

    /**
     * defaultValue only matters on the first read for this game, or the first read after clear;
     * from then on the stored value is returned.
     */
    public boolean isCameraSwitch(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, CAMERA_SWITCH, defaultValue);
    }

    /**
     * Calling this before any read also creates the game's table, and the later read then ignores
     * its default.
     */
    public void setCameraSwitch(int gameId, boolean value) {
        setBooleanProperty(gameId, CAMERA_SWITCH, value);
    }

    public boolean isBallTrailSwitch(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, BALL_TRAIL_SWITCH, defaultValue);
    }

    public void setBallTrailSwitch(int gameId, boolean value) {
        setBooleanProperty(gameId, BALL_TRAIL_SWITCH, value);
    }

    public boolean isStatsAutoSwitch(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, STATS_AUTO_SWITCH, defaultValue);
    }

    public void setStatsAutoSwitch(int gameId, boolean value) {
        setBooleanProperty(gameId, STATS_AUTO_SWITCH, value);
    }

    /**
     * The only integer-valued setting here; the others are all read and written as booleans.
     */
    public int getStatsFrequencyControl(int gameId, int defaultValue) {
        return getIntegerProperty(gameId, STATS_FREQUENCY_CONTROL, defaultValue);
    }

    /**
     * Writes the same String.valueOf(int) text that getIntegerProperty parses, so a value such as
     * -1 round-trips as "-1".
     */
    public void setStatsFrequencyControl(int gameId, int value) {
        Properties gameProperties = getGameProperties(gameId);
        gameProperties.setProperty(STATS_FREQUENCY_CONTROL, String.valueOf(value));
    }

    public boolean isStatsSoundSwitch(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, STATS_SOUND_SWITCH, defaultValue);
    }

    public void setStatsSoundSwitch(int gameId, boolean value) {
        setBooleanProperty(gameId, STATS_SOUND_SWITCH, value);
    }

    public boolean isEventsActiveSwitch(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, EVENTS_ACTIVE_SWITCH, defaultValue);
    }

    public void setEventsActiveSwitch(int gameId, boolean value) {
        setBooleanProperty(gameId, EVENTS_ACTIVE_SWITCH, value);
    }

    public boolean isEventsSoundSwitch(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, EVENTS_SOUND_SWITCH, defaultValue);
    }

    public void setEventsSoundSwitch(int gameId, boolean value) {
        setBooleanProperty(gameId, EVENTS_SOUND_SWITCH, value);
    }

    /**
     * Offside is kept per team: this flag covers the local side, and the next pair stores the
     * visitor side under its own key.
     */
    public boolean isLocalOffside(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, OFFSIDE_LOCAL, defaultValue);
    }

    public void setLocalOffside(int gameId, boolean value) {
        setBooleanProperty(gameId, OFFSIDE_LOCAL, value);
    }

    public boolean isVisitorOffside(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, OFFSIDE_VISITOR, defaultValue);
    }

    public void setVisitorOffside(int gameId, boolean value) {
        setBooleanProperty(gameId, OFFSIDE_VISITOR, value);
    }

    /**
     * Lines are kept per team as a general flag plus separate defense, midfield, offense and
     * measures flags; each is stored under its own key, and nothing in this class links a sub-flag
     * to the general flag.
     */
    public boolean isLocalLines(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_LOCAL, defaultValue);
    }

    public void setLocalLines(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_LOCAL, value);
    }

    public boolean isLocalDefenseLines(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_DEFENSE_LOCAL, defaultValue);
    }

    public void setLocalDefenseLines(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_DEFENSE_LOCAL, value);
    }

    public boolean isLocalMidfieldLines(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_MIDFIELD_LOCAL, defaultValue);
    }

    public void setLocalMidfieldLines(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_MIDFIELD_LOCAL, value);
    }

    public boolean isLocalOffenseLines(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_OFFENSE_LOCAL, defaultValue);
    }

    public void setLocalOffenseLines(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_OFFENSE_LOCAL, value);
    }

    public boolean isLocalLinesMeasures(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_MEASURES_LOCAL, defaultValue);
    }

    public void setLocalLinesMeasures(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_MEASURES_LOCAL, value);
    }

    /**
     * Visitor-side counterparts of the local lines flags above, with the same first-read default
     * behaviour.
     */
    public boolean isVisitorLines(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_VISITOR, defaultValue);
    }

    public void setVisitorLines(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_VISITOR, value);
    }

    public boolean isVisitorDefenseLines(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_DEFENSE_VISITOR, defaultValue);
    }

    public void setVisitorDefenseLines(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_DEFENSE_VISITOR, value);
    }

    public boolean isVisitorMidfieldLines(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_MIDFIELD_VISITOR, defaultValue);
    }

    public void setVisitorMidfieldLines(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_MIDFIELD_VISITOR, value);
    }

    public boolean isVisitorOffenseLines(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_OFFENSE_VISITOR, defaultValue);
    }

    public void setVisitorOffenseLines(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_OFFENSE_VISITOR, value);
    }

    public boolean isVisitorLinesMeasures(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, LINES_MEASURES_VISITOR, defaultValue);
    }

    public void setVisitorLinesMeasures(int gameId, boolean value) {
        setBooleanProperty(gameId, LINES_MEASURES_VISITOR, value);
    }

    /**
     * Tactical distances have one flag for each team, but the measures flag further down is a
     * single key with no team suffix, shared by both teams of the game.
     */
    public boolean isLocalTacticalDistances(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, TACTICAL_DISTANCES_LOCAL, defaultValue);
    }

    public void setLocalTacticalDistances(int gameId, boolean value) {
        setBooleanProperty(gameId, TACTICAL_DISTANCES_LOCAL, value);
    }

    public boolean isVisitorTacticalDistances(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, TACTICAL_DISTANCES_VISITOR, defaultValue);
    }

    public void setVisitorTacticalDistances(int gameId, boolean value) {
        setBooleanProperty(gameId, TACTICAL_DISTANCES_VISITOR, value);
    }

    /**
     * Unlike the two team flags above, one stored value here covers both teams.
     */
    public boolean isTacticalDistancesMeasures(int gameId, boolean defaultValue) {
        return getBooleanProperty(gameId, TACTICAL_DISTANCES_MEASURES, defaultValue);
    }

    public void setTacticalDistancesMeasures(int gameId, boolean value) {
        setBooleanProperty(gameId, TACTICAL_DISTANCES_MEASURES, value);
    }

}
