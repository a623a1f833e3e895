/*
 * Checks the paging presenter through a subclass that records each requested page and a view that
 * records each completion callback as a string. setUp attaches a fresh pair before every test, and
 * each test drives refresh, loadMore and onDataLoaded in a set order. Each test then compares the
 * recorded lists, or the presenter's currentPage and noMore fields, against the expected paging
 * rules.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The paging rules the list screens rest on: which page is asked for, when it moves on, and which
 * indicator a result closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingPresenterTest {

    /**
     * The page number passed to requestData is recorded in call order and pageSize is ignored, so
     * a test can see which page each refresh or loadMore asked for.
     */
    static class Presenter extends PagingPresenter<String, PagingView<String>> {
        final List<Integer> requested = new ArrayList<>();

        @Override
        public void requestData(int currentPage, int pageSize) {
            requested.add(currentPage);
        }
    }

    /**
     * Each completion is stored as "more:success:noMore" or "refresh:success", so one list
     * comparison checks both the order and the arguments. The remaining view methods do nothing
     * and getAdapter returns null.
     */
    static class Screen implements PagingView<String> {
        final List<String> events = new ArrayList<>();

        @Override
        public void onLoadMoreCompleted(boolean isSuccess, boolean noMore) {
            events.add("more:" + isSuccess + ":" + noMore);
        }

        @Override
        public void onRefreshCompleted(boolean isSuccess) {
            events.add("refresh:" + isSuccess);
        }

        @Override
        public BaseListAdapter<String> getAdapter() {
            return null;
        }

        @Override public void showProgress(String text) { }
        @Override public void hideProgress() { }
        @Override public void showEmptyView(String text, android.view.View.OnClickListener l) { }
        @Override public void showNoNetView(android.view.View.OnClickListener l) { }
        @Override public void hideNoNetView() { }
    }

    Presenter presenter;
    Screen screen;

    @Before
    public void setUp() {
        presenter = new Presenter();
        screen = new Screen();
        // The view must be attached before the presenter is used, because results that arrive
        // while detached never reach the screen.
        presenter.attachView(screen);
    }

    @Test
    public void pagesAdvanceOnSuccessAndRetryOnFailure() {
        presenter.refresh();
        // Trace: refresh asks for page 1, and this success closes both indicators; a later failed
        // page 2 leaves currentPage at 2, so the next loadMore asks for page 2 again; its success
        // with noMore set moves currentPage to 3.
        presenter.onDataLoaded(1, true, false, true);
        presenter.loadMore();
        presenter.onDataLoaded(2, false, false, false);
        presenter.loadMore();
        presenter.onDataLoaded(2, true, true, false);

        assertEquals(List.of(1, 2, 2), presenter.requested);
        assertEquals(3, presenter.currentPage);
        assertTrue(presenter.noMore);
        // The first page closes both indicators; later pages only the load-more one.
        assertEquals(List.of("refresh:true", "more:true:false", "more:false:false", "more:true:true"), screen.events);
    }

    @Test
    public void refreshWhileLoadingSendsNoRequestAndClosesTheIndicatorLater() {
        // loadMore sends page 1 and is still loading, so the refresh that follows sends no request
        // and reports nothing at once.
        presenter.loadMore();
        presenter.refresh();
        assertEquals(List.of(1), presenter.requested);
        assertTrue(screen.events.isEmpty());

        // Advancing the main looper by 400 ms lets the delayed "refresh:true" callback run;
        // nothing is posted before the looper moves.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("refresh:true"), screen.events);
    }

    @Test
    public void resultAfterDetachLeavesPageAndScreenAlone() {
        presenter.refresh();
        presenter.detachView();
        // The view is detached, so this result neither advances currentPage nor adds an event.
        presenter.onDataLoaded(1, true, false, true);

        assertEquals(1, presenter.currentPage);
        assertTrue(screen.events.isEmpty());
        // loading was cleared, so the next refresh is sent.
        presenter.attachView(screen);
        presenter.refresh();
        assertEquals(List.of(1, 1), presenter.requested);
    }

    @Test
    public void moreCheckAfterDetachDoesNotThrow() {
        presenter.detachView();
        // With no view attached, checkHasMore(true, 45) returns false rather than throwing.
        assertFalse(presenter.checkHasMore(true, 45));
    }
}
