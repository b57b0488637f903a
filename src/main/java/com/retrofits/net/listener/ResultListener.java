package com.retrofits.net.listener;

/**
 * The screen that owns a request of modulebase.net.common.BaseManager. Those requests report to
 * their own nested listener, so this type carries no callback.
 */
public interface ResultListener {
}
