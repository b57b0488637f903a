/*
 * Shows one MDocPhotosRes as a page: its description, or a fixed placeholder text when the
 * description is empty, and its image loaded from the photo's url.
 */
package dranodor.ui.photo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import modulebase.ui.page.BasePage;
import modulebase.utils.image.ImageLoader;

import dranodor.R;
import dranodor.net.res.photos.MDocPhotosRes;

public class PhotoDetailView extends BasePage {

    private MDocPhotosRes photo;

    public PhotoDetailView(Context context, MDocPhotosRes photo) {
        super(context);
        this.photo = photo;
    }

    private ImageView photoImage;

    @Override
    protected void initView() {
        setLayout(R.layout.mdoc_page_photo);
        TextView maxEditext = (TextView) findView(R.id.max_editext);
        String text = photo.description;
        maxEditext.setText(TextUtils.isEmpty(text)?"暂无图片描述":text);
        photoImage = (ImageView)findView(R.id.photo_iv);
    }

    @Override
    public void loadData() {
        // Relies on initView having found photoImage; R.mipmap.default_image is passed to the
        // loader alongside the url.
        ImageLoader.load(context,photo.url,R.mipmap.default_image, photoImage);
    }

    @Override
    public void onEvent(int flag, String act, String result, long id, long lid) {

    }

}
