/*
 * Picks the department or doctor for a prescription renewal. onCreate reads the DrugReq passed as
 * bean, fetches the combined department and doctor list through DrugApi.departDocs, and hands the
 * reply's list to the adapter. A tap on a bookable row writes that row's department and doctor
 * into the same DrugReq and opens SubmitInfo2Activity with it.
 */
package mroom.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import modulebase.net.common.ListenerManager;
import modulebase.net.req.MBaseReq;
import modulebase.ui.activity.BaseActivity;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.ToastUtil;
import mroom.R;
import mroom.net.manager.drug.DrugApi;
import mroom.net.res.registered.YyghYyysVo;
import mroom.ui.bean.DrugReq;
import mroom.ui.schedule.ScheduleListAdapter;

/** Lists the departments and doctors; a bookable one fills the DrugReq (bean) for SubmitInfo2Activity. */
public class ChooseDepartDocActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final ScheduleListAdapter adapter = new ScheduleListAdapter();
    /**
     * Set in onCreate and written by onItemClick, so taps rely on the bean argument being present.
     */
    private DrugReq drugReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mroom_activity_choose_depart_doc);
        setBarBack();
        setBarText(1, "选择科室医生");
        drugReq = (DrugReq) getObjectArg("bean");
        ListView listView = findViewById(R.id.depart_doc_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        MBaseReq req = new MBaseReq();
        req.service = "smarthos.yygh.dept.doc.list";
        ListenerManager.send(this, req, (r, h, q) -> r.create(DrugApi.class).departDocs(h, q), res -> adapter.setData(res.list));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        YyghYyysVo vo = adapter.getItem(position);
        // Only schstate 4 is bookable; putting the constant first makes a null schstate count as
        // not bookable instead of throwing.
        if (!"4".equals(vo.schstate)) {
            ToastUtil.showToast("暂不可预约，请选择其他科室或医生");
            return;
        }
        drugReq.deptId = vo.ksid;
        drugReq.deptName = vo.ksmc;
        // On a department row ysid and ysxm are empty and are copied as they are, so the renewal
        // then names no doctor.
        drugReq.docId = vo.ysid;
        drugReq.docName = vo.ysxm;
        ActivityNavigator.startActivity(SubmitInfo2Activity.class, drugReq);
    }
}
