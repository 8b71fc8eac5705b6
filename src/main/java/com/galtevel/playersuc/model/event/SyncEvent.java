/*
 * Wraps a sync outcome code that callers test through isSuccess rather than reading the private
 * status.
 */
package com.galtevel.playersuc.model.event;

public class SyncEvent {
    public static final int SYNC_SUCCESS = 0;
    public static final int SYNC_FAILED = 1;

    private int status;

    public SyncEvent(int status) {
        this.status = status;
    }

    /**
     * Any status other than SYNC_SUCCESS, not only SYNC_FAILED, reads as failure.
     */
    public boolean isSuccess() {
        return status == SYNC_SUCCESS;
    }
}
