// Stand-in for PhotoMovie's GLTextureView (com.hw:photomovie is not served here):
// a plain TextureView; a() pauses and b() resumes its (absent) GL thread.
package com.hw.photomovie.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView {
    private boolean paused;

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        paused = true;
    }

    public void b() {
        paused = false;
    }
}
