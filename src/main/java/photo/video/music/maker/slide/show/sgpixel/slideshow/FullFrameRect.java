/*
 * Holds two direct, native-order float buffers for a quad covering the whole viewport. The first
 * holds clip-space corners from -1 to 1, the second texture coordinates from 0 to 1. Both list the
 * corners as bottom-left, bottom-right, top-left, top-right, which a triangle strip draws as two
 * triangles.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The vertices and texture coordinates of a quad covering the whole viewport, drawn as a
 * triangle strip.
 */
public class FullFrameRect {
    public enum ProgramType { FULL_RECTANGLE }

    private static final int COORDS_PER_VERTEX = 2, SIZEOF_FLOAT = 4;
    private final FloatBuffer vertices = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    private final FloatBuffer texCoords = floats(0, 0, 1, 0, 0, 1, 1, 1);

    public FullFrameRect(ProgramType type) {
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * SIZEOF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset to 0 so readers start at the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    public FloatBuffer getVertexArray() {
        return vertices;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoords;
    }

    public int getVertexCount() {
        // Eight floats at two per vertex give 4 vertices.
        return vertices.capacity() / COORDS_PER_VERTEX;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return 2 * SIZEOF_FLOAT;
    }
}
