/*
 * Builds the settings screen and binds each control to a value in the AppPreferences singleton, so
 * every change is stored the moment it is made, with no separate save step. onCreate colors the
 * status bar and then runs initViews, which sets the layout before the setup methods look up their
 * views. Three check boxes mirror the sound, vibration and gacha notification flags; the last one
 * is only shown as checked, and only stored, when the notification checks pass. Two swatch pickers
 * keep the stored color index and the highlighted ImageView in step with each other.
 */
package org.garvivo.android.nekochannewmemo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import notification.NotificationPermission;

import base.BaseActivity;

import org.garvivo.android.nekochannewmemo.R;
import org.garvivo.android.nekochannewmemo.common.AppPreferences;
import org.garvivo.android.nekochannewmemo.common.CommonUtils;

public class SettingActivity extends BaseActivity {

    /**
     * Background color swatches, in order. A view's position in this array is the index written to
     * and read from AppPreferences, so reordering these ids changes what each stored index means.
     * The stored index must lie in 0..19, because it indexes the view array directly.
     */
    private static final int[] bgColorViewIds = {
            R.id.ImageBgColor01,
            R.id.ImageBgColor02,
            R.id.ImageBgColor03,
            R.id.ImageBgColor04,
            R.id.ImageBgColor05,
            R.id.ImageBgColor06,
            R.id.ImageBgColor07,
            R.id.ImageBgColor08,
            R.id.ImageBgColor09,
            R.id.ImageBgColor10,
            R.id.ImageBgColor11,
            R.id.ImageBgColor12,
            R.id.ImageBgColor13,
            R.id.ImageBgColor14,
            R.id.ImageBgColor15,
            R.id.ImageBgColor16,
            R.id.ImageBgColor17,
            R.id.ImageBgColor18,
            R.id.ImageBgColor19,
            R.id.ImageBgColor20
    };

    /**
     * Menu button color swatches, with the same position-as-index rule as the background swatches;
     * here the stored index must lie in 0..6.
     */
    private static final int[] menuColorViewIds = {
            R.id.ImageMenuButtonBgColor01,
            R.id.ImageMenuButtonBgColor02,
            R.id.ImageMenuButtonBgColor03,
            R.id.ImageMenuButtonBgColor04,
            R.id.ImageMenuButtonBgColor05,
            R.id.ImageMenuButtonBgColor06,
            R.id.ImageMenuButtonBgColor07
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.black);
        initViews();
    }

    private void initViews() {
        // The layout must be set before the setup calls below, since each of them looks up its
        // views with findViewById.
        setContentView(R.layout.activity_setting);
        setupBackButton();
        setupCheckBoxes();
        setupBgColorPicker();
        setupMenuColorPicker();
    }

    private void setupBackButton() {
        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                finish();
            }
        });
    }

    private void setupCheckBoxes() {
        final CheckBox cb = findViewById(R.id.CheckSound);
        // The stored value is applied before the listener is attached, so this first setChecked
        // does not write back to AppPreferences; the other two boxes follow the same order.
        cb.setChecked(AppPreferences.getInstance().isSoundEnabled());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setSoundEnabled(isChecked);
            }
        });

        final CheckBox cbv = findViewById(R.id.CheckVibration);
        cbv.setChecked(AppPreferences.getInstance().isVibrationEnabled());
        cbv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setVibrationEnabled(isChecked);
            }
        });

        final CheckBox cbGachaNotification = findViewById(R.id.CheckGachaNotification);
        // Both the permission and the notification setting must hold for the box to appear
        // checked. A stored true is kept in AppPreferences but shown unchecked while either check
        // fails. For example, with permission granted, notifications off and stored true, the box
        // shows as unchecked.
        boolean canNotify = NotificationPermission.isPermissionGranted(this)
                && NotificationPermission.isNotificationEnabled(getApplicationContext());
        cbGachaNotification.setChecked(canNotify && AppPreferences.getInstance().isGachaNotificationEnabled());
        cbGachaNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without the needed permission, ask for it and leave the box unchecked
                if (NotificationPermission.isNotificationEnabled(getApplicationContext())) {
                    // The notification setting is tested first, so when both checks fail the
                    // dialog opens with 1 rather than 2.
                    if (NotificationPermission.isPermissionGranted(SettingActivity.this)) {
                        AppPreferences.getInstance().setGachaNotificationEnabled(isChecked);
                    } else {
                        NotificationPermission.showPermissionDialog(SettingActivity.this, 2);
                        // The preference is not written on this path, so its stored value stays as
                        // it was.
                        cbGachaNotification.setChecked(false);
                    }
                } else {
                    NotificationPermission.showPermissionDialog(SettingActivity.this, 1);
                    cbGachaNotification.setChecked(false);
                }
            }
        });
    }

    private void setupBgColorPicker() {
        // Kept in a final array so each click listener can reach every swatch and move the
        // highlight.
        final ImageView[] views = new ImageView[bgColorViewIds.length];

        for (int i = 0; i < views.length; ++i) {
            views[i] = findViewById(bgColorViewIds[i]);
            // The tag holds this swatch's position, which the shared click logic reads back as the
            // new index.
            views[i].setTag(i);
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old index is read before the new one is stored, so the highlight can be
                    // cleared from the swatch chosen before. Clicking the swatch that is already
                    // selected clears its highlight and then restores it: with stored 3 and a
                    // click on swatch 3, views[3] turns transparent and then gets the highlight
                    // back.
                    int before = AppPreferences.getInstance().getBgColorIndex();
                    views[before].setBackgroundColor(Color.TRANSPARENT);

                    int after = (Integer)view.getTag();
                    AppPreferences.getInstance().setBgColorIndex(after);
                    views[after].setBackgroundColor(Color.parseColor("#BBBBBB"));
                }
            });
        }

        // Highlights the stored choice once every swatch has been looked up; a stored index
        // outside 0..19 would throw here.
        int current = AppPreferences.getInstance().getBgColorIndex();
        views[current].setBackgroundColor(Color.parseColor("#BBBBBB"));
    }

    /**
     * Same flow as setupBgColorPicker, applied to the seven menu button swatches and their own
     * stored index.
     */
    private void setupMenuColorPicker() {
        final ImageView[] views = new ImageView[menuColorViewIds.length];

        for (int i = 0; i < views.length; ++i) {
            views[i] = findViewById(menuColorViewIds[i]);
            views[i].setTag(i);
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read before storing, as in the background picker, so the old highlight can
                    // be cleared.
                    int before = AppPreferences.getInstance().getMenuButtonBgColorIndex();
                    views[before].setBackgroundColor(Color.TRANSPARENT);

                    int after = (Integer)view.getTag();
                    AppPreferences.getInstance().setMenuButtonBgColorIndex(after);
                    views[after].setBackgroundColor(Color.parseColor("#BBBBBB"));
                }
            });
        }

        int current = AppPreferences.getInstance().getMenuButtonBgColorIndex();
        views[current].setBackgroundColor(Color.parseColor("#BBBBBB"));
    }
}
