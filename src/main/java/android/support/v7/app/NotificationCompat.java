package android.support.v7.app;

import android.support.v4.app.NotificationCompat;

public class NotificationCompat$MediaStyle
  extends NotificationCompat.Style
{
  /**
   * Null until assigned, so code that reads it must allow for null.
   */
  int[] actionIndices = null;
}
