/*
 * Shared 4x4 identity matrix, usable wherever a column-major GL matrix is expected.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

public class GlConstants {
    public static final float[] IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
}
