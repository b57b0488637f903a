/*
 * One ListView is reused for three lists. type records which list is showing, and the tap handler
 * reports it along with the row index. The dialog starts with the sex rows. setTypeData and
 * setInstitutionData replace the rows, switch the type and show the dialog at once. The reported
 * position indexes the list most recently passed in.
 */
package dranodor.ui.view.nurse2;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import dranodor.net.res.nurse.PatTypeListRes;
import dranodor.net.res.nurse2.GetInstitutionRes;
import dranodor.ui.event.PickerEvent;
import modulebase.ui.activity.BaseActivity;

/** Picks sex (女, 男), a certificate type or a post station; reports onPickerResult(type, position, PickerEvent). */
public class PickerDialog extends Dialog {

    public static final int TYPE_SEX = 1;
    public static final int TYPE_CERTIFICATE = 2;
    public static final int TYPE_STATION = 3;
    private final ListView listView;
    private BaseActivity listener;
    /**
     * Keeps the type of the last list shown; nothing here switches back to TYPE_SEX or restores
     * its rows.
     */
    private int type = TYPE_SEX;

    public PickerDialog(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                // The index is sent twice, as an argument and inside the event. For example,
                // tapping 男 reports type 1 and position 1.
                listener.onPickerResult(type, position, new PickerEvent(position));
            }
        });
        setItems(new String[]{"女", "男"});
        setContentView(listView);
    }

    private void setItems(String[] items) {
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setOnPickerListener(BaseActivity listener) {
        this.listener = listener;
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void setTypeData(List<PatTypeListRes.PatTypeObj> types) {
        List<String> names = new ArrayList<>();
        for (PatTypeListRes.PatTypeObj t : types) {
            names.add(t.name);
        }
        type = TYPE_CERTIFICATE;
        setItems(names.toArray(new String[0]));
        show();
    }

    public void setInstitutionData(List<GetInstitutionRes.GetInstitutionObj> stations) {
        List<String> names = new ArrayList<>();
        for (GetInstitutionRes.GetInstitutionObj s : stations) {
            names.add(s.stationName);
        }
        type = TYPE_STATION;
        setItems(names.toArray(new String[0]));
        show();
    }
}
