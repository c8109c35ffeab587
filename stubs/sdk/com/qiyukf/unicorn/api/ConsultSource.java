// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which no registry serves:
// where a chat session was opened from (page URI, page title, custom text).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.sourceUri = uri;
        this.sourceTitle = title;
        this.custom = custom;
    }
}
