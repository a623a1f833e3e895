/*
 * Hosts a recording BaseFragment subclass in a FragmentActivity and drives the activity's
 * lifecycle and fragment transactions. The first test reads the order of the load, refresh and
 * hide hooks. The second test toggles the state views and reads the visibility of the base place
 * view.
 */
package com.qihoo.wargame.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The page hooks the tab fragments load their data from: the first time a page shows it loads,
 * each later time it refreshes, and hiding it tells it so; the state views cover its content.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * The layout base_fragment supplies base_place_view, which the state test reads; each hook
     * appends its name so the call order can be compared.
     */
    public static class Page extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getContentLayout() {
            return R.layout.base_fragment;
        }

        @Override public void onViewCreated(Bundle savedInstanceState, View contentView) { calls.add("view"); }
        @Override public void lazyLoadData() { calls.add("load"); }
        @Override public void lazyLoadDataRefresh() { calls.add("refresh"); }
        @Override public void onInvisible() { calls.add("hidden"); }
    }

    @Test
    public void firstShowLoadsLaterShowsRefresh() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Page page = new Page();
        // commitNow adds the page synchronously, so its view exists and the first load has run
        // before the pause.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // Trace: adding gives "view" and "load", pause gives "hidden", resume shows the page again
        // and gives "refresh", and hide gives "hidden".
        controller.pause();
        controller.resume();
        controller.get().getSupportFragmentManager().beginTransaction().hide(page).commitNow();

        assertEquals(List.of("view", "load", "hidden", "refresh", "hidden"), page.calls);
    }

    @Test
    public void hidingOneStateLeavesAnotherShown() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Page page = new Page();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.showEmptyView("nothing here", null);
        // Hiding progress does not hide the empty state, so the place view stays visible until
        // hideEmptyView sets it to GONE.
        page.hideProgress();

        View place = page.getView().findViewById(R.id.base_place_view);
        assertEquals(View.VISIBLE, place.getVisibility());
        page.hideEmptyView();
        assertEquals(View.GONE, place.getVisibility());
    }
}
