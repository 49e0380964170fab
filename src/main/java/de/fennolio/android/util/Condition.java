package de.fennolio.android.util;

public final class Condition {
    public static void ensureNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
