/*
 * Holds a storage type code, total size and free space, and writes them under the type, size and
 * free keys of a JSON object.
 */
package com.melsarex.blitfeedback.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Storage
{
    private int mType;
    private long mSize, mFree;

    
    public int getType()
    {
        return mType;
    }

    public void setType(int mType)
    {
        this.mType = mType;
    }

    public long getSize()
    {
        return mSize;
    }

    public void setSize(long mSize)
    {
        this.mSize = mSize;
    }

    public long getFree()
    {
        return mFree;
    }

    public void setFree(long mFree)
    {
        this.mFree = mFree;
    }

    
    public JSONObject toJson()
    {
        JSONObject jsonObj = new JSONObject();
        try 
        {
            jsonObj.put("type", mType);
            jsonObj.put("size", mSize);
            jsonObj.put("free", mFree);   
        } 
        catch (JSONException e) 
        { 
           // On a JSONException the method returns null instead of a partly filled object.
           return null;
        }
        
        return jsonObj;
    } 
    
}
