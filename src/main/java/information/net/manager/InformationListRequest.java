/*
 * A paged news request. Req names the service and carries the category. request() asks for the
 * page after the last one answered. doRequest posts through Retrofit, and in the callback it
 * records the answer's page, page number and total, then returns the news list to the listener.
 * reset() starts over from page 1.
 */
package information.net.manager;

import com.retrofits.net.listener.RequestListener;

import java.io.Serializable;
import java.util.Map;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BasePageManager;
import modulebase.net.req.MBasePageReq;
import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** One category's news: each request() asks for the page after the last one answered; reset() starts again. */
public class InformationListRequest extends BasePageManager {

    /**
     * All calls post to the base URL; the operation travels in the body's service field, set in
     * Req.
     */
    interface Api {
        @POST("./")
        Call<MBaseResultObject<News>> list(@HeaderMap Map<String, String> header, @Body Req bean);
    }

    public static class Req extends MBasePageReq {
        public String category;

        {
            service = "smarthos.news.list";
        }
    }

    public static class News implements Serializable {
        public String id;
        public String title;
        public String summary;
    }

    private Req req;
    /**
     * Zero until an answer arrives, so the first request asks for page 1.
     */
    private int pageNo;
    private int total;

    public InformationListRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {
        req = new Req();
        setRequest(req);
    }

    public void setCategory(String category) {
        req.category = category;
    }

    /** The last page answered is the first. */
    public boolean isRefresh() {
        return isFirstPage();
    }

    public int getTotal() {
        return total;
    }

    public void reset() {
        resetPage();
        // Clears both the base class's page state and this counter, so the next request() asks for
        // page 1.
        pageNo = 0;
    }

    @Override
    public void request() {
        // For example, after page 2 is answered, the next call asks for page 3. A request with no
        // answer leaves pageNo unchanged, so repeating it asks for the same page.
        req.pageNo = pageNo + 1;
        super.request();
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        retrofit.create(Api.class).list(getHeaders(), req).enqueue(new BaseCallback<MBaseResultObject<News>>(this, req) {
            @Override
            public Object getData(Response<MBaseResultObject<News>> response) {
                MBaseResultObject.Page page = response.body().page;
                setPage(page);
                // Taken from the server's answer, not the page requested, so the next request
                // follows what actually arrived.
                pageNo = page.pageNo;
                total = page.totalRows;
                return response.body().list;
            }
        });
    }
}
