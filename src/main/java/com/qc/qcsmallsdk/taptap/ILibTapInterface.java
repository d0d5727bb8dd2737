/*
 * Gathers seven feature interfaces into one type without adding methods, so a single implementing
 * object must supply every ad, anti-addiction, moment, relation, review, float-view and update
 * method.
 */
package com.qc.qcsmallsdk.taptap;

import com.qc.qcsmallsdk.taptap.ad.QcAdInterface;
import com.qc.qcsmallsdk.taptap.antiaddiction.QcAntiAddictionInterface;
import com.qc.qcsmallsdk.taptap.moment.QcMomentInterface;
import com.qc.qcsmallsdk.taptap.relation.QcRelationInterface;
import com.qc.qcsmallsdk.taptap.review.QcReviewInterface;
import com.qc.qcsmallsdk.taptap.tapfloatview.QcFloatviewInterface;
import com.qc.qcsmallsdk.taptap.update.QcTapUpdateInterface;

public interface ILibTapInterface extends QcMomentInterface, QcFloatviewInterface, QcAntiAddictionInterface,QcAdInterface, QcTapUpdateInterface, QcRelationInterface, QcReviewInterface {
}
