// Stand-in for the SlidingMenu library, which no registry here serves: an androidx FragmentActivity
// whose window holds a SlidingMenu; its content view goes above the menus.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.setContent(layoutResID);
    }

    /**
     * Nothing checks that this was called, while the library throws in onPostCreate when it
     * wasn't.
     */
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(layoutResID);
    }
}
