/*
 * Sends mail through an Android chooser and writes files into the app's own external files
 * directory. The mail path wraps single addresses into arrays, then fills an ACTION_SEND_MULTIPLE
 * intent with recipients, an HTML body and file attachments. The file helpers first require the
 * storage state to be MEDIA_MOUNTED, then write into getExternalFilesDir(null). They can write a
 * JSON dump, a deflated zip at a chosen level, or a stored zip whose entries need size and CRC set
 * before writing, which checksumInputStream supplies. openExternalFile only resolves a File there,
 * or shows a toast and yields null.
 */
package com.melsarex.blitfeedback.androidutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class AndroidCommTools
{

    /**
     * A null address stays a null array, so the matching extra is left off the intent; any other
     * value becomes a one-element array.
     */
    public static void sendEmail(Activity activity, String to, String cc, String subject, CharSequence text, ArrayList<String> files)
    {
        String []toA = null;
        String []ccA = null;

        if (to!=null) toA = new String[]{to};
        if (cc!=null) ccA = new String[]{cc};

        sendEmail(activity, toA, ccA, subject, text, files);
    }

    public static void sendEmail(Activity activity, String []to, String []cc, String subject, CharSequence text, ArrayList<String> files)
    {
        // SEND_MULTIPLE is used so that EXTRA_STREAM can carry a list of attachments rather than a
        // single Uri.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

        emailIntent.setType("text/html"); //set format to html

        if (to!=null) emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
        if (cc!=null) emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc);
        if (subject!=null) emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // The body is rendered from HTML; the CharSequence must be a String at runtime, or the
        // cast throws ClassCastException.
        if (text!=null) emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml((String) text));  //html text
        if (files!=null)
        {
            ArrayList<Uri> uris = new ArrayList<Uri>();

            for (String path : files)
                uris.add(Uri.parse("file://" + path));            

            emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
        }

        // Wrapping the intent in a chooser lets the user pick the mail app, with the given string
        // as the chooser title.
        activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
    
    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable()
    {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted volume counts; MEDIA_MOUNTED_READ_ONLY and every other state give
        // false.
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        return false;
    }
    
    public static void saveJsonObjectToFile(Context context, final JSONObject jsonObj, final String filename) throws IOException
    {  
        // Fails with a message-less IOException when storage is not writable, before any file is
        // touched.
        if(isExternalStorageWritable() == false) throw new IOException();

        File path = context.getExternalFilesDir(null);
        File file = new File(path, filename);
        // FileOutputStream truncates an existing file of the same name, so each save replaces the
        // previous content with the JSON text.
        OutputStreamWriter someStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
        someStreamWriter.write(jsonObj.toString());

        someStreamWriter.close();
    }     
    
    /**
     * ratio goes straight to setLevel, so it must be 0 to 9, or -1 for the default level; other
     * values make ZipOutputStream throw IllegalArgumentException.
     */
    public static void createZipFile(Context context, final String zipfileName, final ArrayList<String> filenameArray, int ratio) throws IOException 
    {
        if(isExternalStorageWritable() == false)throw new IOException();          

        File path = context.getExternalFilesDir(null);
        File zipFile = new File(path, zipfileName);
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try
        {

        zos.setLevel(ratio);
        for (String filename : filenameArray) 
        {
            // Entries are named by the part after the last slash, so /data/x/log.txt is stored as
            // log.txt. Two inputs with the same base name make putNextEntry throw a
            // duplicate-entry ZipException.
            ZipEntry ze = new ZipEntry(filename.substring(filename.lastIndexOf("/") + 1));
            zos.putNextEntry(ze);

             byte data[] = new byte[4096];
             FileInputStream fi = new FileInputStream(filename);
             try
             {
             // Copies in 4096-byte chunks until read returns -1. The inner finally closes each
             // input even when a write fails, and the outer one closes the archive.
             int count = fi.read(data);
             while (count != -1) 
             {
                 zos.write(data, 0, count);
                 count = fi.read(data);
             }
             }
             finally
             {
                 fi.close();
             }
            zos.closeEntry();
        }
        }
        finally
        {
            zos.close();
        }
    }
    
    public static void createStoredZipFile(Context context, final String zipfileName, final ArrayList<String> filenameArray) throws IOException 
    {
        if(isExternalStorageWritable() == false) throw new IOException();  

        File path = context.getExternalFilesDir(null);
        File zipFile = new File(path, zipfileName);

        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try
        {
        // For STORED entries, ZipOutputStream demands the size and CRC on the entry before
        // putNextEntry. That is why every file is read twice: once for the checksum, once for the
        // copy.
        zos.setMethod(ZipOutputStream.STORED);
        for (String filename : filenameArray) 
        {
            ZipEntry ze = new ZipEntry(filename.substring(filename.lastIndexOf("/") + 1));

            byte data[] = new byte[4096];
            File theFile = new File(filename);
            FileInputStream fi = new FileInputStream(theFile);
            try
            {

            // The size comes from File.length at this moment; if the file changes before it is
            // copied, the written bytes no longer match and closeEntry throws a ZipException.
            long fileSize = theFile.length();
            ze.setSize(fileSize);
            ze.setCrc(checksumInputStream(filename));

            zos.putNextEntry(ze);

            int count = fi.read(data);
            while (count != -1) 
            {
                zos.write(data, 0, count);
                count = fi.read(data);
            }
            }
            finally
            {
                fi.close();
            }
            zos.closeEntry();
        }
        }
        finally
        {
            zos.close();
        }
    }
    
    /**
     * Streams the whole file through CRC32 in 4096-byte chunks and returns the 32-bit checksum as
     * a non-negative long, the form ZipEntry.setCrc expects.
     */
    public static long checksumInputStream(String filepath) throws IOException 
    {
        InputStream is = new FileInputStream(filepath);
        CRC32 chk = new CRC32();
        try
        {
        byte data[] = new byte[4096];
        int count = is.read(data);
        while (count != -1) 
        {
            chk.update(data, 0, count);
            count = is.read(data);
        }
        }
        finally
        {
            is.close();
        }
        return chk.getValue();            
    }  
    
    public static File openExternalFile(Context context, String filename)
    {   
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
            //We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } 
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
        {
            //We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } 
        else 
        {
            //Something else is wrong. It may be one of many other states, but all
            //we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        // Both flags must be true, so a read-only volume is treated like an unavailable one and
        // also returns null.
        if (mExternalStorageAvailable && mExternalStorageWriteable) 
        {
            // Only a File path is built here; nothing is created or opened on disk.
            File path = context.getExternalFilesDir(null);
            return new File(path, filename);
        }
        else
        {
            // The toast must be shown from a thread with a Looper, such as the UI thread, and
            // callers have to handle the null result.
            Toast.makeText(context, "Can't write to storage.", Toast.LENGTH_LONG).show();
            return null;
        }
    }    
}
