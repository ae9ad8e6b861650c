/*
 * Robolectric tests of the clipboard service. Each test sets the system clipboard and reads the
 * overlay view the service adds, while StandInServer's rule serves translations and speech. The
 * service is built and started once per test as a field. After each copy or click the test waits
 * with idleUntil until the overlay's translation line no longer shows the translating text. The
 * tests cover the direction button, repeated copies, the copy, close, source and speaker buttons,
 * failed replies and stopping the service.
 */
package com.raltevo.trungviet;

import static com.raltevo.trungviet.StandInServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bktranslator.enlishthai.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ClipboadListenerServiceTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    // as Android runs it after the drawer's switch starts it
    private final ServiceController<ClipboadListenerService> controller =
            Robolectric.buildService(ClipboadListenerService.class).create().startCommand(0, 1);
    private final ClipboadListenerService service = controller.get();

    /**
     * Every view the service has added to the window manager: one entry means the overlay is
     * showing, and none means it was removed or never added.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Reads a text view inside the current overlay; it throws when overlayView is null, so call it
     * only while an overlay is up.
     */
    private String text(int id) {
        return ((TextView) service.overlayView.findViewById(id)).getText().toString();
    }

    /**
     * Copies the text and waits for the overlay's translation.
     */
    private void copy(String text) throws InterruptedException {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // The wait also ends when overlayView is null, which covers copies that show no overlay,
        // as in the repeat test; without that check text() would throw.
        idleUntil(() -> service.overlayView == null || !text(R.id.tv_translate).equals(app.getString(R.string.translating)));
    }

    private void click(int id) throws InterruptedException {
        service.overlayView.findViewById(id).performClick();
        // No null check here, since the direction button keeps the overlay in place.
        idleUntil(() -> !text(R.id.tv_translate).equals(app.getString(R.string.translating)));
    }

    @Test
    public void copiedTextShowsItsTranslationInItsDirection() throws Exception {
        copy("Hello friend");
        assertEquals(1, overlays().size());
        assertEquals("Hello friend", text(R.id.tv_source));
        assertEquals("สวัสดี เพื่อน", text(R.id.tv_translate));
        // The label is expected to follow the source language: E after the English copy and T
        // after the Thai one.
        assertEquals("E", text(R.id.bt_translate));
        copy("แมว หมา");
        assertEquals(1, overlays().size());
        assertEquals("cat dog", text(R.id.tv_translate));
        assertEquals("T", text(R.id.bt_translate));
    }

    @Test
    public void directionButtonFlipsAndTranslatesAgain() throws Exception {
        // Mixed text is expected to start as Thai to English, which leaves "hello" and turns "แมว"
        // into "cat". Each click flips the direction and translates again: English to Thai turns
        // "hello" into "สวัสดี" and leaves "แมว".
        copy("hello แมว");
        assertEquals("hello cat", text(R.id.tv_translate));
        click(R.id.bt_translate);
        assertEquals("E", text(R.id.bt_translate));
        assertEquals("สวัสดี แมว", text(R.id.tv_translate));
        click(R.id.bt_translate);
        assertEquals("T", text(R.id.bt_translate));
        assertEquals("hello cat", text(R.id.tv_translate));
    }

    @Test
    public void sameTextCopiedTwiceInARowIsPassedOverOnce() throws Exception {
        controller.startCommand(0, 2); // the drawer's switch, then MainActivity's launch
        copy("dog");
        service.overlayView.findViewById(R.id.ib_close).performClick();
        assertEquals(0, overlays().size());
        // After the close, the same text copied again is expected to show nothing, and a third
        // copy to show the overlay again, so only one repeat is passed over.
        copy("dog");
        assertEquals(0, overlays().size());
        copy("dog");
        assertEquals(1, overlays().size());
    }

    @Test
    public void copyButtonCopiesTranslationAndLaterCopiesShowAgain() throws Exception {
        copy("good morning");
        service.overlayView.findViewById(R.id.ib_translate_copy).performClick();
        // The copy button is expected to put the translation itself on the clipboard, toast and
        // close. The later "book" copy checks that overlays still appear after that.
        assertEquals("ดี เช้า", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.add_to_clipoad), ShadowToast.getTextOfLatestToast());
        assertEquals(0, overlays().size());
        copy("book");
        assertEquals(1, overlays().size());
        assertEquals("หนังสือ", text(R.id.tv_translate));
    }

    @Test
    public void sourceTapOpensMainScreen() throws Exception {
        copy("water");
        service.overlayView.findViewById(R.id.tv_source).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The source tap is expected to hand the translation, not the copied text, as the "Q"
        // extra. FLAG_ACTIVITY_NEW_TASK is required because a service starts an activity outside
        // any task.
        assertEquals("น้ำ", intent.getStringExtra("Q"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, overlays().size());
    }

    @Test
    public void speakerButtonsPlayEachSidesSpeech() throws Exception {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Collects each media player's shadow as it is created, so players can be counted per
        // click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every source reports a 1000 ms length, so idling the looper one second below reaches
        // completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        copy("hello friend");
        for (String side : new String[]{"ib_source_speak", "ib_translate_speak"}) {
            // Files already cached are listed before the click, so the one downloaded for this
            // side can be told apart.
            List<File> cached = Arrays.asList(app.getCacheDir().listFiles());
            players.clear();
            service.overlayView.findViewById(app.getResources().getIdentifier(side, "id", app.getPackageName())).performClick();
            idleUntil(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
            // one player plays the speech just downloaded for this side, and is released when it ends
            File file = Arrays.stream(app.getCacheDir().listFiles()).filter(f -> !cached.contains(f)).findFirst().get();
            assertTrue(file.length() > 44);
            assertEquals(1, players.size());
            assertEquals(DataSource.toDataSource(file.getAbsolutePath()), players.get(0).getDataSource());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        }
    }

    @Test
    public void failedRequestOrReplyWithoutSentencesShowsError() throws Exception {
        copy("cat");
        // Calls onPostExecute directly with a reply that has no sentences, to check the
        // parse-failure path without the server. Stopping the server then checks the
        // failed-request path.
        service.new TranslateTask("cat", true).onPostExecute("{}");
        assertEquals(app.getString(R.string.error_notify), text(R.id.tv_translate));
        standIn.server.stop();
        copy("house");
        assertEquals(app.getString(R.string.error_notify), text(R.id.tv_translate));
    }

    @Test
    public void closeButtonRemovesOverlayAndStopEndsWatch() throws Exception {
        copy("cat");
        service.overlayView.findViewById(R.id.ib_close).performClick();
        assertEquals(0, overlays().size());
        // Destroying the service is expected to end the clipboard watch, so the later copy adds no
        // overlay.
        controller.destroy();
        copy("house");
        assertEquals(0, overlays().size());
    }
}
