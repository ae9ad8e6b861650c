package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bktranslator.enlishthai.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    @Test
    public void startsWithToolbarAndDrawer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ArrayList<View> toggle = new ArrayList<>();
        // The drawer toggle is found by its content description, the navigation_drawer_open
        // string.
        toolbar.findViewsWithText(toggle, activity.getString(R.string.navigation_drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        // Runs the open animation's posted steps; with the computeScroll below and one more idle,
        // the drawer ends fully open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the drawer slides in at each drawn frame, and Robolectric draws none
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        for (int row : new int[]{R.id.tv_clipboard, R.id.menu_rate, R.id.menu_share_book, R.id.menu_store,
                R.id.menu_history, R.id.tv_privacy, R.id.menu_english}) {
            assertNotNull(drawer.findViewById(row));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String translate(MainActivity activity, String text, boolean en2Th) {
        // Checked means Thai to English, so the toggle is set to the opposite of en2Th.
        activity.directionButton.setChecked(!en2Th);
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.bt_translate).performClick();
        // The stub translator hands back an already completed task, so a single idle runs its
        // listeners and no waiting on another thread is needed.
        idle();
        return ((TextView) activity.findViewById(R.id.tv_output)).getText().toString();
    }

    @Test
    public void translatesBothWaysAndSavesHistory() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("สวัสดี เพื่อน", translate(activity, "Hello friend", true));
        assertEquals("cat dog", translate(activity, "แมว หมา", false));
        // Translating "Hello friend" again is expected to move it to the front rather than add a
        // copy. The list then starts with it ahead of "แมว หมา", and it occurs once.
        translate(activity, "Hello friend", true);
        List<String> history = HistoryDbHelper.getInstance(activity).getRecentWords(100);
        assertEquals(Arrays.asList("Hello friend@@สวัสดี เพื่อน", "แมว หมา@@cat dog"), history.subList(0, 2));
        assertEquals(1, Collections.frequency(history, "Hello friend@@สวัสดี เพื่อน"));
    }

    @Test
    public void downloadsModelOnLaunch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        // The flag in the "MODEL" preferences is what the launch-time download is expected to
        // leave set.
        assertTrue(activity.getSharedPreferences("MODEL", 0).getBoolean("is_downloaded", false));
    }

    @Test
    public void speakerButtonRunsSpeakTask() throws Exception {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0)); // longer than the task waits
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ImageButton speakButton = activity.findViewById(R.id.ib_input_speak);
        // longer than a file name can be
        ((EditText) activity.findViewById(R.id.et_input)).setText(String.join(" ", Collections.nCopies(50, "hello")));
        // Fifty five-letter words plus 49 spaces make a 299-character text.
        speakButton.performClick();
        // The icon switches to speaker-on at once on click and back to off when the task ends,
        // which idleUntil waits for.
        assertEquals(R.drawable.ic_speaker_on, shadowOf(speakButton.getDrawable()).getCreatedFromResId());
        StandInServer.idleUntil(() -> shadowOf(speakButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_speaker_off);
        assertEquals(R.drawable.ic_speaker_off, shadowOf(speakButton.getDrawable()).getCreatedFromResId());
        // one player played the speech downloaded into the cache through the stand-in server
        File[] files = activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"));
        assertTrue(files[0].length() > 44);
        assertEquals(1, players.size());
        // The player is still playing when the icon turns off, so its release comes later, on
        // completion.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(files[0].getAbsolutePath()), players.get(0).getDataSource());
        // and is released when playback ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void takesQueryHandedIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Q", "good morning");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("good morning", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void startsClipboardWatchOnlyWhenSettingIsOn() {
        Robolectric.setupActivity(MainActivity.class);
        // The setting reads as off when never stored, so the first launch starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(TranslatorConfig.clipboardSettingKey, true).commit();
        // A second activity is built after the setting is stored, because MainActivity checks it
        // only in onCreate.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(ClipboadListenerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
