// Stand-in for the Easemob (Hyphenate) chat SDK: a picture message's content. The remote URL is
// set by the chat server once the local file is uploaded.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;
    private String remoteUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    EMImageMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getThumbnailUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
