/*
 * Entry type that the audio picker gives a name and path for each local sound file.
 */
package photo.video.music.maker.slide.show.sgpixel.Snow;

public class AudioEntry {
    public void setName(String name) {
    }

    public void setPath(String absolutePath) {
    }
}
