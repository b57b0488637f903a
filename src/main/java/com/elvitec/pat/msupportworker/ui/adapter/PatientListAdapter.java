/*
 * Binds care-recipient records to item_patient rows showing name and mobile. Each row has confirm,
 * view and delete buttons, which report the row's current index to one listener. The list is held
 * by reference, so the owner changes it and notifies the adapter itself. The listener has to be
 * set before any row is tapped, because clicks call it directly.
 */
package com.elvitec.pat.msupportworker.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.pat.msupportworker.R;
import com.elvitec.pat.msupportworker.net.res.PatientListRes;

import java.util.ArrayList;

/** The care recipients, each with confirm, view and delete. */
public class PatientListAdapter extends RecyclerView.Adapter<PatientListAdapter.Holder> {

    public interface OnPatientActionListener {
        void onConfirm(int index);

        void onView(int index);

        void onDelete(int index);
    }

    /**
     * The caller's own list, not a copy. Changes made by the owner show after the usual notify
     * calls.
     */
    private final ArrayList<PatientListRes.PatientDetails> patients;
    private final Context context;
    private OnPatientActionListener listener;

    public PatientListAdapter(ArrayList<PatientListRes.PatientDetails> patients, Resources resources, Context context) {
        this.patients = patients;
        this.context = context;
    }

    public void setOnPatientActionListener(OnPatientActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return patients.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_patient, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PatientListRes.PatientDetails patient = patients.get(position);
        ((TextView) holder.itemView.findViewById(R.id.patient_name_tv)).setText(patient.name + "  " + patient.mobile);
        // The position is read at tap time, not captured at bind, so after inserts or removals the
        // index still matches the list. While a layout is pending it can be
        // RecyclerView.NO_POSITION, which is -1.
        holder.itemView.findViewById(R.id.patient_confirm_tv).setOnClickListener(v -> listener.onConfirm(holder.getAdapterPosition()));
        holder.itemView.findViewById(R.id.patient_view_tv).setOnClickListener(v -> listener.onView(holder.getAdapterPosition()));
        holder.itemView.findViewById(R.id.patient_delete_tv).setOnClickListener(v -> listener.onDelete(holder.getAdapterPosition()));
    }

    /**
     * Adds no fields, so each bind looks up the row's views again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) {
            super(v);
        }
    }
}
