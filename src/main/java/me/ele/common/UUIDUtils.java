/*
 * Reports whether a string parses as a UUID, treating any exception as no match.
 */
package me.ele.common;

import java.util.UUID;

public class UUIDUtils {
    public static boolean match(String uuid) {
        try {
            UUID.fromString(uuid);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
