/*
 * Shows the image named by the "image_path" intent extra in a crop layout. On confirm it saves the
 * framed part as a JPEG, records its path in GamePrefs under "temp_clip_image", and returns it as
 * "clip_path" with RESULT_OK. Back and a failed save both finish with no result set, which leaves
 * the caller with the Activity default RESULT_CANCELED. The two padding hooks return -1 here, so
 * the layout keeps its own default frame unless a subclass overrides them.
 */
package com.ixsavex.game.snake.helper.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.ixsavex.game.snake.helper.device.StoragePaths;
import com.ixsavex.game.snake.helper.prefs.GamePrefs;
import com.ixsavex.game.snake.module.game.render.ToastUtils;

import snake.io.slither.R;

public class ClipImageActivity extends Activity {

    private ClipImageLayout clipImageLayout;
    private ImageView backButton;
    private TextView confirmButton;
    public static final String TAG = "com.ixsavex.game.snake.helper.clip.b";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        //初始化裁剪视图布局
        clipImageLayout = (ClipImageLayout) findViewById(R.id.clip_image_view);
        //加载图片
        clipImageLayout.setImage(getIntent().getStringExtra("image_path"));
        //支持自定义，控制方形层 四周的边距
        if (getHorizontalPadding() != -1) {
            // Square padding is applied after horizontal padding, so when both hooks return values
            // the square frame replaces the screen-ratio one.
            clipImageLayout.setHorizontalPadding(getHorizontalPadding());
        }
        //正方形
        if (getSquarePadding() != -1) {
            clipImageLayout.setSquarePadding(getSquarePadding());
        }
        //初始化控件
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) this.findViewById(R.id.clip_title_back_image);
        confirmButton = (TextView) this.findViewById(R.id.clip_title_right_text);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //裁切后保存到文件
                String captureFilePath = saveClipBitmap(clipImageLayout.getClipBitmap());
                if (captureFilePath == null) {
                    // Nothing was saved: no crop is handed back.
                    ToastUtils.showToast("处理照片失败");
                    finish();
                    return;
                }
                //记录裁切图片路径
                GamePrefs.getInstance().putString("temp_clip_image", captureFilePath);
                Intent intent = new Intent();
                intent.putExtra("clip_path", captureFilePath);
                ClipImageActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private String saveClipBitmap(Bitmap bitmap) {
        // Every confirm writes to the same fixed file name under StoragePaths.imgDir, replacing
        // the previous crop.
        String filePath = StoragePaths.imgDir + "temp_head_image.a";
        boolean saved = ImageCompressor.compressToFile(bitmap, new File(filePath));
        // The cropped bitmap is recycled right after saving, so the bitmap from getClipBitmap must
        // not be used once this returns.
        bitmap.recycle();
        // A failed save returns null.
        return saved ? filePath : null;
    }

    /**
     * 透明区域左右边距，-1 表示不设置
     */
    public int getHorizontalPadding() {
        return -1;
    }

    /**
     * 透明区域方框 宽x宽剪切的左右边距，-1 表示不设置
     */
    public int getSquarePadding() {
        return -1;
    }
}
