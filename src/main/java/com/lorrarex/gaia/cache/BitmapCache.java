/*
 * Keeps bitmaps in an LruCache whose capacity is counted in bytes of pixel data. A background
 * timer evicts entries whose stored timestamp is more than a minute old. Both the size accounting
 * and the expiry read the BitmapWrapper held for each key.
 */
package com.lorrarex.gaia.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public final class BitmapCache {

  LruCache<String, BitmapWrapper> lruCache;

  public BitmapCache(int size) {
    lruCache = new LruCache<String, BitmapWrapper>(size) {

      @Override
      protected int sizeOf(String key, BitmapWrapper value) {
        return bitmapSize(key, value);
      }

      protected int bitmapSize(String key, BitmapWrapper value) {
        return value.bitmap.getRowBytes() * value.bitmap.getHeight();
      }
    };

    // every minute, drop entries older than one minute
    new Timer().scheduleAtFixedRate(new TimerTask() {

      @Override
      public void run() {
        // The loop iterates over a snapshot copy, so removing keys from the live cache cannot
        // disturb the iteration.
        Map<String, BitmapWrapper> snapshot = lruCache.snapshot();
        Set<Map.Entry<String, BitmapWrapper>> entries = snapshot.entrySet();
        long now = System.currentTimeMillis();

        for (Map.Entry<String, BitmapWrapper> entry : entries) {
          if (now - entry.getValue().timestamp > 1000 * 60) {
            lruCache.remove(entry.getKey());
          }
        }
      }
    }, 60000, 60000);
  }

  static class BitmapWrapper {

    Bitmap bitmap;
    /**
     * Milliseconds, compared against System.currentTimeMillis() by the expiry task.
     */
    long timestamp;

    private BitmapWrapper() {
    }
  }

}
