/*
 * Keeps several forms on the Yida low-code platform in step by fetching, searching, starting and
 * updating form instances through the DingTalk Yida SDK client. Every remote call follows the same
 * pattern: build a fresh Client from the configured endpoint and protocol, put a token from
 * AccessTokenService into the request headers, send form values as a JSON string built from
 * fastjson maps, and serialize then reparse the response to read it. createShangjigenjin walks the
 * detail rows of a weekly report, appends each row to a stage table of the matching 商机档案 record
 * via getShangjiDanganMingxi, then starts a 商机跟进 process instance. createShangjiDangan appends one
 * row the same way from a single 商机跟进 instance. updateShangjishenbao and updateHetongyongyin each
 * write a one-entry association control into an existing instance. Any SDK failure leaves a method
 * as a TeaException.
 */
package com.dravovo.pake.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.dingtalkyida_1_0.Client;
import com.aliyun.dingtalkyida_1_0.models.GetFormDataByIDHeaders;
import com.aliyun.dingtalkyida_1_0.models.GetFormDataByIDRequest;
import com.aliyun.dingtalkyida_1_0.models.GetFormDataByIDResponse;
import com.aliyun.dingtalkyida_1_0.models.SearchFormDatasHeaders;
import com.aliyun.dingtalkyida_1_0.models.SearchFormDatasRequest;
import com.aliyun.dingtalkyida_1_0.models.SearchFormDatasResponse;
import com.aliyun.dingtalkyida_1_0.models.StartInstanceHeaders;
import com.aliyun.dingtalkyida_1_0.models.StartInstanceRequest;
import com.aliyun.dingtalkyida_1_0.models.StartInstanceResponse;
import com.aliyun.dingtalkyida_1_0.models.UpdateFormDataHeaders;
import com.aliyun.dingtalkyida_1_0.models.UpdateFormDataRequest;
import com.aliyun.dingtalkyida_1_0.models.UpdateFormDataResponse;
import com.aliyun.tea.TeaException;
import com.aliyun.teaopenapi.models.Config;
import com.aliyun.teautil.Common;
import com.aliyun.teautil.models.RuntimeOptions;
import com.dravovo.pake.service.AccessTokenService;
import com.dravovo.pake.service.DingOaService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring bean whose only fields are the logger, the token service and two injected properties, so
 * every method keeps its working data in locals and one instance can serve concurrent calls
 * without sharing intermediate state.
 */
@Service
public class DingOaServiceImpl implements DingOaService {
    private static final Logger log = LoggerFactory.getLogger(DingOaServiceImpl.class);

    /**
     * Supplies the value for the xAcsDingtalkAccessToken header. It is asked again before every
     * single request, so each request carries whatever token the service returns at that moment.
     */
    @Autowired
    private AccessTokenService accessTokenService;

    /**
     * Host used by createClient, read from the dingtalk.endpoint property.
     */
    @Value("${dingtalk.endpoint}")
    private String endpoint;

    /**
     * Protocol passed to the SDK Config, read from the dingtalk.protocol property.
     */
    @Value("${dingtalk.protocol}")
    private String protocol;

    /**
     * Builds a new SDK Client on every call; nothing is cached, so each try block below creates
     * its own client. Construction errors come out as Exception, which every caller wraps into a
     * TeaException.
     */
    public Client createClient() throws Exception {
        Config config = new Config();
        config.endpoint = endpoint;
        config.protocol = protocol;
        // The region is fixed here and does not come from configuration.
        config.regionId = "central";
        return new Client(config);
    }

    //【商机申报表单】更新宜搭商机申报表单中的关联表单控件
    @Override
    public String updateShangjishenbao(String formInstanceId, String shenbaoName) {
        // Writes a single association-form entry into the instance formInstanceId, using
        // shenbaoName as the entry's title. The method builds the control value, sends one update
        // request, and returns a fixed message. Only an exception tells the caller that the update
        // failed.
        log.info("宜搭连接器获取商机申报表单实例ID：" + formInstanceId);
        log.info("宜搭连接器获取商机申报表单名称：" + shenbaoName);

        //封装项目关联表单控件map
        Map map = new HashMap();
        // formType, formUuid and appType describe the form that the link points to. instanceId is
        // the same id that the update below targets, so the stored entry refers to the instance
        // being updated.
        map.put("formType", "receipt");
        map.put("formUuid", "FORM-2A666T61HPMCPMEX8BBVV6R1XFKI23ZTWECKLV");
        map.put("instanceId", formInstanceId);
        map.put("subTitle", "系统同步");
        map.put("appType", "YOUR_APP_TYPE");
        // The title shown for the link is the caller's shenbaoName, and the subtitle is fixed
        // text.
        map.put("title", shenbaoName);
        System.out.println("项目关联表单控件值map：" + map);
        //封装项目关联表单控件list
        List list = new ArrayList();
        // The association control takes a list of link entries even when there is only one, so the
        // single map is wrapped in a one-element list.
        list.add(map);
        //封装项目关联表单控件字符串json
        Map map1 = new HashMap<>();
        // The list is keyed by the control's field id, giving a payload such as
        // {"associationFormField_lkdu45yi":[{"formType":"receipt",...}]}. Only this key is sent,
        // so no other field of the instance appears in the update JSON.
        map1.put("associationFormField_lkdu45yi", list);
        String mapString = JSON.toJSONString(map1);
        System.out.println("项目关联表单控件值list文本json：" + mapString);

        // Holds the parsed response only so that it can be printed. It does not affect the return
        // value.
        JSONObject jsonObject = null;
        try {
            Client client = createClient();

            // --------------【宜搭】更新商机申报表单关联表单控件-START------------------------
            UpdateFormDataHeaders updateFormDataHeaders = new UpdateFormDataHeaders();
            // The token is fetched per request rather than once per method.
            updateFormDataHeaders.xAcsDingtalkAccessToken = this.accessTokenService.getAccessToken();
            // The instance is addressed by formInstanceId alone; the system token, app type and
            // the user id yida_pub_account go with every request in this class except the process
            // start in createShangjigenjin.
            UpdateFormDataRequest updateFormDataRequest = new UpdateFormDataRequest()
                    .setSystemToken("YOUR_SYSTEM_TOKEN")
                    .setFormInstanceId(formInstanceId)
                    .setUserId("yida_pub_account")
                    .setAppType("YOUR_APP_TYPE")
                    .setUpdateFormDataJson(mapString);
            // The whole response object is serialized here, not only its body as in the search and
            // fetch calls. The result is used only for the log line below.
            UpdateFormDataResponse updateFormDataResponse = client.updateFormDataWithOptions(updateFormDataRequest, updateFormDataHeaders, new RuntimeOptions());
            String s = JSON.toJSONString(updateFormDataResponse);
            //转换成fastjson对象
            jsonObject = JSON.parseObject(s);
            System.out.println("【宜搭更新】表单object对象：" + jsonObject);
            // --------------【宜搭】更新商机申报表单关联表单控件-END------------------------

        } catch (TeaException err) {
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            // SDK errors are rethrown unchanged, so the caller receives the platform's code and
            // message as they came back.
            throw err;

        } catch (Exception _err) {
            // Any other exception, for example from createClient or the token service, is wrapped
            // with the original as cause. Because the method declares no checked exceptions and
            // still throws this, TeaException is unchecked, and callers need no try block.
            TeaException err = new TeaException(_err.getMessage(), _err);
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;

        }

        // The same text is returned whatever the response contained.
        return "更新商机申报表单关联表单控件，执行结束。";
    }

    //【商机档案】表单按当前营销阶段追加页签明细
    //形参sjbh-商机编号，yxjd-当前营销阶段，mapNew-包含最新页签明细的map
    public String getShangjiDanganMingxi(String sjbh, String yxjd, Map mapNew) {

        //==========================【商机档案】表单数据查询明细表格 [start]================================
        //封装修改的字段参数
        Map mapAll = new HashMap<>();
        // getShangjiDanganMingxi appends mapNew as the last row of one stage table in the 商机档案
        // record whose number field equals sjbh. It works in three steps: search for the record,
        // copy the existing rows of the table chosen by yxjd and add mapNew, then send the whole
        // table back in one update. The search condition is this single field, so sjbh acts as the
        // record's lookup key.
        mapAll.put("textField_lkchfcy2", sjbh);//文本框-编号
        // For sjbh "SJ001" the condition becomes {"textField_lkchfcy2":"SJ001"}.
        String mapAllStr = JSON.toJSONString(mapAll);
        System.out.println("封装修改的字段参数：" + mapAllStr);

        //声明fastjson对象
        JSONObject jsonObject = null;
        // Only the first page, of at most 100 matches, is requested. Only data[0] is used later,
        // so when several records share the number, the first one returned is the one updated.
        int size = 100;
        int page = 1;
        try {
            Client client = createClient();
            // ---------------【宜搭】查询【商机档案】表单数据-start----------------------
            SearchFormDatasHeaders searchFormDatasHeaders = new SearchFormDatasHeaders();
            searchFormDatasHeaders.xAcsDingtalkAccessToken = this.accessTokenService.getAccessToken();
            SearchFormDatasRequest searchFormDatasRequest = new SearchFormDatasRequest()
                    .setSystemToken("YOUR_SYSTEM_TOKEN")
                    .setSearchFieldJson(mapAllStr)//查询条件
                    .setCurrentPage(page)
                    .setPageSize(size)
                    .setFormUuid("FORM-XN966G71JIOCJM8O9D2YVDJZNMVC2SYBNECKLE")//商机档案表单
                    .setUserId("yida_pub_account")
                    .setAppType("YOUR_APP_TYPE");
            // Searches the 商机档案 form named by the formUuid above with the single-field condition.
            SearchFormDatasResponse searchFormDatasResponse = client.searchFormDatasWithOptions(searchFormDatasRequest, searchFormDatasHeaders, new RuntimeOptions());
            // The body is serialized and reparsed so that the result can be navigated with
            // fastjson getters such as getJSONArray("data").
            String s = JSON.toJSONString(searchFormDatasResponse.getBody());
            //转换成fastjson对象
            jsonObject = JSON.parseObject(s);
        } catch (TeaException err) {
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;

        } catch (Exception _err) {
            TeaException err = new TeaException(_err.getMessage(), _err);
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;

        }

        //获取data
        JSONArray data = jsonObject.getJSONArray("data");
        // When no record matches, nothing is written. The method skips the update entirely and
        // still returns the same completion message below.
        if (data.isEmpty()) {
            System.out.println("查询【商机档案】返回数据为空！");
        } else {
            //获取data数组第0条的formData
            JSONObject formData = data.getJSONObject(0).getJSONObject("formData");
            //获取商机档案的实例ID
            String formInstanceId = data.getJSONObject(0).getString("formInstanceId");
            System.out.println("实例ID：" + formInstanceId);
            // Stays null when yxjd equals none of the stage names tested below.
            String mapAllString = null;
            // Collects copies of the existing rows followed by mapNew. The update sends this
            // complete list, so earlier rows are sent again together with the new one.
            List list = new ArrayList<>();
            //客户分析
            if (yxjd.equals("客户分析")) {//选择明细-客户分析表格控件（数据更新）
                JSONArray jsonArray = formData.getJSONArray("tableField_lkpqn4jo");
                System.out.println("【客户分析】页签明细：" + jsonArray);
                // Each existing row is rebuilt column by column into a fresh map under the same
                // keys. Any column not listed here is not carried into the rewritten row.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Map map = new HashMap();
                    String dateField1 = jsonObject1.getString("dateField_lkpqn4ke");//日期-开始日期
                    String dateField2 = jsonObject1.getString("dateField_lkpqn4jv");//日期-结束日期
                    // The association column is read through its "_id" key as a string and written
                    // back under that same "_id" key.
                    String associationFormField1 = jsonObject1.getString("associationFormField_lkpqn4kk_id");//关联表单-关联拜访-实例ID
                    String textField1 = jsonObject1.getString("textareaField_llz1k48y");//多行文本-当前工作进展
                    String textField2 = jsonObject1.getString("textareaField_llz1k48z");//多行文本-当前卡点与关键任务
                    String textField3 = jsonObject1.getString("textareaField_llz1k490");//多行文本-下一步任务
                    String textField4 = jsonObject1.getString("textareaField_llz1k491");//多行文本-所需资源
                    map.put("dateField_lkpqn4ke", dateField1);//左-日期-左-开始日期
                    map.put("dateField_lkpqn4jv", dateField2);//右-日期-右-结束日期
                    map.put("associationFormField_lkpqn4kk_id", associationFormField1);//关联表单-关联拜访-实例ID
                    map.put("textareaField_llz1k48y", textField1);//多行文本-当前工作进展
                    map.put("textareaField_llz1k48z", textField2);//多行文本-当前卡点与关键任务
                    map.put("textareaField_llz1k490", textField3);//多行文本-下一步任务
                    map.put("textareaField_llz1k491", textField4);//多行文本-所需资源
                    list.add(map);
                }
                // mapNew goes last without any check of its keys. The caller must have built it
                // with this table's column ids, as createShangjigenjin and createShangjiDangan do
                // for the same stage names.
                list.add(mapNew);
                //封装明细
                Map mapMingxi = new HashMap();
                // With two existing rows the result is {"tableField_lkpqn4jo":[row1,row2,mapNew]}.
                // It is the only key in the update JSON.
                mapMingxi.put("tableField_lkpqn4jo", list);
                mapAllString = JSON.toJSONString(mapMingxi);
                System.out.println("封装最新页签明细：" + mapAllString);
            } else if (yxjd.equals("建立信任")) {//选择明细-建立信任表格控件（数据更新）
                //获取选择明细的实例数据
                JSONArray jsonArray = formData.getJSONArray("tableField_lm0itw5e");
                System.out.println("【建立信任】页签明细：" + jsonArray);
                // Same copy-and-append as the 客户分析 branch, applied to table tableField_lm0itw5e
                // and its lm0itw5x column ids.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Map map = new HashMap();
                    String dateField1 = jsonObject1.getString("dateField_lm0itw5b");//日期-开始日期
                    String dateField2 = jsonObject1.getString("dateField_lm0itw57");//日期-结束日期
                    String associationFormField1 = jsonObject1.getString("associationFormField_lm0itw58_id");//关联表单-关联拜访-实例ID
                    String textField1 = jsonObject1.getString("textareaField_lm0itw59");//多行文本-当前工作进展
                    String textField2 = jsonObject1.getString("textareaField_lm0itw5a");//多行文本-当前卡点与关键任务
                    String textField3 = jsonObject1.getString("textareaField_lm0itw5c");//多行文本-下一步任务
                    String textField4 = jsonObject1.getString("textareaField_lm0itw5d");//多行文本-所需资源
                    map.put("dateField_lm0itw5b", dateField1);//左-日期-左-开始日期
                    map.put("dateField_lm0itw57", dateField2);//右-日期-右-结束日期
                    map.put("associationFormField_lm0itw58_id", associationFormField1);//关联表单-关联拜访-实例ID
                    map.put("textareaField_lm0itw59", textField1);//多行文本-当前工作进展
                    map.put("textareaField_lm0itw5a", textField2);//多行文本-当前卡点与关键任务
                    map.put("textareaField_lm0itw5c", textField3);//多行文本-下一步任务
                    map.put("textareaField_lm0itw5d", textField4);//多行文本-所需资源
                    list.add(map);
                }
                // Adds the new row after all copied 建立信任 rows, keeping the existing row order.
                list.add(mapNew);
                //封装明细
                Map mapMingxi = new HashMap();
                mapMingxi.put("tableField_lm0itw5e", list);
                mapAllString = JSON.toJSONString(mapMingxi);
                System.out.println("封装最新页签明细：" + mapAllString);
            } else if (yxjd.equals("挖掘需求")) {
                //获取选择明细的实例数据
                JSONArray jsonArray = formData.getJSONArray("tableField_llz3h77t");
                System.out.println("【挖掘需求】页签明细：" + jsonArray);
                // Same procedure for table tableField_llz3h77t, whose column ids share the llz3h77
                // stem with the next two stage tables but use different final letters.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Map map = new HashMap();
                    String dateField1 = jsonObject1.getString("dateField_llz3h77q");//日期-开始日期
                    String dateField2 = jsonObject1.getString("dateField_llz3h77m");//日期-结束日期
                    String associationFormField1 = jsonObject1.getString("associationFormField_llz3h77n_id");//关联表单-关联拜访-实例ID
                    String textField1 = jsonObject1.getString("textareaField_llz3h77o");//多行文本-当前工作进展
                    String textField2 = jsonObject1.getString("textareaField_llz3h77p");//多行文本-当前卡点与关键任务
                    String textField3 = jsonObject1.getString("textareaField_llz3h77r");//多行文本-下一步任务
                    String textField4 = jsonObject1.getString("textareaField_llz3h77s");//多行文本-所需资源
                    map.put("dateField_llz3h77q", dateField1);//左-日期-左-开始日期
                    map.put("dateField_llz3h77m", dateField2);//右-日期-右-结束日期
                    map.put("associationFormField_llz3h77n_id", associationFormField1);//关联表单-关联拜访-实例ID
                    map.put("textareaField_llz3h77o", textField1);//多行文本-当前工作进展
                    map.put("textareaField_llz3h77p", textField2);//多行文本-当前卡点与关键任务
                    map.put("textareaField_llz3h77r", textField3);//多行文本-下一步任务
                    map.put("textareaField_llz3h77s", textField4);//多行文本-所需资源
                    list.add(map);
                }
                // Adds the new row last in the 挖掘需求 table.
                list.add(mapNew);
                //封装明细
                Map mapMingxi = new HashMap();
                mapMingxi.put("tableField_llz3h77t", list);
                mapAllString = JSON.toJSONString(mapMingxi);
                System.out.println("封装最新页签明细：" + mapAllString);
            } else if (yxjd.equals("呈现价值")) {//1.选择明细-呈现价值表格控件（数据更新）
                //获取选择明细的实例数据
                JSONArray jsonArray = formData.getJSONArray("tableField_llz3h781");
                System.out.println("【呈现价值】页签明细：" + jsonArray);
                // Same procedure for table tableField_llz3h781, with columns llz3h77y, llz3h77u,
                // llz3h77v_id, llz3h77w, llz3h77x, llz3h77z and llz3h780.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Map map = new HashMap();
                    String dateField1 = jsonObject1.getString("dateField_llz3h77y");//日期-开始日期
                    String dateField2 = jsonObject1.getString("dateField_llz3h77u");//日期-结束日期
                    String associationFormField1 = jsonObject1.getString("associationFormField_llz3h77v_id");//关联表单-关联拜访-实例ID
                    String textField1 = jsonObject1.getString("textareaField_llz3h77w");//多行文本-当前工作进展
                    String textField2 = jsonObject1.getString("textareaField_llz3h77x");//多行文本-当前卡点与关键任务
                    String textField3 = jsonObject1.getString("textareaField_llz3h77z");//多行文本-下一步任务
                    String textField4 = jsonObject1.getString("textareaField_llz3h780");//多行文本-所需资源
                    map.put("dateField_llz3h77y", dateField1);//左-日期-左-开始日期
                    map.put("dateField_llz3h77u", dateField2);//右-日期-右-结束日期
                    map.put("associationFormField_llz3h77v_id", associationFormField1);//关联表单-关联拜访-实例ID
                    map.put("textareaField_llz3h77w", textField1);//多行文本-当前工作进展
                    map.put("textareaField_llz3h77x", textField2);//多行文本-当前卡点与关键任务
                    map.put("textareaField_llz3h77z", textField3);//多行文本-下一步任务
                    map.put("textareaField_llz3h780", textField4);//多行文本-所需资源
                    list.add(map);
                }
                // Adds the new row last in the 呈现价值 table.
                list.add(mapNew);
                //封装明细
                Map mapMingxi = new HashMap();
                mapMingxi.put("tableField_llz3h781", list);
                mapAllString = JSON.toJSONString(mapMingxi);
                System.out.println("封装最新页签明细：" + mapAllString);
            } else if (yxjd.equals("赢取承诺")) {//1.选择明细-赢取承诺表格控件（数据更新）
                //获取选择明细的实例数据
                JSONArray jsonArray = formData.getJSONArray("tableField_llz3h77l");
                System.out.println("【赢取承诺】页签明细：" + jsonArray);
                // Same procedure for table tableField_llz3h77l, with columns llz3h77i, llz3h77e,
                // llz3h77f_id and llz3h77g to llz3h77k.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Map map = new HashMap();
                    String dateField1 = jsonObject1.getString("dateField_llz3h77i");//日期-开始日期
                    String dateField2 = jsonObject1.getString("dateField_llz3h77e");//日期-结束日期
                    String associationFormField1 = jsonObject1.getString("associationFormField_llz3h77f_id");//关联表单-关联拜访-实例ID
                    String textField1 = jsonObject1.getString("textareaField_llz3h77g");//多行文本-当前工作进展
                    String textField2 = jsonObject1.getString("textareaField_llz3h77h");//多行文本-当前卡点与关键任务
                    String textField3 = jsonObject1.getString("textareaField_llz3h77j");//多行文本-下一步任务
                    String textField4 = jsonObject1.getString("textareaField_llz3h77k");//多行文本-所需资源
                    map.put("dateField_llz3h77i", dateField1);//左-日期-左-开始日期
                    map.put("dateField_llz3h77e", dateField2);//右-日期-右-结束日期
                    map.put("associationFormField_llz3h77f_id", associationFormField1);//关联表单-关联拜访-实例ID
                    map.put("textareaField_llz3h77g", textField1);//多行文本-当前工作进展
                    map.put("textareaField_llz3h77h", textField2);//多行文本-当前卡点与关键任务
                    map.put("textareaField_llz3h77j", textField3);//多行文本-下一步任务
                    map.put("textareaField_llz3h77k", textField4);//多行文本-所需资源
                    list.add(map);
                }
                // Adds the new row last in the 赢取承诺 table.
                list.add(mapNew);
                //封装明细
                Map mapMingxi = new HashMap();
                mapMingxi.put("tableField_llz3h77l", list);
                mapAllString = JSON.toJSONString(mapMingxi);
                System.out.println("封装最新页签明细：" + mapAllString);
            } else if (yxjd.equals("回收账款")) {//1.选择明细-回收账款表格控件（数据更新）
                //获取选择明细的实例数据
                JSONArray jsonArray = formData.getJSONArray("tableField_lm0itw5m");
                System.out.println("【回收账款】页签明细：" + jsonArray);
                // Same procedure for table tableField_lm0itw5m, with columns lm0itw5j, lm0itw5f,
                // lm0itw5g_id and lm0itw5h to lm0itw5l.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Map map = new HashMap();
                    String dateField1 = jsonObject1.getString("dateField_lm0itw5j");//日期-开始日期
                    String dateField2 = jsonObject1.getString("dateField_lm0itw5f");//日期-结束日期
                    String associationFormField1 = jsonObject1.getString("associationFormField_lm0itw5g_id");//关联表单-关联拜访-实例ID
                    String textField1 = jsonObject1.getString("textareaField_lm0itw5h");//多行文本-当前工作进展
                    String textField2 = jsonObject1.getString("textareaField_lm0itw5i");//多行文本-当前卡点与关键任务
                    String textField3 = jsonObject1.getString("textareaField_lm0itw5k");//多行文本-下一步任务
                    String textField4 = jsonObject1.getString("textareaField_lm0itw5l");//多行文本-所需资源
                    map.put("dateField_lm0itw5j", dateField1);//左-日期-左-开始日期
                    map.put("dateField_lm0itw5f", dateField2);//右-日期-右-结束日期
                    map.put("associationFormField_lm0itw5g_id", associationFormField1);//关联表单-关联拜访-实例ID
                    map.put("textareaField_lm0itw5h", textField1);//多行文本-当前工作进展
                    map.put("textareaField_lm0itw5i", textField2);//多行文本-当前卡点与关键任务
                    map.put("textareaField_lm0itw5k", textField3);//多行文本-下一步任务
                    map.put("textareaField_lm0itw5l", textField4);//多行文本-所需资源
                    list.add(map);
                }
                // Adds the new row last in the 回收账款 table.
                list.add(mapNew);
                //封装明细
                Map mapMingxi = new HashMap();
                mapMingxi.put("tableField_lm0itw5m", list);
                mapAllString = JSON.toJSONString(mapMingxi);
                System.out.println("封装最新页签明细：" + mapAllString);
            } else if (yxjd.equals("商机暂停")) {//1.选择明细-商机暂停表格控件（数据更新）
                //获取选择明细的实例数据
                JSONArray jsonArray = formData.getJSONArray("tableField_lm0itw5u");
                System.out.println("【商机暂停】页签明细：" + jsonArray);
                // Same procedure for table tableField_lm0itw5u, with columns lm0itw5r, lm0itw5n,
                // lm0itw5o_id and lm0itw5p to lm0itw5t.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Map map = new HashMap();
                    String dateField1 = jsonObject1.getString("dateField_lm0itw5r");//日期-开始日期
                    String dateField2 = jsonObject1.getString("dateField_lm0itw5n");//日期-结束日期
                    String associationFormField1 = jsonObject1.getString("associationFormField_lm0itw5o_id");//关联表单-关联拜访-实例ID
                    String textField1 = jsonObject1.getString("textareaField_lm0itw5p");//多行文本-当前工作进展
                    String textField2 = jsonObject1.getString("textareaField_lm0itw5q");//多行文本-当前卡点与关键任务
                    String textField3 = jsonObject1.getString("textareaField_lm0itw5s");//多行文本-下一步任务
                    String textField4 = jsonObject1.getString("textareaField_lm0itw5t");//多行文本-所需资源
                    map.put("dateField_lm0itw5r", dateField1);//左-日期-左-开始日期
                    map.put("dateField_lm0itw5n", dateField2);//右-日期-右-结束日期
                    map.put("associationFormField_lm0itw5o_id", associationFormField1);//关联表单-关联拜访-实例ID
                    map.put("textareaField_lm0itw5p", textField1);//多行文本-当前工作进展
                    map.put("textareaField_lm0itw5q", textField2);//多行文本-当前卡点与关键任务
                    map.put("textareaField_lm0itw5s", textField3);//多行文本-下一步任务
                    map.put("textareaField_lm0itw5t", textField4);//多行文本-所需资源
                    list.add(map);
                }
                // Adds the new row last in the 商机暂停 table.
                list.add(mapNew);
                //封装明细
                Map mapMingxi = new HashMap();
                mapMingxi.put("tableField_lm0itw5u", list);
                mapAllString = JSON.toJSONString(mapMingxi);
                System.out.println("封装最新页签明细：" + mapAllString);
            } else if (yxjd.equals("商机取消") || yxjd.equals("商机丢失")) {//1.选择明细-商机取消/商机丢失表格控件（数据更新）
                //获取选择明细的实例数据
                JSONArray jsonArray = formData.getJSONArray("tableField_lm74i665");
                System.out.println("【商机取消/商机丢失】页签明细：" + jsonArray);
                // Both 商机取消 and 商机丢失 read and rewrite the same table tableField_lm74i665, so rows
                // from either stage end up together there.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Map map = new HashMap();
                    String dateField1 = jsonObject1.getString("dateField_lm74i662");//日期-开始日期
                    String dateField2 = jsonObject1.getString("dateField_lm74i65y");//日期-结束日期
                    String associationFormField1 = jsonObject1.getString("associationFormField_lm74i65z_id");//关联表单-关联拜访-实例ID
                    String textField1 = jsonObject1.getString("textareaField_lm74i660");//多行文本-当前工作进展
                    String textField2 = jsonObject1.getString("textareaField_lm74i661");//多行文本-当前卡点与关键任务
                    String textField3 = jsonObject1.getString("textareaField_lm74i663");//多行文本-下一步任务
                    String textField4 = jsonObject1.getString("textareaField_lm74i664");//多行文本-所需资源
                    map.put("dateField_lm74i662", dateField1);//左-日期-左-开始日期
                    map.put("dateField_lm74i65y", dateField2);//右-日期-右-结束日期
                    map.put("associationFormField_lm74i65z_id", associationFormField1);//关联表单-关联拜访-实例ID
                    map.put("textareaField_lm74i660", textField1);//多行文本-当前工作进展
                    map.put("textareaField_lm74i661", textField2);//多行文本-当前卡点与关键任务
                    map.put("textareaField_lm74i663", textField3);//多行文本-下一步任务
                    map.put("textareaField_lm74i664", textField4);//多行文本-所需资源
                    list.add(map);
                }
                // Adds the new row last in the shared cancel and lost table.
                list.add(mapNew);
                //封装明细
                Map mapMingxi = new HashMap();
                mapMingxi.put("tableField_lm74i665", list);
                mapAllString = JSON.toJSONString(mapMingxi);
                System.out.println("封装最新页签明细：" + mapAllString);
            }

            //请求接口更新【商机档案】表单数据
            try {
                //获取token，创建client
                Client client = createClient();
                //========================宜搭商机档案更新[begin]========================
                UpdateFormDataHeaders updateFormDataHeaders = new UpdateFormDataHeaders();
                // This second try block runs only when the search found a record. It sends the
                // rebuilt table to the archive instance located above.
                updateFormDataHeaders.xAcsDingtalkAccessToken = this.accessTokenService.getAccessToken();
                // The update JSON carries only the one stage table key. Other archive fields are
                // not part of the payload.
                UpdateFormDataRequest updateFormDataRequest = new UpdateFormDataRequest()
                        .setSystemToken("YOUR_SYSTEM_TOKEN")
                        .setFormInstanceId(formInstanceId)//【商机档案】实例ID
                        .setUserId("yida_pub_account")
                        .setAppType("YOUR_APP_TYPE")
                        .setUpdateFormDataJson(mapAllString);
                //调用更新【商机档案】接口
                client.updateFormDataWithOptions(updateFormDataRequest, updateFormDataHeaders, new RuntimeOptions());
                //=========================宜搭商机档案更新【end】========================================
            } catch (TeaException err) {
                if (!Common.empty(err.code) && !Common.empty(err.message)) {
                    // err 中含有 code 和 message 属性，可帮助开发定位问题
                }
                // An update failure propagates out of the method. In createShangjigenjin that
                // stops the loop before the follow-up process for this row is started.
                throw err;
            } catch (Exception _err) {
                TeaException err = new TeaException(_err.getMessage(), _err);
                if (!Common.empty(err.code) && !Common.empty(err.message)) {
                    // err 中含有 code 和 message 属性，可帮助开发定位问题
                }
                // Non-SDK failures here are wrapped the same way as in the search block.
                throw err;
            }
        }
        // Reached both after a successful write and when the search returned no record. The log
        // and the return value do not tell the two cases apart.
        log.info("商机档案页签更新写入结束。");
        return "商机档案页签更新写入结束。";
    }

    //【商机周报】通过后按明细逐条发起【商机跟进】表单，并更新【商机档案】页签明细
    @Override
    public String createShangjigenjin(String formInstanceId, String user, String time) {
        // createShangjigenjin reads the weekly report instance formInstanceId. For every row of
        // its detail table it does three things in order: builds the follow-up form data, appends
        // a row to the matching 商机档案 stage table, and starts a 商机跟进 process. user and time are
        // copied into every follow-up form as the entered-by person and entry time.
        log.info("宜搭连接器获取商机周报表单实例ID：" + formInstanceId);
        log.info("宜搭连接器获取商机周报表单录入人员：" + user);
        log.info("宜搭连接器获取商机周报表单录入时间：" + time);

        //处理后的userid
        String userid = user.replace("\"", "").replaceAll("\\[", "").replaceAll("\\]", "");
        // userid, derived just above, strips double quotes and square brackets. A value like
        // ["u1"] becomes u1, and ["u1","u2"] becomes u1,u2. It is used as the employee field value
        // and as the starting user of every process.
        System.out.println("处理后的userid：" + userid);

        //根据实例ID查询该条商机周报yida表单
        JSONObject jsonObject = null;
        // Fetches one weekly report instance by id. The request carries no form UUID because the
        // instance id alone addresses it.
        try {
            Client client = createClient();
            // -----------【yida】获取商机周报表单数据------------
            GetFormDataByIDHeaders getFormDataByIDHeaders = new GetFormDataByIDHeaders();
            getFormDataByIDHeaders.xAcsDingtalkAccessToken = this.accessTokenService.getAccessToken();
            GetFormDataByIDRequest getFormDataByIDRequest = new GetFormDataByIDRequest()
                    .setSystemToken("YOUR_SYSTEM_TOKEN")
                    .setUserId("yida_pub_account")
                    .setAppType("YOUR_APP_TYPE");
            // 表单实例ID
            GetFormDataByIDResponse formDataByIDWithOptions = client.getFormDataByIDWithOptions(formInstanceId, getFormDataByIDRequest, getFormDataByIDHeaders, new RuntimeOptions());
            // Only the response body is kept, serialized and reparsed into a fastjson object.
            String jsonString = JSON.toJSONString(formDataByIDWithOptions.getBody());
            //转换成fastjson对象
            jsonObject = JSON.parseObject(jsonString);
        } catch (TeaException err) {
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;

        } catch (Exception _err) {
            TeaException err = new TeaException(_err.getMessage(), _err);
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;

        }
        //判断查询条件是否成功
        if (!jsonObject.isEmpty()) {
            //获取实例数据的数据表单键值
            JSONObject jsonObject1 = jsonObject.getJSONObject("formData");
            //*************************************************************************************
            //------------------------明细数据创建表单-START-----------------------------------
            JSONArray tableFieldLjgi73ld = jsonObject1.getJSONArray("tableField_ljgi73ld");//获取表格数据
            // Rows are handled strictly in order, each with its own remote calls. An exception on
            // row n leaves rows 1 to n-1 fully processed and stops before the rest.
            for (int i = 0; i < tableFieldLjgi73ld.size(); i++) {//循环写入到表单
                // The logged pass number is 1-based, so the first row logs pass 1.
                log.info("开始循环商机周报表单明细第" + (i + 1) + "遍");
                //-------------------------【商机周报】明细数据-start-----------------------------------------------
                JSONObject jsonObject2 = tableFieldLjgi73ld.getJSONObject(i);
                /****非关联字段****/
                Map map = new HashMap();
                // Every follow-up form gets the same entered-by user and entry time, taken from
                // the method arguments rather than from the row.
                map.put("employeeField_lkchu9sl_id", userid);//人员选择-录入人员
                map.put("dateField_lkchu9sm", time);//日期-录入时间
                String dateField_lkdgvkx8 = jsonObject2.getString("dateField_lkdgvkx8");//日期-跟进日期
                System.out.println("跟进日期：" + dateField_lkdgvkx8);
                map.put("dateField_lkdgvkx8", dateField_lkdgvkx8);//日期-跟进日期
                String shangjidangan = jsonObject2.getString("associationFormField_lkdg30xt_id");//关联表单-选择商机档案
                //去除转义字符和多余符号
                String s = shangjidangan.replace("\\", "").replaceAll("\\[", "").replaceAll("\\]", "");
                //去除引号
                String substring = s.substring(1, s.length() - 1);
                //转成json对象
                JSONObject shangjidanganJsonObject = JSON.parseObject(substring);
                // The parsing above unwraps the stored association value in stages. For
                // ["{\"title\":\"A\"}"], removing backslashes gives ["{"title":"A"}"], removing
                // brackets gives "{"title":"A"}", and dropping the first and last characters
                // leaves {"title":"A"} for parsing.
                System.out.println("选择商机档案-关联表单（实例ID）：" + shangjidanganJsonObject);
                // Six link attributes are copied one by one into a new map, so only these six
                // reach the follow-up form.
                String formType = shangjidanganJsonObject.getString("formType");
                String formUuid = shangjidanganJsonObject.getString("formUuid");
                String instanceId = shangjidanganJsonObject.getString("instanceId");
                String subTitle = shangjidanganJsonObject.getString("subTitle");
                String appType = shangjidanganJsonObject.getString("appType");
                String title = shangjidanganJsonObject.getString("title");
                Map shiliMap = new HashMap<>();
                shiliMap.put("formType", formType);
                shiliMap.put("formUuid", formUuid);
                shiliMap.put("instanceId", instanceId);
                shiliMap.put("subTitle", subTitle);
                shiliMap.put("appType", appType);
                shiliMap.put("title", title);
                List shiliList = new ArrayList<>();
                // Wrapped in a one-element list, the shape that association controls take.
                shiliList.add(shiliMap);
                System.out.println("封装选择商机档案-关联表单：" + shiliList);
                // Written under the control id without the "_id" suffix, as a structured list. The
                // row's own value was read from the "_id" key as a string.
                map.put("associationFormField_lkdg30xt", shiliList);//关联表单-选择商机档案（formType、formUuid、instanceId、subTitle、appType、title）

                /****后台设置为系统字段的字符串控件****/
                String numberField_lkjcdtbn = jsonObject2.getString("numberField_lkjcdtbn");//数字-商机阶段是否变更
                System.out.println("商机阶段是否变更：" + numberField_lkjcdtbn);
                // The value is read from numberField_lkjcdtbn but written to numberField_lkjfz0cg.
                // The report row and the follow-up form use different ids for this item, as they
                // do for the two stage fields below.
                map.put("numberField_lkjfz0cg", numberField_lkjcdtbn);//文本-商机阶段是否变更
                String textField_lkdszuo1 = jsonObject2.getString("textField_lkdszuo1");//文本-商机编号
                System.out.println("商机编号：" + textField_lkdszuo1);
                // The opportunity number keeps the same id in both forms. It is also the key that
                // getShangjiDanganMingxi and createShangjiDangan use to find the archive record.
                map.put("textField_lkdszuo1", textField_lkdszuo1);//文本-商机编号
                String selectField_lkdr3fnv = jsonObject2.getString("selectField_lkdr3fnv");//单选-商机是否正常
                System.out.println("商机是否正常：" + selectField_lkdr3fnv);
                map.put("selectField_lkdr3fnv", selectField_lkdr3fnv);//单选-商机是否正常
                String selectField_lkdr3fnw = jsonObject2.getString("selectField_lkdr3fnw");//单选-原始销售阶段
                System.out.println("原始营销阶段：" + selectField_lkdr3fnw);
                // Original stage: selectField_lkdr3fnw in the report becomes selectField_lkjfz0cb
                // in the follow-up form.
                map.put("selectField_lkjfz0cb", selectField_lkdr3fnw);//单选-原始营销阶段
                String textField_lkchxv7e = jsonObject2.getString("textField_lkchxv7e");//文本-客户编号
                System.out.println("客户编号：" + textField_lkchxv7e);
                map.put("textField_lkchxv7e", textField_lkchxv7e);//文本-客户编号
                String textField_lkchxv7f = jsonObject2.getString("textField_lkchxv7f");//文本-客户名称
                System.out.println("客户名称：" + textField_lkchxv7f);
                map.put("textField_lkchxv7f", textField_lkchxv7f);//文本-客户名称
                String selectField_lkdq225w = jsonObject2.getString("selectField_lkdq225w");//单选-当前销售阶段
                System.out.println("当前营销阶段：" + selectField_lkdq225w);
                // Current stage: selectField_lkdq225w becomes selectField_lkjfz0cc.
                // createShangjiDangan later reads selectField_lkjfz0cc as the stage that chooses
                // the archive table.
                map.put("selectField_lkjfz0cc", selectField_lkdq225w);//单选-当前营销阶段
                String selectField_lkdscrr1 = jsonObject2.getString("selectField_lkdscrr1");//单选-当前商机是否正常
                System.out.println("当前商机是否正常：" + selectField_lkdscrr1);
                map.put("selectField_lkdscrr1", selectField_lkdscrr1);//单选-当前商机是否正常

                /****关联表单字段****/
                String associationFormField_lk6vtbpj_id = jsonObject2.getString("associationFormField_lk6vtbpj_id");//关联表单-客户拜访记录-关联表单
                // The visit association is optional in practice. Its parsing is guarded separately
                // so that a bad or missing value does not stop the row.
                System.out.println("客户拜访记录-关联表单：" + associationFormField_lk6vtbpj_id);
                List shiliList2 = new ArrayList<>();
                // shiliMap2 is created before the try, so it stays empty when parsing fails.
                Map shiliMap2 = new HashMap<>();
                //解析失败时传入空的关联表单值
                try {
                    // Same unwrapping as for the archive association. A null value, a string
                    // shorter than two characters, or invalid JSON all throw, and the exception is
                    // caught below.
                    String associationFormField = associationFormField_lk6vtbpj_id.replace("\\", "").replaceAll("\\[", "").replaceAll("\\]", "");
                    //去除引号
                    String kehubaifangSubstring = associationFormField.substring(1, associationFormField.length() - 1);
                    //转成json对象
                    JSONObject shiliJsonObject2 = JSON.parseObject(kehubaifangSubstring);
                    System.out.println("选择客户拜访记录-关联表单（实例ID）：" + shiliJsonObject2);
                    //参数解析
                    String formType2 = shiliJsonObject2.getString("formType");
                    String formUuid2 = shiliJsonObject2.getString("formUuid");
                    String instanceId2 = shiliJsonObject2.getString("instanceId");
                    String subTitle2 = shiliJsonObject2.getString("subTitle");
                    String appType2 = shiliJsonObject2.getString("appType");
                    String title2 = shiliJsonObject2.getString("title");
                    shiliMap2.put("formType", formType2);
                    shiliMap2.put("formUuid", formUuid2);
                    shiliMap2.put("instanceId", instanceId2);
                    shiliMap2.put("subTitle", subTitle2);
                    shiliMap2.put("appType", appType2);
                    shiliMap2.put("title", title2);
                } catch (Exception e) {
                    // The exception is only printed, and processing of this row continues.
                    e.printStackTrace();
                }
                // The control always gets exactly one entry: the parsed link, or {} when parsing
                // failed.
                shiliList2.add(shiliMap2);
                System.out.println("封装选择客户拜访记录-关联表单：" + shiliList2);
                map.put("associationFormField_lk6vtbpj", shiliList2);//关联表单-关联客户拜访记录表单
                String textField_lkdgvkx9 = jsonObject2.getString("textField_lkdgvkx9");//文本-拜访记录流水号
                System.out.println("拜访记录流水号：" + textField_lkdgvkx9);
                // The visit serial number keeps the same id in both forms.
                map.put("textField_lkdgvkx9", textField_lkdgvkx9);//文本-拜访记录流水号

                /****多行文本与日期字段****/
                //上周工作进展
                String textareaField_llxlmstq = jsonObject2.getString("textareaField_llxlmstq");//多行文本-上周工作进展
                System.out.println("上周工作进展：" + textareaField_llxlmstq);
                // Report text areas map to different follow-up ids: llxlmstq goes to llxlzceo,
                // llxlmstm to llxlzcem, llxlmstn to llxlzcen, llxlmsto to lmeudgqu and llxlmstp to
                // lleusw03. createShangjiDangan reads the last four ids back.
                map.put("textareaField_llxlzceo", textareaField_llxlmstq);//上周工作进展-
                //当前工作进展
                String textareaField_llxlmstm = jsonObject2.getString("textareaField_llxlmstm");//多行文本-当前工作进展
                System.out.println("当前工作进展：" + textareaField_llxlmstm);
                map.put("textareaField_llxlzcem", textareaField_llxlmstm);//当前工作进展-
                String textareaField_llxlmstn = jsonObject2.getString("textareaField_llxlmstn");//多行文本-当前卡点与关键任务
                System.out.println("当前卡点与关键任务：" + textareaField_llxlmstn);
                map.put("textareaField_llxlzcen", textareaField_llxlmstn);//当前卡点与关键任务-
                //下一步工作任务
                String textareaField_llxlmsto = jsonObject2.getString("textareaField_llxlmsto");//多行文本-下一步工作任务
                System.out.println("下一步任务：" + textareaField_llxlmsto);
                // Next-step text lands in textareaField_lmeudgqu, which createShangjiDangan treats
                // as the next-step column source.
                map.put("textareaField_lmeudgqu", textareaField_llxlmsto);//下一步工作任务-
                //所需资源
                String textareaField_llxlmstp = jsonObject2.getString("textareaField_llxlmstp");//多行文本-所需资源
                System.out.println("所需资源：" + textareaField_llxlmstp);
                // Resources text lands in textareaField_lleusw03.
                map.put("textareaField_lleusw03", textareaField_llxlmstp);//所需资源-
                //日期-预计实行时间
                String dateField_ljgi73lq = jsonObject2.getString("dateField_ljgi73lq");//日期-预计实行时间
                System.out.println("预计实行时间：" + dateField_ljgi73lq);
                // The planned date keeps its id. It also becomes the start date of the archive row
                // below.
                map.put("dateField_ljgi73lq", dateField_ljgi73lq);//预计实行时间-

                //商机附件
                String shangjifujian = jsonObject2.getString("attachmentField_lkdhkxm0");//附件
                System.out.println("附件：" + shangjifujian);

                //-------------------------【商机周报】明细数据-end-----------------------------------------------
                String mapStr = JSON.toJSONString(map);
                // mapStr, serialized just above, is fixed before mapNew is built. mapNew is a
                // separate row meant for the archive stage table and is never part of the
                // follow-up form data.
                Map mapNew = new HashMap();//最新的明细传递后台进行页签创建

                //当前营销阶段
                if (selectField_lkdq225w.equals("客户分析")) {
                    // The row keys match the columns read in getShangjiDanganMingxi's 客户分析 branch.
                    // The start date takes the planned date, and the end date takes the follow-up
                    // date. The visit link takes the raw "_id" string from the report row, not the
                    // parsed map. The four text columns take progress, blockers, next step and
                    // resources. If the stage matches no branch, mapNew stays empty.
                    mapNew.put("dateField_lkpqn4ke", dateField_ljgi73lq);//日期-（左）开始日期
                    mapNew.put("dateField_lkpqn4jv", dateField_lkdgvkx8);//日期-（右）结束日期
                    mapNew.put("associationFormField_lkpqn4kk_id", associationFormField_lk6vtbpj_id);//关联表单-关联拜访-实例ID
                    mapNew.put("textareaField_llz1k48y", textareaField_llxlmstm);//多行文本-当前工作进展
                    mapNew.put("textareaField_llz1k48z", textareaField_llxlmstn);//多行文本-当前卡点与关键任务
                    mapNew.put("textareaField_llz1k490", textareaField_llxlmsto);//多行文本-下一步任务
                    mapNew.put("textareaField_llz1k491", textareaField_llxlmstp);//多行文本-所需资源
                } else if (selectField_lkdq225w.equals("建立信任")) {
                    // Same mapping onto the 建立信任 table's lm0itw5x column ids.
                    mapNew.put("dateField_lm0itw5b", dateField_ljgi73lq);//日期-（左）开始日期
                    mapNew.put("dateField_lm0itw57", dateField_lkdgvkx8);//日期-（右）结束日期
                    mapNew.put("associationFormField_lm0itw58_id", associationFormField_lk6vtbpj_id);//关联表单-关联拜访-实例ID
                    mapNew.put("textareaField_lm0itw59", textareaField_llxlmstm);//多行文本-当前工作进展
                    mapNew.put("textareaField_lm0itw5a", textareaField_llxlmstn);//多行文本-当前卡点与关键任务
                    mapNew.put("textareaField_lm0itw5c", textareaField_llxlmsto);//多行文本-下一步任务
                    mapNew.put("textareaField_lm0itw5d", textareaField_llxlmstp);//多行文本-所需资源
                } else if (selectField_lkdq225w.equals("挖掘需求")) {
                    // Same mapping onto the 挖掘需求 table's column ids.
                    mapNew.put("dateField_llz3h77q", dateField_ljgi73lq);//日期-（左）开始日期
                    mapNew.put("dateField_llz3h77m", dateField_lkdgvkx8);//日期-（右）结束日期
                    mapNew.put("associationFormField_llz3h77n_id", associationFormField_lk6vtbpj_id);//关联表单-关联拜访-实例ID
                    mapNew.put("textareaField_llz3h77o", textareaField_llxlmstm);//多行文本-当前工作进展
                    mapNew.put("textareaField_llz3h77p", textareaField_llxlmstn);//多行文本-当前卡点与关键任务
                    mapNew.put("textareaField_llz3h77r", textareaField_llxlmsto);//多行文本-下一步任务
                    mapNew.put("textareaField_llz3h77s", textareaField_llxlmstp);//多行文本-所需资源
                } else if (selectField_lkdq225w.equals("呈现价值")) {
                    // Same mapping onto the 呈现价值 table's column ids.
                    mapNew.put("dateField_llz3h77y", dateField_ljgi73lq);//日期-（左）开始日期
                    mapNew.put("dateField_llz3h77u", dateField_lkdgvkx8);//日期-（右）结束日期
                    mapNew.put("associationFormField_llz3h77v_id", associationFormField_lk6vtbpj_id);//关联表单-关联拜访-实例ID
                    mapNew.put("textareaField_llz3h77w", textareaField_llxlmstm);//多行文本-当前工作进展
                    mapNew.put("textareaField_llz3h77x", textareaField_llxlmstn);//多行文本-当前卡点与关键任务
                    mapNew.put("textareaField_llz3h77z", textareaField_llxlmsto);//多行文本-下一步任务
                    mapNew.put("textareaField_llz3h780", textareaField_llxlmstp);//多行文本-所需资源
                } else if (selectField_lkdq225w.equals("赢取承诺")) {
                    // Same mapping onto the 赢取承诺 table's column ids.
                    mapNew.put("dateField_llz3h77i", dateField_ljgi73lq);//日期-（左）开始日期
                    mapNew.put("dateField_llz3h77e", dateField_lkdgvkx8);//日期-（右）结束日期
                    mapNew.put("associationFormField_llz3h77f_id", associationFormField_lk6vtbpj_id);//关联表单-关联拜访-实例ID
                    mapNew.put("textareaField_llz3h77g", textareaField_llxlmstm);//多行文本-当前工作进展
                    mapNew.put("textareaField_llz3h77h", textareaField_llxlmstn);//多行文本-当前卡点与关键任务
                    mapNew.put("textareaField_llz3h77j", textareaField_llxlmsto);//多行文本-下一步任务
                    mapNew.put("textareaField_llz3h77k", textareaField_llxlmstp);//多行文本-所需资源
                } else if (selectField_lkdq225w.equals("回收账款")) {
                    // Same mapping onto the 回收账款 table's column ids.
                    mapNew.put("dateField_lm0itw5j", dateField_ljgi73lq);//日期-（左）开始日期
                    mapNew.put("dateField_lm0itw5f", dateField_lkdgvkx8);//日期-（右）结束日期
                    mapNew.put("associationFormField_lm0itw5g_id", associationFormField_lk6vtbpj_id);//关联表单-关联拜访-实例ID
                    mapNew.put("textareaField_lm0itw5h", textareaField_llxlmstm);//多行文本-当前工作进展
                    mapNew.put("textareaField_lm0itw5i", textareaField_llxlmstn);//多行文本-当前卡点与关键任务
                    mapNew.put("textareaField_lm0itw5k", textareaField_llxlmsto);//多行文本-下一步任务
                    mapNew.put("textareaField_lm0itw5l", textareaField_llxlmstp);//多行文本-所需资源
                } else if (selectField_lkdq225w.equals("商机暂停")) {
                    // Same mapping onto the 商机暂停 table's column ids.
                    mapNew.put("dateField_lm0itw5r", dateField_ljgi73lq);//日期-（左）开始日期
                    mapNew.put("dateField_lm0itw5n", dateField_lkdgvkx8);//日期-（右）结束日期
                    mapNew.put("associationFormField_lm0itw5o_id", associationFormField_lk6vtbpj_id);//关联表单-关联拜访-实例ID
                    mapNew.put("textareaField_lm0itw5p", textareaField_llxlmstm);//多行文本-当前工作进展
                    mapNew.put("textareaField_lm0itw5q", textareaField_llxlmstn);//多行文本-当前卡点与关键任务
                    mapNew.put("textareaField_lm0itw5s", textareaField_llxlmsto);//多行文本-下一步任务
                    mapNew.put("textareaField_lm0itw5t", textareaField_llxlmstp);//多行文本-所需资源
                }else if (selectField_lkdq225w.equals("商机取消") || selectField_lkdq225w.equals("商机丢失")) {
                    // 商机取消 and 商机丢失 both build a row for the one shared lm74i665 table.
                    mapNew.put("dateField_lm74i662", dateField_ljgi73lq);//日期-（左）开始日期
                    mapNew.put("dateField_lm74i65y", dateField_lkdgvkx8);//日期-（右）结束日期
                    mapNew.put("associationFormField_lm74i65z_id", associationFormField_lk6vtbpj_id);//关联表单-关联拜访-实例ID
                    mapNew.put("textareaField_lm74i660", textareaField_llxlmstm);//多行文本-当前工作进展
                    mapNew.put("textareaField_lm74i661", textareaField_llxlmstn);//多行文本-当前卡点与关键任务
                    mapNew.put("textareaField_lm74i663", textareaField_llxlmsto);//多行文本-下一步任务
                    mapNew.put("textareaField_lm74i664", textareaField_llxlmstp);//多行文本-所需资源
                }
                //——————————————商机档案创建明细————START（以商机编号为依据更新关联的yida商机档案明细表格）—————————————
                getShangjiDanganMingxi(textField_lkdszuo1, selectField_lkdq225w, mapNew);
                //—————————————商机档案创建明细————END———————————————————————————————————————

                //调用创建跟进表单接口
                try {
                    //获取token，创建client
                    Client client = createClient();
                    //========================调用发起创建宜搭【商机跟进】表单[start]======================
                    StartInstanceHeaders startInstanceHeaders = new StartInstanceHeaders();
                    // The archive update just above runs before the process start. If the start
                    // fails, the archive already holds the new row for this report row.
                    startInstanceHeaders.xAcsDingtalkAccessToken = this.accessTokenService.getAccessToken();
                    // The process is started as userid, the cleaned entered-by user, not as
                    // yida_pub_account. The form UUID and process code fixed here select the 商机跟进
                    // form, and its data is mapStr.
                    StartInstanceRequest startInstanceRequest = new StartInstanceRequest()
                            .setSystemToken("YOUR_SYSTEM_TOKEN")
                            .setFormUuid("FORM-3J866L81SSMCLJDTD1DKJBY9KG5Q3YI3AHDKLG")//【商机跟进】的FormUuid
                            .setUserId(userid)
                            .setAppType("YOUR_APP_TYPE")
                            .setProcessCode("TPROC--3J866L81SSMCLJDTD1DKJBY9KG5Q38K3AHDKLH")//【商机跟进】的流程Code
                            .setFormDataJson(mapStr);//form对象
                    // The response body is parsed only so that it can be printed. Its content is
                    // not checked.
                    StartInstanceResponse startInstanceResponse = client.startInstanceWithOptions(startInstanceRequest, startInstanceHeaders, new RuntimeOptions());
                    //获取发起后返回的body
                    String jsonString1 = JSON.toJSONString(startInstanceResponse.getBody());
                    JSONObject jsonObject11 = JSON.parseObject(jsonString1);
                    System.out.println("发起宜搭流程表单：" + jsonObject11);
                    //========================调用发起创建宜搭【商机跟进】表单[end]===========================
                } catch (TeaException err) {
                    if (!Common.empty(err.code) && !Common.empty(err.message)) {
                        // err 中含有 code 和 message 属性，可帮助开发定位问题
                    }
                    // A start failure propagates and ends the loop. Later rows get neither an
                    // archive row nor a process.
                    throw err;
                } catch (Exception _err) {
                    TeaException err = new TeaException(_err.getMessage(), _err);
                    if (!Common.empty(err.code) && !Common.empty(err.message)) {
                        // err 中含有 code 和 message 属性，可帮助开发定位问题
                    }
                    // Wrapped like the other non-SDK failures.
                    throw err;
                }
                //=====================创建商机跟进表单[end]===========================
            }
        }

        // The same text is returned when the fetched object is empty and when the detail table has
        // no rows.
        return "商机周报通过后同步创建商机跟进表单，执行结束。";
    }

    //【商机跟进】表单通过后同步更新【商机档案】页签明细
    @Override
    public String createShangjiDangan(String formInstanceId) {
        // createShangjiDangan reads one 商机跟进 instance, maps its current stage and detail values
        // onto the column ids of the matching 商机档案 stage table, and passes that row to
        // getShangjiDanganMingxi, keyed by the instance's opportunity number.
        log.info("宜搭连接器获取商机跟进表单实例ID：" + formInstanceId);

        //根据实例ID查询该条yida表单
        JSONObject jsonObject = null;
        // Fetched by instance id, with the same request shape as the weekly report fetch.
        try {
            Client client = createClient();
            // -----------【yida】获取商机跟进表单数据------------
            GetFormDataByIDHeaders getFormDataByIDHeaders = new GetFormDataByIDHeaders();
            getFormDataByIDHeaders.xAcsDingtalkAccessToken = this.accessTokenService.getAccessToken();
            GetFormDataByIDRequest getFormDataByIDRequest = new GetFormDataByIDRequest()
                    .setSystemToken("YOUR_SYSTEM_TOKEN")
                    .setUserId("yida_pub_account")
                    .setAppType("YOUR_APP_TYPE");
            // 表单实例ID
            GetFormDataByIDResponse formDataByIDWithOptions = client.getFormDataByIDWithOptions(formInstanceId, getFormDataByIDRequest, getFormDataByIDHeaders, new RuntimeOptions());
            String jsonString = JSON.toJSONString(formDataByIDWithOptions.getBody());
            //转换成fastjson对象
            jsonObject = JSON.parseObject(jsonString);
        } catch (TeaException err) {
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;

        } catch (Exception _err) {
            TeaException err = new TeaException(_err.getMessage(), _err);
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;

        }
        //获取formData
        JSONObject jsonObject1 = jsonObject.getJSONObject("formData");
        // formData carries the field values written by createShangjigenjin, or entered on the
        // follow-up form itself.
        System.out.println("formData：" + jsonObject1);
        //=======================提供商机档案所需的参数[start]===========================
        String shangjibianhao = jsonObject1.getString("textField_lkdszuo1");//获取商机跟进的商机编号作为商机档案的唯一键
        // The ids read here (selectField_lkjfz0cc, llxlzcem, llxlzcen, lmeudgqu, lleusw03) are the
        // targets that createShangjigenjin writes. Renaming one side without the other would leave
        // these values null.
        String xianshijieduan = jsonObject1.getString("selectField_lkjfz0cc");//当前营销阶段
        String date1 = jsonObject1.getString("dateField_ljgi73lq");//预计实行时间
        String date2 = jsonObject1.getString("dateField_lkdgvkx8");//跟进日期
        // The visit association is passed on as its raw "_id" string. It becomes the archive row's
        // link column without any unwrapping.
        String kehubaifangshili = jsonObject1.getString("associationFormField_lk6vtbpj_id");//客户拜访记录-关联表单-实例ID
        String textField1 = jsonObject1.getString("textareaField_llxlzcem");//多行文本-当前工作进展
        String textField2 = jsonObject1.getString("textareaField_llxlzcen");//多行文本-当前卡点与关键任务
        String textField3 = jsonObject1.getString("textareaField_lmeudgqu");//多行文本-下一步任务
        String textField4 = jsonObject1.getString("textareaField_lleusw03");//多行文本-所需资源
        // mapNew is empty when the stage matches no branch below. getShangjiDanganMingxi then also
        // matches no table.
        Map mapNew = new HashMap();//最新的明细传递后台进行页签创建
        if (xianshijieduan.equals("客户分析")) {
            // The planned date is the row's start date and the follow-up date is its end date, the
            // same order used in createShangjigenjin.
            mapNew.put("dateField_lkpqn4ke", date1);//左-日期-日期
            mapNew.put("dateField_lkpqn4jv", date2);//右-日期-日期
            mapNew.put("associationFormField_lkpqn4kk_id", kehubaifangshili);//关联表单-关联拜访-实例ID
            mapNew.put("textareaField_llz1k48y", textField1);//多行文本-当前工作进展
            mapNew.put("textareaField_llz1k48z", textField2);//多行文本-当前卡点与关键任务
            mapNew.put("textareaField_llz1k490", textField3);//多行文本-下一步任务
            mapNew.put("textareaField_llz1k491", textField4);//多行文本-所需资源
        } else if (xianshijieduan.equals("建立信任")) {
            // Same row built with the 建立信任 table's column ids.
            mapNew.put("dateField_lm0itw5b", date1);//左-日期-日期
            mapNew.put("dateField_lm0itw57", date2);//右-日期-日期
            mapNew.put("associationFormField_lm0itw58_id", kehubaifangshili);//关联表单-关联拜访-实例ID
            mapNew.put("textareaField_lm0itw59", textField1);//多行文本-当前工作进展
            mapNew.put("textareaField_lm0itw5a", textField2);//多行文本-当前卡点与关键任务
            mapNew.put("textareaField_lm0itw5c", textField3);//多行文本-下一步任务
            mapNew.put("textareaField_lm0itw5d", textField4);//多行文本-所需资源
        } else if (xianshijieduan.equals("挖掘需求")) {
            // Same row built with the 挖掘需求 table's column ids.
            mapNew.put("dateField_llz3h77q", date1);//左-日期-日期
            mapNew.put("dateField_llz3h77m", date2);//右-日期-日期
            mapNew.put("associationFormField_llz3h77n_id", kehubaifangshili);//关联表单-关联拜访-实例ID
            mapNew.put("textareaField_llz3h77o", textField1);//多行文本-当前工作进展
            mapNew.put("textareaField_llz3h77p", textField2);//多行文本-当前卡点与关键任务
            mapNew.put("textareaField_llz3h77r", textField3);//多行文本-下一步任务
            mapNew.put("textareaField_llz3h77s", textField4);//多行文本-所需资源
        } else if (xianshijieduan.equals("呈现价值")) {
            // Same row built with the 呈现价值 table's column ids.
            mapNew.put("dateField_llz3h77y", date1);//左-日期-日期
            mapNew.put("dateField_llz3h77u", date2);//右-日期-日期
            mapNew.put("associationFormField_llz3h77v_id", kehubaifangshili);//关联表单-关联拜访-实例ID
            mapNew.put("textareaField_llz3h77w", textField1);//多行文本-当前工作进展
            mapNew.put("textareaField_llz3h77x", textField2);//多行文本-当前卡点与关键任务
            mapNew.put("textareaField_llz3h77z", textField3);//多行文本-下一步任务
            mapNew.put("textareaField_llz3h780", textField4);//多行文本-所需资源
        } else if (xianshijieduan.equals("赢取承诺")) {
            // Same row built with the 赢取承诺 table's column ids.
            mapNew.put("dateField_llz3h77i", date1);//左-日期-日期
            mapNew.put("dateField_llz3h77e", date2);//右-日期-日期
            mapNew.put("associationFormField_llz3h77f_id", kehubaifangshili);//关联表单-关联拜访-实例ID
            mapNew.put("textareaField_llz3h77g", textField1);//多行文本-当前工作进展
            mapNew.put("textareaField_llz3h77h", textField2);//多行文本-当前卡点与关键任务
            mapNew.put("textareaField_llz3h77j", textField3);//多行文本-下一步任务
            mapNew.put("textareaField_llz3h77k", textField4);//多行文本-所需资源
        } else if (xianshijieduan.equals("回收账款")) {
            // Same row built with the 回收账款 table's column ids.
            mapNew.put("dateField_lm0itw5j", date1);//左-日期-日期
            mapNew.put("dateField_lm0itw5f", date2);//右-日期-日期
            mapNew.put("associationFormField_lm0itw5g_id", kehubaifangshili);//关联表单-关联拜访-实例ID
            mapNew.put("textareaField_lm0itw5h", textField1);//多行文本-当前工作进展
            mapNew.put("textareaField_lm0itw5i", textField2);//多行文本-当前卡点与关键任务
            mapNew.put("textareaField_lm0itw5k", textField3);//多行文本-下一步任务
            mapNew.put("textareaField_lm0itw5l", textField4);//多行文本-所需资源
        } else if (xianshijieduan.equals("商机暂停")) {
            // Same row built with the 商机暂停 table's column ids.
            mapNew.put("dateField_lm0itw5r", date1);//左-日期-日期
            mapNew.put("dateField_lm0itw5n", date2);//右-日期-日期
            mapNew.put("associationFormField_lm0itw5o_id", kehubaifangshili);//关联表单-关联拜访-实例ID
            mapNew.put("textareaField_lm0itw5p", textField1);//多行文本-当前工作进展
            mapNew.put("textareaField_lm0itw5q", textField2);//多行文本-当前卡点与关键任务
            mapNew.put("textareaField_lm0itw5s", textField3);//多行文本-下一步任务
            mapNew.put("textareaField_lm0itw5t", textField4);//多行文本-所需资源
        }else if (xianshijieduan.equals("商机取消") || xianshijieduan.equals("商机丢失")) {
            // Both cancel and lost stages build a row for the shared lm74i665 table, matching
            // getShangjiDanganMingxi's combined branch.
            mapNew.put("dateField_lm74i662", date1);//左-日期-日期
            mapNew.put("dateField_lm74i65y", date2);//右-日期-日期
            mapNew.put("associationFormField_lm74i65z_id", kehubaifangshili);//关联表单-关联拜访-实例ID
            mapNew.put("textareaField_lm74i660", textField1);//多行文本-当前工作进展
            mapNew.put("textareaField_lm74i661", textField2);//多行文本-当前卡点与关键任务
            mapNew.put("textareaField_lm74i663", textField3);//多行文本-下一步任务
            mapNew.put("textareaField_lm74i664", textField4);//多行文本-所需资源
        }
        //按商机编号更新商机档案的页签明细
        getShangjiDanganMingxi(shangjibianhao,xianshijieduan,mapNew);
        //=======================更新商机档案的页签明细详情-end=======================================================
        return "商机跟进记录表单通过后同步创建商机档案表的页签明细";
    }

    //【合同用印】表单关联对应的【采购合同】表单
    @Override
    public String updateHetongyongyin(String caigouhetongliushuihao, String caigouhetongName) {
        // updateHetongyongyin links a 合同用印 instance to a 采购合同 instance that share the same serial
        // number. After a fixed wait it finds the first match in each form, then writes an
        // association entry titled caigouhetongName into the 合同用印 instance. It returns early with
        // a distinct message when either search finds nothing.
        log.info("宜搭连接器获取采购合同发起用印表单的采购合同流水号：" + caigouhetongliushuihao);
        log.info("宜搭连接器获取采购合同发起用印表单的采购合同名称：" + caigouhetongName);
        //-----------休眠5秒后根据合同流水号查询关联表单控件数据-----------
        log.info("休眠中，时长为：5秒...");
        try {
            // Blocks the calling thread for 5000 ms before the first search. Every call pays this
            // delay.
            Thread.sleep(5000);
        } catch (Exception e) {
            e.printStackTrace();
            // Catching Exception also catches InterruptedException. The interrupt flag is restored
            // here and the method goes on to the searches instead of stopping.
            Thread.currentThread().interrupt();
        }
        log.info("休眠5秒结束，开始进行关联字段的查询，匹配到对应的采购合同表单实例ID，进行更新合同用印的采购合同关联表单控件===>");
        //=========================从销售crm的合同用印表中查询合同流水号对应的实例id――start==========================
        // 【合同用印】表单
        //封装修改的字段参数
        Map mapAll = new HashMap<>();
        // This one condition, keyed by textField_lmabq30w, is reused for both searches. Both forms
        // must therefore store the serial number under that same field id.
        mapAll.put("textField_lmabq30w", caigouhetongliushuihao);//合同流水号
        String mapAllStr = JSON.toJSONString(mapAll);
        System.out.println("封装修改的字段参数：" + mapAllStr);
        JSONObject jsonObject = null;
        // First page of up to 100 matches, and only the first match of each search is used.
        int size = 100;
        int page = 1;
        try {
            Client client = createClient();
            // =========================查询合同用印表单-start==========================
            SearchFormDatasHeaders searchFormDatasHeaders = new SearchFormDatasHeaders();
            searchFormDatasHeaders.xAcsDingtalkAccessToken = this.accessTokenService.getAccessToken();
            SearchFormDatasRequest searchFormDatasRequest = new SearchFormDatasRequest()
                    .setSystemToken("YOUR_SYSTEM_TOKEN")
                    .setSearchFieldJson(mapAllStr)//查询条件-合同流水号
                    .setCurrentPage(page)
                    .setPageSize(size)
                    .setFormUuid("FORM-4G8667A1V7TDM98J9DEV07KVU7ED2XD5BB0ML4")//合同用印表单
                    .setUserId("yida_pub_account")
                    .setAppType("YOUR_APP_TYPE");
            // First search, in the 合同用印 form named by the formUuid above.
            SearchFormDatasResponse searchFormDatasResponse = client.searchFormDatasWithOptions(searchFormDatasRequest, searchFormDatasHeaders, new RuntimeOptions());
            String s = JSON.toJSONString(searchFormDatasResponse.getBody());
            //转换成fastjson对象
            jsonObject = JSON.parseObject(s);
        } catch (TeaException err) {
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;
        } catch (Exception _err) {
            TeaException err = new TeaException(_err.getMessage(), _err);
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;
        }
        //获取data
        JSONArray data1 = jsonObject.getJSONArray("data");
        // With no 合同用印 match the method returns without running the second search or any update.
        if (data1.isEmpty()) {
            System.out.println("查询【合同用印】返回数据为空！");
            return "未查询到该合同流水号的合同用印表单，未更新。";
        }
        //获取合同用印的实例ID
        String hetongyongyinshiliID = data1.getJSONObject(0).getString("formInstanceId");
        // This instance is the target of the update at the end.
        System.out.println("合同用印实例ID："+hetongyongyinshiliID);
        //=========================查询合同用印表单-end==========================
        //=========================根据高级条件查询采购合同数据表-start==========================
        try {
            // Second search, with the same condition, in the 采购合同 form.
            Client client = createClient();
            // =========================查询采购合同表单-start==========================
            SearchFormDatasHeaders searchFormDatasHeaders = new SearchFormDatasHeaders();
            searchFormDatasHeaders.xAcsDingtalkAccessToken = this.accessTokenService.getAccessToken();
            SearchFormDatasRequest searchFormDatasRequest = new SearchFormDatasRequest()
                    .setSystemToken("YOUR_SYSTEM_TOKEN")
                    .setSearchFieldJson(mapAllStr)//查询条件-合同流水号
                    .setCurrentPage(page)
                    .setPageSize(size)
                    .setFormUuid("FORM-4IA668916LVDD1E56XDKO8D2F15I3TC64F0ML0")//采购合同表单
                    .setUserId("yida_pub_account")
                    .setAppType("YOUR_APP_TYPE");
            SearchFormDatasResponse searchFormDatasResponse = client.searchFormDatasWithOptions(searchFormDatasRequest, searchFormDatasHeaders, new RuntimeOptions());
            //获取接口响应的body
            System.out.println(JSON.toJSONString(searchFormDatasResponse.getBody()));
            // The body is serialized a second time here to build the object that is actually read.
            String s = JSON.toJSONString(searchFormDatasResponse.getBody());
            //转换成fastjson对象
            jsonObject = JSON.parseObject(s);
            System.out.println("钉钉高级条件查询【采购合同用印数据表】接口object对象：" + jsonObject);
        } catch (TeaException err) {
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;

        } catch (Exception _err) {
            TeaException err = new TeaException(_err.getMessage(), _err);
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            throw err;

        }
        //获取data
        JSONArray data = jsonObject.getJSONArray("data");
        System.out.println("返回的宜搭data："+data);
        // With no 采购合同 match the method returns before building or sending any update, so the 合同用印
        // instance stays unchanged.
        if (data.isEmpty()) {
            System.out.println("查询【采购合同】返回数据为空！");
            return "未查询到该合同流水号的采购合同表单，未更新。";
        }
        //获取采购合同的实例ID
        String caigouhetongshiliID = data.getJSONObject(0).getString("formInstanceId");
        // This id becomes the instanceId of the association entry.
        System.out.println("采购合同实例ID："+caigouhetongshiliID);
        //=========================根据高级条件查询采购合同数据表-end==========================
        //=========================封装【合同用印】中采购合同关联表单控件值-start==========================
        Map map = new HashMap();
        map.put("formType", "receipt");//固定格式
        // This formUuid equals the one searched above, so the link points into the form where the
        // instance was found.
        map.put("formUuid", "FORM-4IA668916LVDD1E56XDKO8D2F15I3TC64F0ML0");//【采购合同】的formUuid
        map.put("instanceId", caigouhetongshiliID);//【采购合同】的实例ID
        map.put("subTitle", "系统同步");//固定格式
        map.put("appType", "YOUR_APP_TYPE");//固定格式
        // The title comes from the caller's caigouhetongName, not from the found record.
        map.put("title", caigouhetongName);//采购合同名称
        System.out.println("采购合同关联表单控件值map：" + map);
        //封装采购合同关联表单控件列表
        List list = new ArrayList();
        // One-element list, the shape association controls take.
        list.add(map);
        //将采购合同关联表单控件列表List转为json字符串格式――用于yida表单更新
        Map map1 = new HashMap<>();
        // Gives a payload such as
        // {"associationFormField_llf5snhl":[{"formType":"receipt","instanceId":...}]}, and only
        // this control is sent.
        map1.put("associationFormField_llf5snhl", list);
        String mapString = JSON.toJSONString(map1);
        System.out.println("采购合同关联表单控件值list文本json：" + mapString);
        //********************宜搭更新采购合同关联表单控件值――START********************
        try {
            //获取token，创建client
            Client client = createClient();
            //========================宜搭合同用印表单更新[begin]========================
            UpdateFormDataHeaders updateFormDataHeaders = new UpdateFormDataHeaders();
            // The update targets the 合同用印 instance found by the first search.
            updateFormDataHeaders.xAcsDingtalkAccessToken = this.accessTokenService.getAccessToken();
            UpdateFormDataRequest updateFormDataRequest = new UpdateFormDataRequest()
                    .setSystemToken("YOUR_SYSTEM_TOKEN")
                    .setFormInstanceId(hetongyongyinshiliID)//【合同用印】实例ID
                    .setUserId("yida_pub_account")
                    .setAppType("YOUR_APP_TYPE")
                    .setUpdateFormDataJson(mapString);
            // The whole response object is serialized, only so that it can be printed.
            UpdateFormDataResponse updateFormDataResponse = client.updateFormDataWithOptions(updateFormDataRequest, updateFormDataHeaders, new RuntimeOptions());
            String s = JSON.toJSONString(updateFormDataResponse);
            //转换成fastjson对象
            jsonObject = JSON.parseObject(s);
            System.out.println("【宜搭更新】表单object对象：" + jsonObject);
            //=========================宜搭合同用印表单更新【end】========================================
        } catch (TeaException err) {
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            // SDK errors from the update propagate unchanged. Both searches have already run by
            // this point.
            throw err;
        } catch (Exception _err) {
            TeaException err = new TeaException(_err.getMessage(), _err);
            if (!Common.empty(err.code) && !Common.empty(err.message)) {
                // err 中含有 code 和 message 属性，可帮助开发定位问题
            }
            // Other failures are wrapped as TeaException with the original as cause, like
            // everywhere else in this class.
            throw err;
        }
        //********************宜搭更新采购合同关联表单控件值――END********************
        return "更新合同用印表单关联采购合同表单控件，执行结束。";
    }
}
