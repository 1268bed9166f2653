/*
 * Exposes a single GET endpoint, /dingservice/getAccessToken, that returns the access token string
 * from the injected AccessTokenService, with cross-origin requests allowed by @CrossOrigin.
 */
package com.dravovo.pake.controller;

import com.dravovo.pake.service.AccessTokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  控制层
 * </p>
 *
 */
@Api(description = "钉钉授权AccessToken")
@RestController
@RequestMapping("/dingservice")
@CrossOrigin
public class AccessTokenController {

    @Autowired
    private AccessTokenService accessTokenService;

    @ApiOperation(value="获取钉钉中的access_token")
    @GetMapping("getAccessToken")
    public String getAccessToken(){
        // The service's string is returned unchanged as the response body, because @RestController
        // writes return values directly.
        return accessTokenService.getAccessToken();
    }
}
