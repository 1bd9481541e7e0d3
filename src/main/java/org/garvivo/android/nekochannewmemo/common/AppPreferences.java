/*
 * A process-wide singleton over one private SharedPreferences file. init must run before
 * getInstance, because getInstance returns the field as it is, which is null until the first init.
 * Each getter reads its key with a fixed default, so a fresh install has every boolean on and both
 * colour indices at 0. Each setter writes through apply, which updates the in-memory values at
 * once and writes to disk in the background, so a later getter sees the new value straight away.
 */
package org.garvivo.android.nekochannewmemo.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in its SharedPreferences. */
public final class AppPreferences {

    /**
     * Renaming the file or any key leaves the stored values unreachable, and the getters then fall
     * back to their defaults.
     */
    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_SOUND = "sound_enabled";
    private static final String KEY_VIBRATION = "vibration_enabled";
    private static final String KEY_GACHA_NOTIFICATION = "gacha_notification_enabled";
    private static final String KEY_BG_COLOR_INDEX = "bg_color_index";
    private static final String KEY_MENU_BUTTON_BG_COLOR_INDEX = "menu_button_bg_color_index";

    /**
     * Replaced on every init call, and null before the first one.
     */
    private static AppPreferences instance;

    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Binds the instance to the app's preferences; called before a screen reads them. */
    public static void init(Context context) {
        // Using the application context stops the singleton from holding on to whichever activity
        // called init. Because the framework returns one SharedPreferences object per name, a
        // rebuilt instance still sees the same values.
        instance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public boolean isSoundEnabled() {
        // Defaults to true when the key has never been written.
        return prefs.getBoolean(KEY_SOUND, true);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SOUND, enabled).apply();
    }

    public boolean isVibrationEnabled() {
        return prefs.getBoolean(KEY_VIBRATION, true);
    }

    public void setVibrationEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_VIBRATION, enabled).apply();
    }

    public boolean isGachaNotificationEnabled() {
        return prefs.getBoolean(KEY_GACHA_NOTIFICATION, true);
    }

    public void setGachaNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_GACHA_NOTIFICATION, enabled).apply();
    }

    /** Index of the chosen background colour, 0..19. */
    public int getBgColorIndex() {
        // The setter does no range check, so this returns whatever int was last stored, and 0 when
        // nothing has been stored.
        return prefs.getInt(KEY_BG_COLOR_INDEX, 0);
    }

    public void setBgColorIndex(int index) {
        prefs.edit().putInt(KEY_BG_COLOR_INDEX, index).apply();
    }

    /** Index of the chosen menu button colour, 0..6. */
    public int getMenuButtonBgColorIndex() {
        return prefs.getInt(KEY_MENU_BUTTON_BG_COLOR_INDEX, 0);
    }

    public void setMenuButtonBgColorIndex(int index) {
        prefs.edit().putInt(KEY_MENU_BUTTON_BG_COLOR_INDEX, index).apply();
    }
}
