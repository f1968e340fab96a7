/*
 * Shows wallpaper search results for the keyword passed in the intent extra "keyword". onCreate
 * puts up a spinner and calls loadResults. fetchResults then scrapes the results page with Jsoup
 * on a worker thread, fills the adapter with one item per thumbnail cell and posts an empty
 * message. handler, on the main thread, attaches the adapter to the grid, dismisses the spinner
 * and shows a not-found dialog when nothing came back. Tapping a cell hands the tapped page link,
 * both URL lists and the position to wal_page_scroll. A banner slot tries a Facebook ad first and
 * falls back to an AdMob banner when that load reports an error.
 */
package com.calvedor.animefull.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvedor.animefull.R;
import com.calvedor.animefull.ads.AdSizeHelper;
import com.calvedor.animefull.ui.wal_page_scroll;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Vector;

import listView.SquareImageView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class seaching extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Thumbnail URLs of the last scrape that finished without throwing, in grid order. It is null
     * from the start of each fetch until such a scrape ends.
     */
    private Vector thumbUrls;
    /**
     * Page links matching thumbUrls index for index, since both are appended in the same loop pass
     * and assigned together.
     */
    private Vector pageUrls;
    GridView gridView;
    /**
     * Each screen has its own, so a worker thread and handler only reach the screen that started
     * them.
     */
    SearchResultAdapter adapter;
    ProgressDialog progressDialog;

    private AdView adView;
    private RelativeLayout adContainer;
    private com.facebook.ads.AdView fbAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);
        // Created before the fetch starts, because the worker thread, the grid and the click
        // handler all use this one instance.
        adapter = new SearchResultAdapter(this);
        gridView = (GridView) findViewById(R.id.gridsearch);
        gridView.setOnItemClickListener(this);
        // The keyword goes into the URL encoded, with "+" standing for spaces. The extra must be
        // present, because a null keyword throws at the replace below.
        String query = getIntent().getStringExtra("keyword");
        TextView tx = (TextView) findViewById(R.id.timkiem_title);
        // The title shows the keyword with each "+" turned back into a space, so "one+piece" reads
        // "one piece".
        String textSearch = query.replace("+", " ");

        tx.setText("Search results: " + textSearch);
        tx.setSelected(true);

        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        // spinner style (spinning circle)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // disable cancel option
        progressDialog.setCancelable(false);

        // The handler dismisses the spinner once the scrape finishes, whether it succeeded or
        // failed.
        if (!progressDialog.isShowing())
            progressDialog = ProgressDialog.show(this, "", "Searching: " + textSearch + "...");
        // Uri.encode escapes everything except the allowed "+". Spaces sent as "+" stay word
        // separators, while a character such as "&" becomes "%26" and cannot split the query
        // string.
        loadResults("http://wall.alphacoders.com/search.php?search=" + Uri.encode(query, "+"));

        adContainer = (RelativeLayout) findViewById(R.id.adViewSearch);
        //load facebook ads
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadFacebookAd();
            }
        });
    }

    /**
     * Puts a Facebook banner in the container. Only its onError callback acts, swapping in an
     * AdMob banner through loadGoogleAd; each loader clears the container first, so at most one
     * banner view sits in it.
     */
    private void loadFacebookAd() {
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // fall back to an AdMob banner
                loadGoogleAd();

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        fbAdView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer.removeAllViews();
        adContainer.addView(fbAdView);
        fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Replaces whatever the container holds with an AdMob banner. The unit id and size are set
     * before loadAd, as the AdMob view requires, and the size comes from AdSizeHelper given this
     * screen and the container.
     */
    private void loadGoogleAd() {
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        adContainer.removeAllViews();
        adContainer.addView(adView);
        com.google.android.gms.ads.AdSize adSize = AdSizeHelper.getAdSize(this, adContainer);
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest
                .Builder()
                .addTestDevice("7009A58F38776F3FE8499C3E8CB4BC24")
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Each banner is destroyed if it exists, since the AdMob one is only created after a failed
     * Facebook load.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null)
            fbAdView.destroy();
        super.onDestroy();
    }

    /**
     * Only the AdMob banner is paused here and resumed in onResume; the Facebook banner is left
     * until onDestroy.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Passes the activity's handler, so the finished scrape is reported on the main thread, where
     * the grid and dialogs may be touched.
     */
    public void loadResults(String url) {

        fetchResults(handler, url);
    }

    /**
     * One grid cell. Results built in this file carry only a page link and a thumbnail URL; icon
     * is the system search drawable and the text fields are empty strings.
     */
    public static class ResultItem {
        public int icon;
        public String title;
        public String subtitle;
        public String info;
        public String pageLink;
        public String thumbUrl;
        public String extra;

        public ResultItem(int icon, String title, String subtitle, String info, String pagelink, String thumbUrl, String extra) {
            this.title = title;
            this.icon = icon;
            this.subtitle = subtitle;
            this.info = info;
            this.pageLink = pagelink;
            this.thumbUrl = thumbUrl;
            this.extra = extra;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getInfo() {
            return info;
        }

        public String getPageLink() {
            return pageLink;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getExtra() {
            return extra;
        }
    }

    /**
     * Non-static so getView can reach the activity's adapter field; each row shows only its item's
     * thumbnail.
     */
    public class SearchResultAdapter extends ArrayAdapter<ResultItem> {
        public SearchResultAdapter(Context context) {
            super(context, 0);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; a new row is inflated only when the grid offers
            // none.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.tranggiua_row, null);
            }
            ResultItem item = adapter.getItem(position);
            SquareImageView listItemImage;
            listItemImage = (SquareImageView) convertView.findViewById(R.id.icon_truyen);
            // Picasso loads the thumbnail URL asynchronously into this row's square image view.
            Picasso.get().load(item.getThumbUrl()).into(listItemImage);
            return convertView;
        }

    }

    /**
     * Runs the scrape on a new thread, so the network call, with its 20-second timeout, does not
     * block the UI thread. Clearing both fields first means the previous search's lists are gone
     * as soon as a new one starts. One empty message goes to the handler when the thread ends,
     * whether the try block finished or threw an exception.
     */
    public void fetchResults(Handler handler, final String url) {
        thumbUrls = null;
        pageUrls = null;

        Thread fthread = new Thread() {
            public void run() {
                // Local lists are filled first and copied to the fields only at the end, so a
                // scrape that throws halfway leaves the fields null rather than half filled.
                Vector thumbUrls = new Vector();
                Vector pageUrls = new Vector();

                adapter.clear();
                try {
                    Document doc = Jsoup.connect(url)
                            .timeout(20000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .get();
                    // The result grid's markup is matched against four selectors in turn, each
                    // tried only when the previous one found nothing. [class=...] compares the
                    // whole class attribute, so a table with classes "thumbColumn thumb_default"
                    // matches only the first selector, not the second.
                    Elements thumbs = doc.select("table[class=thumbColumn thumb_default]");

                    if (thumbs.size() < 1)
                        thumbs = doc.select("table[class=thumbColumn]");
                    if (thumbs.size() < 1)
                        thumbs = doc.select("table[class=thumb_default]");
                    if (thumbs.size() < 1)
                        thumbs = doc.select("div[class=thumb-container-big]");

                    // Cells are "boxgrid caption" divs, or "thumb-container" divs when there are
                    // none. Finding no cells leaves both lists empty, and the handler then shows
                    // the not-found dialog.
                    Elements cells = thumbs.select("div[class=boxgrid caption]");
                    if (cells.size() < 1)
                        cells = thumbs.select("div[class=thumb-container]");
                    for (int i = 0; i < cells.size(); i++) {
                        Elements cellLinks = cells.get(i).select("a[href]"); // page links
                        // An image with a style attribute is preferred, otherwise any image with a
                        // src. The cell's first link and first such image are used.
                        Elements cellImages = cells.get(i).select("img[style]");
                        if (cellImages.size() < 1)
                            cellImages = cells.get(i).select("img[src]");
                        pageUrls.add("http://wall.alphacoders.com/" + cellLinks.get(0).attr("href"));
                        thumbUrls.add(cellImages.get(0).attr("src"));
                    }

                    // Item i is built from element i of both lists, so a grid position is also the
                    // index into thumbUrls and pageUrls that onItemClick depends on.
                    for (int i = 0; i < thumbUrls.size(); i++) {
                        adapter.add(new ResultItem(android.R.drawable.ic_menu_search,
                                "",
                                "",
                                "",
                                (String) pageUrls.elementAt(i),
                                (String) thumbUrls.elementAt(i),
                                ""));
                    }
                    seaching.this.thumbUrls = thumbUrls;
                    seaching.this.pageUrls = pageUrls;

                } catch (Exception e) {
                    // The error is only printed and the spinner dismissed. The message below still
                    // reaches the handler, which finds the adapter empty unless the failure came
                    // while items were being added.
                    System.out.println("EEEEEEEEE " + e);
                    progressDialog.dismiss();
                }

                // Only the message's arrival matters; its content is never read.
                Message m = Message.obtain();
                handler.sendMessage(m);
            }
        };
        fthread.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // a screen closed before its search ended shows nothing
            if (isDestroyed())
                return;
            // The adapter is attached only now, so the grid stays empty until the scrape has
            // ended.
            gridView.setAdapter(adapter);
            progressDialog.dismiss();
            // An empty result opens a dialog whose Ok button closes this screen.
            if (adapter.getCount() < 1) {
                showNotFoundDialog();
            }
        }
    };

    /**
     * Passes the tapped item's page link together with both full lists and the position, so the
     * next screen receives every result and knows which one was tapped.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        ResultItem item = adapter.getItem(position);
        Intent intent = new Intent(this, wal_page_scroll.class);
        intent.putExtra("LinkQuery", item.getPageLink());
        // Converted to String arrays, which are Serializable and can travel as intent extras.
        intent.putExtra("arrayLinkQuerry", (Serializable) pageUrls.toArray(new String[pageUrls.size()]));
        intent.putExtra("arrayThumanai", (Serializable) thumbUrls.toArray(new String[thumbUrls.size()]));
        intent.putExtra("currentthumnai", position);
        startActivity(intent);
    }

    /**
     * Called by the handler when no cells were found; pressing Ok finishes this activity and
     * returns to the screen that started it.
     */
    public void showNotFoundDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Result not found!")
                .setMessage("You can try again with other keyword.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                })
                .show();
    }
}
