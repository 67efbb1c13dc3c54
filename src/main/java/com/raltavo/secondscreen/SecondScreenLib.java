/*
 * Loads the native virtualarena library and exposes its entry points as static native methods.
 * These cover surface setup and drawing, gesture input, match data, kit and ad textures, overlay
 * toggles, camera and game modes, and lineups. Because loading happens in the static initializer,
 * the library is in place before any native method on this class can run. SecondScreenInterface
 * wraps a Context and is what createResources receives; its methods report display size and
 * density and read packaged assets as file paths, strings, direct byte buffers or bitmaps.
 * getFormationString turns a FORMATION constant into its localized label.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Log;

import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.utils.MutableInteger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SecondScreenLib {

    // IMPORTANT!!!
    // IF ANY CHANGE IS MADE MAKE SURE TO CHANGE ALL PLATFORM DEPENDANT CODE
    public static final int FORMATION_442 = 2;
    /**
     * The formation ids run without gaps from 2 to 18. getFormationString needs a case for each
     * one and returns an empty string for any other value.
     */
    public static final int FORMATION_41212 = 3;
    public static final int FORMATION_433 = 4;
    public static final int FORMATION_451 = 5;
    public static final int FORMATION_4411 = 6;
    public static final int FORMATION_4141 = 7;
    public static final int FORMATION_4231 = 8;
    public static final int FORMATION_4321 = 9;
    public static final int FORMATION_532 = 10;
    public static final int FORMATION_541 = 11;
    public static final int FORMATION_352 = 12;
    public static final int FORMATION_343 = 13;
    public static final int FORMATION_31312 = 14;
    public static final int FORMATION_4222 = 15;
    public static final int FORMATION_3511 = 16;
    public static final int FORMATION_3421 = 17;
    public static final int FORMATION_3412 = 18;



    static {
        // Runs once, when the class is first initialized. If the library can't be found,
        // UnsatisfiedLinkError is thrown here, and no native method on this class can be called.
        System.loadLibrary("virtualarena");
    }

    // Native methods
    public static native void onSurfaceCreated(boolean vertical, boolean iphone, String shaderCachePath, String modelCachePath, String assetsCachePath, String metadataCachePath, String skinFrontTextureFileName);
    public static native void onSurfaceChanged(int width, int height);
    public static native void onDrawFrame();
    public static native void setVirtualArenaCallback(VirtualArenaCallback virtualArena);
    public static native void datagramReceived(int player, byte[] data);
    public static native void setGesturePinchDeltaScale(float deltaScale);
    public static native void addGesturePanDeltaX(float deltaX);
    public static native void addGesturePanDeltaY(float deltaY);
    public static native void setSynchronizationSeconds(float seconds);
    public static native void setPlayerSpeedEnabled(int team, int player, boolean value);
    public static native void setPlayerDistanceEnabled(int team, int player, boolean value);
    public static native void setPlayerDistanceValue(int team, int player, float distance);
    public static native void setPathEnabled(int team, int player, int offset, int gap, int size, int indicatorWidth, int indicatorButtonWidth, boolean value);
    public static native void setBallTrailEnabled(boolean value);
    public static native void setPlayerTrailEnabled(int team, int player, boolean value);
    public static native void setSquadNameEnabled(int team, int player, boolean value);
    public static native void setSquadNumberEnabled(int team, int player, boolean value);
    public static native void setAutoSquadNumbersEnabled(boolean value);
    public static native void setPlayerPortraitTexture(byte[] pixels, int player, int team, int textureSize);
    public static native void setTouching(boolean touching);
    public static native void setPinching(boolean pinching);
    public static native void setGameState(GameState gameState);
    public static native void setCentralBillboardAd(byte[] pixels, int textureSize);
    public static native void setBillboardAd(byte[] pixels, int width, int height, int textureSize, int whichAd);
    /**
     * Takes the SecondScreenInterface defined below, which gives access to display metrics and
     * asset loading through its Context.
     */
    public static native void createResources(SecondScreenInterface context, boolean overrideDefaultTextures);
    public static native void deleteResources();
    public static native boolean isGameRunning();
    public static native void setRefereeKitTexture(byte[] pixels, int textureSize);
    public static native void setGoalkeeperKitTexture(int player, char team, byte[] pixels, int textureSize);
    public static native void setTeamKitTexture(int player, char team, byte[] pixels, int textureSize);
    public static native void setScreenBoardAd(int index, byte[] pixels, int textureSize);
    public static native int getGameTime();
    public static native int getScore(int team);
    public static native boolean areGoalsOk();
    public static native boolean hasValidData();
    public static native void setShowOffsideAway(boolean value);
    public static native void setShowOffsideHome(boolean value);
    public static native boolean getShowOffsideHome();
    public static native boolean getShowOffsideAway();
    public static native void setShowAreaHome(boolean value);
    public static native void setShowAreaAway(boolean value);
    public static native boolean getShowAreaHome();
    public static native boolean getShowAreaAway();
    public static native void setShowAwayDeffenseLine(boolean value);
    public static native void setShowHomeAttackLine(boolean value);
    public static native void setShowHomeMidfieldLine(boolean value);
    public static native void setShowHomeDeffenseLine(boolean value);
    public static native void setShowAreaDistancesHome(boolean value);
    public static native void setShowAwayAttackLine(boolean value);
    public static native void setShowAwayMidfieldLine(boolean value);
    public static native void setShowAreaDistancesAway(boolean value);
    public static native void setShowHomeLinesDistances(boolean value);
    public static native void setShowAwayLinesDistances(boolean value);
    public static native boolean getShowAwayAttackLine();
    public static native boolean getShowHomeAttackLine();
    public static native boolean getShowHomeDeffenseLine();
    public static native boolean getShowAwayDeffenseLine();
    public static native boolean getShowHomeMidfieldLine();
    public static native boolean getShowAwayMidfieldLine();
    public static native void setCameraMode(int id);
    public static native void setCameraAutoEnabled(boolean value);
    public static native void setGameMode(int id);
    public static native void setLineupTeam(int team);
    public static native void setLineupPosition(ArrayList<PointF> linup, int formation, ArrayList<Float> startingOposition, ArrayList<Integer> substitutesIndex, ArrayList<ArrayList<Integer>> substitutesOpositions);
    public static native void fillFormationData(int formation, MutableInteger absoluteTime, ArrayList<Float> startingOposition, ArrayList<Integer> substitutesIndex, ArrayList<ArrayList<Integer>> substitutesOpositions);

    /**
     * Every value and file comes from the wrapped Context on each call; no result is stored in the
     * instance.
     */
    public static class SecondScreenInterface {
        private Context context;

        public SecondScreenInterface(Context _context) {
            context = _context;
        }

        /**
         * Width and height are the display metrics in pixels. They are read from the resources on
         * each call rather than kept.
         */
        public int getWidth() {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        public int getHeight() {
            return context.getResources().getDisplayMetrics().heightPixels;
        }

        /**
         * density is the scale from density-independent to physical pixels. It equals densityDpi
         * divided by 160, for example 2.0 on a 320 dpi screen.
         */
        public float getScaleFactor() {
            return context.getResources().getDisplayMetrics().density;
        }

        /**
         * Copies an asset into the app's private files directory under the same name and returns
         * that file's absolute path, so callers can open it as an ordinary file. The copy is
         * redone on every call, and MODE_PRIVATE replaces any earlier content. IO errors are
         * printed and swallowed, and the path is returned either way.
         */
        public String createFilePath(String _fileName, String _extension) {
            String fileName = _fileName + "." + _extension;

            // PVR textures are shipped as KTX files
            if (_extension.equalsIgnoreCase("pvr"))
            {
                // For example, "pitch" with "pvr" becomes pitch.ktx, and that name is used both
                // for the asset read and for the copied file.
                fileName = _fileName + ".ktx";
            }

            Log.v("SecondScreenInterface", "createFilePath: " + fileName);

            // The path is built from getFilesDir with the same name that openFileOutput writes to,
            // so the returned path points at the copy.
            File completeFile = new File(context.getFilesDir(), fileName);
            String completeFilePath = completeFile.getAbsolutePath();

            FileOutputStream outStream;

            try {
                // The output is opened before the asset, so if the asset can't be opened, the file
                // at the returned path is left empty.
                outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                InputStream inStream;

                try {
                    inStream = context.getAssets().open(fileName);
                    if (inStream == null) {
                        Log.e("SecondScreenInterface", "File not in assets folder: " + fileName);
                        return completeFilePath;
                    }

                    try {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        // read returns -1 at the end of the stream, which ends the loop. Only the
                        // bytesRead bytes of each chunk are written, since the last chunk is
                        // usually partial.
                        while ((bytesRead = inStream.read(buffer)) > 0) {
                            outStream.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        inStream.close();
                    }
                } finally {
                    // The nested finally blocks close the asset first and then the output file,
                    // each even when the copy throws.
                    outStream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return completeFilePath;
        }

        /**
         * Reads a whole asset into a String using the platform default charset, which is UTF-8 on
         * Android. The total size isn't known before reading, so bytes are collected one at a time
         * in a list and then copied into an array of exact size. A missing or unreadable asset
         * yields an empty string, as an empty asset does.
         */
        public String loadFileAsString(String _fileName, String _extension) {
            String fileName = _fileName + "." + _extension;

            Log.v("SecondScreenInterface", "loadFileAsString: " + fileName);

            String result = "";

            try {
                InputStream inStream = context.getAssets().open(fileName);
                try {
                    byte[] buffer = new byte[1024];
                    ArrayList<Byte> byteList = new ArrayList<Byte>();

                    int bytesRead = 0;

                    while ((bytesRead = inStream.read(buffer)) > 0) {
                        for (int i = 0; i< bytesRead; i++ ) {
                            byteList.add(Byte.valueOf(buffer[i]));
                        }
                    }

                    buffer = new byte[byteList.size()];

                    for (int i = 0; i < byteList.size(); i++) {
                        buffer[i] = byteList.get(i).byteValue();
                    }

                    result = new String(buffer);
                }
                finally {
                    inStream.close();
                }
            }
            catch (IOException e) {
                result = "";
            }

            return result;
        }

        /**
         * Reads a whole asset into a direct ByteBuffer sized to the exact total, ready for reading
         * from position 0. Returns null if the asset can't be opened or read.
         */
        public ByteBuffer loadFileAsByteBuffer(String _fileName, String _extension) {
            String fileName = _fileName + "." + _extension;

            Log.v("SecondScreenInterface", "loadFileAsByteBuffer: " + fileName);

            ByteBuffer buffer = null;

            try {
                InputStream inStream = context.getAssets().open(fileName);
                try {
                    byte[] buf = new byte[1024];
                    ArrayList<byte[]> list = new ArrayList<byte[]>();

                    int bytesRead = 0;
                    int byteCount = 0;
                    byte[] aux;

                    while ((bytesRead = inStream.read(buf)) > 0) {
                        // A short read is copied into an array of exactly bytesRead bytes, so put
                        // later adds only real data; a full read keeps the 1024-byte array itself.
                        if (bytesRead < buf.length) {
                            aux = new byte[bytesRead];
                            for (int i = 0; i< bytesRead; i++ ) {
                                aux[i] = buf[i];
                            }
                            list.add(aux);
                        }
                        else {
                            list.add(buf);
                        }
                        // A new array is needed on each pass because full reads store buf itself
                        // in the list. Reusing it would make those entries share, and overwrite,
                        // one array.
                        buf = new byte[1024];
                        byteCount += bytesRead;
                    }

                    // For a 2500-byte asset read as 1024, 1024 and 452 bytes, the list holds three
                    // chunks, and the buffer gets capacity 2500, which the puts fill exactly.
                    buffer = ByteBuffer.allocateDirect(byteCount);

                    for (int i = 0; i < list.size(); i++) {
                        buffer.put(list.get(i));
                    }

                    // flip sets the limit to the bytes written and the position back to 0, so the
                    // receiver reads from the start.
                    buffer.flip();
                }
                finally {
                    inStream.close();
                }
            }
            catch (IOException e) {
                buffer = null;
            }

            return buffer;
        }

        /**
         * Decodes an asset image straight from the stream into a Bitmap, though the name says byte
         * buffer. Returns null when the asset can't be opened or BitmapFactory can't decode it.
         */
        public Bitmap loadImageFileAsByteBuffer(String _fileName, String _extension) {
            String fileName = _fileName + "." + _extension;

            Log.v("SecondScreenInterface", "loadImageFileAsByteBuffer: " + fileName);

            Bitmap bitmap = null;

            try {
                InputStream inStream = context.getAssets().open(fileName);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPurgeable = true;
                    bitmap = BitmapFactory.decodeStream(inStream, null, options);
                }
                finally {
                    inStream.close();
                }
            }
            catch (IOException e) {
                bitmap = null;
            }

            return bitmap;
        }

        /**
         * A new direct buffer starts with every byte zero, position 0 and limit equal to size.
         */
        public ByteBuffer createBuffer(int size) {
            Log.v("SecondScreenInterface", "createBuffer: " + size);
            return ByteBuffer.allocateDirect(size);
        }

        /**
         * Decodes an image from the unread part of the buffer, from position to limit, after
         * dropping leading zero bytes. It reads through array(), so the buffer needs an accessible
         * backing array, or array() throws. The buffer's own position is not moved.
         */
        public Bitmap loadImageFromByteBuffer(ByteBuffer buffer) {
            Log.v("SecondScreenInterface", "loadImageFromByteBuffer");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            // end and i are indexes into the backing array. With arrayOffset 0, position 4 and 100
            // bytes remaining, i starts at 4 and end is 104. If bytes 4 to 9 are zero, decoding
            // starts at 10 and uses the 94 bytes after them.
            int end = buffer.arrayOffset() + buffer.position() + buffer.remaining();
            int i = buffer.arrayOffset() + buffer.position();
            // Skip leading zero bytes
            while (i < end && buffer.array()[i] == 0) {
                i++;
            }
            byte[] buf = new byte[end - i];
            System.arraycopy(buffer.array(), i, buf, 0, buf.length);
            // Returns null when the remaining bytes aren't a decodable image.
            return BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
        }
    }

    /**
     * Maps a FORMATION constant to its string resource through the given Context. Ids without a
     * case, such as 0, 1 or anything above 18, give an empty string.
     */
    public static String getFormationString(Context context, int formation) {
        String formationString = "";
        switch (formation) {
            case SecondScreenLib.FORMATION_442:
                formationString = context.getString(R.string.formation442);
                break;
            case SecondScreenLib.FORMATION_41212:
                formationString = context.getString(R.string.formation41212);
                break;
            case SecondScreenLib.FORMATION_433:
                formationString = context.getString(R.string.formation433);
                break;
            case SecondScreenLib.FORMATION_451:
                formationString = context.getString(R.string.formation451);
                break;
            case SecondScreenLib.FORMATION_4411:
                formationString = context.getString(R.string.formation4411);
                break;
            case SecondScreenLib.FORMATION_4141:
                formationString = context.getString(R.string.formation4141);
                break;
            case SecondScreenLib.FORMATION_4231:
                formationString = context.getString(R.string.formation4231);
                break;
            case SecondScreenLib.FORMATION_4321:
                formationString = context.getString(R.string.formation4321);
                break;
            case SecondScreenLib.FORMATION_532:
                formationString = context.getString(R.string.formation532);
                break;
            case SecondScreenLib.FORMATION_541:
                formationString = context.getString(R.string.formation541);
                break;
            case SecondScreenLib.FORMATION_352:
                formationString = context.getString(R.string.formation352);
                break;
            case SecondScreenLib.FORMATION_343:
                formationString = context.getString(R.string.formation343);
                break;
            case SecondScreenLib.FORMATION_31312:
                formationString = context.getString(R.string.formation31312);
                break;
            case SecondScreenLib.FORMATION_4222:
                formationString = context.getString(R.string.formation4222);
                break;
            case SecondScreenLib.FORMATION_3511:
                formationString = context.getString(R.string.formation3511);
                break;
            case SecondScreenLib.FORMATION_3421:
                formationString = context.getString(R.string.formation3421);
                break;
            case SecondScreenLib.FORMATION_3412:
                formationString = context.getString(R.string.formation3412);
                break;

        }
        return formationString;
    }
}
