/*
 * Reads and writes whole text files as single strings. writeToFile opens the filename as a plain
 * path through FileOutputStream, while readFromFile resolves it inside the app's private files
 * directory through Context. readFromStream drains any given stream with the same chunked loop.
 */
package com.raltavo.secondscreen.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileHelper {

    /**
     * Overwrites any existing content, and the writer uses the platform default charset; the
     * finally block closes the writer even when write throws.
     */
    public static void writeToFile(String filename, String data)
            throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                new FileOutputStream(filename));
        try {
            outputStreamWriter.write(data);
        } finally {
            outputStreamWriter.close();
        }
    }

    public static String readFromFile(Context context, String filename) {
        FileInputStream fis = null;
        StringBuilder sb = new StringBuilder();
        try {
            fis = context.openFileInput(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(fis);
            char[] inputBuffer = new char[2048];
            int l;
            // Reads in 2048-char chunks and appends only the l characters filled on each pass, so
            // a short final chunk adds no stale characters.
            while ((l = inputStreamReader.read(inputBuffer)) != -1) {
                sb.append(inputBuffer, 0, l);
            }

            sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Drops any partly read text so that a failed read gives the same null result as an
            // empty file.
            sb.setLength(0);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null result means missing, unreadable or empty, and callers cannot tell these cases
        // apart.
        return sb.length() > 0 ? sb.toString() : null;
    }

    public static String readFromStream(Context context, InputStream is) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            char[] inputBuffer = new char[2048];
            int l;
            while ((l = inputStreamReader.read(inputBuffer)) != -1) {
                sb.append(inputBuffer, 0, l);
            }

            sb.toString();

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the stream is empty or fails before any character arrives; text read
        // before a later failure is still returned.
        return sb.length() > 0 ? sb.toString() : null;
    }

}
