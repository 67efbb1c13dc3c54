/*
 * Holds app-wide feedback state in one lazily created instance: system, app and report data, a
 * modified flag, two integers, and listeners that are told when the notes list changes. Note
 * constructors read and advance the edited counter here, so each new Note gets the next number.
 */
package com.melsarex.blitfeedback.data;

import java.util.ArrayList;

public class BlitFeedbackModelData
{
    private static BlitFeedbackModelData mModelData = null;
    private SystemInfo mSystemInfo = null;
    private AppInfo mAppInfo = null;
    private Report mReport = null;
    private boolean mModified;
    private int mOldConfigInt, mEdited;
    
    private ArrayList<OnNotesListUpdateListener> mListeners = new ArrayList<OnNotesListUpdateListener>();
    
    private BlitFeedbackModelData()
    {

    }
    
    public static BlitFeedbackModelData getInstance()
    {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if(mModelData == null)
        {
            mModelData = new  BlitFeedbackModelData();
        }
        return mModelData;
    }
    
    public interface OnNotesListUpdateListener 
    {
        public abstract void OnNotesListUpdate();
    };

    public void addNotesListUpdateListener(OnNotesListUpdateListener l)
    {
       // The same listener can be added twice and is then called twice; remove drops only one
       // occurrence.
       mListeners.add(l); 
    }
    
    public void removeNotesListUpdateListener(OnNotesListUpdateListener l)
    {
       mListeners.remove(l); 
    } 
    
    public void sendListUpdate()
    {
        // Listeners must not add or remove listeners from inside the callback, since the ArrayList
        // iterator would throw ConcurrentModificationException.
        for (OnNotesListUpdateListener l : mListeners) 
        {
            l.OnNotesListUpdate();
        }
    }    
    
    public Report getReport()
    {
        return mReport;
    }

    public void setReport(Report report)
    {
        mReport = report;
    }

    public SystemInfo getSystemInfo()
    {
        return mSystemInfo;
    }

    public void setSystemInfo(SystemInfo systemInfo)
    {
        mSystemInfo = systemInfo;
    }

    public AppInfo getAppInfo()
    {
        return mAppInfo;
    }

    public void setAppInfo(AppInfo appInfo)
    {
        mAppInfo = appInfo;
    }

    public boolean isModified()
    {
        return mModified;
    }

    public void setModified(boolean modified)
    {
        mModified = modified;
    }

    public int getOldConfigInt()
    {
        return mOldConfigInt;
    }

    public void setOldConfigInt(int oldConfigInt)
    {
        mOldConfigInt = oldConfigInt;
    }

    public int getEdited()
    {
        return mEdited;
    }

    public void setEdited(int edited)
    {
        mEdited = edited;
    }
}
