/*
 * These Robolectric tests cover the background side of the app. EssentialService applies the
 * ringer settings while it is on and puts them back when destroyed. CallStateListener and
 * VolumeController change and restore the ringer mode for calls and SMS from stored numbers, and
 * PlayRingtoneService plays or vibrates a tone. The home-screen Widget and the BOOT_COMPLETED
 * broadcast are tested too. Fields open the same ContactStore and SettingsStore the app uses, plus
 * AudioManager and TelephonyManager, whose shadows let tests set volumes and call states and read
 * them back. Started services and broadcasts are read from the application shadow through
 * nextStarted and sent, and services are run through controllers. Changes that arrive later, such
 * as ringer restores and player states, are polled with waitFor.
 */
package com.galvalin.essential.calls.essentialservice;

import static com.galvalin.essential.calls.Fixtures.addTone;
import static com.galvalin.essential.calls.Fixtures.contact;
import static com.galvalin.essential.calls.Fixtures.drawableOf;
import static com.galvalin.essential.calls.Fixtures.idle;
import static com.galvalin.essential.calls.Fixtures.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Switch;

import com.galvalin.essential.calls.EssentialCalls;
import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.contacts.ContactStore;
import com.galvalin.essential.calls.preferences.SettingsStore;
import com.galvalin.essential.calls.preferences.WakeLockHelper;
import com.galvalin.essential.calls.widget.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ContactStore store = new ContactStore(context);
    private final SettingsStore settings = new SettingsStore(context);
    /**
     * Robolectric's audio shadow keeps the volume and ringer mode set here, so a test can seed a
     * value and then read back what the code under test set.
     */
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    /**
     * Sends a provider's widget update to the widgets that Robolectric created for it.
     */
    @Implements(AppWidgetManager.class)
    public static class ProviderWidgetUpdates extends ShadowAppWidgetManager {
        /**
         * Sends the provider-wide overload on to the id-based one for every id of the provider. A
         * provider-wide update then also changes the views that getViewFor returns for each widget
         * made with createWidget.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times with a 50 ms sleep, about five seconds in all. It then checks
        // the condition once more, so a timeout fails as an assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ServiceController<EssentialService> startService() {
        // Each call builds a new controller with start id 1. A test can call this again to start a
        // service that reads settings changed since the last start.
        ServiceController<EssentialService> service = Robolectric.buildService(EssentialService.class).create().startCommand(0, 1);
        idle();
        return service;
    }

    private static PlayRingtoneService play(String ringtone, boolean call, boolean audioNormal) {
        // The three extras name the tone, whether it is for a call, and whether normal audio
        // output is allowed. The service object is returned so tests can reach its mediaPlayer
        // field.
        Intent intent = new Intent().putExtra("ringtone", ringtone).putExtra("call", call).putExtra("audio_normal", audioNormal);
        return Robolectric.buildService(PlayRingtoneService.class, intent).create().startCommand(0, 1).get();
    }

    private boolean sent(String action, String toggle) {
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            // A null toggle matches any broadcast with the given action, whatever its
            // toggleService extra holds.
            if (action.equals(intent.getAction()) && (toggle == null || toggle.equals(intent.getStringExtra("toggleService")))) {
                return true;
            }
        }
        return false;
    }

    private String nextStarted() {
        // Each call takes one entry off the shadow's queue of started services, and it returns
        // null once the queue is empty.
        Intent started = shadowOf(context).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * A 3GPP SMS-DELIVER PDU from an international number, digits only.
     */
    private static Intent sms(String from) {
        // The digit count goes in as two hex digits followed by 91; for example, 12 digits give
        // "0C91".
        StringBuilder pdu = new StringBuilder("0004").append(String.format("%02X91", from.length()));
        // An odd count is padded with F so the digits split into whole pairs.
        String padded = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < padded.length(); i += 2) {
            // Swaps each pair, so "302101234567" becomes "031210325476".
            pdu.append(padded.charAt(i + 1)).append(padded.charAt(i));
        }
        pdu.append("0000").append("62216121430000").append("0141");
        // Every appended piece has an even length, so the string splits exactly into hex pairs,
        // one byte each.
        byte[] bytes = new byte[pdu.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
        }
        // The PDU is passed as a one-element pdus array on the SMS_RECEIVED action.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {bytes});
    }

    @Test
    public void serviceSwitchRunsTheServiceAndFollowsItsBroadcasts() {
        settings.putInt("service_state", 1);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        EssentialCalls activity = launch();
        Switch serviceSwitch = activity.findViewById(R.id.switch_service);
        assertTrue(serviceSwitch.isChecked());

        // Switching off stores 0 and stops the service; switching on stores 1 and starts it.
        serviceSwitch.performClick();
        assertEquals(0, settings.getInt("service_state"));
        assertEquals(EssentialService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        serviceSwitch.performClick();
        assertEquals(1, settings.getInt("service_state"));
        assertEquals(EssentialService.class.getName(), nextStarted());

        ServiceController<EssentialService> service = startService();
        // With no contacts stored, the service stops itself and stores 0. After destroy its
        // broadcast turns the switch off.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, settings.getInt("service_state"));
        service.destroy();
        idle();
        assertFalse(serviceSwitch.isChecked());
        // An empty library stops the service before it applies anything, so nothing is put back.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void startAppliesTheSettingsAndDestroyRestoresTheActivationVolume() {
        store.addContact(contact("Maria", "2101234567", 1, 1));
        // Stored ringer_mode 0 leads to RINGER_MODE_VIBRATE while the service runs.
        settings.putInt("ringer_mode", 0);
        settings.putInt("deactivation_volume_auto", 1);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);

        ServiceController<EssentialService> service = startService();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(context.getString(R.string.essential_calls_activated), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.awaiting_for_essential_calls), notification.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(shadowOf(service.get()).isForegroundStopped());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // The ring volume found at start, 3, is saved as activation_volume.
        assertEquals(3, settings.getInt("activation_volume"));
        assertTrue(sent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null));
        assertTrue(shadowOf(telephony).getListener() instanceof CallStateListener);

        // The volume is raised to 6 after start. Because deactivation_volume_auto is 1, destroy
        // sets it back to the saved 3 and broadcasts toggle "0".
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        service.destroy();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(sent("android.galvalin.essential.calls.action.service.toggle", "0"));
    }

    @Test
    public void untouchedSettingsRaiseTheVolumeAndRestoreTheOneFoundAtStart() {
        store.addContact(contact("Maria", "2101234567", 1, 1));
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        EssentialCalls activity = launch();
        activity.findViewById(R.id.button_settings).performClick();
        idle();
        // Choosing normal mode while automatic volume stays at its default makes the service set
        // half the maximum ring volume, using integer division, so an odd maximum rounds down.
        activity.findViewById(R.id.radio_normal_mode).performClick();

        ServiceController<EssentialService> service = startService();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, audio.getStreamVolume(AudioManager.STREAM_RING));
        service.destroy();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void aRepeatedStartKeepsTheVolumeFoundAtTheFirst() {
        store.addContact(contact("Maria", "2101234567", 1, 1));
        settings.putInt("ringer_mode", 1);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        ServiceController<EssentialService> service = startService();
        // A second start must not overwrite the saved activation volume, so destroy still restores
        // the 5 found at the first start.
        service.startCommand(0, 2);
        service.destroy();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void startAndStopFollowTheOtherSettings() {
        store.addContact(contact("Maria", "2101234567", 1, 1));
        // Stored notification_auto 0 keeps the service out of the foreground, and ringer_mode -1
        // gives silent mode.
        settings.putInt("notification_auto", 0);
        settings.putInt("ringer_mode", -1);
        settings.putInt("deactivation_volume_auto", 0);
        // With auto deactivation off, destroy sets the stored deactivation volume, 5.
        settings.putInt("deactivation_volume", 5);

        ServiceController<EssentialService> service = startService();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        service.destroy();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // With deactivation silent set, destroy switches to silent even though the mode was
        // vibrate. The manual ringer volume of 4 is applied at start.
        settings.putInt("deactivation_volume_silent", 1);
        settings.putInt("ringer_mode", 1);
        settings.putInt("ringer_auto", 0);
        settings.putInt("ringer_volume", 4);
        service = startService();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        service.destroy();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void incomingCallFromAStoredNumberSilencesTheRingerUntilItEnds() throws Exception {
        store.addContact(contact("Maria", "2101234567", -1, 1));
        settings.putInt("ringer_mode", 0);
        startService();

        // The caller's number, written with a country code and spaces, still matches the stored
        // national number, and that contact's call rule silences the ringer.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+30 210 123 4567");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // The restore to the vibrate mode set at start comes later, so it is polled.
        waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);

        // A number that matches no stored contact leaves the mode unchanged.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "2109999999");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void callStateListenerChangesOnlyWhatItCanRestore() {
        store.addContact(contact("Loud", "2100000001", 1, 1));
        store.addContact(contact("Soft", "2100000002", 2, 1));
        store.addContact(contact("Off", "2100000003", -1, 1));
        CallStateListener listener = new CallStateListener(context);

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // From vibrate, a call rule of 1 sets silent, records 1 in ruleAction and starts
        // PlayRingtoneService with the system default ringtone URI.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "2100000001");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, listener.ruleAction);
        Intent tone = shadowOf(context).getNextStartedService();
        assertEquals(PlayRingtoneService.class.getName(), tone.getComponent().getClassName());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString(), tone.getStringExtra("ringtone"));

        // Already silent, so there is nothing to restore and ruleAction is 0, but the tone is
        // still started.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "2100000001");
        assertEquals(0, listener.ruleAction);
        assertEquals(PlayRingtoneService.class.getName(), nextStarted());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // In normal mode the same rule changes nothing and starts no tone.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "2100000001");
        assertEquals(0, listener.ruleAction);
        assertNull(nextStarted());

        // A call rule of 2 switches from normal to vibrate and records 2. A repeat while in
        // vibrate records 0.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "2100000002");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(2, listener.ruleAction);
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "2100000002");
        assertEquals(0, listener.ruleAction);

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "2100000003");
        assertEquals(0, listener.ruleAction);
        // The rule of -1 found silent already and recorded 0, so going off-hook leaves silent in
        // place.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void smsFromAStoredNumberAppliesItsSmsModeOnlyWithPremium() throws Exception {
        store.addContact(contact("Maria", "+302101234567", 1, 2));
        // Registers the default notification tone with the media shadow, giving a 100 ms length
        // and no preparation delay, so the SMS tone can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        startService();
        // Without premium the SMS rule is ignored and the mode stays silent.
        context.sendBroadcast(sms("302101234567"));
        idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        settings.putInt("mIsPremium", 1);
        // The service is started again so that it reads the premium flag. The SMS rule then
        // applies vibrate, and silent comes back later.
        startService();
        context.sendBroadcast(sms("302101234567"));
        idle();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
    }

    @Test
    public void smsTonePlaysOnceAndTheServiceStops() throws Exception {
        String bell = addTone(context, "Bell");
        PlayRingtoneService service = play(bell, false, true);
        ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
        assertEquals(DataSource.toDataSource(context, Uri.parse(bell)), player.getDataSource());

        waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        // A second start while the tone plays leaves the player running rather than starting it
        // over.
        service.onStartCommand(new Intent().putExtra("ringtone", bell).putExtra("call", false).putExtra("audio_normal", true), 0, 2);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Moves the main looper 3 seconds ahead. The service then stops itself and the player ends
        // up in END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void aToneLeftOnTheSystemDefaultPlaysTheStoredDefaultElseTheFirstPlayable() {
        String bell = addTone(context, "Bell");
        String chime = addTone(context, "Chime");
        String systemDefault = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();

        // With no stored default, a tone left on the system default plays the first playable tone,
        // Bell, which was added first. Once Chime is stored as the default, it plays Chime.
        assertEquals(DataSource.toDataSource(context, Uri.parse(bell)),
                shadowOf(play(systemDefault, true, false).mediaPlayer).getDataSource());
        settings.putString("default_ringtone_notification_uri", chime);
        assertEquals(DataSource.toDataSource(context, Uri.parse(chime)),
                shadowOf(play(systemDefault, true, false).mediaPlayer).getDataSource());
    }

    @Test
    public void callToneRepeatsUntilTheCallIsAnsweredOrTheScreenGoesOff() throws Exception {
        String bell = addTone(context, "Bell");
        PlayRingtoneService service = play(bell, true, true);
        ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
        waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        // After 3 seconds the call tone is still STARTED, because it repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);

        // Going off-hook stops the service.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(shadowOf(service).isStoppedBySelf());

        PlayRingtoneService second = play(bell, true, true);
        ShadowMediaPlayer secondPlayer = shadowOf(second.mediaPlayer);
        waitFor(() -> secondPlayer.getState() == ShadowMediaPlayer.State.STARTED);
        // The screen-off broadcast ends the second player.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        waitFor(() -> secondPlayer.getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void withoutAudioTheServiceOnlyVibrates() {
        String bell = addTone(context, "Bell");
        PlayRingtoneService service = play(bell, false, false);

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // With audio_normal false, the service only vibrates with this pattern. The player is
        // prepared but never started, and the service stops itself.
        assertArrayEquals(new long[] {500L, 1000L, 1500L}, shadowOf(vibrator).getPattern());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(service.mediaPlayer).getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    @Config(shadows = ProviderWidgetUpdates.class)
    public void widgetShowsTheServiceStateAndItsTapTogglesTheService() {
        store.addContact(contact("Maria", "2101234567", 1, 1));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The widget's update goes through the provider-wide overload, so the
        // ProviderWidgetUpdates shadow is needed for getViewFor to show the state.
        int id = widgets.createWidget(Widget.class, R.layout.widget);
        assertEquals(R.drawable.activate, drawableOf(widgets.getViewFor(id).findViewById(R.id.widget_on_off)));

        // A tap stores 1, starts the service and swaps the icon to the deactivate drawable; a
        // second tap stores 0 and restores the activate icon.
        widgets.getViewFor(id).findViewById(R.id.widget_on_off).performClick();
        idle();
        assertEquals(1, settings.getInt("service_state"));
        assertEquals(EssentialService.class.getName(), nextStarted());
        assertEquals(R.drawable.deactivate, drawableOf(widgets.getViewFor(id).findViewById(R.id.widget_on_off)));

        widgets.getViewFor(id).findViewById(R.id.widget_on_off).performClick();
        idle();
        assertEquals(0, settings.getInt("service_state"));
        assertEquals(R.drawable.activate, drawableOf(widgets.getViewFor(id).findViewById(R.id.widget_on_off)));
    }

    @Test
    @Config(shadows = ProviderWidgetUpdates.class)
    public void aWidgetStartTurnsOnTheOpenMainScreensSwitch() {
        store.addContact(contact("Maria", "2101234567", 1, 1));
        EssentialCalls activity = launch();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(Widget.class, R.layout.widget);

        // Starting from the widget also turns on the switch of the main screen that is open.
        widgets.getViewFor(id).findViewById(R.id.widget_on_off).performClick();
        idle();
        assertTrue(((Switch) activity.findViewById(R.id.switch_service)).isChecked());
    }

    @Test
    public void bootReArmsTheAlarmsAndRestartsAServiceThatWasOn() {
        settings.putInt("triger_hour_start", 22);
        settings.putInt("triger_minute_start", 0);
        settings.putInt("triger_hour_stop", 8);
        settings.putInt("triger_minute_stop", 0);
        settings.putInt("triger_monday", 1);
        settings.putInt("service_state", 1);
        store.addContact(contact("Maria", "2101234567", 1, 1));

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With the service on and Monday chosen, two alarms are scheduled for the stored start and
        // stop times, and the service is started.
        assertEquals(2, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertEquals(EssentialService.class.getName(), nextStarted());

        // Once the library is emptied, a boot resets service_state to 0 and starts nothing.
        store.deleteAll();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(0, settings.getInt("service_state"));
        assertNull(nextStarted());
    }

    @Test
    public void volumeControllerRestoresTheModeBeforeTheLastChangeAndRaisesTheRingVolume() throws Exception {
        VolumeController volume = new VolumeController(context);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // From vibrate, setMode(0) gives silent. restoreLater later brings back the vibrate mode
        // that was in place before the change.
        volume.setMode(0);
        assertEquals(AudioManager.RINGER_MODE_SILENT, volume.getMode());
        volume.restoreLater();
        waitFor(() -> volume.getMode() == AudioManager.RINGER_MODE_VIBRATE);

        settings.putInt("ringer_auto", 1);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        // With automatic volume on and a volume of 1, the first setMode(2) sets half the maximum,
        // rounded down, and the second sets the full maximum.
        volume.setMode(2);
        assertEquals(max / 2, volume.getVolume());
        volume.setMode(2);
        assertEquals(max, volume.getVolume());
    }

    @Test
    public void callMonitorStopsBeforeStartWithoutThrowing() {
        // Calling stop before any start must not throw; the test passes when no exception is
        // raised.
        new CallMonitor(context).stop();
    }

    @Test
    public void wakeLockIsHeldOnceAndReleased() {
        WakeLockHelper.acquire(context);
        // Two acquires followed by a single release leave the lock not held, so repeated acquires
        // are not counted.
        WakeLockHelper.acquire(context);
        assertTrue(WakeLockHelper.isHeld());
        WakeLockHelper.release();
        assertFalse(WakeLockHelper.isHeld());
    }
}
