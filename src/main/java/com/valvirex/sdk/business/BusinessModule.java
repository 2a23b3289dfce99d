/*
 * Acts as a module in a module container, exposing business calls to the rest of the app. Each
 * public call either reads synchronously through the processor's database accessor, or packs its
 * arguments into a Message and posts it to a background ThreadedHandler created with the
 * processor. The Message carries a numeric what code and named bundle keys. setContainer must run
 * before anything else, since it builds the processor, the REST listener and the worker thread,
 * and destroy stops that thread. REST results come back through BMRestApiListener, which raises
 * session and network prompts to the activity proxy module and then re-posts every result onto the
 * same worker thread. Image uploads first run on an AsyncTask, where smallJpeg shrinks, re-encodes
 * or copies pictures into the external cache before the resulting paths are posted.
 */
package com.valvirex.sdk.business;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.log.L;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.utils.FileUtils;
import android.utils.ResourceUtils;
import android.utils.ThreadedHandler;

import com.valvirex.sdk.business.rest.RestApiAccessor;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.CommunityRules;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.LayerOperation;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoNettoolAdvice;
import com.valvirex.sdk.rest.model.NemoPrivacy;
import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.RegisterParams;
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleIds;

public class BusinessModule implements PushNotificationCallback, Module {

	private final String THREAD_NAME = "BusinessModuleThread";
	private ModuleContainer mContainer;
	/**
	 * Worker thread for all posted requests and REST results; it is null before setContainer and
	 * after destroy, and BMRestApiListener checks for that before forwarding.
	 */
	private ThreadedHandler mBusinessThread;
	private BusinessModuleProcessor mProcessor;
	/**
	 * Guards stopping and clearing mBusinessThread in destroy; no other member locks on it.
	 */
	private Object mModuleLock = new Object();

	/**
	 * Held weakly so this module does not keep the Context alive; get() returns null once it has
	 * been collected, and setContainer and the upload tasks use whatever it returns.
	 */
	private WeakReference<Context> mContext;

	/**
	 * 构造函数
	 */
	public BusinessModule(Context context) {
		mContext = new WeakReference<Context>(context);
		// The keeper singleton gets this instance as its callback, which is how registerSuccess
		// below is reached.
		PushNotificationKeeper.getInstance().registerCallback(this);
	}

	/**
	 * Pixel budget: an image whose w*h exceeds it is resized so its area lands at or near this
	 * value.
	 */
	private static final int MAX_RESO = 1024000; // 最大像素数
	/**
	 * Turns each ImageParams into a file with a random UUID name in the external cache dir and
	 * returns the absolute paths of the files that ended up non-empty, in input order. Over-budget
	 * images are decoded, rotated, scaled and saved as JPEG quality 70. Smaller GIF and WebP
	 * images are re-encoded to JPEG, and anything else is copied. An image that fails to decode is
	 * skipped, so the list can be shorter than params.
	 */
	private static List<String> smallJpeg(Context context, ImageParams... params) {
		List<String> paths = new ArrayList<String>(params.length);

		final File cacheDir = context.getExternalCacheDir();
		// One 16 KB decoder scratch buffer, reused for every image through inTempStorage instead
		// of being allocated per decode.
		byte[] tmpStorage = new byte[16 * 1024];

		for (ImageParams imageParams : params) {
			File file = new File(cacheDir, UUID.randomUUID().toString());
			// Only images above the budget are resized; the sides are sorted into long and short
			// first so the same ratio cases serve landscape and portrait.
			if (imageParams.w * imageParams.h > MAX_RESO) {
				int longSide, shortSide;
				// 横屏图片(宽 > 高)
				boolean landScape = imageParams.w > imageParams.h;
				if (landScape) {
					longSide = imageParams.w;
					shortSide = imageParams.h;
				} else {
					longSide = imageParams.h;
					shortSide = imageParams.w;
				}

				float dstWidth, dstHeight;
				// 计算缩放宽高
				float scale = shortSide * 10000 / longSide;
				switch ((int)scale) {
				case 5625:
					if (landScape) {
						dstWidth = 1280;
						dstHeight = 720;
					} else {
						dstWidth = 720;
						dstHeight = 1280;
					}
					break;
				case 6250:
					if (landScape) {
						dstWidth = 1280;
						dstHeight = 800;
					} else {
						dstWidth = 800;
						dstHeight = 1280;
					}
					break;
				case 7500:
					if (landScape) {
						dstWidth = 1024;
						dstHeight = 768;
					} else {
						dstWidth = 768;
						dstHeight = 1024;
					}
					break;
				// Any other aspect ratio keeps its proportions and shrinks the area to about
				// MAX_RESO. For 4000x2000, sqrt(1024000*1e6/8000000) = sqrt(128000) ≈ 357.8, so
				// dstWidth ≈ 4000*357.8/1000 ≈ 1431 and dstHeight ≈ 716, roughly 1,024,000 pixels.
				default:
					float ratio = (float)Math.sqrt(
							MAX_RESO * 1000F * 1000F
							/ (float)(imageParams.w * imageParams.h));

					dstWidth = imageParams.w * ratio / 1000;
					dstHeight = imageParams.h * ratio / 1000;
					break;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel and has no alpha, halving decode memory
				// compared with ARGB_8888; JPEG output has no alpha anyway.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inTempStorage = tmpStorage;
				// Subsamples during decode when the long side exceeds 1280, e.g. a 4000-pixel side
				// gives inSampleSize 3, so the full-size bitmap is not held in memory.
				if (longSide > 1280) {
					options.inSampleSize = longSide / 1280;
				}

				Bitmap bitmap = BitmapFactory.decodeFile(imageParams.path, options);
				// An undecodable file is skipped before its output file is opened, so nothing is
				// added for it.
				if (bitmap == null) {
					continue;
				}
				int bw = bitmap.getWidth();
				int bh = bitmap.getHeight();

				Matrix matrix = new Matrix();
				if (imageParams.orientation != 0) {
					matrix.postRotate(imageParams.orientation);
				}
				// Scale factors are taken against the decoded bitmap's own width and height rather
				// than the original's, because inSampleSize has already shrunk it; the orientation
				// rotation is posted to the matrix before the scale.
				matrix.postScale(dstWidth/bw, dstHeight/bh);

				// The final true asks createBitmap to filter while resampling through the matrix.
				Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(file);
					bitmap2.compress(Bitmap.CompressFormat.JPEG, 70, os);
				} catch (FileNotFoundException e) {
					// If the output cannot be opened, the file stays empty or absent and the
					// length check at the end of the loop drops it.
					e.printStackTrace();
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) { }
					}
				}

				L.i(String.format("compress image width=%.0f, height=%.0f, size=%d from width=%d, height=%d, size=%d",
                        dstWidth, dstHeight, file.length(),
                        imageParams.w, imageParams.h, new File(imageParams.path).length()));

				// Both bitmaps are recycled right after saving so their pixel memory is released
				// before the next image is decoded.
				bitmap.recycle();
				bitmap2.recycle();
			} else if ("image/gif".equals(imageParams.type) ||
                    "image/webp".equals(imageParams.type)) {
				// An under-budget GIF or WebP is re-encoded as JPEG at its decoded size; no
				// orientation rotation is applied on this path.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inTempStorage = tmpStorage;

				Bitmap bitmap = BitmapFactory.decodeFile(imageParams.path, options);
				if (bitmap == null) {
					continue;
				}
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) { }
					}
				}
				L.i(String.format("compress image width=\uff05d, height=%d, size=%d " +
								"from width=%d, height=%d, size=%d",
						imageParams.w, imageParams.h, file.length(),
						imageParams.w, imageParams.h, new File(imageParams.path).length()));
				bitmap.recycle();
			} else {
				// Any other type under the budget, such as a plain JPEG, is handed to
				// FileUtils.copyFile without decoding, so no rotation is applied here either.
				FileUtils.copyFile(new File(imageParams.path), file);

				L.i(String.format("copy image width=%d, height=%d, size=%d",
                        imageParams.w, imageParams.h, file.length()));
			}
			// Only outputs with a non-zero length are reported, which drops images whose write
			// failed.
			if (file.length() != 0) {
				paths.add(file.getAbsolutePath());
			}
		}
		return paths;
	}

	/**
	 * Joins the ints with the separator between them and none at the end, e.g. {3, 7, 9} with ','
	 * gives "3,7,9".
	 */
	private static String joinArray(int[] arr, char separator) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < arr.length; i++) {
			sb.append(arr[i]);
			if (i != arr.length - 1) {
				sb.append(separator);
			}
		}

		return sb.toString();
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A normal, missing, mirrored or any
	 * other tag value gives 0, and so does an IOException while reading the file.
	 */
	public static int readPictureDegree(String path) {
		int degree  = 0;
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
	 * Tag this module reports to the container; BMRestApiListener also uses the same value as the
	 * sender id for its prompts.
	 */
	@Override
	public ModuleIds getModuleTag() {
		return ModuleIds.BUSINESS_MODULE;
	}

	/**
	 * Must run before any other call. It builds the processor from the container, the current
	 * Context and a REST listener, then starts the background thread that hands messages to the
	 * processor. The Context passed on may already be null if it was collected.
	 */
	@Override
	public void setContainer(ModuleContainer container) {
		mContainer = container;
		BMRestApiListener bmRestApiListener = new BMRestApiListener(this);
		mProcessor = new BusinessModuleProcessor(mContainer, mContext.get(),
				bmRestApiListener);
		mBusinessThread = ThreadedHandler.create(THREAD_NAME,
				Process.THREAD_PRIORITY_BACKGROUND, mProcessor);
	}

	/**
	 * Every container message is posted to the worker thread unchanged; the action id is not
	 * examined.
	 */
	@Override
	public void onMessage(ModuleIds action, Message message) {
		sendThreadMessage(message);
	}

	/**
	 * Hands the message to the worker thread and returns at once; any result arrives later,
	 * asynchronously.
	 */
	public void sendThreadMessage(Message message) {
		mBusinessThread.sendMessage(message);
	}

	/**
	 * Takes a pooled Message, where what selects the request and obj carries the single argument,
	 * which may be null.
	 */
	public void sendThreadMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		sendThreadMessage(msg);
	}

	/**
	 * businessModule结束时需手动调用此方法
	 */
	@Override
	public void destroy() {
		// The unsynchronized null check makes repeat calls return early; the second check under
		// mModuleLock lets only one caller stop the thread. Clearing the field makes
		// BMRestApiListener drop any later REST results.
		if (mBusinessThread == null)
			return;

		synchronized (mModuleLock) {
			if (mBusinessThread != null) {
				L.i("Stoping BusinessModuleThread...");
				mBusinessThread.stop();
				mBusinessThread = null;
				L.i("BusinessModuleThread quitted.");
			}
		}
	}

	/**
	 * Read synchronously on the caller's thread from the processor's database accessor, like the
	 * other getters in this class; a null response makes getLoginUser and getLoginDevice return
	 * null.
	 */
	public LoginResponse getLoginResponse() {
		return mProcessor.getDbAccessor().getLoginResponse();
	}


	public UserProfile getLoginUser() {
		return (getLoginResponse() == null) ? null : this.getLoginResponse().getUserProfile();
	}

	public UserDevice getLoginDevice() {
		return (getLoginResponse() == null) ? null : this.getLoginResponse().getUserDevice();
	}

	/**
	 * This and the other request methods only post a message with a numeric what code; the outcome
	 * comes back through the worker thread, not as a return value.
	 */
	public void login(LoginParams loginParams) {
		sendThreadMessage(10001, loginParams);
	}

	public void logout() {
		sendThreadMessage(10002, null);
	}

	/**
	 * Posts 10061 with the installation id under the key token and the device id under deviceId.
	 */
	public void sendPushNotificationToken(String installationId,
			long deviceId) {
		Message msg = Message.obtain();
		msg.what = 10061;
		msg.getData().putString("token", installationId);
		msg.getData().putLong("deviceId", deviceId);
		sendThreadMessage(msg);
	}

	public void sendFeedback(String content) {
		sendThreadMessage(10039, content);
	}

	public void getServerProvision() {
		sendThreadMessage(10038, null);
	}

	public List<UserProfile> getContacts() {
		return mProcessor.getDbAccessor().getContacts();
	}

	public boolean checkNeedLogin() {
		return mProcessor.getDbAccessor().checkNeedLogin();
	}

	public LoginResponse getLastLoginUser() {
		return mProcessor.getDbAccessor().getLastLoginUser();
	}

	// 发送短信验证码
	public void sendActivationCode(String mobile, String nemoSN, String channelId) {
		Message msg = Message.obtain();
		msg.what = 10003;
		msg.getData().putString("phoneNumber", mobile);
		msg.getData().putString("deviceSn", nemoSN);
		msg.getData().putString("channel", channelId);
		sendThreadMessage(msg);
	}

	// 注册nemo
	public void register(RegisterParams params) {
		sendThreadMessage(10004, params);
	}

	// query nemo user
	public void queryUser(String param) {
		sendThreadMessage(10005, param);
	}

	/**
	 * Served by the processor itself rather than through its database accessor.
	 */
	public List<Notification> getNewNotifications() {
		return mProcessor.getNewNotifications();
	}

	/**
	 * The only synchronized method in this class; it locks the module instance, a different lock
	 * from mModuleLock.
	 */
	public synchronized List<Notification> getAllNotifications() {
		return mProcessor.getDbAccessor().getAllNotifications();
	}

	/**
	 * Always returns false and does nothing else.
	 */
	public boolean moveLoginInfo() {
		return false;
	}

	/**
	 * 同步家人邀请
	 */
	public void syncFriendInvitation() {
		sendThreadMessage(10036, null);
	}

	/**
	 * 同意家人邀请
	 */
	public void agreeFriendInvitation(long inviteId) {
		// The invitation id travels under the key userId.
		Message msg = Message.obtain();
		msg.what = 10037;
		msg.getData().putLong("userId", inviteId);
		sendThreadMessage(msg);
	}

	/**
	 * 邀请指定用户成为家人
	 * @param nemoNumbers 接受邀请者nemo号
	 * @param nemoIds 分享nemo id
	 * @param rule 成员权利
	 */
	public void inviteFriend(String nemoNumbers, long[] nemoIds, NemoPrivacy rule) {
		Message msg = Message.obtain();
		msg.what = 10035;
		msg.getData().putString("identifier", nemoNumbers);
		msg.getData().putLongArray("nemos", nemoIds);
		msg.getData().putParcelable("rules", rule);
		sendThreadMessage(msg);
	}

	/**
	 * 请求添加好友
	 * @param userId 添加的用户id
	 * @param description 发送给好友的描述
	 * @param nemoIds 分享的nemo list
	 * @param privacy 隐私信息
	 */
	public void addFriend(long userId, String description, long[] nemoIds, NemoPrivacy privacy) {
		Message msg = Message.obtain();
		msg.what = 10006;
		msg.getData().putLong("friendUserId", userId);
		msg.getData().putString("message", description);
		msg.getData().putLongArray("nemoIds", nemoIds);
		msg.getData().putParcelable("rules", privacy);
		sendThreadMessage(msg);
	}

	/**
	 * privacyType is stored under memberType and id under memberId; the rules go in as a
	 * Parcelable array.
	 */
	public void requestOptPrivacy(long nemoId, String privacyType, long id, CommunityRules[] rules) {
		Message msg = Message.obtain();
		msg.what = 10046;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putString("memberType", privacyType);
		msg.getData().putLong("memberId", id);
		msg.getData().putParcelableArray("rules", rules);
		sendThreadMessage(msg);
	}

	// 删除好友
	public void removeFriend(long userId) {
		// The long user id is autoboxed into msg.obj.
		sendThreadMessage(10007, userId);
	}

	// 同意好友请求
	public void agreeFriendReq(String requestId, long[] nemoIds) {
		Message msg = Message.obtain();
		msg.what = 10008;
		msg.getData().putString("friendUserId", requestId);
		msg.getData().putLongArray("nemoIds", nemoIds);
		sendThreadMessage(msg);
	}

	// 批量将通知从未读变成已读
	public void updateNotifsToHasRead() {
		sendThreadMessage(10009, null);
	}

	// 根据用户二维码绑定设备
	public void bindDeviceByCode(String deviceCode, long userId, String displayName) {
		// displayName is stored under the key deviceSn and userId under deviceId.
		Message msg = Message.obtain();
		msg.what = 10034;
		msg.getData().putString("deviceCode", deviceCode);
		msg.getData().putString("deviceSn", displayName);
		msg.getData().putLong("deviceId", userId);
		sendThreadMessage(msg);
	}

	// bind nemo to user nemo list
	public void bindDevice(long number, String nemoDisplayName) {
		Message msg = Message.obtain();
		// number is stored under deviceId and nemoDisplayName under deviceSn.
		msg.what = 10010;
		msg.getData().putLong("deviceId", number);
		msg.getData().putString("deviceSn", nemoDisplayName);
		sendThreadMessage(msg);
	}

	// unbind nemo from user nemo list
	public void unBindDevice(long deviceId) {
		sendThreadMessage(10011, deviceId);
	}

	public void exitCircle(long deviceId) {
		sendThreadMessage(10040, deviceId);
	}

	// update display name
	public void updateDisplayName(String displayName) {
		sendThreadMessage(10012, displayName);
	}

	// update device config
	public void updateUserDeviceConfig(Config config) {
		sendThreadMessage(10033, config);
	}

	// 修改密码
	public void changePassword(String oldPwd, String newPwd) {
		Message msg = Message.obtain();
		msg.what = 10013;
		msg.getData().putString("oldPwd", oldPwd);
		msg.getData().putString("newPwd", newPwd);
		sendThreadMessage(msg);
	}

	// forget password step2
	public void changePasswordReset(String phoneNumber, String activationCode, String newPwd) {
		Message msg = Message.obtain();
		msg.what = 10020;
		msg.getData().putString("account", phoneNumber);
		msg.getData().putString("verificationCode", activationCode);
		msg.getData().putString("newPassword", newPwd);
		sendThreadMessage(msg);
	}

	// upload profile picture
	public void uploadProfilePicture(byte[] bytes) {
		// The raw bytes ride in msg.obj by reference, so the worker thread sees the same array the
		// caller passed in.
		sendThreadMessage(10014, bytes);
	}

	public void uploadNemoAvatar(long nemoId,byte[] bytes) {
		Message msg= Message.obtain();
		msg.what= 10067;
		// Uses obj for the image bytes and the data bundle for the nemo id.
		msg.obj= bytes;
		msg.getData().putLong("nemoId", nemoId);
		sendThreadMessage(msg);
	}

	public void updateUserKickedOutPrompt(String prompt) {
		sendThreadMessage(10015, prompt);
	}

	public UserProfile getContactById(long userId) {
		return mProcessor.getDbAccessor().getContactById(userId);
	}

	public UserDevice getDeviceById(long deviceId) {
		return mProcessor.getDbAccessor().getDeviceById(deviceId);
	}

    public List<UserDevice> getDevicesForDeviceList() {
        return mProcessor.getDbAccessor().getDevicesForDeviceList();
    }

    public List<WrappedDevice> getWrappedDevices() {
        return mProcessor.getDbAccessor().getWrappedDevices();
    }

    public long countDevicesForDeviceList() {
        return mProcessor.getDbAccessor().countDevicesForDeviceList();
    }

	public Config getUserDeviceConfigById(long deviceId) {
		return mProcessor.getDbAccessor().getUserDeviceConfigById(deviceId);
	}

	public VodStorageSpace getMyStorageSpace() {
		return mProcessor.getDbAccessor().getMyStorageSpace();
	}

	public void syncVodStorageSpace() {
		// Calls straight into the processor on the caller's thread instead of posting a message,
		// as does syncUserConfig.
		mProcessor.SyncUserSotrage();
	}

	public UserConfig getUserConfig() {
		return mProcessor.getDbAccessor().getUserConfig();
	}
    public void syncUserConfig(){
        mProcessor.SyncUserConfig();
    }

	public List<UserDevice> getMyDevices() {
		return mProcessor.getDbAccessor().getMyDevices();
	}

	public List<NemoCircle> getMyNemoCircles() {
		return mProcessor.getDbAccessor().getMyNemoCircles();
	}

	public void checkVerificationCode(String phone, String code) {
		Message msg = Message.obtain();
		msg.what = 10017;
		msg.getData().putString("phone", phone);
		msg.getData().putString("code", code);
		sendThreadMessage(msg);
	}

    public void clearNotifications() {
        sendThreadMessage(10018, null);
    }

	public void deleteAllNotifications() {
		// Deletes on the caller's thread, whereas clearNotifications posts 10018 to the worker
		// thread.
		mProcessor.getDbAccessor().deleteAllNotifications();
	}

	public void sendActivationCodeForResetPwd(String phoneNumber, String nemoSN, String channelId) {
		Message msg = Message.obtain();
		msg.what = 10019;
		msg.getData().putString("phoneNumber", phoneNumber);
		msg.getData().putString("deviceSn", nemoSN);
		msg.getData().putString("channel", channelId);
		sendThreadMessage(msg);
	}

	public String getVodUri(long nemoId, String fileId) {
		return mProcessor.getVodUri(nemoId, fileId);
	}

	public List<VodFile> getVodFiles() {
		return mProcessor.getDbAccessor().getVodFiles();
	}

	public List<VodFile> getVodFilesByNemoId(long nemoID) {
		return mProcessor.getDbAccessor().queryVodFilesByNemoId(nemoID);
	}

	public VodFile getVodFileByFid(long vodFileId) {
		return mProcessor.getDbAccessor().getVodFileByFavoriteId(vodFileId);
	}

	public VodFile getVodFileByFileId(long vodFileId) {
		return mProcessor.getDbAccessor().getVodFileByFileId(vodFileId);
	}

	public List<KeyNemoEvent> getKeyNemoEvents(long appearInVodId) {
		return mProcessor.getDbAccessor().getKeyNemoEvents(appearInVodId);
	}
    
	public boolean getPrivacyInDevice(long nemoId) {
		return mProcessor.getPrivacyInDevice(nemoId);
	}

    /**
     * memberType is stored under displayName, memberId under nemoId and isDeleteFromAlbum under
     * openToCircle.
     */
    public void requestFavorities(long memberId, long fileId, String memberType, boolean isDeleteFromAlbum) {
        Message msg = Message.obtain();
        msg.what = 10021;
        msg.getData().putLong("fileId", fileId);
        msg.getData().putString("displayName", memberType);
        msg.getData().putLong("nemoId", memberId);
        msg.getData().putBoolean("openToCircle", isDeleteFromAlbum);
        sendThreadMessage(msg);
    }

	// mark event has played
	public void markEventPlayed(long eventId) {
		sendThreadMessage(10023, eventId);
	}

	public List<NemoCircle> queryNemoCircle() {
		return mProcessor.getDbAccessor().queryNemoCircle();
	}

    public long countNemoCircle() {
        return mProcessor.getDbAccessor().countNemoCircle();
    }

	// 修改圈子信息
	public void updateNemoCircle(long nemoId, String nemoName) {
		Message msg = Message.obtain();
		msg.what = 10024;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putString("nemoCircleData", nemoName);
		sendThreadMessage(msg);
	}

	/**
	 * recordFileId is stored under favoriteId and the long displayName under operatorId.
	 */
	public void deleteRecordFile(long nemoId, long recordFileId, long fileId, long displayName) {
		Message msg = Message.obtain();
		msg.what = 10025;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putLong("favoriteId", recordFileId);
		msg.getData().putLong("fileId", fileId);
		msg.getData().putLong("operatorId", displayName);
		sendThreadMessage(msg);
	}

	public void deleteHomelessVod(long fileId) {
		Message msg = Message.obtain();
		msg.what = 10055;
		msg.getData().putLong("fileId", fileId);
		sendThreadMessage(msg);
	}

    public void deleteUploadFile(long id) {
		Message msg = Message.obtain();
		msg.what = 10052;
		msg.getData().putLong("Id", id);
		sendThreadMessage(msg);
    }

	public void deleteAlbumFile(long nemoId, String id, long memberId) {
		Message msg = Message.obtain();
		msg.what = 10051;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putString("recordId", id);
		msg.getData().putLong("operatorId", memberId);
		sendThreadMessage(msg);
	}

	// 添加圈子成员
	public void addNemoCircleMember(long nemoId,long memberId,String memberType,CommunityRules[] rules) {
		Message msg = Message.obtain();
		msg.what = 10026;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putLong("memberId", memberId);
		// The member type uses the key string api/types, as deleteNemoCircleMember does too.
		msg.getData().putString("api/types", memberType);
		msg.getData().putParcelableArray("rules", rules);
		sendThreadMessage(msg);
	}

	// 删除圈子成员
	public void deleteNemoCircleMember(long nemoId,long memberId,String memberType) {
		Message msg = Message.obtain();
		msg.what = 10027;
		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putLong("memberId", memberId);
		msg.getData().putString("api/types", memberType);
		sendThreadMessage(msg);
	}

	public NemoCircle queryNemoCircleById(long nemoId) {
		return mProcessor.getDbAccessor().queryNemoCircleById(nemoId);
	}

	/**
	 * Fetches candidate circles for the device and returns the first whose nemo id equals
	 * deviceId, or null when none matches.
	 */
	public NemoCircle queryNemoCircleByDeviceId(long deviceId) {
		List<NemoCircle> nemoCircles = mProcessor.getDbAccessor().queryNemoCircleByDeviceId(deviceId);

		for (NemoCircle nemoCircle : nemoCircles) {
			if (nemoCircle.getNemo().getId() == deviceId) {
				return nemoCircle;
			}
		}
		return null;
	}

	public boolean checkDataLoaded(int dataType) {
		return mProcessor.checkDataLoaded(dataType);
	}

	public void genVodPublicUrl(long favoriteId, long vodFileId, long memberId) {
		Message msg = Message.obtain();
		msg.what = 10028;
		msg.getData().putLong("vodFileId", vodFileId);
		msg.getData().putLong("operatorId", memberId);
		msg.getData().putLong("favoriteId", favoriteId);
		sendThreadMessage(msg);
	}

	public void updateNemoName(String nemoName, long deviceId) {
		Message msg = Message.obtain();
		msg.what = 10029;
		msg.getData().putLong("nemoId", deviceId);
		msg.getData().putString("nemoName", nemoName);
		sendThreadMessage(msg);
	}
    /**
     * memberId is stored under favoriteId and favoriteId under vodFileId.
     */
    public void  removeVodPublicUrl(long memberId, long favoriteId) {
        Message msg = Message.obtain();
        msg.what = 10030;
        msg.getData().putLong("vodFileId", favoriteId);
        msg.getData().putLong("favoriteId", memberId);
        sendThreadMessage(msg);
    }

	public void removeMetadata(long fileId) {
		Message msg = Message.obtain();
		msg.what = 10031;
		msg.getData().putLong("metadataId", fileId);
		sendThreadMessage(msg);
	}

	public boolean isMyDevice(long nemoId) {
		return mProcessor.getDbAccessor().isMyDevice(nemoId);
	}

	public void updateFavoriteName(long fileId,
			String favoriteName) {
		Message msg = Message.obtain();
		msg.what = 10032;
		msg.getData().putLong("fileId", fileId);
		msg.getData().putString("displayName", favoriteName);
		sendThreadMessage(msg);
	}

	/**
	 * True only when some circle's manager id equals the logged-in user's id. A null or empty
	 * circle list gives false. Any exception, for instance getId on a missing login user, is
	 * logged and also gives false.
	 */
	public boolean hasNemo() {
		try {
			List<NemoCircle> circles = mProcessor.getDbAccessor().queryNemoCircle();
			UserProfile user = mProcessor.getDbAccessor().getLoginUser();
			if(circles==null||circles.isEmpty()){
				return false;	
			}
			for (NemoCircle nemoCircle : circles) {
				if(user.getId() == nemoCircle.getManager().getId()){
					return true;
				}
			}
		} catch (Exception e) {
			L.i("faild to get hasNemo",e);
		}
		return false;
	}

	/**
	 * 精确查找nemo
	 */
	public void queryNemoByNumber(String number,boolean isFromDail) {
		Message msg = Message.obtain();
		msg.what = 10043;
		msg.getData().putString("nemoNumber", number);
		msg.getData().putBoolean("isFromDail", isFromDail);
		sendThreadMessage(msg);
	}

    /**
     * 获取会议室信息，包含分享链接
     *
     * @param nemoNo：会议室号
     */
    public void getCallUrlInfo(String nemoNo, String appId){
        Message msg = Message.obtain();
        msg.what = 10074;
        msg.getData().putString("number", nemoNo);
        // appId is stored under displayName.
        msg.getData().putString("displayName", appId);
        sendThreadMessage(msg);

    }


    public  void addNemoByNumber(long nemoId, String description, String number, String nemoType, CommunityRules[] rules){
		Message msg = Message.obtain();
		msg.what = 10044;
		// nemoId is stored under requesterId and nemoType under requestType.
		msg.getData().putLong("requesterId",nemoId);
		msg.getData().putString("message",description);
		msg.getData().putString("nemoNumber",number);
		msg.getData().putString("requestType",nemoType);
		msg.getData().putParcelableArray("rules", rules);
		sendThreadMessage(msg);

	}

	public void agreeAddNemoReq( String requestId, String deviceNumber, long userId, CommunityRules[] rules){
		Message msg = Message.obtain();
		msg.what = 10041;
		// requestId is stored under requestType, deviceNumber under nemoNumber and userId under
		// requesterId.
		msg.getData().putString("requestType",requestId);
		msg.getData().putString("nemoNumber",deviceNumber);
		msg.getData().putLong("requesterId",userId);
		msg.getData().putParcelableArray("rules", rules);
		sendThreadMessage(msg);

	}

	/**
	 * 通过QR绑定nemo或通过nemo号添加nemo
	 *
	 * @param code
	 *            设备二维码或Nemo号
	 */
	public void addOrBindNemoByCode(String code, long addType, String userId, boolean isQr) {
		Message msg = Message.obtain();
		msg.what = 10042;
		msg.getData().putString("code", code);
		// userId goes under mobileSn, addType under deviceId and isQr under isCheckVNemo.
		msg.getData().putString("mobileSn",userId);
		msg.getData().putLong("deviceId",addType);
		msg.getData().putBoolean("isCheckVNemo",isQr);
		sendThreadMessage(msg);
	}

    /**
     * 第三方接入，用户进入会议前验证会议密码
     */
    public void checkConferencePwd(String confNo, String password){
        Message msg = Message.obtain();
        msg.what = 10075;
        msg.getData().putString("number", confNo);
        msg.getData().putString("pwd", password);
        sendThreadMessage(msg);
    }

	/**
	 * 获取推荐的nemo列表
	 *
	 */
	public void getVirtualNemos() {
		sendThreadMessage(10045, null);
	}

	public void deleteNotification(String id) {
		Message msg = Message.obtain();
		msg.what = 10047;
		msg.getData().putString("msgId",id);
		sendThreadMessage(msg);
	}

	public void updateNotificationToHasFinished(Notification notification) {
		Message msg= Message.obtain();
		msg.what= 10048;
		// The whole Notification is parceled into the bundle.
		msg.getData().putParcelable("Notification",notification);
		sendThreadMessage(msg);
	}

	public void getTmpKey() {
		Message msg = Message.obtain();
		msg.what = 10054;
		sendThreadMessage(msg);
	}

	public List<Album> queryAlbums(long deviceId) {
		return mProcessor.getDbAccessor().queryAlbums(deviceId);
	}

	public List<UploadFile> queryUploadFiles(long deviceId) {
		return mProcessor.getDbAccessor().queryUploadFiles(deviceId);
	}

	public List<VodFile> queryHomelessVod() {
		return mProcessor.getDbAccessor().queryHomelessVod();
	}
    public VodFile queryLatestHomelessVod(){
        return mProcessor.getDbAccessor().queryLatestHomelessVod();
    }

	public List<VodFile> queryVodFiles(long deviceId) {
		return mProcessor.getDbAccessor().queryVodFilesByNemoId(deviceId);
	}

	// 异步方法
	public void uploadImages(final Long nemoId, final int[] ids) {
		// Runs on AsyncTask's shared executor, so the MediaStore query, decoding and file writes
		// stay off the caller's thread; only the final upload request goes to the worker thread.
		AsyncTask.execute(new Runnable() {
			@Override
            public void run() {
				Context context = mContext.get();
				// Builds a clause such as _id in (3,7,9); the ids are ints, so no quoting is
				// needed.
				String whereClause = String.format("%s in (%s)",
						MediaStore.Images.Media._ID,
						joinArray(ids, ','));
				String[] projection = {
						MediaStore.Images.Media.WIDTH,
						MediaStore.Images.Media.HEIGHT,
						MediaStore.Images.Media.ORIENTATION,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.MIME_TYPE,
				};
				Cursor c = MediaStore.Images.Media.query(
						context.getContentResolver(),
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection,
						whereClause,
						null);

				// Column indexes are resolved once, before iterating the rows.
				final int COL_DATA = c.getColumnIndex(MediaStore.Images.Media.DATA);
				final int COL_WIDTH = c.getColumnIndex(MediaStore.Images.Media.WIDTH);
				final int COL_HEIGHT = c.getColumnIndex(MediaStore.Images.Media.HEIGHT);
				final int COL_ORIENTATION = c.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
				final int COL_MIME_TYPE = c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

				List<ImageParams> params = new ArrayList<ImageParams>(c.getCount());
				try {
					while (c.moveToNext()) {
						String path = c.getString(COL_DATA);
						int width = c.getInt(COL_WIDTH);
						int height = c.getInt(COL_HEIGHT);
						int orientation = c.getInt(COL_ORIENTATION);
						String type = c.getString(COL_MIME_TYPE);

						// MediaStore can report a zero size; the code falls back first to the EXIF
						// width and length tags, then to a bounds-only decode.
						if (width == 0 || height == 0) {
							try {
								ExifInterface exifInterface = new ExifInterface(path);
								width = exifInterface.getAttributeInt(
										ExifInterface.TAG_IMAGE_WIDTH, 0);
								height = exifInterface.getAttributeInt(
										ExifInterface.TAG_IMAGE_LENGTH, 0);
							} catch (IOException e) {
								L.e("read file exif failed");
							}

							if (width == 0 || height == 0) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								// A bounds-only decode fills outWidth, outHeight and outMimeType
								// without allocating pixels, and here it also replaces the
								// MediaStore type.
								options.inJustDecodeBounds = true;

								BitmapFactory.decodeFile(path, options);
								width = options.outWidth;
								height = options.outHeight;
								type = options.outMimeType;
							}
						}

						params.add(new ImageParams(width, height, path, orientation, type));
					}
				} finally {
					// The cursor is closed even if reading a row throws.
					c.close();
				}

				// Shrinking happens here on the background thread; skipped or failed images mean
				// fewer paths than ids may be uploaded.
				List<String> smallPictures = smallJpeg(context, params.toArray(new ImageParams[params.size()]));

				uploadAlbumPicture(nemoId, smallPictures);
			}
		});
	}


	public void uploadOneImage(final Long nemoId, final String path) {
		AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
				// A bounds-only decode learns the size and MIME type without loading pixels.
				// Rotation comes from EXIF, unlike uploadImages, which takes the MediaStore
				// orientation column.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(path, options);
				int rotate = readPictureDegree(path);

				ImageParams imageParams = new ImageParams(options.outWidth,
						options.outHeight, path, rotate,
						options.outMimeType);
				List<String> smallPictures = smallJpeg(mContext.get(), imageParams);
				uploadAlbumPicture(nemoId, smallPictures);
			}
		});
	}

	/**
	 * Copies the path list into a String array for the bundle and posts 10050 with the nemo id;
	 * the upload tasks call it from their background threads.
	 */
	public void uploadAlbumPicture(Long nemoId, List<String> paths) {
		Message msg = Message.obtain();
		msg.what = 10050;

		String[] array = new String[paths.size()];
		for (int i = 0; i < paths.size(); i++) {
			array[i] = paths.get(i);
		}

		msg.getData().putLong("nemoId", nemoId);
		msg.getData().putStringArray("files", array);
		sendThreadMessage(msg);
	}

	public void reUploadAlbumPicture(long fileId) {
		Message msg = Message.obtain();
		msg.what = 10053;
		msg.getData().putLong("uploadId", fileId);
		sendThreadMessage(msg);
	}

	public VodFile getLatestVodFile(long nemoId) {
		return mProcessor.getDbAccessor().getLatestVodFile(nemoId);
	}
	
	public Album getLatestAlbum(long nemoId) {
		return mProcessor.getDbAccessor().getLatestAlbum(nemoId);
	}
	
	public UploadFile getLatestUploadFile(long nemoId) {
		return mProcessor.getDbAccessor().getLatestUploadFile(nemoId);
	}
	
	/**
	 * Sum of the unread VOD files and the unread albums for one device.
	 */
	public long countUnreadShare(long deviceId) {
		return mProcessor.getDbAccessor().countUnreadVodFile(deviceId)
				+ mProcessor.getDbAccessor().countUnreadAlbum(deviceId);
	}

	/**
	 * The device id is boxed into msg.obj rather than the bundle.
	 */
	public void updateShare2HasRead(long deviceId) {
		Message msg = Message.obtain();
		msg.what = 10058;
		msg.obj = deviceId;
		sendThreadMessage(msg);
	}

	/**
	 * Homeless VOD files are counted under device id 0.
	 */
	public long countUnreadHomeless() {
		return mProcessor.getDbAccessor().countUnreadVodFile(0);
	}

	public void updateHomeless2HasRead() {
		// Marks read on the caller's thread with device id 0, whereas updateShare2HasRead posts a
		// message instead.
		mProcessor.getDbAccessor().updateVodFileReadStatus(0, true);
	}

	public Promotion getLatestPromotion() {
		return mProcessor.getDbAccessor().getLatestPromotion();
	}

	// 推广消息标记为已读
	public void updatePromotion2HasRead() {
		sendThreadMessage(10056, null);
	}

	public void sendSaveNetModeProvision(boolean open) {
		Message msg = Message.obtain();
		msg.what = 10057;
		msg.getData().putBoolean("isSaveNetModeOpen", open);
		sendThreadMessage(msg);
	}

	public int getDeskTopBadgeCount() {
		return mProcessor.getDbAccessor().getDeskTopBadgeCount();
	}

	public void updateDeskTopBadge() {
		Message msg = Message.obtain();
		msg.what = 10059;
		sendThreadMessage(msg);
	}

	public KeyNemoEvent queryKeyEventById(long id) {
		return mProcessor.getDbAccessor().queryKeyEventById(id);
	}

	public void reportPromotion(String msgType, String nemoMsgId) {
		Message msg = Message.obtain();
		msg.what = 10060;
		msg.getData().putString("api/types", msgType);
		msg.getData().putString("msgId", nemoMsgId);
		sendThreadMessage(msg);
	}
	
	public LayerOperation queryLayerOperation() {
		return mProcessor.getDbAccessor().queryLayerOperation();
	}

	public void updateLayerOperation2HasRead(){
		mProcessor.getDbAccessor().updateLayerOperation2HasRead();
	}

	// 上报分享事件
	public void reportShareEvent(String msamName, String nemoMsgId) {
		Message msg = Message.obtain();
		msg.what = 10062;
		msg.getData().putString("shareType", msamName);
		msg.getData().putString("shareUrl", nemoMsgId);
		sendThreadMessage(msg);
	}

	// 上报APP Event
	public void reportOperationActivity(String adId, String msgType, String nemoMsgId) {
		Message msg = Message.obtain();
		msg.what = 10063;
		msg.getData().putString("biztype", adId);
		msg.getData().putString("api/types", msgType);
		msg.getData().putString("msgId", nemoMsgId);
		sendThreadMessage(msg);
	}

	// 上报验证码事件
	public void reportVerificationCode(String biz, String type, String way, String phone) {
		Message msg = Message.obtain();
		msg.what = 10068;
		msg.getData().putString("biztype", biz);
		msg.getData().putString("promotedway", way);
		msg.getData().putString("action", type);
		msg.getData().putString("phonenumber", phone);
		sendThreadMessage(msg);
	}

	// 获取某个推送广告的Url
	public void getPushAdvertUrl(String domain) {
		Message msg = Message.obtain();
		msg.what = 10064;
		msg.getData().putString("UrlId", domain);
		sendThreadMessage(msg);
	}

	public WelcomeOperation queryWelcomeOperation() {
		return mProcessor.getDbAccessor().queryWelcomeOperation();
	}
	
	public void updateWelcomeOperation(WelcomeOperation operation) {
		// Creates or updates the record directly on the caller's thread.
		mProcessor.getDbAccessor().createOrUpdateWelcomeOperation(operation);
	}

	public void clientHasNewVersion() {
		sendThreadMessage(10065, null);
	}

	/**
	 * Adds countUnreadShare for each device in the device list; a null or empty list gives 0.
	 */
	public long countUnreadFamilyAlbum() {
		int count = 0;
		List<UserDevice> devices = mProcessor.getDbAccessor().getDevicesForDeviceList();
		if (devices != null && !devices.isEmpty()) {
			for (UserDevice device : devices) {
				count += countUnreadShare(device.getId());
			}
		}
		return count;
	}

	public void reportUpgradeEvent(String type) {
		Message msg = Message.obtain();
		msg.what = 10066;
		msg.getData().putString("upgrade_type", type);
		sendThreadMessage(msg);
	}

	public void reportAppStatus(String status) {
		Message msg = Message.obtain();
		msg.what = 10069;
		msg.getData().putString("status", status);
		sendThreadMessage(msg);
	}

	/**
	 * Push registration callback from the keeper. Without a logged-in device nothing is sent;
	 * otherwise a non-null installation id is posted together with the device id.
	 */
	@Override
	public void registerSuccess(String installationId) {
		UserDevice udv = getLoginDevice();
		if (udv == null) {
			return;
		}

		if(installationId !=null){
			sendPushNotificationToken(installationId, udv.getId());
		}

		return;
	}

	public boolean hasUnreadNemoNettoolAdvice(long nemoId) {
		return mProcessor.getDbAccessor().hasUnreadNemoNettoolAdvice(nemoId);
	}

	public void updateNemoNettoolAdvice2HasRead(long nemoId) {
		Message msg = Message.obtain();
		msg.what = 10070;
		msg.getData().putLong("nemoId", nemoId);
		sendThreadMessage(msg);
	}

	public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long nemoId) {
		return mProcessor.getDbAccessor().queryUnreadNemoNettoolAdvice(nemoId);
	}

	public void updateNewfeature() {
		Message msg = Message.obtain();
		msg.what = 10071;
		sendThreadMessage(msg);
	}

	public Map<String, String> queryNemoAvatarsByNemoNumber() {
		return mProcessor.getDbAccessor().queryNemoAvatarsByNemoNumber();
	}

	public Map<Long, String> queryNemoAvatarsByNemoId() {
		return mProcessor.getDbAccessor().queryNemoAvatarsByNemoId();
	}

	public boolean isAdminOrIsPrivacyOnlyOneNemo() {
		return mProcessor.getDbAccessor().isAdminOrIsPrivacyOnlyOneNemo();
	}

    public void broadcastLocation() {
        Message msg = Message.obtain();
        msg.what = 10072;
        sendThreadMessage(msg);
    }

    public void requestCmrShareUrl(String cmrNumber) {
        Message msg = Message.obtain();
        msg.what = 10073;
        // The conference number rides in msg.obj.
        msg.obj = cmrNumber;
        sendThreadMessage(msg);
    }

    public void reportCmrShare(String type, String status) {
        Message msg = Message.obtain();
        msg.what = 10077;
        msg.getData().putString("cmrId", type);
        msg.getData().putString("status", status);
        sendThreadMessage(msg);
    }

	/**
	 * Posts 11000 with the number under extID and the Parcelable meeting parameters under
	 * ConfParam.
	 */
	public void createConf(String number, CreateMeetingParam param){
		Message msg = Message.obtain();
		msg.what = 11000;
		msg.getData().putString("extID",number);
		msg.getData().putParcelable("ConfParam",param);
		sendThreadMessage(msg);
	}

	public void createTempUser(String number, String userName, String openUserId) {
		Message msg = Message.obtain();
		msg.what = 11001;
		msg.getData().putString("extID", number);
		msg.getData().putString("displayName", userName);
		msg.getData().putString("externalUserId", openUserId);
		sendThreadMessage(msg);
	}

	// 内部初始化LoginResponse信息
	public void initLoginResponse(LoginResponse loginResponse) {
		// Passed to the processor directly, on the caller's thread.
		mProcessor.initLoginResponse(loginResponse);
	}

    public void handup(String number){
        Message msg = Message.obtain();
        msg.what = 10078;
        msg.getData().putString("cmrNumber",number);
        sendThreadMessage(msg);

    }

    public void handdown(String number){
        Message msg = Message.obtain();
        msg.what = 10079;
        msg.getData().putString("cmrNumber",number);
        sendThreadMessage(msg);
    }

	/**
	 * Listener handed to the processor in setContainer. For each result it raises certain prompts
	 * to the activity proxy module based on arg1, then re-posts the result to the worker thread.
	 * The module is held weakly for the thread lookup, while mContainer and getModuleTag are read
	 * through the enclosing instance.
	 */
	private class BMRestApiListener implements RestApiAccessor.RestApiListener {
		private final WeakReference<BusinessModule> mRef;

		public BMRestApiListener(BusinessModule module) {
			mRef = new WeakReference<BusinessModule>(module);
		}

		@Override
		public void onRestApiResult(Message m) {
			L.i("Rest result " + m +", message.what:" + m.what);
			int messageId = m.what;
			// A 401 posts 1006 carrying, in arg1, the string resource id for the
			// invalid-security-key kicked-out text.
			if (m.arg1 == 401) {
				Message msg = null;
                msg = Message.obtain();
                msg.what = 1006;
                msg.arg1 = ResourceUtils.getResStringID("dialog_kicked_out_security_key_invalid");
                mContainer.sendMessage(getModuleTag(),
                        ModuleIds.ACTIVITY_PROXY_MODULE, msg);
			} else if (m.arg1 == 410) {
				// A 410 posts 1007 with no payload.
				Message msg = null;
                msg = Message.obtain();
                msg.what = 1007;
                mContainer.sendMessage(getModuleTag(),
                        ModuleIds.ACTIVITY_PROXY_MODULE, msg);

			} else if(m.arg1 == 500 && m.obj instanceof UnknownHostException){
				// Only a 500 whose obj is an UnknownHostException posts 2001; other 500s are just
				// forwarded. The sender id is BUSINESS_MODULE, the same value getModuleTag
				// returns.
				Message msg = null;
				msg = Message.obtain();
				msg.what = 2001;
				mContainer.sendMessage(ModuleIds.BUSINESS_MODULE,
						ModuleIds.ACTIVITY_PROXY_MODULE, msg);
			}

			// The prompts above never stop forwarding: each result still goes to the worker
			// thread, and is dropped only when the module was collected or destroy has cleared the
			// thread.
			BusinessModule module = mRef.get();
			ThreadedHandler thread = (module != null) ? module.mBusinessThread : null;
			if (thread != null) {
				L.i("message.what:"+messageId+",message:"+m);
				thread.sendMessage(m);
			}
		}

	}

}
