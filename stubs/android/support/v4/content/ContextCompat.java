/*
 * Stand-in for android.support.v4.content.ContextCompat, which support-v4 r7 (the version Maven
 * Central serves) does not have. Only checkSelfPermission, answered by the context's own check.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
