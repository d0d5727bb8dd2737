package com.qc.qcsmallsdk.sdk;

import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.List;

/**
 * Repair result sent to the engine as Gson JSON: {"code", "msg", "datas"}.
 */
public class OrdersResult {

    public int code;
    public String msg;
    public List<RepairOrderEntity> datas;
}
