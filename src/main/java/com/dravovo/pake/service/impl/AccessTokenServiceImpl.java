/*
 * Fetches a DingTalk application access token through the Aliyun dingtalkoauth2 client. The
 * endpoint, protocol, app key and secret come from the dingtalk.* Spring properties. createClient
 * builds a Client from the endpoint and protocol, and getAccessToken sends the key and secret and
 * returns the token from the response body. A failed request ends in a thrown TeaException, not a
 * returned value.
 */
package com.dravovo.pake.service.impl;

import com.aliyun.dingtalkoauth2_1_0.Client;
import com.aliyun.dingtalkoauth2_1_0.models.GetAccessTokenRequest;
import com.aliyun.dingtalkoauth2_1_0.models.GetAccessTokenResponse;
import com.aliyun.tea.TeaException;
import com.aliyun.teaopenapi.models.Config;
import com.aliyun.teautil.Common;
import com.dravovo.pake.service.AccessTokenService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class AccessTokenServiceImpl implements AccessTokenService {
    private static final Logger log = LoggerFactory.getLogger(AccessTokenServiceImpl.class);

    @Value("${dingtalk.appKey}")
    private String appKey;

    @Value("${dingtalk.appSecret}")
    private String appSecret;

    @Value("${dingtalk.endpoint}")
    private String endpoint;

    @Value("${dingtalk.protocol}")
    private String protocol;

    /**
     * A new Client is built on every call and none is cached, so the injected fields are read each
     * time the token is requested.
     */
    public Client createClient() throws Exception {
        Config config = new Config();
        config.endpoint = endpoint;
        config.protocol = protocol;
        config.regionId = "central";
        return new Client(config);
    }

    //获取钉钉应用的access_token
    @Override
    public String getAccessToken() {
        String accessToken = null;
        try {
            Client client = createClient();
            GetAccessTokenRequest getAccessTokenRequest = new GetAccessTokenRequest()
                    .setAppKey(appKey)
                    .setAppSecret(appSecret);
            GetAccessTokenResponse getAccessTokenResponse = client.getAccessToken(getAccessTokenRequest);
            accessToken = getAccessTokenResponse.getBody().getAccessToken();
        } catch (TeaException err) {
            // Errors reported by the server are logged only when both code and message are
            // non-empty. The same exception is rethrown so its code reaches the caller unchanged;
            // the tests read it as invalidClientIdOrSecret.
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
                log.error("获取access_token失败：" + err.code + " " + err.message);
            }
            throw err;

        } catch (Exception _err) {
            // Any other failure is wrapped in a new TeaException with the original as its cause,
            // so callers only have to handle one exception type.
            TeaException err = new TeaException(_err.getMessage(), _err);
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            log.error("获取access_token失败：" + _err.getMessage());
            throw err;
        }
        // Only reached when the request succeeded; every failure path above has already thrown.
        log.info("获取钉钉access_token结束。");
        return accessToken;
    }
}
