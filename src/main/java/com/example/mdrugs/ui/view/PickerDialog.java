/*
 * Shows a plain item-list dialog for stations, hospitals or departments and hands the pick back to
 * an activity. A set...Data call records a flag for the data kind, keeps the original list and
 * adds its display names. showLocation then lists those names, and a tap passes the flag, the
 * index and the matching original item to onPickerItemSelected.
 */
package com.example.mdrugs.ui.view;

import android.app.AlertDialog;
import android.content.Context;

import com.example.mdrugs.net.res.GetHosDrugRes;
import com.example.mdrugs.net.res.GetInstitutionRes;

import java.util.ArrayList;

import modulebase.ui.activity.BaseActivity;

/** A list to pick a station (flag 1241), hospital (1242) or department (1243); the pick goes to onPickerItemSelected. */
public class PickerDialog {

    private final Context context;
    private BaseActivity listener;
    private int flag;
    /**
     * Kept next to names so a tapped index picks the original object.
     */
    private ArrayList<?> items;
    private final ArrayList<String> names = new ArrayList<>();

    public PickerDialog(Context context) {
        this.context = context;
    }

    public void setOnPopupBackListener(BaseActivity listener) {
        this.listener = listener;
    }

    public void setStationData(ArrayList<GetInstitutionRes.GetInstitutionObj> list) {
        flag = 1241;
        items = list;
        list.forEach(o -> names.add(o.stationName));
    }

    public void setHosData(ArrayList<GetHosDrugRes.GetHosObj> list) {
        flag = 1242;
        items = list;
        list.forEach(o -> names.add(o.hosName));
    }

    public void setDeptData(ArrayList<String> list) {
        flag = 1243;
        items = list;
        names.addAll(list);
    }

    public void showLocation(int gravity) {
        AlertDialog dialog = new AlertDialog.Builder(context).setItems(names.toArray(new String[0]),
                (d, which) -> listener.onPickerItemSelected(flag, which, items.get(which))).create();
        // The gravity places the dialog window on the screen, e.g. at the bottom.
        dialog.getWindow().setGravity(gravity);
        dialog.show();
    }
}
