package mroom.net.req.order;

import modulebase.net.req.MBasePageReq;

public class MyOrdersReq extends MBasePageReq {

    /**
     * Initializers give every new instance this service name and orgid until they are
     * overwritten.
     */
    { service = "smarthos.yygh.apiOrderService.wlmzOrderList"; }
    public String hzid;
    public String id;
    public String orderState;
    public String orderid;
    public String orgid ="1400000000";
}
