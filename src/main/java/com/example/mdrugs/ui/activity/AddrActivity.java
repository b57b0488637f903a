/*
 * Address picker. onCreate loads the addresses through ConfirmOrderApi, whose onBack forwards the
 * result here to onRequestResult. On success the list is kept in addresses and shown as two-line
 * text rows. Tapping a row uses its position to find the record, posts it as a DrugAddressEvent
 * and closes the screen.
 */
package com.example.mdrugs.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.mdrugs.R;
import com.example.mdrugs.net.api.ConfirmOrderApi;
import com.example.mdrugs.net.res.ExpressAddrsRes;

import java.util.ArrayList;
import java.util.List;

import modulebase.net.manager.BaseCallback;
import modulebase.net.res.DrugAddressEvent;
import modulebase.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/** The address picker ("AddrActivity"): lists the user's addresses; picking one posts DrugAddressEvent and closes. */
public class AddrActivity extends BaseActivity {

    private ListView listView;
    private List<ExpressAddrsRes> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdrugs_activity_list);
        setBarBack();
        setBarText(1, "选择收货地址");
        listView = findViewById(R.id.mdrugs_list_lv);
        // addresses stays null until a successful reply. The adapter is set only then, so no row
        // exists to tap before the list is filled.
        listView.setOnItemClickListener((parent, view, position, id) -> pick(addresses.get(position)));
        ConfirmOrderApi api = new ConfirmOrderApi(this);
        // Must run before request() so the body carries the logged-in user's id.
        api.initReq();
        api.request();
        showLoading();
    }

    @Override
    public void onRequestResult(int flag, Object object, String url, String msg) {
        if (flag == BaseCallback.WHAT_SUCCESS) {
            // The cast matches ConfirmOrderApi.getData, which returns the body's list.
            addresses = (List<ExpressAddrsRes>) object;
            List<String> rows = new ArrayList<>();
            for (ExpressAddrsRes address : addresses) {
                // For example, name "A", mobile "1", areaName "X" and address "Y" give the row "A
                // 1" over "XY".
                rows.add(address.name + "  " + address.mobile + "\n" + address.areaName + address.address);
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // On success the base handler gets an empty message, so no message text is passed for
            // it.
            msg = "";
        }
        // Every flag reaches the base handler. Failures arrive there with their message unchanged.
        super.onRequestResult(flag, object, url, msg);
    }

    private void pick(ExpressAddrsRes address) {
        DrugAddressEvent event = new DrugAddressEvent();
        // The address id travels in the event's drugId field, so receivers read it under that
        // name.
        event.setDrugId(address.id);
        event.setPatId(address.patId);
        event.setName(address.name);
        event.setMobile(address.mobile);
        event.setAreaCode(address.areaCode);
        event.setAreaName(address.areaName);
        event.setAddress(address.address);
        EventBus.getDefault().post(event);
        // The event is posted before finishing, so subscribers on the screen underneath receive
        // it.
        finish();
    }
}
