/*
 * Paged request for evaluations. Paging starts at page 1 with ten per page.
 */
package dranodor.net.req.nurse;

import modulebase.net.req.MBaseReq;

/** A page of a service's evaluations; labelKey "" for every tag. */
public class ServiceEvaluationReq extends MBaseReq {

    public int pageNum = 1;
    public int pageSize = 10;
    public String classificationDetailId;
    /**
     * Has no setter and starts as null.
     */
    public String labelKey;

    {
        service = "smarthos.home.evaluate.list";
    }

    /**
     * Set pageNum to the next page to load more.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setClassificationDetailId(String classificationDetailId) {
        this.classificationDetailId = classificationDetailId;
    }
}
