/*
 * 钉钉开放平台服务端的替身（stand-in for DingTalk's open API server, which can't be reached here).
 * It answers only the oauth2 and Yida calls that PaKe makes, keeps form instances in memory and
 * loads them at start from a JSON file: [{"formInstanceId", "formUuid", "formData"}, ...].
 * It is not DingTalk: run it with `java dingtalk.DingTalkServer <port> <dataFile> <appKey> <appSecret>`.
 */
package dingtalk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DingTalkServer {
    //表单实例：实例ID -> {formInstanceId, formUuid, formData}
    public final Map<String, JSONObject> instances = new LinkedHashMap<>();
    //已发放的access_token
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final String appKey;
    private final String appSecret;
    private HttpServer server;

    public DingTalkServer(String dataFile, String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        for (Object o : JSON.parseArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))) {
            JSONObject instance = (JSONObject) o;
            keepAssociations(instance.getJSONObject("formData"));
            instances.put(instance.getString("formInstanceId"), instance);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new DingTalkServer(args[1], args[2], args[3]).start(Integer.parseInt(args[0]));
        System.out.println("DingTalk stand-in listening on port " + port);
    }

    //启动服务，返回实际端口（0表示任取空闲端口）
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(method + " " + path + " " + text);
        int status = 200;
        JSONObject answer;
        try {
            answer = answer(method, path, text.isEmpty() ? new JSONObject() : JSON.parseObject(text),
                    exchange.getRequestHeaders().getFirst("x-acs-dingtalk-access-token"));
        } catch (Refused refused) {
            status = refused.status;
            answer = new JSONObject();
            answer.put("code", refused.code);
            answer.put("message", refused.getMessage());
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String method, String path, JSONObject body, String token) {
        JSONObject answer = new JSONObject();
        if (method.equals("POST") && path.equals("/v1.0/oauth2/accessToken")) {
            if (!appKey.equals(body.getString("appKey")) || !appSecret.equals(body.getString("appSecret"))) {
                throw new Refused(400, "invalidClientIdOrSecret", "无效的appKey或appSecret");
            }
            String accessToken = UUID.randomUUID().toString().replace("-", "");
            tokens.add(accessToken);
            answer.put("accessToken", accessToken);
            // The token is stored with no expiry time and is never removed from the set, so it is
            // accepted for as long as this server runs. DingTalk, by contrast, stops accepting an
            // access token once the returned expireIn seconds have passed.
            answer.put("expireIn", 7200);
            return answer;
        }
        if (!path.startsWith("/v1.0/yida/")) {
            throw new Refused(404, "NotFound", "no such call: " + method + " " + path);
        }
        if (token == null || !tokens.contains(token)) {
            throw new Refused(401, "InvalidAuthentication", "不合法的access_token");
        }
        if (method.equals("GET") && path.startsWith("/v1.0/yida/forms/instances/")) {
            String id = path.substring("/v1.0/yida/forms/instances/".length());
            answer.put("formInstId", id);
            answer.put("formData", instance(id).getJSONObject("formData"));
        } else if (method.equals("POST") && path.equals("/v1.0/yida/forms/instances/search")) {
            JSONObject search = JSON.parseObject(body.getString("searchFieldJson"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject instance : instances.values()) {
                JSONObject formData = instance.getJSONObject("formData");
                if (instance.getString("formUuid").equals(body.getString("formUuid"))
                        && search.keySet().stream().allMatch(k -> Objects.equals(search.getString(k), formData.getString(k)))) {
                    found.add(instance);
                }
            }
            int page = body.getIntValue("currentPage");
            int size = body.getIntValue("pageSize");
            JSONArray data = new JSONArray();
            for (JSONObject instance : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
                JSONObject item = new JSONObject();
                item.put("formInstanceId", instance.getString("formInstanceId"));
                item.put("formData", instance.getJSONObject("formData"));
                data.add(item);
            }
            answer.put("currentPage", page);
            answer.put("totalCount", found.size());
            answer.put("data", data);
        } else if (method.equals("PUT") && path.equals("/v1.0/yida/forms/instances")) {
            instance(body.getString("formInstanceId")).getJSONObject("formData")
                    .putAll(keepAssociations(JSON.parseObject(body.getString("updateFormDataJson"))));
        } else if (method.equals("POST") && path.equals("/v1.0/yida/processes/instances/start")) {
            String id = "FINST-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            JSONObject instance = new JSONObject();
            instance.put("formInstanceId", id);
            instance.put("formUuid", body.getString("formUuid"));
            instance.put("formData", keepAssociations(JSON.parseObject(body.getString("formDataJson"))));
            instances.put(id, instance);
            answer.put("result", id);
        } else {
            throw new Refused(404, "NotFound", "no such call: " + method + " " + path);
        }
        return answer;
    }

    private JSONObject instance(String id) {
        JSONObject instance = instances.get(id);
        if (instance == null) {
            throw new Refused(400, "InstanceNotFound", "表单实例不存在：" + id);
        }
        return instance;
    }

    //关联表单控件按列表写入，宜搭另以"<name>_id"返回该列表的JSON文本再转义一次的字符串；明细表格的行同样处理
    private static JSONObject keepAssociations(JSONObject formData) {
        for (String key : new ArrayList<>(formData.keySet())) {
            Object value = formData.get(key);
            if (value instanceof JSONArray && key.startsWith("associationFormField_")) {
                formData.put(key + "_id", JSON.toJSONString(JSON.toJSONString(value)));
            } else if (value instanceof JSONArray) {
                for (Object row : (JSONArray) value) {
                    if (row instanceof JSONObject) {
                        keepAssociations((JSONObject) row);
                    }
                }
            }
        }
        return formData;
    }

    private static class Refused extends RuntimeException {
        private final int status;
        private final String code;

        Refused(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
