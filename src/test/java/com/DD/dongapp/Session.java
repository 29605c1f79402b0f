package com.DD.dongapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.DD.dongapp.Tools.Config;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import platform.Platform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the platform stand-in, waiting while the main looper runs, and a user's login. */
public final class Session {

    /**
     * The relative path resolves against the working directory the tests run in.
     */
    public static final File DATA = new File("stubs/server/platform/platform.txt");

    private Session() {
    }

    /** A platform stand-in with the data file's contents, started; stop it after the test. */
    public static Platform platform() throws Exception {
        Platform platform = new Platform(DATA);
        platform.start();
        return platform;
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The 15 s limit is wall-clock time, so background threads have real time to answer. The
        // looper is idled before each check so posted UI updates are seen.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Starts the app from the launcher, types the name and password, taps login; returns the login screen. */
    public static Activity typeLogin(String name, String password) throws Exception {
        // The reply field is static and outlives a test, so it is cleared to make the wait below
        // see only this login's reply.
        Config.login_back = null;
        Activity login = Start.launch();
        ((EditText) login.findViewById(R.id.user_nick_name_input)).setText(name);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs in as the data file's admin and returns the opened home page, its camera list loaded. */
    public static Activity login() throws Exception {
        Activity login = typeLogin("admin", "123456");
        until("the login reply", () -> Config.login_back != null);
        Activity home = follow(login);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.video_list);
        // Waits for an adapter with at least one group; an empty list does not count as loaded.
        until("the camera list", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        return home;
    }

    /** Waits for a shown dialog that shows this text. */
    public static void waitDialog(String text) throws InterruptedException {
        until("a dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    /** The first shown TextView under root whose text is exactly this, or null. */
    public static TextView text(View root, String text) {
        // isShown requires this view and all its ancestors to be visible, so hidden views with the
        // same text are passed over.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The child of the list that shows this text. */
    public static View row(View list, String text) {
        View view = text(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    /** Waits for the activity that `from` starts, then creates and shows it. */
    public static Activity follow(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one seen by the condition is kept in
        // the array.
        until("an activity started from " + from, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Start.show(next[0]);
    }
}
