/*
 * Adds no fields to MBaseReq; it only names the request type.
 */
package dranodor.net.req.nurse2;

import modulebase.net.req.MBaseReq;

public class GetOrderDetailsReq extends MBaseReq {
}
