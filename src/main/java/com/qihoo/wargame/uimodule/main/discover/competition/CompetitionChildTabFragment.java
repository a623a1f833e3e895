/*
 * Web view fragment for the competition page: the companion factory builds it with the competition
 * address and refresh turned off. onViewCreated sets a light placeholder background before the
 * base class's onViewCreated runs.
 */
package com.qihoo.wargame.uimodule.main.discover.competition;

import android.os.Bundle;
import android.view.View;

import app.upload.ApiConfig;

import com.qihoo.wargame.simplewebview.BaseWebViewFragment;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompetitionChildTabFragment extends BaseWebViewFragment {
	public static final class Companion {
		public Companion() {
		}

		/**
		 * Puts ApiConfig.competitionUrl under "url" and false under "refresh" in a fresh argument
		 * bundle; CompetitionMainTabFragment calls this only when its container holds no child
		 * yet.
		 */
		@NotNull
		public final CompetitionChildTabFragment newInstance() {
			CompetitionChildTabFragment fragment = new CompetitionChildTabFragment();
			Bundle args = new Bundle();
			args.putString("url", ApiConfig.competitionUrl);
			args.putBoolean("refresh", false);
			fragment.setArguments(args);
			return fragment;
		}
	}

	@NotNull
	public static final Companion Companion = new Companion();

	@NotNull
	private static final String TAG = "CompetitionFragment";

	private boolean isLoadSuccess = true;

	@Override
	public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
		setPlaceViewBg(this.getResources().getColor(R.color.color_F8F9FD));
		super.onViewCreated(savedInstanceState, view);
	}
}
