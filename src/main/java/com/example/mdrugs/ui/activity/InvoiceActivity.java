/*
 * Collects invoice details for an order request handed in as "bean" and returns it by posting it
 * on the EventBus. onCreate keeps the request and wires the confirm button to onClick. onClick
 * checks the fields, writes the invoice codes into that same request object and closes the screen.
 */
package com.example.mdrugs.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.mdrugs.R;
import com.example.mdrugs.net.req.DrugSubmitOrderReq;

import modulebase.ui.activity.BaseActivity;
import modulebase.utils.other.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/** Fills the invoice of the order in "bean" (paper or electronic, personal or company) and posts the order back. */
public class InvoiceActivity extends BaseActivity {

    private DrugSubmitOrderReq req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdrugs_activity_invoice);
        setBarBack();
        setBarText(1, "发票信息");
        req = (DrugSubmitOrderReq) getObjectArg("bean");
        findViewById(R.id.invoice_ok_tv).setOnClickListener(this);
    }

    /**
     * Trims the field, so text of only spaces counts as empty in the checks below.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        boolean paper = ((RadioButton) findViewById(R.id.invoice_paper_rb)).isChecked();
        boolean personal = ((RadioButton) findViewById(R.id.invoice_personal_rb)).isChecked();
        String company = text(R.id.invoice_company_et);
        String number = text(R.id.invoice_number_et);
        String email = text(R.id.invoice_email_et);
        // A company invoice needs both name and tax number; a personal one skips this check.
        if (!personal && (company.isEmpty() || number.isEmpty())) {
            ToastUtil.showToast("请填写单位名称和纳税人识别号");
            return;
        }
        // An electronic invoice needs an email with exactly one @ and no spaces on either side,
        // e.g. "a@b" passes while "a@@b" and "a b@c" fail.
        if (!paper && !email.matches("[^@\\s]+@[^@\\s]+")) {
            ToastUtil.showToast("请填写正确的邮箱");
            return;
        }
        req.setIsInvoice("1");
        // Codes: type 1 paper, 2 electronic; rise 1 personal, 2 company; a personal rise uses 个人
        // as its rise text.
        req.setInvoiceType(paper ? "1" : "2");
        req.setInvoiceRise(personal ? "1" : "2");
        req.setInvoiceContent("商品明细");
        req.setRiseContent(personal ? "个人" : company);
        // Company and number are written even for a personal invoice, carrying whatever was typed.
        req.setCompanyName(company);
        req.setIdentificationNumber(number);
        req.setEmail(email);
        // The posted object is the one passed in, so subscribers receive the updated request
        // itself.
        EventBus.getDefault().post(req);
        finish();
    }
}
