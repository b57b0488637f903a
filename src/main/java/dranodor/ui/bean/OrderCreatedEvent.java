/*
 * A plain holder of public fields. Implementing Serializable lets the whole object go into an
 * Intent extra or a Bundle.
 */
package dranodor.ui.bean;

import java.io.Serializable;

import dranodor.net.res.nurse.AddressListRes;

/** Posted when a demand changed or became an order; the order to pay (amount in cents). */
public class OrderCreatedEvent implements Serializable {
    public AddressListRes.AddressDetails addressInfo;
    public String orderNumber, orderType, doorDateDesc, orderId;
    public int actuallyAmount;
}
