/*
 * Serializable holder for one listenAmount value, kept as text rather than a number and null until
 * set.
 */
package com.dorvinor.health.android.entity.listennumber;

import java.io.Serializable;

public class ListenJsonData implements Serializable {

    private String listenAmount;

    public String getListenAmount() {
        return listenAmount;
    }

    public void setListenAmount(String listenAmount) {
        this.listenAmount = listenAmount;
    }

}
