/*
 * Plain reply holder; newsType decides whether sourceUrl or content is the part that applies.
 */
package maccount.net.res.help;

import java.io.Serializable;

/** A help article: a link (newsType "URL", sourceUrl) or html content. */
public class HelpDetailsRes implements Serializable {

    public String newsType;
    public String sourceUrl;
    public String title;
    public String content;
}
