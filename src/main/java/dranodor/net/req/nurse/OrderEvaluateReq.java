/*
 * Evaluation of one order detail. Its initializer presets the evaluate service, and the setters
 * fill the body.
 */
package dranodor.net.req.nurse;

import java.util.ArrayList;

import modulebase.net.req.MBaseReq;

/** Evaluates an order detail: whole stars, optional content, the checked tag ids. */
public class OrderEvaluateReq extends MBaseReq {

    public String id;
    public String orderDetailId;
    public String content;
    /**
     * Held as text, although stars are whole numbers.
     */
    public String star;
    public ArrayList<String> evaluateTagList;

    {
        service = "smarthos.home.order.evaluate";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStar(String star) {
        this.star = star;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this request.
     */
    public void setEvaluateTagList(ArrayList<String> evaluateTagList) {
        this.evaluateTagList = evaluateTagList;
    }
}
