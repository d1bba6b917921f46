/*
 * Defines a fixed set of colour effects, each holding a 4x5 colour matrix built once when the enum
 * loads; apply draws a frame through that matrix into a new bitmap.
 */
package media.effect.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Picture effects for the snow editor's preview and saved video, each a colour matrix drawn over a
 * whole frame.
 */
public class Effects {

    /**
     * Each matrix row gives one output channel (red, green, blue, alpha) as weights of the input
     * r, g, b, a plus an offset in 0..255. For INVERT a red of 200 gives -200 + 255 = 55, and for
     * WARM a red of 100 gives 1.2 * 100 + 20 = 140.
     */
    public enum Effect {
        NONE("None", null),
        GRAYSCALE("Gray", new float[]{
            0.33f, 0.59f, 0.11f, 0, 0,
            0.33f, 0.59f, 0.11f, 0, 0,
            0.33f, 0.59f, 0.11f, 0, 0,
            0, 0, 0, 1, 0}),
        SEPIA("Sepia", new float[]{
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0}),
        INVERT("Invert", new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0}),
        WARM("Warm", new float[]{
            1.2f, 0, 0, 0, 20,
            0, 1.05f, 0, 0, 5,
            0, 0, 0.8f, 0, -10,
            0, 0, 0, 1, 0}),
        COOL("Cool", new float[]{
            0.8f, 0, 0, 0, -10,
            0, 1.05f, 0, 0, 5,
            0, 0, 1.2f, 0, 20,
            0, 0, 0, 1, 0});

        public final String title;
        private final ColorMatrix matrix;

        Effect(String title, float[] values) {
            this.title = title;
            matrix = values == null ? null : new ColorMatrix(values);
        }

        /** Returns the frame with the effect drawn over it; NONE returns the frame itself. */
        public Bitmap apply(Bitmap frame) {
            if (matrix == null) return frame;
            // The input frame is left unchanged. Only NONE hands back the same object.
            Bitmap out = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(out).drawBitmap(frame, 0, 0, paint);
            return out;
        }
    }
}
