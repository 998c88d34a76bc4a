/*
 * Saves and loads single objects by Java serialization in app-private files named by the caller,
 * opened through the MainActivity singleton.
 */
package com.norbevan.test.storage.local;

import android.content.Context;

import com.norbevan.test.MainActivity;
import com.norbevan.test.model.Storage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BytecodeStorage implements Storage {

    /**
     * Each save replaces the file's content; an object graph that is not Serializable throws
     * inside, and the error is only printed.
     */
    public static void saveObject(String name, Object object) {
        try (FileOutputStream fos = MainActivity.getInstance().openFileOutput(name, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue on any failure, including a missing file or a stored class that no
     * longer matches; callers cast the result.
     */
    public static Object loadObject(String name, Object defaultValue) {
        Object object;
        try (FileInputStream fis = MainActivity.getInstance().openFileInput(name);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            object = is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            object = defaultValue;
        }
        return object;
    }

}
