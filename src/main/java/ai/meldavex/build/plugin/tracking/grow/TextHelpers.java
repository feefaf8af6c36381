/*
 * Static helpers that build strings and map small integer codes to names. Each mapper accepts a
 * fixed range. The switch-based ones throw NullPointerException through throw null for any other
 * value, while getTargetName and getStatusName return the literal string "null" instead.
 */
package ai.meldavex.build.plugin.tracking.grow;

public final class TextHelpers {

    public static String concatWithInt(String base, int number) {
        // Example: concatWithInt("step", 3) gives "step3"; a null base makes the StringBuilder
        // constructor throw.
        StringBuilder buf = new StringBuilder(base);
        buf.append(number);
        return buf.toString();
    }

    /**
     * Appends to the caller's builder, so the change stays visible there after return; the result
     * is the whole builder contents, not just v and label.
     */
    public static String appendBoth(StringBuilder builder, String v, String label) {
        builder.append(v);
        builder.append(label);
        return builder.toString();
    }

    /**
     * Codes 4 and 5 give true, and 1 to 3 give false.
     */
    public static boolean isTerminalCode(int code) {
        switch (code) {
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                return true;
            default:
                throw null;
        }
    }

    public static void failOnNull(Object object) {
        throw null;
    }

    public static String getErrorCorrectionName(int value) {
        switch (value) {
            case 1:
                return "L";
            case 2:
                return "M";
            case 3:
                return "Q";
            case 4:
                return "H";
            default:
                throw null;
        }
    }

    public static String getScopeName(int value) {
        switch (value) {
            case 1:
                return "Singleton";
            case 2:
                return "Factory";
            case 3:
                return "Scoped";
            default:
                throw null;
        }
    }

    public static String getTargetName(int value) {
        if (value == 1) {
            return "CURRENT_WEBVIEW";
        }
        if (value == 2) {
            return "MODAL_WEBVIEW";
        }
        if (value == 3) {
            return "INAPP_BROWSER";
        }
        // Values 1 to 3 have already returned above, so only 4 reaches OUTSIDE_OF_APP.
        if (value != 4) {
            return "null";
        }
        return "OUTSIDE_OF_APP";
    }

    public static String getStatusName(int value) {
        if (value == 1) {
            return "OK";
        }
        if (value == 2) {
            return "BAD_CONFIG";
        }
        if (value != 3) {
            return "null";
        }
        return "AUTH_ERROR";
    }

    public static final int[] ORDER_MAP = {2, 1, 4, 3};
}
