/*
 * Body that asks for one schedule's numbers at a hospital for the given ampm.
 */
package mroom.net.req.registered;

import modulebase.net.req.MBaseReq;

public class NumberReq extends MBaseReq {

    { service = "smarthos.yygh.schedule.numbers"; }

    public String hosid;
    public String schid;
    public String ampm;
}
