/*
 * Replacement for the app's backend and its ArcGIS map service, which can't be had: a small HTTP
 * server on 127.0.0.1 that answers the URLs the app calls from its own data (stubs/server/data.json)
 * and keeps what the app sends in memory. Requests and replies use the app's wire classes as gson
 * JSON, as HttpRequestUtil sends them; afinal posts are forms. start() points the app's server
 * setting (the system property df.serverUrl, read by MapUtils.serverUrl) at it.
 */
package com.galbevia.stubs;

import com.galbevia.tools.interfaces.AdvertisementListPackage;
import com.galbevia.tools.models.Advertisement;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ReplacementServer {
    public static final String SETTING = "df.serverUrl";
    private static final File HOME = new File(System.getProperty("df.stubs", "stubs/server"));
    private static ReplacementServer running;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    private final String url;
    private final List<JsonObject> users = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> authUsers = new HashMap<String, JsonObject>();
    private final Map<String, Set<Integer>> likes = new HashMap<String, Set<Integer>>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<Integer, JsonObject> identifications = new HashMap<Integer, JsonObject>();
    private final List<JsonObject> opinions = new ArrayList<JsonObject>();
    private final List<JsonObject> questions = new ArrayList<JsonObject>();
    private final List<JsonObject> answers = new ArrayList<JsonObject>();
    private final Set<String> tokens = new HashSet<String>();
    private final CoordinateTransform toService;
    private final CoordinateTransform toWgs84;

    private ReplacementServer(int port) throws IOException {
        InputStreamReader reader = new InputStreamReader(Files.newInputStream(new File(HOME, "data.json").toPath()), "UTF-8");
        data = new JsonParser().parse(reader).getAsJsonObject();
        reader.close();
        CRSFactory crs = new CRSFactory();
        CoordinateReferenceSystem wgs84 = crs.createFromName("EPSG:4326");
        CoordinateReferenceSystem service = crs.createFromName("EPSG:" + data.getAsJsonObject("arcgis").get("wkid").getAsInt());
        toService = new CoordinateTransformFactory().createTransform(wgs84, service);
        toWgs84 = new CoordinateTransformFactory().createTransform(service, wgs84);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        for (JsonElement user : data.getAsJsonArray("users")) {
            addUser(copy(user.getAsJsonObject()));
        }
        for (JsonElement element : data.getAsJsonArray("questions")) {
            JsonObject seed = element.getAsJsonObject();
            JsonArray pictures = new JsonArray();
            for (JsonElement picture : seed.getAsJsonArray("pictures")) {
                pictures.add(new JsonPrimitive(picture.getAsString()));
            }
            JsonObject question = addQuestion(seed.get("asker").getAsInt(), text(seed, "question"), text(seed, "askTime"), pictures);
            for (JsonElement answer : seed.getAsJsonArray("answers")) {
                JsonObject a = answer.getAsJsonObject();
                addAnswer(question, a.get("answerer").getAsInt(), text(a, "answer"), text(a, "answerTime"));
            }
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts the server once per process and points the app's server setting at it. */
    public static synchronized String start() throws IOException {
        String url = System.getProperty(SETTING);
        if (url == null) {
            running = new ReplacementServer(0);
            url = running.url;
            System.setProperty(SETTING, url);
        }
        return url;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("replacement server on " + server.url);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        byte[] reply;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        try {
            if (path.startsWith("/file/image/")) {
                String name = path.substring("/file/image/".length());
                File picture = new File(new File(HOME, "pictures"), name);
                type = "image/png";
                synchronized (this) {
                    reply = uploads.get(name);
                }
                if (reply != null) {
                    type = "image/*";
                } else if (picture.isFile()) {
                    reply = Files.readAllBytes(picture.toPath());
                } else {
                    status = 404;
                    reply = new byte[0];
                }
            } else {
                Object result = route(path, form(exchange.getRequestURI().getRawQuery()), new String(body, "UTF-8"));
                if (result == null) {
                    status = 404;
                    result = "";
                }
                if (result instanceof String && ((String) result).startsWith("<html")) {
                    type = "text/html; charset=UTF-8";
                }
                reply = (result instanceof String ? (String) result : gson.toJson(result)).getBytes("UTF-8");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** The reply to one request: a wire object sent as JSON, a String sent as it is, or null (404). */
    private synchronized Object route(String path, Map<String, String> query, String body) {
        if (path.equals("/ReturnAdvertisementServlet")) {
            List<Advertisement> adverts = new ArrayList<Advertisement>();
            for (JsonElement element : data.getAsJsonArray("adverts")) {
                JsonObject a = element.getAsJsonObject();
                adverts.add(new Advertisement(a.get("advertiseID").getAsInt(), a.get("content").getAsString(),
                        a.get("pbsTime").getAsString(), a.get("publisher").getAsString(),
                        picture(a.get("picture").getAsString()), a.get("title").getAsString()));
            }
            return new AdvertisementListPackage(200, "获取广告成功", adverts, 1);
        }
        if (path.equals("/UserLoadingServlet")) {
            JsonObject login = json(body).getAsJsonObject("data");
            JsonObject user = findUser(text(login, "userName"));
            if (user == null) {
                return reply(403, "用户不存在", null);
            }
            if (!text(user, "userPassword").equals(text(login, "userPassword"))) {
                return reply(403, "密码错误", null);
            }
            return reply(200, "登录成功", totalUser(user));
        }
        if (path.equals("/AddUserServlet")) {
            JsonObject user = json(body).getAsJsonObject("data");
            if (text(user, "userName").isEmpty() || findUser(text(user, "userName")) != null) {
                return reply(403, "用户名已存在", null);
            }
            return reply(200, "注册成功", totalUser(addUser(user)));
        }
        if (path.equals("/AuthUserLoadingServlet")) {
            JsonObject auth = json(body).getAsJsonObject("data");
            String authKey = text(auth, "authType") + ":" + text(auth, "authUserID");
            JsonObject user = authUsers.get(authKey);
            if (user == null) {
                JsonObject fresh = new JsonObject();
                fresh.addProperty("userName", authKey);
                fresh.addProperty("nickName", text(auth, "nickName"));
                fresh.addProperty("picture", text(auth, "authUserpic"));
                user = addUser(fresh);
                authUsers.put(authKey, user);
            }
            return reply(200, "登录成功", totalUser(user));
        }
        if (path.equals("/ModifyUserServlet")) {
            JsonObject change = json(body);
            JsonObject user = userById(change.get("userID").getAsInt());
            String item = text(change, "modifiedItem");
            if (user == null) {
                return reply(403, "用户不存在", null);
            }
            if (!USER_ITEMS.contains(item)) {
                return reply(400, "不能修改" + item, null);
            }
            if (item.equals("userPassword") && !text(user, "userPassword").equals(text(change, "userPassword"))) {
                return reply(403, "原密码错误", null);
            }
            user.addProperty(item, text(change, "modifiedValue"));
            return reply(200, "修改成功", null);
        }
        if (path.equals("/SaveChannelIDServlet")) {
            Map<String, String> form = form(body);
            JsonObject user = userById(Integer.parseInt(form.get("userId")));
            if (user == null) {
                return reply(403, "用户不存在", null);
            }
            user.addProperty("channelID", form.get("channelId"));
            return reply(200, "保存成功", null);
        }
        if (path.equals("/ReturnLastVersionServlet")) {
            JsonObject version = data.getAsJsonObject("version");
            JsonObject reply = reply(200, "最新版本 " + text(version, "name"), null);
            reply.addProperty("key", url + "/file/apk/" + text(version, "file"));
            return reply;
        }
        if (path.equals("/ReturnNewsServlet") || path.equals("/ReturnKnowledgeServlet")) {
            JsonObject paper = json(body);
            boolean isNews = path.equals("/ReturnNewsServlet");
            int classType = paper.get("type").getAsInt();
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonElement element : data.getAsJsonArray(isNews ? "news" : "knowledge")) {
                JsonObject item = element.getAsJsonObject();
                if (isNews || classType == 0 || text(item, "type").equals(String.valueOf(classType))) {
                    items.add(article(item, isNews ? 0 : 1, paper.get("userID").getAsInt()));
                }
            }
            return page(items, paper.get("pageNo").getAsInt(), isNews ? "获取资讯成功" : "获取知识成功");
        }
        if (path.equals("/")) {
            // 消息: each news and knowledge item is a notice of its kind (0 资讯, 1 知识库), one page a request.
            JsonObject paper = json(body);
            String[] kinds = {"news", "knowledge"};
            List<JsonObject> notices = new ArrayList<JsonObject>();
            for (int type = 0; type < kinds.length; type++) {
                for (JsonElement element : data.getAsJsonArray(kinds[type])) {
                    JsonObject item = element.getAsJsonObject();
                    JsonObject notice = new JsonObject();
                    notice.addProperty("noticeID", notices.size() + 1);
                    notice.addProperty("title", (type == 0 ? "新资讯：" : "新知识：") + text(item, "title"));
                    notice.addProperty("content", text(item, "publisher"));
                    notice.addProperty("pbTime", text(item, "pbsTime"));
                    notice.addProperty("type", type);
                    notice.addProperty("isRead", 0);
                    notices.add(notice);
                }
            }
            return page(notices, paper.get("pageNo").getAsInt(), "获取消息成功");
        }
        if (path.equals("/HandleLikeServlet")) {
            JsonObject like = json(body);
            int userID = like.get("userID").getAsInt();
            if (userById(userID) == null) {
                return reply(403, "请先登录", null);
            }
            String[] names = {"点赞", "收藏"};
            int choice = like.get("choice").getAsInt();
            Set<Integer> users = marks(like.get("type").getAsInt(), choice, like.get("noticeID").getAsInt());
            boolean add = like.get("mode").getAsInt() == 0;
            if (add ? !users.add(userID) : !users.remove(userID)) {
                return reply(400, add ? "已经" + names[choice] + "过了" : "还没有" + names[choice], null);
            }
            return reply(200, (add ? "" : "取消") + names[choice] + "成功", null);
        }
        if (path.equals("/app_zx.jsp") || path.equals("/app_zsk.jsp") || path.equals("/app_gg.jsp")) {
            String[] kinds = {"news", "knowledge", "adverts"};
            String[] ids = {"noticeID", "knowledgeID", "advertiseID"};
            int kind = path.equals("/app_zx.jsp") ? 0 : path.equals("/app_zsk.jsp") ? 1 : 2;
            for (JsonElement element : data.getAsJsonArray(kinds[kind])) {
                JsonObject item = element.getAsJsonObject();
                if (text(item, ids[kind]).equals(query.get(ids[kind]))) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + text(item, "title") + "</title></head><body><h3>"
                            + text(item, "title") + "</h3><p>" + text(item, "publisher") + " " + text(item, "pbsTime")
                            + "</p><p>" + text(item, "content") + "</p></body></html>";
                }
            }
            return null;
        }
        if (path.equals("/UploadUserPicServlet")) {
            Map<String, String> form = form(body);
            JsonObject user = userById(Integer.parseInt(form.get("userId")));
            if (user == null || form.get("img") == null) {
                return reply(403, "上传失败", null);
            }
            String picture = store(form.get("img"));
            user.addProperty("picture", picture);
            JsonObject reply = reply(200, "上传成功", null);
            reply.addProperty("key", picture);
            return reply;
        }
        if (path.equals("/IdentifySpecialistServlet")) {
            Map<String, String> form = form(body);
            int userId = Integer.parseInt(form.get("userId"));
            if (userById(userId) == null) {
                return reply(403, "用户不存在", null);
            }
            JsonObject identification = new JsonObject();
            String[][] fields = {{"specialist_type", "specialistType"}, {"crop", "crop"}, {"unit", "unit"}, {"name", "name"},
                    {"qq", "qq"}, {"location", "location"}, {"position", "position"}, {"personal_text", "personalText"}};
            for (String[] field : fields) {
                identification.addProperty(field[1], form.get(field[0]));
            }
            JsonArray pictures = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                String img = form.get("img" + i);
                if (img != null && !img.isEmpty()) {
                    pictures.add(new JsonPrimitive(img.startsWith("http") ? img : store(img)));
                }
            }
            identification.add("identitypic", pictures.size() == 0 && identifications.containsKey(userId)
                    ? identifications.get(userId).get("identitypic") : pictures);
            identification.addProperty("isconfirm", 0);
            identifications.put(userId, identification);
            return reply(200, "提交成功，等待审核", null);
        }
        if (path.equals("/ReturnSingleIdentityServlet")) {
            return reply(200, "获取认证信息成功", identifications.get(Integer.parseInt(form(body).get("userID"))));
        }
        if (path.equals("/UserReflectServlet")) {
            Map<String, String> form = form(body);
            JsonObject opinion = new JsonObject();
            opinion.addProperty("userId", Integer.parseInt(form.get("userId")));
            opinion.addProperty("text", form.get("text"));
            JsonArray pictures = new JsonArray();
            for (int i = 1; i <= 4; i++) {
                if (form.get("img" + i) != null && !form.get("img" + i).isEmpty()) {
                    pictures.add(new JsonPrimitive(store(form.get("img" + i))));
                }
            }
            opinion.add("pictures", pictures);
            opinions.add(opinion);
            return reply(200, "感谢您的反馈", null);
        }
        if (path.equals("/ReturnQuestionListServlet") || path.equals("/ReturnMyQuestionServlet")
                || (path.equals("/ReturnFavoriteServlet") && json(body).get("type").getAsInt() == 0)) {
            JsonObject paper = json(body);
            int userID = paper.get("userID").getAsInt();
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = questions.size() - 1; i >= 0; i--) {
                JsonObject question = questions.get(i);
                int id = question.get("questionID").getAsInt();
                if (path.equals("/ReturnQuestionListServlet")
                        || (path.equals("/ReturnMyQuestionServlet") && question.get("userID").getAsInt() == userID)
                        || (path.equals("/ReturnFavoriteServlet") && marks(2, 1, id).contains(userID))) {
                    list.add(question(question, userID));
                }
            }
            return page(list, paper.get("pageNo").getAsInt(), "获取问题成功");
        }
        if (path.equals("/ReturnFavoriteServlet")) {
            JsonObject paper = json(body);
            int userID = paper.get("userID").getAsInt();
            List<JsonObject> list = new ArrayList<JsonObject>();
            String[] kinds = {"news", "knowledge"};
            for (int type = 0; type < 2; type++) {
                for (JsonElement element : data.getAsJsonArray(kinds[type])) {
                    JsonObject item = article(element.getAsJsonObject(), type, userID);
                    if (item.get("isCollect").getAsInt() == 1) {
                        if (type == 0) {
                            item.add("knowledgeID", item.remove("noticeID"));
                        }
                        item.addProperty("collectType", type);
                        list.add(item);
                    }
                }
            }
            return page(list, paper.get("pageNo").getAsInt(), "获取收藏成功");
        }
        if (path.equals("/ReturnAnswerListServlet") || path.equals("/ReturnMyAnswerServlet")) {
            JsonObject paper = json(body);
            int userID = paper.get("userID").getAsInt();
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject answer : answers) {
                if (path.equals("/ReturnAnswerListServlet") ? answer.get("questionID").getAsInt() == paper.get("questionID").getAsInt()
                        : answer.get("userID").getAsInt() == userID) {
                    JsonObject shown = answer(answer, userID);
                    if (path.equals("/ReturnMyAnswerServlet")) {
                        shown.add("question", question(questions.get(answer.get("questionID").getAsInt() - 1), userID));
                    }
                    list.add(shown);
                }
            }
            JsonObject reply = page(list, paper.get("pageNo").getAsInt(), "获取回答成功");
            reply.add("answerList", reply.remove("data"));
            return reply;
        }
        if (path.equals("/SaveQuestionServlet")) {
            JsonObject question = json(body).getAsJsonObject("question");
            int userID = question.getAsJsonObject("user").get("userID").getAsInt();
            JsonArray imgList = question.getAsJsonArray("imgList");
            if (userById(userID) == null || (text(question, "question").isEmpty() && imgList.size() == 0)) {
                return reply(403, "提问失败", null);
            }
            JsonArray pictures = new JsonArray();
            for (JsonElement img : imgList) {
                pictures.add(new JsonPrimitive(store(img.getAsString())));
            }
            addQuestion(userID, text(question, "question"), text(question, "askTime"), pictures);
            return reply(200, "提问成功", null);
        }
        if (path.equals("/SaveAnswerServlet")) {
            JsonObject answer = json(body).getAsJsonObject("answer");
            int questionID = answer.get("questionID").getAsInt();
            if (userById(answer.get("userID").getAsInt()) == null || questionID < 1 || questionID > questions.size()
                    || text(answer, "answer").isEmpty()) {
                return reply(403, "回答失败", null);
            }
            addAnswer(questions.get(questionID - 1), answer.get("userID").getAsInt(), text(answer, "answer"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return reply(200, "回答成功", null);
        }
        if (path.equals("/SetIsReadAnsZeroServlet")) {
            JsonObject read = json(body);
            int questionID = read.get("questionID").getAsInt();
            if (questionID < 1 || questionID > questions.size()
                    || questions.get(questionID - 1).get("userID").getAsInt() != read.get("userID").getAsInt()) {
                return reply(403, "不是您的问题", null);
            }
            questions.get(questionID - 1).addProperty("isReadAns", 0);
            return reply(200, "已读", null);
        }
        if (path.equals("/RerunMapPathServlet")) {
            JsonObject mapData = json(body).getAsJsonObject("mapData");
            JsonObject county = county(text(mapData, "smc"), text(mapData, "xmc"));
            if (county == null) {
                return reply(403, "暂无" + text(mapData, "smc") + text(mapData, "xmc") + "的地图", null);
            }
            mapData.addProperty("path", text(county, "path"));
            JsonObject reply = reply(200, "获取地图成功", null);
            reply.add("mapData", mapData);
            return reply;
        }
        if (path.equals("/ReturnXZQServlet")) {
            JsonObject xzq = json(body).getAsJsonObject("xzq");
            List<String> names = new ArrayList<String>();
            String list;
            if (!text(xzq, "zmc").isEmpty()) {
                list = "xzqmclist";
                JsonObject county = county(text(xzq, "smc"), text(xzq, "xmc"));
                JsonArray villages = county == null ? null : county.getAsJsonObject("towns").getAsJsonArray(text(xzq, "zmc"));
                for (JsonElement village : villages == null ? new JsonArray() : villages) {
                    names.add(village.getAsString());
                }
            } else if (!text(xzq, "xmc").isEmpty()) {
                list = "zmclist";
                JsonObject county = county(text(xzq, "smc"), text(xzq, "xmc"));
                if (county != null) {
                    for (Map.Entry<String, JsonElement> town : county.getAsJsonObject("towns").entrySet()) {
                        names.add(town.getKey());
                    }
                }
            } else {
                list = "xmclist";
                for (JsonElement county : data.getAsJsonArray("counties")) {
                    if (text(county.getAsJsonObject(), "SMC").equals(text(xzq, "smc"))) {
                        names.add(text(county.getAsJsonObject(), "XMC"));
                    }
                }
            }
            if (names.isEmpty()) {
                return reply(403, "暂无" + text(xzq, "smc") + text(xzq, "xmc") + text(xzq, "zmc") + "的下级区划", null);
            }
            xzq.add(list, new Gson().toJsonTree(names));
            JsonObject reply = reply(200, "获取行政区成功", null);
            reply.add("xzq", xzq);
            return reply;
        }
        if (path.equals("/CropTargetServlet")) {
            JsonObject request = json(body);
            JsonObject county = county(text(request, "SMC"), text(request, "XMC"));
            if (county == null) {
                return reply(403, "暂无该县的作物", null);
            }
            JsonObject reply = reply(200, "获取作物成功", null);
            if (text(request, "crop").isEmpty()) {
                reply.add("cropList", county.get("crops"));
            } else if (data.getAsJsonObject("crops").has(text(request, "crop"))) {
                reply.add("targetList", data.getAsJsonObject("crops").getAsJsonObject(text(request, "crop")).get("targets"));
            } else {
                return reply(403, "暂无" + text(request, "crop") + "的目标产量", null);
            }
            return reply;
        }
        if (path.equals("/arcgis/tokens")) {
            Map<String, String> form = form(body);
            JsonObject arcgis = data.getAsJsonObject("arcgis");
            JsonObject reply = new JsonObject();
            if (text(arcgis, "user").equals(form.get("Username")) && text(arcgis, "password").equals(form.get("Password"))) {
                // Real ArcGIS token replies also carry an expiry and the tokens lapse; here the
                // reply holds only the token, and a stored token stays valid for the life of the
                // process.
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                reply.addProperty("token", token);
            } else {
                reply.add("error", reply(498, "Invalid username or password.", null));
            }
            return reply;
        }
        if (path.startsWith("/arcgis/rest/services/") && (path.endsWith("/MapServer") || path.endsWith("/MapServer/identify"))) {
            Map<String, String> form = form(body);
            String servicePath = path.substring("/arcgis/rest/services".length(), path.indexOf("/MapServer"));
            JsonObject county = null;
            for (JsonElement element : data.getAsJsonArray("counties")) {
                if (text(element.getAsJsonObject(), "path").equals(servicePath)) {
                    county = element.getAsJsonObject();
                }
            }
            if (county == null) {
                return null;
            }
            if (!tokens.contains(form.get("token"))) {
                JsonObject reply = new JsonObject();
                reply.add("error", reply(498, "Invalid token.", null));
                return reply;
            }
            return path.endsWith("/identify") ? identify(county, form.get("geometry")) : mapServer(county);
        }
        if (path.equals("/app_card.jsp")) {
            return SoilCardPage.render(data, decodeTwice(query));
        }
        if (path.equals("/feature.jsp")) {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>功能介绍</title></head><body><h3>功能介绍</h3><ul>");
            for (JsonElement feature : data.getAsJsonObject("version").getAsJsonArray("features")) {
                page.append("<li>").append(feature.getAsString()).append("</li>");
            }
            return page.append("</ul></body></html>").toString();
        }
        return null;
    }

    private JsonObject addQuestion(int userID, String text, String askTime, JsonArray pictures) {
        JsonObject question = new JsonObject();
        question.addProperty("questionID", questions.size() + 1);
        question.addProperty("userID", userID);
        question.addProperty("question", text);
        question.addProperty("askTime", askTime);
        JsonArray urls = new JsonArray();
        for (JsonElement picture : pictures) {
            urls.add(new JsonPrimitive(picture.getAsString().startsWith("http") ? picture.getAsString() : picture(picture.getAsString())));
        }
        question.add("imgList", urls);
        question.addProperty("isReadAns", 0);
        questions.add(question);
        return question;
    }

    /** A new answer; the asker has one more answer to read. */
    private void addAnswer(JsonObject question, int userID, String text, String answerTime) {
        JsonObject answer = new JsonObject();
        answer.addProperty("answerID", answers.size() + 1);
        answer.addProperty("questionID", question.get("questionID").getAsInt());
        answer.addProperty("userID", userID);
        answer.addProperty("answer", text);
        answer.addProperty("answerTime", answerTime);
        answers.add(answer);
        question.addProperty("isReadAns", question.get("isReadAns").getAsInt() + 1);
    }

    /** A user as others see them: no password. */
    private JsonObject publicUser(int userID) {
        JsonObject user = copy(userById(userID));
        user.remove("userPassword");
        return user;
    }

    /** A question as the app reads it, with its asker, answer count and the user's collect mark. */
    private JsonObject question(JsonObject stored, int userID) {
        JsonObject question = copy(stored);
        int id = stored.get("questionID").getAsInt();
        int answerNum = 0;
        for (JsonObject answer : answers) {
            answerNum += answer.get("questionID").getAsInt() == id ? 1 : 0;
        }
        question.add("user", publicUser(stored.get("userID").getAsInt()));
        question.addProperty("answerNum", answerNum);
        question.addProperty("collectNum", marks(2, 1, id).size());
        question.addProperty("isCollect", marks(2, 1, id).contains(userID) ? 1 : 0);
        return question;
    }

    /** An answer as the app reads it, with its author and the user's like mark. */
    private JsonObject answer(JsonObject stored, int userID) {
        JsonObject answer = copy(stored);
        int id = stored.get("answerID").getAsInt();
        answer.add("user", publicUser(stored.get("userID").getAsInt()));
        answer.addProperty("likedNum", marks(2, 0, id).size());
        answer.addProperty("isLike", marks(2, 0, id).contains(userID) ? 1 : 0);
        return answer;
    }

    private JsonObject county(String smc, String xmc) {
        for (JsonElement element : data.getAsJsonArray("counties")) {
            JsonObject county = element.getAsJsonObject();
            if (text(county, "SMC").equals(smc) && text(county, "XMC").equals(xmc)) {
                return county;
            }
        }
        return null;
    }

    /** The service's spatial reference and its full extent: the county's soil units, projected. */
    private JsonObject mapServer(JsonObject county) {
        // A real ArcGIS MapServer description also lists layers, an initial extent and other
        // service fields; this stub answers only mapName, spatialReference and a fullExtent made
        // from the projected bounding boxes of the county's units.
        double[] extent = null;
        for (JsonElement unit : county.getAsJsonArray("units")) {
            JsonArray bounds = unit.getAsJsonObject().getAsJsonArray("bounds");
            for (int corner = 0; corner < 4; corner += 2) {
                ProjCoordinate point = project(toService, bounds.get(corner).getAsDouble(), bounds.get(corner + 1).getAsDouble());
                extent = extent == null ? new double[]{point.x, point.y, point.x, point.y}
                        : new double[]{Math.min(extent[0], point.x), Math.min(extent[1], point.y),
                        Math.max(extent[2], point.x), Math.max(extent[3], point.y)};
            }
        }
        JsonObject reference = new JsonObject();
        reference.addProperty("wkid", data.getAsJsonObject("arcgis").get("wkid").getAsInt());
        JsonObject fullExtent = new JsonObject();
        String[] names = {"xmin", "ymin", "xmax", "ymax"};
        for (int i = 0; i < 4; i++) {
            fullExtent.addProperty(names[i], extent[i]);
        }
        fullExtent.add("spatialReference", reference);
        JsonObject info = new JsonObject();
        info.addProperty("mapName", text(county, "SMC") + text(county, "XMC"));
        info.add("spatialReference", reference);
        info.add("fullExtent", fullExtent);
        return info;
    }

    /** The attributes of the soil unit that holds the point ("x:…,y:…" in the service's reference). */
    private JsonObject identify(JsonObject county, String geometry) {
        // Real ArcGIS identify also uses tolerance, mapExtent and imageDisplay and tests feature
        // geometries; this stub ignores those parameters, matches units by their
        // longitude/latitude box alone, and gives each result only layerId and attributes.
        String[] parts = geometry.replace("x:", "").replace("y:", "").split(",");
        ProjCoordinate lonLat = project(toWgs84, Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
        JsonArray results = new JsonArray();
        for (JsonElement element : county.getAsJsonArray("units")) {
            JsonArray bounds = element.getAsJsonObject().getAsJsonArray("bounds");
            if (lonLat.x >= bounds.get(0).getAsDouble() && lonLat.y >= bounds.get(1).getAsDouble()
                    && lonLat.x <= bounds.get(2).getAsDouble() && lonLat.y <= bounds.get(3).getAsDouble()) {
                JsonObject attributes = copy(element.getAsJsonObject().getAsJsonObject("attributes"));
                attributes.addProperty("市名称", text(county, "SMC"));
                attributes.addProperty("县名称", text(county, "XMC"));
                JsonObject result = new JsonObject();
                result.addProperty("layerId", data.getAsJsonObject("arcgis").get("layer").getAsInt());
                result.add("attributes", attributes);
                results.add(result);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    private static ProjCoordinate project(CoordinateTransform transform, double x, double y) {
        return transform.transform(new ProjCoordinate(x, y), new ProjCoordinate());
    }

    /** The card page's query values come URL-encoded twice. */
    private static Map<String, String> decodeTwice(Map<String, String> query) {
        Map<String, String> decoded = new HashMap<String, String>();
        try {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                decoded.put(entry.getKey(), URLDecoder.decode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return decoded;
    }

    /** Keeps an uploaded Base64 picture and answers the URL it is served at. */
    private String store(String base64) {
        String name = "upload" + (uploads.size() + 1) + ".png";
        uploads.put(name, Base64.getMimeDecoder().decode(base64));
        return picture(name);
    }

    /** The users who liked (choice 0) or collected (choice 1) an item of a kind (0 news, 1 knowledge, 2 Q&A). */
    private Set<Integer> marks(int type, int choice, int itemId) {
        String key = type + "/" + choice + "/" + itemId;
        Set<Integer> users = likes.get(key);
        if (users == null) {
            users = new HashSet<Integer>();
            likes.put(key, users);
        }
        return users;
    }

    /** A news (type 0) or knowledge (type 1) item as the app reads it, with its counts and the user's marks. */
    private JsonObject article(JsonObject item, int type, int userID) {
        JsonObject article = new JsonObject();
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            if (!field.getKey().equals("picture")) {
                article.add(field.getKey(), field.getValue());
            }
        }
        int id = item.get(type == 0 ? "noticeID" : "knowledgeID").getAsInt();
        article.addProperty("smallPic", picture(text(item, "picture")));
        article.addProperty("likedNum", marks(type, 0, id).size());
        article.addProperty("collectNum", marks(type, 1, id).size());
        article.addProperty("isLike", marks(type, 0, id).contains(userID) ? 1 : 0);
        article.addProperty("isCollect", marks(type, 1, id).contains(userID) ? 1 : 0);
        return article;
    }

    /** One page (1 first) of a list, with the page count. */
    private JsonObject page(List<? extends JsonElement> items, int pageNo, String message) {
        int size = data.get("pageSize").getAsInt();
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * size; i >= 0 && i < items.size() && i < pageNo * size; i++) {
            page.add(items.get(i));
        }
        JsonObject reply = reply(200, message, page);
        reply.addProperty("pageCount", (items.size() + size - 1) / size);
        return reply;
    }

    private static final List<String> USER_ITEMS = java.util.Arrays.asList("nickName", "userTelephone", "userEmail", "userPassword");

    private JsonObject addUser(JsonObject user) {
        user.addProperty("userID", users.size() + 1);
        if (text(user, "nickName").isEmpty()) {
            user.addProperty("nickName", text(user, "userName"));
        }
        users.add(user);
        return user;
    }

    /** The user with that name, or whose telephone it is. */
    private JsonObject findUser(String name) {
        for (JsonObject user : users) {
            if (text(user, "userName").equals(name) || (!name.isEmpty() && text(user, "userTelephone").equals(name))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userById(int id) {
        return id >= 1 && id <= users.size() ? users.get(id - 1) : null;
    }

    private static JsonObject totalUser(JsonObject user) {
        JsonObject total = new JsonObject();
        total.add("user", user);
        return total;
    }

    /** A package as the app's TMPackage subclasses read it: code, message and the "data" field. */
    private static JsonObject reply(int code, String message, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (payload != null) {
            reply.add("data", payload);
        }
        return reply;
    }

    private static JsonObject copy(JsonObject object) {
        return json(object.toString());
    }

    private static JsonObject json(String body) {
        return new JsonParser().parse(body).getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<String, String>();
        if (body == null) {
            return form;
        }
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form;
    }

    private String picture(String name) {
        return url + "/file/image/" + name;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
