/*
 * Holds a single-choice ListView of coupon amounts. setCoupons fills the rows and keeps the list
 * so setSelected can find a coupon's index. A row tap closes the dialog and reports that index.
 * Cancelling reports the row currently checked. Both go to the listener as handleEvent(1241, 0,
 * PickerEvent).
 */
package dranodor.ui.view.nurse2;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import dranodor.net.res.nurse2.GetRequirementCouponListRes.CouponListObj;
import dranodor.ui.event.PickerEvent;
import modulebase.ui.activity.BaseActivity;

/**
 * Picks a coupon; reports handleEvent(1241, 0, PickerEvent) with the tapped coupon's index, or on
 * cancel the one it shows chosen (-1 for none).
 */
public class CouponSelectDialog extends Dialog {

    private final ListView listView;
    private BaseActivity listener;
    private List<CouponListObj> coupons = new ArrayList<>();

    public CouponSelectDialog(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // dismiss() does not fire the cancel listener, so a tap produces exactly one report.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            report(position);
        });
        // Back or an outside touch cancels the dialog; it then reports the index from setSelected
        // or an earlier check.
        setOnCancelListener(d -> report(listView.getCheckedItemPosition()));
        setContentView(listView);
    }

    private void report(int position) {
        if (listener != null) {
            listener.handleEvent(1241, 0, new PickerEvent(position));
        }
    }

    public void setListener(BaseActivity listener) {
        this.listener = listener;
    }

    public void setCoupons(List<CouponListObj> coupons) {
        this.coupons = coupons;
        List<String> names = new ArrayList<>();
        for (CouponListObj c : coupons) {
            // The amount is divided by 100 for display, so 500 shows as 减￥5.0.
            names.add("减￥" + c.reductionMoney / 100.0);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
    }

    public void setSelected(CouponListObj coupon) {
        // Looked up by equals in the list from setCoupons, so setCoupons must be called first.
        listView.setItemChecked(coupons.indexOf(coupon), true);
    }

    public void show(int gravity) {
        getWindow().setGravity(gravity);
        show();
    }
}
