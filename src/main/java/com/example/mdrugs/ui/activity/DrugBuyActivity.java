/*
 * Lists drugs from DrugListApi and lets a logged-in user buy one at once. onCreate wires the list
 * and requests the drugs; a successful reply fills both the drugs field and the shown rows in the
 * same order, so a tapped row's position picks its Drug. buy sends BuyNowApi for one unit and, on
 * code 0, opens ConfirmOrderActivity with buy type "2" and the returned order object. Both
 * requests share Listener, which hides the loading view and shows the error text on failure.
 */
package com.example.mdrugs.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.mdrugs.R;
import com.example.mdrugs.net.api.BuyNowApi;
import com.example.mdrugs.net.api.DrugApi;
import com.example.mdrugs.net.api.DrugListApi;
import com.example.mdrugs.net.res.ConfirmOrderRes;
import com.example.mdrugs.net.res.DrugAddToCenterRes.AddToCenter.ShoppingCartInfos.DrugsInfo.Drug;

import java.util.ArrayList;
import java.util.List;

import modulebase.net.res.MBaseResultObject;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.ToastUtil;

/** The launcher's drug list: tapping a drug buys one now and confirms that order (buy type "2"). */
public class DrugBuyActivity extends BaseActivity {

    /**
     * Set only by a successful list reply; its order matches the adapter rows, so a row position
     * indexes it directly.
     */
    private List<Drug> drugs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdrugs_activity_list);
        setBarBack();
        setBarText(1, "购买药品");
        ListView listView = findViewById(R.id.mdrugs_list_lv);
        // Rows exist only after drugs is set, so a click always finds its Drug at the same
        // position.
        listView.setOnItemClickListener((parent, view, position, id) -> buy(drugs.get(position)));
        DrugListApi api = new DrugListApi(this);
        api.setOnResultListener(new Listener() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                MBaseResultObject<Drug> res = (MBaseResultObject<Drug>) object;
                // Any non-zero code shows the server message and leaves the list as it was.
                if (res.code != 0) {
                    ToastUtil.showToast(res.msg);
                    return;
                }
                drugs = res.list;
                List<String> rows = new ArrayList<>();
                for (Drug drug : drugs) {
                    // Each row reads as the name, two spaces, then the price after ￥, e.g. "name
                    // ￥12.5".
                    rows.add(drug.drugName + "  ￥" + drug.price);
                }
                listView.setAdapter(new ArrayAdapter<>(DrugBuyActivity.this, android.R.layout.simple_list_item_1, rows));
            }
        });
        api.request();
        showLoading();
    }

    private void buy(Drug drug) {
        if (!UserSession.isLoggedIn()) {
            ToastUtil.showToast("请先登录");
            return;
        }
        BuyNowApi api = new BuyNowApi(this);
        // The buyer is the session user, and the amount is fixed at one unit.
        api.getReq().setLoginUserId(UserSession.getUser().id);
        api.getReq().setDrugId(drug.id);
        api.getReq().setAmout(1);
        api.setOnResultListener(new Listener() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                ConfirmOrderRes res = (ConfirmOrderRes) object;
                // Only code 0 opens the confirm screen; any other code only shows the message.
                if (res.code == 0) {
                    ActivityNavigator.startActivity(ConfirmOrderActivity.class, "2", res.obj);
                } else {
                    ToastUtil.showToast(res.msg);
                }
            }
        });
        api.request();
        showLoading();
    }

    /**
     * Abstract so each request supplies its own onSuccess while sharing this failure path.
     */
    private abstract class Listener implements DrugApi.OnResultListener {
        @Override
        public void onFailed(String errMsg) {
            hideLoading();
            ToastUtil.showToast(errMsg);
        }
    }
}
