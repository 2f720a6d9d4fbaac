// Stand-in for glide-transformations (jp.wasabeef, Glide 3 line), which no reachable registry
// serves: a box blur of the given radius. Only the members the app calls.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
  private final int radius;

  public BlurTransformation(Context context, int radius) {
    super(context);
    this.radius = radius;
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
    int w = source.getWidth();
    int h = source.getHeight();
    int[] pixels = new int[w * h];
    source.getPixels(pixels, 0, w, 0, 0, w, h);
    pixels = blurPass(pixels, w, h, 1, w);  // along each row
    pixels = blurPass(pixels, h, w, w, 1);  // along each column
    Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    result.setPixels(pixels, 0, w, 0, 0, w, h);
    return result;
  }

  /** Averages each pixel with its neighbours up to radius away along one axis, per channel. */
  private int[] blurPass(int[] in, int length, int lines, int step, int lineStep) {
    int[] out = new int[in.length];
    for (int line = 0; line < lines; line++) {
      int start = line * lineStep;
      for (int i = 0; i < length; i++) {
        int a = 0, r = 0, g = 0, b = 0, n = 0;
        for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
          int c = in[start + k * step];
          a += c >>> 24;
          r += (c >> 16) & 0xff;
          g += (c >> 8) & 0xff;
          b += c & 0xff;
          n++;
        }
        out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
      }
    }
    return out;
  }

  @Override
  public String getId() {
    return "BlurTransformation(radius=" + radius + ")";
  }
}
