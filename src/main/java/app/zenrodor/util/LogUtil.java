/*
 * Static logging hook with an empty body, so calls produce no output.
 */
package app.zenrodor.util;

public class LogUtil {

    public static void log(String tag, String message) {
    }
}
