/*
 * Submits an order by posting a DrugSubmitOrderReq through DrugService.submitOrder. onSuccess
 * receives a DrugSubmitOrderRes.
 */
package com.example.mdrugs.net.api;

import com.example.mdrugs.net.req.DrugSubmitOrderReq;
import com.retrofits.net.listener.ResultListener;

import retrofit2.Call;

/** Submits the order (DrugSubmitOrderRes); setBuyNowReq for a buy-now order. */
public class SubmitOrderApi extends DrugApi<DrugSubmitOrderReq> {

    public SubmitOrderApi(ResultListener owner) {
        super(owner, new DrugSubmitOrderReq(), "smarthos.drug.order.submit");
    }

    /**
     * Call this before request(), since doRequest sends whatever service the body holds at that
     * moment.
     */
    public void setBuyNowReq() {
        req.service = "smarthos.drug.order.buynow.submit";
    }

    @Override
    Call<?> call(DrugService service) {
        return service.submitOrder(getHeaders(), req);
    }
}
