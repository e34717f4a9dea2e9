package app.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads images from the network into views, through one disk cache for the app.
 */
public class ImageHost {

    private static ImageHost instance;

    private final BitmapLoader loader;

    private ImageHost(Context context) {
        loader = new BitmapLoader(new DiskCache(context, "image_cache_index.json"), null);
    }

    public static synchronized ImageHost with(Context context) {
        if (instance == null) {
            instance = new ImageHost(context.getApplicationContext());
        }
        return instance;
    }

    /** Shows the image at url in the view once it is loaded. */
    public void load(ImageView imageView, String url) {
        loader.loadAsync(url, new ImageViewTarget(this, imageView), imageView.getId());
    }
}
