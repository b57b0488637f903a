/*
 * Rebuilds its rows on each setData, one padded text per item showing item.name. A tap dismisses
 * the dialog, then reports to the listener with the option passed to setData carried through
 * unchanged. showLocation places the window by gravity before showing.
 */
package modulebase.ui.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import modulebase.net.res.check.GetDrugPersonTypeListRes.DrugPersonType;
import modulebase.ui.activity.BaseActivity;

/** A list of options at an edge of the screen; a tap reports onPopupBack(GROUP, option, item). */
public class OptionPickerPopup extends Dialog {

    /**
     * The group every tap reports; a receiver compares against it to tell this popup's picks.
     */
    public static final int GROUP = 1116;
    private final LinearLayout root;
    private BaseActivity listener;

    public OptionPickerPopup(Activity activity) {
        super(activity);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
    }

    public void setOnPopupBackListener(BaseActivity listener) {
        this.listener = listener;
    }

    /** items may be null (not loaded yet): the list is then empty. */
    public void setData(int option, List<DrugPersonType> items) {
        // Clearing first makes a second setData replace the rows rather than append.
        root.removeAllViews();
        for (int i = 0; items != null && i < items.size(); i++) {
            DrugPersonType item = items.get(i);
            TextView view = new TextView(getContext());
            view.setText(item.name);
            view.setPadding(48, 32, 48, 32);
            view.setOnClickListener(v -> {
                dismiss();
                listener.onPopupBack(GROUP, option, item);
            });
            root.addView(view);
        }
    }

    public void showLocation(int gravity) {
        getWindow().setGravity(gravity);
        show();
    }
}
