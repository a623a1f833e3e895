/*
 * Inserts the chosen emoji's filter text at the cursor of whichever field PublishPostActivity
 * reports as focused, then re-renders that field's whole text through EmojiTextHelper. If no field
 * is available, the index falls back to 0 and nothing is inserted.
 */
package com.qihoo.wargame.uimodule.main.community.publish

import app.comment.input.EmojiPanelHelper.EmojiSelectListener
import app.route.Logger
import com.qihoo.wargame.uimodule.comment.input.emoji.Emoji
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper

class EmojiItemClickListener(
    private val activity: PublishPostActivity
) : EmojiSelectListener {
    @Override
    override fun onEmojiSelected(emoji: Emoji) {
        Logger.logDebug("EmojiLayoutHelper", "onItemClick: 当前的内容是：$emoji")

        val index = activity.getFocusedEditText()?.selectionStart ?: 0
        val content = activity.getFocusedEditText()?.text
        content?.insert(index, emoji.filter)
        EmojiTextHelper.setEmojiText(
            activity.getFocusedEditText(),
            content.toString(),
            true
        )
    }
}
