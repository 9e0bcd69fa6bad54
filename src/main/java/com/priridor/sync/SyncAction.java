package com.priridor.sync;

/***
 * 同步的具体事项
 *
 */
public interface SyncAction {
    /**
     * 执行同步事项
     */
    public void runSync();
}
