package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.widget.RadioButton;

import com.cysario.www.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void hubRowOpensSoftwareSettings() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        hub.findViewById(R.id.ll_SoftwareSetting).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingSystemActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void softwareSettingIsSavedAtOnceAndReadBackOnReopening() {
        ActivityController<SettingSystemActivity> first = Robolectric.buildActivity(SettingSystemActivity.class).setup();
        ((RadioButton) first.get().findViewById(R.id.rb_image_region)).performClick();
        assertEquals(17, PreferenceUtils.getScreenshotRange());
        first.pause().stop().destroy();

        SettingSystemActivity reopened = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_image_region)).isChecked());
    }
}
