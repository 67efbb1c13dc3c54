package com.raltavo.secondscreen.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raltavo.secondscreen.SecondScreenLib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class LiveSocket {

	public interface LiveSocketListener {
		public void onResponseReceived(int responseCode);
	}
	
	private boolean mIsConnected;
	private String mHostname;
	private int mPort;
	private int mGameID;
	
	private boolean mVirtualArenaInstanced;
	
	// SOCKET THREAD VARIABLES AND HANDLES
	private Thread mSocketThread;
	private Handler mSocketRestartHandler;
	private LiveSocketListener mListener;
	private volatile boolean mThreadIsRunning;
	private volatile boolean mThreadIsLoopRunning;
	private int mNextReconnection;
	
	// SOCKET THREAD CLASS
	class SocketThread implements Runnable
	{
		private Socket mSocket;
		private DataInputStream mInput;
		private DataOutputStream mOutput;
	
		// INCOMING PACKET PARSING VARIABLES
		// Each packet is a 4-byte little-endian length followed by that many bytes of data
		private byte[] mCurrentPacketLengthBytes;
		private byte[] mCurrentPacketData;
		private int mCurrentPacketLengthIndex;
		private int mCurrentPacketDataIndex;
		private int mCurrentPacketRemainingBytes;
		
		private void closeThread() {
			try {
				if (mInput != null) mInput.close();
				if (mOutput != null) mOutput.close();
				if (mSocket != null) mSocket.close();
			} catch (IOException e) {
			} finally {
				mIsConnected = false;
				mThreadIsRunning = false;
				mThreadIsLoopRunning = false;
			}
		}
		
		private void restartSocket() {
			Log.w("LiveSocket", "Socket restart needed");
			// We copy the value before calling closeThread as it changes the value of mThreadIsLoopRunning to false
			boolean tempThreadLoopRunning = mThreadIsLoopRunning;
			closeThread();
			// If we didn't encounter an error while reading in the loop (we could have been forced to stop), we start by force another socket connection
			if (tempThreadLoopRunning) {
				mSocketRestartHandler = new Handler(Looper.getMainLooper());
				mSocketRestartHandler.postDelayed(new Runnable() {
					public void run() {
						reconnectSocket();
					}
				}, mNextReconnection);
				// Increment the next reconnection parameter
				Log.d("LiveSocket", "Retrying in " + (mNextReconnection/1000) + " seconds");
				mNextReconnection *= 2;
				if (mNextReconnection > 32000) mNextReconnection = 32000;
			} else {
				Log.d("LiveSocket", "Socket restart cancelled");
			}
		}
		
		private int getResponseCode(byte[] buffer) {
			byte[] cResponseCode = {
					buffer[9],
					buffer[10],
					buffer[11],
					(byte)0
			};
			return ((int)cResponseCode[0] - 48) * 100 + ((int)cResponseCode[1] - 48) * 10 + ((int)cResponseCode[2] - 48);
		}
		
		@Override
		public void run() {
			Log.d("LiveSocket", "Socket thread started");
			Log.d("LiveSocket", "Trying to connect to " + mHostname + " on port " + mPort);
			try {
				// Create connection and IO streams
				mSocket = new Socket(mHostname, mPort);
				mInput = new DataInputStream(mSocket.getInputStream());
				mOutput = new DataOutputStream(mSocket.getOutputStream());
			} catch (UnknownHostException e) {
				Log.e("LiveSocket", "Unknown host exception when trying to connect");
				e.printStackTrace();
				restartSocket();
				return;
			} catch (IOException e) {
				Log.e("LiveSocket", "I/O exception when trying to connect");
				e.printStackTrace();
				restartSocket();
				return;
			}
			Log.d("LiveSocket", "Connected to " + mHostname + " on port " + mPort);
			
			try {
				// Build and send the HTTP REQUEST message
				String request = "GET " + "/GameRadarView?GameID=" + mGameID + " HTTP/1.0" + "\r\n" + "Host: " + mHostname + ":" + mPort + "\r\n\r\n";
				mOutput.writeBytes(request);
				Log.d("LiveSocket", "Used request string: " + request);
				// Read the incoming RESPONSE message
				byte[] buf = new byte[65536];
				int bytesToRead = mInput.read(buf, 0, 65536);
				Log.d("LiveSocket", "Negotiations phase: " + bytesToRead + " bytes were read");
				if (bytesToRead == -1) {
					restartSocket();
					return;
				}
				Log.d("LiveSocket", new String(buf, 0, bytesToRead));
				if (mListener != null) {
					int responseCode = getResponseCode(buf);
					Log.d("LiveSocket", "Response code: " + responseCode);
					mListener.onResponseReceived(responseCode);
				}
				// Bytes after the blank line that ends the headers are already packet data
				int headersLength = new String(buf, 0, bytesToRead, "ISO-8859-1").indexOf("\r\n\r\n") + 4;
				if (headersLength > 3 && headersLength < bytesToRead && mVirtualArenaInstanced) {
					processPackets(Arrays.copyOfRange(buf, headersLength, bytesToRead), bytesToRead - headersLength);
				}
			} catch (IOException e) {
				Log.e("LiveSocket", "I/O exception raised on negotiations phase");
				e.printStackTrace();
				restartSocket();
				return;
			}
			Log.d("LiveSocket", "Negotiations phase ended");
			
			// We set a timeout value for socket reading to not remain waiting for data (and thus blocking the thread)
			try {
				mSocket.setSoTimeout(2000);
			} catch (SocketException e) {
				Log.e("LiveSocket", "Exception risen when setting timeout value");
				e.printStackTrace();
			}
			
			// ...now we're ready to listen the stream!
			mIsConnected = true;
			mNextReconnection = 1000;
			byte[] buf = new byte[65536];
			while (mThreadIsLoopRunning) {
				try {
					int bytesToRead = mInput.read(buf, 0, 65536);
					if (mThreadIsLoopRunning) {
						Log.d("LiveSocket", "Feed phase: " + bytesToRead + " bytes were read");
						if (bytesToRead == -1) {
							restartSocket();
						} else {
							if (mVirtualArenaInstanced) {
								processPackets(buf, bytesToRead);
							} else {
								Log.d("LiveSocket", "Socket information ignored, VA not yet instanced");
							}
						}
					}
				} catch (SocketTimeoutException e) {
				} catch (IOException e) {
					restartSocket();
				}
			}
			
			closeThread();
			Log.d("LiveSocket", "Socket thread stopped");
		}
		
		private void processPackets(byte[] incomingPacketData, int dataLength) {
			// Initialise the array if needed
			if (mCurrentPacketLengthBytes == null) {
				mCurrentPacketLengthBytes = new byte[5];
				mCurrentPacketLengthBytes[4] = 0;
				mCurrentPacketLengthIndex = 0;
			}
			// For each incoming byte of data...
			for (int i = 0; i < dataLength; i++) {
				// If we're still receiving packet size...
				if (mCurrentPacketLengthIndex < 4) {
					// Just keep storing and prepare for next iteration
					mCurrentPacketLengthBytes[mCurrentPacketLengthIndex++] = incomingPacketData[i];
					// Check if we already have the packet size
					if (mCurrentPacketLengthIndex == 4) {
						mCurrentPacketRemainingBytes = (((int)mCurrentPacketLengthBytes[0] & 0x000000FF)) |
													   (((int)mCurrentPacketLengthBytes[1] & 0x000000FF) << 8) |
													   (((int)mCurrentPacketLengthBytes[2] & 0x000000FF) << 16) |
													   (((int)mCurrentPacketLengthBytes[3] & 0x000000FF) << 24);
						// Reserve mem for the incoming packet data
						mCurrentPacketData = new byte[mCurrentPacketRemainingBytes];
						mCurrentPacketDataIndex = 0;
						if (mCurrentPacketRemainingBytes == 0) mCurrentPacketLengthIndex = 0;
					}
				// If we're not receiving packet size...
				} else {
					// If we're receiving the packet data...
					if (mCurrentPacketRemainingBytes > 0) {
						// Add the current byte to the current packet data
						mCurrentPacketData[mCurrentPacketDataIndex++] = incomingPacketData[i];
						// Decrement remaining packet byte counter
						mCurrentPacketRemainingBytes--;
						// If we've just read the last byte, send it to the SecondScreenLib for parsing
						if (mCurrentPacketRemainingBytes == 0) {
							// Reset packet size index to 0 so it's ready for the next packet
							mCurrentPacketLengthIndex = 0;
							// Log the event...
							Log.d("LiveSocket", "Finished reading packet with " + mCurrentPacketDataIndex + " bytes");
							// ...and send the received data to the SecondScreenLib mailbox
							SecondScreenLib.datagramReceived(mCurrentPacketDataIndex, mCurrentPacketData);
						}
					}
				}
			}
		}
	};
	
	// METHODS
	public LiveSocket() {
		
	}
	
	public void connectToHost(String hostname, int port, int gameID) {
		mHostname = hostname;
		mPort = port;
		mGameID = gameID;
		
		// We setup the initial duration for the reconnection delays
		mNextReconnection = 1000;
		
		reconnectSocket();
	}
	
	public void setListener(LiveSocketListener listener) {
		mListener = listener;
	}
	
	public void setVirtualArenaInstanced(boolean value) {
		mVirtualArenaInstanced = value;
	}
	
	public boolean isVirtualArenaInstanced() {
		return mVirtualArenaInstanced;
	}
	
	public void reconnectSocket() {
		synchronized (this) {
			if (mSocketRestartHandler != null) mSocketRestartHandler.removeCallbacksAndMessages(null);
			mThreadIsLoopRunning = false;
			while (mThreadIsRunning) {}
			Log.d("LiveSocket", "Thread killed (or didn't previously exist)");
			mThreadIsRunning = true;
			mThreadIsLoopRunning = true;
			mSocketThread = new Thread(new SocketThread());
			mSocketThread.start();
		}
	}
	
	public void blockingDisconnectSocket() {
		if (mSocketRestartHandler != null) mSocketRestartHandler.removeCallbacksAndMessages(null);
		mThreadIsLoopRunning = false;
		// A read in the feed loop returns within its 2-second timeout, but the negotiation read
		// waits for the server, so the wait is bounded
		long waitEnd = System.currentTimeMillis() + 3000;
		while (mThreadIsRunning && System.currentTimeMillis() < waitEnd) {}
	}
	
	public void nonBlockingDisconnectSocket() {
		if (mSocketRestartHandler != null) mSocketRestartHandler.removeCallbacksAndMessages(null);
		mThreadIsLoopRunning = false;
	}
	
	public boolean isConnected() {
		return mIsConnected;
	}
}
