/*
 * Saves and loads single objects with Java serialization in the app's private files, one file per
 * name. Failures are printed and swallowed: a failed save gives no signal, and a failed load
 * returns the fallback the caller supplied.
 */
package com.norbevan.test.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager {

    public static String STATISTIC = "statistic";
    public static final String LOCALE = "locale";
    public static final String EXAMING_STATISTIC = "examing_statistic";
    public static final String EXEPTIONS = "exeptions";
    public static final String HARD_QUESTIONS = "hard_questions";

    public static void saveObject(Context context, String file, Object obj) {
        // Try-with-resources closes both streams even on failure. MODE_PRIVATE replaces any
        // existing file content.
        try (FileOutputStream fos = context.openFileOutput(file, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object loadObject(Context context, String file, Object obj) {
        try (FileInputStream fis = context.openFileInput(file);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // The result must be cast by the caller, and nothing checks that it has the expected
            // type.
            return is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // A missing file, unreadable data or a class that no longer matches all return the
            // caller's obj unchanged.
            return obj;
        }
    }
}
