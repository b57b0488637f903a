/*
 * Looks up the activity's views by id and assigns them to its fields. The two tab containers are
 * wired to onViewClicked through debounced click listeners, and unbind later clears the fields and
 * detaches those listeners.
 */
package dranodor.ui.activity.medical_pay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.baseui.view.page.ViewPagerNotSlide;

import dranodor.R;

public class PrescriptionDrugPayActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the fields; becomes null after the first unbind.
     */
    private PrescriptionDrugPayActivity target;
    /**
     * Both container references are retained only so unbind can remove their click listeners.
     */
    private View rlWindowView;
    private View rlScanView;

    public PrescriptionDrugPayActivity_ViewBinding(PrescriptionDrugPayActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws with the quoted field description if the id is missing or
        // has the wrong type, so a layout change fails during binding.
        target.tvWindow = Utils.findRequiredViewAsType(source, R.id.tv_window, "field 'tvWindow'", TextView.class);
        target.viewWindow = Utils.findRequiredView(source, R.id.view_window, "field 'viewWindow'");
        view = Utils.findRequiredView(source, R.id.rl_window, "field 'rlWindow' and method 'onViewClicked'");
        target.rlWindow = Utils.castView(view, R.id.rl_window, "field 'rlWindow'", RelativeLayout.class);
        rlWindowView = view;
        // The debounced listener ignores rapid repeat taps before forwarding the view to
        // onViewClicked, which branches on its id.
        rlWindowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }

        });
        target.tvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tvScan'", TextView.class);
        target.viewScan = Utils.findRequiredView(source, R.id.view_scan, "field 'viewScan'");
        view = Utils.findRequiredView(source, R.id.rl_scan, "field 'rlScan' and method 'onViewClicked'");
        target.rlScan = Utils.castView(view, R.id.rl_scan, "field 'rlScan'", RelativeLayout.class);
        rlScanView = view;
        rlScanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }

        });
        target.mdocHomeSearchLl = Utils.findRequiredViewAsType(source, R.id.mdoc_home_search_ll, "field 'mdocHomeSearchLl'", LinearLayout.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPagerNotSlide.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrescriptionDrugPayActivity target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, which marks the binding as released.
        this.target = null;

        target.tvWindow = null;
        target.viewWindow = null;
        target.rlWindow = null;
        target.tvScan = null;
        target.viewScan = null;
        target.rlScan = null;
        target.mdocHomeSearchLl = null;
        target.vp = null;

        // Detaching the listener stops later taps from reaching the activity after the binding is
        // released.
        rlWindowView.setOnClickListener(null);
        rlWindowView = null;

        rlScanView.setOnClickListener(null);
        rlScanView = null;
    }

}
