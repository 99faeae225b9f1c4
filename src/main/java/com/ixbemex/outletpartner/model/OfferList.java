/*
 * Reads the same three program keys as Offer, but parsed into one ProgramOffer and two
 * ProgramOffer lists, each null when absent.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferList {
    @SerializedName("program_loyalty")
    public ProgramOffer loyaltyList;
    @SerializedName("program_coupon_list")
    public List<ProgramOffer> couponList;
    @SerializedName("program_accumulate_list")
    public List<ProgramOffer> accumulateList;

}
