/*
 * Pairs an effect from the effects library with an integer type, for the preview host's filter
 * list.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

import media.effect.core.Effects;

public class FilterItem {
    public Effects.Effect effect;
    public int type;

    public FilterItem(int type, String name, Effects.Effect effect) {
        this.type = type;
        this.effect = effect;
    }
}
