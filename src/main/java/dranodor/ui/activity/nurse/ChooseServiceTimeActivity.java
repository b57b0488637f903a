/*
 * Lists door times and sends the picked one as a demand operation of type time. On result code 0
 * it posts the updated ServiceOrderInfo on EventBus and finishes; on any other code it toasts the
 * message. load and onPick are the hooks a subclass overrides to fill other choices and send
 * another operation. task builds the shared request and listener. The bean argument must be a
 * ServiceOrderInfo whose demandId is set.
 */
package dranodor.ui.activity.nurse;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import dranodor.R;
import dranodor.net.manager.requirement.DemandOperationTask;
import dranodor.net.res.nurse.DiseaseRes;
import dranodor.ui.bean.ServiceOrderInfo;
import modulebase.ui.activity.BaseActivity;
import modulebase.utils.date.DateUtils;
import modulebase.utils.other.ToastUtil;

/**
 * Changes the demand's door time (the next two days at 09:00, 14:00, 19:00); once the server took
 * it, posts the ServiceOrderInfo (bean) back and closes.
 */
public class ChooseServiceTimeActivity extends BaseActivity {

    /**
     * The bean argument; onPick writes the choice into it before it is posted back.
     */
    protected ServiceOrderInfo orderInfo;
    /**
     * Display strings backing the adapter; a row's index in items is the position onPick receives.
     */
    protected final ArrayList<String> items = new ArrayList<>();
    protected ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_choose);
        setBarBack();
        setBarText(1, "选择服务时间");
        orderInfo = (ServiceOrderInfo) getObjectArg("bean");
        // The adapter wraps items directly, so adding to items and calling notifyDataSetChanged is
        // enough to show new rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        ListView list = findViewById(R.id.lv_choose);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPick(position));
        // Called only after the adapter exists, because load calls adapter.notifyDataSetChanged.
        load();
    }

    protected void load() {
        for (int day = 1; day <= 2; day++) {
            for (String hour : new String[]{" 09:00", " 14:00", " 19:00"}) {
                // 86400000 ms is one day. Days 1 and 2 give tomorrow and the day after, three
                // times each: six rows, each a yyyy-MM-dd date followed by a time such as "
                // 09:00".
                items.add(DateUtils.format(System.currentTimeMillis() + 86400000L * day, "yyyy-MM-dd") + hour);
            }
        }
        adapter.notifyDataSetChanged();
    }

    protected void onPick(int position) {
        // Set before sending, so the bean posted on success already holds the chosen time.
        orderInfo.doorDate = items.get(position);
        DemandOperationTask task = task("time");
        task.getRequest().doorDate = orderInfo.doorDate;
        task.execute();
    }

    /** The change's request, for the caller to fill and send. */
    protected DemandOperationTask task(String operType) {
        // Fills the fields every operation needs. The caller then sets its own field, such as
        // doorDate or addressId, and calls execute.
        DemandOperationTask task = new DemandOperationTask(this);
        task.getRequest().loginUserId = baseApplication.getUser().id;
        task.getRequest().demandId = orderInfo.demandId;
        task.getRequest().operType = operType;
        task.setListener(new DemandOperationTask.Listener() {
            @Override
            public void onSuccess(Object obj) {
                dismissLoading();
                // The result is cast to DiseaseRes; code 0 means the server took the change.
                DiseaseRes res = (DiseaseRes) obj;
                if (res.getCode() == 0) {
                    // Posts the orderInfo field itself, already holding the new choice.
                    EventBus.getDefault().post(orderInfo);
                    finish();
                } else {
                    ToastUtil.showToast(res.getMsg());
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                ToastUtil.showToast(error);
            }
        });
        // Loading shows as soon as the request is built, before execute; both listener branches
        // dismiss it.
        showLoading();
        return task;
    }
}
