/*
 * Loads the user's photos with a PHOTOS UserListRequest. When PageActivity calls onList with the
 * loaded items, each item becomes a PhotoDetailView page. An empty view shows when nothing came
 * back.
 */
package dranodor.ui.activity.doc;

import android.os.Bundle;

import dranodor.net.manager.UserListRequest;
import dranodor.net.res.photos.MDocPhotosRes;
import dranodor.ui.photo.PhotoDetailView;
import modulebase.ui.activity.PageActivity;
import modulebase.ui.page.BasePage;

/** The user's photos, a page each (host of PhotoDetailView). */
public class MDocPhotosActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarText(1, "我的图片");
        load(new UserListRequest(this, UserListRequest.PHOTOS));
    }

    @Override
    protected void onList() {
        // items holds MDocPhotosRes objects from the PHOTOS request; the cast below depends on
        // that request type.
        BasePage[] photos = new BasePage[items.size()];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new PhotoDetailView(this, (MDocPhotosRes) items.get(i));
        }
        setPages(photos);
        // With 0 photos the pages array is empty and the empty text shows; with any photos it
        // stays hidden.
        showEmptyView(0, "暂无图片", photos.length == 0);
    }
}
