package com.synolix.defenghui.bean.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The avatar given to a customer, keyed by customer id, so the same customer keeps the same
 * avatar on later logins.
 */
@Table(name = "user_portrait")
public class UserPortrait {
    @Column(name = "customerId", isId = true, autoGen = false)
    private Long customerId;
    @Column(name = "portrait")
    private String portrait;

    public UserPortrait() {
    }

    public UserPortrait(Long customerId, String portrait) {
        this.customerId = customerId;
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }
}
