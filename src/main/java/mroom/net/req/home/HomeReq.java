/*
 * Home page request body that adds the app's hospital id and sets no service itself.
 */
package mroom.net.req.home;

import modulebase.net.req.MBaseReq;

public class HomeReq extends MBaseReq {
    public String appHosId;
}
