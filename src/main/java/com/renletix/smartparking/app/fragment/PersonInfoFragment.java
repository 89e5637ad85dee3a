/*
 * Lets the user view and change their profile avatar, and opens the account screens such as
 * wallet, orders, favourites, password, settings and feedback. onCreateView wires the clicks,
 * builds a bottom dialog for choosing camera or album, and shows the avatar from the url stored
 * under L_PHOTO. Either source leads to a square crop that is written to a file whose path is kept
 * in filepath. When the crop returns, the file is decoded and posted as a multipart upload. On
 * success the server's image url is stored, displayed and the local file deleted. Each launch of
 * an outside activity also writes ComeFrom=personInfo to the LoginFrom preferences.
 */
package com.renletix.smartparking.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.activity.FeedBackActivity;
import com.renletix.smartparking.app.activity.ModifyPswActivity;
import com.renletix.smartparking.app.activity.MyCollectActivity;
import com.renletix.smartparking.app.activity.MyOrderListActivity;
import com.renletix.smartparking.app.activity.MyWalletActivity;
import com.renletix.smartparking.app.activity.SettingActivity;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.custom.CircleImageView;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.store.KvEnum;
import com.renletix.smartparking.app.store.KvUtil;
import com.renletix.smartparking.app.update.ToolFile;
import com.renletix.smartparking.app.upload.MultiRequest;
import com.renletix.smartparking.app.upload.MultipartEntity;
import com.renletix.smartparking.app.util.BitMapUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.NetUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

/**
 * 个人信息Fragment
 */
public class PersonInfoFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "PersonInfoFragment";
	private RelativeLayout callBackBtn;
	private CircleImageView circleHeadImage;
	/**
	 * These are request codes, and onActivityResult tells the results apart by requestCode alone,
	 * so the values must stay distinct.
	 */
	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_CROP = 3;
	private static final int RESULT_TAKE_PHOTO = 4;
	private static final int REQUEST_CAMERA = 6;
	/**
	 * Built once in initUploadDialog and reused; closeDialog and the cancel button dismiss it, and
	 * it is null-checked because closeDialog can run before it exists.
	 */
	private Dialog uploadDialog;

	/**
	 * The crop output file path. takePhotoCrop or albumCrop sets it before the crop starts; it is
	 * read when REQUEST_CROP returns and again to delete the file after a successful upload.
	 */
	private String filepath;
	private Activity activity;

	/**
	 * The file the camera writes to, which takePhotoCrop then hands to the crop as its input.
	 */
	private Uri photoUri;

	private TextView tvUserName;

	private MultiRequest multiRequest;
	private MultipartEntity multipartEntity;
	/**
	 * Built in loadingImage and reused by the upload callback, so the default avatar still covers
	 * loading, an empty url and failure after an upload.
	 */
	private DisplayImageOptions options;

	private SharedPreferences loginFrom;
	private SharedPreferences.Editor loginFromEdit;

	/**
	 * The index only travels in the arguments bundle; nothing in this class reads it back.
	 */
	public static PersonInfoFragment newInstance(int index) {
		PersonInfoFragment f = new PersonInfoFragment();
		LogUtil.i("PersonInfoFragment", "newInstance () 实例化");
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initUploadDialog, takePhotoCrop, takePhoto and albumCrop all use
		// it as their Context.
		activity = getActivity();

		LogUtil.i("PersonInfoFragment", "onCreateView");
		View view = inflater.inflate(R.layout.fragment_personal_info, container,
				false);

		// The order matters: initView must run first because loadingImage writes to tvUserName and
		// circleHeadImage. initUploadDialog must come next because it creates loginFromEdit, which
		// every picker launch uses.
		initView(view);

		initUploadDialog();

		try {
			loadingImage();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return view;

	}

	private void initView(View view) {
		circleHeadImage = (CircleImageView) view
				.findViewById(R.id.iv_head_portrait);

		tvUserName = (TextView) view.findViewById(R.id.tv_user_name);

		callBackBtn = (RelativeLayout) view.findViewById(R.id.callBackBtn);
		callBackBtn.setOnClickListener(this);
		circleHeadImage.setOnClickListener(this);
		view.findViewById(R.id.rl_my_wallet).setOnClickListener(this);
		view.findViewById(R.id.rl_modify_pwd).setOnClickListener(this);
		view.findViewById(R.id.iv_go_setting).setOnClickListener(this);
		view.findViewById(R.id.rl_order_list).setOnClickListener(this);
		view.findViewById(R.id.rl_collect).setOnClickListener(this);
	}

	private void initUploadDialog() {
		loginFrom = activity.getSharedPreferences("LoginFrom",
				Context.MODE_PRIVATE);
		loginFromEdit = loginFrom.edit();
		uploadDialog = new Dialog(getActivity(), R.style.MyDialogStyleBottom);
		uploadDialog.getWindow().setGravity(Gravity.BOTTOM);
		uploadDialog.setContentView(R.layout.photo_dialog);
		uploadDialog.findViewById(R.id.btn_dialog_captrue).setOnClickListener(
				this);
		uploadDialog.findViewById(R.id.btn_dialog_photo)
				.setOnClickListener(this);
		// Back and outside touches do not cancel the dialog. The key listener below dismisses
		// on back itself, and only for the first event of a held key.
		uploadDialog.setCancelable(false);
		// Returning false lets the key pass on to default handling; since the dialog is not
		// cancelable, that handling does not dismiss it again.
		uploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();
				}
				return false;
			}
		});
		uploadDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return from the camera, album or crop activity resumes this fragment, so the picker
		// dialog is gone by the time the result is handled.
		closeDialog();
		LogUtil.i("PersonInfoFragment", "onResume()");
	}

	/**
	 * 加载个人头像
	 * 
	 * @throws IOException
	 */
	private void loadingImage() throws IOException {
		/**
		 * 关闭图片弹窗
		 */
		closeDialog();
		/**
		 * 读取本地图片url
		 */
		final String localImageUrl = KvUtil.queryKeyValue(getActivity(),
				KvEnum.L_PHOTO.name());

		LogUtil.i(TAG, "localImageUrl: " + localImageUrl);

		/**
		 * 设置用户名
		 */
		tvUserName.setText(MyApplication.L_NAME);
		/**
		 * 初始化远程图片加载配置
		 */
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avata)
				.showImageForEmptyUri(R.drawable.default_avata)
				.showImageOnFail(R.drawable.default_avata).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// A null or empty stored url falls to showImageForEmptyUri, so a user with no saved photo
		// sees default_avata.
		ImageLoader.getInstance().displayImage(localImageUrl, circleHeadImage,
				options);

	}

	/**
	 * 个人图片上传
	 * 
	 * @param bitmap
	 * @throws IOException
	 */
	public void uploadImage(Bitmap bitmap) throws IOException {
		// Both caches are emptied first, so the displayImage call after success downloads the
		// image instead of reusing a copy cached under the same url.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();

		try {
			/**
			 * 绑定图片服务器通信数据
			 */
			multiRequest = new MultiRequest(Request.Method.POST,
					URLConst.URL_UPLOAD_IMAGE, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							JsonObject jsonObject = CommonUtil.getGsonObject()
									.fromJson(response, JsonObject.class);

							// The upload counts as done only when isSuccess is present and true.
							// Anything else, including a null parse result, shows the "网络错误" tip.
							// A success without imgUrl changes nothing and shows no tip.
							if (jsonObject != null
									&& jsonObject.getAsJsonPrimitive(
											"isSuccess") != null
									&& jsonObject.getAsJsonPrimitive(
											"isSuccess").getAsBoolean()) {
								LogUtil.i(TAG, "图片上传成功");

								String imageUrl = null;
								if (jsonObject.getAsJsonPrimitive("imgUrl") != null) {
									imageUrl = jsonObject.getAsJsonPrimitive(
											"imgUrl").getAsString();
									/**
									 * 保存图片url地址
									 */
									KvUtil.saveKeyValue(getActivity(),
											KvEnum.L_PHOTO.name(), imageUrl);

									LogUtil.i(TAG, "imageUrl: " + imageUrl);

									/**
									 * 使用远程url加载头像
									 */
									ImageLoader.getInstance().displayImage(
											imageUrl, circleHeadImage, options);

									/**
									 * 上传后删除本地图片
									 */
									File file = new File(filepath);

									// filepath still names the cropped file here, because no new
									// crop can start while this response is awaited on the same
									// screen flow.
									ToolFile.deleteFile(file);
								}
							} else
								TipUtil.tipMsg(getActivity(), "网络错误");
						}
					}, new VolleyErrorListner());

			multipartEntity = multiRequest.getMultipartEntity();

			// The form sends four parts: the bitmap bytes as imgFile, and the strings
			// imgType=user, fileType=.png and the current user id.
			multipartEntity.addBinaryPart("imgFile",
					BitMapUtil.bitmap2Bytes(bitmap));
			multipartEntity.addStringPart("imgType", "user");
			multipartEntity.addStringPart("fileType", ".png");
			multipartEntity.addStringPart("id", "" + MyApplication.L_USERID);

			// Sets a 5000 ms initial timeout with a backoff multiplier of 0, so the timeout does
			// not grow between attempts.
			multiRequest.setRetryPolicy(new DefaultRetryPolicy(
					5000, -1, 0.0F));

			// Any exception while building the request is only printed, so the user gets no tip in
			// that case.
			MyApplication.mQueue.add(multiRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拍照图片裁剪
	 */
	private void takePhotoCrop() {
		// Asks the system crop activity for a 1:1 crop scaled to 320x320. With return-data false,
		// the result is written to the output file instead of being returned in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(photoUri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);

		intent.putExtra("scale", true);
		/**
		 * 是直接返回数据 还是返回数据存储的路径
		 */
		intent.putExtra("return-data", false);

		/**
		 * 拍照(裁剪图片压缩)后获取图片路径，然后上传到服务器，获取服务器返回的图片路径，加载图片到imageview
		 */
		filepath = ToolFile.getPhotoPath(activity);

		// filepath is set before the crop starts because the REQUEST_CROP branch of
		// onActivityResult reads the image back from this path.
		intent.putExtra("output", Uri.fromFile(new File(filepath)));

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, REQUEST_CROP);
		// The preference is written after startActivityForResult, but in the same call and before
		// the activity switch takes place.
		loginFromEdit.putString("ComeFrom", "personInfo");
		loginFromEdit.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera step checks resultCode, so backing out of the camera starts no crop. An
		// upload happens only when getCompressBitmap returns a bitmap.
		switch (requestCode) {
		/**
		 * 拍照获取图片
		 */
		case REQUEST_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				takePhotoCrop();
			}

			break;
		/**
		 * 相册获取图片
		 */
		case REQUEST_PHOTO:

			albumCrop(data);

			break;

		/**
		 * 相册/拍照裁剪结果
		 */
		case REQUEST_CROP:
			// The crop's resultCode is not checked. If the crop was backed out, getCompressBitmap
			// on filepath decides whether anything is uploaded.
			loginFromEdit.putString("ComeFrom", "personInfo");
			loginFromEdit.commit();

			LogUtil.i(TAG, "filepath: " + filepath);
			/**
			 * 关闭图片弹窗
			 */
			closeDialog();
			/**
			 * 获取裁剪后的图片
			 */
			Bitmap picBit = BitMapUtil.getCompressBitmap(filepath);

			try {
				// Without network, a check_net tip is shown and nothing is uploaded. With network
				// and a null bitmap, nothing happens and no tip is shown.
				if (NetUtil.hasInternet(getActivity())) {
					if (picBit != null) {
						uploadImage(picBit);
					}
				} else {
					TipUtil.tipMsg(getActivity(), getResources().getString(R.string.check_net));
				}
				loginFromEdit.putString("ComeFrom", "personInfo");
				loginFromEdit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 关闭图片选择弹窗
	 */
	private void closeDialog() {
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// One listener serves both the fragment's rows and the dialog's three buttons, telling
		// them apart by view id.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.callBackBtn:
			intent.setClass(getActivity(), FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_go_setting:
			intent.setClass(getActivity(), SettingActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.iv_head_portrait:
			// The dialog's own buttons then route back into this onClick: capture calls takePhoto,
			// photo calls pickPhoto, cancel dismisses.
			uploadDialog.show();
			break;
		case R.id.rl_collect:
			intent.setClass(getActivity(), MyCollectActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_my_wallet:
			intent.setClass(getActivity(), MyWalletActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_order_list:
			intent.setClass(getActivity(), MyOrderListActivity.class);
			// Only the order list is started with refresh=true; the other screens get an intent
			// with no extras.
			intent.putExtra("refresh", true);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_modify_pwd:
			intent.setClass(getActivity(), ModifyPswActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.btn_dialog_photo:
			pickPhoto();
			break;
		case R.id.btn_dialog_captrue:
			takePhoto();
			break;
		case R.id.btn_cancel:
			if (uploadDialog != null && uploadDialog.isShowing()) {
				uploadDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照获取图片
	 */
	private void takePhoto() {
		Intent takePhotoIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The path comes from ToolFile.getPhotoPath, and the camera writes its full image there
		// through EXTRA_OUTPUT.
		photoUri = Uri
				.fromFile(new File(ToolFile.getPhotoPath(activity)));
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				photoUri);
		// REQUEST_CAMERA goes to takePhotoCrop only on RESULT_OK.
		startActivityForResult(takePhotoIntent, REQUEST_CAMERA);
		loginFromEdit.putString("ComeFrom", "personInfo");
		loginFromEdit.commit();
	}

	/**
	 * 相册获取图片
	 */
	private void pickPhoto() {
		Intent photoIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoIntent.setType("image/*");
		// The result returns as REQUEST_PHOTO with the chosen image's uri in data, which albumCrop
		// feeds to the crop.
		startActivityForResult(Intent.createChooser(photoIntent, "请选择相册"),
				REQUEST_PHOTO);
		loginFromEdit.putString("ComeFrom", "personInfo");
		loginFromEdit.commit();
	}

	/**
	 * 相册图片裁剪
	 * 
	 * @param data
	 */
	private void albumCrop(Intent data) {
		// A null result, such as when the picker is backed out, starts no crop, but the ComeFrom
		// preference below is still written.
		if (data != null) {
			Uri uri = data.getData();
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");

			intent.putExtra("aspectX", 1);

			intent.putExtra("aspectY", 1);

			intent.putExtra("outputX", 320);

			intent.putExtra("outputY", 320);

			/**
			 * 是直接返回数据 还是返回数据存储的路径
			 */
			intent.putExtra("return-data", false);

			/**
			 * 相册(裁剪图片压缩)后获取路径，然后上传到服务端，获取服务端图片url
			 */
			filepath = ToolFile.getPhotoPath(activity);

			// Same output contract as takePhotoCrop: the crop writes to filepath, which
			// REQUEST_CROP reads back.
			intent.putExtra("output", Uri.fromFile(new File(filepath)));

			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());

			intent.putExtra("noFaceDetection", true);

			startActivityForResult(intent, REQUEST_CROP);
		}
		loginFromEdit.putString("ComeFrom", "personInfo");
		loginFromEdit.commit();
	}

	/**
	 * VolleyError 错误异常处理事件
	 */
	private class VolleyErrorListner implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// 超时或无网络时没有响应数据
			if (error.networkResponse != null) {
				LogUtil.e(TAG, "VolleyError：" + new String(error.networkResponse.data));
			}
			// VolleyErrorHelper turns the error into the user message, shown centred whether or
			// not a response body came back.
			TipUtil.tipMsgCenter(getActivity(),
					VolleyErrorHelper.getMessage(error, getActivity()));

		}

	}
}
