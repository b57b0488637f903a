/*
 * Serializable photo record; each one becomes a PhotoDetailView page.
 */
package dranodor.net.res.photos;

import java.io.Serializable;

/** A photo and its description. */
public class MDocPhotosRes implements Serializable {

    public String id;
    public String url;
    public String description;
}
