/*
 * Holds one sound file name, as listed from the sounds assets by the loader.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

public class SoundFile {
    private String name;

    public SoundFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
