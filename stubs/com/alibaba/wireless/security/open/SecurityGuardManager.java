package com.alibaba.wireless.security.open;

/**
 * Stand-in for the vendor security SDK type; no member is called.
 */
public class SecurityGuardManager {
}
