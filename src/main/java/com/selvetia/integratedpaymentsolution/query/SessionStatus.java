/*
 * Maps the server's session status strings to constants by exact, case-sensitive match.
 */
package com.selvetia.integratedpaymentsolution.query;

public enum SessionStatus {
    APPROVED("Approved"),
    PARTIAL_PAID("PartialPaid"),
    OVER_PAID("OverPaid"),
    DECLINED("Declined"),
    TIMEOUT("Timeout"),
    UNCONFIRMED("Unconfirmed"),
    NOT_VALID("NotValid"),
    CANCELLED("Cancelled");

    public String getValue() {
        return value;
    }

    public final String value;

    SessionStatus(String value) {
        this.value = value;
    }

    /**
     * Example: "Approved" gives APPROVED, while "approved", an unknown string or null gives null,
     * so callers must handle null.
     */
    public static SessionStatus getByValue(String value){
        if (value == null){
            return null;
        } else {
            for (SessionStatus s: SessionStatus.values()){
                if (s.value.equals(value)){
                    return s;
                }
            }
            return null;
        }

    }
}
