/*
 * Serializable page description; toString prints the title, then url when type is 1 and content
 * for any other type.
 */
package modulebase.ui.bean;

import java.io.Serializable;

/** A web page to show: type 1 the page at url, type 2 the html in content. */
public class WebParams implements Serializable {

    public String url;
    public String title;
    public String content;
    public int type;

    @Override
    public String toString() {
        return title + " " + (type == 1 ? url : content);
    }
}
