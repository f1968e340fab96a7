/*
 * Tests wal_page_scroll, built directly with the extras the grid sends for Sky's first page. It
 * must open at the tapped item and run a slideshow that moves every four seconds, wraps after the
 * last item and stops on a second tap. It must save an image only after the storage grant and a
 * confirmation, set the system wallpaper from the served image, and put a Google AdView in the
 * banner slot once the first banner fails. The local site serves the images, so saved bytes and
 * pixels can be compared with what it returns.
 */
package com.calvedor.animefull.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.calvedor.animefull.Host;
import com.calvedor.animefull.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.WallpaperSite;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /** The viewer on Sky's first page (wallpapers 1 to 12), as the main screen opens it. */
    static wal_page_scroll open(int position) throws Exception {
        // Needed because the viewer loads from the site and Picasso needs the fresh provider.
        Host.setUp();
        String[] pages = new String[12];
        String[] thumbs = new String[12];
        for (int i = 0; i < 12; i++) {
            // Position i carries wallpaper i + 1, so open(3) shows wallpaper 4.
            pages[i] = "http://wall.alphacoders.com/big.php?i=" + (i + 1);
            thumbs[i] = "http://wall.alphacoders.com/thumb/" + (i + 1) + ".png";
        }
        Intent intent = new Intent().putExtra("LinkQuery", pages[position]).putExtra("arrayLinkQuerry", pages)
                .putExtra("arrayThumanai", thumbs).putExtra("currentthumnai", position);
        return Robolectric.buildActivity(wal_page_scroll.class, intent).setup().get();
    }

    /**
     * Clicks OK on the latest dialog and runs what the click posted.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAtTappedWallpaperAndSlideshowAdvancesWrapsAndStops() throws Exception {
        wal_page_scroll viewer = open(9);
        assertEquals(9, viewer.pager.getCurrentItem());
        // Titles are 1-based "n/total", so item 9 reads "10/12".
        assertEquals("10/12", viewer.pager.getAdapter().getPageTitle(9));
        ImageButton slide = (ImageButton) viewer.findViewById(R.id.slide);
        // The first tap moves on one item at once and switches the icon to pause.
        slide.performClick();
        assertEquals(10, viewer.pager.getCurrentItem());
        assertEquals(R.drawable.btn_pause_slide, shadowOf(slide.getDrawable()).getCreatedFromResId());
        // Each four seconds of looper time move one item: 10 to 11, then 11 wraps to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(11, viewer.pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, viewer.pager.getCurrentItem());
        // The second tap stops the show, so twelve more seconds leave the pager at 0.
        slide.performClick();
        assertEquals(R.drawable.btn_play_slide, shadowOf(slide.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(0, viewer.pager.getCurrentItem());
    }

    @Test
    public void downloadAsksForStorageThenSavesTheServedImage() throws Exception {
        wal_page_scroll viewer = open(3);
        // Without permission the click only raises the request and shows no confirmation.
        viewer.findViewById(R.id.dowload).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After the grant the same click asks for confirmation, and OK starts the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.dowload).performClick();
        confirm();
        // Wallpaper 4 is saved as "4.png" in the Anime-Wallpaper-FULLHD folder on external
        // storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "Anime-Wallpaper-FULLHD/4.png");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image have saved to: " + Environment.getExternalStorageDirectory() + "/Anime-Wallpaper-FULLHD/",
                ShadowToast.getTextOfLatestToast());
        // Fetching the same image through the proxy gives the bytes the saved file must match.
        try (InputStream served = new URL("http://wall.alphacoders.com/images/4.png").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // the scan for the gallery lists the download folder
        assertArrayEquals(new String[]{"4.png"}, viewer.localFiles);

        // a page that the site doesn't have: the user is told that nothing was saved
        String[] pages = viewer.getIntent().getStringArrayExtra("arrayLinkQuerry");
        // The fourth page now names id 999, which the site lacks. The array is sent again in a
        // copy of the intent for a new viewer.
        pages[3] = "http://wall.alphacoders.com/big.php?i=999";
        wal_page_scroll missing = Robolectric.buildActivity(wal_page_scroll.class,
                new Intent(viewer.getIntent()).putExtra("arrayLinkQuerry", pages)).setup().get();
        missing.findViewById(R.id.dowload).performClick();
        confirm();
        // Two toasts in all: the earlier success and this failure.
        Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Error downloading wallpaper", ShadowToast.getTextOfLatestToast());
        // A failed download leaves localFiles null, unlike the success above.
        assertNull(missing.localFiles);
    }

    @Test
    public void setWallpaperGivesTheServedImage() throws Exception {
        wal_page_scroll viewer = open(3);
        viewer.findViewById(R.id.setwall).performClick();
        confirm();
        Host.waitFor(() -> "WALLPAPER SET!".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // 160 px is the served image's width. The pixel at (80, 50) must be the colour the site
        // gives Sky's fourth wallpaper.
        assertEquals(160, wallpaper.getWidth());
        assertEquals(WallpaperSite.category(1).get(3).colour.getRGB(), wallpaper.getPixel(80, 50));
    }

    @Test
    public void facebookBannerFailsAndAdMobTakesItsPlace() throws Exception {
        wal_page_scroll viewer = open(0);
        // Idling runs the failed banner's callback and adds the replacement.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = (ViewGroup) viewer.findViewById(R.id.adViewScroll);
        // Exactly one child, so the failed banner is replaced rather than kept beside the new one.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }
}
