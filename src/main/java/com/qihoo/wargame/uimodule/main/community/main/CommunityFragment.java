package com.qihoo.wargame.uimodule.main.community.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qihoo.wg.wows.R;

import app.router.AppRouter;
import app.upload.ApiConfig;

/**
 * The community tab of MainSecondFragment: the community square, a web page in a
 * CommunitySubFragment, with the button that opens the post editor.
 */
public class CommunityFragment extends Fragment {
    /** The community square page, from the community server. */
    public static final String COMMUNITY_SQUARE_URL = ApiConfig.BASE_URL + "h5/community";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_community, container, false);
        root.findViewById(R.id.community_publish).setOnClickListener(v ->
                AppRouter.openPublishPost(v.getContext(), "", "", ""));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.community_web_content) == null) {
            CommunitySubFragment square = new CommunitySubFragment();
            Bundle args = new Bundle();
            args.putString("url", COMMUNITY_SQUARE_URL);
            args.putString("community_title", "广场");
            square.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.community_web_content, square).commit();
        }
    }
}
