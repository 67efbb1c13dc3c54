package com.melsarex.blitfeedback.androidutils;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExternalStorage
{
    /**
     * "sdCard" is always the primary external storage. "externalSdCard" is the first removable
     * card that the system names in SECONDARY_STORAGE, when it exists.
     */
    public static Map<String, File> getAllStorageLocations()
    {
        Map<String, File> locations = new HashMap<String, File>();
        locations.put("sdCard", Environment.getExternalStorageDirectory());

        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null && secondary.length() > 0)
        {
            File card = new File(secondary.split(":")[0]);
            if (card.exists())
            {
                locations.put("externalSdCard", card);
            }
        }
        return locations;
    }
}
