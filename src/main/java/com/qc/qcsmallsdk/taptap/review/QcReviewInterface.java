/*
 * Declares a single no-argument, no-result call for opening reviews.
 */
package com.qc.qcsmallsdk.taptap.review;

public interface QcReviewInterface {
    void openTapTapReview();
}
