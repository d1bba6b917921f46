/*
 * Stores one object per name in the app's private files using Java serialization, and reads it
 * back. Errors are printed and swallowed, so callers learn of a failure only through a null load.
 */
package photo.video.music.maker.slide.show.sgpixel.CustomGallery;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorage {

    public static void saveObject(Context context, Object object, String object_name) {

        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any earlier file of that name. The object graph must be
            // Serializable or writeObject throws, and that error is only logged.
            FileOutputStream fout = context.openFileOutput(object_name, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fout);
            oos.writeObject(object);
            // sync asks the OS to push the written bytes to storage before close.
            fout.getFD().sync();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e2) {
                }
            }
        }
    }



    public static Object loadObject(Context context, String object_name) {

        ObjectInputStream ois = null;
        FileInputStream fin = null;
        // Stays null when the file is missing, unreadable or of an unknown class, and also when
        // null was stored.
        Object obj = null;
        try {
            fin = context.getApplicationContext().openFileInput(object_name);
            ois = new ObjectInputStream(fin);
            obj = ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream under it. The file stream is
            // closed on its own only when the ObjectInputStream constructor failed.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e4) {
                }
            } else if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e5) {
                }
            }
        }
        return obj;
    }
}
