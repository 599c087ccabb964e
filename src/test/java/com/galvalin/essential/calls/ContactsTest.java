/*
 * Robolectric tests for the main screen, ContactStore and ContactAdapter, run against real views,
 * a SQLite database and shared preferences under the test application. The store and settings
 * fields here use the same context as the activities that Fixtures.launch builds, so data written
 * by one side is seen by the other within a test. Most tests drive the UI by clicks, drain the
 * main looper with Fixtures.idle, then check both the drawn rows and what the store reads back.
 * The last two tests write an older database file by hand to exercise the store's schema upgrade.
 */
package com.galvalin.essential.calls;

import static com.galvalin.essential.calls.Fixtures.contact;
import static com.galvalin.essential.calls.Fixtures.drawableOf;
import static com.galvalin.essential.calls.Fixtures.idle;
import static com.galvalin.essential.calls.Fixtures.launch;
import static com.galvalin.essential.calls.Fixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvalin.essential.calls.adapter.ContactAdapter;
import com.galvalin.essential.calls.contacts.ContactStore;
import com.galvalin.essential.calls.essentialservice.EssentialService;
import com.galvalin.essential.calls.preferences.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContactStore store = new ContactStore(context);
    private final SettingsStore settings = new SettingsStore(context);
    /**
     * Expected fill values for contacts saved without their own call or SMS tone.
     */
    private final String defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
    private final String defaultSms = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The first click checks the add toggle, which inserts the add row; the second clicks that
     * row's by-hand button to open the form.
     */
    private static void openForm(EssentialCalls activity) {
        activity.findViewById(R.id.toggle_add_contact).performClick();
        activity.findViewById(R.id.button_add_contact_by_hand).performClick();
    }

    private static void save(EssentialCalls activity, String phone, String name) {
        ((EditText) activity.findViewById(R.id.edittext_custom_contact_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.edittext_custom_contact_name)).setText(name);
        // Idles after saving so any work the save posts to the main looper has run before the
        // assertions.
        activity.findViewById(R.id.button_custom_contact_save).performClick();
        idle();
    }

    /**
     * Reads the store afresh on each call, so it reflects writes made through the UI; the index
     * follows the store's listing order.
     */
    private ContactEntry stored(int index) {
        return (ContactEntry) store.listContacts().get(index);
    }

    @Test
    public void launchListsTheStoredContacts() {
        Uri photo = Uri.parse("content://com.android.contacts/contacts/7/photo");
        int[] openedAndClosed = new int[2];
        // Counts every stream opened for the photo URI and every close of it, so the test can
        // check that each photo stream opened while listing is closed.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            openedAndClosed[0]++;
            // Empty bytes are enough, since only opening and closing are counted, not the decoded
            // image.
            return new ByteArrayInputStream(new byte[0]) {
                @Override
                public void close() {
                    openedAndClosed[1]++;
                }
            };
        });
        ContactEntry maria = contact("Maria", "2101234567", 1, 1);
        // The photo URI is stored through setTags, since tags and photo URI are one value.
        maria.setTags(photo.toString());
        store.addContact(maria);
        store.addContact(contact("Nikos", "6944000111", -1, 2));

        EssentialCalls activity = launch();
        assertTrue(openedAndClosed[0] > 0);
        assertEquals(openedAndClosed[0], openedAndClosed[1]);

        // Rows follow insertion order: Maria first, Nikos second.
        assertEquals("Maria", text(row(activity, 0), R.id.tvname));
        assertEquals("2101234567", text(row(activity, 0), R.id.tvphone));
        assertEquals("Nikos", text(row(activity, 1), R.id.tvname));
        assertEquals("6944000111", text(row(activity, 1), R.id.tvphone));
    }

    @Test
    public void addContactByHandStoresItAndListsIt() {
        EssentialCalls activity = launch();

        openForm(activity);
        // Opening the form leaves the toggle unchecked and removes the add row, so its by-hand
        // button is gone.
        assertFalse(((android.widget.ToggleButton) activity.findViewById(R.id.toggle_add_contact)).isChecked());
        assertNull(activity.findViewById(R.id.button_add_contact_by_hand));
        save(activity, "210 123 4567", "Maria");

        ContactEntry saved = stored(0);
        assertEquals("Maria", saved.getName());
        // A hand-added contact starts loud for calls and SMS, 1 and 1, with the default tones
        // filled in.
        assertEquals(1, saved.getMode());
        assertEquals(1, saved.getSecondaryMode());
        assertEquals(defaultRingtone, saved.getRingtoneUri());
        assertEquals(defaultSms, saved.getSmsUri());
        assertEquals("Maria", text(row(activity, 0), R.id.tvname));
        // A successful save closes the form.
        assertNull(activity.findViewById(R.id.relativeLayout_custom_contact));
    }

    @Test
    public void addFormRefusesEmptyFieldsAndClosesWithoutSaving() {
        EssentialCalls activity = launch();
        openForm(activity);

        // Each empty field is refused with its own toast, phone first, then name; neither attempt
        // reaches the store.
        save(activity, "", "Maria");
        assertEquals(activity.getString(R.string.please_fill_in_the_contacts_phone_number), ShadowToast.getTextOfLatestToast());
        save(activity, "2101234567", "");
        assertEquals(activity.getString(R.string.please_fill_in_the_contacts_name), ShadowToast.getTextOfLatestToast());
        assertTrue(store.isEmpty());

        activity.findViewById(R.id.button_custom_contact_cancel).performClick();
        assertNull(activity.findViewById(R.id.relativeLayout_custom_contact));

        openForm(activity);
        EditText phone = activity.findViewById(R.id.edittext_custom_contact_phone);
        View form = activity.findViewById(R.id.relativeLayout_custom_contact);
        // The first tap on the form background only takes focus off the field and keeps the form;
        // a second tap, with nothing focused, closes it without saving.
        phone.requestFocus();
        form.performClick();
        assertFalse(phone.hasFocus());
        assertNotNull(activity.findViewById(R.id.relativeLayout_custom_contact));
        form.performClick();
        assertNull(activity.findViewById(R.id.relativeLayout_custom_contact));
        assertTrue(store.isEmpty());
    }

    @Test
    public void addDoesNothingWhileTheAddFormIsOpen() {
        EssentialCalls activity = launch();
        ToggleButton add = activity.findViewById(R.id.toggle_add_contact);
        openForm(activity);

        // While the form is open, the toggle's click is undone and no add row appears.
        add.performClick();
        assertFalse(add.isChecked());
        assertNull(activity.findViewById(R.id.button_add_contact_by_hand));
        activity.findViewById(R.id.button_custom_contact_cancel).performClick();
        // After cancel the toggle works again: one click adds the row, the next removes it.
        add.performClick();
        assertNotNull(activity.findViewById(R.id.button_add_contact_by_hand));
        add.performClick();
        assertNull(activity.findViewById(R.id.button_add_contact_by_hand));
    }

    @Test
    public void firstContactShowsThePromptsOnceAndTheirSwitchStartsTheService() {
        EssentialCalls activity = launch();
        openForm(activity);
        save(activity, "2101234567", "Maria");

        // On a fresh install the first saved contact shows the phone icon prompt; its OK button
        // then shows the activation prompt.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promote_phone_icon_new).getVisibility());
        activity.findViewById(R.id.promote_phone_icon_ok_button).performClick();
        View activate = activity.findViewById(R.id.promote_activate_relativelayout);
        assertEquals(View.VISIBLE, activate.getVisibility());
        // The prompt's switch clicks the real service switch, so the stored state becomes 1,
        // EssentialService is started and the prompt is hidden.
        activity.findViewById(R.id.promote_service_start_switch).performClick();

        assertEquals(View.INVISIBLE, activate.getVisibility());
        assertTrue(activity.serviceSwitch.isChecked());
        assertEquals(1, settings.getInt("service_state"));
        assertEquals(EssentialService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // The second launch shares the stored settings, where the prompt flow has ended the new
        // install, so saving another contact shows no prompt.
        EssentialCalls again = launch();
        openForm(again);
        save(again, "2107654321", "Nikos");
        assertNull(again.findViewById(R.id.promote_phone_icon_new));
    }

    @Test
    public void tappingTheCallIconCyclesAndStoresTheMode() {
        store.addContact(contact("Maria", "2101234567", 1, 1));
        EssentialCalls activity = launch();
        // Mode 1 draws the loud icon.
        ImageView icon = row(activity, 0).findViewById(R.id.image_call_state);
        assertEquals(R.drawable.call_loud, drawableOf(icon));

        // Each tap moves to the next mode and stores it: 1 loud, 2 vibrate, -1 silent, 0 none,
        // with the icon matching each.
        icon.performClick();
        assertEquals(2, stored(0).getMode());
        assertEquals(R.drawable.call_vibrate, drawableOf(icon));
        icon.performClick();
        assertEquals(-1, stored(0).getMode());
        assertEquals(R.drawable.call_silent, drawableOf(icon));
        icon.performClick();
        assertEquals(0, stored(0).getMode());
        assertEquals(R.drawable.call, drawableOf(icon));

        // A new launch reads the mode from the store, so the last choice is still drawn.
        ImageView relaunched = row(launch(), 0).findViewById(R.id.image_call_state);
        assertEquals(R.drawable.call, drawableOf(relaunched));
    }

    @Test
    public void smsModeNeedsPremium() {
        store.addContact(contact("Maria", "2101234567", 1, 1));
        EssentialCalls activity = launch();
        ImageView icon = row(activity, 0).findViewById(R.id.image_sms_state);
        // Without premium the SMS icon is drawn disabled even though the stored SMS mode is 1.
        assertEquals(R.drawable.sms_disabled, drawableOf(icon));

        // The tap only shows the premium toast and leaves the stored mode at 1.
        icon.performClick();
        assertEquals(activity.getString(R.string.sms_rules_need_premium), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(0).getSecondaryMode());

        // Premium is read in onCreate, so a fresh launch is needed after setting it; then the same
        // tap cycles 1 to 2.
        settings.putInt("mIsPremium", 1);
        icon = row(launch(), 0).findViewById(R.id.image_sms_state);
        assertEquals(R.drawable.sms_loud, drawableOf(icon));
        icon.performClick();
        assertEquals(2, stored(0).getSecondaryMode());
        assertEquals(R.drawable.sms_vibrate, drawableOf(icon));
    }

    @Test
    public void longPressPicksTheContactsOwnTone() {
        // Bell is added as both ringtone and notification sound, so it can appear in either
        // picker.
        String bell = Fixtures.addTone(context, "Bell");
        store.addContact(contact("Maria", "2101234567", 1, 1));
        EssentialCalls activity = launch();

        // Long-pressing the call icon opens the ringtone picker for this contact; row 0 starts
        // marked as selected and Bell is expected at row 1.
        row(activity, 0).findViewById(R.id.image_call_state).performLongClick();
        idle();
        ListView tones = activity.findViewById(R.id.listview_ringtone);
        assertNotNull(((ImageView) tones.getChildAt(0).findViewById(R.id.imageView_ringtone_row_selected)).getDrawable());
        // Clicking row 1 moves the selection mark off row 0.
        tones.performItemClick(tones.getChildAt(1), 1, 1);
        idle();
        assertNull(((ImageView) tones.getChildAt(0).findViewById(R.id.imageView_ringtone_row_selected)).getDrawable());
        // OK closes the picker and stores Bell on the contact, whose call icon then switches to
        // the custom ringtone variant.
        activity.findViewById(R.id.button_ringtone_fragment_ok).performClick();
        idle();

        assertNull(activity.findViewById(R.id.listview_ringtone));
        assertEquals(bell, stored(0).getRingtoneUri());
        assertEquals(R.drawable.call_loud_custom_ringtone,
                drawableOf(row(activity, 0).findViewById(R.id.image_call_state)));

        // Long-pressing the SMS icon opens the notification picker; cancelling after a pick closes
        // it and keeps the default SMS tone.
        row(activity, 0).findViewById(R.id.image_sms_state).performLongClick();
        idle();
        tones = activity.findViewById(R.id.listview_ringtone);
        tones.performItemClick(tones.getChildAt(1), 1, 1);
        activity.findViewById(R.id.button_ringtone_fragment_cancel).performClick();
        idle();
        assertNull(activity.findViewById(R.id.listview_ringtone));
        assertEquals(defaultSms, stored(0).getSmsUri());
    }

    @Test
    public void aToneOpenedBeforeARotationIsStillTheContactsOwn() {
        String bell = Fixtures.addTone(context, "Bell");
        store.addContact(contact("Maria", "2101234567", 1, 1));
        ActivityController<EssentialCalls> controller = Robolectric.buildActivity(EssentialCalls.class).setup();
        idle();

        row(controller.get(), 0).findViewById(R.id.image_call_state).performLongClick();
        idle();
        // Switching to landscape and calling configurationChange recreates the activity while the
        // picker stays open.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        EssentialCalls activity = controller.get();
        ListView tones = activity.findViewById(R.id.listview_ringtone);
        tones.performItemClick(tones.getChildAt(1), 1, 1);
        activity.findViewById(R.id.button_ringtone_fragment_ok).performClick();
        idle();
        // The pick must land on the contact, not on the default ringtone setting, which stays
        // unset.
        assertEquals(bell, stored(0).getRingtoneUri());
        assertNull(settings.getString("default_ringtone_notification_uri"));
    }

    @Test
    public void contactAdapterShowsContactsAndBlankRows() {
        // The HTML-tagged name checks that the adapter shows plain text; the second, nameless
        // entry is a placeholder.
        List contacts = Arrays.asList(contact("<b>Maria</b>", "2101234567", -1, 1), new ContactEntry());
        ContactAdapter adapter = new ContactAdapter(context, contacts);

        View row = adapter.getView(0, null, null);
        assertEquals("Maria", text(row, R.id.tvname));
        assertEquals(R.drawable.call_silent, drawableOf(row.findViewById(R.id.image_call_state)));
        // Without a photo the row shows the generic person icon.
        assertEquals(R.drawable.ic_action_person, drawableOf(row.findViewById(R.id.contact_image)));

        // The contact row is passed back as the recycled view, yet the placeholder still gets a
        // blank view with no name field and tag 0.
        View blank = adapter.getView(1, row, null);
        assertNull(blank.findViewById(R.id.tvname));
        assertEquals(0, blank.getTag());
    }

    @Test
    public void findByPhoneMatchesOnTheLastEightDigits() {
        store.addContact(contact("Maria", "2101234567", 1, 1));
        store.addContact(contact("Short", "12345", 1, 1));

        // Numbers are compared on their last eight digits: 2101234567 gives 01234567, and +30 210
        // 123 4567 gives 302101234567, whose last eight are also 01234567.
        assertEquals("Maria", store.findByPhone("+30 210 123 4567").getName());
        // A number shorter than eight digits matches only as a whole: 12345 finds Short, but
        // 012345 does not.
        assertEquals("Short", store.findByPhone("12345").getName());
        assertNull(store.findByPhone("012345"));
        // Same length but different last eight digits, 09999999, finds nothing.
        assertNull(store.findByPhone("2109999999"));
    }

    @Test
    public void addContactCleansTheNameAndFillsMissingTones() {
        // Tags are stripped from the name and the space between the parts kept; the contact's own
        // ringtone survives while the missing SMS tone gets the default.
        ContactEntry own = contact("<b>Maria</b> <i>K</i>", "2101234567", 1, 1);
        own.setRingtoneUri("content://media/internal/audio/media/7");
        store.addContact(own);

        ContactEntry saved = stored(0);
        assertEquals("Maria K", saved.getName());
        assertEquals("content://media/internal/audio/media/7", saved.getRingtoneUri());
        assertEquals(defaultSms, saved.getSmsUri());
    }

    @Test
    public void updatesAndDeletesChangeOnlyTheirContact() {
        assertTrue(store.isEmpty());
        store.addContact(contact("Maria", "2101234567", 1, 1));
        store.addContact(contact("Nikos", "6944000111", 1, 1));
        int maria = stored(0).getId();

        // Update and delete return the number of rows they changed; deleting the same id twice
        // gives 1 then 0.
        assertEquals(1, store.updateNameAndPhone("Eleni", "2107777777", maria));
        assertEquals("Eleni", stored(0).getName());
        assertEquals("2107777777", stored(0).getNumber());
        assertEquals(1, store.deleteContact(maria));
        assertEquals(0, store.deleteContact(maria));
        assertEquals("Nikos", stored(0).getName());
        assertFalse(store.isEmpty());
        // deleteAll reports the one remaining row.
        assertEquals(1, store.deleteAll());
        assertTrue(store.isEmpty());
    }

    private void upgradeFrom(int version, String columns, String values) {
        // Writes the database file directly, bypassing ContactStore, so the store's next open
        // finds an older version.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Contacts2.db"), null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, name TEXT, phone TEXT, phone_clean TEXT, photo TEXT, " + columns + ")");
        // phone_clean is given the last eight digits of the phone, 01234567.
        db.execSQL("INSERT INTO contacts VALUES (1, 'Maria', '2101234567', '01234567', NULL, " + values + ")");
        // Setting the user version is what makes the store run its upgrade from that version on
        // first open.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void databaseVersionOneUpgradesToThree() {
        // The databases folder may not exist before anything has opened a database, and
        // openOrCreateDatabase does not create parent folders.
        context.getDatabasePath("Contacts2.db").getParentFile().mkdirs();
        // Version 1 had a single state column; after the upgrade its value 2 shows as both call
        // and SMS mode, and both tones get defaults.
        upgradeFrom(1, "state INT", "2");

        ContactEntry upgraded = store.findByPhone("2101234567");
        assertEquals(2, upgraded.getMode());
        assertEquals(2, upgraded.getSecondaryMode());
        assertEquals(defaultRingtone, upgraded.getRingtoneUri());
        assertEquals(defaultSms, upgraded.getSmsUri());
    }

    @Test
    public void databaseVersionTwoUpgradesToThree() {
        context.getDatabasePath("Contacts2.db").getParentFile().mkdirs();
        // Version 2 had separate columns, so the SMS mode -1 is kept while the tones are filled.
        upgradeFrom(2, "state INT, sms_state INT", "2, -1");

        ContactEntry upgraded = store.findByPhone("2101234567");
        assertEquals(2, upgraded.getMode());
        assertEquals(-1, upgraded.getSecondaryMode());
        assertEquals(defaultRingtone, upgraded.getRingtoneUri());
        assertEquals(defaultSms, upgraded.getSmsUri());
    }
}
