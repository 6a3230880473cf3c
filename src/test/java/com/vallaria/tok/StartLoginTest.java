/*
 * Walks the start-up flow through MainActivity, SplashActivity and LoginActivity under Robolectric
 * against the test server from ServerTestBase. MainActivity starts the splash and login screens
 * itself. Each test takes the started intents from MainActivity's shadow, builds the next activity
 * from them and drives its fields and buttons. LoginActivity swaps its login, register and
 * forgot-password fragments by hiding and showing them, so shown finds the current one. A
 * successful login writes the user into the "LoginData" preferences, and the tests check those
 * values.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.vallaria.tok.activity.LoginActivity;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.SplashActivity;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.activity.fragment.login.DoLoginFragment;
import com.vallaria.tok.activity.fragment.login.LoginForgotFragment;
import com.vallaria.tok.activity.fragment.login.LoginRegNewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, splash, log in, register, forgot password, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends ServerTestBase {
    /**
     * The application context, whose shared preferences hold both the splash counter and the saved
     * login.
     */
    Context app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
    }

    private void splashSeen() {
        // Makes the next MainActivity start skip the splash, so the only activity it starts is the
        // login screen.
        app.getSharedPreferences("LocalConfig", Context.MODE_PRIVATE).edit().putInt("splashTimes", 1).commit();
    }

    /** Starts MainActivity without a saved user and opens the login screen it asks for. */
    private LoginActivity startToLogin(ActivityController<MainActivity> main) {
        // Consumes the next started intent, which must be the login screen. The following check
        // requires that nothing else was started, so with the splash not yet seen the caller must
        // take the splash intent off first.
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /**
     * Returns the first fragment that is not hidden, or null when every fragment is hidden or none
     * is attached.
     */
    private static Fragment shown(LoginActivity login) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills in both fields and presses login. The outcome arrives later, so callers wait for it.
     */
    private void logIn(LoginActivity login, String account, String password) {
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void startOpensLoginAndLoginReturnsToMain() throws Exception {
        splashSeen();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Peek leaves the intent queued, so startToLogin can still consume it. The intent is kept
        // to pass back with the result later.
        Intent loginIntent = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        // MainActivity asks for the login screen with request code 1001, and 2001 is the result
        // code for a successful login.
        assertEquals(1001, shadowOf(main.get()).peekNextStartedActivityForResult().requestCode);
        LoginActivity login = startToLogin(main);
        assertTrue(shown(login) instanceof DoLoginFragment);

        logIn(login, "alice", "alice123");
        assertTrue(waitFor(login::isFinishing, 10000));
        assertEquals(2001, shadowOf(login).getResultCode());
        SharedPreferences prefs = app.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        assertEquals(10001L, prefs.getLong("uid", 0));
        // The saved sid must be the one the server holds for user 10001.
        assertEquals(store.user(10001).get("sid").getAsString(), prefs.getString("sid", ""));
        assertEquals("Alice", prefs.getString("nickName", ""));
        assertEquals("2", prefs.getString("sex", ""));
        assertEquals("1995-03-08", prefs.getString("birthday", ""));

        // Hands the login result back to MainActivity the way the framework would after
        // LoginActivity finishes.
        shadowOf(main.get()).receiveResult(loginIntent, 2001, shadowOf(login).getResultIntent());
        for (YoBaseFragment tab : new YoBaseFragment[]{main.get().firstFragment, main.get().secondFragment,
                main.get().thirdFragment, main.get().fourthFragment}) {
            // Each of the four tabs is flagged for reload after a login.
            assertEquals(1, tab.needReload);
        }
        // A full stop and restart must not ask for login again, because a user is now saved.
        main.pause().stop().restart().start().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnTheForm() throws Exception {
        splashSeen();
        LoginActivity login = startToLogin(Robolectric.buildActivity(MainActivity.class).setup());
        logIn(login, "alice", "");
        // An empty password is rejected on the client, so the toast appears at once without a
        // wait.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        logIn(login, "alice", "nope");
        // A wrong password is only rejected by the server, so the toast comes back asynchronously.
        assertTrue(waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());
        // Nothing was saved, so reading uid falls back to the default of 0.
        assertEquals(0L, app.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getLong("uid", 0));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        splashSeen();
        LoginActivity login = startToLogin(Robolectric.buildActivity(MainActivity.class).setup());
        login.findViewById(R.id.login_to_reg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof LoginRegNewFragment);
        type(login, R.id.reg_account, "zoe");
        type(login, R.id.reg_password, "zoe123");
        type(login, R.id.reg_nickname, "Zoe");
        login.findViewById(R.id.reg_btn).performClick();
        // A successful registration returns to the login form with the new account filled in.
        assertTrue(waitFor(() -> shown(login) instanceof DoLoginFragment, 10000));
        assertEquals("zoe", ((EditText) login.findViewById(R.id.login_account)).getText().toString());

        type(login, R.id.login_password, "zoe123");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(login::isFinishing, 10000));
        // The uid is whatever the server gave the new account, so it is read back from the store.
        assertEquals(store.find("users", "account", "zoe").get("uid").getAsLong(),
                app.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getLong("uid", 0));
    }

    @Test
    public void forgotPasswordResetsItAndBackReturnsToLogin() throws Exception {
        splashSeen();
        LoginActivity login = startToLogin(Robolectric.buildActivity(MainActivity.class).setup());
        login.findViewById(R.id.login_to_forgot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof LoginForgotFragment);
        login.findViewById(R.id.forgot_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof DoLoginFragment);

        login.findViewById(R.id.login_to_forgot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.forgot_account, "bob");
        type(login, R.id.forgot_password, "newbob");
        login.findViewById(R.id.forgot_btn).performClick();
        assertTrue(waitFor(() -> shown(login) instanceof DoLoginFragment, 10000));
        // The old password must now fail, and the new one must succeed.
        logIn(login, "bob", "bob123");
        assertTrue(waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        logIn(login, "bob", "newbob");
        assertTrue(waitFor(login::isFinishing, 10000));
        // 10002 is the uid of account bob.
        assertEquals(10002L, app.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getLong("uid", 0));
    }

    @Test
    public void splashShowsOnceThenLoginIsAskedOnce() throws Exception {
        // No splashSeen here, so the first start launches both the splash and the login screen.
        // Their order is not fixed, so the two intents are swapped when needed.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Intent splashIntent = shadowOf(first.get()).getNextStartedActivity();
        Intent loginIntent = shadowOf(first.get()).getNextStartedActivity();
        if (loginIntent.getComponent().getClassName().equals(SplashActivity.class.getName())) {
            Intent t = splashIntent;
            splashIntent = loginIntent;
            loginIntent = t;
        }
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // Exactly two activities were started.
        assertNull(shadowOf(first.get()).getNextStartedActivity());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Showing the splash records it with a splashTimes of 1.
        assertEquals(1, app.getSharedPreferences("LocalConfig", Context.MODE_PRIVATE).getInt("splashTimes", 0));
        splash.findViewById(R.id.sp_jump_btn).performClick();
        assertTrue(splash.isFinishing());

        // next start: no splash, and one login screen only
        first.pause().stop().destroy();
        // startToLogin's null check proves that the second start launched no splash and only one
        // login screen.
        startToLogin(Robolectric.buildActivity(MainActivity.class).setup());
    }

    @Test
    public void updatePromptOnlyForANewerServerVersion() throws Exception {
        splashSeen();
        login(10001);
        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result is ignored. The call only gives the version check time to answer before the
        // check for no dialog.
        waitFor(() -> false, 1500);
        assertNull(ShadowDialog.getLatestDialog());
        same.finish();

        synchronized (store) {
            // Raising the server's version for channel yoyoweb above the app's own makes the next
            // start prompt for an update.
            store.find("appVersions", "channel", "yoyoweb").addProperty("version", "1.0.0010");
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(android.R.id.message));
    }
}
