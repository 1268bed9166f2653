/*
 * Maps four POST endpoints under /yidaservice to DingOaService, one service method each, and
 * returns each service's string result unchanged. Unlike the access token controller, it has no
 * @CrossOrigin, so browser calls from other origins are not allowed here.
 */
package com.dravovo.pake.controller;

import com.dravovo.pake.service.DingOaService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "钉钉")
@RestController
@RequestMapping("/yidaservice")
public class DingOaController {

    @Autowired
    private DingOaService dingOaService;

    @ApiOperation(value="更新商机申报表单关联表单控件")
    @PostMapping("updateShangjishenbao")
    public String updateShangjishenbao(String formInstanceId,String shenbaoName){
        // These parameters have no @RequestParam, so Spring binds them by name from query or form
        // parameters and passes null when one is missing instead of rejecting the request.
        return dingOaService.updateShangjishenbao(formInstanceId, shenbaoName);
    }

    @ApiOperation(value="商机周报通过后同步创建商机跟进表单")
    @PostMapping("createShangjigenjin")
    public String createShangjigenjin(String formInstanceId,String user,String time){
        // The user and time values are forwarded as raw strings, and this layer does not parse or
        // validate time.
        return dingOaService.createShangjigenjin(formInstanceId, user, time);
    }

    @ApiOperation(value="商机跟进表单通过后同步创建商机档案表的页签明细")
    @PostMapping("createShangjiDangan")
    public String createShangjiDangan(String formInstanceId){
        return dingOaService.createShangjiDangan(formInstanceId);
    }

    @ApiOperation(value="采购合同发起用印通过后同步更新合同用印表单关联采购合同表单控件")
    @PostMapping("updateHetongyongyin")
    public String updateHetongyongyin(String caigouhetongliushuihao,String caigouhetongName){
        return dingOaService.updateHetongyongyin(caigouhetongliushuihao, caigouhetongName);
    }
}
