/*
 * Keeps response bodies as files in the app's cache directory, one per URL-derived key, named
 * cacheditem_<key>_<eTag>.dat, plus an in-memory map from key to current ETag. One shared instance
 * is created on first use. Its constructor rebuilds the map from files still within an expiration
 * window read from manifest meta-data and deletes the rest. setItem replaces an entry's file and
 * map value, getItemData reads a body back through the map, and deleteItem removes both.
 */
package com.raltavo.secondscreen.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.raltavo.secondscreen.utils.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class HttpCache {
    private static final long CACHE_EXPIRATION_DEFAULT = -1;
    private static final String DEBUG_TAG = HttpCache.class.getSimpleName();
    private static HttpCache mInstance = null;
    /**
     * Maps each key to its ETag. Because the ETag is part of the file name, this map is needed to
     * find the file for a key.
     */
    private HashMap<String, String> mCachedItems = null;
    private Context mContext = null;
    private File mCacheDir = null;
    private HttpCache(Context context, long cacheExpiration) {
        this.mContext = context;
        mCachedItems = new HashMap<>();
        mCacheDir = this.mContext.getCacheDir();
        Log.i("HttpCache", "HttpCache() cacheExpiration[" + cacheExpiration + "]");

        //Load from cache
        File cacheDir = context.getCacheDir();
        File[] files = cacheDir.listFiles();
        for (File file : files) {
            if (file.getName().startsWith("cacheditem_")) {
                // A file is kept only when the expiration is non-negative and the file's age in
                // milliseconds is at most that value. With the default of -1, every cached file is
                // deleted.
                if ((cacheExpiration >= 0) && ((new Date().getTime() - file.lastModified()) <= cacheExpiration)) {
                    Log.i("HttpCache","Rebuilding cache ["
                            + file.getName() + "] up to date");
                    // The name is split at the last underscore: cacheditem_k_abc.dat gives key k
                    // and ETag abc, while cacheditem_k_a_b.dat gives key k_a and ETag b.
                    String key = file.getName()
                            .replaceAll("^cacheditem_","")
                            .replaceAll(".dat$","")
                            .replaceAll("_[^_]*$","");
                    String eTag = file.getName()
                            .replaceAll("^cacheditem_","")
                            .replaceAll(".dat$","")
                            .replaceAll(".*_","");
                    Log.i(DEBUG_TAG, "Rebuilding cache.key = " + key);
                    Log.i(DEBUG_TAG, "Rebuilding cache.ETag = " + eTag);
                    mCachedItems.put(key, eTag);
                } else {
                    Log.i("HttpCache","Rebuilding cache ["
                            + file.getName() + "] expired!");
                    file.delete();
                }
            }
        }
    }

    /**
     * Only the first call's context and expiration are used; later calls return the same instance
     * whatever context they pass.
     */
    public static HttpCache getInstance(Context context) {
        if (mInstance == null) {
            long cacheExpiration = CACHE_EXPIRATION_DEFAULT;
            try {
                // The meta-data value is in seconds, so 3600 becomes 3,600,000 ms. Bundle.getInt
                // gives 0 when the key is absent, and 1000L keeps the product a long.
                cacheExpiration = 1000L*context.getPackageManager()
                        .getApplicationInfo(
                                context.getPackageName(),
                                PackageManager.GET_META_DATA
                        ).metaData.getInt("DefaultHttpCacheExpiration");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mInstance = new HttpCache(context, cacheExpiration);
        }
        return mInstance;
    }

    public void setItem(String url, String eTag, String data) throws IOException {
        String key = getKeyFromUrl(url);
        // Removes the file for any earlier ETag first, because a new ETag gives a different file
        // name.
        deleteItem(key);
        // If this throws, the earlier entry is already gone and the map holds nothing for the key.
        File cacheFile = getCacheFile(key, eTag);
        FileHelper.writeToFile(cacheFile.getPath(), data);
        mCachedItems.put(key, eTag);
    }

    private File getCacheFile(String key, String eTag) throws IOException {
        File file = new File(mCacheDir, "cacheditem_" + key + "_" + eTag + ".dat");
        File parent = file.getCanonicalFile().getParentFile();
        // Rejects names whose resolved parent is not the cache directory itself. An ETag of a/b
        // would put the file in a subfolder named cacheditem_<key>_a, so this throws IOException.
        if (parent == null || !parent.equals(mCacheDir.getCanonicalFile())) {
            throw new IOException("Cache file outside cache directory: " + file.getPath());
        }
        return file;
    }

    protected String getFileNameFromKey(String key, String ETag) {
        return mCacheDir + "/cacheditem_" + key + "_" + mCachedItems.get(key) + ".dat";
    }

    /**
     * Returns null when the key has no entry or when the file cannot be read.
     */
    public String getItemData(String url) {
        String key = getKeyFromUrl(url);
        String data = null;
        if (mCachedItems.get(key) != null) {
            try {
                FileInputStream is = new FileInputStream(
                        mCacheDir + "/cacheditem_" + key + "_" + mCachedItems.get(key) + ".dat");
                try {
                    data = FileHelper.readFromStream(mContext, is);
                } finally {
                    is.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public void deleteItem(String url) {
        String key = getKeyFromUrl(url);
        if (mCachedItems.get(key) != null) {
            File cachedFile = new File(mCacheDir + "/cacheditem_" + key + "_" + mCachedItems.get(key) + ".dat");
            cachedFile.delete();
            mCachedItems.remove(key);
        }
    }

    /**
     * Takes a key that is already derived, unlike the methods that take a URL.
     */
    public String getItemEtag(String key) {
        return mCachedItems.get(key);
    }

    public String getItemEtagFromUrl(String url) {
        String key = getKeyFromUrl(url);
        return mCachedItems.get(key);
    }

    private String getKeyFromUrl(String url) {
        return url.replaceAll("[?/&]e=[0-9]+(&|$)","")
                .replaceAll("[?/&]st=[\\-_0-9a-zA-Z]+(&|$)", "")
                .replaceAll("[/\\.]","");
    }
}
