package modulebase.utils.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/** Shows an image from a local file, or the placeholder; remote images are not fetched. */
public class ImageLoader {

    public static void loadImage(Context context, String path, int placeholder, ImageView view) {
        if (path != null && new File(path).isFile()) {
            view.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            view.setImageResource(placeholder);
        }
    }

    public static void load(Context context, String path, int placeholder, ImageView view) {
        loadImage(context, path, placeholder, view);
    }
}
