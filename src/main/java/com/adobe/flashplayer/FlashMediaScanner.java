/*
 * Blocks the calling thread until the media scanner has finished with one file. scan starts a
 * FlashMediaScannerNotifier with this object as listener, then waits on a semaphore that ready
 * releases when the scan completes.
 */
package com.adobe.flashplayer;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Semaphore;

public class FlashMediaScanner
         implements FlashMediaScannerNotifier.FlashMediaScannerNotifierListener
{
   public static final String TAG = FlashMediaScanner.class.toString();

   /**
    * Starts with zero permits, so acquire in scan blocks until ready releases one; each completed
    * scan lets exactly one waiting scan proceed.
    */
   private final Semaphore available = new Semaphore(0, true);
   
   @Override
   public void ready()
   {
      Log.i(TAG, "Media scanner done.");
      available.release();
   }
   
   public void scan(Context context, String filePath)
   {
      FlashMediaScannerNotifier.run(context, filePath, this);
      Log.i(TAG, "Waiting for media scanner...");
      // Waits without giving up on interrupts, so this returns only after ready has been called.
      available.acquireUninterruptibly();
   }
}
