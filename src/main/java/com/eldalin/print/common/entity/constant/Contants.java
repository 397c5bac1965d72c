/*
 * Shared string constants: a broadcast intent action and two token values.
 */
package com.eldalin.print.common.entity.constant;

public interface Contants {

	String BROADCAST_INTENT_ERROR_ORDER = "com.eldalin.print.error.list";

	String ONEAPM_TOKEN = "ONEAPM_TOKEN_PLACEHOLDER";
	String ONEAPM_TEST_TOKEN = "ONEAPM_TEST_TOKEN_PLACEHOLDER";
}
