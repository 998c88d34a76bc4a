/*
 * Saves objects with Java serialization into app-private files and reads them back, with the
 * String constants serving as file names.
 */
package com.norbevan.citizenshiptestuk.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager {

    public static String STATISTIC = "statistic";
    public static final String EXEPTIONS = "exeptions";
    public static final String HARD_QUESTIONS = "hard_questions";
    public static final String HINT = "hint_count";
    public static final String EXAMING_STATISTIC = "examing_statistic";

    /**
     * MODE_PRIVATE replaces any existing file of that name; failures are only printed, so the
     * caller cannot tell that a save failed.
     */
    public static void saveObject(Context context, String fileName, Object object) {
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Returns baseObject when the file is absent or cannot be read, so the first load yields the
     * caller's default; the caller has to cast the result.
     */
    public static Object loadObject(Context context, String fileName, Object baseObject) {
        try (FileInputStream fis = context.openFileInput(fileName);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            return is.readObject();
        } catch (Exception exc) {
            exc.printStackTrace();
            return baseObject;
        }
    }
}
