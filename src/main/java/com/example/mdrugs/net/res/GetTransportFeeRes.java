/*
 * The fee arrives as text in obj, so callers parse it before doing arithmetic. Only code and msg
 * have getters.
 */
package com.example.mdrugs.net.res;

import modulebase.net.res.MBaseResultObject;

/** The freight in obj, a number such as "8.00". */
public class GetTransportFeeRes extends MBaseResultObject<String> {

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
