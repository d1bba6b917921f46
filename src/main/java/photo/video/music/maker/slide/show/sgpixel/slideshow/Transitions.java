/*
 * Renders a frame between two bitmaps on an Android Canvas. Each enum constant implements the
 * abstract draw for a fraction t strictly between 0 and 1. getFrame maps a step from 0 to STEPS
 * onto t, or onto a plain draw of one photo at the two ends. setImages allocates the bitmap that
 * getFrame draws into, so it must run first unless a cover is passed. Every drawing path uses one
 * static Paint, and M16 changes its alpha for one draw and then resets it.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Transitions between two photos in 17 steps: step 0 shows the current photo, step 16 the next.
 */
public class Transitions {
    /**
     * Number of intervals, so steps 0..16 give 17 frames and step 8 gives t = 0.5.
     */
    public static final int STEPS = 16;
    /**
     * Shared by every transition; FILTER_BITMAP_FLAG smooths the many scaled and transformed
     * bitmap draws.
     */
    private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public enum Transition {
        /**
         * Eight horizontal slats each reveal b, growing upward from the slat's bottom edge. With h
         * = 800 each slat is 100 px, and at t = 0.5 slat 1 clips y from 50 to 100.
         */
        Jalousie_BT {
            @Override
            void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h) {
                draw(c, a, 0, 0, w, h);
                float slat = h / 8f;
                for (int i = 1; i <= 8; i++) {
                    c.save();
                    c.clipRect(0, i * slat - slat * t, w, i * slat);
                    draw(c, b, 0, 0, w, h);
                    c.restore();
                }
            }
        },
        /**
         * A cube turns left, with the seam moving from x = w to x = 0. a narrows while its left
         * edge is inset by depth*t, up to 15% of h. b widens while its right-edge inset shrinks to
         * zero. For w = 1000 at t = 0.25 the seam is at 750.
         */
        CUBEFLIP1 {
            @Override
            void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h) {
                c.drawColor(Color.BLACK);
                float edge = w * (1 - t), depth = h * 0.15f;
                face(c, a, 0, depth * t, edge, 0, h);
                face(c, b, edge, 0, w, depth * (1 - t), h);
            }
        },
        /**
         * Card flip about the vertical centre line. The half-width is |cos(pi t)| * w/2, which
         * falls to 0 at t = 0.5 and grows back. sin(pi t) tilts the two edges by up to 10% of h in
         * opposite directions. a is shown before the midpoint and b after it; at exactly 0.5 the
         * width is under a pixel, so face draws nothing.
         */
        FLIP1 {
            @Override
            void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h) {
                c.drawColor(Color.BLACK);
                double angle = Math.PI * t;
                float half = (float) Math.abs(Math.cos(angle)) * w / 2, depth = (float) Math.sin(angle) * h * 0.1f;
                if (t < 0.5f) face(c, a, w / 2f - half, depth, w / 2f + half, -depth, h);
                else face(c, b, w / 2f - half, -depth, w / 2f + half, depth, h);
            }
        },
        /**
         * a slides up out of view and b follows directly below it; both move by h*t, so at t = 0.5
         * the seam is at h/2.
         */
        Roll2D_BT {
            @Override
            void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h) {
                draw(c, a, 0, -h * t, w, h - h * t);
                draw(c, b, 0, h - h * t, w, 2 * h - h * t);
            }
        },
        /**
         * Circle reveal from the centre. The radius reaches half the diagonal at t = 1, which
         * covers every corner.
         */
        M5 {
            @Override
            void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h) {
                draw(c, a, 0, 0, w, h);
                Path circle = new Path();
                circle.addCircle(w / 2f, h / 2f, t * (float) Math.hypot(w, h) / 2, Path.Direction.CW);
                c.save();
                c.clipPath(circle);
                draw(c, b, 0, 0, w, h);
                c.restore();
            }
        },
        /**
         * Triangle reveal from the top-left corner with legs t*(w+h) long. The hypotenuse is the
         * line x + y = d, so it passes the bottom-right corner only at t = 1.
         */
        M8 {
            @Override
            void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h) {
                draw(c, a, 0, 0, w, h);
                float d = t * (w + h);
                Path wedge = new Path();
                wedge.moveTo(0, 0);
                wedge.lineTo(d, 0);
                wedge.lineTo(0, d);
                wedge.close();
                c.save();
                c.clipPath(wedge);
                draw(c, b, 0, 0, w, h);
                c.restore();
            }
        },
        /**
         * b grows from the centre at t times the frame size; a 1000x500 frame at t = 0.5 gives a
         * 500x250 rect from (250,125).
         */
        M10 {
            @Override
            void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h) {
                draw(c, a, 0, 0, w, h);
                draw(c, b, w * (1 - t) / 2, h * (1 - t) / 2, w * (1 + t) / 2, h * (1 + t) / 2);
            }
        },
        /**
         * b slides in from the right over a still a, with its left edge at w*(1-t).
         */
        M12 {
            @Override
            void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h) {
                draw(c, a, 0, 0, w, h);
                draw(c, b, w * (1 - t), 0, w * (2 - t), h);
            }
        },
        /**
         * Crossfade: b is drawn over a at alpha 255*t, truncated. The reset to 255 keeps later
         * draws with the shared paint opaque.
         */
        M16 {
            @Override
            void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h) {
                draw(c, a, 0, 0, w, h);
                paint.setAlpha((int) (255 * t));
                draw(c, b, 0, 0, w, h);
                paint.setAlpha(255);
            }
        };

        /**
         * One per enum constant, so all users of the same transition share this bitmap unless they
         * pass a cover.
         */
        private Bitmap output;

        /**
         * Draws the in-between frame for 0 < t < 1 onto a w x h canvas; a is the current photo and
         * b the next.
         */
        abstract void draw(Canvas c, Bitmap a, Bitmap b, float t, int w, int h);

        /**
         * Prepares the output bitmap at the size of the current photo.
         */
        public void setImages(Bitmap current, Bitmap next) {
            // Sized from current alone; getFrame stretches both photos to this size.
            output = Bitmap.createBitmap(current.getWidth(), current.getHeight(), Bitmap.Config.ARGB_8888);
        }

        /**
         * Draws step 0..16 into cover when given, else into the bitmap setImages made, and returns it.
         */
        public Bitmap getFrame(Bitmap current, Bitmap next, int step, Bitmap cover) {
            // A non-null cover is drawn into and returned instead of output, and its own size sets
            // w and h.
            Bitmap out = cover != null ? cover : output;
            Canvas c = new Canvas(out);
            int w = out.getWidth(), h = out.getHeight();
            // Steps at or below 0 and at or above 16 are clamped to the end photos. Steps in
            // between go to the transition with t = step/16, so step 4 gives t = 0.25.
            if (step <= 0) draw(c, current, 0, 0, w, h);
            else if (step >= STEPS) draw(c, next, 0, 0, w, h);
            else draw(c, current, next, step / (float) STEPS, w, h);
            return out;
        }

        /**
         * Stretches the whole bitmap into the rect without keeping its aspect ratio.
         */
        static void draw(Canvas c, Bitmap b, float left, float top, float right, float bottom) {
            c.drawBitmap(b, null, new RectF(left, top, right, bottom), paint);
        }

        /**
         * Draws b as a face in perspective: its left edge at x0 inset by d0 from top and bottom,
         * its right edge at x1 inset by d1.
         */
        static void face(Canvas c, Bitmap b, float x0, float d0, float x1, float d1, int h) {
            // Skips faces under one pixel wide, which avoids a degenerate mapping when both edges
            // meet, as in FLIP1 at its midpoint.
            if (x1 - x0 < 1) return;
            float bw = b.getWidth(), bh = b.getHeight();
            Matrix m = new Matrix();
            // Maps the bitmap's corners, clockwise from top-left, onto the trapezoid. A positive
            // inset shortens that edge, and a negative one lengthens it past 0 and h.
            m.setPolyToPoly(new float[]{0, 0, bw, 0, bw, bh, 0, bh}, 0,
                    new float[]{x0, d0, x1, d1, x1, h - d1, x0, h - d0}, 0, 4);
            c.drawBitmap(b, m, paint);
        }
    }
}
