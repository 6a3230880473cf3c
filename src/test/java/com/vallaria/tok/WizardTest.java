/*
 * Checks the profile wizard against the test server: before each test the newbie's profile is
 * blanked and the ipLocations record restored, then the user is logged in. Tests open
 * MainActivity, take the wizard intent it started and build the wizard from it, wait for its
 * nickname and location requests, then drive its views and check the server's user record and the
 * LoginData preferences. Helpers read the fragment's private fields by reflection and walk view
 * trees.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.UserRegisterWizardActivity;
import com.vallaria.tok.entity.YoLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

/** A user whose profile lacks name, sex and head completes it in the wizard. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends ServerTestBase {

    static final long NEWBIE = 10004;
    /**
     * picUrl the server and LoginData hold once a user saves with the girl button chosen.
     */
    static final String GIRL_HEAD = "/10000/static/tubiao/katong_touxiang_girl.png";
    /**
     * Static so it outlives each test: the first test copies the untouched record, and each later
     * test puts a fresh copy back, so the removal in saveNeedsSexButNotLocation cannot reach the
     * tests after it.
     */
    static JsonElement ipLocations;

    @Before
    public void newbieLoggedIn() {
        // Edits the shared store under its own lock, as every store edit in this class does.
        synchronized (store) {
            JsonObject u = store.user(NEWBIE);
            for (String k : new String[]{"nickName", "headUrl", "picUrl", "birthday", "profession", "city"}) u.addProperty(k, "");
            // "0" is the sex no button sets: saveNeedsSexButNotLocation expects it to stay after a
            // refused save, while boy saves "1" and girl "2".
            u.addProperty("sex", "0");
            // With lat gone, a lat on the record after saving can only have come from the wizard.
            u.remove("lat");
            if (ipLocations == null) ipLocations = store.db.get("ipLocations").deepCopy();
            // Stored as a second deep copy so changes to the stored record never reach the kept
            // one.
            store.db.add("ipLocations", ipLocations.deepCopy());
        }
        login(NEWBIE);
        // Written before any MainActivity is built, so each one below reads it.
        prefs("LocalConfig").edit().putInt("splashTimes", 1).commit();
    }

    /** MainActivity opens the wizard for an incomplete profile, at most 3 times. */
    @Test
    public void mainOpensWizardAtMostThreeTimes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() starts the wizard once; this call takes that intent.
        assertNotNull(wizardIntent(main));
        for (int i = 0; i < 3; i++) main.RefreshUserProfile();
        int opened = 0;
        while (wizardIntent(main) != null) opened++;
        assertEquals(2, opened);
    }

    /** Nickname by sex and location from the server; birthday through the picker. */
    @Test
    public void fillsNicknameLocationAndBirthday() throws Exception {
        UserRegisterWizardActivity wizard = openWizard();
        EditText nick = wizard.findViewById(R.id.welcome_edit_nickname);
        assertTrue(Arrays.asList("Sunny Boy", "Old Sailor", "Night Runner").contains(nick.getText().toString()));
        // location is a private field of the wizard's fragment, read by reflection.
        YoLocation loc = (YoLocation) field(fragment(wizard), "location");
        assertEquals("Hangzhou", loc.getCity());
        assertEquals(120.155, loc.getLng(), 0.001);   // not cut to whole degrees

        EditText birthday = wizard.findViewById(R.id.welcome_birthday_edit);
        // Typed first so the picker opens at 2000-01-15.
        birthday.setText("2000-01-15");
        wizard.findViewById(R.id.welcome_select_birthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NumberPicker years = firstWheel(dialog.findViewById(R.id.picker_dialog_container));
        int minYear = Calendar.getInstance().get(Calendar.YEAR) - 70;
        // Wheel values are offsets from minYear, so 2000 is 2000 − minYear; calling the listener
        // stands in for a scroll from 2000 to 1990, and the untouched month and day keep -01-15.
        shadowOf(years).getOnValueChangeListener().onValueChange(years, 2000 - minYear, 1990 - minYear);
        dialog.findViewById(R.id.picker_dialog_confirm).performClick();
        assertEquals("1990-01-15", birthday.getText().toString());
    }

    /** Save posts the form, reads the user back, stores it and closes; MainActivity then leaves the user be. */
    @Test
    public void saveStoresProfileAndCloses() throws Exception {
        UserRegisterWizardActivity wizard = openWizard();
        wizard.findViewById(R.id.welcome_radio_girl).performClick();
        ((EditText) wizard.findViewById(R.id.welcome_edit_nickname)).setText("Mia Li");
        ((EditText) wizard.findViewById(R.id.welcome_profession_edit)).setText("Designer");
        // Never typed here, so this is whatever the wizard filled in itself.
        String birthday = ((EditText) wizard.findViewById(R.id.welcome_birthday_edit)).getText().toString();
        wizard.findViewById(R.id.welcome_profile_save).performClick();
        // The save runs asynchronously; the wizard finishing marks it done.
        assertTrue(waitFor(wizard::isFinishing, 10000));

        JsonObject u = store.user(NEWBIE);
        assertEquals("Mia Li", u.get("nickName").getAsString());
        assertEquals("2", u.get("sex").getAsString());
        assertEquals(GIRL_HEAD, u.get("picUrl").getAsString());
        assertEquals("Designer", u.get("profession").getAsString());
        assertEquals(birthday, u.get("birthday").getAsString());
        // city and lat were never typed; they come from the ipLocations record.
        assertEquals("Hangzhou", u.get("city").getAsString());
        assertEquals(30.274, u.get("lat").getAsDouble(), 0.001);

        SharedPreferences login = prefs("LoginData");
        assertEquals("Mia Li", login.getString("nickName", ""));
        assertEquals("2", login.getString("sex", ""));
        assertEquals(GIRL_HEAD, login.getString("headUrl", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile is complete now, so a fresh MainActivity starts no wizard.
        assertEquals(null, wizardIntent(main));
    }

    /** Save with no sex chosen stops with the message; a missing location does not stop a save. */
    @Test
    public void saveNeedsSexButNotLocation() throws Exception {
        synchronized (store) {
            // Without this record the location request gets no answer; openWizard then waits for a
            // toast instead.
            store.db.remove("ipLocations");
        }
        UserRegisterWizardActivity wizard = openWizard();
        wizard.findViewById(R.id.welcome_profile_save).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        // Waits the full 500 ms so a save, had one started, could have finished before the checks.
        waitFor(() -> false, 500);
        assertFalse(wizard.isFinishing());
        assertEquals("0", store.user(NEWBIE).get("sex").getAsString());

        wizard.findViewById(R.id.welcome_radio_boy).performClick();
        wizard.findViewById(R.id.welcome_profile_save).performClick();
        assertTrue(waitFor(wizard::isFinishing, 10000));
        assertEquals("1", store.user(NEWBIE).get("sex").getAsString());
    }

    /** The wizard as MainActivity starts it, once its nickname and location requests have answered. */
    private UserRegisterWizardActivity openWizard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserRegisterWizardActivity wizard = Robolectric.buildActivity(UserRegisterWizardActivity.class, wizardIntent(main)).setup().get();
        EditText nick = wizard.findViewById(R.id.welcome_edit_nickname);
        // Done once a nickname is set and either a toast was shown or a location arrived, which
        // covers the run with ipLocations removed.
        assertTrue(waitFor(() -> nick.getText().length() > 0 && ShadowToast.shownToastCount() + located(wizard) > 0, 10000));
        return wizard;
    }

    private static int located(UserRegisterWizardActivity wizard) {
        try {
            // 1 or 0 so it can be added to the toast count; a fragment not yet attached throws and
            // counts as 0.
            return field(fragment(wizard), "location") != null ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private static Intent wizardIntent(MainActivity main) {
        // Each call takes the next started intent for good, so intents of other activities are
        // dropped on the way to a wizard.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (UserRegisterWizardActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /**
     * Depth-first in child order; the first wheel found is taken as the year.
     */
    private static NumberPicker firstWheel(android.view.View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                NumberPicker p = firstWheel(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    private static Object fragment(UserRegisterWizardActivity wizard) {
        return wizard.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields of the fragment's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static SharedPreferences prefs(String name) {
        return ApplicationProvider.<Context>getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
