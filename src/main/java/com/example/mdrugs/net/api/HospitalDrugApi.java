/*
 * Lists hospitals with their departments by posting a DrugUserReq through DrugService.hospitals.
 * onSuccess receives a GetHosDrugRes.
 */
package com.example.mdrugs.net.api;

import com.example.mdrugs.net.req.DrugUserReq;
import com.retrofits.net.listener.ResultListener;

import retrofit2.Call;

/** The hospitals special drugs are delivered in, with departments (GetHosDrugRes). */
public class HospitalDrugApi extends DrugApi<DrugUserReq> {

    public HospitalDrugApi(ResultListener owner) {
        super(owner, new DrugUserReq(), "smarthos.drug.hospital.list");
    }

    @Override
    Call<?> call(DrugService service) {
        return service.hospitals(getHeaders(), req);
    }
}
