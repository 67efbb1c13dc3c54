package com.raltavo.secondscreen.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * String helpers shared by parsers and views.
 */
public class StringUtils {

	public static boolean isNullOrEmpty(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * The whole text in bold, for a TextView.
	 */
	public static CharSequence setBoldText(String text) {
		SpannableString bold = new SpannableString(text);
		bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return bold;
	}
}
