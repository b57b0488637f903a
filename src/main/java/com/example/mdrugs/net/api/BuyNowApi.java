/*
 * Buy-now request: sends a DrugBuyNowReq under the buy-now service through DrugService.buyNow.
 * onSuccess receives a ConfirmOrderRes. Callers fill drugId and amount first.
 */
package com.example.mdrugs.net.api;

import com.example.mdrugs.net.req.DrugBuyNowReq;
import com.retrofits.net.listener.ResultListener;

import retrofit2.Call;

/** Buys one drug now: the order to confirm (ConfirmOrderRes). */
public class BuyNowApi extends DrugApi<DrugBuyNowReq> {

    public BuyNowApi(ResultListener owner) {
        super(owner, new DrugBuyNowReq(), "smarthos.drug.order.buynow");
    }

    @Override
    Call<?> call(DrugService service) {
        return service.buyNow(getHeaders(), req);
    }
}
