/*
 * The paging state lives in page, which a caller stores with setPage. setPageNo writes only to an
 * MBasePageReq body and does nothing for other request types.
 */
package modulebase.net.manager;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.req.MBasePageReq;
import modulebase.net.req.MBaseReq;
import modulebase.net.res.MBaseResultObject;

/**
 * A what-code manager that pages: each reply's page is kept, nextPage() asks for the page after
 * it, resetPage() starts again from the first.
 */
public abstract class BasePageManager extends BaseManager {

    private MBaseResultObject.Page page;

    public BasePageManager(RequestListener listener) {
        super(listener);
    }

    public void setPage(MBaseResultObject.Page page) {
        this.page = page;
    }

    public boolean isFirstPage() {
        return page == null || page.pageNo <= 1;
    }

    public boolean isNextPage() {
        // For example, pageNo 2, pageSize 10 and totalRows 25 give 20 < 25, so true; at pageNo 3
        // the product is 30, which is not less, so false.
        return page != null && page.pageNo * page.pageSize < page.totalRows;
    }

    public void resetPage() {
        page = null;
        setPageNo(1);
    }

    /**
     * With no stored page it asks for page 1; otherwise it asks for pageNo plus one, then sends at
     * once.
     */
    public void nextPage() {
        setPageNo(page == null ? 1 : page.pageNo + 1);
        request();
    }

    private void setPageNo(int pageNo) {
        MBaseReq req = getRequest();
        if (req instanceof MBasePageReq) {
            ((MBasePageReq) req).pageNo = pageNo;
        }
    }
}
