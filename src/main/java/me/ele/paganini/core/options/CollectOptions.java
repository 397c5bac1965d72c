package me.ele.paganini.core.options;

/**
 * Options handed to the data collectors.
 */
public class CollectOptions {
}
