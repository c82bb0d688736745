/* Stand-in for Meiqia's Agent: the customer-service agent of a conversation. */
package com.meiqia.meiqiasdk.model;

public class Agent {
    private String nickname;

    public Agent(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
