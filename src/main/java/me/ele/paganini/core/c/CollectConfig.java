package me.ele.paganini.core.c;

/**
 * Settings handed to the native collectors.
 */
public class CollectConfig {
}
