/*
 * Lists the drugs on sale: the constructor hands a new DrugUserReq and the name smarthos.drug.list
 * to DrugApi, and call sends req with getHeaders() through DrugService.drugs.
 */
package com.example.mdrugs.net.api;

import com.example.mdrugs.net.req.DrugUserReq;
import com.retrofits.net.listener.ResultListener;

import retrofit2.Call;

/** The drugs on sale (MBaseResultObject of Drug). */
public class DrugListApi extends DrugApi<DrugUserReq> {

    public DrugListApi(ResultListener owner) {
        super(owner, new DrugUserReq(), "smarthos.drug.list");
    }

    @Override
    Call<?> call(DrugService service) {
        return service.drugs(getHeaders(), req);
    }
}
