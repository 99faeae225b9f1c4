/*
 * Extends Program with only a list of ConditionEvent entries, read from the key conditions.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramEvent extends Program {
    @SerializedName("conditions")
    public List<ConditionEvent> conditions;
}
