package com.qc.qcsmallsdk.buy.iapi;

import com.qc.qcsmallsdk.buy.entity.ProductInfo;

/**
 * Receives the product list: code 1 with the list on success, 0 with an error message otherwise
 * (productInfo may then be null).
 */
public interface ProductCallBack {

    void result(int code, String msg, ProductInfo productInfo);
}
