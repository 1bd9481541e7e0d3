/*
 * Robolectric tests of SettingActivity, each launched through the manifest's launcher intent. Each
 * test clicks a control and checks two things: the view's new state and the value written to
 * AppPreferences. A relaunch inside the same test then shows that the screen reads the stored
 * values back. Permission and notification state are set through Robolectric shadows before
 * launch, because the gacha box reflects them when the screen opens. Click sounds are counted by
 * swapping the activity's audio service for a stub.
 */
package org.garvivo.android.nekochannewmemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import app.resources.ResourceIds;

import org.garvivo.android.nekochannewmemo.R;
import org.garvivo.android.nekochannewmemo.common.AppPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Background colour the screen gives the selected swatch. Unselected swatches have no
     * ColorDrawable, or a transparent one.
     */
    private static final int HIGHLIGHT = Color.parseColor("#BBBBBB");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does, from the manifest's launcher intent. */
    private SettingActivity launch() {
        // Confirms that the launcher entry resolves to SettingActivity. setup() then drives the
        // activity through create, start and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static CheckBox box(SettingActivity activity, int id) {
        return (CheckBox) activity.findViewById(id);
    }

    /**
     * A view with no background counts as transparent. Any background that is not a ColorDrawable
     * would fail the cast.
     */
    private static int background(SettingActivity activity, int id) {
        ColorDrawable drawable = (ColorDrawable) activity.findViewById(id).getBackground();
        return drawable == null ? Color.TRANSPARENT : drawable.getColor();
    }

    @Test
    public void screenOpensWithStoredSettings() {
        // Checks that ResourceIds.layoutId is the settings layout's id.
        assertEquals(ResourceIds.layoutId, R.layout.activity_setting);
        SettingActivity activity = launch();
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        assertTrue(box(activity, R.id.CheckSound).isChecked());
        assertTrue(box(activity, R.id.CheckVibration).isChecked());
        // Both stored indices default to 0, which maps to the swatches numbered 01.
        assertEquals(HIGHLIGHT, background(activity, R.id.ImageBgColor01));
        assertEquals(HIGHLIGHT, background(activity, R.id.ImageMenuButtonBgColor01));

        activity.findViewById(R.id.ImageBgColor20).performClick();
        activity.findViewById(R.id.ImageMenuButtonBgColor07).performClick();
        // The relaunch must reflect what the clicks stored, not saved instance state. Swatch 20 is
        // background index 19, and menu swatch 07 is index 6.
        activity.finish();

        SettingActivity again = launch();
        assertEquals(Color.TRANSPARENT, background(again, R.id.ImageBgColor01));
        assertEquals(HIGHLIGHT, background(again, R.id.ImageBgColor20));
        assertEquals(Color.TRANSPARENT, background(again, R.id.ImageMenuButtonBgColor01));
        assertEquals(HIGHLIGHT, background(again, R.id.ImageMenuButtonBgColor07));
    }

    @Test
    public void backClosesScreenWithClickOnlyWhileSoundIsOn() {
        // An array, so the anonymous subclass below can increment it.
        int[] clicks = {0};
        SettingActivity activity = launch();
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService(
                Context.AUDIO_SERVICE, new AudioManager(activity) {
                    // Installed on the activity's base context after launch, so playClickSound's
                    // getSystemService call returns this counting stub.
                    @Override
                    public void playSoundEffect(int effectType) {
                        assertEquals(AudioManager.FX_KEY_CLICK, effectType);
                        clicks[0]++;
                    }
                });
        activity.findViewById(R.id.ImageBack).performClick();
        // Back finishes the screen, and with sound on by default it plays one key click.
        assertTrue(activity.isFinishing());
        assertEquals(1, clicks[0]);

        // This click turns sound off, so the second Back plays nothing and the count stays at 1.
        box(activity, R.id.CheckSound).performClick();
        activity.findViewById(R.id.ImageBack).performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void soundBoxStoresSettingAcrossRelaunch() {
        // Each launch builds a fresh activity, so the unchecked box on the second launch comes
        // from the stored false.
        box(launch(), R.id.CheckSound).performClick();
        assertFalse(AppPreferences.getInstance().isSoundEnabled());
        assertFalse(box(launch(), R.id.CheckSound).isChecked());
    }

    @Test
    public void vibrationBoxStoresSettingAcrossRelaunch() {
        box(launch(), R.id.CheckVibration).performClick();
        assertFalse(AppPreferences.getInstance().isVibrationEnabled());
        assertFalse(box(launch(), R.id.CheckVibration).isChecked());
    }

    @Test
    public void gachaNotificationBoxStoresSettingWhenAllowed() {
        // Granted before launch, so the box opens checked from the stored default of true.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingActivity activity = launch();
        CheckBox box = box(activity, R.id.CheckGachaNotification);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(AppPreferences.getInstance().isGachaNotificationEnabled());
        assertFalse(box(launch(), R.id.CheckGachaNotification).isChecked());
    }

    @Test
    public void gachaNotificationBoxAsksWhenNotAllowed() {
        // Permission missing: the kind-2 dialog, whose OK asks for the permission.
        SettingActivity activity = launch();
        CheckBox box = box(activity, R.id.CheckGachaNotification);
        // Without the permission the box opens unchecked, even though the stored value is still
        // true.
        assertFalse(box.isChecked());
        box.performClick();
        // The click neither checks the box nor writes the preference; it only shows the kind-2
        // dialog.
        assertFalse(box.isChecked());
        assertTrue(AppPreferences.getInstance().isGachaNotificationEnabled());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_permission_missing), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the request is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Notifications switched off: the kind-1 dialog, whose OK opens the app's settings.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission now granted but notifications switched off, the click must show the
        // kind-1 dialog instead.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        // A new launch, so the screen reads the changed permission and notification state.
        activity = launch();
        box = box(activity, R.id.CheckGachaNotification);
        box.performClick();
        assertFalse(box.isChecked());
        assertTrue(AppPreferences.getInstance().isGachaNotificationEnabled());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_notification_off), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings intent is captured by the activity shadow rather than actually started.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void bgColorPickerMovesHighlightAndStoresIndex() {
        SettingActivity activity = launch();
        activity.findViewById(R.id.ImageBgColor08).performClick();
        // Swatch ids are numbered from 1 but indices from 0, so swatch 08 stores 7.
        assertEquals(7, AppPreferences.getInstance().getBgColorIndex());
        assertEquals(Color.TRANSPARENT, background(activity, R.id.ImageBgColor01));
        assertEquals(HIGHLIGHT, background(activity, R.id.ImageBgColor08));
    }

    @Test
    public void menuColorPickerMovesHighlightAndStoresIndex() {
        SettingActivity activity = launch();
        activity.findViewById(R.id.ImageMenuButtonBgColor05).performClick();
        // Menu swatch 05 stores index 4.
        assertEquals(4, AppPreferences.getInstance().getMenuButtonBgColorIndex());
        assertEquals(Color.TRANSPARENT, background(activity, R.id.ImageMenuButtonBgColor01));
        assertEquals(HIGHLIGHT, background(activity, R.id.ImageMenuButtonBgColor05));
    }
}
