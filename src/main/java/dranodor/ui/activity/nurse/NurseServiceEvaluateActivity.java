/*
 * Collects either a service evaluation or a refund request for one order detail, with the mode
 * picked by the "arg1" extra: "1" shows a star bar, a free-text box and a grid of selectable tags,
 * and "2" hides the rating parts and asks for a refund reason. onCreate reads the ids and binds
 * the views, then either loads tags for the current rating or fetches a refund tip to show above
 * the text box. submit() routes to submitEvaluation, or to submitRefund either directly or after a
 * server tip check whose confirmation dialog returns through onDialogBack. A successful submit
 * posts OrderChangedEvent and EvaluationChangedEvent, then finishes the activity.
 */
package dranodor.ui.activity.nurse;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.retrofits.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import modulebase.utils.other.ToastUtil;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.view.dialog.ConfirmDialog;

import dranodor.R;
import dranodor.net.manager.nurse.DrawbackRequest;
import dranodor.net.manager.nurse.EvaluateRequest;
import dranodor.net.manager.nurse.MarkerListRequest;
import dranodor.net.manager.nurse.RefundTipsRequest;
import dranodor.net.requirement.RefundTipsQueryRequest;
import dranodor.net.req.nurse.OrderDrawbackReq;
import dranodor.net.req.nurse.OrderEvaluateReq;
import dranodor.net.req.nurse2.GetRefundTipsReq;
import dranodor.net.res.nurse.AddressListRes;
import dranodor.net.res.nurse.NurseEvaluateMarkerRes;
import dranodor.net.res.nurse.NurseFunBackRes;
import dranodor.net.res.nurse2.GetRefundTipsRes;
import dranodor.ui.adapter.nurse.MarkerAdapter;
import dranodor.ui.event.EvaluationChangedEvent;
import dranodor.ui.event.OrderChangedEvent;

public class NurseServiceEvaluateActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {

    private RatingBar ratingBar;
    private TextView accessLabel;
    /**
     * From the "arg0" extra; sent as the order detail id in the refund tip, refund and evaluation
     * requests, and also as the id when orderNumber is "666".
     */
    private String orderDetailId;
    private EditText contentEdit;
    private TextView countText;
    /**
     * From "arg1": "1" selects evaluation mode and "2" refund mode; any other value takes neither
     * branch in onCreate, bindViews or submit.
     */
    private String type;
    private TextView tipText;
    private View topLayout;
    private RecyclerView markerList;
    private MarkerAdapter markerAdapter;
    /**
     * Starts at 5, so the first tag load in evaluation mode sends star "5.0" (the string form of
     * the float), and an untouched rating is submitted as "5". Only onRatingChanged updates it.
     */
    private float rating = 5;
    /**
     * Shared by reference with MarkerAdapter; loadMarkers refills it in place, and
     * submitEvaluation reads each entry's isChecked flag to build the tag id list.
     */
    ArrayList<NurseEvaluateMarkerRes.NureseMarkerObj> markers = new ArrayList<>();
    private RefundTipsRequest refundRequest;
    /**
     * Created on first use and kept, so repeated submits reuse the same request object along with
     * the fields already set on it.
     */
    private DrawbackRequest drawbackRequest;
    private EvaluateRequest evaluateRequest;
    /**
     * From "arg2"; the value "666" makes submit skip the refund tip query, and makes both submit
     * methods switch the request's service name and set its id.
     */
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_service_evaluate);
        this.orderDetailId = getStringExtra("arg0");
        this.type = getStringExtra("arg1");
        this.orderNumber = getStringExtra("arg2");
        setBarColor();
        setBarBack();
        // Must run before the mode branches below, because the marker callback uses markerAdapter
        // and the refund tip callback writes tipText.
        bindViews();
        if (TextUtils.equals("1", type)) {
            setBarTvText(1, "评价");
            setBarTvText(2, "发布");
            loadMarkers();
        } else if (TextUtils.equals("2", type)) {
            setBarTvText(1, "申请退款");
            setBarTvText(2, "发送");
            if (refundRequest == null) refundRequest = new RefundTipsRequest(this);
            refundRequest.getReq().setOrderDetailId(orderDetailId);
            refundRequest.setOnResultBackListener(new RefundTipsRequest.Callback() {
                @Override
                public void onSuccess(Object o) {
                    dismissLoading();
                    NurseFunBackRes refundRes = (NurseFunBackRes) o;
                    // The tip is shown only for code 0 with a non-empty message; otherwise
                    // tipText's visibility is left unchanged. A failure only closes the loading
                    // indicator.
                    if (refundRes.getCode() == 0) {
                        String tip = refundRes.getObj().getRefundMsg();
                        if (!TextUtils.isEmpty(tip)) {
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText("★重要提示★\n" + tip);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    dismissLoading();
                }
            });
            refundRequest.request();
            showLoading();
        }
    }

    /**
     * Builds a new request on each call, with the current rating as a string: 4.0f gives "4.0". On
     * code 0 the shared markers list is cleared and refilled with the returned tags, so earlier
     * check marks are dropped, and a null or empty result leaves the grid empty. A non-zero code
     * or a failure only shows a toast and keeps the current tags.
     */
    private void loadMarkers() {
        MarkerListRequest markerRequest = new MarkerListRequest(this);
        markerRequest.getReq().star = "" + rating;
        markerRequest.setOnResultBackListener(new MarkerListRequest.Callback() {
            @Override
            public void onSuccess(Object o) {
                NurseEvaluateMarkerRes markerRes = (NurseEvaluateMarkerRes) o;
                if (markerRes.code == 0) {
                    ArrayList<NurseEvaluateMarkerRes.NureseMarkerObj> loadedMarkers = markerRes.list;
                    markers.clear();
                    if (loadedMarkers != null && loadedMarkers.size() > 0) {
                        markers.addAll(loadedMarkers);
                    }
                    markerAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(markerRes.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }
        });
        markerRequest.request();
    }

    private void bindViews() {
        ratingBar = findViewById(R.id.access_rb);
        ratingBar.setOnRatingBarChangeListener(this);
        accessLabel = findViewById(R.id.access_tv);
        countText = findViewById(R.id.tv_count);
        contentEdit = findViewById(R.id.et_content);
        tipText = findViewById(R.id.tv_content);
        topLayout = findViewById(R.id.ll_top);
        markerList = findViewById(R.id.rc_list);
        // Three columns, laid out vertically, so the tags wrap into rows of three.
        markerList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        markerAdapter = new MarkerAdapter(markers, getResources(), this);
        markerList.setAdapter(markerAdapter);
        if (TextUtils.equals("1", type)) {
            ratingBar.setVisibility(View.VISIBLE);
            accessLabel.setVisibility(View.VISIBLE);
            contentEdit.setHint("您可以填写具体评价（选填）");
            topLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", type)) {
            ratingBar.setVisibility(View.GONE);
            accessLabel.setVisibility(View.GONE);
            contentEdit.setHint("请填写您的退款理由");
            topLayout.setVisibility(View.GONE);
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's whole text rather than the changed span, so 12 characters give
                // "12/200". The counter only reports the length; no cut-off is applied here.
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    countText.setText("0" + "/200");
                } else {
                    countText.setText("" + content.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stores the new rating, clears the right bar text when the rating drops to 0, writes the
     * matching label and reloads the tags for that star value. For example, moving to 3 stars
     * shows the label for case 3 and asks for tags of star "3.0".
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        this.rating = rating;
        if (rating > 0) {
            setBarTvText(2, "发布");
        } else {
            setBarTvText(2, "");
        }
        accessLabel.setVisibility(View.VISIBLE);
        accessLabel.setText(ratingToText(rating));
        loadMarkers();
    }

    /**
     * Dispatches by mode. Refunds for orderNumber "666" go straight to submitRefund; any other
     * order first asks the server whether a tip must be confirmed.
     */
    @Override
    protected void submit() {
        if (TextUtils.equals("1", type)) {
            submitEvaluation();
        } else if (TextUtils.equals("2", type)) {
            if (TextUtils.equals("666", orderNumber)) {
                submitRefund();
            } else {
                // ask the server whether a confirmation tip must be shown before refunding
                RefundTipsQueryRequest refundTipsQueryRequest = new RefundTipsQueryRequest(this);
                GetRefundTipsReq req = refundTipsQueryRequest.getReq();
                // The query is keyed by the logged-in user's id, a fixed "PERSON" order type and
                // the order number, not by the order detail id.
                req.loginUserId = application.getUser().id;
                req.orderType = "PERSON";
                req.orderNumber = orderNumber;
                refundTipsQueryRequest.setOnResultBackListener(new RefundTipsQueryRequest.Callback() {
                    @Override
                    public void onSuccess(Object bean) {
                        dismissLoading();
                        GetRefundTipsRes refundTipsRes = (GetRefundTipsRes) bean;
                        if (refundTipsRes.code == 0) {
                            GetRefundTipsRes.RefundTips tips = refundTipsRes.obj;
                            // When tipFlag is set, the tip is shown in a confirm dialog, and the
                            // refund is sent only once the confirm result reaches onDialogBack;
                            // without the flag the refund goes out at once. A non-zero code shows
                            // the server message and sends nothing.
                            if (tips.tipFlag) {
                                ConfirmDialog dialog = new ConfirmDialog(NurseServiceEvaluateActivity.this);
                                dialog.setOnDialogBackListener(NurseServiceEvaluateActivity.this);
                                dialog.setContent(tips.tipMsg);
                                dialog.setConfirmText("确认退款");
                                dialog.show(Gravity.CENTER);
                            } else {
                                submitRefund();
                            }
                        } else {
                            ToastUtil.show(refundTipsRes.msg);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissLoading();
                        ToastUtil.show(error);
                    }
                });
                refundTipsQueryRequest.request();
                showLoading();
            }
        }
    }

    /**
     * Refuses a reason that is blank after trimming, so "   " shows a toast and sends nothing.
     * Otherwise the reason and the order detail id are put on the reused request and sent.
     */
    private void submitRefund() {
        String reason = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show("请填写退款理由");
            return;
        }
        if (drawbackRequest == null) {
            drawbackRequest = new DrawbackRequest(this);
        }
        OrderDrawbackReq req = drawbackRequest.getReq();
        // For orderNumber "666" the service name is replaced and the id is also set; for other
        // orders the request object's own service is used unchanged.
        if (TextUtils.equals("666", orderNumber)) {
            req.service = "smarthos.examination.order.refund.apply";
            req.setId(orderDetailId);
        }
        req.setOrderDetailId(orderDetailId);
        req.setReason(reason);
        drawbackRequest.setOnResultBackListener(new DrawbackRequest.Callback() {
            @Override
            public void onSuccess(Object o) {
                dismissLoading();
                AddressListRes res = (AddressListRes) o;
                if (res.getCode() == 0) {
                    ToastUtil.show("退款申请提交成功，请耐心等待三到五个工作日。");
                    EventBus.getDefault().post(new OrderChangedEvent());
                    EventBus.getDefault().post(new EvaluationChangedEvent());
                    finish();
                } else {
                    ToastUtil.show("退款申请提交失败:" + res.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                ToastUtil.show("退款申请提交失败:" + error);
            }
        });
        Log.e("req ", req.toString());
        drawbackRequest.request();
        showLoading();
    }

    /**
     * Rejects a zero rating; the rating starts at 5 and becomes 0 only when the bar is set to zero
     * stars.
     */
    private void submitEvaluation() {
        if (rating == 0) {
            ToastUtil.show("请选择评分");
            return;
        }
        if (evaluateRequest == null) {
            evaluateRequest = new EvaluateRequest(this);
        }
        OrderEvaluateReq evaluateReq = evaluateRequest.getReq();
        if (TextUtils.equals("666", orderNumber)) {
            evaluateReq.service = "smarthos.examination.report.evaluation.save";
            evaluateReq.setId(orderDetailId);
        }
        evaluateReq.setOrderDetailId(orderDetailId);
        String evaluateContent = contentEdit.getText().toString().trim();
        // Content is set only when it is not blank. Otherwise the request's content field is
        // cleared, so a reused request sends no earlier text.
        if (!TextUtils.isEmpty(evaluateContent))
            evaluateReq.setContent(evaluateContent);
        else
            evaluateReq.setContent(null);
        // The cast truncates, so a half-star rating of 4.5 is sent as "4".
        evaluateReq.setStar("" + (int) rating);
        // Only checked tags are sent. With no tags loaded, no tag list is sent. With tags loaded
        // but none checked, an empty list is sent.
        if (markers != null && markers.size() > 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0; i < markers.size(); i++) {
                if (markers.get(i).isChecked) {
                    ids.add(markers.get(i).id);
                }
            }
            evaluateReq.setEvaluateTagList(ids);
        } else {
            evaluateReq.setEvaluateTagList(null);
        }

        Log.e("req ", JsonUtil.toJson(evaluateReq));
        evaluateRequest.setOnResultBackListener(new EvaluateRequest.Callback() {
            @Override
            public void onSuccess(Object o) {
                dismissLoading();
                AddressListRes res = (AddressListRes) o;
                if (res.getCode() == 0) {
                    ToastUtil.show("评价成功");
                    EventBus.getDefault().post(new OrderChangedEvent());
                    EventBus.getDefault().post(new EvaluationChangedEvent());
                    finish();
                } else {
                    ToastUtil.show("评价失败:" + res.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                ToastUtil.show("评价失败:" + error);
            }
        });
        evaluateRequest.request();
        showLoading();
    }

    /**
     * A confirm from the refund tip dialog sends the refund, which still rechecks the reason;
     * every other dialog result is left to BaseActivity's handling.
     */
    @Override
    public void onDialogBack(int request, int resultCode, Object o) {
        if (request == ConfirmDialog.REQUEST_CONFIRM) {
            submitRefund();
        } else {
            super.onDialogBack(request, resultCode, o);
        }
    }

    /**
     * The float is truncated to a whole number before matching, so 3.5 maps to case 3; 0 and any
     * value outside 1 to 5 give an empty label.
     */
    public String ratingToText(float rating) {
        switch ((int) rating) {
            case 1:
                return "不满意";
            case 2:
                return "不太满意";
            case 3:
                return "一般";
            case 4:
                return "比较满意";
            case 5:
                return "特别满意";
            default:
                return "";
        }
    }
}
