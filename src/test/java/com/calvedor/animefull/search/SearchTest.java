/*
 * Tests the search screen against the local site. The editor action in the main menu's field must
 * open seaching with the words joined by "+", show only matching wallpapers, and give the viewer
 * the same extras the category grid sends. Two search screens created together must each keep
 * their own results, and a query with no match must show a dialog whose OK finishes the screen.
 */
package com.calvedor.animefull.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.calvedor.animefull.Host;
import com.calvedor.animefull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void wordsFromTheMenuGiveTheirResultsAndATapOpensTheViewer() throws Exception {
        Activity main = Host.launch();
        EditText field = (EditText) main.findViewById(R.id.search_field);
        field.setText(" red  sky ");
        // Reaches the listener set in BaseSlidingActivity. The extra spaces exercise its trimming
        // and splitting.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        seaching search = Host.follow(main, seaching.class);
        assertEquals("red+sky", search.getIntent().getStringExtra("keyword"));

        // the red wallpapers of Sky: 5, 10, 15, 20, 25
        final GridView grid = (GridView) search.findViewById(R.id.gridsearch);
        // Results come from a background load, so the test waits for the adapter instead of
        // reading it right after setup.
        Host.waitFor(() -> grid.getAdapter() != null);
        assertEquals(5, grid.getCount());
        // Position 2 is the third result, wallpaper 15. The view argument may be null here.
        grid.performItemClick(null, 2, 2);
        Intent viewer = shadowOf(search).getNextStartedActivity();
        assertEquals("http://wall.alphacoders.com/big.php?i=15", viewer.getStringExtra("LinkQuery"));
        String[] pages = viewer.getStringArrayExtra("arrayLinkQuerry");
        String[] thumbs = viewer.getStringArrayExtra("arrayThumanai");
        assertEquals(5, pages.length);
        assertEquals("http://wall.alphacoders.com/big.php?i=15", pages[2]);
        // Each thumbnail URL is reduced to its number with the regex before the comparison.
        assertArrayEquals(new String[]{"5", "10", "15", "20", "25"},
                java.util.Arrays.stream(thumbs).map(t -> t.replaceAll(".*/thumb/(\\d+)\\.png", "$1")).toArray());
        assertEquals(2, viewer.getIntExtra("currentthumnai", -1));
    }

    @Test
    public void searchesOpenTogetherEachShowTheirOwnResults() throws Exception {
        // Only setUp is needed, since both screens are built directly with their keyword extras.
        Host.setUp();
        // neither screen handles its results before both are open
        seaching red = Robolectric.buildActivity(seaching.class, new Intent().putExtra("keyword", "red+sky")).create().get();
        seaching blue = Robolectric.buildActivity(seaching.class, new Intent().putExtra("keyword", "blue+sky")).create().get();
        final GridView redGrid = (GridView) red.findViewById(R.id.gridsearch);
        final GridView blueGrid = (GridView) blue.findViewById(R.id.gridsearch);
        // Both loads run at the same time, so any result state the two screens shared would show
        // the same list in both grids.
        Host.waitFor(() -> redGrid.getAdapter() != null && blueGrid.getAdapter() != null);
        // Red gives every fifth wallpaper from 5 and blue every fifth from 1: 5, 10 … 25 versus 1,
        // 6 … 21.
        assertArrayEquals(new String[]{"5.png", "10.png", "15.png", "20.png", "25.png"}, thumbs(redGrid));
        assertArrayEquals(new String[]{"1.png", "6.png", "11.png", "16.png", "21.png"}, thumbs(blueGrid));
    }

    /** The file names of the thumbnails that the grid shows. */
    static String[] thumbs(GridView grid) {
        String[] thumbs = new String[grid.getCount()];
        for (int i = 0; i < thumbs.length; i++) {
            thumbs[i] = ((seaching.ResultItem) grid.getItemAtPosition(i)).getThumbUrl().replaceAll(".*/thumb/", "");
        }
        return thumbs;
    }

    @Test
    public void noMatchShowsDialogAndOkCloses() throws Exception {
        Host.setUp();
        seaching search = Robolectric.buildActivity(seaching.class,
                new Intent().putExtra("keyword", "zebra")).setup().get();
        // The title is checked too, so that only the no-result dialog ends the wait.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Result not found!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
    }
}
