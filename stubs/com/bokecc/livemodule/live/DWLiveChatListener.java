package com.bokecc.livemodule.live;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;

import java.util.ArrayList;

/**
 * Stand-in for the CC live module's chat callbacks (live video is not rebuilt).
 */
public interface DWLiveChatListener {

    void onPublicChatMessage(ChatMessage chatMessage);

    void onPrivateChatMessage(ChatMessage chatMessage);

    void onSilenceUserChatMessage(ChatMessage chatMessage);

    void onHistoryChatMessage(ArrayList<ChatMessage> chatMessages);

    void onBroadcastMsg(String msg);

    void onChatMessageStatus(String status);

    void onBanChat(int type);

    void onUnBanChat(int type);
}
