package base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import org.garvivo.android.nekochannewmemo.common.AppPreferences;

/** Base of the app's screens: hands AppPreferences the app's context and plays the click sound. */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so getInstance() is already set when subclass code after
        // super.onCreate reads a setting.
        AppPreferences.init(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    /** Plays the framework's key click, only while the sound setting is on. */
    protected void playClickSound() {
        // getInstance() returns null until init has run, which onCreate does for every subclass.
        if (AppPreferences.getInstance().isSoundEnabled()) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
