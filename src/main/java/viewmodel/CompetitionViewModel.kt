/*
 * Holds the competition sets in a live data built on first access; loadCompetitionSets hands
 * requestInViewModel both the API call and that live data.
 */
package viewmodel

import api.ApiProvider
import app.livedata.ResponseStickyLiveData
import com.qihoo.wargame.uimodule.main.competition.bean.BeanCompetitionSet
import paging.PagingViewModel
import paging.requestInViewModel

/**
 * The competition sets of the competition tab (WowoApi.getCompetitionSets, /cms/appmatch).
 */
class CompetitionViewModel : PagingViewModel() {

    val competitionSets by lazy { ResponseStickyLiveData<ArrayList<BeanCompetitionSet>?>() }

    fun loadCompetitionSets() {
        // Runs on each call; the only input is the fixed endpoint, with no paging arguments.
        requestInViewModel({ ApiProvider.getWowoApi().getCompetitionSets() }, competitionSets)
    }
}
