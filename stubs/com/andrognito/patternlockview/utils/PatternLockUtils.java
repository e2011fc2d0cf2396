// Stand-in for PatternLockView's PatternLockUtils (com.andrognito.patternlockview): turns a pattern
// into a string and back. Each dot is written as one base-36 digit of its id (row * dotCount + column).
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.ArrayList;
import java.util.List;

public final class PatternLockUtils {
    private PatternLockUtils() {
    }

    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            result.append(Character.forDigit(dot.getRow() * patternLockView.getDotCount() + dot.getColumn(), 36));
        }
        return result.toString();
    }

    public static List<PatternLockView.Dot> stringToPattern(PatternLockView patternLockView, String string) {
        List<PatternLockView.Dot> result = new ArrayList<>();
        int dotCount = patternLockView.getDotCount();
        for (int i = 0; i < string.length(); i++) {
            int id = Character.digit(string.charAt(i), 36);
            if (id >= 0 && id < dotCount * dotCount) {
                result.add(PatternLockView.Dot.of(id / dotCount, id % dotCount));
            }
        }
        return result;
    }
}
