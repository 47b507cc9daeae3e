/*
 * Shows a web page in a WebView under a toolbar whose buttons depend on an integer mode passed in
 * the launching Intent's extras. onCreate reads the mode and the item it needs: a News, a
 * Knowledges, an Advertisement from preferences, a soil-formula title, or nothing. It then calls
 * initViews to set the toolbar icons from the item's like and collect flags, initWebView to wire
 * the progress bar, and loadContent to start the page load. Like and collect taps change the item
 * and its icon at once and start a LikeThread; the handler undoes the change if the thread reports
 * failure. onBackPressed hands the possibly changed item and its list position back to the caller.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.tasks.LikeThread;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.tools.interfaces.LikePackage;
import com.galbevia.tools.models.Advertisement;
import com.galbevia.tools.models.Knowledges;
import com.galbevia.tools.models.News;
import com.galbevia.tools.models.TotalUser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 用于显示来自网络的图文资讯<br/>
 * 特点：提供<b>点赞、分享、收藏</b>等功能
 */
public class NewsActivity extends Activity implements View.OnClickListener{

    //在列表中是第几项数据
    private int position;
    //用于判断此Activity是显示具体的那类数据
    //mode = 0，显示的是新闻
    //mode = 1，显示的是农技知识
    //mode = 2，显示的是公告栏的信息
    //mode = 3，显示的是配方的网页信息
    //mode = 4，显示的是一般的网页，不具有分享、点赞、收藏功能
    private int mode;
    //记录用户的Id
    private int userId;
    /**
     * Created in initWebView, so loadContent must run after it or the load call has no view to
     * use.
     */
    private WebView webView;
    private ProgressBar progressBar;

    private ImageButton backButton;
    private ImageButton likeButton;
    private ImageButton collectButton;
    private ImageButton shareButton;
    private ImageButton emailButton;
    private ImageButton personalCenterButton;
    private TextView titleView;
    private TextView viewTitleView;
    //加载以及分享的网页的地址
    private String url;
    /**
     * Used as both the share title and the share text; it is set per mode in onCreate, and mode 4
     * leaves it null.
     */
    private String title;
    /**
     * Only the model matching the current mode is filled in. The handler and onClick dereference
     * news or knowledge by mode or package type without null checks.
     */
    private News news;
    private Knowledges knowledge;
    private Advertisement advertisement;

    //记录最近一次点赞的包
    private LikePackage lastResult;

    //记录上一次提示登陆的时间
    private long lastLoginPromptTime;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the activity, the main thread. Results posted by LikeThread are therefore handled on
     * the UI thread, where touching the buttons is allowed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // what 200 is the success path. The icon and counts were already changed in
                // onClick, so only a toast is shown; a null obj still counts as reaching here, but
                // the user is told to check the network.
                case 200:
                    if (msg.obj!=null){
                        lastResult = (LikePackage)msg.obj;
                        Toast.makeText(NewsActivity.this, lastResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(NewsActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Failure path. It reverses the change made in onClick: a failed add subtracts one
                // again, a failed removal adds one back, and the icon and the flag return to their
                // earlier state.
                default:
                    // If obj is not a LikePackage, nothing says which action failed, so the change
                    // made in onClick stays and only a toast appears.
                    if (msg.obj instanceof LikePackage){
                        lastResult = (LikePackage)msg.obj;
                        if (lastResult.getChoice()== 0){
                            //点赞操作失败，恢复原来的状态
                            if (lastResult.getMode()==0){//点赞失败
                                likeButton.setImageResource(R.mipmap.zan);
                                // The package type picks the model, so this assumes the type
                                // matches the mode the activity was opened with; otherwise the
                                // other model field is null.
                                if (lastResult.getType()==0) {//该点赞包是新闻的
                                    // Example: a like raised the count from 12 to 13 and set
                                    // isLike to 1; when the add fails, this drops it back to 12
                                    // and isLike to 0.
                                    news.setLikedNum(news.getLikedNum()-1);
                                    news.setIsLike(0);
                                }else {//该点赞包是农技的
                                    knowledge.setLikedNum(knowledge.getLikedNum()-1);
                                    knowledge.setIsLike(0);
                                }
                                Toast.makeText(NewsActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
                            }else {//取消点赞失败
                                likeButton.setImageResource(R.mipmap.zan_orange);
                                if (lastResult.getType()==0) {//该点赞包是新闻的
                                    // Example: removing the like took 13 down to 12; when the
                                    // removal fails, this restores 13 and sets isLike back to 1.
                                    news.setLikedNum(news.getLikedNum()+1);
                                    news.setIsLike(1);
                                }else {//该点赞包是农技的
                                    knowledge.setLikedNum(knowledge.getLikedNum()+1);
                                    knowledge.setIsLike(1);
                                }
                                Toast.makeText(NewsActivity.this, "取消点赞失败", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            //收藏操作失败，恢复原来的状态
                            if (lastResult.getMode()==0){//收藏失败
                                collectButton.setImageResource(R.mipmap.collect);
                                if (lastResult.getType()==0) {//该包是新闻的
                                    news.setCollectNum(news.getCollectNum()-1);
                                    news.setIsCollect(0);
                                }else {//该包是农技的
                                    knowledge.setCollectNum(knowledge.getCollectNum()-1);
                                    knowledge.setIsCollect(0);
                                }
                                Toast.makeText(NewsActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                            }else {//取消收藏失败
                                collectButton.setImageResource(R.mipmap.shoucang_orange);
                                if (lastResult.getType()==0) {//该包是新闻的
                                    news.setCollectNum(news.getCollectNum()+1);
                                    news.setIsCollect(1);
                                }else {//该包是农技的
                                    knowledge.setCollectNum(knowledge.getCollectNum()+1);
                                    knowledge.setIsCollect(1);
                                }
                                Toast.makeText(NewsActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        Toast.makeText(NewsActivity.this, "网络出现异常，请检查网络状态", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        MyApplication.getInstance().addActivity(this);
        //获得启动该Activity的Intent
        if (getIntent() != null) {
            //得到Intent传递的内容
            Bundle bundle = getIntent().getExtras();
            //获取Intent请求的数据种类
            mode = bundle.getInt("mode");

            // Bundle.getInt returns 0 when "mode" is missing, so an Intent without a mode is
            // treated as news.
            switch (mode){
                case 0:
                    // The "news" extra may actually hold a Knowledges. The cast then throws
                    // ClassCastException, and the catch re-reads the extra and copies its fields
                    // into a new News, using the knowledge ID as the notice ID, so the rest of the
                    // class only sees a News in mode 0.
                    try{
                        news = (News)bundle.getSerializable("news");
                    }catch (Exception e){
                        Knowledges k =  (Knowledges)bundle.getSerializable("news");
                        news = new News(k.getKnowledgeID(), k.getTitle(), k.getContent(), k.getPublisher(), k.getPbsTime(), k.getSmallPic(), k.getLikedNum(), k.getCollectNum(),k.getIsLike(),k.getIsCollect());
                    }
                    title = news.getTitle();
                    break;
                case 1:
                    knowledge = (Knowledges)bundle.getSerializable("knowledge");
                    title = knowledge.getTitle();
                    break;
                case 2:
                    // The announcement comes from stored preferences, not from the Intent;
                    // loadContent later builds its page address from this object's ID.
                    advertisement = AppPreferences.getAdvertisement(this);
                    title = advertisement.getTitle();
                    break;
                case 3:
                    //从配置信息中读到土配方
                    title = MapUtils.getSoilParam(getApplicationContext()).toString()+getString(R.string.soilcard);
                    // The soil parameters plus a string resource become the title, which is used
                    // only for sharing in this mode.
                    break;
                case 4:
                    // Mode 4 sets no title, so a share in this mode would pass null; the share
                    // button is hidden for mode 4 anyway.
                    break;
                default:
                    Log.e("NewsActivity","RequestCode 未知");
                    break;
            }

            //获得是第几项数据
            position = bundle.getInt("pos");
            //得到网页的url
            if (bundle.getString("url") != null
                    && bundle.getString("url").length() != 0){
                url = bundle.getString("url");
                Log.d("url = ",url);
            }else {
                // A missing url and an empty url end up the same way: null. Modes other than 2
                // then load nothing, and sharing gets a null link.
                url = null;
                Log.e("url = ","null");
            }

            // Order matters here: initViews reads news or knowledge set above, and loadContent
            // needs the WebView that initWebView looks up.
            initViews();
            initWebView();
            loadContent();

        } else {
            Log.e("NewsActivity", "没有获得Intent数据！");
        }
    }

    /**
     * 初始化工具栏中的控件
     */
    private void initViews() {
        personalCenterButton = (ImageButton)findViewById(R.id.tb_personalcenter);
        emailButton = (ImageButton)findViewById(R.id.tb_email);
        backButton = (ImageButton)findViewById(R.id.tb_back);
        likeButton = (ImageButton)findViewById(R.id.tb_zan);
        collectButton = (ImageButton)findViewById(R.id.tb_collect);
        shareButton = (ImageButton)findViewById(R.id.tb_share);
        titleView = (TextView)findViewById(R.id.tb_title);
        viewTitleView = (TextView)findViewById(R.id.tb_view_title);
        //工具栏头部的标题栏隐藏
        titleView.setVisibility(View.GONE);
        viewTitleView.setVisibility(View.GONE);
        //个人中心和邮箱按钮隐藏
        emailButton.setVisibility(View.GONE);
        personalCenterButton.setVisibility(View.GONE);
        //判断点赞、收藏状态并在相应位置设置图案
        if (mode == 0) {
            //当前这条资讯是否已点赞
            if (news.getIsLike() == 0) {
                //没有点赞
                likeButton.setImageResource(R.mipmap.zan);
            } else {
                //已经点赞
                likeButton.setImageResource(R.mipmap.zan_orange);
            }
            //当前这条资讯是否已收藏
            if (news.getIsCollect() == 0) {
                //没有收藏
                collectButton.setImageResource(R.mipmap.collect);
            } else {
                //已经收藏
                collectButton.setImageResource(R.mipmap.shoucang_orange);
            }
        } else if (mode == 1) {
            //根据点赞状态设置点赞按钮图案
            if (knowledge.getIsLike() == 0) {
                //没有点赞
                likeButton.setImageResource(R.mipmap.zan);
            } else {
                //已经点赞
                likeButton.setImageResource(R.mipmap.zan_orange);
            }
            //根据收藏状态设置收藏按钮图案
            if (knowledge.getIsCollect() == 0) {
                //没有收藏
                collectButton.setImageResource(R.mipmap.collect);
            } else {
                //已经收藏
                collectButton.setImageResource(R.mipmap.shoucang_orange);
            }
        }else if (mode == 4){
            // Mode 4 is a plain page, so all three action buttons are hidden.
            likeButton.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }else {
            // Modes 2, 3 and any unknown mode keep sharing but hide like and collect, which only
            // have handling for modes 0 and 1.
            likeButton.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
        }
        //设置事件监听
        backButton.setOnClickListener(this);
        // Listeners are set on every button, including hidden ones; a hidden view cannot be
        // tapped, so onClick never sees those.
        likeButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * 载入，网络or本地
     * */
    private boolean loadContent(){
        // Mode 2 ignores the url extra and builds the announcement page address from the server
        // base and the advertisement ID. Every other mode loads the url extra when it is not null.
        // The return value is true when a load was started, and onCreate does not use it.
        if (mode == 2){
            String add_url = MapUtils.serverUrl + "/app_gg.jsp?advertiseID="+advertisement.getAdvertiseID();
            Log.d("NewsActivity","公告栏的网址："+add_url);
            if ( add_url != null) {
                webView.loadUrl(add_url);
                return true;
            }
            Log.e("NewsActivity","advertisement 的 content网址为null！！");
        }else {
            if (url != null) {
                webView.loadUrl(url);
                return true;
            }
        }
        return false;
    }

    /**
     * 实现网页浏览器
     * */
    private void initWebView() {
        // JavaScript is turned on because the loaded pages need it; the client below only drives
        // the progress bar and the error toast.
        webView = (WebView)findViewById(R.id.view_news_webview);
        progressBar = (ProgressBar)findViewById(R.id.view_news_progressbar);

        //加载网页所需支持JS
        webView.getSettings().setJavaScriptEnabled(true);
        //自定义的WebViewClient，在加载时显示或隐藏进度条
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown for every page start, including links followed inside the WebView.
                progressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden when a page finishes.
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Also hidden on error so the bar does not spin forever. The toast below reports a
                // timeout whatever the errorCode is.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(NewsActivity.this, "加载超时！！", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //Activity被关闭，返回结果
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();

        // Modes 0 and 1 return RESULT_CANCELED with the updated item and its "pos", so the caller
        // can refresh that row with the new like and collect state. Other modes return
        // RESULT_FIRST_USER with no data.
        switch (mode){
            case 0:
                bundle.putSerializable("news", news);
                bundle.putInt("pos",position);
                resultIntent.putExtras(bundle);
                setResult(RESULT_CANCELED,resultIntent);
                break;
            case 1:
                bundle.putSerializable("knowledge", knowledge);
                bundle.putInt("pos", position);
                resultIntent.putExtras(bundle);
                setResult(RESULT_CANCELED, resultIntent);
                break;
            default:
                setResult(RESULT_FIRST_USER);
                break;
        }

        //关闭Activity
        finish();
        // Called right after finish so the closing screen slides out to the right while the
        // previous one slides in from the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回按钮
            case R.id.tb_back:
                onBackPressed();
                break;
            //分享按钮
            case R.id.tb_share:
                share();
                break;
            //收藏按钮
            case R.id.tb_collect:
                //判断用户是否登录
                TotalUser user = AppPreferences.getUser(this);
                // The user is read from preferences on each tap, so a login made in LoginActivity
                // takes effect when the user returns here. -1 marks "not logged in".
                if (user!=null && user.getUser()!=null){
                    userId = user.getUser().getUserID();
                    Log.d("userID", userId+"");

                }else{
                    userId = -1;
                    Log.d("userID", userId+"");
                }

                if (userId != -1) {
                    //用户已登录
                    switch (mode){
                        case 0:
                            //判断该条资讯之前的收藏状态
                            if (news.getIsCollect() == 0){
                                //之前未收藏
                                news.setIsCollect(1);
                                news.setCollectNum(news.getCollectNum()+1);
                                collectButton.setImageResource(R.mipmap.shoucang_orange);
                                // Optimistic update: the flag, the count and the icon change
                                // before the request runs, and the handler reverses them on
                                // failure. Across these calls, 5 goes with news and 6 with
                                // knowledge, 7 with like and 8 with collect, and the last argument
                                // is 0 to add and 1 to remove.
                                new LikeThread(handler,userId,news.getNoticeID(),5,8,0).start();
                            }else {
                                news.setIsCollect(0);
                                news.setCollectNum(news.getCollectNum()-1);
                                collectButton.setImageResource(R.mipmap.collect);
                                // Removing a collect follows the same pattern with the opposite
                                // change and a last argument of 1.
                                new LikeThread(handler,userId,news.getNoticeID(),5,8,1).start();
                            }
                            break;
                        case 1:
                            if (knowledge.getIsCollect() == 0){
                                knowledge.setIsCollect(1);
                                knowledge.setCollectNum(knowledge.getCollectNum()+1);
                                collectButton.setImageResource(R.mipmap.shoucang_orange);
                                new LikeThread(handler,userId,knowledge.getKnowledgeID(),6,8,0).start();
                            }else {
                                knowledge.setIsCollect(0);
                                knowledge.setCollectNum(knowledge.getCollectNum()-1);
                                collectButton.setImageResource(R.mipmap.collect);
                                new LikeThread(handler,userId,knowledge.getKnowledgeID(),6,8,1).start();
                            }
                            // Collect has no default branch; in other modes the button is hidden,
                            // so nothing happens.
                            break;
                    }
                }else{
                    //用户未登录
                    if(System.currentTimeMillis() - lastLoginPromptTime < 3000L){
                        //在两次登陆（提示/点击）时间内，进入登陆页面
                        Intent intent = new Intent(this, LoginActivity.class);
                        // Two taps within 3000 ms open the login page. Example: a prompt at
                        // t=10000 and a tap at 12500 gives 2500 < 3000, so login opens; a tap at
                        // 14000 gives 4000, which shows the prompt again. lastLoginPromptTime
                        // starts at 0, so the first tap always prompts, and the value is shared
                        // with the like button.
                        startActivity(intent);
                    } else{
                        //更新上次登陆的时间
                        lastLoginPromptTime = System.currentTimeMillis();
                        Toast.makeText(this, "再次点击进入登录", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //点赞按钮
            case R.id.tb_zan:
                //判断用户是否登录
                TotalUser user2 = AppPreferences.getUser(this);
                if (user2!=null && user2.getUser()!=null){
                    // Same login check as for collect, repeated so that each button uses the
                    // current stored user.
                    userId = user2.getUser().getUserID();
                    Log.d("userID", userId+"");

                }else{
                    userId = -1;
                    Log.d("userID", userId+"");
                }
                if (userId != -1) {
                    //用户已登录
                    switch (mode){
                        case 0:
                            if (news.getIsLike() == 0){
                                news.setIsLike(1);
                                news.setLikedNum(news.getLikedNum()+1);
                                likeButton.setImageResource(R.mipmap.zan_orange);
                                // Same optimistic pattern as collect, with 7 instead of 8. The
                                // handler tells like from collect by the returned package, not by
                                // this call.
                                new LikeThread(handler,userId,news.getNoticeID(),5,7,0).start();
                            } else {
                                news.setIsLike(0);
                                news.setLikedNum(news.getLikedNum()-1);
                                likeButton.setImageResource(R.mipmap.zan);
                                // Example: 13 likes becomes 12 here at once; a failed removal
                                // brings it back to 13 in the handler.
                                new LikeThread(handler,userId,news.getNoticeID(),5,7,1).start();
                            }
                            break;
                        case 1:
                            if (knowledge.getIsLike() == 0){
                                knowledge.setIsLike(1);
                                knowledge.setLikedNum(knowledge.getLikedNum()+1);
                                likeButton.setImageResource(R.mipmap.zan_orange);
                                new LikeThread(handler,userId,knowledge.getKnowledgeID(),6,7,0).start();
                            } else {
                                knowledge.setIsLike(0);
                                knowledge.setLikedNum(knowledge.getLikedNum()-1);
                                likeButton.setImageResource(R.mipmap.zan);
                                new LikeThread(handler,userId,knowledge.getKnowledgeID(),6,7,1).start();
                            }
                            break;
                        default:
                            Log.e("NewsActivity","点赞 未知");
                            break;
                    }
                }else {
                    //用户未登录
                    if(System.currentTimeMillis() - lastLoginPromptTime < 3000L){
                        //在两次登陆（提示/点击）时间内，进入登陆页面
                        Intent intent = new Intent(this, LoginActivity.class);
                        // A prompt shown by the collect button also counts here, so tapping
                        // collect and then like within 3 seconds opens login.
                        startActivity(intent);
                    } else{
                        //更新上次登陆的时间
                        lastLoginPromptTime = System.currentTimeMillis();
                        Toast.makeText(this, "再次点击进入登录", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享功能
     */
    private void share() {
        // The SDK is initialised on every share rather than once in onCreate, so the first tap
        // already works.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //设置样式
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(title);
        // imagePath是图片的本地路径，文件存在时才设置
        String imgPath = ImageFiles.getAppIconPath();
        if (new File(imgPath).exists()) {
            // The app icon is attached only when its file exists on disk; otherwise the share goes
            // out with no image.
            oks.setImagePath(imgPath);
        }

        // 分享的链接
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment("可能是最全的农业知识分享平台");
        // 分享这个网页的名称
        oks.setSite(getString(R.string.app_name));

        // 分享这个网页的地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records the time this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call in onCreate so the application's activity list does not keep
        // a finished screen.
        MyApplication.getInstance().removeActivity(this);
    }

}
