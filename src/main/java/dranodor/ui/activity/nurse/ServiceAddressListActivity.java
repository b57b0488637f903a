/*
 * Reuses ChooseServiceTimeActivity's list, adapter, bean and request builder, replacing how rows
 * are filled and what a pick sends. load posts a home address list request through a Retrofit
 * interface declared here and turns each returned address into one row. onPick sends an address
 * operation with the chosen address id. The parent's onCreate calls load, so the request starts
 * before this class changes the bar title.
 */
package dranodor.ui.activity.nurse;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import dranodor.net.manager.requirement.DemandOperationTask;
import dranodor.net.req.nurse2.AddRequirementReq;
import dranodor.net.res.nurse.AddressListRes.AddressDetails;
import modulebase.net.common.RetrofitHelper;
import modulebase.net.common.UrlConfig;
import modulebase.net.res.MBaseResultObject;
import modulebase.utils.other.ToastUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Changes the demand's service address to one of the user's; posts the ServiceOrderInfo back. */
public class ServiceAddressListActivity extends ChooseServiceTimeActivity {

    interface Api {
        /**
         * "./" resolves against BASE_URL, so the request goes to the base URL itself.
         */
        @POST("./")
        Call<MBaseResultObject<AddressDetails>> addresses(@HeaderMap Map<String, String> header, @Body AddRequirementReq bean);
    }

    /**
     * Kept in the same order as items, so a row position picks its address.
     */
    private List<AddressDetails> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and replaces the parent's title.
        setBarText(1, "选择服务地址");
    }

    @Override
    protected void load() {
        AddRequirementReq req = new AddRequirementReq();
        // The body is an AddRequirementReq with only the service name and user id set.
        req.service = "smarthos.home.address.list";
        req.loginUserId = baseApplication.getUser().id;
        RetrofitHelper.getRetrofit(UrlConfig.BASE_URL).create(Api.class).addresses(RetrofitHelper.getHeaders(), req)
                .enqueue(new Callback<MBaseResultObject<AddressDetails>>() {
                    @Override
                    public void onResponse(Call<MBaseResultObject<AddressDetails>> call, Response<MBaseResultObject<AddressDetails>> response) {
                        MBaseResultObject<AddressDetails> res = response.body();
                        // A missing body or a nonzero code shows a toast and leaves the list
                        // empty.
                        if (res == null || res.code != 0) {
                            ToastUtil.showToast(res == null ? "服务器繁忙，请稍后再试" : res.msg);
                            return;
                        }
                        // Stored before rows are added, so positions in items and addresses match.
                        addresses = res.list;
                        for (AddressDetails address : addresses) {
                            // Row text is provinceName, cityName, countryName, street and
                            // detailAddress joined with no separators.
                            items.add(address.provinceName + address.cityName + address.countryName + address.street + address.detailAddress);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<MBaseResultObject<AddressDetails>> call, Throwable t) {
                        ToastUtil.showToast("服务器繁忙，请稍后再试");
                    }
                });
    }

    @Override
    protected void onPick(int position) {
        // Set on the bean before sending, so the bean posted on success holds the new address id.
        orderInfo.addressId = addresses.get(position).id;
        DemandOperationTask task = task("address");
        task.getRequest().addressId = orderInfo.addressId;
        task.execute();
    }
}
