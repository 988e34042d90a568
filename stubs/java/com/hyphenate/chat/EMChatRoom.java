// Stand-in for the Easemob (Hyphenate) chat SDK: a snapshot of a chat room as the server sent it.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatRoom {
    private final String id;
    private final String owner;
    private final List<String> members;
    private final Map<String, Long> muteList;

    EMChatRoom(String id, String owner, List<String> members, Map<String, Long> muteList) {
        this.id = id;
        this.owner = owner;
        this.members = new ArrayList<>(members);
        this.muteList = new HashMap<>(muteList);
    }

    public String getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMemberList() {
        return members;
    }

    /** Muted member → time the mute ends (ms since epoch, Long.MAX_VALUE for ever). */
    public Map<String, Long> getMuteList() {
        return muteList;
    }
}
