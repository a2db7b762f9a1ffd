package com.teldatro.inspection.modules.ccb.model;

/**
 * The transaction parameters sent to the bank gateway. Every non-null field becomes one form
 * parameter (see ParamsConverter); encodedBody carries the encoded request body.
 */
public class TxnParams {
    public String encodedBody;
}
