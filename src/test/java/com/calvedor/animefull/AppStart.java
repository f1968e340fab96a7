/*
 * Drives the app end to end under Robolectric. Host.launch starts the launcher and follows it to
 * the main screen. The test then waits until the content grid has an adapter and prints the
 * category menu, the grid's item count and the page menu. It asserts nothing beyond what Host
 * checks, so the printed output is its result.
 */
package com.calvedor.animefull;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app as its host does here, from its launcher to the main screen,
 * and prints what the main screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity main = Host.launch();
        GridView grid = Host.loadedGrid(main, R.id.content_frame);
        ListView categories = (ListView) main.findViewById(R.id.category_list);
        System.out.println("Category menu:");
        for (int i = 0; i < categories.getCount(); i++) {
            System.out.println("  " + categories.getItemAtPosition(i));
        }
        System.out.println("Wallpapers in the grid: " + grid.getCount());
        // The page menu is a ListFragment inside menu_frame_two, so its list carries the platform
        // id android.R.id.list.
        ListView pages = (ListView) main.findViewById(R.id.menu_frame_two).findViewById(android.R.id.list);
        System.out.println("Page menu:");
        for (int i = 0; i < pages.getCount(); i++) {
            System.out.println("  " + pages.getItemAtPosition(i));
        }
    }
}
