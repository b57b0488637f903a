/*
 * Stand-in for the push service's SDK (a hosted push service, not had here): no client id is ever
 * issued and initialize starts nothing.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public String getClientid(Context context) {
        return null;
    }

    public void initialize(Context context) {
    }
}
