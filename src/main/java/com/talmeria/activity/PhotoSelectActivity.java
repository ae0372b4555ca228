/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it, shrinks it in
 * place and returns it as a File extra under RESULT_PHOTO_FILE. Callers build the launch Intent
 * with the create*Intent factories, whose extra keys match the names on the @Parameter fields.
 * onCreate either jumps straight to the camera or album or shows the chooser dialog. startCamera
 * and startAlbum first create an empty temp file, tempPhotoFile, which the camera output, the
 * picked image copy or the crop result then fills. onActivityResult runs resizeBitmap on that
 * file, and tempPhotoFile is kept in instance state so the result still finds it after the
 * activity is recreated.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.talmeria.R;
import com.talmeria.activity.base.BaseActivity;
import com.talmeria.activity.base.Parameter;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.FileUtils;
import com.talmeria.common.utils.ImageUtils;
import com.talmeria.common.utils.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class PhotoSelectActivity extends BaseActivity {

	/**
	 * 默认头像尺寸
	 */
	public static final int DEFAULT_SIZE = 124;

	/**
	 * 显示拍照选项
	 */
	public static final int SHOW_CAMERA = 0x10;

	/**
	 * 显示相册选项
	 */
	public static final int SHOW_ALBUM = 0x100;

	/**
	 * 使用默认大小或者用户指定的值
	 */
	public static final int LIMIT_SIZE = 0x1;

	/**
	 * 使用默认宽度或者用户指定的值
	 */
	public static final int LIMIT_WIDTH = SHOW_CAMERA;

	/**
	 * 使用默认高度或者用户指定的值
	 */
	public static final int LIMIT_HEIGHT = SHOW_ALBUM;

	/**
	 * 默认没有尺寸限制
	 */
	public static final int LIMIT_DEFAULT = 0x0;

	/**
	 * 默认头像宽度
	 */
	public static final int DEFAULT_WIDTH = 640;

	/**
	 * 默认头像高度
	 */
	public static final int DEFAULT_HEIGHT = 800;

	/**
	 * 访问相机
	 */
	private static final int REQUEST_CAMERA = 0;

	/**
	 * 访问相册
	 */
	private static final int REQUEST_ALBUM = 1;

	/**
	 * 裁剪图片返回
	 */
	private static final int REQUEST_IMAGE_CROP = 2;

	/**
	 * 文件结果
	 */
	public static final String RESULT_PHOTO_FILE = "result_photo_file";

	/**
	 * 输出文件类型
	 */
	private String suffix = ".jpg";

	/**
	 * 默认临时文件存放位置
	 */
	private static final String DEFAULT_PHOTO_DIRECTORY = "/talmeria/tmp";

	/**
	 * 头像尺寸限制
	 */
	private int limit = 0;

	/**
	 * 输出位图高度
	 */
	private int imageHeight = 0;

	/**
	 * 输出位图宽度
	 */
	private int imageWidth = 0;

	/**
	 * 输出位图大小
	 */
	private int imageSize = 0;

	/**
	 * 弹出窗口
	 */
	public static final int SHOW_DIALOG = 0x1;

	/**
	 * 显示拍照界面
	 */
	public static final int SELECT_TYPE_CAMERA = 0x1;
	/**
	 * 显示相册界面
	 */
	public static final int SELECT_TYPE_ALBUM = 0x2;
	
	/**
	 * Neither camera nor album: onCreate starts nothing and waits for a button in the chooser
	 * dialog; equals mSelectType's initial value 0.
	 */
	public static final int SELECT_TYPE_DEFAULT = 0x0;
	
	/**
	 * 拍照头像文件
	 */
	private File tempPhotoFile;

	private DialogUtil dialogUtil = new DialogUtil();

	/**
	 * 返回是否需要跳转到问答
	 */
	@Parameter(name = GOTO_ASK)
	private boolean should_go2ask = false;

	/**
	 * 是否需要裁剪
	 */
	@Parameter(name = KEY_CROP_FLAG)
	private boolean needCrop = false;

	/**
	 * 选择框标题
	 */
	@Parameter(name = PHOTO_SELECT_DIALOG_TITLE)
	private int mTitle = R.string.photo_title;
	
	/**
	 * Compared in onCreate against SELECT_TYPE_CAMERA and SELECT_TYPE_ALBUM; any other value
	 * leaves the chooser dialog showing.
	 */
	@Parameter(name = PHOTO_SELECT_TYPE)
	private int mSelectType = 0;
	
	/**
	 * When true, onCreate sets the resize bounds to 1024 x 1024 whatever the network type.
	 */
	@Parameter(name = INPUT_KEY_ARTICLE)
	private boolean isKeyArticle = false;

	/**
	 * 是否需要跳转到问答页面key字段
	 */
	public static final String GOTO_ASK = "SHOUD_GOTO_ASK";

	/**
	 * 是否需要裁剪key字段
	 */
	public static final String KEY_CROP_FLAG = "crop_flag";

	/**
	 * 选择框标题字段
	 */
	public static final String PHOTO_SELECT_DIALOG_TITLE = "photo_select_dialog_title";

	public static final String PHOTO_SELECT_TYPE = "PHOTO_SELECT_TYPE";
	
	public static final String INPUT_KEY_ARTICLE = "INPUT_KEY_ARTICLE";
	
	/**
	 * Set to this in onCreate and used by the button listeners for stat events.
	 */
	private Context context;
	/**
	 * Opens the camera right away from onCreate, with no KEY_CROP_FLAG extra, so the shot is not
	 * cropped.
	 */
	public static Intent createCameraIntent(Context context) {
		Intent intent = new Intent(context, PhotoSelectActivity.class);
		intent.putExtra(PHOTO_SELECT_TYPE, SELECT_TYPE_CAMERA);
		return intent;
	}
	
	/**
	 * Opens the image picker right away from onCreate, without crop extras.
	 */
	public static Intent createAlbumIntent(Context context) {
		Intent intent = new Intent(context, PhotoSelectActivity.class);
		intent.putExtra(PHOTO_SELECT_TYPE, SELECT_TYPE_ALBUM);
		return intent;
	}

	/**
	 * Shows the chooser with the portrait title; needCrop sends camera shots through the 110 x 110
	 * crop screen and asks the album picker for a 480 x 480 crop.
	 */
	public static Intent createPortraitIntent(Activity activity) {
		Intent it = new Intent(activity, PhotoSelectActivity.class);
		it.putExtra(KEY_CROP_FLAG, true);
		it.putExtra(PHOTO_SELECT_DIALOG_TITLE, R.string.change_user_portrait);
		return it;
	}

	/**
	 * Shows the chooser dialog with no crop and the default title.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, PhotoSelectActivity.class);
		return intent;
	}
	
	/**
	 * Chooser without crop whose result is resized to fit 1024 x 1024.
	 */
	public static Intent createArticlePhotoIntent(Context context) {
		Intent it = new Intent(context, PhotoSelectActivity.class);
		it.putExtra(INPUT_KEY_ARTICLE, true);
		return it;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the path written by onSaveInstanceState, so a result arriving after recreation
		// refers to the same file the camera or picker was told to fill.
		String file = savedInstanceState.getString(RESULT_PHOTO_FILE);
		if (file != null) {
			tempPhotoFile = new File(file);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempPhotoFile != null) {
			outState.putString(RESULT_PHOTO_FILE, tempPhotoFile.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CGTStatService.onPause(this);
		// Repeats the slide animation from onCreate when the screen leaves.
		this.overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CGTStatService.onResume(this);
	}

	private View body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
		setContentView(R.layout.activity_photo);
		context = this;
		// The direct modes start before the size fields below are set; those fields are only read
		// in onActivityResult, which runs later.
		if (mSelectType == SELECT_TYPE_CAMERA) {
			startCamera();
		}
		if (mSelectType == SELECT_TYPE_ALBUM) {
			startAlbum();
		}
		// 大小有效位只限2个（长和宽）
		limit = LIMIT_WIDTH | LIMIT_HEIGHT;
		// limit carries only the width and height bits, not LIMIT_SIZE, so resizeBitmap skips its
		// file-size check and imageSize has no effect here.
		imageSize = DEFAULT_SIZE;
		// Bounds: 1024 x 1024 for article photos, 800 x 1280 on Wi-Fi or 3G, otherwise 480 x 640.
		if (isKeyArticle) {
			imageWidth = 1024;
			imageHeight = 1024;
		} else if ((NetUtil.isWifiConnected()) || (NetUtil.is3GConnected())) {
			imageWidth = 800;
			imageHeight = 1280;
		} else {
			imageWidth = 480;
			imageHeight = 640;
		}
		body = findViewById(R.id.body);

		body.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean outside = false;
				// Every touch marks the result cancelled; the listener returns true only when the
				// touch closed the activity.
				setResult(RESULT_CANCELED);
				View dialogBody = findViewById(R.id.dialog_body);
				if (dialogBody != null) {
					float x = event.getX();
					float y = event.getY();
					// A 20 px margin around dialog_body still counts as inside: with its top at
					// 300, y = 290 keeps the screen and y = 270 closes it.
					if ((y < dialogBody.getTop() - 20)
							|| (y > dialogBody.getBottom() + 20)
							|| (x < dialogBody.getLeft() - 20)
							|| (x > dialogBody.getRight() + 20)) {
						outside = true;
						finish();
					}
				}
				return outside;
			}
		});
		
		Button camera = (Button) findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGTStatService.onEvent(context, "profile_avatar_cam", "拍照", 1);
				// Hides the chooser so only the camera screen is seen; this activity stays behind
				// to receive the result.
				body.setVisibility(View.GONE);
				
				startCamera();
			}
		});
		
		Button album = (Button) findViewById(R.id.album);
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGTStatService.onEvent(context, "profile_avatar_photo",
						"从手机相册选择", 1);
				body.setVisibility(View.GONE);
				
				startAlbum();
			}
		});
		
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGTStatService.onEvent(context, "profile_avatar_cancel", "取消", 1);
				finish();
			}
		});
	}

	/**
	 * Creates the empty target file and passes it to the camera as a file Uri in EXTRA_OUTPUT;
	 * onActivityResult reads tempPhotoFile, not the returned data. If the file cannot be created,
	 * or no camera activity can be started, a toast is shown and the activity finishes.
	 */
	private void startCamera() {
		tempPhotoFile = createTempFile();
		if (tempPhotoFile != null && tempPhotoFile.exists()) {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(
					MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
			cameraIntent.putExtra(
					"android.intent.extra.screenOrientation",
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			try {
				startActivityForResult(cameraIntent,
						REQUEST_CAMERA);
			} catch (Exception e) {
				DialogUtil.shortToast(R.string.error_start_camera);
				finish();
			}
		} else {
			DialogUtil.shortToast(R.string.sdcard_disable);
			finish();
		}
	}

	private void startAlbum() {
		// With needCrop the picker also gets crop extras (1:1, 480 x 480, output into the temp
		// file, no inline bitmap); the returned Uri's content is still copied over the temp file
		// in onActivityResult.
		tempPhotoFile = createTempFile();
		if (tempPhotoFile != null && tempPhotoFile.exists()) {
			Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT,
					null);
			
			albumIntent.setType("image/*");
			if (needCrop) {
				albumIntent.putExtra("aspectX", 1);
				albumIntent.putExtra("aspectY", 1);
				albumIntent.putExtra("outputX", 480);
				albumIntent.putExtra("outputY", 480);
				albumIntent.putExtra("crop", "true");
				albumIntent
						.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tempPhotoFile));
				albumIntent.putExtra("return-data", false);
			}
			try {
				startActivityForResult(albumIntent, REQUEST_ALBUM);
			} catch (Exception e) {
				DialogUtil.shortToast(R.string.error_start_album);
				finish();
			}
		} else {
			DialogUtil.shortToast(R.string.sd_card_unvailable);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled request, including the crop screen, ends with RESULT_CANCELED and no file.
		if (resultCode == RESULT_CANCELED) { // cancel
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		try {
			// Album results arrive as a content Uri; its bytes replace the empty temp file, so the
			// later steps treat album and camera photos the same way.
			if (requestCode == REQUEST_ALBUM && data != null
					&& data.getData() != null) {
				Uri selectedImage = data.getData();
				InputStream is = null;
				try {
					is = getContentResolver().openInputStream(
							selectedImage);
					if (is != null && tempPhotoFile.exists()) {
						FileUtils.copyStreamToFile(is,
								tempPhotoFile);
					}
				} catch (Exception e) {
					// A failed copy still returns RESULT_OK, but without the RESULT_PHOTO_FILE
					// extra; callers must check for the extra rather than rely on the result code.
					setResult(RESULT_OK, new Intent());
					finish();
					return;
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
			try {
				// With needCrop a camera shot is sent to the crop screen and this method returns;
				// its result comes back here as REQUEST_IMAGE_CROP. Without needCrop the crop
				// Intent is built but unused and the shot goes straight to resizing.
				if (requestCode == REQUEST_CAMERA
						&& resultCode == RESULT_OK && tempPhotoFile != null && tempPhotoFile.exists()) {
					Intent intent = getCropImageIntent(Uri.fromFile(tempPhotoFile));

					if (needCrop) {
						startActivityForResult(intent, REQUEST_IMAGE_CROP);
						return;
					}
				}
			} catch (Exception e) {
				setResult(RESULT_OK, new Intent());
				finish();
				return;
			}

			if (requestCode == REQUEST_IMAGE_CROP) {
				// The crop screen hands its bitmap back inline ("return-data"); it replaces the shot.
				saveBitmapToFile((Bitmap) data.getParcelableExtra("data"), tempPhotoFile);
				// The saved 110 x 110 crop is below both bounds, so both ratios clamp to 1,
				// sampleSize stays 1 and the file is decoded and rewritten at the same size.
				resizeBitmap(this, tempPhotoFile, limit, imageWidth,
						imageHeight, imageSize);
			} else {
				resizeBitmap(this, tempPhotoFile, limit, imageWidth,
						imageHeight, imageSize);
			}
			// The File itself goes into the result as a Serializable extra, only if the temp file
			// exists; resizeBitmap's return value is ignored.
			Intent intent = new Intent();
			if (tempPhotoFile != null && tempPhotoFile.exists()) {
				intent.putExtra(RESULT_PHOTO_FILE, tempPhotoFile);
			}
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception also ends with RESULT_OK and an empty Intent.
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * Returns <external storage>/talmeria/tmp/<current millis>.jpg, creating the directory and an
	 * empty file. Two calls in the same millisecond yield the same existing file. Returns null
	 * when storage is not a directory, mkdirs or createNewFile fails, or an IOException occurs.
	 */
	public File createTempFile() {
		Date d = new Date();
		File file = null;
		File sdcard = Environment.getExternalStorageDirectory();
		if (null != sdcard && sdcard.isDirectory()) {
			try {
				sdcard = new File(sdcard + DEFAULT_PHOTO_DIRECTORY);
				if (!sdcard.exists() && sdcard.mkdirs() == false) {
					return null;
				}
				// The millisecond count becomes the name, e.g. 1234567890123 gives
				// 1234567890123.jpg.
				String fileName = d.getTime() + "";
				file = new File(sdcard, fileName + suffix);
				if (!file.exists() && file.createNewFile() == false) {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			}
		}
		return file;
	}

	/**
	 * Replaces _file with the encoded bitmap: an existing file is deleted and recreated, then the
	 * bytes from ImageUtils.bitmap2Bytes are written. Returns true only when bytes were written; a
	 * null argument, failed delete or create, recycled bitmap or empty encoding give false, while
	 * write errors propagate as IOException.
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, File _file)
			throws IOException {
		boolean flag = false;
		if (bitmap != null && _file != null) {
			if (!_file.exists() || _file.delete()) {
				if (_file.createNewFile()) {
					if (!bitmap.isRecycled()) {
						byte imgB[] = null;
						imgB = ImageUtils.bitmap2Bytes(bitmap, 70);
						if (imgB != null && imgB.length > 0) {
							FileOutputStream fos = new FileOutputStream(_file);
							fos.write(imgB);
							fos.flush();
							fos.close();
							flag = true;
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Used only for camera shots when needCrop is set; the 110 x 110 result returns inline, while
	 * the album path asks its picker for 480 x 480 written into the file.
	 */
	public Intent getCropImageIntent(Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 110);
		intent.putExtra("outputY", 110);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other tag value, a missing tag
	 * or an IOException gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Shrinks the image file in place to fit the width and height bounds selected by limit, turns
	 * it by its EXIF angle and returns whether it was rewritten. Returns true at once when limit
	 * is 0, false for a null or missing file; IOException and OutOfMemoryError are caught and give
	 * false.
	 */
	public static boolean resizeBitmap(Activity context, File file, int limit,
			int _width, int _height, int _size) {
		boolean flag = false;
		if (limit == 0) {
			return true;
		}

		if (file == null || file.exists() == false)
			return false;

		int angle = readPictureDegree(file.getAbsolutePath());

		int docW = 0;
		int docH = 0;

		int docSize = 0;
		int showW = _width;
		int showH = _height;
		int showSize = _size;

		Uri uri = Uri.fromFile(file);

		if (uri == null || context == null)
			return false;

		ContentResolver resolver = context.getContentResolver();
		BitmapFactory.Options options = null;
		ParcelFileDescriptor pfd = null;
		try {
			pfd = resolver.openFileDescriptor(uri, "r");
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDither = false;
			// First decode reads only the dimensions, no pixels, so a large photo costs no bitmap
			// memory here.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null,
					options);
			docW = options.outWidth;
			docH = options.outHeight;
			// For angle 0, 90 or 270 a landscape size is swapped so docW is the shorter side and
			// is measured against the width bound; 180 keeps the stored order.
			if ((angle == 0 || angle == 90 || angle == 270) && docW > docH) {
				int r = docW;
				docW = docH;
				docH = r;
			}

			float nRatio = 1, zRatio = 1;
			// 限制了宽度，并且指定宽度大于0
			if ((limit & LIMIT_WIDTH) == LIMIT_WIDTH && showW > 0) {
				nRatio = docW * 1.0f / showW;
				if (nRatio < 1)
					nRatio = 1;
			}
			// 限制了高度，并且高度大于0
			if ((limit & LIMIT_HEIGHT) == LIMIT_HEIGHT && showH > 0) {
				zRatio = docH * 1.0f / showH;
				if (zRatio < 1)
					zRatio = 1;
			}
			nRatio = nRatio > zRatio ? nRatio : zRatio;

			// Squared into an area ratio; the optional size check may raise it to the file's KB
			// divided by showSize, and the square root below turns it back into a per-side factor.
			nRatio = nRatio * nRatio;
			if ((limit & LIMIT_SIZE) == LIMIT_SIZE) {
				if (showSize > 0) {
					InputStream stream = new FileInputStream(file);
					// available() on a new FileInputStream is used as the file length, divided by
					// 1024 for KB.
					docSize = stream.available() / 1024;
					stream.close();
					if (docSize / (nRatio * nRatio) > showSize) {
						float t = docSize * 1.0f / showSize;
						if (t > nRatio)
							nRatio = t;
					}
				}
			}
			float p = (float) Math.sqrt(nRatio);
			// Example: a 3000 x 4000 photo with bounds 800 x 1280 gives ratios 3.75 and 3.125,
			// keeps 3.75, squares to 14.06, roots back to 3.75 and rounds up to 4, so about 750 x
			// 1000 is decoded.
			int sampleSize = (int) Math.ceil(p);
			if (sampleSize <= 1)
				sampleSize = 1;
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(
					pfd.getFileDescriptor(), null, options);
			if (bitmap != null) {
				Bitmap docBMP = bitmap;
				// options.outWidth and outHeight now hold the decoded size, so the dimensions stay
				// the same; the source is recycled only when a new bitmap was returned.
				bitmap = Bitmap.createScaledBitmap(bitmap, options.outWidth,
						options.outHeight, true);
				if (bitmap != docBMP) {
					docBMP.recycle();
				}
				pfd.close();
				// Rotates the pixels by the EXIF angle with filtering so the saved image is
				// already turned.
				if (angle != 0) {
					Matrix matrix = new Matrix();
					matrix.setRotate(angle);
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
							matrix, true);
				}
				// Overwrites the source file; flag is true only if this write succeeded.
				flag = saveBitmapToFile(bitmap, file);
			}
		} catch (IOException e) {
		}catch (OutOfMemoryError error) {
		
		}
		// Closes the descriptor after success or error; a failed close turns the result into
		// false.
		if (pfd != null) {
			try {
				pfd.close();
			} catch (IOException e) {
				flag = false;
			}
		}
		return flag;
	}

}
