/*
 * Shows a confirm-order list with one card per group, and each card rebuilds its drug rows on
 * every bind. Taps and amount buttons never change the data; they report group and child positions
 * through OnAmountChangeListener, which must change the amount and rebind for the row to update.
 * The buyer message flows the other way: each holder's text watcher writes edits straight into the
 * group it is bound to. setFreightShow rebinds at once, while setBuyType takes effect only on the
 * next bind.
 */
package com.example.mdrugs.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mdrugs.R;
import com.example.mdrugs.net.res.DrugAddToCenterRes.AddToCenter.ShoppingCartInfos;
import com.example.mdrugs.net.res.DrugAddToCenterRes.AddToCenter.ShoppingCartInfos.DrugsInfo;

import java.util.ArrayList;

/** The order's groups (one per hospital): drugs with amounts (changeable in buy-now "2"), buyer message, freight. */
public class ConfirmOrderAdapter extends RecyclerView.Adapter<ConfirmOrderAdapter.Holder> {

    public interface OnAmountChangeListener {
        void onDrugClick(int groupPosition, int childPosition, DrugsInfo drugsInfo);

        void onAmountChange(int groupPosition, int childPosition, int amount);
    }

    private final ArrayList<ShoppingCartInfos> groups;
    private final LayoutInflater inflater;
    /**
     * Only "2" shows the minus and plus buttons; any other value, or null, hides them.
     */
    private String buyType;
    /**
     * When false, every group shows 运费到付 instead of its fee.
     */
    private boolean freightShow = true;
    private OnAmountChangeListener listener;

    public ConfirmOrderAdapter(ArrayList<ShoppingCartInfos> groups, Resources resources, Context context) {
        this.groups = groups;
        inflater = LayoutInflater.from(context);
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public void setFreightShow(boolean freightShow) {
        this.freightShow = freightShow;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.mdrugs_item_order_group, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ShoppingCartInfos group = groups.get(position);
        // Set before setText below, because setText fires the holder's text watcher, which must
        // write into this group and not the one the holder showed before.
        holder.group = group;
        holder.hos.setText(group.sysHos.hosName);
        holder.message.setText(group.buyerMessage);
        holder.freight.setText(freightShow ? "运费：￥" + group.freightDetail.strFee : "运费到付");
        // Holders are reused, so old drug rows are cleared before this group's rows are added.
        holder.drugs.removeAllViews();
        for (int i = 0; i < group.drugsInfo.size(); i++) {
            int child = i;
            DrugsInfo drugsInfo = group.drugsInfo.get(i);
            // Captured at bind time; the buttons compute from this value, so a new amount only
            // shows once the listener updates the data and the group is rebound.
            int amount = drugsInfo.drugSummary.amount;
            View row = inflater.inflate(R.layout.mdrugs_item_order_drug, holder.drugs, false);
            ((TextView) row.findViewById(R.id.order_drug_tv)).setText(drugsInfo.drug.drugName + "  ￥" + drugsInfo.drug.price + "  x" + amount);
            row.setOnClickListener(v -> listener.onDrugClick(position, child, drugsInfo));
            View minus = row.findViewById(R.id.order_minus_tv);
            View plus = row.findViewById(R.id.order_plus_tv);
            minus.setVisibility("2".equals(buyType) ? View.VISIBLE : View.GONE);
            // Plus follows minus, so both are shown or hidden together.
            plus.setVisibility(minus.getVisibility());
            minus.setOnClickListener(v -> {
                // At amount 1 minus does nothing, so it never asks for less than one; at 3 it asks
                // for 2, and plus asks for 4.
                if (amount > 1) {
                    listener.onAmountChange(position, child, amount - 1);
                }
            });
            plus.setOnClickListener(v -> listener.onAmountChange(position, child, amount + 1));
            holder.drugs.addView(row);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView hos;
        final LinearLayout drugs;
        final EditText message;
        final TextView freight;
        /**
         * Reassigned on each bind; the watcher reads it at edit time, so edits land in the group
         * currently shown.
         */
        ShoppingCartInfos group;

        Holder(View v) {
            super(v);
            hos = v.findViewById(R.id.order_hos_tv);
            drugs = v.findViewById(R.id.order_drugs_ll);
            message = v.findViewById(R.id.order_message_et);
            freight = v.findViewById(R.id.order_freight_tv);
            message.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    group.setBuyerMessage(s.toString());
                }
            });
        }
    }
}
