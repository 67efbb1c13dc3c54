package com.raltavo.secondscreen.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.SettingsManager;
import com.pakhee.common.CryptLib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Service that wraps around the Notification Socket. It handles keeping the socket connection
 * alive (regardless of Service binding, but don't forget to unbind from activity when the app
 * goes to background) and notifying the registered listener about the received notifications.
 * It gives to its binders the ability to disconnect from the socket.
 */
public class NotificationsSocketService extends Service {

    private static final String ENCRIPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    private static final int GAME_STATE_NOTIFICATIONS = 2;
    /**
     * Keep-alive period in milliseconds: one keep-alive is sent every 10 seconds, the first one 10
     * seconds after each reconnect.
     */
    private static final int KEEP_ALIVE_DELAY = 10000;
    private String mHostName;
    private int mPort;
    private int mServerVersion;

    /**
     * Thread associated to the Socket
     */
    private Thread mSocketThread;

    /**
     * Runnable of the current socket thread.
     */
    private SocketRunnable mCurrentSocketRunnable;

    /**
     * Attribute to keep knowledge of whether or not the socket thread is running.
     */
    private volatile boolean mThreadIsRunning;

    /**
     * This flag states if the socket is supposed to be running or not. Setting this flag to false will stop the
     * Socket thread
     */
    private volatile boolean mThreadIsLoopRunning;

    /**
     * Flag to keep information about the socket connection status.
     */
    private boolean mIsConnected;

    /**
     * Used when trying to restart the socket connection set after failing for the first time.
     */
    private Handler mSocketRestartHandler;

    /**
     * Stores the next reconnection delay for the socket in case it needs to be restarted.
     */
    private int mNextReconnection;

    /**
     * Handler to send the keep alive messages to the socket.
     */
    private Handler mSocketKeepAliveHandler;

    /**
     * Listener for when a notification is received
     */
    private OnNotificationReceivedListener mListener;

    /**
     * Values used by the service to handle the communication with the socket server.
     */
    private int mCompetitionId, mSeasonId, mMatchId;
    /**
     * Cryptographic provider object.
     */
    private CryptLib mCryptLib;

    /**
     * Used to create the binder classes and service.
     */
    public class NotificationsSocketBinder extends Binder {

        /**
         * Disconnects from the service in a synchronized manner: it blocks the thread
         * that called the method until the socket is really closed and removed, or for at most
         * 2 seconds
         */
        public void blockingDisconnectSocket() {
            // Pending restarts are cancelled before the loop flag is cleared, so a delayed
            // reconnectSocket cannot start a new thread after this disconnect.
            if (mSocketRestartHandler != null){
                mSocketRestartHandler.removeCallbacksAndMessages(null);
            }
            // Closing the socket makes a blocked read return at once. closeThread then clears
            // mThreadIsRunning. A thread still connecting has no socket to close yet, so the
            // wait is bounded.
            mThreadIsLoopRunning = false;
            if (mCurrentSocketRunnable != null) {
                mCurrentSocketRunnable.closeSocket();
            }
            long waitEnd = System.currentTimeMillis() + 2000;
            while (mThreadIsRunning && System.currentTimeMillis() < waitEnd);
        }

        /**
         * Disconnects from the service in a non-blocking manner: it cancels any pending
         * restart and tells the socket thread to stop, then returns without waiting for it.
         */
        public void nonBlockingDisconnectSocket() {
            if (mSocketRestartHandler != null){
                mSocketRestartHandler.removeCallbacksAndMessages(null);
            }
            // The socket is closed later by the socket thread, once its current read returns and
            // it sees the cleared flag.
            mThreadIsLoopRunning = false;
        }

        /**
         * Returns whether the socket is connected or not (to determine whether if by instantiating anew it won't
         * close a previously established thread)
         * @return Boolean stating whether the socket is connected or not.
         */
        public boolean isConnected() {
            // True only after the negotiation step has finished, and false again once closeThread
            // runs.
            return mIsConnected;
        }

        /**
         * Sets the provided listener as the one that will be activated when a notification is received.
         * @param listener the listener that will be used after the calling
         */
        public void setOnNotificationReceived (OnNotificationReceivedListener listener) {
            mListener = listener;
        }
    }

    @Override
    public void onCreate() {
        // If construction fails, mCryptLib stays null. onBind checks for that before its test
        // encryption.
        try
        {
            mCryptLib = new CryptLib();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (SettingsManager.CONNECT_TO_NOTIFICATION_SIMULATOR){
            mHostName = SettingsManager.SIMULATOR_NOTIFICATION_IP;
            mPort = SettingsManager.SIMULATOR_NOTIFICATION_PORT;
        } else {
            mHostName = SettingsManager.NOTIFICATION_SOCKET_URL;
            mPort = SettingsManager.NOTIFICATION_SOCKET_PORT;
        }
        mServerVersion = SettingsManager.NOTIFICATION_SOCKET_SERVER_VERSION;
        // Reconnection delay in milliseconds: it starts at 1 second, doubles after each failed
        // attempt and is capped at 32 seconds.
        mNextReconnection = 1000;
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("NSS", "onBind");
        // Each value is -1 when the extra is absent. mMatchId is sent to the server as it is.
        mCompetitionId = intent.getIntExtra(getString(R.string.ARG_COMPETITION), -1);
        mSeasonId = intent.getIntExtra(getString(R.string.ARG_SEASON), -1);
        mMatchId = intent.getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
        // This Handler uses the looper of the calling thread, which is the main thread for onBind,
        // so keep-alives are scheduled from the main thread and written on a worker thread.
        mSocketKeepAliveHandler = new Handler();
        // Every bind stops any running socket thread and starts a fresh connection.
        reconnectSocket();
        try {

        	/* Check if the cipher algorithm is available or not */
        	if(mCryptLib != null){
        		/* Do a test encryption just for the sake of checking */
        		String OriginalString = "1;650;23;2013";
                // This encryption result is only logged; the binder is returned whether or not it
                // succeeds.
                String EncryptedString = mCryptLib.encrypt(OriginalString, CryptLib.SHA256(ENCRIPTION_KEY, 32), "n+yyXH/6IM/9dDA=");
                Log.d("NSS", "Encrypted: " +  EncryptedString);
        	}
        	else{
        		Log.d("NSS", "Cipher algorithm not available.");
        	}
        }
        catch (Exception e) {
        	Log.d("NSS", "Exception!");
        	e.printStackTrace();
        }
        return new NotificationsSocketBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("NSS", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (mSocketRestartHandler != null) {
            mSocketRestartHandler.removeCallbacksAndMessages(null);
        }
        if (mSocketKeepAliveHandler != null) {
            mSocketKeepAliveHandler.removeCallbacksAndMessages(null);
        }
        mThreadIsLoopRunning = false;
        if (mCurrentSocketRunnable != null) {
            mCurrentSocketRunnable.closeSocket();
        }
        super.onDestroy();
    }

    /**
     * Method to connect to the notifications socket.
     */
    private void reconnectSocket() {
        // Serialises reconnects so that only one socket thread and one keep-alive chain exist at a
        // time.
        synchronized(this) {
            if (mSocketRestartHandler != null){
                mSocketRestartHandler.removeCallbacksAndMessages(null);
            }
            // Drops the keep-alive chain tied to the previous SocketRunnable before a new one is
            // posted.
            mSocketKeepAliveHandler.removeCallbacksAndMessages(null);
            mThreadIsLoopRunning = false;
            if (mCurrentSocketRunnable != null) {
                mCurrentSocketRunnable.closeSocket();
            }
            /* Wait until the thread is really stopped */
            while (mThreadIsRunning);

            Log.d("NotificationSocket", "Thread killed (or didn't previously exist)");
            /* Now we create a new thread to open the socket, listen and close the socket */
            mThreadIsRunning = true;
            mThreadIsLoopRunning = true;

            SocketRunnable socketRunnable = new SocketRunnable();
            mCurrentSocketRunnable = socketRunnable;
            mSocketThread = new Thread(socketRunnable);
            mSocketThread.start();

            // This runnable reposts itself every KEEP_ALIVE_DELAY and stops only when the next
            // reconnectSocket or onDestroy removes it.
            mSocketKeepAliveHandler.postDelayed(new SocketKeepAliveRunnable(socketRunnable), KEEP_ALIVE_DELAY);
        }
    }

    private class SocketRunnable implements Runnable {

        private volatile Socket mSocket;
        private DataInputStream mInput;
        private DataOutputStream mOutput;

        private void closeSocket() {
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
            }
        }

        /**
         * Custom implementation of closing the socket connections for this runnable,
         * encapsulated for reusability.
         */
        private void closeThread() {
            // Streams are closed before the socket. An IOException is ignored, but the finally
            // block always resets all three flags so that waiters are released.
            try {
                if (mInput != null) {
                    mInput.close();
                }
                if (mOutput != null) {
                    mOutput.close();
                }
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
                /* Do nothing, this is just a clean up thingy */
            } finally {
                mIsConnected = false;
                mThreadIsRunning = false;
                mThreadIsLoopRunning = false;
            }

        }

        /**
         * Helper method to restart the socket in case the connection panics for any reason (or is closed from
         * the other end.
         */
        private void restartSocket() {
            Log.w("NotificationSocket", "Socket restart needed");
            // The flag is read before closeThread clears it. If a disconnect has already cleared
            // it, no restart is scheduled.
            boolean doRestart = mThreadIsLoopRunning;
            closeThread();
            if (doRestart) {
                /* Stop the thread and restart it */
                mSocketRestartHandler = new Handler(Looper.getMainLooper());
                mSocketRestartHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        reconnectSocket();
                    }
                }, mNextReconnection);
                Log.i("NotificationSocket", "Retrying in "+mNextReconnection/1000+" seconds");
                // Successive delays after repeated failures are 1, 2, 4, 8, 16, 32, 32... seconds.
                // The log shows the delay before it is doubled.
                mNextReconnection *= 2;
                if (mNextReconnection > 32000) {
                    mNextReconnection = 32000;
                }
            } else {
                Log.i("NotificationSocket", "Socket restart cancelled");
            }
        }

        @Override
        public void run() {
            /* 64k should be enough for our purposes */
            byte[] byteArray = new byte[65536];
            int bytesRead, i;

            try {
                this.mSocket = new Socket(mHostName, mPort);
                mInput = new DataInputStream(this.mSocket.getInputStream());
                mOutput = new DataOutputStream(this.mSocket.getOutputStream());
            } catch (UnknownHostException e) {
                Log.e("NotificationSocket", "Unknown host exception when trying to connect");
                restartSocket();
                return;
            } catch (IOException e) {
                Log.e("NotificationSocket", "I/O exception when trying to connect");
                restartSocket();
                return;
            }

            // Any other server version skips negotiation and goes straight to the feed loop.
            if (mServerVersion == 1) {
                try {
                    //first, we tell the server that we are interested in receiving the notifications for the given match
                    String setupMessage = mServerVersion+";"+GAME_STATE_NOTIFICATIONS+";"+mMatchId+";\n";
                	mOutput.writeBytes(setupMessage);
                    Log.v("NotificationSocket", "Used request string: "+setupMessage);
                	
                	//second, we are waiting until the negotiation is ready
					bytesRead = mInput.read(byteArray, 0, byteArray.length);
                    Log.v("NotificationSocket", "Negotiations phase: "+bytesRead+" bytes were read");
                    if (bytesRead == -1) {
                        restartSocket();
                        return;
                    }
                    Log.v("NotificationSocket", new String(byteArray, 0, bytesRead));
                } catch (IOException e) {
                    /* Fatal exception, this should restart the connection */
                    Log.e("NotificationSocket", "I/O exception raised on negotiations phase");
                    restartSocket();
                    return;
                }
            }
            else if (mServerVersion == 2) {
            	try {
					/* Negotiation request string goes as follows:
					 * ServerVersion;IV;EncryptedData;\n
					 * Where EncryptedData is "NotificationType;0;GameId" encrypted with a random IV.
					 */
            		String concatValues = GAME_STATE_NOTIFICATIONS+";0;";
            		concatValues += mMatchId;
            		// The key is derived from the constant. A new 16-byte IV is generated for each
            		// connection and sent in clear in the message so the server can decrypt.
            		String key = CryptLib.SHA256(ENCRIPTION_KEY, 32); //32 bytes = 256 bits
            		String iv = CryptLib.generateRandomIV(16); //16 bytes = 128 bits
            		// Line breaks are stripped from the ciphertext because "\n" ends the message.
            		// For mMatchId 650 the plaintext is "2;0;650".
            		String encryptedValues = mCryptLib.encrypt( concatValues , key, iv).replaceAll("\n", "");
            		
                    String setupMessage = mServerVersion+";"+iv+";"+encryptedValues+";\n";
                	mOutput.writeBytes(setupMessage);
                    Log.v("NotificationSocket", "Used request string: "+setupMessage);
                	
                	//second, we are waiting until the negotiation is ready
					bytesRead = mInput.read(byteArray, 0, byteArray.length);
                    Log.v("NotificationSocket", "Negotiations phase: "+bytesRead+" bytes were read");
                    if (bytesRead == -1) {
                        restartSocket();
                        return;
                    }
                    Log.v("NotificationSocket", new String(byteArray, 0, bytesRead));
                } catch (IOException e) {
                    /* Fatal exception, this should restart the connection */
					Log.e("NotificationSocket", "I/O exception raised on negotiations phase");
					restartSocket();
					return;
				} catch (Exception e) {
					/* Encryption library error. */
					Log.e("NotificationSocket", "Cypher algorithm not found.");
					closeThread();
					return;
				}
            }
            // Backoff resets after a successful negotiation, so the next failure waits 1 second
            // again.
            mIsConnected = true;
            mNextReconnection = 1000;
            while (mThreadIsLoopRunning) {
                try {
                    bytesRead = mInput.read(byteArray, 0, byteArray.length);
                    // Rechecked after the blocking read: a disconnect requested during the read
                    // ends the loop without a restart or a listener call.
                    if (mThreadIsLoopRunning) {
                        if (bytesRead == -1) {
                            /* Stream has been closed somehow, we must reopen it */
                            restartSocket();
                            // restartSocket has already cleared the loop flag through closeThread,
                            // so this exits the loop.
                            continue;
                        }

                        if (mListener != null) {
                            Log.v("NotificationSocket", "Feed phase: "+bytesRead+" bytes were read");
                            Log.v("NotificationSocket", new String(byteArray, 0, bytesRead));
                        	boolean keepAliveReceived = false, newDataReceived = false;
                        	// A byte '1' means new data and any other byte means keep-alive. The
                        	// listener fires at most once per read, so "1\n1\n" produces a single
                        	// call.
                        	for (i = 0; i< bytesRead;i++) {
                        		if (byteArray[i] == '1') {
                                	if (!newDataReceived) {
                                        Log.v("NotificationSocket", "Notification received");
                                		mListener.onNotificationReceived();
                                    	newDataReceived = true;
                                	}
                        		} else {
                            		if (!keepAliveReceived) {
                                        Log.v("NotificationSocket", "keep alive");
            							keepAliveReceived = true;
            						}
                        		}
                        	}
                        } else {
                            Log.d("NotificationSocket", "Notification ignored, no listeners were added.");
                        }
                    }
                } catch (IOException e) {
                    restartSocket();
                }
            }

            closeThread();
            Log.i("NotificationSocket", "Socket thread stopped");
        }

        public void sendKeepAlive() {
            // Does nothing before negotiation completes or after a stop has been requested.
            if (!mIsConnected || !mThreadIsLoopRunning) {
                return;
            }
            Log.d("NotificationSocket", "sending KeepAlive");
            try {
            	String setupMessage = "1;3;0;\n";
            	mOutput.writeBytes(setupMessage);
            } catch (IOException e) {
                /* Fatal exception, this should restart the connection */
                Log.e("NotificationSocket", "I/O exception raised on negotiations phase");
                restartSocket();
            }
        }
    }

    private class SocketKeepAliveRunnable implements Runnable {

        private final SocketRunnable mSocketRunnable;

        public SocketKeepAliveRunnable(SocketRunnable socketRunnable) {
            mSocketRunnable = socketRunnable;
        }

        @Override
        public void run() {
            // The chain reposts itself even when nothing is sent, until reconnectSocket or
            // onDestroy removes it.
            if (mSocketThread != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mSocketRunnable.sendKeepAlive();
                    }
                }).start();
            }
            mSocketKeepAliveHandler.postDelayed(this, KEEP_ALIVE_DELAY);
        }
    }

    /**
     * Callback to set up in case the you want to interact with the notification that is received
     * whenever an event occurs.
     */
    public static interface OnNotificationReceivedListener {
        public void onNotificationReceived();
    }
}
