/*
 * Activity base class whose static helper requests runtime permissions after checking and
 * filtering the names. It rejects null or empty names, drops notification permission entries below
 * API 33, skips the request if nothing is left, lets a validator activity check the request code,
 * then calls Activity.requestPermissions.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public abstract class PermissionRequester extends ComponentActivityBase {
    public static void requestPermissionsSafely(Activity activity, String[] strArr, int i) {
        String[] strArr2;
        int i2 = 0;
        // Holds indices rather than names, so the copy below keeps the original order and drops
        // every duplicate entry of the filtered permission.
        HashSet hashSet = new HashSet();
        int i3 = Build.VERSION.SDK_INT;
        int i4 = 0;
        while (true) {
            if (i4 >= strArr.length) {
                break;
            }
            if (TextUtils.isEmpty(strArr[i4])) {
                throw new IllegalArgumentException(new StringBuilder("Permission request for permissions ").append(
                        Arrays.toString(strArr)).append(" must not contain null or empty values").toString());
            }
            // POST_NOTIFICATIONS is only requested from API 33 on
            if (i3 < 33 && TextUtils.equals(strArr[i4], "android.permission.POST_NOTIFICATIONS")) {
                hashSet.add(Integer.valueOf(i4));
            }
            i4++;
        }
        int size = hashSet.size();
        if (size > 0) {
            // Example: [CAMERA, POST_NOTIFICATIONS] on API 30 gives size 1 and a one-slot array
            // holding CAMERA.
            strArr2 = new String[strArr.length - size];
        } else {
            strArr2 = strArr;
        }
        if (size > 0) {
            // When every entry was filtered out, no request is made, so the activity receives no
            // permission result.
            if (size == strArr.length) {
                return;
            }
            int i5 = 0;
            while (true) {
                if (i2 >= strArr.length) {
                    break;
                } else {
                    if (!hashSet.contains(Integer.valueOf(i2))) {
                        strArr2[i5] = strArr[i2];
                        i5++;
                    }
                    i2++;
                }
            }
        }
        if (activity instanceof androidx.core.app.ActivityCompat.RequestPermissionsRequestCodeValidator) {
            ((androidx.core.app.ActivityCompat.RequestPermissionsRequestCodeValidator) activity).validateRequestPermissionsRequestCode(i);
        }
        activity.requestPermissions(strArr2, i);
    }
}
