/*
 * RecyclerView adapter that shows each drug person as one text row of name and ID card number. The
 * constructor keeps the caller's list itself, so the owner's changes show after a notify.
 * setChecked rewrites isChecked across that list for single selection, and onBindViewHolder
 * colours the checked row. A tap reports the person and its current adapter position to the
 * listener.
 */
package mroom.ui.adapter.drug;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mroom.R;
import mroom.net.res.drug_person.GetDrugPersonListRes.DrugPerson;

/** The drug persons, the checked one in the main colour; a tap reports onItemSelect. */
public class DrugPersonAdapter extends RecyclerView.Adapter<DrugPersonAdapter.Holder> {

    public interface OnItemSelectListener {
        void onItemSelect(DrugPerson person, int position);
    }

    private final List<DrugPerson> persons;
    private final Resources res;
    private final Context context;
    /**
     * May stay null; taps are ignored until it is set.
     */
    private OnItemSelectListener listener;

    public DrugPersonAdapter(List<DrugPerson> persons, Resources res, Context context) {
        this.persons = persons;
        this.res = res;
        this.context = context;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /** Only the row at position stays checked. */
    public void setChecked(int position) {
        // Example: with three persons, setChecked(1) leaves false, true, false; a position out of
        // range, such as -1, unchecks every row.
        for (int i = 0; i < persons.size(); i++) {
            persons.get(i).isChecked = i == position;
        }
        // The whole list is redrawn because the row that was checked before can be anywhere.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, since it is cast and kept as the holder's only
        // view.
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.mroom_item_drug_person, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DrugPerson person = persons.get(position);
        holder.view.setText(person.name + "  " + person.idcard);
        holder.view.setTextColor(res.getColor(person.isChecked ? R.color.main : R.color.text));
        holder.view.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than taken from the bind, so it stays
                // right after rows move; it can be NO_POSITION (-1) for a row that is being
                // removed.
                listener.onItemSelect(person, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView view;

        Holder(TextView view) {
            super(view);
            this.view = view;
        }
    }
}
