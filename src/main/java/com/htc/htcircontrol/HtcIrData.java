/*
 * Holds one infrared transmission pattern: a carrier frequency, a repeat count and a frame of
 * durations whose length must be even. The full constructor and the setters range-check their
 * values and throw IllegalArgumentException on bad input. Frames are copied on the way in and out,
 * so callers cannot change the stored array. The constructor validates the frame before deriving
 * the period from it.
 */
package com.htc.htcircontrol;

import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;

public class HtcIrData  implements Serializable {
   
   public static final String TAG = "HtcIrData";
   private int frequency;
   private int repeatCount;
   private int[] frame;
   /**
    * Fixed slot count added to the encoded frame size before it is compared with the 1024 limit.
    */
   private static int overhead = 8;
   /**
    * 150 applies only after the no-argument constructor; the full constructor overwrites it with
    * the computed value.
    */
   private int period = 150;
   private int periodTolerance = 0;
   public HtcIrData() {
   }
   
   public HtcIrData(int rc, int freq, int[] array) {
     if (rc > 255 || rc < 1) {
       Log.e(TAG, "argument rc is invalid");
       throw new IllegalArgumentException("rc must be in range of 1 - 255");
     } else {
       repeatCount = rc;
     }
     if (freq > 60000 || freq < 24000) {
       Log.e(TAG, "argument freq is invalid");
       throw new IllegalArgumentException("freq must be in range of 24000 - 60000");
     } else {
       frequency = freq;
     }
     if (array == null) {
       Log.e(TAG, "argument array is null");
       throw new IllegalArgumentException("array must be not null");
     } else {
       frame = Arrays.copyOf(array, array.length);   
     }
     
     // Runs on the copy already stored, because validateFrame reads the frame field and not the
     // argument.
     if (!validateFrame()) {
       Log.e(TAG, "argument array is too big or size is not even");
       throw new IllegalArgumentException("array length is too big or not even");
     }
     calculateFramePeriod();
     Log.v(TAG, "Constructor");
   }
   
   public int getRepeatCount() {
     return repeatCount;
   }
   
   public void setRepeatCount(int val) {
     if (val > 255 || val < 1) {
       throw new IllegalArgumentException("repeat count must be in range of 1 - 255");
     }
     repeatCount = val;
   }
   
   public int getFrequency() {
     return frequency;
   }
   
   public void setFrequency(int val) {
     if (val > 60000 || val < 24000) {
       Log.e(TAG, "argument freq is invalid");
       throw new IllegalArgumentException("freq must be in range of 24000 - 60000");
     }
     frequency  = val;
   }
   
   public int[] getFrame() {
     return Arrays.copyOf(frame, frame.length);
   }
   
   public void setFrame(int[] array) {
     // Keeps the previous frame so that a rejected array leaves the object unchanged; the period
     // is not recomputed here.
     int[] oldFrame = frame;
     frame = Arrays.copyOf(array, array.length);
     if (!validateFrame()) {
       frame = oldFrame;
       Log.e(TAG, "argument array is too big or size is not even");
       throw new IllegalArgumentException("array is too big or its size is not even");
     }
   }
   
   public int getPeriod() {
      return period;
   }
   
   public void setPeriod(int period) {
      this.period = period;
   }
   
   public int getPeriodTolerance() {
      return periodTolerance;
   }
   
   public void setPeriodTolerance(int percent) {
      if (percent < 0 || percent > 100) {
         throw new IllegalArgumentException("period tolerance should be in range 0 ~ 100");
      }
      periodTolerance = percent;
   }
   
   /**
    * Sums the frame, divides by the frequency and scales by the repeat count and 1000. For {100,
    * 200} at 30000 with repeat 2, that is 300 / 30000 * 2 * 1000 = 20, truncated to int.
    */
   private void calculateFramePeriod() {
      double sum = 0;
      for (int i = 0; i < frame.length; i++) {
         sum += frame[i];
      }
      sum = sum / frequency;
      sum = sum * repeatCount * 1000;
      Log.w(TAG, "frame period = " + sum);
      period = (int)sum;
   }
   
   /**
    * Rejects odd lengths and frames whose encoded size plus overhead exceeds 1024. Each value
    * below 128 costs one slot and any other value costs two, so {10, 200, 50, 300} encodes to 6
    * slots, 14 in total.
    */
   private boolean validateFrame() {
     boolean ret = true;
     int len = 0;
     
     // Quick bound first: every value costs at least one slot, so a raw length already past the
     // limit cannot fit.
     if (frame.length + overhead > 1024) {
       ret = false;
   } else if(frame.length%2 == 0) {
       
       // calculate encoded array length
       for (int i = 0; i < frame.length; i++) {
         if (frame[i] < 128) {
           len ++;
         } else {
           len += 2;
         }
       }
       
       if (overhead + len > 1024) {
         ret = false;
       }
     } else {
         ret = false;
     }
     
     return ret;
   }
   
}
