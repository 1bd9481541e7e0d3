/*
 * Static checks and one dialog for whether the app can post notifications. isPermissionGranted
 * covers the runtime POST_NOTIFICATIONS grant and isNotificationEnabled the app's own switch in
 * system settings; the two are independent, so either can fail while the other passes. The caller
 * picks the dialog kind from whichever check failed, and the dialog's OK button leads to the
 * matching remedy. No state is kept between calls.
 */
package notification;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.garvivo.android.nekochannewmemo.R;

public final class NotificationPermission {

    /**
     * Handed to requestPermissions so the activity's permission-result callback can match its
     * answer to this request.
     */
    private static final int REQUEST_CODE = 1;

    private NotificationPermission() {
    }

    /** POST_NOTIFICATIONS is granted; below API 33 it needs no grant. */
    public static boolean isPermissionGranted(Activity activity) {
        // Short-circuits below API 33, so checkSelfPermission is only consulted on versions where
        // the permission exists.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /** The app's notifications are switched on. */
    public static boolean isNotificationEnabled(Context context) {
        // Reflects the user's switch in system settings, which can be off even when the runtime
        // permission is granted.
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .areNotificationsEnabled();
    }

    /**
     * Tells why notifications can't be sent. Kind 1, notifications switched off: OK opens the app's
     * notification settings. Kind 2, permission missing: OK asks for POST_NOTIFICATIONS.
     */
    public static void showPermissionDialog(final Activity activity, final int kind) {
        // Any kind other than 1 takes the permission-missing branch, both for the message and for
        // the OK action; Cancel has no listener and only dismisses.
        new AlertDialog.Builder(activity)
                .setMessage(kind == 1 ? R.string.dialog_notification_off : R.string.dialog_permission_missing)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (kind == 1) {
                            // EXTRA_APP_PACKAGE selects this app's page in the system notification
                            // settings.
                            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                        } else {
                            // The answer arrives later, asynchronously, through the activity's
                            // permission-result callback carrying REQUEST_CODE.
                            activity.requestPermissions(
                                    new String[] {Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
