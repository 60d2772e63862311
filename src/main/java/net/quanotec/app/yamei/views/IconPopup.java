/*
 * Lets the user take a photo or pick one from the gallery, crops it to a small square, saves it as
 * a PNG on external storage and reports the saved path. Control passes through the host activity:
 * onClick starts the camera (REQUEST_CODE_1) or the picker (REQUEST_CODE_2). The activity's result
 * must be handed to getStartPhotoZoom, which starts the crop with REQUEST_CODE_3. That crop result
 * is handed back the same way and saved by setPicToView and write. The file name chosen in onClick
 * is kept in a static field and reused when saving.
 */
package net.quanotec.app.yamei.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.quanotec.app.base.common.Constants;
import net.quanotec.app.yamei.R;

/**
 * 选择头像的Popupwindow,包括拍照、相册
 */
public class IconPopup extends PopupWindow implements OnClickListener
{
	private Activity mActivity;
	private View mLLContent;
	private View mParent;
	private Toast mToast;

	/**
	 * Request codes the host activity uses to route results back to getStartPhotoZoom; they must
	 * stay distinct from other codes that activity handles.
	 */
	public static final int REQUEST_CODE_1 = 1111;
	public static final int REQUEST_CODE_2 = 2222;
	public static final int REQUEST_CODE_3 = 3333;

	/**
	 * Width and height in pixels requested from the crop activity.
	 */
	private static final int CROP = 80;

	/**
	 * Static, so the camera target Uri and the file name are shared by all instances of this
	 * popup.
	 */
	private static Uri mUri;
	private static String mImageName;

	private OnSaveListener mSaveListener;

	public IconPopup(Activity context)
	{
		super(context);
		mActivity = context;
		View contentView = View.inflate(context, R.layout.view_pop_icon, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		PaintDrawable paintDrawable = new PaintDrawable(
				Color.TRANSPARENT);
		setBackgroundDrawable(paintDrawable);
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.style_avatar_pop);

		mLLContent = contentView.findViewById(R.id.ll_content);

		Button btnCamera = (Button) contentView.findViewById(R.id.btn_camera);
		btnCamera.setOnClickListener(this);

		Button btnPhoto = (Button) contentView.findViewById(R.id.btn_photo);
		btnPhoto.setOnClickListener(this);

		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * 返回到这个页面后执行
	 */
	public void getStartPhotoZoom(int requestCode, Intent data)
	{
		try
		{
			// Camera results crop the file saved at mUri, gallery results crop the Uri the picker
			// returned, and crop results are saved.
			switch (requestCode)
			{
			case REQUEST_CODE_1:
				startPhotoZoom(mUri);
				break;
			case REQUEST_CODE_2:
				// If data is null here, getData throws and the catch below shows the no-SD-card
				// toast.
				startPhotoZoom(data.getData());
				break;
			case REQUEST_CODE_3:
				/** 处理结果 **/
				if (data != null)
					setPicToView(data);
				break;
			}

		} catch (Exception ex)
		{
			showToast(R.string.toast_no_sdcard);
			ex.printStackTrace();
		}
	}

	/**
	 * 设置保存图片后的回调
	 */
	public void setOnSaveListener(OnSaveListener saveListener)
	{
		this.mSaveListener = saveListener;
	}

	/**
	 * 调用系统自带剪裁功能
	 * 
	 */
	private void startPhotoZoom(Uri uri)
	{
		try
		{
			// Crop settings are a 1:1 aspect and 80x80 output. Because return-data is true, the
			// bitmap comes back inline as the "data" extra, which setPicToView reads.
			Intent intentPic = new Intent("com.android.camera.action.CROP");
			intentPic.setDataAndType(uri, "image/*");
			intentPic.putExtra("crop", "true");
			intentPic.putExtra("aspectX", 1);
			intentPic.putExtra("aspectY", 1);
			intentPic.putExtra("outputX", CROP);
			intentPic.putExtra("outputY", CROP);
			intentPic.putExtra("return-data", true);
			intentPic.putExtra("outputFormat",
					Bitmap.CompressFormat.PNG.toString());
			intentPic.putExtra("noFaceDetection", true);
			intentPic.putExtra("scale", true);
			mActivity.startActivityForResult(intentPic, REQUEST_CODE_3);

		} catch (Exception ex)
		{
			showToast(R.string.toast_no_sdcard);
			ex.printStackTrace();
		}
	}

	/**
	 * 保存裁剪后的图片并回调其路径
	 */
	private void setPicToView(Intent picdata)
	{
		try
		{
			Bundle extras = picdata.getExtras();
			if (extras != null)
			{
				Bitmap photo = extras.getParcelable("data");
				// write returns null on failure, in which case IMAGE_PATH is set to null and the
				// listener receives null.
				Constants.IMAGE_PATH = write(photo);
				if (mSaveListener != null)
				{
					mSaveListener.onSave(Constants.IMAGE_PATH);
				}
			}
		} catch (Exception ex)
		{
			showToast(R.string.toast_no_sdcard);
			ex.printStackTrace();
		}
	}

	/**
	 * 通过流转化图片
	 */
	private byte[] Bitmap2Bytes(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 把图片保存到设备里面
	 * 
	 */
	private String write(Bitmap bm)
	{

		try
		{
			File file = new File(Constants.getSDPath());
			if (!file.exists())
				file.mkdirs();
			// Uses the name chosen in onClick, so when the camera was used the cropped PNG
			// overwrites the capture file at the same path.
			File imageFile = new File(Constants.getSDPath(), mImageName);
			// The stream is closed whether or not the write succeeds.
			try (FileOutputStream out = new FileOutputStream(imageFile))
			{
				out.write(Bitmap2Bytes(bm));
				out.flush();
				return imageFile.getPath();
			} catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		} catch (Exception ex)
		{
			showToast(R.string.toast_no_sdcard);
			ex.printStackTrace();
		}

		return null;
	}

	public interface OnSaveListener
	{
		public void onSave(String path);
	}

	@Override
	public void onClick(View v)
	{
		// With no external storage only the toast is shown, and the popup stays open.
		if (!Constants.isExistSD())
			showToast(R.string.toast_no_sdcard);
		else
			try
			{
				// A fresh name is made on each click; for example, package "a.b" at time 1234
				// gives "a.b_1234.png".
				mImageName = mActivity.getPackageName() + "_"
						+ System.currentTimeMillis() + ".png";
				String sdPath = Constants.getSDPath();
				switch (v.getId())
				{
				case R.id.btn_camera:
					File sdcardTempFile = new File(sdPath, mImageName);
					mUri = Uri.fromFile(sdcardTempFile);

					Intent intentImage = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intentImage.addCategory(Intent.CATEGORY_DEFAULT);
					intentImage.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
					mActivity.startActivityForResult(intentImage, REQUEST_CODE_1);
					break;
				case R.id.btn_photo:
					if (!Constants.isExistSD())
					{
						showToast(R.string.toast_no_sdcard);
						return;
					}
					Intent intentPick = new Intent(Intent.ACTION_PICK);
					intentPick.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					mActivity.startActivityForResult(intentPick, REQUEST_CODE_2);
					break;
				}
			
				// Dismissed after any button, including cancel, which matches no case in the
				// switch and so starts nothing.
				dismiss();
				
			} catch (Exception ex)
			{
				showToast(R.string.toast_no_sdcard);
				ex.printStackTrace();
			}
	}

	@SuppressLint("NewApi")
	public void showToast(String text)
	{
		// Null or empty text is ignored, and a previous toast is cancelled so toasts do not queue
		// up.
		if (text != null && !text.isEmpty())
		{
			if (mToast != null)
				mToast.cancel();
			mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public void showToast(int resId)
	{
		showToast(mActivity.getString(resId));
	}

	/**
	 * 获取弹出时所依附的父布局
	 */
	public View getParent()
	{
		return mParent;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		super.showAtLocation(parent, gravity, x, y);
		// Recorded after showing, so getParent returns null until the popup has been shown.
		this.mParent = parent;
	}

}
