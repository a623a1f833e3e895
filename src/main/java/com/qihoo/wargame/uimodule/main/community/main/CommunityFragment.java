package com.qihoo.wargame.uimodule.main.community.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.community.bean.BeanLatestAiReply;
import com.qihoo.wargame.uimodule.main.community.message.CommunityMessageActivity;
import com.qihoo.wg.wows.R;

import app.community.main.LatestAiReplyViewModel;
import app.livedata.NewResponseObserver;
import app.login2.LoginManager;
import app.router.AppRouter;
import app.upload.ApiConfig;

/**
 * The community tab of MainSecondFragment: the community square, a web page in a
 * CommunitySubFragment, with the button that opens the post editor, the entry to my community
 * messages with their count, and, for a signed-in user, the prompt of the latest AI reply to a post
 * (also shown above the main tabs while another tab is selected).
 */
public class CommunityFragment extends Fragment {
    /** The community square page, from the community server. */
    public static final String COMMUNITY_SQUARE_URL = ApiConfig.BASE_URL + "h5/community";

    private LatestAiReplyViewModel aiReplyModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_community, container, false);
        root.findViewById(R.id.community_publish).setOnClickListener(v ->
                AppRouter.openPublishPost(v.getContext(), "", "", ""));
        root.findViewById(R.id.community_message).setOnClickListener(v ->
                startActivity(new Intent(v.getContext(), CommunityMessageActivity.class)));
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
        aiReplyModel = new ViewModelProvider(this).get(LatestAiReplyViewModel.class);
        UnReadAiMessageView aiMessage = view.findViewById(R.id.community_ai_message);
        aiReplyModel.getAiReplyLiveData().observe(getViewLifecycleOwner(), new NewResponseObserver<BeanLatestAiReply>() {
            @Override
            public void onSuccess(@Nullable BeanLatestAiReply reply) {
                showAiReply(aiMessage, reply);
            }
        });
        TextView messageEntry = view.findViewById(R.id.community_message);
        aiReplyModel.getUnreadCountLiveData().observe(getViewLifecycleOwner(), count ->
                messageEntry.setText(count == null || count == 0 ? getString(R.string.community_message)
                        : getString(R.string.community_message_count, count)));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LoginManager.isLoggedIn()) {
            aiReplyModel.loadLatestAiReply();
            aiReplyModel.loadUserMessageCount(requireContext());
        }
    }

    /**
     * The post's thread opens on a tap; while another main tab shows, the prompt above the tabs
     * leads here.
     */
    private void showAiReply(UnReadAiMessageView aiMessage, BeanLatestAiReply reply) {
        if (reply == null || TextUtils.isEmpty(reply.getThreadId())) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            MainActivity main = (MainActivity) getActivity();
            if (main.getCurrentTabIndex() != 1 && main.aiPromptView != null) {
                main.aiPromptView.setVisibility(View.VISIBLE);
            }
        }
        UnReadAiMessageView.showAndAutoHideWithDefaults(aiMessage, reply.getThreadId(), null, 0, 4, null);
    }
}
