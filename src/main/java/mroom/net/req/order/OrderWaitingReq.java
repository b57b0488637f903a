package mroom.net.req.order;

/** A patient's registration orders waiting for their visit, one page. */
public class OrderWaitingReq extends MyOrdersReq {
}
