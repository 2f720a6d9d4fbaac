// Stand-in for glide-transformations (jp.wasabeef, Glide 3 line), which no reachable registry
// serves: draws the picture without colour. Only the members the app calls.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Redraws the source at zero saturation on a new bitmap, ignoring the pool, which the library
 * reuses when it can.
 */
public class GrayscaleTransformation extends BitmapTransformation {
  public GrayscaleTransformation(Context context) {
    super(context);
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
    Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    ColorMatrix matrix = new ColorMatrix();
    matrix.setSaturation(0f);
    Paint paint = new Paint();
    paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    new Canvas(result).drawBitmap(source, 0, 0, paint);
    return result;
  }

  @Override
  public String getId() {
    return "GrayscaleTransformation()";
  }
}
