/*
 * Tests the main screen through the local site. The first category opens by default with its grid
 * and a page menu, and the tutorial dialog appears only on the first launch. Back brings an Exit
 * dialog whose buttons either try the store or clear the cache and exit. Choosing a category or
 * page refills the grid, and a tap opens the viewer with that page's lists. The helpers turn the
 * grid and menus into plain lists for comparison.
 */
package com.calvedor.animefull.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.calvedor.animefull.Host;
import com.calvedor.animefull.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /** The ids of the wallpapers in the grid, from their thumbnail URLs. */
    static List<String> gridIds(Activity main) {
        List<String> ids = new ArrayList<String>();
        // The grid is the content frame's first child once the fragment has created it. Before
        // that, the list stays empty.
        View content = ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        if (content instanceof GridView) {
            GridView grid = (GridView) content;
            // While the adapter is still unset this yields nothing, so polling before the load
            // ends gives an empty list instead of failing.
            for (int i = 0; grid.getAdapter() != null && i < grid.getCount(); i++) {
                // Items here are thumbnail URL strings, so a URL ending in "/thumb/38.png" becomes
                // "38".
                ids.add(((String) grid.getItemAtPosition(i)).replaceAll(".*/thumb/(\\d+)\\.png", "$1"));
            }
        }
        return ids;
    }

    /**
     * A null list, as before the page menu exists, gives an empty list.
     */
    static List<String> items(ListView list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i).toString());
        }
        return items;
    }

    static ListView pageList(Activity main) {
        return (ListView) main.findViewById(R.id.menu_frame_two).findViewById(android.R.id.list);
    }

    static List<String> pageMenu(Activity main) {
        return items(pageList(main));
    }

    /**
     * Inclusive at both ends, so range(38, 49) is the twelve ids 38 through 49.
     */
    static List<String> range(int from, int to) {
        List<String> ids = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            ids.add(String.valueOf(i));
        }
        return ids;
    }

    @Test
    public void opensWithFirstCategoryMenusTutorialOnceAndExitDialog() throws Exception {
        final Activity main = Host.launch();
        // Forest, the largest category, holds wallpapers 38 to 67: 12 a page, 3 pages
        Host.waitFor(() -> gridIds(main).equals(range(38, 49)) && pageMenu(main).size() == 3);
        assertEquals(Arrays.asList("Page 1", "Page 2", "Page 3"), pageMenu(main));
        List<String> categories = items((ListView) main.findViewById(R.id.category_list));
        assertEquals(10, categories.size());
        assertEquals("Forest-30", categories.get(0));
        // The tutorial dialog appears on this first launch.
        assertEquals("Tutorial", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Cleared so that anything seen next comes from the second launch, where no tutorial
        // appears.
        ShadowAlertDialog.reset();
        Activity again = Host.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back arrives as a key-down and brings the Exit dialog instead of closing the screen.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle());
        // checkActivities(true) makes startActivity throw for intents no installed activity
        // resolves, so the negative button ends in the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error when go to play store!", ShadowToast.getTextOfLatestToast());

        // A file in the cache folder shows whether the positive button clears it before exiting.
        File cached = new File(again.getCacheDir(), "thumb.png");
        assertTrue(cached.createNewFile());
        SecurityManager before = System.getSecurityManager();
        // System.exit cannot run inside the test JVM, so this manager turns exit into an exception
        // that carries the status. checkPermission lets everything else through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if the click returned without calling exit.
            assertTrue("System.exit was not called", false);
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The file is gone even though exit threw, so the cache was cleared before exit was
        // called.
        assertFalse(cached.exists());
        assertTrue(again.isFinishing());
    }

    @Test
    public void categoryThenPageShowTheirWallpapersAndATapOpensTheViewer() throws Exception {
        final Activity main = Host.launch();
        // Waits for the default category first, so its late load cannot overwrite the category
        // chosen below.
        Host.waitFor(() -> gridIds(main).size() == 12);
        ListView categories = (ListView) main.findViewById(R.id.category_list);
        categories.performItemClick(null, 1, 1); // Sky-25: wallpapers 1 to 25
        // Sky has 25 wallpapers at 12 a page, so page 1 holds 1 to 12 and the menu lists three
        // pages.
        Host.waitFor(() -> gridIds(main).equals(range(1, 12)) && pageMenu(main).size() == 3);
        // Position 4 is the fifth item, wallpaper 5. The viewer gets all twelve of the page and
        // index 4.
        Host.loadedGrid(main, R.id.content_frame).performItemClick(null, 4, 4);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals("http://wall.alphacoders.com/big.php?i=5", viewer.getStringExtra("LinkQuery"));
        assertEquals(12, viewer.getStringArrayExtra("arrayLinkQuerry").length);
        assertEquals("http://wall.alphacoders.com/thumb/5.png", viewer.getStringArrayExtra("arrayThumanai")[4]);
        assertEquals(4, viewer.getIntExtra("currentthumnai", -1));
        // Position 2 is "Page 3", which holds only wallpaper 25 (12 + 12 + 1).
        pageList(main).performItemClick(null, 2, 2);
        Host.waitFor(() -> gridIds(main).equals(range(25, 25)));
    }
}
