/*
 * Freight body. Only patAddressId has a setter, so buyType and drugId are assigned directly.
 */
package com.example.mdrugs.net.req;

/** The freight to an address: buyType "1" for the whole order, "0" for drugId alone. */
public class GetTransportFeeReq extends DrugUserReq {

    public String patAddressId;
    public String buyType;
    public String drugId;

    public void setPatAddressId(String patAddressId) {
        this.patAddressId = patAddressId;
    }
}
