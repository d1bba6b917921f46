package photo.video.music.maker.slide.show.sgpixel;

import java.io.Serializable;

/**
 * Serializable so selection state can travel in an intent extra or a saved bundle.
 */
public class SelectableItem implements Serializable {
    boolean selected;
    String label;
    int position;

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public void setSelected(boolean newState) {
        selected = newState;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
