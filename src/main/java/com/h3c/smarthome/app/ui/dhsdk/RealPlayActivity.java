/*
 * Shows live video from one camera channel and lets the user take snapshots and steer the camera.
 * initData reads the channel id and name from the launching intent. initWidget then builds the
 * title bar, the snapshot grid, the video surface, the media callback and the pan/tilt/zoom
 * controls, and finally asks in a dialog whether to start playback. OpenCameraTask starts the
 * local IPlaySDK player on mPort, then requests the stream from IDpsdkCore with mfMediaCB, which
 * feeds each packet to that player; CloseCameraTask closes the stream by mSeq and stops the
 * player. isOpenVideo, mSeq and isFirst are shared between the UI thread, these tasks and the
 * callback, and a status of 2 from DpsdkService closes an open stream.
 */
package com.h3c.smarthome.app.ui.dhsdk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.PlaySDK.IPlaySDK;
import com.dh.DpsdkCore.Enc_Channel_Info_Ex_t;
import com.dh.DpsdkCore.Get_RealStream_Info_t;
import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.Ptz_Direct_Info_t;
import com.dh.DpsdkCore.Ptz_Operation_Info_t;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.dh.DpsdkCore.fMediaDataCallback;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.business.dpsdk.impl.DpsdkService;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.dhsdk.common.CircleDirButton;
import com.h3c.smarthome.app.ui.dhsdk.common.ImageAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 实时播放，界面文件集合
 *
 */
public class RealPlayActivity extends AsyncActivity implements View.OnTouchListener, DpsdkService.LoginStatusListener {

    /**
     * 图库中最多显示的照片数
     */
    public static final int MAX_IMAGE_SIZE = 20;

    /**
     * 视频播放TOPbar
     */
    @BindView(id = R.id.realplay_tb_topbar)
    RelativeLayout mRlTopbar;

    /**
     * 视频播放视频区域信息
     */
    @BindView(id = R.id.realplay_sfv_surface)
    SurfaceView mSfvPlay;

    /**
     * 播放照片前，progress动画显示图
     */
    @BindView(id = R.id.realplay_iv_progress)
    ImageView mIvProgress;

    /**
     * Direction pad for pan and tilt; initWidget gives it a listener whose actionDown and actionUp
     * callbacks send each direction to one of the four ...Click helpers.
     */
    @BindView(id = R.id.realplay_cv_dirbtn)
    CircleDirButton mCvdButton;

    /**
     * The zoom and aperture holders are driven through onTouch rather than widgetClick, because
     * they need separate press and release events to send start and stop commands.
     */
    @BindView(id = R.id.realplay_rl_zoom_down, click = false)
    RelativeLayout mRlZoomDown;

    @BindView(id = R.id.realplay_rl_zoom_up, click = false)
    RelativeLayout mRlZoomUp;

    @BindView(id = R.id.realplay_rl_aperture_down, click = false)
    RelativeLayout mRlApertureDown;

    @BindView(id = R.id.realplay_rl_aperture_up, click = false)
    RelativeLayout mRlApertureUp;

    /**
     * Playback toggle; widgetClick handles its id by calling openCamera or closeCamera depending
     * on isOpenVideo.
     */
    @BindView(id = R.id.realplay_rl_switch, click = true)
    RelativeLayout mRlSwitch;

    /**
     * Snapshot button; widgetClick sends it to captureBitmap.
     */
    @BindView(id = R.id.realplay_rl_catch, click = true)
    RelativeLayout mRlCatch;

    /**
     * 底下照片图库
     */
    @BindView(id = R.id.realplay_gl_images)
    GridView mGvImages;

    /**
     * 图片文件夹路径
     */
    static final String IMAGE_PATH = Environment.getExternalStoragePublicDirectory("smarthome").getAbsolutePath() + "/image";

    /**
     * Built over fullPathImg; saveIntoMediaCore refills that list and then calls
     * notifyDataSetChanged on this adapter.
     */
    private ImageAdapter mAdapter;

    /**
     * 摄像机名称(头一次加载时，在摄像机群组树形Node节点中获取)，默认为""
     */
    private String mCameraName;

    /**
     * 摄像机Id
     */
    private byte[] mCameraId = null;

    /**
     * 播放器PLAYSDK句柄标识
     */
    private int mPort;

    /**
     * Shared DpsdkService instance that supplies the SDK handle, the connection status checked in
     * widgetClick, and the PTZ command calls.
     */
    private DpsdkService dpService = DpsdkService.getInstance();

    /**
     * 华睿核心组件DPSDK操作句柄标识
     */
    public int mDpHandle = 0;

    /**
     * 标识有否成功打开视频
     */
    private boolean isOpenVideo = false;

    /**
     * 媒体数据回调函数指针
     */
    private fMediaDataCallback mfMediaCB;

    /**
     * Set to true when a stream opens and cleared by the first media packet, so the progress
     * spinner is hidden once per stream.
     */
    private boolean isFirst = true;

    /**
     * 视频播放的序列号
     */
    private int mSeq = 0;

    /**
     * 打开视频超时时间为30秒
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * 照片格式JPEG
     */
    private static final int PicFormat_JPEG = 1;

    /**
     * 存放照片名称
     */
    ArrayList<String> fullPathImg = new ArrayList<String>();

    /**
     * 设置view的内容
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.aty_realplay);
    }

    /**
     * 初始化顶部TOPBAR
     */
    private void initTopbar() {

        // Colors the bar and sets the title view's text size to 14 before setTopBar fills in the
        // text.
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));

        TextView mBtnPopMenu = (TextView) mRlTopbar.findViewById(R.id.topbar_tv_title);
        mBtnPopMenu.setTextSize(14);

        // mCameraName must be non-null here; an empty name falls back to the default title string.
        if (mCameraName.equals("")) {
            mCameraName = getString(R.string.dp_realplay_title);
        }
        String Title = mCameraName;
        // Only the left button has a handler here, and it closes the activity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    /**
                     * 退出该页面
                     */
                    case R.id.topbar_rl_left:
                        finish();
                        break;
                    default:
                        break;
                }

            }
        };
        setTopBar(R.id.realplay_tb_topbar, Title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();

        // The handle is read once here and reused by every DPSDK call in this class.
        mDpHandle = dpService.getDpsdkHandle();
        // The intent must carry channelId and channelName: a missing id throws at getBytes, and a
        // missing name throws later in initTopbar. The id is converted to bytes with the platform
        // default charset.
        mCameraId = getIntent().getStringExtra("channelId").getBytes();
        mCameraName = getIntent().getStringExtra("channelName");

    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        // initTopbar reads the mCameraName set in initData. showRealPlayDialog runs last, after
        // the surface callback and mfMediaCB are in place, because opening the camera uses both.
        super.initWidget();

        /**
         * topbar的初始化
         */
        initTopbar();

        /**
         * 图片列表的初始化
         */
        getAllFiles(new File(IMAGE_PATH));
        // The gallery list is filled before the adapter is created, so the first layout already
        // shows up to 20 of the newest JPEG files.
        mAdapter = new ImageAdapter(this, fullPathImg);
        mGvImages.setAdapter(mAdapter);
        mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RealPlayActivity.this, ImagePagerActivity.class);
                // Passes the current path list and the tapped index to the pager.
                intent.putExtra("image_urls", fullPathImg);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });

        /**
         * 设置播放区域
         */
        SurfaceHolder holder = mSfvPlay.getHolder();
        // The surface stays hidden until openCamera shows it. It is drawn above the window with a
        // transparent format and keeps the screen on while shown.
        mSfvPlay.setVisibility(View.GONE);
        mSfvPlay.setZOrderOnTop(true);
        holder.setKeepScreenOn(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player on mPort is bound to the surface each time the surface is created and
                // unbound when it is destroyed.
                IPlaySDK.InitSurface(mPort, mSfvPlay);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                IPlaySDK.UinitSurface(mPort);
            }
        });

        /**
         * 媒体数据回调函数
         */
        mfMediaCB = new fMediaDataCallback() {
            // Passed to DPSDK_GetRealStream and invoked for each media packet of that stream; each
            // packet's first nDataLen bytes of szData go to the IPlaySDK decoder on mPort.
            public void invoke(int nPDLLHandle, int nSeq, int nMediaType, byte[] szNodeId, int nParamVal, byte[] szData, int nDataLen) {

                if (isFirst) {
                    // The spinner is hidden through mHandler because views must be changed on the
                    // thread that owns them, and this callback may run on another thread.
                    mHandler.post(new Runnable() {
                        public void run() {
                            mIvProgress.clearAnimation();
                            mIvProgress.setVisibility(View.GONE);
                        }
                    });
                    isFirst = false;
                }

                /**
                 * 把数据送入解码器
                 */
                IPlaySDK.PLAYInputData(mPort, szData, nDataLen);
            }
        };

        /**
         * 摄像机云台控制:如果左右上下4个方向
         */
        mRlZoomUp.setOnTouchListener(this);
        mRlZoomDown.setOnTouchListener(this);
        mRlApertureDown.setOnTouchListener(this);
        mRlApertureUp.setOnTouchListener(this);
        // Each direction goes to its helper. The helpers send a move command (bStop false) when
        // passed true and a stop command (bStop true) when passed false.
        mCvdButton.setOnDirectionListener(new CircleDirButton.OnDirectionListener() {

            /**
             * 抬起时，使用的是true模拟的psd
             */
            @Override
            public void actionUp(CircleDirButton.TouchDirection dir) {
                // Release passes true, so lifting the finger sends the move command for that
                // direction.
                boolean isMoveOn = true;
                switch (dir) {
                    case LEFT:
                        leftClick(isMoveOn);
                        break;
                    case RIGHT:
                        rightClick(isMoveOn);
                        break;
                    case TOP:
                        topClick(isMoveOn);
                        break;
                    case BOTTOM:
                        bottomClick(isMoveOn);
                        break;
                    default:
                        break;
                }
            }

            /**
             * 按下时，使用的是false模拟的psd
             */
            @Override
            public void actionDown(CircleDirButton.TouchDirection dir) {
                // Press passes false, so touching down sends the stop command for that direction.
                boolean isMoveOn = false;
                switch (dir) {
                    case LEFT:
                        leftClick(isMoveOn);
                        break;
                    case RIGHT:
                        rightClick(isMoveOn);
                        break;
                    case TOP:
                        topClick(isMoveOn);
                        break;
                    case BOTTOM:
                        bottomClick(isMoveOn);
                        break;
                    default:
                        break;
                }
            }
        });

        /**
         * 初始化完毕，显示播放对话框
         */
        showRealPlayDialog();

    }

    @Override
    public void onDestroy() {
        /**
         * 关闭间视频播放
         */
        new CloseCameraTask().execute();
        // Closing is attempted even when no stream was opened. isOpenVideo is cleared at once
        // instead of waiting for the task's onPostExecute.
        isOpenVideo = false;
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            /**
             * 打开、关闭视频播放
             */
            case R.id.realplay_rl_switch:
                // A connection status of 2 blocks both toggling and snapshots and only shows a
                // toast; otherwise isOpenVideo decides between close and open.
                if (dpService.getnStatus() == 2) {
                    ViewInject.toast(getString(R.string.dp_is_cloud_abnormal));
                } else {
                    if (isOpenVideo) {
                        closeCamera();
                    } else {
                        openCamera();
                    }
                }
                break;
            /**
             * 照片抓拍
             */
            case R.id.realplay_rl_catch:
                if (dpService.getnStatus() == 2) {
                    ViewInject.toast(getString(R.string.dp_is_cloud_abnormal));
                } else {
                    captureBitmap();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出是否开始视频播放的提示框
     */
    @SuppressWarnings("static-access")
    public void showRealPlayDialog() {
        // The buttons are wired inside show() before super.show(): Yes opens the camera and
        // dismisses the dialog, and Cancel only dismisses it.
        Dialog dialog = new CommonDialog(this, false, R.layout.dialog_alert_noinput, true, true) {
            @Override
            public void show() {
                final Button yesBtn = (Button) this.findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) this.findViewById(R.id.alert_noinput_btn_cancel);
                TextView content = (TextView) this.findViewById(R.id.alert_noinput_tv_content);
                content.setText(context.getString(R.string.dp_are_you_sure_goto_realplay_activity));

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 打开视频播放
                         */
                        openCamera();
                        dismiss();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                super.show();
            }
        };
        dialog.show();
    }

    /**
     * 从指定路径中获取图片
     *
     * @param root
     *            文件夹
     */
    private void getAllFiles(File root) {
        // Refills fullPathImg with up to 20 JPEG paths from root, newest first. A null root, or a
        // folder whose listFiles returns null or an empty array, only logs and leaves the previous
        // list untouched.
        if (root == null) {
            KJLoger.debug("root is null");
        } else {
            File files[] = root.listFiles();
            if (files == null || files.length == 0) {
                KJLoger.debug("files is null");
            } else {
                // Sorting newest first before filtering means the 20-entry cap keeps the most
                // recent snapshots.
                Arrays.sort(files, new CompratorByLastModified());

                /**
                 * 在重新添加之前，清空旧数据
                 */
                fullPathImg.clear();

                // Subdirectories are skipped and not searched.
                for (File f : files) {
                    if (!f.isDirectory()) {
                        String strf = f.toString();
                        /**
                         * 不是一个文件夹，添加其路径到数组中
                         */
                        String[] name = strf.split("\\.");
                        // The extension is the text after the last dot of the full path. A path
                        // like a.b/photo yields "b/photo" and is rejected. The match is
                        // case-sensitive, so IMG.JPG is not listed.
                        String doc = name[name.length - 1];
                        if (doc.equals("jpg") || doc.equals("jpeg")) {
                            fullPathImg.add(strf);
                        }

                        /**
                         * 如果照片数达到20张，则不在显示，直接返回。
                         */
                        if (fullPathImg.size() == 20) {
                            // The cap is checked after every non-directory file, so the loop stops
                            // as soon as the list holds 20 entries.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * 打开视频
     */
    private void openCamera() {
        // Makes the surface visible so it can be created and bound to the player; the progress
        // dialog stays up until the task's onPostExecute hides it.
        mSfvPlay.setVisibility(View.VISIBLE);
        showProgressDialog(getString(R.string.dp_opening_realplay), false, 0);
        new OpenCameraTask().execute();
    }

    /**
     * 关闭视频
     */
    private void closeCamera() {
        showProgressDialog(getString(R.string.dp_closing_realplay), false, 0);
        new CloseCameraTask().execute();
    }

    /**
     * Starts the local player first and only then requests the remote stream, so a player is open
     * before packets arrive. -255 marks a failure before the stream request.
     */
    class OpenCameraTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // -255 is returned unchanged when StartRealPlay fails, or when an exception is thrown
            // before DPSDK_GetRealStream returns.
            int ret = -255;
            if (!StartRealPlay()) {
                return ret;
            }
            try {
                Return_Value_Info_t retVal = new Return_Value_Info_t();
                Get_RealStream_Info_t getRealStreamInfo = new Get_RealStream_Info_t();
                // mCameraId must fit in szCameraId; otherwise arraycopy throws, the catch logs it,
                // and the task returns -255.
                System.arraycopy(mCameraId, 0, getRealStreamInfo.szCameraId, 0, mCameraId.length);

				/**
				 * [Optional] 0：仅音频
				 * 1：音视频
				 */
                getRealStreamInfo.nMediaType = 1;

				/**
				 * [Optional] 0：延时优先
				 * 1：流畅性优先
				 */
                getRealStreamInfo.nRight = 0;

				/**
				 * [Optional] 0：主码流
				 * 1：子1码流
				 * 2：子2码流
				 */
                getRealStreamInfo.nStreamType = 1;

				/**
				 * [Optional] 0：UDP
				 * 1：TCP
				 */
                getRealStreamInfo.nTransType = 1;

                /**
                 * 获取通道信息
                 */
                Enc_Channel_Info_Ex_t ChannelInfo = new Enc_Channel_Info_Ex_t();
                IDpsdkCore.DPSDK_GetChannelInfoById(mDpHandle, mCameraId, ChannelInfo);

                // Waits up to TIME_OUT (30 000 ms) on the DPSDK handle. A result of 0 means
                // success, and retVal then holds the sequence number that CloseCameraTask needs to
                // close this stream.
                ret = IDpsdkCore.DPSDK_GetRealStream(mDpHandle, retVal, getRealStreamInfo, mfMediaCB, TIME_OUT);
                if (ret == 0) {
                    mSeq = retVal.nReturnValue;
                }
            } catch (Exception e) {
                KJLoger.debug(e.toString());
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideProgressDialog();
            // Success shows the spinner until the first packet and marks the video open. -255
            // needs no cleanup, because StartRealPlay either never opened the player stream or
            // already closed it. Any other code means the player was started, so StopRealPlay
            // releases it.
            if (result == 0) {
                showProcress();
                isFirst = true;
                isOpenVideo = true;
            } else if (result == -255) {
                isOpenVideo = false;
                KJLoger.debug("[RealPlayActivity]DPSDK_GetRealStream failed, ret = " + result);
                ViewInject.toast(getString(R.string.dp_openrealplay_fail));
            } else {
                StopRealPlay();
                isOpenVideo = false;
                KJLoger.debug("[RealPlayActivity]DPSDK_GetRealStream failed, ret = " + result);
                ViewInject.toast(getString(R.string.dp_openrealplay_fail));
            }
        }
    }

    class CloseCameraTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Closes the stream by the mSeq saved at open time, waiting up to TIME_OUT. The player
            // is stopped even when this call fails.
            int ret = IDpsdkCore.DPSDK_CloseRealStreamBySeq(mDpHandle, mSeq, TIME_OUT);
            if (ret != 0) {
                KJLoger.debug("[RealPlayActivity]closeCamera:DPSDK_CloseRealStreamBySeq failed, ret = " + ret);
            }
            // Combines both codes bitwise; onPostExecute ignores the value.
            return ret & StopRealPlay();
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideProgressDialog();
            // State is reset whatever the result. Hiding the surface destroys it, which triggers
            // surfaceDestroyed and unbinds the player.
            isOpenVideo = false;
            mSfvPlay.getHolder().setFormat(PixelFormat.TRANSPARENT);
            mSfvPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a stream-mode player on mPort and starts rendering it onto mSfvPlay. It logs and
     * returns false if the view is missing or either SDK call returns 0, and closes the stream
     * again when only PLAYPlay failed.
     */
    public boolean StartRealPlay() {
        if (mSfvPlay == null) {
            KJLoger.debug("ERROR:start play :mSfvPlay is null");
            return false;
        }

        // Decoder buffer of 1024 × 1500 = 1 536 000 bytes; null and 0 pass no header data to
        // PLAYOpenStream.
        final int BUF_SIZE = 1024 * 1500;
        int ret = 0;
        ret = IPlaySDK.PLAYOpenStream(mPort, null, 0, BUF_SIZE);
        if (ret == 0) {
            KJLoger.debug("[RealPlayActivity][StartRealPlay]PLAYOpenStream error ,ret = " + ret);
            return false;
        }

        ret = IPlaySDK.PLAYPlay(mPort, mSfvPlay);
        if (ret == 0) {
            /**
             * 报错
             */
            KJLoger.debug("[RealPlayActivity][StartRealPlay]PLAYPlay error ,ret = " + ret);
            IPlaySDK.PLAYCloseStream(mPort);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stops and then closes the player on mPort. Both calls run even if the first fails, and any
     * result other than 1 is logged. The two codes are ANDed bitwise, e.g. 1 & 1 = 1 and 1 & 0 =
     * 0.
     */
    public int StopRealPlay() {
        int ret = IPlaySDK.PLAYStop(mPort);
        if (ret != 1) {
            KJLoger.debug("[RealPlayActivity][StopRealPlay]PLAYStop ret = " + ret);
        }

        int ret1 = IPlaySDK.PLAYCloseStream(mPort);
        if (ret1 != 1) {
            KJLoger.debug("[RealPlayActivity][StopRealPlay]PLAYCloseStream ret = " + ret1);
        }

        return ret & ret1;
    }

    /**
     * 照片保存路径
     */
    String path;

    /**
     * 抓屏
     */
    private void captureBitmap() {

        int result = -1;

        /**
         * 获取时间
         */
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        // The file name is the current local time to the second plus .jpg, so two captures within
        // one second target the same file.
        Date curDate = new Date(System.currentTimeMillis());
        String strCurrentTime = formatter.format(curDate);
        final String IMGSTR = strCurrentTime + ".jpg";
        path = IMAGE_PATH + "/" + IMGSTR;
        /**
         * 创建文件夹
         */
        File dir = new File(IMAGE_PATH);
        File file = new File(IMAGE_PATH, IMGSTR);
        // The folder is created when missing. When it exists, an earlier file with the same name
        // is deleted so the new capture replaces it.
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }

        // Asks the player on mPort to write a JPEG (format 1) to path; a positive result counts as
        // success.
        result = IPlaySDK.PLAYCatchPicEx(mPort, path, PicFormat_JPEG);
        if (result > 0) {
            ViewInject.toast(getString(R.string.dp_captutr_photo_success));
            // On success the file is also announced to the media scanner and the grid is reloaded.
            saveIntoMediaCore(path);
        } else {
            KJLoger.debug("[RealPlayActivity]PLAYCatchPicEx error:result = " + result);
            // The failure message depends on isOpenVideo, so a closed stream is reported
            // differently from a failed capture.
            if (!isOpenVideo) {
                ViewInject.toast(getString(R.string.dp_captutr_photo_fail_video_not_open));
            } else {
                ViewInject.toast(getString(R.string.dp_captutr_photo_fail));
            }
        }
    }

    /**
     * 抓屏后，把照片保存到系统媒体库
     *
     * @param path
     */
    private void saveIntoMediaCore(String path) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        getAllFiles(new File(IMAGE_PATH));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 实现摇头机的上、下、左、右操作
     *
     * @param isMoveOn
     */
    private void topClick(boolean isMoveOn) {

        // This helper sends nDirect 1; bottomClick sends 2, leftClick 3 and rightClick 4. Every
        // direction uses nStep 4, and the stop command repeats the same nDirect.
        if (isMoveOn) {

            Ptz_Direct_Info_t ptzDirectInfo = new Ptz_Direct_Info_t();
            System.arraycopy(mCameraId, 0, ptzDirectInfo.szCameraId, 0, mCameraId.length);
            ptzDirectInfo.bStop = false;
            ptzDirectInfo.nDirect = 1;
            ptzDirectInfo.nStep = 4;
            dpService.cameraDirction(ptzDirectInfo, null);
        } else {

            Ptz_Direct_Info_t ptzDirectInfo = new Ptz_Direct_Info_t();
            System.arraycopy(mCameraId, 0, ptzDirectInfo.szCameraId, 0, mCameraId.length);
			/* stop命令，只需上一步的nDirect就行了 */
            ptzDirectInfo.bStop = true;
            ptzDirectInfo.nDirect = 1;
            ptzDirectInfo.nStep = 4;
            dpService.cameraDirction(ptzDirectInfo, null);
        }
    }

    /**
     * Same pattern as topClick with nDirect 2.
     */
    private void bottomClick(boolean isMoveOn) {

        if (isMoveOn) {
            Ptz_Direct_Info_t ptzDirectInfo = new Ptz_Direct_Info_t();
            System.arraycopy(mCameraId, 0, ptzDirectInfo.szCameraId, 0, mCameraId.length);
            ptzDirectInfo.bStop = false;
            ptzDirectInfo.nDirect = 2;
            ptzDirectInfo.nStep = 4;
            dpService.cameraDirction(ptzDirectInfo, null);
        } else {
            Ptz_Direct_Info_t ptzDirectInfo = new Ptz_Direct_Info_t();
            System.arraycopy(mCameraId, 0, ptzDirectInfo.szCameraId, 0, mCameraId.length);
			/* stop命令，只需上一步的nDirect就行了 */
            ptzDirectInfo.bStop = true;
            ptzDirectInfo.nDirect = 2;
            ptzDirectInfo.nStep = 4;

            dpService.cameraDirction(ptzDirectInfo, null);
        }
    }

    /**
     * Same pattern as topClick with nDirect 3.
     */
    private void leftClick(boolean isMoveOn) {
        if (isMoveOn) {
            Ptz_Direct_Info_t ptzDirectInfo = new Ptz_Direct_Info_t();
            System.arraycopy(mCameraId, 0, ptzDirectInfo.szCameraId, 0, mCameraId.length);
            ptzDirectInfo.bStop = false;
            ptzDirectInfo.nDirect = 3;
            ptzDirectInfo.nStep = 4;
            dpService.cameraDirction(ptzDirectInfo, null);
        } else {
            Ptz_Direct_Info_t ptzDirectInfo = new Ptz_Direct_Info_t();
            System.arraycopy(mCameraId, 0, ptzDirectInfo.szCameraId, 0, mCameraId.length);
			/* stop命令，只需上一步的nDirect就行了 */
            ptzDirectInfo.bStop = true;
            ptzDirectInfo.nDirect = 3;
            ptzDirectInfo.nStep = 4;

            dpService.cameraDirction(ptzDirectInfo, null);
        }
    }

    /**
     * Same pattern as topClick with nDirect 4.
     */
    private void rightClick(boolean isMoveOn) {
        if (isMoveOn) {
            Ptz_Direct_Info_t ptzDirectInfo = new Ptz_Direct_Info_t();
            System.arraycopy(mCameraId, 0, ptzDirectInfo.szCameraId, 0, mCameraId.length);
            ptzDirectInfo.bStop = false;
            ptzDirectInfo.nDirect = 4;
            ptzDirectInfo.nStep = 4;

            dpService.cameraDirction(ptzDirectInfo, null);
        } else {
            Ptz_Direct_Info_t ptzDirectInfo = new Ptz_Direct_Info_t();
            System.arraycopy(mCameraId, 0, ptzDirectInfo.szCameraId, 0, mCameraId.length);
			/* stop命令，只需上一步的nDirect就行了 */
            ptzDirectInfo.bStop = true;
            ptzDirectInfo.nDirect = 4;
            ptzDirectInfo.nStep = 4;

            dpService.cameraDirction(ptzDirectInfo, null);
        }
    }

    /**
     * Press sends operation 0 with bStop false, and release sends it with bStop true. Returning
     * true on ACTION_DOWN keeps the rest of the gesture coming to this listener. Other actions
     * such as MOVE or CANCEL send nothing and return false.
     */
    private boolean zoomUp(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

			/* int操作类型。0放大变焦，3缩小变焦，2光圈增大，5光圈减小 */
            Ptz_Operation_Info_t ptzOperationInfo = new Ptz_Operation_Info_t();
            System.arraycopy(mCameraId, 0, ptzOperationInfo.szCameraId, 0, mCameraId.length);
            ptzOperationInfo.bStop = false;
            ptzOperationInfo.nOperation = 0;
            ptzOperationInfo.nStep = 4;
            dpService.cameraOperation(ptzOperationInfo, null);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            Ptz_Operation_Info_t ptzOperationInfo = new Ptz_Operation_Info_t();
            System.arraycopy(mCameraId, 0, ptzOperationInfo.szCameraId, 0, mCameraId.length);
            ptzOperationInfo.bStop = true;
            ptzOperationInfo.nOperation = 0;
            ptzOperationInfo.nStep = 4;

            dpService.cameraOperation(ptzOperationInfo, null);

            return true;
        }
        return false;
    }

    /**
     * Same press and release pattern as zoomUp with operation 3.
     */
    private boolean zoomDown(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Ptz_Operation_Info_t ptzOperationInfo = new Ptz_Operation_Info_t();
            System.arraycopy(mCameraId, 0, ptzOperationInfo.szCameraId, 0, mCameraId.length);
            ptzOperationInfo.bStop = false;
            ptzOperationInfo.nOperation = 3;
            ptzOperationInfo.nStep = 4;

            dpService.cameraOperation(ptzOperationInfo, null);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            Ptz_Operation_Info_t ptzOperationInfo = new Ptz_Operation_Info_t();
            System.arraycopy(mCameraId, 0, ptzOperationInfo.szCameraId, 0, mCameraId.length);
            ptzOperationInfo.bStop = true;
            ptzOperationInfo.nOperation = 3;
            ptzOperationInfo.nStep = 4;

            dpService.cameraOperation(ptzOperationInfo, null);
            return true;
        }
        return false;
    }

    /**
     * Same press and release pattern as zoomUp with operation 2.
     */
    private boolean apertureAdd(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            Ptz_Operation_Info_t ptzOperationInfo = new Ptz_Operation_Info_t();
            System.arraycopy(mCameraId, 0, ptzOperationInfo.szCameraId, 0, mCameraId.length);
            ptzOperationInfo.bStop = false;
            ptzOperationInfo.nOperation = 2;
            ptzOperationInfo.nStep = 4;

            dpService.cameraOperation(ptzOperationInfo, null);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            Ptz_Operation_Info_t ptzOperationInfo = new Ptz_Operation_Info_t();
            System.arraycopy(mCameraId, 0, ptzOperationInfo.szCameraId, 0, mCameraId.length);
            ptzOperationInfo.bStop = true;
            ptzOperationInfo.nOperation = 2;
            ptzOperationInfo.nStep = 4;

            dpService.cameraOperation(ptzOperationInfo, null);
            return true;
        }
        return false;
    }

    /**
     * Same press and release pattern as zoomUp with operation 5.
     */
    private boolean apertureReduce(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            Ptz_Operation_Info_t ptzOperationInfo = new Ptz_Operation_Info_t();
            System.arraycopy(mCameraId, 0, ptzOperationInfo.szCameraId, 0, mCameraId.length);
            ptzOperationInfo.bStop = false;
            ptzOperationInfo.nOperation = 5;
            ptzOperationInfo.nStep = 4;

            dpService.cameraOperation(ptzOperationInfo, null);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            Ptz_Operation_Info_t ptzOperationInfo = new Ptz_Operation_Info_t();
            System.arraycopy(mCameraId, 0, ptzOperationInfo.szCameraId, 0, mCameraId.length);
            ptzOperationInfo.bStop = true;
            ptzOperationInfo.nOperation = 5;
            ptzOperationInfo.nStep = 4;

            dpService.cameraOperation(ptzOperationInfo, null);
            return true;
        }
        return false;
    }

    /**
     * Dispatches by view id to the matching zoom or aperture handler; touches on any other view
     * are not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.realplay_rl_zoom_up:
                return zoomUp(event);
            case R.id.realplay_rl_zoom_down:
                return zoomDown(event);
            case R.id.realplay_rl_aperture_up:
                return apertureAdd(event);
            case R.id.realplay_rl_aperture_down:
                return apertureReduce(event);
            default:
                return false;
        }
    }

    /**
     * Orders files newest first by lastModified. If f1 is newer the difference is positive and -1
     * puts it earlier: 2000 − 1000 > 0 gives -1. Returning the sign avoids casting the long
     * difference to int, which could overflow.
     */
    static class CompratorByLastModified implements Comparator<File> {
        public int compare(File f1, File f2) {
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0)
                return -1;
            else if (diff == 0)
                return 0;
            else
                return 1;
        }

        public boolean equals(Object obj) {
            return true;
        }

    }

    /**
     * 显示播放过程中的progress动画
     */
    private void showProcress() {
        // Shows the spinner and turns it once, from 0° to 360° around its center at constant speed
        // over 6000 ms (repeat count 0). The first media packet hides it and clears the animation.
        mIvProgress.setVisibility(View.VISIBLE);

        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 设置匀速旋转
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(6000);
        // 重复次数
        anim.setRepeatCount(0);
        mIvProgress.startAnimation(anim);
    }

    /**
     * May be called from any thread, so the toast and any close are posted to mHandler. Status 2
     * reports the failure and closes an open stream; any other value reports success.
     */
    @Override
    public void onStatusChange(final int status) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 2) {
                        ViewInject.toast(getString(R.string.dp_cloud_is_connect_failed));
                        if (isOpenVideo) {
                            closeCamera();
                        }
                    } else {
                        ViewInject.toast(getString(R.string.dp_cloud_is_connect_success));
                    }
                }
            });
        }
    }

    /**
     * Created when the activity is constructed, on the main thread. The media callback and
     * onStatusChange use it to post UI work.
     */
    private Handler mHandler = new Handler();
}
