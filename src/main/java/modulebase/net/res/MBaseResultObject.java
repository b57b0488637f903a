/*
 * Subclasses fix T to their payload type, so obj and list come back typed without casts; Page
 * carries a list reply's position and total.
 */
package modulebase.net.res;

import java.io.Serializable;
import java.util.List;

/** The envelope with its payload: one object in obj, or a list with its page. */
public class MBaseResultObject<T> extends MBaseResult {

    public T obj;
    public List<T> list;
    public Page page;

    public static class Page implements Serializable {
        public int pageNo;
        public int pageSize;
        public int totalRows;
    }
}
