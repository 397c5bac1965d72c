package me.ele.paganini.core.collect.environment.c;

/**
 * A system property name and the value an emulator gives it.
 */
public class SystemProperty {
    public final String name;
    public final String value;

    public SystemProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
