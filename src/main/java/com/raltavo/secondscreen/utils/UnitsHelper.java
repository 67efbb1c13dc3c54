/*
 * Presents player and tracking measurements in the unit system stored in user preferences. Values
 * arrive in metric units (cm, kg, km, km/h) and are either returned as given or divided by a
 * conversion factor for imperial display. Each call reads the preference anew. Labels for distance
 * and top speed are picked from matching string resources.
 */
package com.raltavo.secondscreen.utils;

import android.content.Context;

import com.raltavo.secondscreen.R;

import java.util.Locale;

public class UnitsHelper {

	/**
	 * Exact definitions: one pound is 0.45359237 kg, one mile 1.609344 km and one inch 2.54 cm;
	 * every conversion below divides by one of them.
	 */
	private static final double POUND_TO_KILOS = 0.45359237;

	private static final double MILE_TO_KILOMETERS = 1.609344;

	private static final double INCH_TO_CENTIMETERS = 2.54;

	/**
	 * Only MetricUnitSystem counts as metric, so UndefinedUnitSystem falls through to the imperial
	 * branch in every method.
	 */
	private static boolean isMetricUnitSystem(final Context c) {
		final UserPreferences prefs = new UserPreferences(c);
		final UserPreferences.UnitSystem system = prefs.getUnitSystem();
		return (system.ordinal() == UserPreferences.UnitSystem.MetricUnitSystem
				.ordinal()) ? true : false;
	}

	/**
	 * The int cast truncates: 180 cm gives 180 / 2.54 = 70.87, shown as 70 inches.
	 */
	public static String getFormattedHeight(final Context c, int height) {
		String result = null;
		if (isMetricUnitSystem(c)) {
			result = String.format(Locale.US, c
					.getString(R.string.kIPhoneTeamPlayerAlturaFormat), height);
		} else {
			// inches
			result = String.format(Locale.US, c
					.getString(R.string.kIPhoneTeamPlayerAlturaFormatImperial),
					(int) cmToIn(height));
		}
		return result;
	}

	/**
	 * Weight truncates the same way: 80 kg gives 176.37 lb, shown as 176.
	 */
	public static String getFormattedWeight(final Context c, int weight) {
		String result = null;
		if (isMetricUnitSystem(c)) {
			result = String.format(Locale.US, c
					.getString(R.string.kIPhoneTeamPlayerPesoFormat), weight);
		} else {
			// lbs
			result = String.format(Locale.US, c
					.getString(R.string.kIPhoneTeamPlayerPesoFormatImperial),
					(int) kgToLb(weight));
		}
		return result;
	}

	public static String getDistanceCovered(final Context c) {
		String result = null;
		if (isMetricUnitSystem(c)) {
			result = c.getString(R.string.kAVDTopDistanciaRecorrida);
		} else {
			result = c.getString(R.string.kAVDTopDistanciaRecorridaMillas);
		}
		return result;
	}

	/**
	 * Locale.US keeps a dot as the decimal separator whatever the device locale; 10 km becomes
	 * 6.2137 mi, printed as "6.21".
	 */
	public static String getFormattedDistance(final Context c, double distance) {
		String result = null;
		if (isMetricUnitSystem(c)) {
			result = String.format(Locale.US, "%.2f", distance);
		} else {
			result = String.format(Locale.US, "%.2f", kmToMi(distance));
		}
		return result;
	}

	public static String getDistanceUnits(final Context context) {
		String result = null;
		if (isMetricUnitSystem(context)) {
			result = new String("Km");
		} else {
			result = new String("mi");
		}
		return result;
	}

	/**
	 * Unformatted counterpart of getFormattedDistance, for callers that need the number itself.
	 */
	public static double getDistance(final Context context, double distance) {
		double result = 0.0;
		if (isMetricUnitSystem(context)) {
			result = distance;
		} else {
			result = kmToMi(distance);
		}
		return result;
	}

	/**
	 * 30 km/h becomes 30 / 1.609344 = 18.64 mph, printed with two decimals.
	 */
	public static String getFormattedSpeed(final Context c, double speed) {

		String result = null;
		if (isMetricUnitSystem(c)) {
			result = String.format(Locale.US, "%.2f", speed);
		} else {
			result = String.format(Locale.US, "%.2f", kmhToMph(speed));
		}
		return result;
	}

	public static String getSpeedUnits(final Context context) {
		String result = null;
		if (isMetricUnitSystem(context)) {
			result = new String("Km/h");
		} else {
			result = new String("mph");
		}
		return result;
	}

	public static double getSpeed(final Context c, double speed) {
		double result = 0.0;
		if (isMetricUnitSystem(c)) {
			result = speed;
		} else {
			result = kmhToMph(speed);
		}
		return result;
	}

	/**
	 * Picks one of four top-speed labels by unit system and by whether the caller wants the
	 * variant with a line break.
	 */
	public static String getMaxSpeed(final Context c, boolean withLineBreak) {
		String result = null;
		if (isMetricUnitSystem(c)) {
			if (withLineBreak) {
				result = c.getString(R.string.kAVDTopVelocidadMaximaLineBreak);
			} else {
				result = c.getString(R.string.kAVDTopVelocidadMaxima);
			}
		} else {
			if (withLineBreak) {
				result = c
						.getString(R.string.kAVDTopVelocidadMaximaMillasLineBreak);
			} else {
				result = c.getString(R.string.kAVDTopVelocidadMaximaMillas);
			}
		}
		return result;
	}

	public static double cmToIn(double cm) {
		return cm / INCH_TO_CENTIMETERS;
	}

	public static double kgToLb(double kg) {
		return kg / POUND_TO_KILOS;
	}

	public static double kmToMi(double km) {
		return km / MILE_TO_KILOMETERS;
	}

	/**
	 * Uses the mile factor, since both speeds are measured per hour.
	 */
	public static double kmhToMph(double kmh) {
		return kmh / MILE_TO_KILOMETERS;
	}
}
