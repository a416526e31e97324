/*
 * Plays the video stored with one DicomImage entry of a CheckInfoItem and offers a share dialog
 * for it. onCreate takes the image and video paths from the entry at the given position, and
 * onResume loads and starts the video and wires the overlay and share icons. A play-icon overlay
 * is hidden while the video plays and shown again on completion, or on a touch while paused.
 * Sharing requires one of two fixed packages to be installed, both paths to be set and the file to
 * exist within a size limit; then it asks for a name.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.util.ResourceUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description  : 视频显示页面
 */
public class PlayVideoActivity extends BaseActivity {

    @BindView(R.id.vv_play_video)
    VideoView vvPlayVideo;
    @BindView(R.id.iv_activity_video)
    ImageView ivActivityVideo;
    @BindView(R.id.iv_activity_share)
    ImageView tvActivityShare;

    private CheckInfoItem checkInfo;
    private int position;
    private String videoPath;
    private String imagePath;
    AlertDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(getString(R.string.title_activity_image_display));

        // The intent must carry the CheckInfoItem under the key "checkInof" and a position inside
        // its image list (default 0). The entry at that position is cast to DicomImage, so an
        // element of another type fails here.
        Intent intent = getIntent();
        position = intent.getIntExtra("selectImageItemPosition", 0);
        checkInfo = (CheckInfoItem) intent.getSerializableExtra("checkInof");
        imagePath = ((DicomImage) checkInfo.getImg().get(position)).getPath();
        videoPath = ((DicomImage) checkInfo.getImg().get(position)).getVideoPath();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to the screen sets the URI again and starts playback
        // from the beginning.
        super.onResume();
        //指定视频文件的路径
        Uri uri = Uri.parse(videoPath);
        //添加播放控制条
        vvPlayVideo.setMediaController(new MediaController(this));

        vvPlayVideo.setOnCompletionListener(new VideoCompletionListener());
        // Any info event from the player hides the overlay. Returning false reports the event as
        // not handled.
        vvPlayVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                ivActivityVideo.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        vvPlayVideo.setVideoURI(uri);
        //开始播放视频
        vvPlayVideo.start();

        tvActivityShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandStatusBar();
            }
        });

        ivActivityVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vvPlayVideo.start();
                ivActivityVideo.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity resets the overlay from the current state: visible
        // while paused, hidden while playing. The event still goes on to the default handling.
        if (vvPlayVideo.isPlaying()){
            ivActivityVideo.setVisibility(View.INVISIBLE);
        }else {
            ivActivityVideo.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 自定义一个类，实现播放完成的监听
     */
    class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The overlay comes back on completion, so tapping it calls start again and replays
            // the video from the beginning.
            Toast.makeText(PlayVideoActivity.this, R.string.PlayVideoOver, Toast.LENGTH_SHORT).show();
            ivActivityVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分享
     */
    private void expandStatusBar() {
        ArrayList<String> arrayList = getTopActivityClassName();
        // An empty list means neither of the two packages is installed, and sharing stops before
        // the paths are checked.
        if (arrayList.size()==0){
            Toast.makeText(this,R.string.ShearError3,Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(videoPath)||TextUtils.isEmpty(imagePath)){
            Toast.makeText(this,ResourceUtils.getString(R.string.ShearError),Toast.LENGTH_SHORT).show();
        }else {
            File file = new File(videoPath);
            // The limit is 9.5 × 1024 × 1024 = 9,961,472 bytes. A 10,000,000-byte file is refused,
            // and so is a path with no file behind it.
            if (!file.exists() || file.length() > 9.5 * 1024 * 1024) {
                Toast.makeText(this,R.string.ShearError2,Toast.LENGTH_SHORT).show();
            }else {
                final EditText editText = new EditText(this);
                editText.setHint(R.string.ShearHint);
                // The default name is the file name without its extension: "/x/clip01.mp4" gives
                // "clip01". The path must have a dot after its last slash for this substring to
                // work.
                String name = videoPath.substring(videoPath.lastIndexOf("/")+1,videoPath.lastIndexOf("."));
                editText.setText(name);
                shareDialog = new AlertDialog.Builder(this).setTitle(R.string.ShearTitle).setView(editText)
                        .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.Maintenance_Cancel, null).create();
                shareDialog.setCanceledOnTouchOutside(false);
                shareDialog.show();
                // The positive button is fetched after show() because the dialog creates its
                // buttons then. Replacing its listener also removes the automatic dismiss, so the
                // listener dismisses the dialog itself.
                shareDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String textName = editText.getText().toString().trim();
                        // If the user clears the field, the hint text is used as the name.
                        if (TextUtils.isEmpty(textName)){
                            textName = editText.getHint().toString().trim();
                        }
                        saveShareName(textName);
                        shareDialog.dismiss();
                    }
                });
                // Runs on every dismissal, including Cancel and back, so the keyboard is hidden
                // however the dialog closes.
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        editText.clearFocus();
                        hideSoftInput(editText);
                    }
                });
                editText.requestFocus();
            }
        }
    }

    public void saveShareName(String textName) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vvPlayVideo != null) {
            // Releases the player so playback does not outlive the activity.
            vvPlayVideo.stopPlayback();
        }
    }

    /**
     * 查询本地已安装的可分享APP包名
     * com.tencent.mm;微信
     * com.tencent.mobileqq
     */
    public static ArrayList<String> getTopActivityClassName(){
        setLogEnabled(true);
        PackageManager packageManager = MyApplication.getAppContext().getPackageManager();
        // Flags of 0 request only basic package info. Installed package names are unique, so each
        // of the two compared names matches at most once, and the list holds zero to two entries.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        ArrayList<String> list = new ArrayList<>();
        if (installedPackages!=null){
            for (int i = 0; i < installedPackages.size(); i++) {
                String s = installedPackages.get(i).packageName;
                if (s.equals("com.tencent.mm")){
                    list.add(s);
                }
                if (s.equals("com.tencent.mobileqq")){
                    list.add(s);
                }
            }
        }
        return list;
    }

    private static void setLogEnabled(boolean b) {
    }
}
