/*
 * Wraps each server call of the app in a static method that builds a request package, posts it
 * with HttpRequestUtil.sendRequest to a servlet path under MapUtils.serverUrl, and turns the JSON
 * reply into a typed package. Most methods follow one pattern. A null or empty reply becomes a
 * package built on the spot with code 417 and a network-error message. A non-empty reply is parsed
 * with Gson or GsonUtil.GsonToBean. The map, XZQ and crop-target calls instead return null on an
 * empty reply. sendRequest hands back a String directly, so every method blocks until the exchange
 * ends, which is why UserRequestThread calls these from its own thread.
 */
package com.galbevia.df.tasks;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevia.tools.interfaces.AdvertisementListPackage;
import com.galbevia.tools.interfaces.AnswerPackage;
import com.galbevia.tools.interfaces.AuthUserLoadingParaPackage;
import com.galbevia.tools.interfaces.CropTargetPackage;
import com.galbevia.tools.interfaces.KnowledgeListPackage;
import com.galbevia.tools.interfaces.LikePackage;
import com.galbevia.tools.interfaces.MapDataPackage;
import com.galbevia.tools.interfaces.ModifiedPackage;
import com.galbevia.tools.interfaces.NewsListPackage;
import com.galbevia.tools.interfaces.NoticeListPackage;
import com.galbevia.tools.interfaces.PaperPackage;
import com.galbevia.tools.interfaces.QuestionPackage;
import com.galbevia.tools.interfaces.TotalUserPackage;
import com.galbevia.tools.interfaces.UserPackage;
import com.galbevia.tools.interfaces.XZQPackage;
import com.galbevia.tools.models.Answer;
import com.galbevia.tools.models.AuthUserLoadingPara;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.User;
import com.galbevia.tools.networks.GsonUtil;

import java.lang.reflect.Type;
import com.galbevia.df.cache.MapUtils;

/**
 * Has no fields and only static methods, so concurrent calls share nothing kept in this class.
 */
public class HttpUtils {


    /**
     * 用户登录
     */
    public static TotalUserPackage loadUser(User user) {
        // Login and registration send the same UserPackage shape and differ only in servlet path,
        // and both replies go through parseUserResponse.
        String response = HttpRequestUtil
                .sendRequest(new UserPackage("YOUR_APP_TOKEN", user), MapUtils.serverUrl + "/UserLoadingServlet");
        return parseUserResponse(response);
    }

    /**
     * 解析返回的数据形成userPackage供主界面使用
     */
    private static TotalUserPackage parseUserResponse(String response) {
        TotalUserPackage result;
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one skips
        // the parser and yields code 417 with the network-error text.
        if (TextUtils.isEmpty(response)) {
            result = new TotalUserPackage(417, "网络出现异常，请检查网络状态");
        } else {
            // A non-empty reply supplies its own code, which UserRequestThread.sendResult copies
            // into Message.what. A server reply carrying 417 therefore reaches the handler the
            // same way as a local network failure.
            result = GsonUtil.GsonToBean(response, TotalUserPackage.class);
        }
        return result;
    }

    /**
     * 添加用户
     */
    public static TotalUserPackage addUser(User user) {
        String response = HttpRequestUtil
                .sendRequest(new UserPackage("YOUR_APP_TOKEN", user), MapUtils.serverUrl + "/AddUserServlet");
        return parseUserResponse(response);
    }


    /**
     * 用户登录
     */
    public static TotalUserPackage loadAuthUser(AuthUserLoadingPara authUserPara) {
        String response = HttpRequestUtil
                .sendRequest(new AuthUserLoadingParaPackage("YOUR_APP_TOKEN", authUserPara), MapUtils.serverUrl + "/AuthUserLoadingServlet");
        Log.i("HttpUtils", response);
        return parseUserResponse(response);
    }

    /**
     * 获取广告列表
     */
    public static AdvertisementListPackage getAdvertisementList() {
        // The one-argument PaperPackage carries only the token, because the advertisement list is
        // requested without a user or page number.
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN"), MapUtils.serverUrl + "/ReturnAdvertisementServlet");
        AdvertisementListPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "ziXunRequest结果NewsListPackage为空！");
            result = new AdvertisementListPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "ziXunRequest结果NewsListPackage非空");
            // The anonymous TypeToken subclass captures the target type for Gson; for a
            // non-generic class this matches passing the Class itself. A new Gson instance is
            // built on every call, and malformed JSON makes fromJson throw to the caller, since
            // nothing here catches it.
            Type type = new TypeToken<AdvertisementListPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);

        }
        return result;
    }

    /**
     * 获取资讯文章列表
     */
    public static NewsListPackage getNewsList(int userID, int pageNo) {
        Log.d("userID:", "" + userID);
        Log.d("pageNO:", "" + pageNo);
        // userID and pageNo fill the three-argument PaperPackage in that order, the same form used
        // by the question list, my-question and my-answer calls below.
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN", userID, pageNo), MapUtils.serverUrl + "/ReturnNewsServlet");
        NewsListPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "ziXunRequest结果NewsListPackage为空！");
            result = new NewsListPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "ziXunRequest结果NewsListPackage非空");
            Type type = new TypeToken<NewsListPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);

        }
        return result;
    }

    /**
     * 获取知识库列表
     */
    public static KnowledgeListPackage getKnowledgeList(int userID, int pageNo, int classType) {
        // classType goes in the fourth PaperPackage slot, the slot that the favorites calls below
        // fill with a fixed 0 or 1.
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN", userID, pageNo, classType), MapUtils.serverUrl + "/ReturnKnowledgeServlet");
        KnowledgeListPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "libraryRequest结果NewsListPackage为空！");
            result = new KnowledgeListPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "libraryRequest结果NewsListPackage非空");
            Type type = new TypeToken<KnowledgeListPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }


    /**
     * 用户修改最基本的信息
     */
    public static ModifiedPackage modifyUser(ModifiedPackage modifiedPackage) {
        // The caller builds the whole ModifiedPackage, token included, and this method only posts
        // it and parses the reply. UserRequestThread's case 15 builds it from a user id, hashed
        // password, item name and value.
        String response = HttpRequestUtil.sendRequest(modifiedPackage,
                MapUtils.serverUrl + "/ModifyUserServlet");
        Log.i("HTTP", response);
        ModifiedPackage result;
        if (TextUtils.isEmpty(response)) {
            result = new ModifiedPackage(417, "网络出现异常，请检查网络状态");
        } else {
            result = GsonUtil.GsonToBean(response, ModifiedPackage.class);
        }
        return result;
    }

    /**
     * 处理点赞或者取消点赞
     */
    public static LikePackage handleLike(int userID, int noticeID, int type, int choice, int mode) {
        // All five ints go into the LikePackage unchanged and in parameter order, and the debug
        // line reads them back through the getters in that same order.
        LikePackage likePackage = new LikePackage("YOUR_APP_TOKEN", userID, noticeID, type, choice, mode);
        Log.d("HttpUtils.likeRequest()", likePackage.getUserID() + "," + likePackage.getNoticeID() + "," + likePackage.getType() + "," + likePackage.getChoice() + "," + likePackage.getMode());
        String response = HttpRequestUtil.sendRequest(likePackage, MapUtils.serverUrl + "/HandleLikeServlet");
        LikePackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "likeRequest结果LikePackage为空！");
            result = new LikePackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "likeRequest结果LikePackage非空");
            // Named type1 because a local variable called type would clash with the int parameter
            // type, which Java does not allow.
            Type type1 = new TypeToken<LikePackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type1);
        }
        return result;
    }

    /**
     * 获取所有问题的列表
     */
    public static QuestionPackage getQuestionList(int userID, int pageNo) {
        // The request and parsing match getMyQuestionList exactly, and only the servlet path
        // differs, so both return a QuestionPackage.
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN", userID, pageNo), MapUtils.serverUrl + "/ReturnQuestionListServlet");
        QuestionPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "questionListRequest结果questionPackage为空！");
            result = new QuestionPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "questionListRequest结果questionPackage非空");
            Type type = new TypeToken<QuestionPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * 获取我的问题列表
     */
    public static QuestionPackage getMyQuestionList(int userID, int pageNo) {
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN", userID, pageNo), MapUtils.serverUrl + "/ReturnMyQuestionServlet");
        QuestionPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "myQuestionListRequest结果questionPackage为空！");
            result = new QuestionPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "myQuestionListRequest结果questionPackage非空");
            Type type = new TypeToken<QuestionPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * 获取我的回答列表
     */
    public static AnswerPackage getMyAnswerList(int userID, int pageNo) {
        // Sends the same userID and pageNo PaperPackage as the question lists, but the reply is
        // parsed as an AnswerPackage.
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN", userID, pageNo), MapUtils.serverUrl + "/ReturnMyAnswerServlet");
        AnswerPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "myAnswerListRequest结果answerPackage为空！");
            result = new AnswerPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "myAnswerListRequest结果answerPackage非空");
            Type type = new TypeToken<AnswerPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * 获取问题详情
     */
    public static AnswerPackage getAnswerList(int userID, int questionID, int pageNo) {
        // Uses the five-argument PaperPackage, with questionID placed between userID and pageNo
        // and a fixed trailing 0.
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN", userID, questionID, pageNo, 0), MapUtils.serverUrl + "/ReturnAnswerListServlet");
        AnswerPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "questionContentRequest结果answerPackage为空！");
            result = new AnswerPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "questionContentRequest结果answerPackage非空");
            Type type = new TypeToken<AnswerPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * 发起提问
     */
    public static TMPackage submitQuestion(Question question) {
        // The Question is sent inside a QuestionPackage, but the reply is parsed as a TMPackage,
        // from which callers read a code and message.
        String response = HttpRequestUtil.sendRequest(new QuestionPackage("YOUR_APP_TOKEN", question), MapUtils.serverUrl + "/SaveQuestionServlet");
        TMPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "requestQuestionSubmit结果resultPackage为空！");
            result = new TMPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "requestQuestionSubmit结果resultPackage非空");
            Type type = new TypeToken<TMPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * 发起回答
     */
    public static TMPackage submitAnswer(Answer answer) {
        // Mirrors submitQuestion. The Answer travels inside an AnswerPackage, and the reply is
        // parsed as a TMPackage.
        String response = HttpRequestUtil.sendRequest(new AnswerPackage("YOUR_APP_TOKEN", answer), MapUtils.serverUrl + "/SaveAnswerServlet");
        TMPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "requestQuestionSubmit结果resultPackage为空！");
            result = new TMPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "requestQuestionSubmit结果resultPackage非空");
            Type type = new TypeToken<TMPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * 获取所收藏的问题与回答的列表
     */
    public static QuestionPackage getFavoriteQuestions(int userID, int pageNo) {
        // The fourth PaperPackage argument is the only request difference from
        // getFavoriteArticles. That method sends 1 to the same ReturnFavoriteServlet and parses
        // the reply as a KnowledgeListPackage, whereas this one sends 0 and parses it as a
        // QuestionPackage.
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN", userID, pageNo, 0), MapUtils.serverUrl + "/ReturnFavoriteServlet");
        QuestionPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "myCollectionQueAndAnsListRequest结果questionPackage为空！");
            result = new QuestionPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "myCollectionQueAndAnsListRequest结果questionPackage非空");
            Type type = new TypeToken<QuestionPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * 获取用户收藏的文章列表
     */
    public static KnowledgeListPackage getFavoriteArticles(int userID, int pageNo) {
        // Same servlet as getFavoriteQuestions with a trailing 1 instead of 0, so the reply is
        // read as an article list.
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN", userID, pageNo, 1), MapUtils.serverUrl + "/ReturnFavoriteServlet");
        KnowledgeListPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "myCollectionArticleRequest结果knowledgeListPackage为空！");
            result = new KnowledgeListPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "myCollectionArticleRequest结果knowledgeListPackage非空");
            Type type = new TypeToken<KnowledgeListPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * 获取消息列表
     */
    public static NoticeListPackage getNoticeList(int userID, int pageNo) {
        String response = HttpRequestUtil.sendRequest(new PaperPackage("YOUR_APP_TOKEN", userID, pageNo, 1), MapUtils.serverUrl + "/");
        NoticeListPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "notificationListRequest结果noticeListPackage为空！");
            result = new NoticeListPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "notificationListRequest结果noticeListPackage非空");
            Type type = new TypeToken<NoticeListPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * 重置isReadAnswer
     */
    public static TMPackage resetQuestion(int userID, int questionID) {
        // This QuestionPackage constructor takes the user and question ids instead of a Question
        // object, and the reply is parsed as a TMPackage.
        String response = HttpRequestUtil.sendRequest(new QuestionPackage("YOUR_APP_TOKEN", userID, questionID), MapUtils.serverUrl + "/SetIsReadAnsZeroServlet");
        TMPackage result;
        if (TextUtils.isEmpty(response)) {
            Log.e("HttpUtils", "resetQuestionRequest结果resultPackage为空！");
            result = new TMPackage(417, "网络出现异常，请检查网络状态");
        } else {
            Log.i("HttpUtils", "resetQuestionRequest结果resultPackage非空");
            Type type = new TypeToken<TMPackage>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, type);
        }
        return result;
    }

    /**
     * Unlike the list calls, an empty reply gives null instead of a 417 package, so callers must
     * check for null before reading any field.
     */
    public static MapDataPackage getMapData(String city, String county) {
        String response = HttpRequestUtil.sendRequest(new MapDataPackage("YOUR_APP_TOKEN", city, county), MapUtils.serverUrl + "/RerunMapPathServlet");
        if (TextUtils.isEmpty(response)) {
            return null;
        } else {
            return GsonUtil.GsonToBean(response, MapDataPackage.class);
        }
    }

    /**
     * Builds the XZQPackage from the three names and leaves the post and parse to requestXZQ.
     */
    public static XZQPackage getXZQ(String city, String county, String town) {
        return requestXZQ(new XZQPackage("YOUR_APP_TOKEN", city, county, town));
    }

    /**
     * Returns null on an empty reply, like getMapData, so a missing network reply and a missing
     * package look the same to the caller.
     */
    private static XZQPackage requestXZQ(XZQPackage xzqPackage) {
        String response = HttpRequestUtil.sendRequest(xzqPackage, MapUtils.serverUrl + "/ReturnXZQServlet");
        if (TextUtils.isEmpty(response)) {
            return null;
        } else {
            return GsonUtil.GsonToBean(response, XZQPackage.class);
        }
    }

    /**
     * Takes a caller-built CropTargetPackage, token included, posts it unchanged, and returns null
     * on an empty reply.
     */
    public static CropTargetPackage requestCropTarget(CropTargetPackage cropTargetPackage){
        String response = HttpRequestUtil.sendRequest(cropTargetPackage, MapUtils.serverUrl + "/CropTargetServlet");
        if (TextUtils.isEmpty(response)) {
            return null;
        } else {
            return GsonUtil.GsonToBean(response, CropTargetPackage.class);
        }
    }
}
