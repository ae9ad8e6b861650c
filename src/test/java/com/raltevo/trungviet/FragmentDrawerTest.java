/*
 * Robolectric tests of the navigation drawer inside a fully set-up MainActivity: the clipboard
 * switch, the intent each menu row launches, and the rate row's web fallback. Rows are clicked
 * directly and the activity Robolectric next records as started is read back, so each click's
 * intent must be read before the next click.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.bktranslator.enlishthai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentDrawerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private boolean clipboardSetting() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(TranslatorConfig.clipboardSettingKey, false);
    }

    /**
     * Returns the oldest started activity not yet read, which is this click's as long as earlier
     * ones were taken; null if the click started none.
     */
    private Intent click(int row) {
        activity.findViewById(row).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void clipboardSwitchSavesSettingAndStartsOrStopsWatch() {
        SwitchCompat clipboardSwitch = activity.findViewById(R.id.tv_clipboard);
        // setChecked fires the switch's listener just as a tap would, so the setting is saved and
        // the service started here.
        clipboardSwitch.setChecked(true);
        assertTrue(clipboardSetting());
        assertEquals(ClipboadListenerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // overlays are not allowed yet: the dialog's button opens their settings
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through a handler message, so the main looper is run
        // before reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        clipboardSwitch.setChecked(false);
        assertFalse(clipboardSetting());
        assertEquals(ClipboadListenerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The setting is written straight to preferences and the activity is then paused and
        // resumed. This expects the switch to take the stored value on resume, not only at
        // creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(TranslatorConfig.clipboardSettingKey, true).commit();
        controller.pause().resume();
        assertTrue(clipboardSwitch.isChecked());
    }

    @Test
    public void rowsOpenTheirPages() {
        assertEquals("market://details?id=com.bktranslator.enlishthai", click(R.id.menu_rate).getDataString());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=com.bktranslator.enlishthai",
                click(R.id.menu_share_book).getDataString());
        assertEquals("market://search?q=pub:Example+Publisher", click(R.id.menu_store).getDataString());
        assertEquals(HistoryActivity.class.getName(), click(R.id.menu_history).getComponent().getClassName());
        TextView privacy = activity.findViewById(R.id.tv_privacy);
        // One underline span is expected over the privacy text, so the row reads as a link.
        assertEquals(1, ((Spanned) privacy.getText()).getSpans(0, privacy.length(), UnderlineSpan.class).length);
        assertEquals("http://policy.example/privacy-policy/translator/en.html", click(R.id.tv_privacy).getDataString());
        assertEquals("market://details?id=com.example.learnthaienglish", click(R.id.menu_english).getDataString());
    }

    @Test
    public void rateFallsBackToWebPageWithoutStoreApp() {
        String page = "https://play.google.com/store/apps/details?id=com.bktranslator.enlishthai";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(app).checkActivities(true);
        assertEquals(page, click(R.id.menu_rate).getDataString());
    }
}
