/*
 * Drives PagingLoader through a subclass that only records the pages loadData is asked for, with
 * results fed back by hand through requestSuccess and postError. States go to a
 * StickyValueLiveData and are read after idling the main looper, because they are posted. The
 * tests cover one load at a time, page advance only on success, the empty first page, and
 * first-page errors.
 */
package paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.livedata.StickyValueLiveData;
import base.ListUiState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The paging and refresh state that the list screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class PagingLoaderTest {

    /**
     * Records page numbers instead of fetching, so the tests can check which pages were asked for
     * and in what order.
     */
    static class Loader extends PagingLoader {
        final List<Integer> pagesAsked = new ArrayList<>();

        @Override
        public void loadData(int pageNum, int pageSize) {
            pagesAsked.add(pageNum);
        }
    }

    private final Loader loader = new Loader();
    private final StickyValueLiveData<ListUiState<String>> state = new StickyValueLiveData<>();

    /**
     * States are posted to the main looper; idling first makes getValue return the latest one.
     */
    private ListUiState<String> posted() {
        ShadowLooper.idleMainLooper();
        return state.getValue();
    }

    @Test
    public void pagesAdvanceOnlyAfterSuccessAndOneLoadRunsAtATime() {
        loader.refreshData();
        loader.loadMore();   // ignored: page 1 is still loading
        loader.requestSuccess(1, 45, new ArrayList<>(Arrays.asList("a", "b")), state, false, null, null);
        ListUiState<String> first = posted();
        assertTrue(first.isSuccess);
        assertTrue(first.isRefresh);
        assertEquals(Integer.valueOf(45), first.totalCount);

        loader.loadMore();
        loader.postError(2, 500, "down", state);
        ListUiState<String> failed = posted();
        assertFalse(failed.isSuccess);
        assertFalse(failed.isFirstError);
        assertEquals("down", failed.errMessage);

        // Trace: the refresh asks for page 1 and the loadMore during it is dropped; loadMore asks
        // for 2, which fails, and the retry asks for 2 again, giving [1, 2, 2].
        loader.loadMore();   // the failed page is asked again
        assertEquals(Arrays.asList(1, 2, 2), loader.pagesAsked);
    }

    @Test
    public void emptyFirstPageShowsEmptyStateButNotOnPullToRefresh() {
        loader.refreshData();
        // An empty page 1, with the empty flag and message, shows as first-empty with that text
        // and leaves nextPage at 1.
        loader.requestSuccess(1, 0, new ArrayList<>(), state, true, "nothing yet", 0);
        ListUiState<String> empty = posted();
        assertTrue(empty.isFirstEmpty);
        assertEquals("nothing yet", empty.errMessage);
        assertEquals(1, loader.nextPage);

        // After refresh() the same empty result is not marked first-empty, and nextPage moves to
        // 2.
        loader.refresh();
        loader.requestSuccess(1, 0, new ArrayList<>(), state, true, "nothing yet", 0);
        ListUiState<String> refreshed = posted();
        assertFalse(refreshed.isFirstEmpty);
        assertEquals(2, loader.nextPage);
    }

    @Test
    public void errorOnFirstPageIsAFirstPageError() {
        loader.refreshData();
        // A page-1 failure, even with a null code, is a first-page error and clears isLoading so
        // another load can start.
        loader.postError(1, null, "offline", state);
        assertTrue(posted().isFirstError);
        assertFalse(loader.isLoading);
    }
}
