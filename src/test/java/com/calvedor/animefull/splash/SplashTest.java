/*
 * Tests the launcher screen. With a network it must fetch the catalog, keep only categories with
 * at least seven wallpapers, sort them largest first, pass labels and links to mainPage as two
 * parallel arrays, and finish. Without a network it must show a single dialog whose OK closes the
 * screen without starting anything.
 */
package com.calvedor.animefull.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calvedor.animefull.Host;
import com.calvedor.animefull.ui.mainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void catalogGivesCategoriesOfSevenOrMoreLargestFirstOnEveryStart() throws Exception {
        // Labels read "name-count", with counts falling from 30 to 7, the smallest allowed.
        String[] labels = {"Forest-30", "Sky-25", "Rain-20", "Flower-16", "Sunset-14", "Ocean-12",
                "Desert-11", "Mountain-9", "Space-8", "Cat-7"};
        // ids[i] belongs to labels[i], and each link is "by_category.php?id=" plus that id.
        String[] ids = {"3", "1", "10", "6", "11", "2", "9", "5", "7", "12"};
        // Started twice in one test, so a second start, with whatever the first left behind, must
        // give the same arrays.
        for (int start = 0; start < 2; start++) {
            Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
            Intent started = Host.started(splash, mainPage.class);
            assertArrayEquals(labels, started.getStringArrayExtra("arrayCaregoryName"));
            String[] links = started.getStringArrayExtra("arrayLinkCategory");
            assertEquals(ids.length, links.length);
            for (int i = 0; i < ids.length; i++) {
                assertEquals("by_category.php?id=" + ids[i], links[i]);
            }
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void withoutNetworkShowsDialogAndOkCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this case makes the launcher see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network connection!", shadowOf(dialog).getTitle());
        // Exactly one dialog is shown on the offline path.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Offline, not even mainPage is started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
