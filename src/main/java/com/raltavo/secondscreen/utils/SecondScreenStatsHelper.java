package com.raltavo.secondscreen.utils;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltavo.secondscreen.view.CircleInverseProgressBar;

import java.util.Locale;

/**
 * Static helpers for drawing one home/away stat. Each method shows either the single full bar or
 * the home and away bars, and hides the other kind.
 */
public class SecondScreenStatsHelper {

    /**
     * Method called for drawing a stat with combined numbers
     *
     * @param homeStat     value of the home team
     * @param awayStat     value of the away team
     * @param homeTextView text view which displays the home stat value
     * @param awayTextView text view which displays the away stat value
     * @param fullProgress single progress bar which should be hidden or displayed as necessary
     * @param homeProgress home progress bar which should be hidden or displayed as necessary
     * @param awayProgress away progress bar which should be hidden or displayed as necessary
     */
    public static void drawStatCombinedNumbers(int homeStat, int awayStat,
                                               TextView homeTextView, TextView awayTextView,
                                               ProgressBar fullProgress,
                                               ProgressBar homeProgress, ProgressBar awayProgress) {
        homeTextView.setText(String.format(Locale.US, "%d", Math.round(homeStat)));
        awayTextView.setText(String.format(Locale.US, "%d", Math.round(awayStat)));

        fullProgress.setVisibility(View.GONE);
        homeProgress.setVisibility(View.VISIBLE);
        awayProgress.setVisibility(View.VISIBLE);

        // With both values zero, the total would be zero, so each bar is drawn at 50 of 100
        // instead.
        if (homeStat == 0 && awayStat == 0) {
            homeProgress.setMax(100);
            homeProgress.setProgress(50);
            awayProgress.setMax(100);
            awayProgress.setProgress(50);
        } else {
            // Each bar's max is the sum, and a bar never shows less than 5% of it, so a small
            // value stays visible. Home 0 and away 10 gives max 1000, home 50, away 1000.
            int homeStatAux = homeStat * 100;
            int awayStatAux = awayStat * 100;
            int maxValue = homeStatAux + awayStatAux;
            homeProgress.setMax(maxValue);
            homeProgress.setProgress(homeStatAux < (0.05 * maxValue) ? (int) (0.05 * maxValue) : homeStatAux);
            awayProgress.setMax(maxValue);
            awayProgress.setProgress(awayStatAux < (0.05 * maxValue) ? (int) (0.05 * maxValue) : awayStatAux);
        }
    }

    /**
     * Method called for drawing a stat with combined numbers
     *
     * @param homeStat     value of the home team
     * @param awayStat     value of the away team
     * @param homeTextView text view which displays the home stat value
     * @param awayTextView text view which displays the away stat value
     * @param fullProgress single progress bar which should be hidden or displayed as necessary
     * @param homeProgress home progress bar which should be hidden or displayed as necessary
     * @param awayProgress away progress bar which should be hidden or displayed as necessary
     */
    public static void drawStatCombinedNumbers(double homeStat, double awayStat,
                                               TextView homeTextView, TextView awayTextView,
                                               ProgressBar fullProgress,
                                               ProgressBar homeProgress, ProgressBar awayProgress) {
        homeTextView.setText(String.format(Locale.US, "%d", Math.round(homeStat)));
        awayTextView.setText(String.format(Locale.US, "%d", Math.round(awayStat)));

        fullProgress.setVisibility(View.GONE);
        homeProgress.setVisibility(View.VISIBLE);
        awayProgress.setVisibility(View.VISIBLE);

        // Exact zero comparison: only values that are both exactly 0.0 take the half-filled
        // default.
        if (homeStat == 0 && awayStat == 0) {
            homeProgress.setMax(100);
            homeProgress.setProgress(50);
            awayProgress.setMax(100);
            awayProgress.setProgress(50);
        } else {
            Log.d("SecondScreenStatsHelper", "pre homeStat: " + homeStat + " awayStat: " + awayStat);

            // Scaling by 100 keeps two decimals once the values are cast to int for the
            // ProgressBar. For 0.4 and 1.6 this gives max 200, home 40 and away 160; unscaled, the
            // max would be 2.
            double homeStatAux = homeStat * 100.0;
            double awayStatAux = awayStat * 100.0;

            Log.d("SecondScreenStatsHelper", "post homeStat: " + homeStatAux + " awayStat: " + awayStatAux);

            double maxValue = homeStatAux + awayStatAux;
            Log.d("SecondScreenStatsHelper", "maxValue: " + maxValue);

            homeProgress.setMax((int)maxValue);
            homeProgress.setProgress(homeStatAux < (0.05 * maxValue) ? (int) (0.05 * maxValue) : (int) homeStatAux);
            Log.d("SecondScreenStatsHelper", "homeProgress: " + homeProgress.getProgress());
            Log.d("SecondScreenStatsHelper", "homeProgress: " + homeProgress.toString());

            awayProgress.setMax((int)maxValue);
            awayProgress.setProgress(awayStatAux < (0.05 * maxValue) ? (int) (0.05 * maxValue) : (int) awayStatAux);
            Log.d("SecondScreenStatsHelper", "awayProgress: " + awayProgress.getProgress());
            Log.d("SecondScreenStatsHelper", "awayProgress: " + awayProgress.toString());
        }
    }

    /**
     * Method called for drawing a stat with separated percentages
     *
     * @param roundValue   determines whether the homeValue and awayValue result should be
     *                     rounded or not
     * @param homeValue    value of the home team
     * @param awayValue    value of the away team
     * @param homeTextView text view which displays the home stat value
     * @param awayTextView text view which displays the away stat value
     * @param fullProgress single progress bar which should be hidden or displayed as necessary
     * @param homeProgress home progress bar which should be hidden or displayed as necessary
     * @param awayProgress away progress bar which should be hidden or displayed as necessary
     */
    public static void drawStatSeparatedPercentages(boolean roundValue, double homeValue,
                                                    double awayValue, TextView homeTextView,
                                                    TextView awayTextView, ProgressBar fullProgress,
                                                    ProgressBar homeProgress,
                                                    ProgressBar awayProgress) {
        if (roundValue) {
            homeTextView.setText(String.format(Locale.US, "%d", Math.round(homeValue)));
            awayTextView.setText(String.format(Locale.US, "%d", Math.round(awayValue)));
        } else {
            homeTextView.setText(String.format(Locale.US, "%.2f", homeValue));
            awayTextView.setText(String.format(Locale.US, "%.2f", awayValue));
        }

        fullProgress.setVisibility(View.GONE);
        homeProgress.setVisibility(View.VISIBLE);
        awayProgress.setVisibility(View.VISIBLE);

        // With both values zero, each bar shows 5 of 100, matching the 5% minimum used below.
        if (homeValue == 0.0 && awayValue == 0.0) {
            homeProgress.setMax(100);
            homeProgress.setProgress(5);
            awayProgress.setMax(100);
            awayProgress.setProgress(5);
        } else {
            // Example: 30.5 and 69.5 give max 10000, home 3050 and away 6950. A value under 5% of
            // the sum is raised to that 5%.
            double homeValueAux = homeValue * 100.0;
            double awayValueAux = awayValue * 100.0;

            double maxValue = homeValueAux + awayValueAux;

            homeProgress.setMax((int) maxValue);
            homeProgress.setProgress(
                    homeValueAux < (0.05 * maxValue) ? (int) (0.05 * maxValue) : (int) homeValueAux);

            awayProgress.setMax((int) maxValue);
            awayProgress.setProgress(
                    awayValueAux < (0.05 * maxValue) ? (int) (0.05 * maxValue) : (int) awayValueAux);
        }
    }

    /**
     * Method called for drawing a stat with combined percentages
     *
     * @param roundValue   determines whether the homeValue and awayValue result should be
     *                     rounded or not
     * @param homeValue    value of the home team
     * @param awayValue    value of the away team
     * @param homeTextView text view which displays the home stat value
     * @param awayTextView text view which displays the away stat value
     * @param fullProgress single progress bar which should be hidden or displayed as necessary
     * @param homeProgress home progress bar which should be hidden or displayed as necessary
     * @param awayProgress away progress bar which should be hidden or displayed as necessary
     */
    public static void drawStatPercentage(boolean roundValue, double homeValue, double awayValue,
                                          TextView homeTextView, TextView awayTextView,
                                          ProgressBar fullProgress, ProgressBar homeProgress,
                                          ProgressBar awayProgress) {
        if (roundValue) {
            // The away text is the truncated total minus the rounded home value, so both texts add
            // up. For 49.5 and 50.5, home shows 50 and away shows 50 rather than 51.
            int maxPercentageValue = (int) (homeValue + awayValue);
            homeTextView.setText(String.format(Locale.US, "%d", Math.round(homeValue)));
            awayTextView.setText(
                    String.format(Locale.US, "%d", maxPercentageValue - (int) Math.round(homeValue)));
        } else {
            homeTextView.setText(String.format(Locale.US, "%.2f", homeValue));
            awayTextView.setText(String.format(Locale.US, "%.2f", awayValue));
        }
        fullProgress.setVisibility(View.VISIBLE);
        homeProgress.setVisibility(View.GONE);
        awayProgress.setVisibility(View.GONE);

        // as the data is in percentage, the home value represents the combination
        // of the home team when joined to the away team. Therefore, the maximum
        // go with the away team is just max value minus the progress
        final int maximumPercentage = 10000;

        fullProgress.setMax(maximumPercentage);

        // Only homeValue drives the bar, with the away share as the unfilled rest, so homeValue is
        // read on a 0 to 100 scale: 62.5 gives 6250 of 10000.
        fullProgress.setProgress((int) (100 * homeValue));
    }

    /**
     * Method called for drawing a stat with max value
     *
     * @param maxValue        max data value
     * @param homeValue       value to be displayed for the home team
     * @param awayValue       value to be displayed for the away team
     * @param homeContentView text view which displays the home stat value
     * @param awayContentView text view which displays the away stat value
     * @param fullProgress    single progress bar which should be hidden or displayed as necessary
     * @param homeProgress    home progress bar which should be hidden or displayed as necessary
     * @param awayProgress    away progress bar which should be hidden or displayed as necessary
     */
    public static void drawStatMaxValue(double maxValue, double homeValue, double awayValue,
                                        final TextView homeContentView,
                                        final TextView awayContentView,
                                        ProgressBar fullProgress,
                                        CircleInverseProgressBar homeProgress,
                                        CircleInverseProgressBar awayProgress) {
        // Both values are measured against maxValue, each raised to at least 5% of it. The max is
        // cast to int, so 9.8 becomes 9.
        fullProgress.setVisibility(View.GONE);
        homeProgress.setVisibility(View.VISIBLE);
        awayProgress.setVisibility(View.VISIBLE);

        homeProgress.setMax((int) maxValue);
        // The bar animates its sweep in degrees, so the listener shows the value times the
        // animation's fraction: the text counts up with the arc and ends on the value itself.
        homeProgress.setProgress((int) (homeValue < (0.05 * maxValue) ? (0.05 * maxValue) : homeValue), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                homeContentView.setText(String.format(Locale.US, "%.2f", animation.getAnimatedFraction() * (homeValue < (0.05 * maxValue) ? (0.05 * maxValue) : homeValue)));
            }
        });
        // The text shows the raised value, not the raw one: with max 10 and value 0.2 it reads
        // "0.50".
        homeContentView.setText(String.format(Locale.US, "%.2f", (float) (homeValue < (0.05 * maxValue) ? (0.05 * maxValue) : homeValue)));

        awayProgress.setMax((int) maxValue);
        awayProgress.setProgress((int) (awayValue < (0.05 * maxValue) ? (0.05 * maxValue) : awayValue), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                awayContentView.setText(String.format(Locale.US, "%.2f", animation.getAnimatedFraction() * (awayValue < (0.05 * maxValue) ? (0.05 * maxValue) : awayValue)));
            }
        });
        awayContentView.setText(String.format(Locale.US, "%.2f", (float) (awayValue < (0.05 * maxValue) ? (0.05 * maxValue) : awayValue)));

    }
}
