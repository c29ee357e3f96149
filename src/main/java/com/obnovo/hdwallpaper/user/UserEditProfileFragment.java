/*
 * Lets the signed-in user edit their profile. It fills the form from the user held by UserManager,
 * saves name, bio and homepage with a PUT request, and replaces the avatar or cover image. An
 * image change runs as a chain tied together by request codes: a storage permission check (705
 * profile, 706 cover), a system picker (SELECT_*), a background copy of the picked content into a
 * local file, a crop activity (REQUEST_*_CROP), and finally an upload of the cropped file.
 * onActivityResult routes each step by its code, and m_croppedOutputFile carries the crop
 * destination from performCrop to the crop result handlers. Each background task hands back its
 * result or an Exception as a plain Object, and each onPostExecute first drops the result when
 * FragmentUtils reports the fragment invalid.
 */
package com.obnovo.hdwallpaper.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.obnovo.commons.AsyncProcess;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.Log;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.commons.utils.ThreadUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GlideUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class UserEditProfileFragment extends Fragment {

    /**
     * onDone checks the length of m_name's text against this, so a 30-character name passes and a
     * 31-character name is rejected with a warning toast.
     */
    private final static int USER_NICKNAME_MAX_LENGTH = 30; // 최대 30글자 입력가능

    /**
     * Codes for the crop activity. onActivityResult dispatches on them, and performCrop's fallback
     * path reuses them to pick a result handler directly; profile crops are requested at 256
     * pixels square, cover crops at 512.
     */
    private final static int REQUEST_PROFILE_CROP = 300;
    /**
     * Must stay distinct from the other request codes here, because onActivityResult tells the
     * four steps apart by this value alone.
     */
    private final static int REQUEST_COVER_CROP = 400;

    /* Cover 이미지 변경 요청 */
    final static private int SELECT_COVER_PHOTO = 200;

    /* Profile 이미지 변경 요청 */
    final static private int SELECT_PROFILE_PHOTO = 100;

    /**
     * Set by performCrop to the file the crop activity is told to write. The crop result handlers
     * use it when the result intent carries no path, and isAcceptableCropResult accepts any file
     * in its directory. It stays null until the first crop request.
     */
    private File m_croppedOutputFile = null;
    /**
     * True when the latest requestPermission call showed the explanation dialog first. It then
     * suppresses the "_Auth_OK" analytics event after a grant and the settings dialog after a
     * denial.
     */
    private boolean m_rationaleShown = false;

    /** @deprecated */ @Deprecated
    public UserEditProfileFragment() {}

    /**
     * Assigned by UserEditProfileFragment_ViewBinding when ButterKnife.bind runs and nulled by its
     * unbind, so these views are only usable between onViewCreated and onDestroyView.
     */
    CoordinatorLayout m_coordinator;
    TextView m_nickname;
    ImageView m_avatar;
    ImageView m_background;       // cover

    EditText m_name;                    // 닉네임 변경
    EditText m_bio;                      // 한 줄 소개
    EditText m_homepage;            // 홈페이지 주소

    TextView m_username;            // 변경 불가능
    TextView m_email;                  // 변경 불가능

    private Unbinder m_unbinder;

    public static Fragment newInstance() {
        return new UserEditProfileFragment();
    }

    /**
     * 뷰 생성
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_edit_profile, container, false);
    }

    /**
     * 뷰 묶기 및 사용자 정보 표시
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The binding below must come before the user fields are read, because the text and image
        // views are null until it runs.
        super.onViewCreated(view, savedInstanceState);

        // 뷰 묶기
        m_unbinder = ButterKnife.bind(this, view);

        //-------------------Initializer------------------------------------------------//

        User user = UserManager.getInstance().getUser();

        // Glide loads only when an avatar URL exists; otherwise the layout's own image stays in
        // place.
        if (user.getAvatar() != null && user.getAvatar().getUrl() != null) {
            GlideUtils.loadDrawable(this, user.getAvatar()).into(m_avatar);
        }

        // Unlike the avatar, a missing cover URL gets an explicit fallback color behind the image
        // view.
        if (user.getCover() != null && user.getCover().getUrl() != null) {
            GlideUtils.loadDrawable(this, user.getCover()).into(m_background);
        }

        else {
            m_background.setBackgroundResource(R.color.default_cover_color);
        }

        // The header shows "No Name" for a null or empty name, while the edit field below receives
        // the raw value unchanged.
        m_nickname.setText(TextUtils.isEmpty(user.getName()) ? "No Name" : user.getName());
        m_name.setText(user.getName());
        m_bio.setText(user.getDescription());
        m_homepage.setText(user.getHomepage());
        m_username.setText(user.getUsername());
        m_email.setText(user.getEmail());

        // Runs after the fields are filled; it returns early without changes when the toolbar is
        // missing or the fragment is not added or visible.
        updateToolbarThemeColor();
    }

    /**
     * 뷰 파괴
     */
    @Override
    public void onDestroyView() {
        // The bindings are released after the superclass call; pending async callbacks guard
        // against the now-null views with FragmentUtils.isInvalid.
        super.onDestroyView();

        // 뷰 묶기 풀기
        m_unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or crop reports a non-OK code and is ignored here, leaving any copied
        // file in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The order of the chain is pick, copy, crop, upload: the SELECT_* results start the copy
        // and crop, and the REQUEST_*_CROP results start the upload.
        switch (requestCode) {

            // Cover crop
            case REQUEST_COVER_CROP : {
                onResultCoverCrop(data);
                break;
            }

            // Cover pick
            case SELECT_COVER_PHOTO : {
                onResultSelectCoverPhoto(data);
                break;
            }

            // Profile crop
            case REQUEST_PROFILE_CROP : {
                onResultProfileCrop(data);
                break;
            }

            // Profile pick
            case SELECT_PROFILE_PHOTO : {
                onResultSelectProfilePhoto(data);
                break;
            }
        }
    }

    /**
     * 권한 요청 결과
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        /** If request is cancelled, the result arrays are empty */
        /** Notify ok result */
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The action is re-entered through a posted Runnable, so the picker is started after
            // this callback has returned rather than from inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 705: 프로필 이미지, 706: 커버 이미지
                        switch (requestCode) {

                            // 705 and 706 are the codes passed to requestPermission by
                            // onProfilePhoto and onCoverPhoto. Calling those methods again now
                            // passes the permission check and opens the picker.
                            case 705: {
                                onProfilePhoto(null);

                                if (!m_rationaleShown) {
                                    AnalyticsManager.getInstance().sendRequestPermission(getContext(), "Profile-Image_Edit_Profile_Auth_OK");
                                }

                                break;
                            }

                            case 706 : {
                                onCoverPhoto(null);

                                if (!m_rationaleShown) {
                                    AnalyticsManager.getInstance().sendRequestPermission(getContext(), "Cover-Image_Edit_Profile_Auth_OK");
                                }

                                break;
                            }
                        }
                    }

                    catch (Exception e) {}
                }
            });
        }

        /** If user clicked [Don't show again] of permission dialog. */
        else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Reached when the permission is denied and the system no longer offers a rationale,
            // which is the "don't ask again" state. If no rationale was shown in this round, a
            // dialog is shown whose negative button opens this app's system settings page.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                if (!m_rationaleShown) {
                    MaterialDialog.SingleButtonCallback settingsCallback = new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            // Builds a "package:" URI for this app, which the application-details
                            // settings action needs to open the right app's page.
                            Uri packageUri = Uri.fromParts("package", getContext().getPackageName(), null);
                            Intent intentAppDetail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);

                            startActivity(intentAppDetail);
                            dialog.dismiss();
                        }
                    };

                    MaterialDialog.SingleButtonCallback okCallback = new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    };

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.customView(R.layout.fragment_permission_storage_retry, true);
                    builder.negativeText(R.string.str_setting);
                    builder.onNegative(settingsCallback);
                    builder.positiveText(R.string.ok);
                    builder.onPositive(okCallback);
                    builder.show();
                }
            }
        }
    }

    /**
     * Returns true when the permission still has to be obtained, so the caller stops and waits for
     * onRequestPermissionsResult. Returns false before Android M or when the permission is already
     * granted, so the caller goes on at once.
     */
    @SuppressWarnings("DanglingJavadoc")
    private boolean requestPermission(final String permission, final int requestCode) {

        // Runtime permissions only exist from Android M on, so older devices skip straight to the
        // false return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {

            /** pop up permission guide dialog */
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {

                // When the system wants a rationale, the explanation dialog comes first, and the
                // actual request is only made from its OK button.
                m_rationaleShown = true;

                MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        requestPermissions(new String[] { permission}, requestCode);
                    }
                };

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.customView(R.layout.fragment_permission_storage, true);
                builder.positiveText(R.string.ok);
                builder.onPositive(callback);
                builder.show();
            }

            else {
                // With no rationale needed, the system prompt is shown immediately and a request
                // event is logged under the matching code.
                m_rationaleShown = false;
                requestPermissions(new String[] { permission }, requestCode);

                // Analytics
                switch (requestCode) {

                    case 705:
                    try {
                        AnalyticsManager.getInstance().sendRequestPermission(getContext(), "Profile-Image_Edit_Profile_Auth");
                    }

                    catch (Exception e) {}
                    break;

                    case 706:
                    try {
                        AnalyticsManager.getInstance().sendRequestPermission(getContext(), "Cover-Image_Edit_Profile_Auth");
                    }

                    catch (Exception e) {}
                    break;
                }
            }

            // True is returned in both branches, even though the system request may not have been
            // made yet while the rationale dialog is still open.
            return true;
        }

        return false;
    }

    /**
     * 선택한 이미지의 URI를 읽어서 파일로 복사해.
     * 복사된 파일에 대해 Native CROP ACTION으로 CROP을 요청해.
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    private void onResultSelectProfilePhoto(final Intent intent) {

        // The copy runs on a worker thread, and onPostExecute passes the new file as a file URI to
        // performCrop at 256 pixels with REQUEST_PROFILE_CROP. A null intent throws here and ends
        // in the error toast below.
        try {
            final Uri selectedImageUri = intent.getData();

            new AsyncProcess<Void, Void, Object>() {

                @Override
                protected Object doInBackground(Void... params) {

                    // 인텐트에서 전달된 파일을 읽어서 저장
                    try {
                        // The picker usually returns a content URI; copying it into a local file
                        // gives the crop activity a file URI instead.
                        File file = PathUtils.createFile(getContext(), "Profile", ".jpg");
                        FileUtils.copyInputStreamToFile(getActivity().getContentResolver().openInputStream(selectedImageUri), file);
                        return file;
                    }

                    // 오류 발생
                    catch (Exception e) {
                        // The exception is returned instead of thrown so onPostExecute on the UI
                        // thread can route it to onError.
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object ret) {

                    super.onPostExecute(ret);

                    // The copy can finish after the user has left the screen, so a detached
                    // fragment skips the crop.
                    if (FragmentUtils.isInvalid(UserEditProfileFragment.this)) {
                        return;
                    }

                    // 오류 발생
                    if (ret instanceof Exception) {
                        onError((Exception)ret);
                        return;
                    }

                    // 정상 진행
                    performCrop(Uri.fromFile((File)ret), 256, REQUEST_PROFILE_CROP);
                }

            }.start(getContext(), R.string.processing);
        }

        catch (Exception e) {
            ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, "ERROR : " + e.toString()).show();
        }
    }

    /**
     * 선택한 이미지의 URI를 읽어서 파일로 복사해.
     * 복사된 파일에 대해 Native CROP ACTION으로 CROP을 요청해.
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    private void onResultSelectCoverPhoto(final Intent intent) {

        // Same flow as the profile pick, but the file prefix is "Cover" and the crop is requested
        // at 512 pixels with REQUEST_COVER_CROP.
        try {
            final Uri selectedImageUri = intent.getData();

            new AsyncProcess<Void, Void, Object>() {

                @Override
                protected Object doInBackground(Void... params) {

                    // 인텐트에서 전달된 파일을 읽어서 저장
                    try {
                        File file = PathUtils.createFile(getContext(), "Cover", ".jpg");

                        FileUtils.copyInputStreamToFile(getActivity().getContentResolver().openInputStream(selectedImageUri), file);
                        return file;
                    }

                    // 오류 발생
                    catch (Exception e) {
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object ret) {

                    super.onPostExecute(ret);

                    if (FragmentUtils.isInvalid(UserEditProfileFragment.this)) {
                        return;
                    }

                    // 오류 발생
                    if (ret instanceof Exception) {
                        onError((Exception)ret);
                        return;
                    }

                    // 정상 진행
                    performCrop(Uri.fromFile((File)ret), 512, REQUEST_COVER_CROP);
                }

            }.start(getContext(), R.string.processing);
        }

        catch (Exception e) {
            ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, "ERROR : " + e.toString()).show();
        }
    }

    /**
     * Cover Photo에 대한 CROP 작업이 끝나면 수행할 동작이야.
     * CROP의 결과값 URI는 intent.data에 담겨 있거나 Action에만 담겨 있을 수 있어.
     * 둘 다 없으면 CROP 요청 때 지정한 출력 파일을 사용해.
     * 파일이 다 쓰일 때까지 기다렸다가 업로드해.
     */
    private void onResultCoverCrop(final Intent intent) {
        // The result file is looked for in this order: an action string that is itself a file URI,
        // then the intent's data path, then m_croppedOutputFile. For example, a result whose data
        // is a file URI to the Output file takes the second branch.
        File file = null;

        if (intent != null && intent.getAction() != null && intent.getAction().startsWith("file://")) {
            file = new File(Uri.parse(intent.getAction()).getPath());
        }

        else if (intent != null && intent.getData() != null && intent.getData().getPath() != null) {
            file = new File(intent.getData().getPath());
        }

        else {

            // Some crop results carry no path at all; the destination chosen in performCrop is
            // used instead, and a null value here means no crop was requested during this
            // fragment's life.
            file = m_croppedOutputFile;

            if (file == null) {
                ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                return;
            }
        }

        // Paths taken from the result intent are checked before upload; see isAcceptableCropResult
        // for the accepted locations.
        if (!isAcceptableCropResult(file)) {
            ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
            return;
        }
        // Copied into a final local so the anonymous task can capture it.
        final File finalFile = file;

        new AsyncProcess<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                // Waits 1 second, then checks the file length up to 20 times, sleeping 100 ms
                // after each empty check. The upload starts as soon as the file is non-empty, and
                // after about 3 seconds in total (1 s plus 20 × 100 ms) the task gives up with an
                // Exception.
                ThreadUtils.sleep(1000L);
                for (int i = 0; i < 20; i++) {
                    if (finalFile.length() > 0) {
                        try {
                            RequestFuture<User> future = RequestFuture.newFuture();
                            // The future serves as both success and error listener, and get()
                            // blocks this worker thread until the response arrives. A Volley
                            // failure surfaces as an ExecutionException whose cause is the
                            // VolleyError, which onError unpacks.
                            Requests.requestByPutAuthForced(UrlFactory.changeCoverPhotoUrl(), ParamFactory.paramsForCover(finalFile), User.class, future, future);
                            return future.get();
                        } catch (Exception e) {
                            return e;
                        }
                    }
                    ThreadUtils.sleep(100L);
                }
                return new Exception("file.length() == 0");
            }

            @Override
            protected void onPostExecute(Object ret) {
                super.onPostExecute(ret);

                if (FragmentUtils.isInvalid(UserEditProfileFragment.this)) {
                    return;
                }

                // 오류 발생
                if (ret instanceof Exception) {
                    onError((Exception) ret);
                    return;
                }

                User user = (User) ret;
                // The User returned by the server replaces the stored one and is persisted.
                UserManager.getInstance().setUser(user).persist(getContext());
                // The view shows the local cropped file rather than reloading the image from the
                // new URL.
                GlideApp.with(UserEditProfileFragment.this).load(finalFile).transition(DrawableTransitionOptions.withCrossFade()).into(m_background);

                Snackbar.make(m_coordinator, R.string.change_profile_success_change_cover_photo, Snackbar.LENGTH_SHORT).show();
            }

        }.start(getContext(), R.string.processing);
    }

    /**
     * 프로필 이미지에 대한 CROP 작업이 끝나면 수행할 동작이야.
     * CROP의 결과값 URI는 intent.data에 담겨 있거나 Action에만 담겨 있을 수 있어.
     * 둘 다 없으면 CROP 요청 때 지정한 출력 파일을 사용해.
     * 파일이 다 쓰일 때까지 기다렸다가 업로드해.
     */
    private void onResultProfileCrop(final Intent intent) {
        // Same result path order and upload wait as onResultCoverCrop, uploading an avatar.
        File file = null;

        if (intent != null && intent.getAction() != null && intent.getAction().startsWith("file://")) {
            file = new File(Uri.parse(intent.getAction()).getPath());
        }

        else if (intent != null && intent.getData() != null && intent.getData().getPath() != null) {
            file = new File(intent.getData().getPath());
        }

        else {

            file = m_croppedOutputFile;

            if (file == null) {
                ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                return;
            }
        }

        if (!isAcceptableCropResult(file)) {
            ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
            return;
        }

        final File finalFile = file;

        new AsyncProcess<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                ThreadUtils.sleep(1000L);
                for (int i = 0; i < 20; i++) {
                    if (finalFile.length() > 0) {
                        try {
                            RequestFuture<User> future = RequestFuture.newFuture();
                            Requests.requestByPutAuthForced(UrlFactory.changeProfilePhotoUrl(), ParamFactory.paramsForAvatar(finalFile), User.class, future, future);
                            return future.get();
                        } catch (Exception e) {
                            return e;
                        }
                    }
                    ThreadUtils.sleep(100L);
                }
                return new Exception("file.length() == 0");
            }

            @Override
            protected void onPostExecute(Object ret) {
                super.onPostExecute(ret);

                if (FragmentUtils.isInvalid(UserEditProfileFragment.this)) {
                    return;
                }

                // 오류 발생
                if (ret instanceof Exception) {
                    onError((Exception) ret);
                    return;
                }

                // The whole success path sits in a try block. If the activity has no
                // R.id.navigation view, the cast or lookup throws and the later steps, including
                // the Snackbar, are skipped.
                try {
                    User user = (User) ret;
                    UserManager.getInstance().setUser(user).persist(getContext());
                    GlideApp.with(UserEditProfileFragment.this).load(finalFile).transition(DrawableTransitionOptions.withCrossFade()).into(m_avatar);

                    // 계정 아이콘 갱신
                    ImageView imageView = ((NavigationView)(getActivity()).findViewById(R.id.navigation)).findViewById(R.id.icon);
                    // Besides the form's avatar, the account icon inside the activity's navigation
                    // view is replaced with the same local file.
                    GlideApp.with(UserEditProfileFragment.this.getActivity()).load(finalFile).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);

                    Snackbar.make(m_coordinator, R.string.change_profile_success_change_profile_photo, Snackbar.LENGTH_SHORT).show();
                }

                catch (Exception e) {

                }
            }

        }.start(getContext(), R.string.processing);
    }

    /**
     * Compares canonical paths, so symbolic links and ".." segments are resolved first. A file
     * under the crop output's directory is accepted. Otherwise anything inside the app's data
     * directory is rejected and anything outside it is accepted. Any exception, including a null
     * file, yields false. For example, a data directory of /data/data/app rejects
     * /data/data/app/files/x.jpg but accepts /sdcard/x.jpg.
     */
    private boolean isAcceptableCropResult(File file) {
        try {
            String path = file.getCanonicalPath();
            if (m_croppedOutputFile != null) {
                File dir = m_croppedOutputFile.getCanonicalFile().getParentFile();
                // The appended separator makes this a directory match, so a sibling such as
                // ".../cache2" does not count as inside ".../cache".
                if (dir != null && path.startsWith(dir.getPath() + File.separator)) {
                    return true;
                }
            }
            String dataDir = new File(getContext().getApplicationInfo().dataDir).getCanonicalPath();
            return !(path.equals(dataDir) || path.startsWith(dataDir + File.separator));
        }

        catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the system crop action with a 1:1 aspect ratio and a square output of imageOutputSize
     * pixels, written to a new local file. If the action cannot start, the uncropped image is
     * passed straight to the matching crop result handler.
     */
    private void performCrop(Uri inputImageUri, int imageOutputSize, int requestCode) {

        // Called from onPostExecute after a background copy, so the fragment may already be gone.
        if (FragmentUtils.isInvalid(UserEditProfileFragment.this)) {
            return;
        }

        /* 카메라 크롭 요청 */
        try {

            // call the standard crop Action
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // These flags give the crop activity read and write access to the input URI.
            cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // indicate image type and Uri of image
            cropIntent.setDataAndType(inputImageUri, "image/*");

            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            // Equal aspect values ask for a square selection, which matches the square output size
            // below.
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", imageOutputSize);
            cropIntent.putExtra("outputY", imageOutputSize);

            // the cropped image is written to dest_file
            File dest_file = PathUtils.createFile(getContext(), "Output", ".jpg");
            cropIntent.putExtra("output", Uri.fromFile(dest_file));
            // Must be set before startActivityForResult, because the result handler falls back to
            // this field when the result intent has no path.
            m_croppedOutputFile = dest_file;
            // Asks the cropper to write into the output file instead of returning a bitmap inside
            // the result intent.
            cropIntent.putExtra("return-data", false);

            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, requestCode);
        }

        /* 크롭 미지원 시 원본 이미지로 처리 */
        // respond to users whose devices do not support the crop action
        catch (Exception e) {

            // display an error message
            Toast.makeText(getContext(), "your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();

            // CoverCrop과 ProfileCrop의 RequestCode 값에 맞춰서 원본 이미지로 결과 처리를 바로 진행
            Intent explicitIntent = new Intent(Intent.ACTION_SEND, inputImageUri);
            // The fallback intent's data is the input URI, so the handler takes its intent-data
            // branch and uploads the original copied file.
            switch (requestCode) {
                case REQUEST_PROFILE_CROP : {
                    onResultProfileCrop(explicitIntent);
                    break;
                }

                case REQUEST_COVER_CROP : {
                    onResultCoverCrop(explicitIntent);
                    break;
                }
            }
        }
    }

    /**
     * Used by every background task for failures. When the cause is a VolleyError with a response
     * body, the body is logged before the toast shows the generic message plus the exception text.
     */
    private void onError(Exception e) {

        if (e.getCause() instanceof VolleyError) {

            VolleyError error = (VolleyError) e.getCause();

            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The body bytes are decoded with the platform default charset.
                Log.debug("ERROR: %s", new String(error.networkResponse.data));
            }
        }

        ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, "%s: %s", getString(R.string.error_has_occurred), e.toString()).show();
    }

    /**
     * Only the text profile save reaches this; it confirms with a toast and leaves the screen
     * through the activity's back handling.
     */
    private void onSuccess() {

        if (FragmentUtils.isInvalid(UserEditProfileFragment.this)) {
            return;
        }

        ToastUtils.makeSuccess(getContext(), Toast.LENGTH_SHORT, R.string.change_profile_success_change_profile).show();

        getActivity().onBackPressed();
    }

    /** 액션 */
    protected void onCoverPhoto(View view) {

        /** If application does not have permission, request it and return the function immediately */
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 706)) {
            // A true result means the picker opens later, from onRequestPermissionsResult with
            // code 706, which calls this method again with a null view.
            return;
        }

        // ACTION_PICK with an image MIME type opens a gallery-style chooser; its result returns
        // under SELECT_COVER_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, SELECT_COVER_PHOTO);
    }

    /**
     * 툴바 제목과 아이콘 색상을 흰색으로 변경
     */
    @SuppressWarnings("all")
    private void updateToolbarThemeColor() {

        // The toolbar belongs to the host activity, not this fragment's layout, so it is looked up
        // on the activity and may be absent.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar == null || !isAdded() || !getUserVisibleHint()) {
            return;
        }

        int titleTintColor = getResources().getColor(R.color.white);

        toolbar.setTitle("");
        // Alpha is forced to 0xFF so the title color is fully opaque.
        toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(titleTintColor, 0xFF));
        // SRC_ATOP keeps each icon's shape and transparency while painting its visible pixels
        // white.
        toolbar.getNavigationIcon().setColorFilter(titleTintColor, PorterDuff.Mode.SRC_ATOP);

        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(titleTintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * 프로필 정보 변경 요청
     */
    protected void onDone(View view) {

        // The texts are read on the UI thread and captured as finals, because the worker thread
        // must not touch the EditText views.
        final String name = m_name.getText().toString();
        final String description = m_bio.getText().toString();
        final String homepage = m_homepage.getText().toString();

        // 이름입력은 필수입니다.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.makeWarning(getContext(), Toast.LENGTH_SHORT, R.string.profile_name_hint).show();
            return;
        }

        // 이름은 최대 30글자를 초과할 수 없습니다.
        if (m_name.getText().length() > USER_NICKNAME_MAX_LENGTH) {
            ToastUtils.makeWarning(getContext(), Toast.LENGTH_SHORT, R.string.profile_name_limit_over).show();
            return;
        }

        // 통신 일하러 가는 시작
        new AsyncProcess<Object, Object, Object>() {

            /* 워커 스레드 ONLY */
            @SuppressWarnings("unchecked")
            @Override
            protected Object doInBackground(Object... params) {

                // 프로필 변경 요청
                try {
                    RequestFuture<User> future = RequestFuture.newFuture();
                    // Blocks the worker thread on the future; name, description and homepage are
                    // sent as typed, and empty bio or homepage values are not checked.
                    Requests.requestByPutAuth(UrlFactory.changeProfileUrl(), ParamFactory.paramsForProfile(name, description, homepage), User.class, future, future);
                    return future.get();
                }

                // 오류 발생
                catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object ret) {

                super.onPostExecute(ret);

                if (FragmentUtils.isInvalid(UserEditProfileFragment.this)) {
                    return;
                }

                // 오류 발생
                if (ret instanceof Exception) {
                    onError((Exception)ret);
                    return;
                }

                // 정상 동작
                User user = (User)ret;
                // The stored user is replaced and persisted before onSuccess leaves the screen.
                UserManager.getInstance().setUser(user).persist(getContext());
                onSuccess();
            }

        }.start(getContext(), R.string.processing);

    }

    protected void onProfilePhoto(View view) {

        /** If application does not have permission, request it and return the function immediately */
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 705)) {
            // A true result defers the picker to onRequestPermissionsResult with code 705, which
            // calls this method again with a null view.
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        // The picked image returns under SELECT_PROFILE_PHOTO and continues to the copy and crop
        // steps.
        startActivityForResult(intent, SELECT_PROFILE_PHOTO);
    }

    /**
     * 화면 조회 사실을 Analytics에 기록해
     */
    @Override
    public void onStart() {

        // Logs a screen view each time the fragment starts, so returning from the picker or crop
        // activity logs another view.
        super.onStart();

        // 스크린 뷰 로깅 처리
        try {
            // The simple name of the runtime class is used, so a subclass would report its own
            // name; any analytics exception is ignored.
            final String className = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), className);
        }

        catch (Exception e) {

        }
    }
}
