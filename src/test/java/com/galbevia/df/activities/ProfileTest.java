/*
 * Tests the profile, avatar, identity-verification, picture-viewer, feedback and push-click
 * screens under Robolectric, against the server that HttpUtils calls. Before each test a new
 * account with a time-derived name is registered and saved in AppPreferences, so every screen
 * starts logged in. Tests drive the UI through clicks and typed dialog answers. Activity results
 * are fed in by hand through Robolectric shadows; picker results use code 4, the code the picker
 * itself is shown to return. The tests then call settle with a condition on a toast, a dialog
 * title, a view or a server value. Stub PNGs are copied into the public Pictures directory so the
 * picker and the uploads have files to read.
 */
package com.galbevia.df.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbevia.df.AppTest;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.df.managers.MyPushReceiver;
import com.galbevia.df.tasks.HttpUtils;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;
import com.galbevia.tools.security.digest.DigestEncoder;
import com.galbevia.tools.security.digest.Md5Hasher;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {
    /**
     * Account name that loggedIn registers for the current test; later compared with the account
     * and nickname rows.
     */
    private String name;

    @Before
    public void loggedIn() throws Exception {
        // Appends the last six decimal digits of System.nanoTime, so a nanoTime ending in 482913
        // gives grower482913; repeated runs against the same server then rarely reuse a name.
        name = "grower" + System.nanoTime() % 1000000;
        // Registers with the password digested exactly as serverHas digests it, so serverHas can
        // load this account again with the same secret.
        User user = HttpUtils.addUser(new User(name, DigestEncoder.encode(Md5Hasher.hash("secret1")))).getTotalUser().getUser();
        TotalUser total = new TotalUser();
        total.setUser(user);
        // Preferences are initialised before saveUser writes the TotalUser wrapper holding the
        // registered user.
        AppPreferences.initPreferences(RuntimeEnvironment.getApplication());
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), total);
    }

    /**
     * Copies the news1 stub under the given name into the public Pictures directory, overwriting
     * any earlier copy, and returns the new file.
     */
    private static File picture(String fileName) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored because it is false when the directory already exists.
        dir.mkdirs();
        File file = new File(dir, fileName);
        Files.copy(new File("stubs/server/pictures/news1.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * Builds the home screen, clicks the parent of the drawer's nickname view, and returns the
     * activity that click started, which callers treat as the profile screen.
     */
    private UserInfoActivity profile() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) home.findViewById(R.id.user_login_nickname).getParent()).performClick();
        return next(home);
    }

    /**
     * Types into the latest AlertDialog's value_text field and presses its positive button. It
     * then idles the main looper so work posted by the click has run before the caller asserts.
     */
    private static void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.value_text)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the latest dialog's title when it is a SweetAlertDialog and an empty string
     * otherwise, so polling conditions can call startsWith without a cast failure or null.
     */
    private static String sweetAlertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog
                ? ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString() : "";
    }

    /**
     * Reloads the account with the fixed password and compares its nickname; a null server
     * nickname gives false. Exceptions are rethrown as AssertionError so the check can run inside
     * Callable.call overrides that declare no checked exceptions.
     */
    private static boolean serverHas(String name, String nickName) {
        try {
            return nickName.equals(HttpUtils.loadUser(new User(name, DigestEncoder.encode(Md5Hasher.hash("secret1"))))
                    .getTotalUser().getUser().getNickName());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The picker is opened with extra_nums 1. Checking two images must be refused with the limit
     * toast, and the activity stays open. With one image left checked, it finishes with code 4 and
     * a single path under data.
     */
    @Test
    public void pickerReturnsTheChosenPathsUpToTheLimit() throws Exception {
        File first = picture("a.png");
        picture("b.png");
        PickOrTakeImageActivity picker = Robolectric.buildActivity(PickOrTakeImageActivity.class,
                new Intent().putExtra("extra_nums", 1)).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.pick_image_list);
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        picker.findViewById(R.id.pick_image_ok).performClick();
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        list.setItemChecked(1, false);
        picker.findViewById(R.id.pick_image_ok).performClick();
        assertEquals(4, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("data");
        assertEquals(1, paths.size());
        // The test does not fix which copy sits at list index 0, so either file name is accepted.
        assertTrue(paths.get(0).endsWith(first.getName()) || paths.get(0).endsWith("b.png"));
    }

    @Test
    public void profileShowsTheUserAndChangesTheNickname() throws Exception {
        UserInfoActivity profile = profile();
        // The account row shows the name registered in loggedIn.
        assertEquals(name, ((TextView) profile.findViewById(R.id.user_value_account)).getText().toString());
        profile.findViewById(R.id.user_nickname).performClick();
        answerDialog("种田能手");
        // Waits first for the server to hold the new nickname, then for the success toast, before
        // checking the label.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return serverHas(name, "种田能手");
            }
        });
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("种田能手", ((TextView) profile.findViewById(R.id.user_value_nickname)).getText().toString());
        // The locally saved user must carry the new nickname as well, not only the view.
        assertEquals("种田能手", AppPreferences.getUser(profile).getUser().getNickName());
    }

    /**
     * Avatar flow: the icon click starts the picker; the faked picker result with one path starts
     * a crop intent; the crop result, carrying a 200x200 bitmap under data, leads to the upload.
     */
    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        final UserInfoActivity profile = profile();
        // String.valueOf turns a null picture into the text "null", so assertNotEquals still works
        // for an account without a picture.
        final String before = String.valueOf(AppPreferences.getUser(profile).getUser().getPicture());
        profile.findViewById(R.id.user_icon).performClick();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picture("me.png").getAbsolutePath());
        // getNextStartedActivity hands back the picker intent started by the icon click, which is
        // answered with code 4 and the path list.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), 4, new Intent().putStringArrayListExtra("data", paths));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "头像上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String picture = AppPreferences.getUser(profile).getUser().getPicture();
        // After the upload, the stored picture must differ from before and point under the
        // server's image path, and the drawer's static headBitmap must be set.
        assertNotEquals(before, picture);
        assertTrue(picture.contains("/file/image/"));
        assertTrue(LoginDrawerFragment.headBitmap != null);
    }

    /**
     * The crop result here carries no data extra, so the image has to come from the temp image
     * file, which is filled beforehand with a different stub.
     */
    @Test
    public void avatarCropWrittenOnlyToItsFile() throws Exception {
        UserInfoActivity profile = profile();
        profile.findViewById(R.id.user_icon).performClick();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picture("me.png").getAbsolutePath());
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), 4, new Intent().putStringArrayListExtra("data", paths));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        // Places the news2 stub at ImageFiles.getTempImagePath before the crop result is
        // delivered.
        Files.copy(new File("stubs/server/pictures/news2.png").toPath(), new File(ImageFiles.getTempImagePath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The whole temp directory is emptied and removed right after the result is delivered; the
        // upload must still report success afterwards.
        File temp = new File(ImageFiles.getTempDir());
        for (File file : temp.listFiles()) {
            file.delete();
        }
        temp.delete();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "头像上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The nickname "ab" fails the 3 to 18 character length check named in the toast. Saving the
     * email afterwards must not send or show the rejected nickname.
     */
    @Test
    public void rejectedNicknameIsNotShownWhenAnotherFieldIsSaved() throws Exception {
        final UserInfoActivity profile = profile();
        profile.findViewById(R.id.user_nickname).performClick();
        answerDialog("ab");
        assertEquals(" 昵称长度在3-18位之间", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.user_email).performClick();
        // The mixed-case address is expected back on the email row exactly as typed.
        answerDialog("Grower.One@mail.farm-coop.CN");
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("Grower.One@mail.farm-coop.CN", ((TextView) profile.findViewById(R.id.user_value_email)).getText().toString());
        // The nickname row still shows the account name set at registration.
        assertEquals(name, ((TextView) profile.findViewById(R.id.user_value_nickname)).getText().toString());
    }

    /**
     * Opens the profile and returns the activity started by its identity-verification row.
     */
    private IdentityActivity identity() throws Exception {
        UserInfoActivity profile = profile();
        profile.findViewById(R.id.user_identity_verification).performClick();
        return next(profile);
    }

    /** Fills a first application: the specialist type, each row, and three photos from the phone. */
    private static void apply(final IdentityActivity identity) throws Exception {
        Spinner spinner = (Spinner) identity.findViewById(R.id.identity_specialist_type);
        // An ACTION_UP touch at (1,1) is dispatched on the spinner. The wait then requires more
        // than one entry before index 1 is selected, so setSelection never targets a missing item.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) identity.findViewById(R.id.identity_specialist_type)).getCount() > 1;
            }
        });
        spinner.setSelection(1);
        // Rows and values are paired by index: each row click opens a text dialog, which is
        // answered with the value at the same position.
        int[] rows = {R.id.identity_crop_type, R.id.identity_unit, R.id.identity_name, R.id.identity_location, R.id.identity_position};
        String[] values = {"水稻", "农业局", "张三", "广州", "农艺师"};
        for (int i = 0; i < rows.length; i++) {
            identity.findViewById(rows[i]).performClick();
            answerDialog(values[i]);
        }
        identity.findViewById(R.id.identity_value_certificate).performClick();
        ArrayList<String> photos = new ArrayList<String>();
        // Three copies, card1.png to card3.png, go back to the certificate picker request as one
        // code-4 result.
        for (int i = 1; i <= 3; i++) {
            photos.add(picture("card" + i + ".png").getAbsolutePath());
        }
        shadowOf(identity).receiveResult(shadowOf(identity).getNextStartedActivity(), 4, new Intent().putStringArrayListExtra("data", photos));
    }

    /**
     * Clicks the toolbar submit and waits until a SweetAlert title starts with the send-success
     * text.
     */
    private static void submit(IdentityActivity identity) throws Exception {
        identity.findViewById(R.id.tb_submit).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return sweetAlertTitle().startsWith("发送成功");
            }
        });
    }

    /**
     * After filling, waits for the third thumbnail to load, then opens it and waits for the
     * viewer's image. It then submits and checks the status on a new profile and the crop kept in
     * the stored identification.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void identityApplicationIsWaiting() throws Exception {
        IdentityActivity identity = identity();
        apply(identity);
        final ImageView thumbnail = (ImageView) identity.findViewById(R.id.identity_img3);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return thumbnail.getDrawable() != null;
            }
        });
        thumbnail.performClick();
        final PicActivity viewer = next(identity);
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) viewer.findViewById(R.id.iv_pic)).getDrawable() != null;
            }
        });
        submit(identity);
        // A separate profile activity is built, and its identity row is polled rather than the
        // profile screen left open underneath.
        final UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "未验证".equals(((TextView) again.findViewById(R.id.user_value_identity)).getText().toString());
            }
        });
        assertEquals("水稻", AppPreferences.getIdentification().getCrop());
    }

    /**
     * Submits once, reopens identity from a new profile and changes only the name. The second
     * submission must keep all three earlier photos.
     */
    @Test
    public void resubmittedIdentityKeepsItsPhotos() throws Exception {
        IdentityActivity identity = identity();
        apply(identity);
        submit(identity);
        final UserInfoActivity profile = profile();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "未验证".equals(((TextView) profile.findViewById(R.id.user_value_identity)).getText().toString());
            }
        });
        profile.findViewById(R.id.user_identity_verification).performClick();
        IdentityActivity again = next(profile);
        again.findViewById(R.id.identity_name).performClick();
        answerDialog("李四");
        submit(again);
        // A new profile activity is set up before the stored identification is polled for the
        // changed name.
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return "李四".equals(AppPreferences.getIdentification().getName());
            }
        });
        // All three photos came from the first application; the resubmission picked none.
        assertEquals(3, AppPreferences.getIdentification().getIdentitypic().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void identityKeepsOnlyCheckedInputAndLivePictures() throws Exception {
        IdentityActivity identity = identity();
        // Latin text for the crop type is refused with the Chinese-characters toast. Reopening the
        // row shows an empty field, so the rejected value was not kept.
        identity.findViewById(R.id.identity_crop_type).performClick();
        answerDialog("rice");
        assertEquals("请输入正确的汉字", ShadowToast.getTextOfLatestToast());
        identity.findViewById(R.id.identity_crop_type).performClick();
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.value_text)).getText().toString());
        identity.findViewById(R.id.identity_value_certificate).performClick();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(picture("card.png").getAbsolutePath());
        shadowOf(identity).receiveResult(shadowOf(identity).getNextStartedActivity(), 4, new Intent().putStringArrayListExtra("data", photos));
        // Clicking the first thumbnail starts the viewer. The reply with code 0 and the photo's
        // url has the same shape as the viewer's delete result checked in
        // pictureViewerDeletesOnlyWhenAsked.
        identity.findViewById(R.id.identity_img1).performClick();
        shadowOf(identity).receiveResult(shadowOf(identity).getNextStartedActivity(), 0, new Intent().putExtra("url", photos.get(0)));
        identity.findViewById(R.id.identity_value_certificate).performClick();
        // With that single photo deleted, the next picker launch asks for three images again.
        assertEquals(3, shadowOf(identity).getNextStartedActivity().getIntExtra("extra_nums", -1));
        // A path to a file that does not exist yields an empty thumbnail string instead of an
        // exception.
        assertEquals("", ImageFiles.toBase64Thumbnail(photos.get(0) + ".gone"));
    }

    /**
     * An empty path list returned from the picker must make the hint visible, asking for three
     * certificate photos.
     */
    @Test
    public void identityWithoutPhotosAsksForThem() throws Exception {
        IdentityActivity identity = identity();
        identity.findViewById(R.id.identity_value_certificate).performClick();
        shadowOf(identity).receiveResult(shadowOf(identity).getNextStartedActivity(), 4,
                new Intent().putStringArrayListExtra("data", new ArrayList<String>()));
        TextView hint = (TextView) identity.findViewById(R.id.identity_success_get);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("请添加三张证件照片", hint.getText().toString());
    }

    @Test
    public void pictureViewerDeletesOnlyWhenAsked() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent show = new Intent().putExtra("url", MapUtils.serverUrl + "/file/image/news1.png");
        PicActivity viewer = Robolectric.buildActivity(PicActivity.class, show).setup().get();
        // Without the delete extra, the delete action is hidden and tapping the picture finishes
        // the viewer.
        assertEquals(View.GONE, viewer.findViewById(R.id.ic_action_delete).getVisibility());
        viewer.findViewById(R.id.iv_pic).performClick();
        assertTrue(viewer.isFinishing());
        // The extra's key is the app's delete string resource, set to true. Pressing delete then
        // finishes with code 0 and returns the same url under url.
        viewer = Robolectric.buildActivity(PicActivity.class, show.putExtra(viewer.getString(R.string.delete), true)).setup().get();
        viewer.findViewById(R.id.ic_action_delete).performClick();
        assertEquals(0, shadowOf(viewer).getResultCode());
        assertEquals(MapUtils.serverUrl + "/file/image/news1.png", shadowOf(viewer).getResultIntent().getStringExtra("url"));
    }

    /**
     * Full feedback path: drawer settings, the opinions entry, typed text, one picked photo, then
     * submit until a SweetAlert title starts with the send-success text.
     */
    @Test
    public void feedbackWithAPhoto() throws Exception {
        File photo = picture("field.png");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.drawer_action_settings).performClick();
        SettingsActivity settings = next(home);
        settings.findViewById(R.id.settings_submit_opinions).performClick();
        final SubmitOpinionsActivity feedback = next(settings);
        ((EditText) feedback.findViewById(R.id.text_opinions)).setText("叶子发黄怎么办");
        feedback.findViewById(R.id.submit_add_photo).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo.getAbsolutePath());
        shadowOf(feedback).receiveResult(pick, 4, new Intent().putStringArrayListExtra("data", paths));
        feedback.findViewById(R.id.btn_submit_ok).performClick();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return sweetAlertTitle().startsWith("发送成功");
            }
        });
    }

    /**
     * Builds a feedback screen with fixed text and runs one picker round per argument. Each
     * argument is a comma-separated list of file names, so "f1.png,f2.png" returns two copies in
     * one result.
     */
    private static SubmitOpinionsActivity feedbackWith(String... fileNames) throws Exception {
        SubmitOpinionsActivity feedback = Robolectric.buildActivity(SubmitOpinionsActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.text_opinions)).setText("叶子发黄怎么办");
        for (int pick = 0; pick < fileNames.length; pick++) {
            feedback.findViewById(R.id.submit_add_photo).performClick();
            ArrayList<String> paths = new ArrayList<String>();
            for (String fileName : fileNames[pick].split(",")) {
                paths.add(picture(fileName).getAbsolutePath());
            }
            shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), 4, new Intent().putStringArrayListExtra("data", paths));
        }
        return feedback;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackSendsTheLastPickAndSurvivesAFailure() throws Exception {
        // Reads the private base64Images array through reflection to see which images the screen
        // holds for sending.
        java.lang.reflect.Field sent = SubmitOpinionsActivity.class.getDeclaredField("base64Images");
        sent.setAccessible(true);
        // Picking f1 and f2, then f3, leaves only slot 0 filled, so the second pick replaced the
        // first instead of adding to it.
        String[] images = (String[]) sent.get(feedbackWith("f1.png,f2.png", "f3.png"));
        assertTrue(images[0] != null && images[1] == null);
        SubmitOpinionsActivity feedback = feedbackWith("f4.png");
        // serverGone returns the current MapUtils.serverUrl, and the finally block restores it
        // even if the wait for the failure title throws.
        String serverUrl = serverGone();
        try {
            feedback.findViewById(R.id.btn_submit_ok).performClick();
            settle(new Callable<Boolean>() {
                public Boolean call() {
                    return sweetAlertTitle().startsWith("发送失败");
                }
            });
        } finally {
            MapUtils.serverUrl = serverUrl;
        }
        Drawable shown = ((ImageView) feedback.findViewById(R.id.submit_img1)).getDrawable();
        // The preview must be empty or hold a bitmap that was not recycled by the failed send.
        assertTrue(shown == null || !((BitmapDrawable) shown).getBitmap().isRecycled());
    }

    @Test
    public void pushClickOpensTheNewsPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Builds a push-receive broadcast aimed at the app's own package, with the method, title
        // and customContent JSON extras.
        Intent click = new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(home.getPackageName());
        click.putExtra("method", "onNotificationClicked");
        click.putExtra("title", "新资讯");
        click.putExtra("customContent", "{\"key\":0,\"value\":\"3\",\"title\":\"荔枝花期管理\"}");
        home.sendBroadcast(click);
        // The condition is always true, so the wait ends at its first check before started
        // activities are read.
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // Skips started intents until one targets NewsActivity.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (page != null && !page.getComponent().getClassName().equals(NewsActivity.class.getName())) {
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The value 3 in customContent must appear as noticeID=3 at the end of the page url.
        assertTrue(page.getStringExtra("url").endsWith("/app_zx.jsp?noticeID=3"));
        // The receiver's static channelId must also be non-empty.
        assertTrue(MyPushReceiver.channelId.length() > 0);
    }
}
