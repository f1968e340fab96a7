/*
 * Lists one entry per page of a category, with action as the category link and page as the page
 * count, so a count of 0 gives an empty list. A tap asks the mainPage host to replace its content
 * with that page's wallpaper grid.
 */
package com.calvedor.animefull.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The page menu: "Page 1" .. "Page N" of a category; a tap shows that page.
 */
public class PageListFragment extends ListFragment {
    private final String action;
    private final int page;

    public PageListFragment() {
        this(null, 0);
    }

    public PageListFragment(String action, int page) {
        this.action = action;
        this.page = page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> pages = new ArrayList<String>();
        // Labels are 1-based, so a count of 3 gives "Page 1", "Page 2" and "Page 3".
        for (int p = 1; p <= page; p++) {
            pages.add("Page " + p);
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, pages));
    }

    /**
     * Position 0 is "Page 1", hence position + 1.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((mainPage) getActivity()).swapContent(new WallpaperPageFragment(action, position + 1));
    }
}
