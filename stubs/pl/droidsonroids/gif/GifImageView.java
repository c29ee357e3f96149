// Stand-in for GifImageView of android-gif-drawable (pl.droidsonroids.gif), whose native library a
// desktop JVM can't load.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView: a GifDrawable set on it plays as any drawable that schedules its frames.
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
