/*
 * Startup screen that initializes the AdMob and Audience Network SDKs, then either shows a
 * no-network dialog or runs CatalogLoadTask. The task parses the bundled catalog.htm asset off the
 * UI thread. It keeps each category link whose badge count is at least 7 in categories, ordered
 * from the highest count down, and flattens them into the labels and links lists. On the UI thread
 * it then starts mainPage with both lists as arrays and finishes. Pressing back finishes and ends
 * the whole process.
 */
package com.calvedor.animefull.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calvedor.animefull.R;
import com.calvedor.animefull.ui.mainPage;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Splash_activity extends Activity {
    /**
     * Static, but used only within one parseCatalog call, which opens it, then closes and clears
     * it before the parsed links are read.
     */
    static InputStream catalogStream = null;
    /**
     * Reversed key order makes iteration, and so both lists, run from the largest key down, which
     * means the highest badge count comes first.
     */
    Map<Integer, String> categories = new TreeMap<Integer, String>(Collections.reverseOrder());
    /**
     * Each start builds its own lists.
     */
    private Vector labels = new Vector();
    private Vector links = new Vector();
    private static int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activity);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AudienceNetworkAds.initialize(this);

        if (!getApplicationContext().getPackageName().equals("com.calvedor.animefull")) {
            finish();
        }

        // Without a network the catalog task is never started, and the dialog's OK button only
        // closes this screen.
        if (isNetworkAvailable() == false) {
            showNoNetworkDialog();
            return;
        }

        CatalogLoadTask catalogParsetask = new CatalogLoadTask();
        catalogParsetask.execute(new String[]{""});
    }

    /**
     * Counts any active network as available, without checking that it is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    // shows a dialog when there is no network connection
    public void showNoNetworkDialog() {
        new AlertDialog.Builder(this).setIcon(R.drawable.icondialog).setTitle("No network connection!")
                .setMessage("Please, Check your network connection and try again. Thanks you!").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // System.exit ends the whole process rather than only this screen; returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each stored value has the form "count===text===href", so "12===Cats===/c/9" adds the label
     * "Cats-12" and the link "/c/9". The two lists stay index-aligned and follow the map's
     * descending order.
     */
    public void populateCategoryLists() {
        Iterator<Integer> keys = categories.keySet().iterator();
        while (keys.hasNext()) {
            Integer key = keys.next();
            String category = categories.get(key);
            String[] parts = category.split("===");
            labels.add(parts[1] + "-" + parts[0]);
            links.add(parts[2]);
        }
    }

    /**
     * Raw AsyncTask: parseCatalog runs on a worker thread, then openCategoryList runs on the UI
     * thread. The value passed between them is always null and is ignored.
     */
    class CatalogLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return parseCatalog((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            openCategoryList((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] params) {
            handleProgress((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String parseCatalog(String... params) {
            try {
                catalogStream = getAssets().open("catalog.htm");
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                Document doc = null;
                if (catalogStream != null) {
                    doc = Jsoup.parse(catalogStream, "UTF-8", "");
                }

                if (catalogStream != null) {
                    catalogStream.close();
                    catalogStream = null;
                }

                // Links and badges are paired by position: the badge at index count belongs to the
                // link at that index. For that reason count advances for every link, skipped ones
                // included.
                Elements catLinks = doc.select("a[data-original-title]");
                Elements catBadges = doc.select("span[class=badge badge_list_subcat]");
                int count = 0;
                for (Element myLink : catLinks) {
                    String strCount = catBadges.get(count).text();

                    int intCount = Integer.parseInt(strCount);
                    // A badge count below 7 drops the category.
                    if (intCount < 7) {
                        count++;
                        continue;
                    }
                    String linkOut = myLink.attr("href");
                    String linkText = myLink.text();

                    // The key orders by count; the index added below the count keeps keys
                    // distinct.
                    categories.put(intCount * catLinks.size() + count, intCount + "===" + linkText + "===" + linkOut);
                    count++;
                }

                populateCategoryLists();
            } catch (Exception e) {
                // Any failure, such as a missing asset or a badge that is not a number, is only
                // printed. The task still opens mainPage, with empty or partly filled lists.
                System.out.println("EEEEEEEEE " + e);

            }
            return null;
        }

        protected void handleProgress(String... params) {
        }

        protected void openCategoryList(String result) {

            // Typed toArray yields real String arrays, which mainPage receives under these two
            // extra names.
            String[] linkArray = (String[]) links.toArray(new String[links.size()]);
            String[] labelArray = (String[]) labels.toArray(new String[labels.size()]);
            Intent intent = new Intent(getApplicationContext(), mainPage.class);
            intent.putExtra("arrayLinkCategory", linkArray);
            intent.putExtra("arrayCaregoryName", labelArray);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so pressing back in mainPage does
            // not return here.
            finish();
        }

    }
}
