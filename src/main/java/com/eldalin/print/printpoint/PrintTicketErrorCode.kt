/*
 * Builds a fixed table of string error codes for ticket printing, each computed once when the
 * companion object is first used, by encoding a numeric detail code under the Print domain and
 * Local location through SErrorCode. Each encode call is wrapped so that a failure yields the
 * shared fallback instead of an exception escaping class initialization. The detail numbers are
 * grouped by prefix, and callers only read the values, which never change after initialization.
 */
package com.eldalin.print.printpoint

import com.ralrolia.saas.serrorcode.Domain
import com.ralrolia.saas.serrorcode.Location
import com.ralrolia.saas.serrorcode.SErrorCode

/**
 * The private constructor blocks instances, so the companion values are the only way to use this
 * class.
 */
class PrintTicketErrorCode private constructor() {

    companion object {
        /**
         * This is a compile-time constant and so stays usable when encoding fails; several codes
         * below can end up equal to it, so a code matching it means its encoding failed rather
         * than identifying one case.
         */
        const val SLS_CODE_ERROR = "-999"

        /**
         * runCatching turns any throw from encode into null, and the elvis then substitutes the
         * fallback, so initialization never fails on a bad encode.
         */
        val CODE_BUILD_DATA = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1001001)
        }.getOrNull() ?: SLS_CODE_ERROR

        /**
         * Codes in the 1005 block differ only in their last three digits, 001 to 005, one per send
         * outcome named by the constant.
         */
        val CODE_SEND_SERVER_IO = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1005001)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_SEND_SERVER_TIMEOUT = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1005002)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_SEND_SERVER_DB_ERRPR = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1005003)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_SEND_SERVER_CONTENT_ERROR = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1005004)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_SEND_SERVER_OTHER_ERROR = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1005005)
        }.getOrNull() ?: SLS_CODE_ERROR

        /**
         * The 1006 block is split by its fourth and fifth digits: 0 here, 1 for printer states, 2
         * for send and 3 for output.
         */
        val CODE_CON_HOST_ERROR = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006001)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_CON_IO = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006002)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_CON_TIMEOUT = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006003)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_CON_NOT_FIND = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006004)
        }.getOrNull() ?: SLS_CODE_ERROR

        /**
         * Within the state group, the suffix 99 in 1006199 is kept for the unknown state, apart
         * from the numbered states 01 to 09.
         */
        val CODE_STATE_OPEN = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006101)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_STATE_NO_PAPER = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006102)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_STATE_GO_PAPER = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006103)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_STATE_HOT = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006104)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_STATE_LOCK_PAPER = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006105)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_STATE_PAUSE_PRINT = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006106)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_STATE_TIMEOUT = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006107)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_STATE_ERROR = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006108)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_STATE_PRINTING = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006109)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_STATE_UNKNOWN = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006199)
        }.getOrNull() ?: SLS_CODE_ERROR

        val CODE_SEND_ERROR = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006201)
        }.getOrNull() ?: SLS_CODE_ERROR

        /**
         * The output group follows the same scheme, with 1006399 as its unknown case.
         */
        val CODE_OUT_NOT_PRINT = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006301)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_OUT_TIME_OUT = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006302)
        }.getOrNull() ?: SLS_CODE_ERROR
        val CODE_OUT_UNKNOWN = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006399)
        }.getOrNull() ?: SLS_CODE_ERROR

        /**
         * 1006999 lies outside every subgroup above and serves as the catch-all code.
         */
        val CODE_UNKNOWN = runCatching {
            SErrorCode.encode(Domain.Print, Location.Local, 1006999)
        }.getOrNull() ?: SLS_CODE_ERROR
    }
}
