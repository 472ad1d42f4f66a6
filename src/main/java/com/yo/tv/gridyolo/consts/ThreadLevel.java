/*
 * Numeric constants for thread and queue sizing and for a sleep time used while scrolling; the
 * code that reads them sets their units.
 */
package com.yo.tv.gridyolo.consts;

public class ThreadLevel {
    public static final int SIZE_OF_LINE_WAITING_TO_SUBMIT_TO_DATABASE = 10;

    public static final int LINKED_BLOCKING_DEQUE_SIZE = 7;
    public static final int LOADING_IN_GRID_DATA = 3;
    public static final int SUBMITTING_TO_DATABASE = 2;
    public static final long SLEEP_TIME_FOR_WEB_LOAD_THREAD_WHILE_SCROLLING = 10L;

}
