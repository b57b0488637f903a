/*
 * Paging starts at page 1 with ten rows per page unless the caller changes either.
 */
package modulebase.net.req;

/** A request for one page of a list. */
public class MBasePageReq extends MBaseReq {

    public int pageNo = 1;
    public int pageSize = 10;
}
