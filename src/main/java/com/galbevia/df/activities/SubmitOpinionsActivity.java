/*
 * Collects a feedback text and up to four photos and posts them to the server's feedback endpoint.
 * The add-photo button clears the current photos and opens PickOrTakeImageActivity with a limit of
 * four. onActivityResult fills the parallel slot arrays: a down-sampled preview bitmap and a
 * Base64 JPEG string for each path. The submit button starts uploadImages and then shows a
 * progress dialog. The request callbacks turn that same dialog into a success or warning alert,
 * and clear the photos in either case.
 */
package com.galbevia.df.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.User;
import com.galbevia.tools.networks.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import com.galbevia.df.cache.MapUtils;

public class SubmitOpinionsActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener{
    private ScrollView scrollView;
    private ImageButton backButton,
            zanButton,collectButton,
            personalCenterButton,shareButton,emailButton;
    private TextView titleView,viewTitle;

    private EditText opinionsEdit;
    private Button addPhotoButton,submitButton;
    private ImageView image1,image2,image3,image4;
    /**
     * Slot i of imagePaths, bitmaps and base64Images always belongs to the same photo, shown in
     * image1..image4 in that order.
     */
    private String[] imagePaths=new String[4];
    private Bitmap[] bitmaps=new Bitmap[4];
    private String opinionText;
    private String[] base64Images=new String[4];
    private SweetAlertDialog progressDialog;
    /**
     * Read once, when the activity is constructed, from the static field; a login that happens
     * later is not seen by this instance.
     */
    private User user= LoginDrawerFragment.currentUserInfo;
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_opinions);
        // Paired with removeActivity in onDestroy, so the activity is registered for exactly its
        // lifetime.
        MyApplication.getInstance().addActivity(SubmitOpinionsActivity.this);
        initViews();
    }

    private void initViews() {
        scrollView= (ScrollView) findViewById(R.id.scroll_submit_opinion);

        personalCenterButton= (ImageButton) findViewById(R.id.tb_personalcenter);
        emailButton= (ImageButton) findViewById(R.id.tb_email);
        backButton= (ImageButton) findViewById(R.id.tb_back);
        zanButton= (ImageButton) findViewById(R.id.tb_zan);
        collectButton= (ImageButton) findViewById(R.id.tb_collect);
        shareButton= (ImageButton) findViewById(R.id.tb_share);
        titleView= (TextView) findViewById(R.id.tb_title);
        viewTitle= (TextView) findViewById(R.id.tb_view_title);

        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        personalCenterButton.setVisibility(View.GONE);

        viewTitle.setText("意见反馈");

        opinionsEdit= (EditText) findViewById(R.id.text_opinions);

        addPhotoButton= (Button) findViewById(R.id.submit_add_photo);

        submitButton= (Button) findViewById(R.id.btn_submit_ok);

        image1= (ImageView) findViewById(R.id.submit_img1);
        image2= (ImageView) findViewById(R.id.submit_img2);
        image3= (ImageView) findViewById(R.id.submit_img3);
        image4= (ImageView) findViewById(R.id.submit_img4);

        backButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tb_back:
                onBackPressed();
                break;
            case R.id.submit_add_photo:
                // Clears the old selection first, so the slots that the new pick does not fill are
                // left null rather than stale.
                clearImages();

                Intent intent = new Intent(SubmitOpinionsActivity.this,
                        PickOrTakeImageActivity.class);
                intent.putExtra("extra_nums", 4);
                // Request code 1 is the case that onActivityResult handles.
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btn_submit_ok:
                opinionText = opinionsEdit.getText().toString();
                // Submission is allowed with text alone, or with photos alone; the photo test only
                // checks the first slot, which a pick fills first.
                if (!TextUtils.isEmpty(opinionText) || image1.getDrawable() != null)
                {
                    // Uses the opinionText field that was set just above. The callbacks below call
                    // methods on progressDialog, which is assigned right after the request is
                    // started.
                    uploadImages(base64Images);

                    progressDialog=new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    progressDialog.setTitleText("请稍后，正在发送中....");
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                } else{
                    Toast.makeText(this, "请输入提交内容或选择照片",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void clearImages()
    {
        image1.setImageDrawable(null);
        image2.setImageDrawable(null);
        image3.setImageDrawable(null);
        image4.setImageDrawable(null);
        base64Images = new String[4];

        recycleBitmaps();
    }
    @Override
    public void onBackPressed() {
        // Dismisses the dialog before leaving, so it does not stay attached to a finishing
        // activity.
        if(progressDialog!=null&&progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick may return no Intent; in that case nothing changes.
        if(data!=null)
        {
            switch (requestCode){
                case 1:
                    if (resultCode == PickOrTakeImageActivity.RESULT_PICKED)
                    {
                        ArrayList<String> paths = data.getStringArrayListExtra("data");
                        // Each returned path fills the slot with the same index. If two photos are
                        // picked, slots 2 and 3 keep the nulls left by clearImages, so image3 and
                        // image4 show nothing.
                        for (int i = 0; i < paths.size(); i++)
                        {
                            imagePaths[i]=paths.get(i);
                            Log.i("SubmitOpinionsActivity","第" + (i + 1) + "个img path is" + imagePaths[i]);

                            bitmaps[i] = decodeSampledBitmap(imagePaths[i]);
                            // Decodes the file a second time, on its own, instead of reusing
                            // bitmaps[i]; the result is null if the file cannot be decoded.
                            base64Images[i]=encodeImageToBase64(imagePaths[i]);
                        }
                        image1.setImageBitmap(bitmaps[0]);
                        image2.setImageBitmap(bitmaps[1]);
                        image3.setImageBitmap(bitmaps[2]);
                        image4.setImageBitmap(bitmaps[3]);
                    }
                    else
                    {
                        Log.i("SubmitOpinionsActivity","取消选择");
                    }
                    break;
                default:break;
            }
        }
    }

    private void uploadImages(String[] base64Images)
    {
        AjaxParams params=new AjaxParams();
        Log.i("SubmitOpinionsActivity", "sendImage");
        params.put("key", "YOUR_API_KEY");
        params.put("img1", base64Images[0]);
        params.put("img2", base64Images[1]);
        params.put("img3",base64Images[2]);
        params.put("img4",base64Images[3]);
        params.put("text",opinionText);
        // With no logged-in user, only userId "0" is sent and userName is left out.
        if(user!=null)
        {
            params.put("userName",user.getUserName());
            params.put("userId",String.valueOf(user.getUserID()));
        }else
        {
            params.put("userId", String.valueOf(0));
        }
        params.put("name", "submitImage");

        FinalHttp finalHttp=new FinalHttp();
        finalHttp.post(MapUtils.serverUrl + "/UserReflectServlet", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                parseUploadResult((String)o);
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.i("SubmitOpinionsActivity", "上传开始");
            }

            // A body that cannot be parsed leaves tmPackage null, so it is treated like any other
            // failure. Only code 200 counts as success.
            public void parseUploadResult(String s)
            {
                TMPackage tmPackage=null;
                try {
                    tmPackage= GsonUtil.GsonToBean(s, TMPackage.class);
                }catch (Exception e)
                {
                    Log.e("SubmitOpinionsActivity",e.toString());
                }

               if(tmPackage!=null&&tmPackage.getCode()==200)
                {
                    Log.i("SubmitOpinionsActivity", "发送成功");
                    // Turns the open progress dialog into a success alert; its confirm button
                    // closes the activity through onBackPressed.
                    progressDialog.setTitleText("发送成功，感谢您的反馈 !").setConfirmText("好")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                {
                                    onBackPressed();
                                }
                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    // Photos are cleared after either outcome, so a retry needs a fresh pick.
                    clearImages();
                }
                else
                {
                    showSendFailure();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.i("SubmitOpinionsActivity", "发送失败" + t.toString());
                showSendFailure();
            }
        });
    }

    private void showSendFailure()
    {
        Toast.makeText(SubmitOpinionsActivity.this, "发送失败",
                Toast.LENGTH_SHORT).show();
        // Reuses the progress dialog as a warning alert but keeps it open, so the text typed so
        // far is kept.
        progressDialog.setTitleText("发送失败").setConfirmText("好").changeAlertType(SweetAlertDialog.WARNING_TYPE);
        clearImages();
    }
    private void recycleBitmaps()
    {
        // Setting each slot to null after recycling lets clearImages and onDestroy both call this
        // without recycling one bitmap twice.
        for (int i=0;i<bitmaps.length;i++)
        {
            if (bitmaps[i]!=null)
            {
                bitmaps[i].recycle();
                bitmaps[i]=null;
            }
        }
    }

    /**
     * Example: a 1200x1600 (width x height) image with a 400x800 target gives heightRatio 2 and
     * widthRatio 3. The smaller ratio, 2, is chosen, so the decode comes out near 600x800 and
     * stays at least the requested size on one side. An image that already fits in both directions
     * stays at 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The ratios are computed only when a side is larger than the target; for small images 1
        // means no down-sampling.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width 计算压缩比例，为原来的几分之一
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String pathName) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight and allocates no pixels.
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 400, 800);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static String encodeImageToBase64(String path)
    {
        // Encodes the down-sampled image, not the original file, which keeps the request small.
        Bitmap bit = decodeSampledBitmap(path);
        if (bit == null) {
            return null;
        }
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // Quality 40 makes the JPEG much smaller at some cost in detail.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, baos);//质量参数40；如果不压缩是100
        // The string is the value sent for img1..img4.
        return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
    }
    
    //触摸时滚动到底部
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        	// Posting the scroll runs it after the current touch event is handled, once the layout
        	// is settled.
        	handler.post(new Runnable() {
			@Override
			public void run() {
				if(scrollView!=null){
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});
        	// Returning false leaves the event to the view's normal touch handling.
        	return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the preview bitmaps when the activity goes away, even if no submit happened.
        recycleBitmaps();
        MyApplication.getInstance().removeActivity(SubmitOpinionsActivity.this);
    }
}
