/*
 * Flattens a list of services, each with its own patient list, into one row per patient.
 * getItemCount adds up the patient list sizes. onBindViewHolder walks the services, subtracting
 * each size until the position falls inside one. Each row shows that service's name and price with
 * the patient's name. Tapping the name or the delete view reports the flat position to the
 * listener.
 */
package dranodor.ui.adapter.requirement;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dranodor.R;
import dranodor.net.res.nurse.NurseServiceTypeRes.AllService.ServiceDetails;
import dranodor.net.res.nurse2.GetRequirementListRes.PatientInfos;
import dranodor.net.res.nurse2.GetRequirementListRes.ServiceObj;

/** One row per patient of each demand service: the service, its price and the patient; tap or delete. */
public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.Holder> {

    /**
     * This is the caller's list itself. After it changes, the caller must notify the adapter so
     * the count and the mapping are recomputed.
     */
    private final ArrayList<ServiceObj> services;
    private final Context context;
    private OnPatientActionListener listener;

    public PatientAdapter(ArrayList<ServiceObj> services, Resources resources, Context context) {
        this.services = services;
        this.context = context;
    }

    public void setListener(OnPatientActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, services with 2 and 3 patients give 5 rows.
        int count = 0;
        for (ServiceObj s : services) {
            count += s.patientList.size();
        }
        return count;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_requirement_patient, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Trace with sizes 2 and 3 and position 3: 3 is not below 2, so index becomes 1, and 1 is
        // below 3, giving the second patient of the second service.
        int index = position;
        for (ServiceObj s : services) {
            if (index < s.patientList.size()) {
                PatientInfos patient = s.patientList.get(index);
                ServiceDetails service = s.serviceInfo;
                holder.name.setText(service.getServiceName() + " ￥" + service.getServicePrice() + "  " + patient.homePatient.getName());
                // Both handlers capture the position and objects of this bind, and they call the
                // listener without a null check, so setListener must come first.
                holder.name.setOnClickListener(v -> listener.onPatientSelected(position, patient, service));
                holder.delete.setOnClickListener(v -> listener.onPatientDelete(position, patient));
                // Return once found, so later services are not examined and the index is not
                // reduced further.
                return;
            }
            index -= s.patientList.size();
        }
    }

    public interface OnPatientActionListener {
        void onPatientSelected(int position, PatientInfos patientInfos, ServiceDetails serviceDetails);

        void onPatientDelete(int position, PatientInfos patientInfos);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView delete;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            delete = view.findViewById(R.id.tv_delete);
        }
    }
}
