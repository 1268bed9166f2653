/*
 * Boots the whole Spring application with MockMvc and points its dingtalk.* properties at a
 * DingTalkServer loaded from stubs/sample-forms.json. Each endpoint is called, and the tests then
 * inspect that server's instances map or tokens to see what changed. dingTalk is static, so all
 * tests in the class share one server and its data. Tests that append rows or instances therefore
 * count before and after instead of assuming fixed sizes. Refusals from the server surface as a
 * NestedServletException that wraps the TeaException the service rethrows.
 */
package com.dravovo.pake;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.tea.TeaException;
import com.dravovo.pake.service.impl.AccessTokenServiceImpl;
import dingtalk.DingTalkServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.util.NestedServletException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

//每个接口在钉钉替身（stubs/）上运行，并检查替身中表单实例的变化
@SpringBootTest
@AutoConfigureMockMvc
class PaKeApplicationTests {
    /**
     * Form UUIDs used to pick instances out of dingTalk.instances by their formUuid field.
     */
    static final String SHANGJIDANGAN = "FORM-XN966G71JIOCJM8O9D2YVDJZNMVC2SYBNECKLE";
    static final String SHANGJIGENJIN = "FORM-3J866L81SSMCLJDTD1DKJBY9KG5Q3YI3AHDKLG";
    static DingTalkServer dingTalk;

    @Autowired
    MockMvc mockMvc;

    @Autowired
    AccessTokenServiceImpl accessTokenService;

    /**
     * Runs before the application context is built, so the port that start returns is known when
     * the dingtalk.* properties resolve. The key and secret match the ones given to the server,
     * which is why the token call succeeds.
     */
    @DynamicPropertySource
    static void dingTalkSettings(DynamicPropertyRegistry registry) throws Exception {
        dingTalk = new DingTalkServer("stubs/sample-forms.json", "testAppKey", "testAppSecret");
        int port = dingTalk.start(0);
        registry.add("dingtalk.endpoint", () -> "localhost:" + port);
        registry.add("dingtalk.protocol", () -> "http");
        registry.add("dingtalk.appKey", () -> "testAppKey");
        registry.add("dingtalk.appSecret", () -> "testAppSecret");
    }

    @AfterAll
    static void stopDingTalk() {
        dingTalk.stop();
    }

    /**
     * params are alternating name and value pairs: call(p, "a", "1", "b", "2") sends a=1 and b=2.
     * An odd count makes params[i + 1] throw. The body is decoded as UTF-8 so the Chinese answers
     * compare correctly.
     */
    String call(String path, String... params) throws Exception {
        var request = post(path);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * An id the server does not hold makes instances.get return null, and the call then throws a
     * NullPointerException.
     */
    JSONObject formData(String id) {
        return dingTalk.instances.get(id).getJSONObject("formData");
    }

    /**
     * Tests that slice this list by an earlier count depend on newly added instances appearing
     * after the existing ones in the map's iteration order.
     */
    List<JSONObject> instancesOf(String formUuid) {
        return dingTalk.instances.values().stream().filter(i -> i.getString("formUuid").equals(formUuid))
                .map(i -> i.getJSONObject("formData")).collect(Collectors.toList());
    }

    /**
     * Builds an instance with the same three keys the helpers read. An existing id is replaced.
     */
    void putInstance(String id, String formUuid, JSONObject formData) {
        JSONObject instance = new JSONObject();
        instance.put("formInstanceId", id);
        instance.put("formUuid", formUuid);
        instance.put("formData", formData);
        dingTalk.instances.put(id, instance);
    }

    /**
     * Returns the first element of an association array field. The field must hold a non-empty
     * array.
     */
    JSONObject association(JSONObject formData, String field) {
        return formData.getJSONArray(field).getJSONObject(0);
    }

    @Test
    void getAccessTokenReturnsATokenTheServerIssued() throws Exception {
        String token = mockMvc.perform(get("/dingservice/getAccessToken")).andReturn().getResponse().getContentAsString();
        assertTrue(dingTalk.tokens.contains(token));
    }

    /**
     * The instance is linked to itself. The association carries its own instance id, the fixed
     * form UUID, and the shenbaoName passed in as its title.
     */
    @Test
    void updateShangjishenbaoLinksTheInstanceToItself() throws Exception {
        call("/yidaservice/updateShangjishenbao", "formInstanceId", "FINST-SJSB0001", "shenbaoName", "智慧园区项目申报");
        JSONObject link = association(formData("FINST-SJSB0001"), "associationFormField_lkdu45yi");
        assertEquals("FINST-SJSB0001", link.getString("instanceId"));
        assertEquals("FORM-2A666T61HPMCPMEX8BBVV6R1XFKI23ZTWECKLV", link.getString("formUuid"));
        assertEquals("智慧园区项目申报", link.getString("title"));
    }

    /**
     * Sizes are taken before the call because other tests on the shared server also append to
     * these tables and start follow-ups. One row should be added to each of the two archive
     * instances, and two follow-ups should start in order.
     */
    @Test
    void createShangjigenjinAppendsEachRowAndStartsOneFollowUpEach() throws Exception {
        int analysisRows = formData("FINST-SJDA0001").getJSONArray("tableField_lkpqn4jo").size();
        int trustRows = formData("FINST-SJDA0002").getJSONArray("tableField_lm0itw5e").size();
        int followUps = instancesOf(SHANGJIGENJIN).size();

        String answer = call("/yidaservice/createShangjigenjin", "formInstanceId", "FINST-SJZB0001", "user", "[\"manager1\"]", "time", "1765411200000");

        assertEquals("商机周报通过后同步创建商机跟进表单，执行结束。", answer);
        JSONArray analysis = formData("FINST-SJDA0001").getJSONArray("tableField_lkpqn4jo");
        assertEquals(analysisRows + 1, analysis.size());
        assertEquals("整理客户需求清单", analysis.getJSONObject(analysisRows).getString("textareaField_llz1k48y"));
        JSONArray trust = formData("FINST-SJDA0002").getJSONArray("tableField_lm0itw5e");
        assertEquals(trustRows + 1, trust.size());
        assertEquals("安排技术交流", trust.getJSONObject(trustRows).getString("textareaField_lm0itw59"));
        List<JSONObject> started = instancesOf(SHANGJIGENJIN).subList(followUps, followUps + 2);
        assertEquals(followUps + 2, instancesOf(SHANGJIGENJIN).size());
        assertEquals("SJ2026001", started.get(0).getString("textField_lkdszuo1"));
        assertEquals("客户分析", started.get(0).getString("selectField_lkjfz0cc"));
        assertEquals("SJ2026002", started.get(1).getString("textField_lkdszuo1"));
        assertEquals("建立信任", started.get(1).getString("selectField_lkjfz0cc"));
        assertEquals("manager1", started.get(1).getString("employeeField_lkchu9sl_id"));
        assertEquals("FINST-SJDA0002", association(started.get(1), "associationFormField_lkdg30xt").getString("instanceId"));
    }

    @Test
    void createShangjiDanganAppendsTheFollowUpAfterTheRowsItHad() throws Exception {
        // Cloned so the snapshot keeps the old size and first row even if the call modifies this
        // array in place.
        JSONArray before = (JSONArray) formData("FINST-SJDA0001").getJSONArray("tableField_lkpqn4jo").clone();

        call("/yidaservice/createShangjiDangan", "formInstanceId", "FINST-SJGJ0001");

        JSONArray rows = formData("FINST-SJDA0001").getJSONArray("tableField_lkpqn4jo");
        assertEquals(before.size() + 1, rows.size());
        assertEquals(before.getJSONObject(0).getString("textareaField_llz1k48y"), rows.getJSONObject(0).getString("textareaField_llz1k48y"));
        JSONObject added = rows.getJSONObject(before.size());
        assertEquals("方案评审通过", added.getString("textareaField_llz1k48y"));
        assertEquals("1765324800000", added.getString("dateField_lkpqn4ke"));
        // The appended row must point at the same association as the follow-up instance it came
        // from.
        assertEquals(formData("FINST-SJGJ0001").getString("associationFormField_lk6vtbpj_id"), added.getString("associationFormField_lkpqn4kk_id"));
    }

    @Test
    void updateHetongyongyinLinksThePurchaseContractOfTheSameNumber() throws Exception {
        // The contract number CG2026001 is looked up, and FINST-HTYY0001 is linked to the purchase
        // contract instance FINST-CGHT0001.
        call("/yidaservice/updateHetongyongyin", "caigouhetongliushuihao", "CG2026001", "caigouhetongName", "服务器采购合同");
        JSONObject link = association(formData("FINST-HTYY0001"), "associationFormField_llf5snhl");
        assertEquals("FINST-CGHT0001", link.getString("instanceId"));
        assertEquals("服务器采购合同", link.getString("title"));
    }

    @Test
    void apiDocsListTheFiveEndpoints() throws Exception {
        // Reads the generated Swagger v2 docs. The token summary is checked exactly, while the
        // four POST endpoints only need a non-empty summary.
        String docs = mockMvc.perform(get("/v2/api-docs")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        JSONObject paths = JSON.parseObject(docs).getJSONObject("paths");
        assertEquals("获取钉钉中的access_token", paths.getJSONObject("/dingservice/getAccessToken").getJSONObject("get").getString("summary"));
        for (String path : new String[]{"updateShangjishenbao", "createShangjigenjin", "createShangjiDangan", "updateHetongyongyin"}) {
            assertTrue(paths.getJSONObject("/yidaservice/" + path).getJSONObject("post").getString("summary").length() > 0);
        }
    }

    //错误路径
    //钉钉拒绝调用时接口失败，而不是返回执行结束
    TeaException refusal(String path, String... params) {
        // assertThrows fails the test if the call returns normally. The cast expects the handler's
        // exception to be the rethrown TeaException, so its server code can be read.
        return (TeaException) assertThrows(NestedServletException.class, () -> call(path, params)).getCause();
    }

    @Test
    void wrongAppSecretFailsTheTokenCall() {
        // Changes the secret on the shared singleton bean by reflection. The finally block
        // restores it, so later tests in the same context still get tokens.
        ReflectionTestUtils.setField(accessTokenService, "appSecret", "wrongSecret");
        try {
            NestedServletException failure = assertThrows(NestedServletException.class, () -> mockMvc.perform(get("/dingservice/getAccessToken")));
            assertEquals("invalidClientIdOrSecret", ((TeaException) failure.getCause()).code);
        } finally {
            ReflectionTestUtils.setField(accessTokenService, "appSecret", "testAppSecret");
        }
    }

    @Test
    void anUnknownInstanceFailsTheCall() {
        // Each of the three endpoints must pass on the server's InstanceNotFound code instead of
        // reporting success.
        assertEquals("InstanceNotFound", refusal("/yidaservice/updateShangjishenbao", "formInstanceId", "FINST-NONE", "shenbaoName", "x").code);
        assertEquals("InstanceNotFound", refusal("/yidaservice/createShangjigenjin", "formInstanceId", "FINST-NONE", "user", "[\"manager1\"]", "time", "1765411200000").code);
        assertEquals("InstanceNotFound", refusal("/yidaservice/createShangjiDangan", "formInstanceId", "FINST-NONE").code);
    }

    @Test
    void updateHetongyongyinForAnUnknownNumberSaysNothingWasUpdated() throws Exception {
        // An unknown contract number is answered with a message rather than an exception.
        assertEquals("未查询到该合同流水号的合同用印表单，未更新。", call("/yidaservice/updateHetongyongyin", "caigouhetongliushuihao", "CG2099999", "caigouhetongName", "x"));
    }

    @Test
    void createShangjiDanganForAnUnknownNumberChangesNothing() throws Exception {
        // Adds a follow-up whose number matches no archive. Comparing the serialized archives
        // before and after shows nothing changed, even though the normal completion text is
        // returned.
        putInstance("FINST-SJGJ0999", SHANGJIGENJIN, JSON.parseObject("{\"textField_lkdszuo1\": \"SJ9999999\", \"selectField_lkjfz0cc\": \"客户分析\"}"));
        String archives = JSON.toJSONString(instancesOf(SHANGJIDANGAN));

        String answer = call("/yidaservice/createShangjiDangan", "formInstanceId", "FINST-SJGJ0999");

        assertEquals("商机跟进记录表单通过后同步创建商机档案表的页签明细", answer);
        assertEquals(archives, JSON.toJSONString(instancesOf(SHANGJIDANGAN)));
    }

    @Test
    void createShangjigenjinWithAnUnparsableVisitStillStartsTheFollowUp() throws Exception {
        // Serializing and parsing again gives an independent copy of the first table row, so
        // editing it leaves the sample instance untouched.
        JSONObject row = JSON.parseObject(formData("FINST-SJZB0001").getJSONArray("tableField_ljgi73ld").getJSONObject(0).toJSONString());
        row.put("associationFormField_lk6vtbpj_id", "not an association");
        putInstance("FINST-SJZB0999", "FORM-SJZB-SAMPLE", JSON.parseObject("{\"tableField_ljgi73ld\": [" + row + "]}"));
        int followUps = instancesOf(SHANGJIGENJIN).size();

        call("/yidaservice/createShangjigenjin", "formInstanceId", "FINST-SJZB0999", "user", "[\"manager1\"]", "time", "1765411200000");

        List<JSONObject> all = instancesOf(SHANGJIGENJIN);
        // The unreadable association does not stop the follow-up: exactly one is started from the
        // single row, and its association is an empty object.
        assertEquals(followUps + 1, all.size());
        assertEquals("SJ2026001", all.get(followUps).getString("textField_lkdszuo1"));
        assertEquals(new JSONObject(), association(all.get(followUps), "associationFormField_lk6vtbpj"));
    }
}
