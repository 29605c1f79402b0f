/*
 * Logs in, opens the search screen from the home page and checks that typing filters the cameras
 * by name. It also checks that tapping a result acts as the home list does: a live camera starts
 * the live view with its address, port and id, and an expired one shows a dialog instead.
 */
package com.DD.dongapp.PageSearch.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListSeekActivityTest extends OnPlatform {

    private Activity search;
    private ListView results;

    @Before
    public void openSearch() throws Exception {
        platform.renew("CAM0012345");
        Activity home = Session.login();
        home.findViewById(R.id.search_btn).performClick();
        // Session.follow builds the activity that the search button started.
        search = Session.follow(home);
        results = (ListView) search.findViewById(R.id.seek_list);
    }

    @Test
    public void findsCamerasByNameAndOpensAMatchAsTheListDoes() throws Exception {
        type("门");
        // 门 matches both camera names that contain it, in the order they are shown.
        assertEquals(Arrays.asList("门口", "后门"), shown());

        click("门口");
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("localhost", intent.getStringExtra("IP"));
        assertEquals("9000", intent.getStringExtra("Port"));
        assertEquals("CAM0012345", intent.getStringExtra("ID"));
        // The expired camera starts no screen, only a dialog whose title says it has expired.
        click("后门");
        assertEquals("摄像头已过期", dialogTitle());

        // 大门 names a node in the home list, not a camera, so no rows match.
        type("大门");
        assertEquals(Collections.emptyList(), shown());
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.seek_input)).setText(text);
        // Idling runs the filtering the text change posted and lets the list lay out its new rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the names are those on screen.
        for (int i = 0; i < results.getChildCount(); i++) {
            names.add(((TextView) results.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static String dialogTitle() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The title is the first child of the first child of the dialog's content view, so this
        // helper depends on that dialog's layout.
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private void click(String name) {
        // A name's index in shown equals its child index, which getPositionForView turns into an
        // adapter position.
        View row = results.getChildAt(shown().indexOf(name));
        results.performItemClick(row, results.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
