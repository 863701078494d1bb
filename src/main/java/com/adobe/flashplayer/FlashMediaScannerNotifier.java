/*
 * Connects to the platform media scanner, asks it to scan one file, and tells a listener when the
 * scan is done. The sequence is driven by callbacks: run builds the object, and the constructor
 * connects. The connection callback then requests the scan, and the completion callback notifies
 * the listener and disconnects. Each instance handles exactly one file.
 */
package com.adobe.flashplayer;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class FlashMediaScannerNotifier
         implements MediaScannerConnection.MediaScannerConnectionClient
{
   public interface FlashMediaScannerNotifierListener
   {
      public void ready();
   }
   
   public static final String TAG = FlashMediaScannerNotifier.class.toString();
   
   private Context mContext;
   private MediaScannerConnection mConnection;
   private String mFilePath;
   private FlashMediaScannerNotifierListener mListener;

   /**
    * The constructor is private, so instances come only from run; connect starts the callback
    * sequence and may finish after the constructor returns.
    */
   private FlashMediaScannerNotifier(Context context, String filePath, FlashMediaScannerNotifierListener listener)
   {
      mContext = context;
      mFilePath = filePath;
      mListener = listener;

      mConnection = new MediaScannerConnection(mContext, this);
      mConnection.connect();
   }
   
   public static FlashMediaScannerNotifier run(Context context, String filePath, FlashMediaScannerNotifierListener listener)
   {
      FlashMediaScannerNotifier fmsn = new FlashMediaScannerNotifier(context, filePath, listener);
      return fmsn;
   }

   @Override
   public void onMediaScannerConnected()
   {
      Log.i(TAG, "Starting scan of " + mFilePath);
      // Passing a null MIME type lets the scanner infer the type from the file extension.
      mConnection.scanFile(mFilePath, null);
   }

   @Override
   public void onScanCompleted(String path, Uri uri)
   {
      // Disconnecting and dropping the context and listener happen in finally, so they still
      // happen if the listener throws.
      try
      {
         Log.i(TAG, "Completed scan of " + path);
         if (mListener != null)
            mListener.ready();
      }
      finally
      {
         mConnection.disconnect();
         mContext = null;
         mListener = null;
      }
   }
}
