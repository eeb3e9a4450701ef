/*
 * Declares a media notification style whose action index array starts out null.
 */
package android.support.v7.app;

public class NotificationCompat
{
  public static class MediaStyle
    extends android.support.v4.app.NotificationCompat.Style
  {
    int[] actionIndices = null;
  }
}
