/*
 * Carries one string, http, through a plain getter and setter; it is serializable and starts null.
 */
package com.dorvinor.health.android.entity.httpbean;

import java.io.Serializable;

public class HttpBean implements Serializable {

    private String http;

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }

}
