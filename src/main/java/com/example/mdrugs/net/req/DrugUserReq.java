/*
 * Base body for drug calls, adding only loginUserId. ConfirmOrderApi.initReq fills it from
 * UserSession.
 */
package com.example.mdrugs.net.req;

import modulebase.net.req.MBaseReq;

/** A drug call made for the logged-in user. */
public class DrugUserReq extends MBaseReq {

    public String loginUserId;

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
