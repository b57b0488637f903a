/*
 * A single-method callback through which a finished request hands back its code, payload, message
 * and url.
 */
package com.retrofits.net.listener;

/**
 * Receives the what-code results of the managers in modulebase.net.manager: what is the request's
 * success or failure code, obj its data, msg the server's message, other the request's url.
 */
public interface RequestListener {

    void onBack(int what, Object obj, String msg, String other);
}
