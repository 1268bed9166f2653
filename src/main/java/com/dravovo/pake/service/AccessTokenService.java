/*
 * Declares one call that returns an access token as a string.
 */
package com.dravovo.pake.service;

public interface AccessTokenService {
    String getAccessToken();
}
