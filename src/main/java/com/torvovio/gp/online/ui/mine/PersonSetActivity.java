/*
 * Edits the signed-in user's avatar, nickname, sex and birthday, starting from the cached UserInfo
 * and keeping each edit in a working field. A new avatar comes from the camera or the gallery and
 * goes through a square uCrop step, whose output path becomes avatarUrl. On save, the working
 * fields are compared with the cached user: with no difference the screen just closes; otherwise a
 * changed local avatar is uploaded to COS first, then the profile request is sent, and
 * UploadObserver copies the fields into the cached user on success. Every save subscription sits
 * in one CompositeDisposable, which is cleared on destroy or when the progress dialog is
 * cancelled. The camera photo file is kept in the saved state so a recreated screen can still crop
 * or delete it.
 */
package com.torvovio.gp.online.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.BaseActivity;
import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.ExecuteResultData;
import com.torvovio.gp.online.model.entity.UploadParamData;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.UploadSignApi;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.network.entity.SaveUserInfoRequest;
import com.torvovio.gp.online.ui.dialog.AvatarChooserDialog;
import com.torvovio.gp.online.ui.dialog.BirthdayPickerDialog;
import com.torvovio.gp.online.ui.dialog.SexPickerDialog;
import com.torvovio.gp.online.utils.BitmapUtils;
import com.torvovio.gp.online.utils.CacheUtils;
import com.torvovio.gp.online.utils.CameraCapture;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.ImagePathUtils;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.torvovio.gp.online.utils.ViewUtils;
import com.torvovio.gp.online.utils.upload.CosUploader;
import com.torvovio.gp.online.utils.upload.UploadParam;
import com.torvovio.gp.online.utils.upload.UploadResult;
import com.torvovio.gp.online.widget.snackbar.TSnackbar;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class PersonSetActivity extends BaseActivity {

    /**
     * Base name of the crop output file, used only when a unique temp file cannot be created.
     */
    private static final String CROP_IMAGE_NAME = "SampleCropImage";
    /**
     * Serves as the camera permission request code, the camera activity request code and the photo
     * source handed to the crop screen, so a "pick again" result can return to the camera.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    /**
     * Gallery request code, also handed to the crop screen as the photo source.
     */
    public static final int REQUEST_CODE_GALLERY = 2;

    /**
     * Bundle key under which the camera photo File is stored across recreation.
     */
    private static final String KEY_RESTORE_PHOTO = "extra_restore_photo";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;

    @BindView(R.id.et_nickname)
    EditText etNickname;

    @BindView(R.id.tv_sex)
    TextView tvSex;

    @BindView(R.id.tv_birthday)
    TextView tvBirthday;

    @BindView(R.id.img_delete)
    ImageView imgDelete;

    @BindView(R.id.img_head)
    ImageView imgHead;

    /**
     * Holds the save chains so that cancel and destroy can dispose a request still running.
     */
    private CompositeDisposable disposables;

    /**
     * Working nickname; onTextChange keeps it equal to the text field.
     */
    private String nickname;

    /**
     * Holds the cached remote URL, the local path of a cropped image after setAvatar, or the
     * uploaded URL after uploadToCos; when it differs from the cached avatar, saveProfile uploads
     * before saving.
     */
    private String avatarUrl;

    /**
     * Working gender, used as an index into the sex option array.
     */
    private Integer gender;

    /**
     * Working birthday in epoch milliseconds.
     */
    private Long birthday;

    /**
     * Camera helper, created by openCamera or by initData after recreation; while it is null, no
     * camera shot is tracked.
     */
    private CameraCapture mTakePhoto;

    /**
     * Camera file read back from the saved state, also used to delete the shot on cancel when no
     * helper exists.
     */
    private File mRestorePhotoFile;

    /**
     * Built on the first showSexPicker call and reused after that.
     */
    SexPickerDialog mSexDialog;

    /**
     * Option labels, loaded once from resources on first use.
     */
    private String[] mSexOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_set;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created before any save can add a subscription to it.
        disposables = new CompositeDisposable();

        // After recreation the camera helper is made again here, and onRestoreInstanceState gives
        // it the restored file, so a photo taken meanwhile is cropped and can be retaken.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_RESTORE_PHOTO)) {
            mRestorePhotoFile = (File) savedInstanceState.getSerializable(KEY_RESTORE_PHOTO);
            // Uses the same "head" cache path as openCamera, so both create the same kind of
            // helper.
            mTakePhoto = new CameraCapture(this, CacheUtils.getCachePath("head"));
        }

        initToolbar();
        loadUserInfo();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(getString(R.string.person_setting));
        toolbar.setNavigationIcon(R.drawable.icon_btn_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(getString(R.string.me_edit_save));

        StatusBarUtils.adjustForStatusBar(this, toolbar);
    }

    private void loadUserInfo() {
        UserInfo userInfo = UserRepository.getInstance().getUserInfo();
        if (userInfo != null) {
            setAvatar(userInfo.getAvatar());
            setNickname(userInfo.getName());
            setSex(userInfo.getGender());

            Long originBirthday = userInfo.getBirthday();
            // A missing or non-positive birthday is replaced by the default. That default differs
            // from the cached value, so hasChanges reports a change and a save sends it.
            if (originBirthday == null || originBirthday <= 0) {
                originBirthday = defaultBirthdayMillis();
            }
            setBirthday(originBirthday);

            // Setting the nickname text can make the clear button visible through onTextChange, so
            // it is hidden again after loading.
            imgDelete.setVisibility(View.GONE);
        }
    }

    private long defaultBirthdayMillis() {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the time of day stays at the current clock time and
        // the millis carry it.
        calendar.set(2002, Calendar.JANUARY, 1);
        return calendar.getTimeInMillis();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.info("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // The file is saved only when the camera was used; File is Serializable, so it can go into
        // the Bundle.
        if (mTakePhoto != null) {
            mRestorePhotoFile = mTakePhoto.getPhotoFile();
            LogUtils.info("onSaveInstanceState , mRestorePhotoFile: " + mRestorePhotoFile);
            if (mRestorePhotoFile != null) {
                outState.putSerializable(KEY_RESTORE_PHOTO, mRestorePhotoFile);
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.info("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // initData made mTakePhoto again when a camera file was saved.
        if (mTakePhoto != null) {
            // Reads the same key written in onSaveInstanceState; the value may be null if no file
            // was stored.
            mRestorePhotoFile = (File) savedInstanceState.getSerializable(KEY_RESTORE_PHOTO);
            LogUtils.info("onRestoreInstanceState , mRestorePhotoFile: " + mRestorePhotoFile);
            mTakePhoto.setPhotoFile(mRestorePhotoFile);
        }
    }

    /**
     * The root layout is bound too, so a tap outside the fields hides the clear button and the
     * keyboard.
     */
    @OnClick({R.id.et_nickname,
            R.id.tv_title_right,
            R.id.linear_sex,
            R.id.linear_birthday,
            R.id.img_delete,
            R.id.img_head,
            R.id.linear_root})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                saveProfile();
                break;
            case R.id.img_head:
                showAvatarChooser();
                break;
            case R.id.et_nickname:
                // A tap on the nickname field shows the clear button only when the text is not
                // empty.
                imgDelete.setVisibility(TextUtils.isEmpty(etNickname.getText().toString()) ? View.GONE : View.VISIBLE);
                break;
            case R.id.linear_sex:
                showSexPicker();
                break;
            case R.id.linear_birthday:
                showBirthdayPicker();
                break;
            case R.id.img_delete:
                // Setting empty text also reaches onTextChange, which hides the button and keeps
                // nickname at "".
                setNickname("");
                ViewUtils.hide(imgDelete);
                break;
            case R.id.linear_root:
                ViewUtils.hide(imgDelete);
                CommonUtils.hideKeyboard(this);
                break;
            default:
                break;
        }
    }

    private void setNickname(String nickname) {
        this.nickname = nickname;
        etNickname.setText(nickname);
    }

    private void setSex(int gender) {
        LogUtils.debug("gender = " + gender);
        this.gender = gender;
        // gender picks a label by position; for example, 1 shows the second entry of
        // me_select_sex.
        tvSex.setText(getSexOptions()[gender]);
    }

    private void setBirthday(long millis) {
        this.birthday = millis;
        // Shows day first; for example, 1 January 2002 appears as 01/01/2002.
        tvBirthday.setText(CommonUtils.formatDate(millis, "dd/MM/yyyy"));
    }

    private void setAvatar(String avatar) {
        this.avatarUrl = avatar;
        // The default head drawable stands in while the image loads or when it cannot be loaded.
        ImageLoader.load(this, avatarUrl, imgHead, R.drawable.icon_head_default_large);
    }

    private void saveProfile() {
        // With nothing changed, the screen closes without a request.
        if (!hasChanges()) {
            finish();
        } else {
            UserInfo userInfo = UserRepository.getInstance().getUserInfo();

            Disposable disposable;

            showProgressDialog("", "");
            // A different avatar means a local cropped file, so it is uploaded first and the
            // resulting URL goes into the profile request; otherwise the current URL is sent as it
            // is.
            if (!TextUtils.equals(avatarUrl, userInfo.getAvatar())) {
                disposable = obtainUploadParam(userInfo.getId(), avatarUrl)
                        .flatMap(url -> updateUserInfo(url))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new UploadObserver());
            } else {
                disposable = updateUserInfo(avatarUrl)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new UploadObserver());
            }
            // Registered so that cancelling the dialog or destroying the activity disposes it.
            disposables.add(disposable);
        }
    }

    @Override
    protected void onDialogCancel(DialogInterface dialog) {
        // Cancelling the progress dialog disposes the pending save, so UploadObserver receives no
        // further callbacks.
        disposables.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    // step 1 : 查询上传参数
    private Observable<String> obtainUploadParam(Integer userId,
                                                 String source) {
        // Only the file name of the local path is sent when asking for upload parameters.
        source = CacheUtils.getFileName(source);
        // The request runs on the io scheduler, and each response passes through
        // ApiClient.toSingle before the upload step.
        return ApiClient.getInstance().createService(UploadSignApi.class)
                .getUploadParam(userId, source)
                .subscribeOn(Schedulers.io())
                .flatMap(ApiClient::toSingle)
                .flatMap(param -> uploadToCos(param));
    }

    // step 2 : 上传图片
    private Observable<String> uploadToCos(UploadParamData param) {
        // Wraps the callback-based upload so that it emits one URL and completes, or fails with an
        // error.
        return Observable.create(emitter -> {
            UploadParam uploadParam = new UploadParam();
            uploadParam.bucket = param.getBucket();
            uploadParam.cosPath = param.getCosPath();
            uploadParam.sign = param.getSign();
            // At this point avatarUrl is the local path of the cropped image.
            uploadParam.srcPath = avatarUrl;
            uploadParam.insertOnly = "0";

            // The file is sent without slicing.
            uploadParam.sliceFlag = false;
            uploadParam.sliceSize = -1;

            CosUploader.getInstance().upload(getApplicationContext(), uploadParam, new CosUploader.UploadCallback() {
                @Override
                public void onProgress(long current, long total) {
                    // ignore
                }

                @Override
                public void onResult(UploadResult result) {
                    // Code 0 marks a successful upload; any other code fails the chain.
                    if (result.code == 0) {
                        // Appends "?v=" plus the current millis, so each upload yields a different
                        // URL even for the same stored path.
                        String resultUrl = result.sourceUrl
                                + "?v=" + System.currentTimeMillis();

                        resultUrl = CommonUtils.formatImageUrl(resultUrl);

                        // Replaced with the remote URL so that handleResult writes it into the
                        // cached user.
                        avatarUrl = resultUrl;
                        emitter.onNext(avatarUrl);
                        emitter.onComplete();
                    } else {
                        // The upload code and message travel as a BaseErrorInfo to
                        // UploadObserver.onError.
                        BaseErrorInfo error = new BaseErrorInfo();
                        error.code = result.code;
                        error.message = result.message;
                        emitter.onError(error);
                    }
                }
            });
        });
    }

    // step 3 : 更新头像 url 以后更新个人信息
    private Observable<ExecuteResultData> updateUserInfo(String headImageUrl) {
        // The request is built when the method is called; on the avatar path this happens inside
        // flatMap after the upload, so it reads the fields at that moment.
        UserInfo userInfo = UserRepository.getInstance().getUserInfo();
        SaveUserInfoRequest request = new SaveUserInfoRequest();
        request.setUserId(userInfo.getId());
        request.setName(nickname);
        request.setGender(gender);
        request.setBirthday(birthday);
        request.setHeadImgUrl(headImageUrl);

        return ApiClient.getInstance().createService(UserApi.class)
                .editProfile(request)
                .subscribeOn(Schedulers.io())
                .flatMap(ApiClient::toSingle);
    }

    /**
     * All four values must equal the cached user for "no change". Boxed equals compares them by
     * value; the avatar may be null on both sides.
     */
    private boolean hasChanges() {
        UserInfo userInfo = UserRepository.getInstance().getUserInfo();

        // Returns true when any one of the four values differs from the cached user.
        return !(TextUtils.equals(avatarUrl, userInfo.getAvatar())
                && nickname.equals(userInfo.getName())
                && gender.equals(userInfo.getGender())
                && birthday.equals(userInfo.getBirthday()));
    }

    @OnTextChanged(R.id.et_nickname)
    public void onTextChange(Editable editable) {
        // The clear button is shown only while the text is non-empty.
        imgDelete.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
        nickname = editable.toString();
    }

    /**
     * 显示头像选择对话框
     */
    private void showAvatarChooser() {
        AvatarChooserDialog dialog = new AvatarChooserDialog(this);
        dialog.setOnItemClickListener((item, which) -> {
            // Item 0 opens the camera; any other item opens the gallery.
            if (which == 0) {
                // From Android M on, the camera needs a runtime grant; the answer arrives in
                // onRequestPermissionsResult under REQUEST_CODE_CAMERA.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(PersonSetActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonSetActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CODE_CAMERA);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            } else {
                BitmapUtils.openGallery(PersonSetActivity.this);
            }
        });
        dialog.show();
    }

    private void openCamera() {
        try {
            // The helper is created once and reused for later shots.
            if (mTakePhoto == null)
                mTakePhoto = new CameraCapture(this, CacheUtils.getCachePath("head"));
            mTakePhoto.takePhoto();
        } catch (Exception e) {
        }
    }

    /**
     * 显示日期选择对话框
     */
    private void showBirthdayPicker() {
        BirthdayPickerDialog birthdayPickerDialog = new BirthdayPickerDialog(this);
        Calendar pickDate = Calendar.getInstance();
        // The picker starts from the current working birthday.
        pickDate.setTimeInMillis(birthday);

        // Calendar months are 0-based while the dialog uses 1-based months, so 1 is added here and
        // subtracted in the listener; January is 0 here and 1 in the dialog.
        birthdayPickerDialog.setDate(pickDate.get(Calendar.YEAR),
                pickDate.get(Calendar.MONTH) + 1,
                pickDate.get(Calendar.DAY_OF_MONTH));

        birthdayPickerDialog.setOnDateSelectedListener((year, month, dayOfMonth) -> {
            Calendar cal = Calendar.getInstance();
            // The time of day again comes from the current clock, as in defaultBirthdayMillis.
            cal.set(year, month - 1, dayOfMonth);
            setBirthday(cal.getTimeInMillis());
        });
        birthdayPickerDialog.show();
    }

    private void showSexPicker() {
        // The dialog is set up once; later calls only update the selection and show it.
        if (mSexDialog == null) {
            mSexDialog = new SexPickerDialog(this);
            mSexDialog.setItems(getSexOptions());
            mSexDialog.setStyle(AlertDialog.THEME_HOLO_LIGHT);
            mSexDialog.setSingleChoice(true);
            mSexDialog.setOnItemSelectedListener((dialog, position) -> {
                setSex(position);
            });
        }

        // Preselects the row at the current gender index.
        mSexDialog.setSelection(this.gender);
        mSexDialog.show();
    }

    private String[] getSexOptions() {
        if (mSexOptions == null)
            mSexOptions = getResources().getStringArray(R.array.me_select_sex);
        return mSexOptions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // The camera opens only when exactly one result came back and it is a grant; a denial
            // or an empty result shows a toast.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.show(this, getString(R.string.me_edit_camera_permission));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("requestCode: " + requestCode
                + " resultCode: " + resultCode
                + " data: " + data);

        // Any cancel, including a cancelled crop, deletes the camera shot so it does not stay in
        // the cache. Without mTakePhoto the restored file stands in for it.
        if (resultCode == Activity.RESULT_CANCELED) {
            // request cancel
            if (mTakePhoto != null) {
                File cameraFile = mTakePhoto.getPhotoFile();
                if (cameraFile != null && cameraFile.exists()) {
                    cameraFile.delete();
                }
            } else if (mRestorePhotoFile != null && mRestorePhotoFile.exists()) {
                mRestorePhotoFile.delete();
            }
            return;
        } else {
            // request success
            switch (requestCode) {
                // A successful shot goes to the crop screen tagged as a camera source.
                case REQUEST_CODE_CAMERA:
                    if (mTakePhoto != null) {
                        cropImage(mTakePhoto.getPhotoUri(), REQUEST_CODE_CAMERA);
                    }
                    break;
                case REQUEST_CODE_GALLERY:
                    // The resolved path only decides whether cropping starts.
                    String picked;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Cropping only starts when a file path was resolved; the avatar changes
                        // only when the crop comes back.
                        picked = ImagePathUtils.getPath(this, data);
                    } else {
                        picked = ImagePathUtils.getPathLegacy(this, data);
                    }

                    if (!TextUtils.isEmpty(picked)) {
                        // The crop reads the original content URI from the intent, not the
                        // resolved path.
                        cropImage(data.getData(), REQUEST_CODE_GALLERY);
                    }
                    break;
                // crop result
                case UCrop.REQUEST_CROP:
                    // The cropped temp file's path becomes the avatar; the upload waits for
                    // saveProfile.
                    if (resultCode == UCrop.RESULT_CROPPED) {
                        Uri resultUri = UCrop.getOutput(data);
                        String path = resultUri.getPath();
                        LogUtils.debug("url = " + path);
                        setAvatar(path);
                    } else if (resultCode == UCrop.RESULT_PICK_AGAIN) {
                        // the crop screen asked to pick the picture again
                        int source = data.getIntExtra(UCrop.EXTRA_PHOTO_SOURCE,
                                REQUEST_CODE_CAMERA);
                        // When the extra is missing, the source defaults to the camera, and the
                        // old shot is deleted before a new one is taken.
                        if (source == REQUEST_CODE_CAMERA) {
                            File cameraFile = mTakePhoto.getPhotoFile();
                            if (cameraFile != null && cameraFile.exists()) {
                                cameraFile.delete();
                            }
                            openCamera();
                        } else if (source == REQUEST_CODE_GALLERY) {
                            BitmapUtils.openGallery(PersonSetActivity.this);
                        }
                    }
                    break;
                default:
                    // Other request codes are left to the base activity.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * crop image
     *
     * @param croppedSource the image to crop
     * @param source        from where
     */
    private void cropImage(@NonNull Uri croppedSource, int source) {
        // the destination of the cropped image file
        File tempFile = null;
        try {
            // Gives each crop a unique file in the app cache directory.
            tempFile = File.createTempFile("head_", ".jpg", getCacheDir());
            LogUtils.debug("temp file = " + tempFile.getAbsolutePath());
        } catch (IOException e) {
            // The fixed-name fallback is overwritten by every later crop that also falls back.
            tempFile = new File(getCacheDir(), CROP_IMAGE_NAME + ".jpg");
        }
        // Marks the file for deletion when the VM exits.
        tempFile.deleteOnExit();
        UCrop crop = UCrop.of(croppedSource, Uri.fromFile(tempFile));
        crop = cropWithDefaultRatio(crop);
        crop = applyCropOptions(crop, source);
        crop.start(this);
    }

    private UCrop cropWithDefaultRatio(@NonNull UCrop crop) {
        // A 1:1 ratio makes the avatar square.
        return crop.withAspectRatio(1.0F, 1.0F);
    }

    private UCrop applyCropOptions(@NonNull UCrop crop, int source) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        // onActivityResult later reads this source from UCrop.EXTRA_PHOTO_SOURCE to decide whether
        // "pick again" reopens the camera or the gallery.
        options.setPhotoSource(source);
        // Saves the crop as JPEG at quality 50.
        options.setCompressionQuality(50);
        options.setCircleDimmedLayer(false);
        options.setShowCropFrame(true);
        // A colour of 0 is fully transparent, so the grid is not visible.
        options.setCropGridColor(0);
        options.setDimmedLayerColor(Color.parseColor("#b2000000"));
        return crop.withOptions(options);
    }

    /**
     * Handles the save result on the main thread.
     */
    private class UploadObserver extends DisposableObserver<ExecuteResultData> {

        @Override
        public void onNext(ExecuteResultData result) {
            handleResult(result);
        }

        public void handleResult(ExecuteResultData result) {
            if (result == null || result.getResultCode() == 0) {
                UserInfo userInfo = UserRepository.getInstance().getUserInfo();
                userInfo.setGender(gender);
                userInfo.setName(nickname);
                userInfo.setBirthday(birthday);
                userInfo.setAvatar(avatarUrl);

                // Called after the cached user is updated, so refreshed screens see the new
                // values.
                UserRepository.getInstance().notifyRefreshUserInfo();

                hideProgressDialog();
                TSnackbar.showWithCallback(toolbar, R.string.upload_success, new TSnackbar.Callback() {
                    @Override
                    public void onDismissed(TSnackbar snackbar, int event) {
                        // Closes only after the snackbar goes away, so the success message is seen
                        // first.
                        finish();
                    }
                });
            } else {
                LogUtils.warn("file upload failed", result.getMessage());
                hideProgressDialog();
                TSnackbar.show(toolbar, R.string.upload_failed);
            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {
            // Upload errors and request errors both end here: the dialog is hidden and the screen
            // stays open.
            LogUtils.error("file upload failed", e);
            TSnackbar.show(toolbar, R.string.upload_failed);
            hideProgressDialog();
        }
    }
}
