package com.teldatro.inspection.modules.ccb.model;

/**
 * The request body of a bank gateway call, serialized to JSON by RequestSerializer.
 */
public class RequestData {
}
