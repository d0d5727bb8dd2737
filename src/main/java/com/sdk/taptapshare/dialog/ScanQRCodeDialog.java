/*
 * Full-screen dialog that shows a QR code image chosen by the QC_PROJECT_ID meta value.
 * Long-pressing the image saves it to the device gallery, and the close icon dismisses the dialog.
 * BaseDialog calls findViewById() before setListener(), so both image views exist by the time
 * their listeners are attached.
 */
package com.sdk.taptapshare.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sdk.taptapshare.utils.MetaUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;

public class ScanQRCodeDialog extends BaseDialog {

    private Activity mActivity;
    private ImageView ivCode;
    private ImageView ivClose;
    public ScanQRCodeDialog(Activity activity) {
        // Passing matchParent as true makes BaseDialog set the full-screen flag and size the
        // window to the screen metrics.
        super(activity,  true);
        this.mActivity = activity;
    }

    @Override
    protected void findViewById() {
        ivCode = findViewById(ResourceUtil.getId(mActivity, "iv_qrcode"));
        ivClose = findViewById(ResourceUtil.getId(mActivity, "iv_close"));


        // Any project id other than these four keeps the image that the layout sets.
        if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("81") ){
            ivCode.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "ic_xw_qq_scode"));
        }else if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("80") ){
            ivCode.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "ic_notice_scode"));
        }else if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("83") ){
            ivCode.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "ic_csdd_qq_scode"));
        } else if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("42") ){
            ivCode.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "ic_jxlmt_qq_scode"));
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ivCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no click follows it.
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
        setContentView("scan_qr_code");
    }

    //保存方法
    private void saveImageToGallery() {

        // A size of 0 with UNSPECIFIED lets the view measure to its content before its drawing
        // cache is built.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heigth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        ivCode.measure(width, heigth);
        ivCode.buildDrawingCache();
        Bitmap b = ivCode.getDrawingCache();
        //保存图片到手机
        String bitmap = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), b, "Image_" + System.currentTimeMillis(), "Image save from sdk");
        if(bitmap!=null){
            Toast.makeText(mActivity,"保存成功!",Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(mActivity,"保存失败，请手动截图保存！",Toast.LENGTH_LONG).show();
        }
    }

}
