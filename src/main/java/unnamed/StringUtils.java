package unnamed;

import android.text.TextUtils;

import app.zenrodor.resource.SortType;

/**
 * String building shared by many messages, and the sort-type preference parser.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** 1 NAME, 2 DATE, 3 DATE_TAKEN (the SortType order); an unknown name throws IllegalArgumentException. */
    public static int parseSortType(String name) {
        return SortType.valueOf(name).ordinal() + 1;
    }

    public static boolean isNullOrEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Appends prefix then value to builder and returns the text. */
    public static String concat(int value, String prefix, StringBuilder builder) {
        return builder.append(prefix).append(value).toString();
    }

    public static String concat(StringBuilder builder, String first, int firstValue, String second, int secondValue) {
        return builder.append(first).append(firstValue).append(second).append(secondValue).toString();
    }

    public static String concatInt(int value, String prefix) {
        return prefix + value;
    }

    /** A builder holding first then second, for more to be appended. */
    public static StringBuilder concatBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder builderOf(String first, String second) {
        return concatBuilder(first, second);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return concatBuilder(first, second);
    }

    public static StringBuilder join(String first, String second) {
        return concatBuilder(first, second);
    }
}
