/*
 * Groups the notes of one report with a summary line, and serialises both into a JSON object
 * holding an array of item objects.
 */
package com.melsarex.blitfeedback.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report
{
    private ArrayList<Note> mReportItems;
    private String mReportSummary;
    
    public Report ()
    {
        mReportItems = new ArrayList<Note>();
        mReportSummary = "";
    }

    public String getReportSummary()
    {
        return mReportSummary;
    }

    public void setReportSummary(String mReportTitleFileName)
    {
        this.mReportSummary = mReportTitleFileName;
    }

    public ArrayList<Note> getReportItems()
    {
        // Returns the live list, so changes made by the caller alter the report directly.
        return mReportItems;
    }

    public void setReportItems(ArrayList<Note> mReportItems)
    {
        this.mReportItems = mReportItems;
    }

    
    public JSONObject toJson()
    {  
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("reportSummary", mReportSummary);
            // With a null list the reportItems key is left out entirely, while an empty list gives
            // an empty array.
            if(mReportItems != null)
            {
                    JSONArray jsonArray = new JSONArray(); 

                    for(Note it : mReportItems)
                    {
                        JSONObject jo = it.toJson();
                        // Notes whose own toJson gives null, such as text or voice notes, are
                        // skipped, so the array may be shorter than the list.
                        if(jo != null)
                            jsonArray.put(jo);   
                    }

                    jsonObj.put("reportItems", jsonArray);
            }
        }
        
        catch (JSONException e) 
        { 
           return null;
        }
        
        return jsonObj;
    }     
}
