/*
 * Captures screen content into Bitmaps and writes them to files. savePixels reads a block of the
 * current OpenGL ES framebuffer and converts it into an upright bitmap, which doOpenGLScreenshot
 * then hands to writeBitmapPNGToFile. The doScreenshot pair instead uses a View's drawing cache,
 * either returning it or compressing it to PNG or JPEG according to the file extension. dpToPixel
 * converts density-independent units using the display metrics.
 */
package com.melsarex.blitfeedback.androidutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGraphicTools
{

    /**
     * Must run on the GL thread with a current context. This reads w by (y+h) pixels starting at
     * row 0, e.g. w=100, y=20, h=50 gives 7000 ints. The loop then copies only rows y..y+h-1.
     */
    public static Bitmap savePixels(int x, int y, int w, int h, GL gl) 
    {
        int screenshotSize = w * (y+h);
        int bitmapBuffer[] = new int[screenshotSize];
        int bitmapSource[] = new int[w * h];

        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);

        GL10 gl10 = (GL10) gl;

        // GL rows start at the bottom of the surface, which is why row i of the read data is
        // stored at bitmap row h-i-1; with h=50, source row 0 lands in bitmap row 49.
        gl10.glReadPixels(x, 0, w, y + h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
        // swap red and blue channels and flip the image vertically
        for (int i = 0; i < h; i++) 
        {
            for (int j = 0; j < w; j++) 
            {
                int texturePixel = bitmapBuffer[(i + y) * w + j];
                // Swaps bits 0-7 with bits 16-23, while the 0xff00ff00 mask keeps the other two
                // bytes in place: 0x11223344 becomes 0x11443322.
                int blue = (texturePixel >> 16) & 0xff;
                int red = (texturePixel << 16) & 0x00FF0000;
                int pixel = (texturePixel & 0xff00ff00) | red | blue;
                bitmapSource[(h - i - 1) * w + j] = pixel;
            }
        }

        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }
    
    public static File writeBitmapPNGToFile(Context context, Bitmap bitmap, File file)
    {
        // A null file writes nothing and returns null. Otherwise the same File is returned whether
        // or not the write succeeded, including when the stream cannot be opened.
        if (file != null)
        {
            OutputStream os = null;
            try 
            {
                os = new FileOutputStream(file);
            } 
            catch (IOException e)
            {
                return file;
            }
            
            try 
            {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } 
            finally 
            {
                try 
                {
                    os.close();
                } 
                catch (IOException e)
                {
                }
            }
        }
        
        return file;        
    }
    
    public static Bitmap doScreenshot(View view) 
    {
        // The drawing cache stays enabled afterwards, so later calls on the same view reuse it.
        view.setDrawingCacheEnabled(true);
        view.invalidate();

        return view.getDrawingCache();
    }
    
    public static void doScreenshot(View view, String filePath)
    {
        view.setDrawingCacheEnabled(true);
        view.invalidate();
        Bitmap bitmap = view.getDrawingCache();

        FileOutputStream fileOutputStream = null;
        try 
        {
            //creating new file
            File file = new File(filePath);
            fileOutputStream = new FileOutputStream(file);
            
            // determine PNG or JPEG
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            // Only a .jpg suffix, in any letter case, selects JPEG; .jpeg or any other name is
            // written as PNG. Locale.US keeps the lowercasing independent of the device language.
            if( filePath.toLowerCase(Locale.US).endsWith(".jpg") ) 
            {
                format = Bitmap.CompressFormat.JPEG;
            }
            
            bitmap.compress(format, 100, fileOutputStream);
            
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        catch (FileNotFoundException e)
        {
            // Errors are logged and swallowed, so callers get no signal that the file was not
            // written.
            Log.d("AndroidGraphicTools", "Add android.permission.WRITE_EXTERNAL_STORAGE to manifest !!!");
            e.printStackTrace();
        }
        catch(Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if (fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
    
    public static void doOpenGLScreenshot(View glView, String filePath, int conextSurfaceId, GL gl)
    {
        // Must run on the GL thread. The whole view is captured from the origin and always written
        // as PNG, whatever the path's extension.
        Bitmap bitmap = AndroidGraphicTools.savePixels(0, 0, glView.getWidth(), glView.getHeight(), gl);
        AndroidGraphicTools.writeBitmapPNGToFile(glView.getContext(), bitmap, new File(filePath));
    }
    
    public static float dpToPixel(float value, Context c)
    {
        // For example, on a display with density 2.0, 16 dp gives 32 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, c.getResources().getDisplayMetrics()) ;
    }
}
