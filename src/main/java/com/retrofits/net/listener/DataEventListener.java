/*
 * A single-method callback, so a lambda can receive the coded events.
 */
package com.retrofits.net.listener;

/** Receives data events: what happened, its data, message and status. */
public interface DataEventListener {

    void onDataEvent(int what, Object o, String message, String status);
}
