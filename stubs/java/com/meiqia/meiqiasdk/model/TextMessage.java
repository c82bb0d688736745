/* Stand-in for Meiqia's TextMessage: a text sent in the conversation. */
package com.meiqia.meiqiasdk.model;

public class TextMessage {
    private String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
