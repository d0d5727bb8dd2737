/*
 * A floating dialog that shows a QR code image. The image source is read from the VipQrCode
 * preference and loaded by ImageDownloadTask. Long-pressing the image saves what the view
 * currently draws into the device gallery, and the close icon dismisses the dialog. If the
 * preference is empty, no download starts and the image view keeps its layout content.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.qc.qcloginsdk.utils.ImageDownloadTask;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;

public class ScanCodeDialog extends BaseFloatDialog {
    private Activity mActivity;
    private ImageView ivCode;
    private ImageView ivClose;

    public ScanCodeDialog(Activity activity) {
        super(activity, true);
        this.mActivity = activity;
    }

    @Override
    protected void findViewById() {
        ivCode = findViewById(ResourceUtil.getId(mActivity,"iv_qr_code"));
        ivClose = findViewById(ResourceUtil.getId(mActivity,"iv_scan_close"));
    }

    @Override
    protected void processLogic() {
        // The default is the empty string, so a missing key falls into the isEmpty check below
        // instead of producing null.
        String code = (String) SharedPreferenceUtil.getPreference(mActivity, "VipQrCode", "");
        Log.e("tag", "vip_icon:" + code);
        if (!TextUtils.isEmpty(code)) {
            new ImageDownloadTask(ivCode).execute(code);
        }
    }

    @Override
    protected void setListener() {
        ivCode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                saveImageToGallery();
                return true;
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_scan_qr_code");
    }

    private void saveImageToGallery() {
        // The saved bitmap comes from the view's drawing cache, not from the downloaded file, so
        // it holds whatever the ImageView shows at the moment of the long press.
        ivCode.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ivCode.buildDrawingCache();
        Bitmap b = ivCode.getDrawingCache();
        String path = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                b, "Image_" + System.currentTimeMillis(), "Image save from sdk");
        // insertImage returns null when the gallery insert fails, and that is the only case
        // reported as a failure.
        if (path == null) {
            Toast.makeText(mActivity, "保存失败，请手动截图保存！", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, "保存成功!", Toast.LENGTH_LONG).show();
        }
    }

}
