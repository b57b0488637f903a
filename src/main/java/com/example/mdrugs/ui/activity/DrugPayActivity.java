/*
 * Passes the title 订单支付 to PlainActivity and adds nothing of its own.
 */
package com.example.mdrugs.ui.activity;

import modulebase.ui.activity.PlainActivity;

/** Pays a submitted drug order: payable, order number, seconds left, "6666" for an account order. */
public class DrugPayActivity extends PlainActivity {

    public DrugPayActivity() {
        super("订单支付");
    }
}
