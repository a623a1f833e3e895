/*
 * Shows a single message list chosen by the list_message_type intent extra: the like list and the
 * reply list each get a title and a MessageCommentListFragment placed in fl_container, while any
 * other value, including a missing extra, leaves the screen with no title and no list.
 */
package com.qihoo.wargame.uimodule.main.me.message.list;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.BaseActivity;

public final class MessageCommentListActivity extends BaseActivity {
   @NotNull
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentLayout(R.layout.activity_comment_message_list);
      // This key and the two values compared below are the same strings as
      // MessageCommentListFragment's constants.
      String listType = this.getIntent().getStringExtra("list_message_type");
      String titleText;
      if ("list_message_type_zan".equals(listType)) {
         titleText = "获赞&逗";
      } else if ("list_type_message_reply".equals(listType)) {
         titleText = "回复";
      } else {
         titleText = "";
      }

      // This condition reads the title chosen above. titleText is applied only
      // inside this block.
      CharSequence title = titleText;
      if (title.length() != 0) {
         this.getTitleHelper().setTitle(titleText);
         // The raw extra is passed on so the fragment loads the same list type the title
         // describes.
         Fragment fragment = MessageCommentListFragment.Companion.createInstance(listType);
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         if (fragment.isAdded()) {
            transaction.show(fragment);
         } else {
            transaction.add(R.id.fl_container, fragment);
         }

         transaction.commit();
      }
   }
}
