package com.qc.qcsmallsdk.small;

import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.List;

/**
 * Lost-order repair result: state 2 with the orders to deliver, 1 on failure (list null).
 */
public interface OnRepairOrderListener {

    void onRepair(int state, String msg, List<RepairOrderEntity> list);
}
