package com.tencent.wns.Debug;

/**
 * Stand-in for the WNS SDK's log file system; the app only passes it along.
 */
public class FileLogSystemV3 {
}
