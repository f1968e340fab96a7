/*
 * Fetches one listing page with Jsoup on a background thread and gathers each cell's detail link
 * and thumbnail URL into two lists kept in step. It then posts back to the main thread to fill a
 * three-column grid and tells mainPage how many pages the category has. The grid is the fragment's
 * whole view and is created before the thread starts, so the thread touches it only through post.
 * Taps read the lists stored by that posted task and pass them, with the position, to
 * wal_page_scroll.
 */
package com.calvedor.animefull.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.calvedor.animefull.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import listView.SquareImageView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * One page of a category as a thumbnail grid. Once loaded it hands the category's pages to the
 * page menu; a tap opens wal_page_scroll with the page's wallpapers.
 */
public class WallpaperPageFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Relative to the site root. It is not final because a null link is replaced in onCreateView.
     */
    private String link;
    /**
     * 1-based page number, appended to the request as the page parameter.
     */
    private final int page;
    /**
     * Both lists are assigned together on the main thread once loading ends. Index i in each
     * describes the same wallpaper.
     */
    private List<String> pageUrls;
    private List<String> thumbUrls;
    private GridView gridView;

    /** The first category's first page. */
    public WallpaperPageFragment() {
        this(null, 1);
    }

    public WallpaperPageFragment(String link, int page) {
        this.link = link;
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no link given, falls back to the first category link the activity received, which
        // SplashTest shows is the largest category.
        if (link == null) {
            link = getActivity().getIntent().getStringArrayExtra("arrayLinkCategory")[0];
        }
        gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(this);
        // Network access stays off the main thread, where Android refuses sockets. The grid is
        // returned empty at once and is filled later.
        new Thread() {
            public void run() {
                loadPage();
            }
        }.start();
        return gridView;
    }

    private void loadPage() {
        final List<String> pages = new ArrayList<String>();
        final List<String> thumbs = new ArrayList<String>();
        // Stays 0 when the fetch fails, so the page menu then lists no pages.
        int pageCount = 0;
        try {
            // The page is added after the link, so link "by_category.php?id=3" with page 2
            // requests that path followed by "&page=2". Jsoup allows 20 s for the request.
            Document doc = Jsoup.connect("http://wall.alphacoders.com/" + link + "&page=" + page)
                    .timeout(20000)
                    .get();
            // Each matching cell adds exactly one entry to both lists, which keeps them
            // index-aligned.
            for (Element cell : doc.select("div[class=thumb-container-big] div[class=thumb-container]")) {
                pages.add("http://wall.alphacoders.com/" + cell.select("a[href]").attr("href"));
                thumbs.add(cell.select("img[src]").attr("src"));
            }
            // The page count is taken as the number of links in the pagination list. The
            // 30-wallpaper test category yields 3.
            pageCount = doc.select("ul[class=pagination] a").size();
        } catch (Exception e) {
            System.out.println("EEEEEEEEE " + e);
        }
        // Copied into a final local because the anonymous Runnable can capture only effectively
        // final values.
        final int pagesOfCategory = pageCount;
        gridView.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been replaced while it loaded. Without this check,
                // getActivity() below could be null.
                if (!isAdded()) {
                    return;
                }
                pageUrls = pages;
                thumbUrls = thumbs;
                // Layout id 0 is never inflated because getView is overridden. A recycled
                // convertView gets the new thumbnail, and Picasso replaces any earlier request on
                // that image view.
                gridView.setAdapter(new ArrayAdapter<String>(getActivity(), 0, thumbUrls) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tranggiua_row, parent, false);
                        }
                        SquareImageView image = (SquareImageView) convertView.findViewById(R.id.icon_truyen);
                        Picasso.get().load(getItem(position)).into(image);
                        return convertView;
                    }
                });
                ((mainPage) getActivity()).showPageMenu(link, pagesOfCategory);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the whole page: the tapped detail link, both lists as arrays, and the position at
        // which the viewer opens.
        Intent intent = new Intent(getActivity(), wal_page_scroll.class);
        intent.putExtra("LinkQuery", pageUrls.get(position));
        intent.putExtra("arrayLinkQuerry", pageUrls.toArray(new String[0]));
        intent.putExtra("arrayThumanai", thumbUrls.toArray(new String[0]));
        intent.putExtra("currentthumnai", position);
        startActivity(intent);
    }
}
