/*
 * Lists the user's post stations by posting a DrugUserReq through DrugService.institutions.
 * onSuccess receives a GetInstitutionRes.
 */
package com.example.mdrugs.net.api;

import com.example.mdrugs.net.req.DrugUserReq;
import com.retrofits.net.listener.ResultListener;

import retrofit2.Call;

/** The post stations the user keeps accounts for (GetInstitutionRes). */
public class InstitutionApi extends DrugApi<DrugUserReq> {

    public InstitutionApi(ResultListener owner) {
        super(owner, new DrugUserReq(), "smarthos.drug.poststation.list");
    }

    @Override
    Call<?> call(DrugService service) {
        return service.institutions(getHeaders(), req);
    }
}
