package com.alibaba.wireless.security.open.securitybody;

/**
 * Stand-in for the vendor security SDK type; no member is called.
 */
public interface ISecurityBodyComponent {
}
