// Stand-in for Agora's RTM SDK (see ResultCallback.java): the signalling server of this process. It keeps
// who is logged in and who is in which channel, and hands each event to the receiving client on the
// SDK's callback thread (one thread, in order), as the real SDK calls back on a thread of its own.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class RtmServer {
    private static final Map<String, RtmClient> clients = new HashMap<>();
    private static final Map<String, Map<String, RtmChannel>> channels = new HashMap<>();
    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "agora-rtm-stub");
        thread.setDaemon(true);
        return thread;
    });

    private RtmServer() {
    }

    static void post(Runnable event) {
        callbacks.execute(event);
    }

    /**
     * Makes [client] the one reachable under [userId]. Another client logged in with that id is put out of the
     * server and its channels (a second login with the same account kicks the first out) and is returned.
     */
    static synchronized RtmClient login(String userId, RtmClient client) {
        RtmClient previous = clients.put(userId, client);
        if (previous == null || previous == client) {
            return null;
        }
        for (Map<String, RtmChannel> members : channels.values()) {
            members.values().removeIf(channel -> channel.client() == previous);
        }
        return previous;
    }

    static synchronized void logout(String userId, RtmClient client) {
        if (clients.get(userId) == client) {
            clients.remove(userId);
        }
    }

    static synchronized RtmClient client(String userId) {
        return clients.get(userId);
    }

    /** Adds the channel's member and returns the members that were in before. */
    static synchronized List<RtmChannel> join(RtmChannel channel) {
        Map<String, RtmChannel> members = channels.get(channel.getId());
        if (members == null) {
            members = new LinkedHashMap<>();
            channels.put(channel.getId(), members);
        }
        List<RtmChannel> others = new ArrayList<>(members.values());
        others.remove(channel);
        members.put(channel.userId(), channel);
        return others;
    }

    /** Removes the channel's member and returns the members that stay. */
    static synchronized List<RtmChannel> leave(RtmChannel channel) {
        Map<String, RtmChannel> members = channels.get(channel.getId());
        if (members == null || members.get(channel.userId()) != channel) {
            return new ArrayList<>();
        }
        members.remove(channel.userId());
        return new ArrayList<>(members.values());
    }

    static synchronized List<RtmChannel> members(String channelId) {
        Map<String, RtmChannel> members = channels.get(channelId);
        return members == null ? new ArrayList<>() : new ArrayList<>(members.values());
    }

    /** Forgets every client and channel (a test's fresh start). */
    static synchronized void reset() {
        clients.clear();
        channels.clear();
    }
}
