package com.synolix.defenghui.bean.bus;

/**
 * Posted when a payment ends. status: 0 = paid, 1 = failed, 2 = cancelled (not paid).
 */
public class PayResultEvent {
    private int status;

    public PayResultEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
