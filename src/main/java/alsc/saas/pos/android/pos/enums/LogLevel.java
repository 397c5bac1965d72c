/*
 * Log levels whose text form, from getLevel, is the constant's own name.
 */
package alsc.saas.pos.android.pos.enums;

public enum LogLevel {
    DEBUG, INFO, STATISTIC, WARN, ERROR;

    public String getLevel() {
        return name();
    }
}
