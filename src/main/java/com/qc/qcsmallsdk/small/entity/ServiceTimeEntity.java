/*
 * Plain holder for the service-time response; its one text field keeps the server time exactly as
 * sent.
 */
package com.qc.qcsmallsdk.small.entity;

/**
 * Content of the service-time response: {"service_time"}.
 */
public class ServiceTimeEntity {

    private String service_time;

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }
}
