/*
 * Models one feedback item of a given type, with its text, file, audio recorder, edited image and
 * file metadata. Each construction takes the shared edited counter from BlitFeedbackModelData as
 * its own number and advances it, so notes get 0, 1, 2 and so on in creation order. toJson
 * serialises only snapshot and attachment notes; other types yield null, which Report uses to skip
 * them.
 */
package com.melsarex.blitfeedback.data;

import com.melsarex.blitfeedback.AudioRecorder;
import com.melsarex.views.EditView;

import org.json.JSONException;
import org.json.JSONObject;

public class Note
{
    public static enum NoteType
    {
        TEXT,
        VOICE,
        SNAPSHOT,
        ATTACH,
        UNDEFINED,
    };
    
    private NoteType mType;
    private boolean mPainted, mExpanded;
    private String mText;
    private String mFilename;
    private AudioRecorder mAudioRecorder;
    private EditView.EditedImage mEditedImage;
    private long mLastModified, mFilesize;
    private int mEditedNum; //actual edited image count (for filename)

    
    public Note ()
    {
        // UNDEFINED marks a note whose type is set later; toJson returns null for it.
        this.mType = NoteType.UNDEFINED;
        this.mPainted = false;
        this.mExpanded = false;
        this.mText = "";
        this.mLastModified = 0;
        // -1 is the no-size marker that toJson checks for, just as 0 is for the modified time.
        this.mFilesize = -1;
        this.mEditedNum = BlitFeedbackModelData.getInstance().getEdited();
        // Advancing the shared counter means every Note created, even one later discarded, uses up
        // a number.
        BlitFeedbackModelData.getInstance().setEdited(mEditedNum+1);
    }

    public Note(NoteType mType)
    {
        this.mType = mType;
        this.mPainted = false;
        this.mExpanded = false;
        this.mText = "";
        this.mLastModified = 0;
        this.mFilesize = -1;
        this.mEditedNum = BlitFeedbackModelData.getInstance().getEdited();
        BlitFeedbackModelData.getInstance().setEdited(mEditedNum+1);
    }

    public int getEditedNum()
    {
        return mEditedNum;
    }    

    public NoteType getType()
    {
        return mType;
    }

    public void setType(NoteType mType)
    {
        this.mType = mType;
    }

    public boolean isPainted()
    {
        return mPainted;
    }

    public void setPainted(boolean mPainted)
    {
        this.mPainted = mPainted;
    }

    public boolean isExpanded()
    {
        return mExpanded;
    }

    public void setExpanded(boolean mExpanded)
    {
        this.mExpanded = mExpanded;
    }

    public String getText()
    {
        return mText;
    }

    public void setText(String mText)
    {
        this.mText = mText;
    }

    public String getFilename()
    {
        return mFilename;
    }

    public void setFilename(String mFilename)
    {
        this.mFilename = mFilename;
    }

    public AudioRecorder getAudioRecorder()
    {
        return mAudioRecorder;
    }

    public void setAudioRecorder(AudioRecorder mAudioRecorder)
    {
        this.mAudioRecorder = mAudioRecorder;
    }   

    public EditView.EditedImage getEditedImage() 
    {
        return this.mEditedImage;
    }

    public void setEditedImage(EditView.EditedImage mEditedImage) 
    {
        this.mEditedImage = mEditedImage;
    }    

    public long getLastModified() 
    {
        return this.mLastModified;
    }

    public void setLastModified(long mLastModified) 
    {
        this.mLastModified = mLastModified;
    } 

    public long getFilesize() 
    {
        return this.mFilesize;
    }

    public void setFilesize(long mFilesize) 
    {
        this.mFilesize = mFilesize;
    } 

    public JSONObject toJson()
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            if(mType == NoteType.SNAPSHOT)
            {
                // The file name must be set for these two types, since the base name is taken from
                // it; /x/shot.jpg gives shot.jpg.
                String filename = mFilename.substring(mFilename.lastIndexOf("/")+1);
                
                if(mEditedImage != null)
                {
                    // An edited image replaces the extension with a numbered PNG name: shot.jpg
                    // with number 3 becomes shot_edited3.png. The base name must contain a dot
                    // here, or substring(0, -1) throws StringIndexOutOfBoundsException.
                    filename = filename.substring(0, filename.lastIndexOf('.')) + "_edited" + mEditedNum + ".png";
                }
                
                // itemType 0 marks a snapshot and 2 an attachment. The keys for text, date and
                // size are added only when those fields differ from their empty, 0 and -1
                // defaults.
                jsonObj.put("itemType", 0);
                    jsonObj.put("screenshotFileName", filename);
                    
                if(mText != null && !mText.equals(""))
                    jsonObj.put("screenshotTextNote", mText);
                    
                if(mLastModified != 0)
                    jsonObj.put("screenshotCreatedDate", mLastModified);
                
                if(mFilesize != -1)
                    jsonObj.put("screenshotFileSize", mFilesize);
            }
            
            else if(mType == NoteType.ATTACH)
            {
                String filename = mFilename.substring(mFilename.lastIndexOf("/")+1);
                
                if(mEditedImage != null)
                {
                    filename = filename.substring(0, filename.lastIndexOf('.')) + "_edited" + mEditedNum + ".png";
                }
                
                jsonObj.put("itemType", 2);
                    jsonObj.put("attachmentFileName", filename);
                    
                if(mText != null && !mText.equals(""))
                    jsonObj.put("attachmentTextNote", mText);
                    
                if(mLastModified != 0)
                    jsonObj.put("attachmentCreatedDate", mLastModified);
                
                if(mFilesize != -1)
                    jsonObj.put("attachmentFileSize", mFilesize);
            }
            
            else 
            {
                // TEXT, VOICE and UNDEFINED notes produce null rather than an empty object.
                return null;
            }
        }
        
        catch (JSONException e) 
        { 
           // A JSONException discards the partial object and returns null, so the caller drops the
           // whole note.
           return null;
        }         
        
        return jsonObj;
    }
}
