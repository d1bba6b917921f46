// Stand-in for PhotoMovie's resources holder, called as b.b.a.l.a.c().a(resources):
// c() is the single instance, a(Resources) keeps the app's resources for the renderer.
package b.b.a.l;

import android.content.res.Resources;

public class a {
    private static final a INSTANCE = new a();
    private Resources resources;

    public static a c() {
        return INSTANCE;
    }

    public void a(Resources resources) {
        this.resources = resources;
    }
}
