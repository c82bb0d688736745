package com.synolix.defenghui.bean;

/**
 * A message of the message centre. alert is the short text of the list, content the full text;
 * for order messages id is the order id. createdAt is in milliseconds.
 */
public class OpenMessage {
    private Long id;
    private String title;
    private String alert;
    private String content;
    private Long createdAt;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlert() {
        return alert;
    }

    public String getContent() {
        return content;
    }

    public Long getCreatedAt() {
        return createdAt;
    }
}
