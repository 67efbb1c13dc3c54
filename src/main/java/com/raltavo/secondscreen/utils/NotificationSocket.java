package com.raltavo.secondscreen.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raltavo.secondscreen.SettingsManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Keeps one socket connection per instance for the given match. It sends a keep-alive line every
 * 10 s and, on failure, reconnects after a delay of 1 s that doubles up to 32 s.
 */
public class NotificationSocket {

    /**
     * Version for the Notification Messages
     */
    private final int mServerVersion;
    /**
     * Host name for the Notification server
     */
    private final String mHostName;
    /**
     * Host port for the notification server
     */
    private final int mPort;
    /**
     * Flag indicating whether the Socket thread should continue to run or not
     */
    private volatile boolean mThreadIsLoopRunning;
    /**
     * Flag indicating whether the Socket thread is currently being executed or not
     */
    private volatile boolean mThreadIsRunning;
    /**
     * Flag indicating whether the Socket has been correctly connected or not
     */
    private volatile boolean mIsConnected;
    /**
     * Value indicating the Competition ID for the selected match
     */
    private final int mCompetitionId;
    /**
     * Value indicating the Season ID for the selected match
     */
    private final int mSeasonId;
    /**
     * Value indicating the Match ID for the selected match
     */
    private final int mMatchId;
    /**
     * Constant indicating the time, in ms, between two keep alive requests sent to the server
     */
    private static final int KEEP_ALIVE_DELAY = 1000 * 10;
    /**
     * Integer indicating the type of notification message requested to the server,
     * in this case, the request is for messages related to the game state
     */
    private static final int GAME_STATE_NOTIFICATIONS = 2;
    /**
     * Handler for reconnecting the socket on permanent errors.
     */
    private Handler mSocketRestartHandler;
    /**
     * Reference to the Thread in which the Socket is running. It is stored in the class in order to be able to close it
     */
    private Thread mSocketThread;
    /**
     * Handler for sending a KeepAlive request to the socket each certain time. When the request is received, the socket is aware the application is still alive, so it won't be closed
     */
    private Handler mSocketKeepAliveHandler;
    /**
     * Runnable owning the socket of the current connection, kept so its socket can be closed
     */
    private SocketRunnable mCurrentSocketRunnable;

    /**
     * Closes the socket of the current connection so that a blocked read returns at once
     */
    private void closeCurrentSocket() {
        if (mCurrentSocketRunnable != null) {
            mCurrentSocketRunnable.closeSocket();
        }
    }

    /**
     * Delay in ms before the next reconnection attempt. It starts at 1000 and doubles after each
     * restart, capped at 32000. A successful negotiation resets it to 1000.
     */
    private int mNextReconnection;
    public interface OnNotificationReceivedListener {
        /**
         * Event called when a notification is received
         */
        public void onNotificationReceived();
    }

    /**
     * Reference to the Listener waiting for notifications. It is stored to notify about the notification arrival
     */
    private OnNotificationReceivedListener mListener;

    /**
     * Constructor of the Notification Socket. It sets some values directly, depending on the application environment
     * and then start a parallel thread in which the socket is actually created and listening for changes
     *
     * @param competitionId Identifier of the competition in which the selected match belongs
     * @param seasonId      Identifier of the season in which the selected match belongs
     * @param matchId       Identifier of the selected match
     */
    public NotificationSocket(int competitionId, int seasonId, int matchId) {
        // The SettingsManager flag picks the simulator endpoint or the notification server. Both
        // fields are final, so the choice is fixed for the life of this instance.
        if(SettingsManager.CONNECT_TO_NOTIFICATION_SIMULATOR) {
            mHostName = SettingsManager.SIMULATOR_NOTIFICATION_IP;
            mPort = SettingsManager.SIMULATOR_NOTIFICATION_PORT;
        } else {
            mHostName = SettingsManager.NOTIFICATION_SOCKET_URL;
            mPort = SettingsManager.NOTIFICATION_SOCKET_PORT;
        }
        mServerVersion = SettingsManager.NOTIFICATION_SOCKET_SERVER_VERSION;
        mNextReconnection=1000;

        mCompetitionId = competitionId;
        mSeasonId = seasonId;
        mMatchId = matchId;

        // A Handler built with no Looper binds to the calling thread's Looper, so this constructor
        // must run on a thread that has one. Keep-alive callbacks are then scheduled on that thread.
        mSocketKeepAliveHandler = new Handler();
        // Connection starts straight away; callers do not need to call anything else to connect.
        reconnectSocket();
    }

    /**
     * Stops the pending restart and the keep-alive, waits until the previous socket thread reports
     * it has stopped, then starts a fresh SocketRunnable. The caller's thread is held for as long
     * as the old thread keeps running.
     */
    public void reconnectSocket() {
        // since this method is called either from the constructor and
        // from the handler ambiguously,
        // we need to synchronize them in order to avoid simultaneous calls
        // which could interfere into a disconnection before the second
        // connection
        synchronized (this) {
            if(mSocketRestartHandler!=null) {
                // remove the old handler. if the thread call was due by the
                // handler, it would have already removed itself when calling
                // the method
                mSocketRestartHandler.removeCallbacksAndMessages(null);
            }
            // The old SocketKeepAliveRunnable is bound to the old SocketRunnable and reposts
            // itself, so it must be removed before a new one is posted below.
            mSocketKeepAliveHandler.removeCallbacksAndMessages(null);

            // Clearing this flag lets the old read loop exit once its current read returns.
            // closeThread() then clears mThreadIsRunning, which ends the wait below.
            mThreadIsLoopRunning = false;
            closeCurrentSocket();
            while(mThreadIsRunning) {}
            Log.d("NotificationSocket", "Thread killed (or didn't previously exist)");

            // Both flags are set before start(), so the new thread's loop condition already holds
            // when run() reaches it.
            mThreadIsRunning = true;
            mThreadIsLoopRunning = true;
            SocketRunnable socketRunnable = new SocketRunnable();
            mCurrentSocketRunnable = socketRunnable;
            mSocketThread = new Thread(socketRunnable);
            mSocketThread.start();
            // First keep-alive goes out KEEP_ALIVE_DELAY (10000 ms) after the thread starts. The
            // runnable then reposts itself.
            mSocketKeepAliveHandler.postDelayed(new SocketKeepAliveRunnable(socketRunnable), KEEP_ALIVE_DELAY);
        }
    }

    /**
     * Cancels any scheduled reconnection and asks the loop to stop, returning only once
     * mThreadIsRunning is false. The pending keep-alive is removed as well.
     */
    public void blockingDisconnectSocket() {

        // remove the old handler. if the thread call was due by the
        // handler, it would have already removed itself when calling
        // the method
        if(mSocketRestartHandler!=null) {
            mSocketRestartHandler.removeCallbacksAndMessages(null);
        }

        mSocketKeepAliveHandler.removeCallbacksAndMessages(null);

        mThreadIsLoopRunning = false;
        closeCurrentSocket();
        while(mThreadIsRunning) {}
    }
    /**
     * Same as blockingDisconnectSocket() but returns at once. The thread exits when its pending
     * read returns.
     */
    public void nonBlockingDisconnectSocket() {

        // remove the old handler. if the thread call was due by the
        // handler, it would have already removed itself when calling
        // the method
        if(mSocketRestartHandler!=null) {
            mSocketRestartHandler.removeCallbacksAndMessages(null);
        }

        mSocketKeepAliveHandler.removeCallbacksAndMessages(null);

        mThreadIsLoopRunning = false;
    }


    /**
     * Owns the socket and both streams for a single connection. The order is connect, negotiate,
     * read loop, close. A new instance is created for every reconnection.
     */
    private class SocketRunnable implements Runnable {

        /**
         * Stream from which the application reads the messages incoming from the server
         */
        private DataInputStream mInput;
        /**
         * Stream by which the application can send messages to the server
         */
        private DataOutputStream mOutput;
        /**
         * Socket created over the Host name and the Port of the server
         */
        private volatile Socket mSocket;

        /**
         * Closes only the socket, so that a read blocked on it returns with an exception
         */
        private void closeSocket() {
            try {
                if(mSocket != null) mSocket.close();
            } catch (IOException e) {
                // nothing to do here
            }
        }

        /**
         * Method encapsulating the code needed to correctly close the socket and any other references to the stream Input and stream Output
         */
        private void closeThread() {
            // Closes input, output, then socket. An IOException skips the remaining closes, but
            // the finally block still clears all three flags.
            try {
                if(mInput != null) mInput.close();
                if(mOutput != null) mOutput.close();
                if(mSocket != null) mSocket.close();
            } catch (IOException e) {
                // nothing to do here
            } finally {
                // The finally block guarantees mThreadIsRunning is cleared even when a close
                // fails, which releases any caller waiting in reconnectSocket() or
                // blockingDisconnectSocket().
                mIsConnected = false;
                mThreadIsRunning = false;
                mThreadIsLoopRunning = false;
            }
        }

        /**
         * Method called every time the socket cannot be established or for any other reason the socket should be re created.
         * Note that any call to this method will close the socket. If the socket loop was still running, a reconnection
         * is scheduled after {@link #mNextReconnection} ms, a delay which doubles on each attempt up to 32 seconds
         */
        private void restartSocket() {
            Log.w("NotificationSocket", "Socket restart needed");
            // Read before closeThread(), which clears the flag. A reconnection is scheduled only
            // if the loop was still meant to run, so a requested disconnect does not reconnect.
            boolean threadWasLoopRunning = mThreadIsLoopRunning;

            closeThread();
            if(threadWasLoopRunning) {
                // Posted on the main Looper because this runs on the socket thread. When
                // reconnectSocket() runs, mThreadIsRunning has already been cleared by
                // closeThread().
                mSocketRestartHandler = new Handler(Looper.getMainLooper());
                mSocketRestartHandler.postDelayed(new Runnable() {
                    public void run() {
                        reconnectSocket();
                    }
                }, mNextReconnection);
                Log.i("NotificationSocket", "Retrying in " + (mNextReconnection / 1000) + " seconds");
                // Successive delays are 1, 2, 4, 8, 16, 32, 32... seconds.
                mNextReconnection *= 2;
                if(mNextReconnection > (1000 * 32)) {
                    mNextReconnection = (1000 * 32);
                }
            } else {
                Log.i("NotificationSocket", "Socket restart cancelled");
            }

        }

        @Override
        public void run() {

            int receivedBytes;
            // A 64 KiB buffer is reused for the negotiation reply and every feed read. Each read
            // is handled on its own; bytes split across reads are not joined.
            byte receivedData[] = new byte[65536];
            // first, let's connect to the server
            try {
                // The Socket constructor blocks until connected or failed, which is why it runs on
                // this thread.
                mSocket = new Socket(mHostName, mPort);
                mInput = new DataInputStream(mSocket.getInputStream());
                mOutput = new DataOutputStream(mSocket.getOutputStream());
            } catch (UnknownHostException e) {
                Log.e("NotificationSocket", "Unknown host exception when trying to connect");

                restartSocket();
                return;
            } catch (IOException e) {
                Log.e("NotificationSocket", "I/O exception when trying to connect");
                restartSocket();
                return;
            }

            // then, let's negociate the version to be used by both endpoints
            try {
                //Format: VERSION;TIPO SERVICIO;ID PARTIDO;CÓD. LISTA ETIQUETAS \n
                String requestString = mServerVersion + ";" + GAME_STATE_NOTIFICATIONS + ";" + mMatchId + ";\n";
                // Example: with server version 1 and match 4521 the line is "1;2;4521;\n".
                // Competition and season IDs are not sent. writeBytes writes only the low byte of
                // each char.
                mOutput.writeBytes(requestString);
                Log.v("NotificationSocket", "Used request string: " + requestString);
                // The reply is only logged. Any non-empty reply counts as a successful
                // negotiation.
                receivedBytes = mInput.read(receivedData, 0, receivedData.length);
                Log.v("NotificationSocket", "Negotiations phase: " + receivedBytes + " bytes were read");
                if(receivedBytes == -1) {
                    // the server closed the connection before answering
                    restartSocket();
                    return;
                }
                Log.v("NotificationSocket", new String(receivedData, 0, receivedBytes));
            } catch (IOException e) {
                Log.e("NotificationSocket", "I/O exception raised on negotiations phase");
                restartSocket();
                return;
            }

            // at this point, socket is ready to receive message
            mIsConnected = true;
            // After a successful negotiation the next failure retries after 1 s again.
            mNextReconnection = 1000;

            // let's make an infinite loop to listen for socket responses
            while (mThreadIsLoopRunning) {
                try {
                    // Blocks until data arrives, the server closes the stream, or the socket is
                    // closed.
                    receivedBytes = mInput.read(receivedData, 0, receivedData.length);
                    // if the socket was shut down while mInput.read() was waiting,
                    // this avoid to continue processing the message
                    if(!mThreadIsLoopRunning) {
                        continue;
                    }
                    // -1 means the server closed the stream. restartSocket() clears
                    // mThreadIsLoopRunning, so the continue ends the loop and closeThread() runs
                    // once more below.
                    if(receivedBytes == -1) {
                        restartSocket();
                        continue;
                    }
                    // With no listener the data is still read and discarded, so the stream keeps
                    // draining.
                    if (mListener != null) {
                        Log.v("NotificationSocket", "Feed phase: " + receivedBytes + " bytes were read");
                        Log.v("NotificationSocket", new String(receivedData, 0, receivedBytes));

                        boolean notificationACKReceived = false;
                        boolean notificationNewDataReceived = false;
                        // Within one read, each 0x31 byte means new data, and the listener is
                        // called at most once however many there are. Any other byte, newlines
                        // included, counts as a keep-alive answer and is logged once.
                        for (int i = 0; i < receivedBytes; i++) {
                            if(receivedData[i] == 0x31) {
                                // the server is notifiying about a new change in the match. Get ready!
                                // do it just once despite it comes with multiple 0x31s
                                if(!notificationNewDataReceived) {
                                    Log.v("NotificationSocket", "Notification received");
                                    // Called on the socket thread, not the main thread, so
                                    // listeners must post any UI work themselves.
                                    mListener.onNotificationReceived();
                                    notificationNewDataReceived = true;
                                }
                            } else if(!notificationACKReceived) {
                                // the server is ACK'ing the keep alive
                                Log.v("NotificationSocket", "keep alive");
                                notificationACKReceived = true;
                            }
                        }
                    } else {
                        Log.d("NotificationSocket", "Notification ignored, no listeners were added.");
                    }
                } catch (IOException e) {
                    // the connection failed; restartSocket() closes it and reconnects unless a stop was requested
                    restartSocket();
                }
            }

            // Reached after the loop stops. When the loop ended through restartSocket(), this is a
            // second close of the same objects.
            closeThread();
            Log.i("NotificationSocket", "Socket thread stopped");
        }


        /**
         * Method used to maintain the socket alive doing requests continuously.
         * This request has a special sense for the server, which shouldn't close
         * the socket if the request arrives somehow
         */
        public void sendKeepAlive() {
            // Sends only after negotiation and while the loop runs. This runs on the keep-alive
            // runnable's short-lived thread, not the socket thread.
            if (mIsConnected && mThreadIsLoopRunning) {
                Log.d("NotificationSocket", "sending KeepAlive");
                try {
                    String requestString = "1;3;0;\n";
                    mOutput.writeBytes(requestString);
                } catch (IOException e) {
                    // in this case, we shouldn't worry too much about this
                    // message, since it means the socket was closed right
                    // after the verification of the status
                    Log.e("NotificationSocket", "I/O exception raised on negotiations phase");
                    // Restarting closes the socket, so the read blocked in run() fails and that
                    // loop ends on the cleared flag. A reconnection then follows with the current
                    // backoff.
                    restartSocket();
                    return;
                }
            }
        }
    }

    /**
     * Bound to one SocketRunnable and reposts itself every KEEP_ALIVE_DELAY until
     * reconnectSocket() or a disconnect removes its callbacks.
     */
    private class SocketKeepAliveRunnable implements Runnable {
        private final SocketRunnable mSocketRunnable;

        public SocketKeepAliveRunnable(SocketRunnable runnable) {
            mSocketRunnable=runnable;
        }

        @Override
        public void run() {
            if (mSocketThread != null) {
                // The write is a network call, so it runs off the handler's thread.
                new Thread(new Runnable() {
                    public void run() {
                        mSocketRunnable.sendKeepAlive();
                    }
                }).start();
            }
            mSocketKeepAliveHandler.postDelayed(this, KEEP_ALIVE_DELAY);
        }
    }

    /**
     * Method returning a boolean value indicating whether the socket is connected
     * or not
     *
     * @return true if the socket was successfully established; false otherwise
     */
    public boolean isConnected() {
        // True only between a successful negotiation and the next closeThread().
        return this.mIsConnected;
    }

    /**
     * Method to attach a listener implementing the {@link com.raltavo.secondscreen.utils.NotificationSocket.OnNotificationReceivedListener}
     * interface and being aware about the notifications given by the socket
     *
     * @param listener listener implementing the {@link com.raltavo.secondscreen.utils.NotificationSocket.OnNotificationReceivedListener}
     *                 interface and being aware about the notifications given by the socket
     */
    public void setOnNotificationReceived(OnNotificationReceivedListener listener) {
        // May be set or replaced at any time; the read loop checks the field again on every chunk
        // it receives.
        this.mListener = listener;
    }

}
