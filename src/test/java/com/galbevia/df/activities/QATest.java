/*
 * Tests the question-and-answer screens: the paged question list, asking with a taken or picked
 * photo, the question detail with like, collect and answer, the user's own questions and answers,
 * collected articles, and a failed list load. Each test starts with the DF_DAYI string cleared and
 * a null user saved. Tests that need an account log in a seeded user or register a new one through
 * HttpUtils. Screen state is checked through the static lists in ListDataManager and
 * QuestionListState and through direct server queries, with settle polling for the expected state.
 */
package com.galbevia.df.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevia.df.AppTest;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.tasks.HttpUtils;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ListDataManager;
import com.galbevia.df.util.QuestionListState;
import com.galbevia.tools.interfaces.QuestionPackage;
import com.galbevia.tools.models.Knowledges;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;
import com.galbevia.tools.security.digest.DigestEncoder;
import com.galbevia.tools.security.digest.Md5Hasher;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QATest extends AppTest {

    @Before
    public void cleanCache() {
        // Preferences are initialised before the DF_DAYI string and the saved user are
        // overwritten, so no test sees a list or a login left by an earlier one.
        AppPreferences.initPreferences(RuntimeEnvironment.getApplication());
        AppPreferences.putString("DF_DAYI", "");
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), null);
    }

    /** Logs the seeded user in, as the login screen saves it. */
    private static User login(String name, String password) throws Exception {
        // Digests the password with Md5Hasher then DigestEncoder and loads the existing account.
        // The returned user, with its server id, is what callers pass to later HttpUtils queries.
        User user = HttpUtils.loadUser(new User(name, DigestEncoder.encode(Md5Hasher.hash(password)))).getTotalUser().getUser();
        TotalUser total = new TotalUser();
        total.setUser(user);
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), total);
        return user;
    }

    /**
     * Reads the page count from page 1 with user id -1, then sums the size of every page. For
     * example, pages of 5, 5 and 2 questions give 12.
     */
    private static int questionCount() {
        QuestionPackage first = HttpUtils.getQuestionList(-1, 1);
        int count = 0;
        for (int page = 1; page <= first.getPageCount(); page++) {
            count += HttpUtils.getQuestionList(-1, page).getQuestionList().size();
        }
        return count;
    }

    private static String sweetAlertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog
                ? ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString() : "";
    }

    /**
     * Walks every page of the list fetched for the given user id and returns the question with a
     * matching id, or null when no page holds it.
     */
    private static Question questionFromServer(int questionID, int userID) {
        QuestionPackage first = HttpUtils.getQuestionList(userID, 1);
        for (int page = 1; page <= first.getPageCount(); page++) {
            for (Question question : HttpUtils.getQuestionList(userID, page).getQuestionList()) {
                if (question.getQuestionID() == questionID) {
                    return question;
                }
            }
        }
        return null;
    }

    @Test
    public void questionListPagesToTheEnd() throws Exception {
        final int total = questionCount();
        final DaYiActivity dayi = fromHome(R.id.btn_questions);
        final ListView list = (ListView) dayi.findViewById(R.id.list_dayi);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                // The first load is expected to bring exactly five questions.
                return ListDataManager.questionList.size() == 5;
            }
        });
        while (ListDataManager.questionList.size() < total) {
            final int shown = ListDataManager.questionList.size();
            // Selects the second-to-last row, then waits until the list grows past the size before
            // that selection; this repeats until the server total is reached.
            list.setSelection(list.getCount() - 2);
            settle(new Callable<Boolean>() {
                public Boolean call() {
                    return ListDataManager.questionList.size() > shown;
                }
            });
        }
        assertEquals(total, ListDataManager.questionList.size());
    }

    /** Opens the question screen from the list's 提问 button. */
    private static QuestionSubmitActivity ask(DaYiActivity dayi) {
        // The started intent is only peeked, so it stays queued for backToList to take with
        // getNextStartedActivity when the result is delivered.
        dayi.findViewById(R.id.btn_dayi_question).performClick();
        return Robolectric.buildActivity(QuestionSubmitActivity.class, shadowOf(dayi).peekNextStartedActivity()).setup().get();
    }

    /** Submits the question and waits for the server's reply; answers the newest question. */
    private static Question submit(QuestionSubmitActivity ask) throws Exception {
        // Once the title starts with the success text, the confirm button is pressed. The newest
        // question is taken as the first item of page 1 for user -1.
        ask.findViewById(R.id.btn_submit_ok).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return sweetAlertTitle().startsWith("提问成功");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return HttpUtils.getQuestionList(-1, 1).getQuestionList().get(0);
    }

    /** Back on the list with the question screen's result: the list reloads with that question first. */
    private static void backToList(DaYiActivity dayi, QuestionSubmitActivity ask, final Question newest) throws Exception {
        // Delivers the question screen's own result code, with no data, to the list screen,
        // consuming the intent that ask only peeked.
        shadowOf(dayi).receiveResult(shadowOf(dayi).getNextStartedActivity(), shadowOf(ask).getResultCode(), null);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return !ListDataManager.questionList.isEmpty()
                        && ListDataManager.questionList.get(0).getQuestionID() == newest.getQuestionID();
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void askWithATakenPhotoThenTheListShowsItFirst() throws Exception {
        login("farmer", "farmer1");
        DaYiActivity dayi = fromHome(R.id.btn_questions);
        QuestionSubmitActivity ask = ask(dayi);
        ((EditText) ask.findViewById(R.id.text_opinions)).setText("玉米苗期叶片发紫是怎么回事？");
        ask.findViewById(R.id.btn_add_photo).performClick();
        Intent pick = shadowOf(ask).getNextStartedActivity();
        PickOrTakeImageActivity picker = Robolectric.buildActivity(PickOrTakeImageActivity.class, pick).setup().get();
        picker.findViewById(R.id.pick_image_camera).performClick();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        // The camera intent's EXTRA_OUTPUT must be a content uri. The test writes a 64x48 JPEG
        // into it through the picker's content resolver.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        OutputStream photo = picker.getContentResolver().openOutputStream(output);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        photo.close();
        // The camera result carries null data, so the image can only come from the output uri. The
        // picker's own result is then relayed to the question screen unchanged.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(ask).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A preview width of 64 matches the written 64x48 image.
        assertEquals(64, ((ImageView) ask.findViewById(R.id.submit_img1)).getDrawable().getIntrinsicWidth());
        Question newest = submit(ask);
        assertEquals("玉米苗期叶片发紫是怎么回事？", newest.getQuestion());
        assertEquals(1, newest.getImgList().size());
        // The single uploaded image url must sit under the server's upload image path.
        assertTrue(newest.getImgList().get(0).startsWith(MapUtils.serverUrl + "/file/image/upload"));
        backToList(dayi, ask, newest);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoOnlyQuestionIsAccepted() throws Exception {
        login("farmer", "farmer1");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A news2 copy named corn.png is placed in Pictures so that index 0 of the picker list can
        // be checked.
        Files.copy(new File("stubs/server/pictures/news2.png").toPath(), new File(dir, "corn.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        DaYiActivity dayi = fromHome(R.id.btn_questions);
        QuestionSubmitActivity ask = ask(dayi);
        ask.findViewById(R.id.btn_add_photo).performClick();
        Intent pick = shadowOf(ask).getNextStartedActivity();
        PickOrTakeImageActivity picker = Robolectric.buildActivity(PickOrTakeImageActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.pick_image_list)).setItemChecked(0, true);
        picker.findViewById(R.id.pick_image_ok).performClick();
        shadowOf(ask).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(((ImageView) ask.findViewById(R.id.submit_img1)).getDrawable() != null);
        Question newest = submit(ask);
        // No text was typed, so the question is accepted with empty text and one image.
        assertTrue(TextUtils.isEmpty(newest.getQuestion()));
        assertEquals(1, newest.getImgList().size());
        backToList(dayi, ask, newest);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void seededQuestionShowsItsPicture() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Saves question 1, as fetched for user id -1, as the current question before the detail
        // screen is built.
        AppPreferences.saveQuestion(RuntimeEnvironment.getApplication(), questionFromServer(1, -1));
        AnsAndQueActivity detail = Robolectric.buildActivity(AnsAndQueActivity.class).setup().get();
        final ImageView picture = (ImageView) detail.findViewById(R.id.pic_from_asker_1);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getDrawable() != null;
            }
        });
        picture.performClick();
        final PicActivity viewer = next(detail);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) viewer.findViewById(R.id.iv_pic)).getDrawable() != null;
            }
        });
    }

    @Test
    public void detailAnswerLikeAndCollect() throws Exception {
        final User farmer = login("farmer", "farmer1");
        // Records the answer count and requires unread answers on question 1 for farmer before the
        // screen opens.
        final int before = questionFromServer(1, farmer.getUserID()).getAnswerNum();
        assertTrue(questionFromServer(1, farmer.getUserID()).getIsReadAns() > 0);
        AppPreferences.saveQuestion(RuntimeEnvironment.getApplication(), questionFromServer(1, farmer.getUserID()));
        Robolectric.buildActivity(MainActivity.class).setup();
        final AnsAndQueActivity detail = Robolectric.buildActivity(AnsAndQueActivity.class).setup().get();
        // Opening the detail must load every answer and leave none unread on the server.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ListDataManager.answerList.size() == before
                        && questionFromServer(1, farmer.getUserID()).getIsReadAns() == 0;
            }
        });
        final int likes = ListDataManager.answerList.get(0).getLikedNum();
        ((ListView) detail.findViewById(R.id.answer_list)).performItemClick(null, 1, 0);
        detail.findViewById(R.id.tb_share).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return HttpUtils.getAnswerList(farmer.getUserID(), 1, 1).getAnswerList().get(0).getLikedNum() == likes + 1
                        && HttpUtils.getFavoriteQuestions(farmer.getUserID(), 1).getQuestionList().size() == 1;
            }
        });
        // The answer screen is built from the intent the detail started, and it must finish after
        // submitting.
        detail.findViewById(R.id.btn_to_my_ans).performClick();
        Intent answerIntent = shadowOf(detail).getNextStartedActivity();
        MyAnsActivity answer = Robolectric.buildActivity(MyAnsActivity.class, answerIntent).setup().get();
        ((EditText) answer.findViewById(R.id.my_ans_text)).setText("我也遇到过，追施氮肥后好转。");
        answer.findViewById(R.id.my_ans_submit).performClick();
        final MyAnsActivity answering = answer;
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return answering.isFinishing();
            }
        });
        // The answer screen's result is delivered as RESULT_OK. The detail list and the server's
        // answer count must each grow by one.
        shadowOf(detail).receiveResult(answerIntent, Activity.RESULT_OK, null);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ListDataManager.answerList.size() == before + 1;
            }
        });
        assertEquals(before + 1, questionFromServer(1, farmer.getUserID()).getAnswerNum());
    }

    @Test
    public void refusedCollectPutsTheFlagBackAndNoQuestionLoadsNothing() throws Exception {
        User reader = HttpUtils.addUser(new User("reader" + System.nanoTime(), "x")).getTotalUser().getUser();
        TotalUser total = new TotalUser();
        total.setUser(reader);
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), total);
        AppPreferences.saveQuestion(RuntimeEnvironment.getApplication(), questionFromServer(1, reader.getUserID()));
        // Calls handleLike for the new reader before the screen opens, so that both later collect
        // taps end with the collect-failed toast.
        HttpUtils.handleLike(reader.getUserID(), 1, 2, 1, 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        AnsAndQueActivity detail = Robolectric.buildActivity(AnsAndQueActivity.class).setup().get();
        for (int tap = 0; tap < 2; tap++) {
            // Resetting the toasts before each tap keeps the previous tap's toast from satisfying
            // the next wait.
            ShadowToast.reset();
            detail.findViewById(R.id.tb_share).performClick();
            settle(new Callable<Boolean>() {
                public Boolean call() {
                    return "收藏失败".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }
        // With DF_QUESTION emptied, a new detail screen has no current question, and onRefresh
        // must complete without throwing.
        AppPreferences.putString("DF_QUESTION", "");
        Robolectric.buildActivity(AnsAndQueActivity.class).setup().get().onRefresh();
    }

    @Test
    public void answerFromARowShowsInItsCount() throws Exception {
        login("expert", "expert1");
        final DaYiActivity dayi = fromHome(R.id.btn_questions);
        final ListView list = (ListView) dayi.findViewById(R.id.list_dayi);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 2;
            }
        });
        // Keeps the first loaded question, whose answer count must come back raised by one after
        // the answer from list child 1 is submitted.
        final Question first = ListDataManager.questionList.get(0);
        View row = list.getChildAt(1);
        // Rows use one of two layouts, so the answer button is looked up under either id.
        View answerButton = row.findViewById(R.id.btn_my_ans) != null ? row.findViewById(R.id.btn_my_ans) : row.findViewById(R.id.btn_my_ans_no_pic);
        answerButton.performClick();
        Intent answerIntent = shadowOf(dayi).getNextStartedActivity();
        final MyAnsActivity answer = Robolectric.buildActivity(MyAnsActivity.class, answerIntent).setup().get();
        ((EditText) answer.findViewById(R.id.my_ans_text)).setText("先测土，再按配方施肥。");
        answer.findViewById(R.id.my_ans_submit).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return answer.isFinishing();
            }
        });
        // The answer screen's own result code is relayed to the list screen, with no data.
        shadowOf(dayi).receiveResult(answerIntent, shadowOf(answer).getResultCode(), null);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return !ListDataManager.questionList.isEmpty()
                        && ListDataManager.questionList.get(0).getQuestionID() == first.getQuestionID()
                        && ListDataManager.questionList.get(0).getAnswerNum() == first.getAnswerNum() + 1;
            }
        });
    }

    @Test
    public void myQuestionsAndMyAnswers() throws Exception {
        login("expert", "expert1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.drawer_action_questions).performClick();
        MyQueAndAnsActivity mine = next(home);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                // For this expert, the my-questions page is expected to be empty with zero pages.
                return QuestionListState.questionList.isEmpty() && QuestionListState.allPageCount == 0;
            }
        });
        ((ViewPager) mine.findViewById(R.id.my_que_and_ans_viewpager)).setCurrentItem(1);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ListDataManager.answerList.size() >= 5;
            }
        });
        // Switching to the second page must load at least five answers, the first by the expert's
        // nickname.
        assertEquals("农技专家老李", ListDataManager.answerList.get(0).getUser().getNickName());
        // A back key event on this screen must finish it.
        mine.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(mine.isFinishing());
    }

    @Test
    public void collectedArticleReturnsToItsList() throws Exception {
        final User reader = HttpUtils.addUser(new User("collector" + System.nanoTime(), "x")).getTotalUser().getUser();
        TotalUser total = new TotalUser();
        total.setUser(reader);
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), total);
        // Records a like through handleLike for the new user, after which the article tab is
        // expected to hold exactly one collected article.
        HttpUtils.handleLike(reader.getUserID(), 2, 0, 1, 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.drawer_action_collection).performClick();
        MyCollectionActivity collection = next(home);
        ((ViewPager) collection.findViewById(R.id.mycollection_viewpager)).setCurrentItem(1);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ListDataManager.knowledgesList.size() == 1;
            }
        });
        ListView articles = (ListView) collection.findViewById(R.id.fragment_crticle_list);
        // Position 1 opens that article, and its page is built from the started intent.
        articles.performItemClick(null, 1, 0);
        Intent open = shadowOf(collection).getNextStartedActivity();
        NewsActivity page = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        // Tapping collect on the article page must leave the user's favorite articles empty on the
        // server.
        page.findViewById(R.id.tb_collect).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return HttpUtils.getFavoriteArticles(reader.getUserID(), 1).getKnowledgesList().isEmpty();
            }
        });
        page.onBackPressed();
        // The article page's result from onBackPressed is relayed to the collection, whose first
        // row must then show isCollect 0.
        shadowOf(collection).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Knowledges row = ListDataManager.knowledgesList.get(0);
        assertEquals(0, row.getIsCollect());
    }

    @Test
    public void failedQuestionListEndsTheRefresh() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the server url swapped by serverGone, building the list screen must end with the
        // network-error toast. The old url is restored in finally even if the wait throws.
        String serverUrl = serverGone();
        try {
            Robolectric.buildActivity(DaYiActivity.class).setup();
            settle(new Callable<Boolean>() {
                public Boolean call() {
                    return "网络出现异常，请检查网络状态".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            MapUtils.serverUrl = serverUrl;
        }
    }
}
