package com.melsarex.blitfeedback.androidutils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpHelper
{
    /**
     * Every match of the pattern in the text, each one as its groups: index 0 is the whole match,
     * then group 1, 2 and so on (null for a group that took no part).
     */
    public static ArrayList<ArrayList<String>> getMatches(String text, String pattern, boolean caseSensitive)
    {
        ArrayList<ArrayList<String>> matches = new ArrayList<ArrayList<String>>();
        Matcher matcher = Pattern.compile(pattern, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE).matcher(text);
        while (matcher.find())
        {
            ArrayList<String> groups = new ArrayList<String>();
            for (int i = 0; i <= matcher.groupCount(); i++)
            {
                groups.add(matcher.group(i));
            }
            matches.add(groups);
        }
        return matches;
    }

    /**
     * The given group of the first match, or null when nothing matches.
     */
    public static String getFirstMatch(String text, String pattern, int group)
    {
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        if (matcher.find())
        {
            return matcher.group(group);
        }
        return null;
    }
}
