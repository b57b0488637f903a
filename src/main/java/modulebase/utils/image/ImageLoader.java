/*
 * The path goes into the view's tag before anything else, so the latest call for a view wins. A
 * local file decodes on the calling thread; an http(s) address shows the placeholder at once,
 * downloads on a shared two-thread pool and posts the bitmap back to the main thread. Any other
 * path, null included, leaves only the placeholder.
 */
package modulebase.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a local file or an http(s) address, else the placeholder. A remote image is
 * fetched off the main thread and shown only if the view still asks for that address.
 */
public class ImageLoader {

    /**
     * Shared by every call; more than two pending fetches queue.
     */
    private static final ExecutorService FETCH = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadImage(Context context, String path, int placeholder, ImageView view) {
        view.setTag(path);
        if (path != null && new File(path).isFile()) {
            view.setImageBitmap(BitmapFactory.decodeFile(path));
            return;
        }
        view.setImageResource(placeholder);
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            FETCH.execute(() -> {
                Bitmap image = fetch(path);
                MAIN.post(() -> {
                    // Drops the result if the view was re-bound meanwhile, e.g. a recycled list
                    // row now showing another path.
                    if (image != null && path.equals(view.getTag())) {
                        view.setImageBitmap(image);
                    }
                });
            });
        }
    }

    /**
     * Any failure, network or decode, gives null and the view keeps its placeholder.
     */
    private static Bitmap fetch(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void load(Context context, String path, int placeholder, ImageView view) {
        loadImage(context, path, placeholder, view);
    }
}
