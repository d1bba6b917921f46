/*
 * Draws a texture across a full-frame rectangle: the constructor builds the quad geometry and
 * keeps the shader, and draw hands both to the shader with an identity matrix and the caller's
 * texture transform.
 */
package photo.video.music.maker.slide.show.sgpixel.slideshow;

public class TextureDrawer {
    private final FullFrameRect drawer;
    private TextureShader program;

    public TextureDrawer(TextureShader textureShader) {
        drawer = new FullFrameRect(FullFrameRect.ProgramType.FULL_RECTANGLE);
        program = textureShader;
    }

    public void draw(int texture, float[] transform) {
        program.draw(GlConstants.IDENTITY_MATRIX, drawer.getVertexArray(), 0, drawer.getVertexCount(), drawer.getCoordsPerVertex(), drawer.getVertexStride(), transform, drawer.getTexCoordArray(), texture, drawer.getTexCoordStride());
    }
}
