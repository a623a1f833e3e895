package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

/**
 * Stand-in for the accounts SDK's token-refresh listener (the closed SDK is not served).
 */
public interface IRefreshListener {
    void onInvalidQT(int optType, int errCode, String errMessage);

    void onInvalidQT(String errMessage);

    void onRefreshError(int optType, int errCode, String errMessage);

    void onRefreshSuccess(UserTokenInfo userTokenInfo);
}
