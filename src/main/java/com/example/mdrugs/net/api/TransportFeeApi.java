/*
 * Asks the freight for an address by posting a GetTransportFeeReq through
 * DrugService.transportFee. onSuccess receives a GetTransportFeeRes.
 */
package com.example.mdrugs.net.api;

import com.example.mdrugs.net.req.GetTransportFeeReq;
import com.retrofits.net.listener.ResultListener;

import retrofit2.Call;

/** The freight to an address (GetTransportFeeRes). */
public class TransportFeeApi extends DrugApi<GetTransportFeeReq> {

    public TransportFeeApi(ResultListener owner) {
        super(owner, new GetTransportFeeReq(), "smarthos.drug.freight");
    }

    @Override
    Call<?> call(DrugService service) {
        return service.transportFee(getHeaders(), req);
    }
}
