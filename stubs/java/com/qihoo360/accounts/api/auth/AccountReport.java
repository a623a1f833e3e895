package com.qihoo360.accounts.api.auth;

/**
 * Stand-in for the 360 accounts SDK's report item (closed SDK): one entry of an account report,
 * written as JSON text by AccountReportUtils.report.
 */
public interface AccountReport {
    String toJson();
}
