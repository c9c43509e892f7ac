/*
 * Lists the reasons for which stored events can be cleaned up.
 */
package com.wellevia.dfga.sdk.cleanup;

public enum CleanupReason {
    REACHED_DB_FILE_LIMITATION,
    DELETE_OLDER_EVENTS,
    CLIENT_AND_MONITOR,
    CLIENT,
    MONITOR,
    CLIENT_OR_MONITOR
}
