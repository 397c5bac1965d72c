package com.alibaba.wireless.security.open.umid;

/**
 * Stand-in for the vendor security SDK type; no member is called.
 */
public interface IUMIDComponent {
}
