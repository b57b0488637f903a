/*
 * Buy-now body: the user's id plus one drugId and an int amount. setAmout is the amount setter.
 */
package com.example.mdrugs.net.req;

/** Buys one drug now in the given amount. */
public class DrugBuyNowReq extends DrugUserReq {

    public String drugId;
    public int amount;

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public void setAmout(int amount) {
        this.amount = amount;
    }
}
