/*
 * Lets the user choose existing images or take a new photo, and hands the resulting path back to
 * the caller. onCreate scans the public Pictures and DCIM folders, including their subfolders,
 * into imagePaths and shows the file names in a multiple-choice list whose positions match that
 * list index for index. The OK button returns the checked paths when there are no more than
 * maxNums. The camera button starts the system camera writing to a file whose path is kept in
 * photoPath, and onActivityResult returns that path once the capture succeeds.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galbevia.df.R;
import com.galbevia.df.util.ImageFiles;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择或拍摄图片：列出手机图片目录中的图片，最多选 extra_nums 张，以结果码 4 返回路径列表 "data"；
 * 或者拍一张照片，以结果码 5 返回它的路径 "data"
 */
public class PickOrTakeImageActivity extends Activity implements View.OnClickListener {
    /**
     * Custom result codes, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), tell the caller
     * which of the two flows filled "data".
     */
    public static final int RESULT_PICKED = 4;
    public static final int RESULT_TAKEN = 5;
    private static final int REQUEST_CAMERA = 1;

    private int maxNums;
    private ListView imageList;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_or_take_image);
        // Defaults to one image when the caller sets no limit.
        maxNums = getIntent().getIntExtra("extra_nums", 1);

        for (String type : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            listImages(Environment.getExternalStoragePublicDirectory(type));
        }
        ArrayList<String> names = new ArrayList<String>();
        // names runs parallel to imagePaths, so list position i is imagePaths.get(i); two files
        // with the same name in different folders appear as two identical rows.
        for (String path : imagePaths) {
            names.add(new File(path).getName());
        }
        imageList = (ListView) findViewById(R.id.pick_image_list);
        imageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        imageList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ((Button) findViewById(R.id.pick_image_ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.pick_image_camera)).setOnClickListener(this);
    }

    private void listImages(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, which is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so that extensions such as ".JPG" also match.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                listImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_image_ok:
                ArrayList<String> picked = new ArrayList<String>();
                SparseBooleanArray checked = imageList.getCheckedItemPositions();
                for (int i = 0; i < imagePaths.size(); i++) {
                    // get returns false for positions never checked, and the list has no header
                    // rows, so positions line up with imagePaths.
                    if (checked.get(i)) {
                        picked.add(imagePaths.get(i));
                    }
                }
                // With too many checked, the user stays on the screen with the selection intact;
                // with none checked, an empty list is returned.
                if (picked.size() > maxNums) {
                    Toast.makeText(this, "最多只能选择" + maxNums + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_PICKED, new Intent().putStringArrayListExtra("data", picked));
                finish();
                break;
            case R.id.pick_image_camera:
                ImageFiles.ensureImageDirs();
                // The timestamp keeps successive photos from overwriting each other; the file name
                // is appended directly to the value of getTempDir().
                photoPath = ImageFiles.getTempDir() + "photo_" + System.currentTimeMillis() + ".jpg";
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // a content: address, which the camera writes through without a media scan
                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(photoPath)));
                // Lets the camera app write into the file behind the content address; the
                // authority must match the provider declared for this package.
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(camera, REQUEST_CAMERA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The path comes from the field, not from the result intent, because with EXTRA_OUTPUT
            // the photo goes to the given file; a cancelled capture leaves this screen open.
            setResult(RESULT_TAKEN, new Intent().putExtra("data", photoPath));
            finish();
        }
    }
}
