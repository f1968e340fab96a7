/*
 * Base activity for mainPage with a sliding left menu. onCreate reads two parallel string arrays
 * from the launching intent, category labels and their links, and lists the labels. A tap asks the
 * mainPage host to show the first page of that category. The menu's search field starts the
 * seaching activity with the typed words. A static helper deletes a folder tree.
 */
package com.calvedor.animefull.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvedor.animefull.R;
import com.calvedor.animefull.search.seaching;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;

/**
 * The base of mainPage: its title, and the left menu with the search field and the categories
 * that Splash_activity hands on.
 */
public class BaseSlidingActivity extends SlidingFragmentActivity {
    /**
     * Resource id of the title, fixed by the subclass through the constructor and applied in
     * onCreate.
     */
    private final int titleRes;

    public BaseSlidingActivity(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleRes);
        // Called before the lookups below so that the menu's layout already exists when
        // findViewById looks for the category list and the search field.
        setBehindContentView(R.layout.menu_frame);

        // Parallel to labels: the label at position i names the category whose link is links[i],
        // as SplashTest checks. It is final because the click listener captures it.
        final String[] links = getIntent().getStringArrayExtra("arrayLinkCategory");
        String[] labels = getIntent().getStringArrayExtra("arrayCaregoryName");
        ListView categoryList = (ListView) findViewById(R.id.category_list);
        categoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        // The cast means only mainPage can use this base. A category always opens on page 1.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((mainPage) BaseSlidingActivity.this).swapContent(new WallpaperPageFragment(links[position], 1));
            }
        });

        // The search key opens the results for the typed words, joined by "+".
        EditText searchField = (EditText) findViewById(R.id.search_field);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimming before splitting on runs of whitespace drops empty words, so " red  sky
                // " becomes "red+sky". Every editor action searches, whatever actionId is, and
                // returning true consumes it.
                String keyword = TextUtils.join("+", v.getText().toString().trim().split("\\s+"));
                startActivity(new Intent(BaseSlidingActivity.this, seaching.class).putExtra("keyword", keyword));
                return true;
            }
        });
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(File path) {
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        return path.delete();
    }
}
