/*
 * Links one GL program when constructed and looks up its two uniform and two attribute locations
 * once. Each draw call then does the whole job: it binds the texture on unit 0, uploads both
 * matrices, points the two attributes at the caller's buffers, draws a triangle strip and undoes
 * those bindings. The vertex shader transforms each position by the MVP matrix and each texture
 * coordinate by the texture matrix, keeping its xy. The fragment shader samples the texture at
 * that coordinate.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * OpenGL ES 2 program that draws a 2D texture through an MVP matrix and a texture matrix. Needs a
 * current GL context when constructed and when drawing.
 */
public class TextureShader {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Found once after linking; glGet*Location returns -1 for a name the linker did not keep as
     * active.
     */
    private final int program, mvpLoc, texMatrixLoc, positionLoc, texCoordLoc;

    public TextureShader() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        mvpLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    /**
     * Creates, sources and compiles one shader of the given type and returns its handle for
     * attaching to the program.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Strides are in bytes, with 0 meaning tightly packed. Positions take coordsPerVertex floats
     * each, but texture coordinates are always read as two floats. The call draws vertexCount
     * vertices from firstVertex as one strip, so four vertices give a quad.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex,
                     int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // In ES 2 transpose must be false, so both arrays are read column-major from offset 0.
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        // Restores the default bindings so later GL calls on this context don't pick up this
        // program, texture or enabled arrays.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
