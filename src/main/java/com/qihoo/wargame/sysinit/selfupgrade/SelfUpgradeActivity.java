/*
 * Shows the upgrade dialog for data already loaded into SelfUpgradeMgr. The user can install a
 * finished APK or start a download, and the view switches between a setup panel and a progress
 * panel. The setup button calls into the manager, which runs the download and reports back through
 * mDownCallback. The activity reads all of its data from the manager's singleton state, so that
 * data must exist before the activity opens, and onDestroy detaches the callback again.
 */
package com.qihoo.wargame.sysinit.selfupgrade;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.route.AppUtils;
import app.share.ActivityUtils;
import app.ui.BaseActivity;
import app.upload.Downloader;
import app.widget.ToastUtils;

import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wg.wows.R;

import java.io.IOException;

import okhttp3.Call;

public class SelfUpgradeActivity extends BaseActivity {
    private static final String TAG="MainStartInitThread";
    private Button mUpgradeCloseBtn=null;
    private View mSetupView=null;
    private TextView mSetupInfoTv=null;
    private TextView mSetupWifiTv=null;
    private TextView mSetupBtn=null;
    private View mDownView=null;
    private TextView mDownSpeedTv=null;
    private TextView mDownSizeTv=null;
    private ProgressBar mDownProgressBar=null;

    private void initView(){
        // Finishes at once when the manager holds no upgrade data, since the dialog text and the
        // force flag come from it. Otherwise it starts on the setup panel with zero progress shown
        // against the manager's known APK size.
        if(SelfUpgradeMgr.ins().getUpgradeMode()==null){
            finish();
            return;
        }
        mUpgradeCloseBtn=(Button)findViewById(R.id.self_upgrade_close_btn);
        mSetupView=findViewById(R.id.self_upgrade_setup_button_layout);
        mSetupInfoTv=(TextView)findViewById(R.id.self_upgrade_msg_tv);
        mSetupWifiTv=(TextView)findViewById(R.id.self_upgrade_wifi_info);
        mSetupBtn=(TextView)findViewById(R.id.self_upgrade_setup_btn);
        mDownView=findViewById(R.id.self_upgrade_down_layout);
        mDownSpeedTv=(TextView)findViewById(R.id.self_upgrade_down_speed_tv);
        mDownSizeTv=(TextView)findViewById(R.id.self_upgrade_down_size_tv);
        mDownProgressBar=(ProgressBar)findViewById(R.id.self_upgrade_down_progress);

        //内容滚动
        mSetupInfoTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        //关闭
        if(mUpgradeCloseBtn!=null){
            mUpgradeCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        //立即升级
        if(mSetupBtn!=null){
            mSetupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSetupButtonClick();
                }
            });
        }
        //控制显示
        showSetupButtonView(true);
        //速度
        setSpeedInfo(SelfUpgradeMgr.ins().getDownloadApkSize(),0,0);

    }
    //立即升级
    private void onSetupButtonClick(){
        // An APK that is already complete (length and MD5 checked by the manager) installs without
        // a download. With no network only a toast is shown. Otherwise the progress panel replaces
        // the setup panel, and the manager either starts the download or, if one is already
        // running, just attaches this listener.
        if(SelfUpgradeMgr.ins().isFullDownApk()){
            //已经下载完毕
            SelfUpgradeMgr.ins().setupNewVersionApk();
            return;
        }
        if(NetStateUtils.getAPNType(this)== NetStateUtils.NetWorkState.NONE){
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }
        //开始升级
        showSetupButtonView(false);
        SelfUpgradeMgr.ins().startSelfUpgradeFromUpgradeUi(mDownCallback);

    }
    private void setSpeedInfo(long downLen,long finishLen,long sppedVal){
        if(mDownSizeTv==null||mDownSpeedTv==null){
            return;
        }
        // Negative values are clamped to zero before formatting, e.g. a finishLen of -1 shows as
        // 0. The size label reads finished/total.
        if(finishLen<0){
            finishLen=0;
        }
        if(sppedVal<0){
            sppedVal=0;
        }
        final String downLenStr=AppUtils.formatFileSize(downLen<0?0:downLen);
        final String finishLenStr=AppUtils.formatFileSize(finishLen);
        final String speedStr= AppUtils.formatFileSize(sppedVal);
        mDownSizeTv.setText(finishLenStr+"/"+downLenStr);
        mDownSpeedTv.setText(speedStr+"/s");
    }
    //显示按钮,显示下载信息
    private void showSetupButtonView(boolean bShow){
        // true shows the setup panel and hides the progress panel, false the reverse. With true,
        // the Wi-Fi note appears only off Wi-Fi and only while the APK is incomplete, and a forced
        // upgrade hides the close button.
        if(mUpgradeCloseBtn==null||mDownView==null||mSetupView==null||mSetupWifiTv==null||mSetupInfoTv==null){
            return;
        }
        mUpgradeCloseBtn.setVisibility(bShow?View.VISIBLE:View.GONE);
        mSetupView.setVisibility(bShow?View.VISIBLE:View.GONE);
        mDownView.setVisibility(bShow?View.GONE:View.VISIBLE);
        if(bShow){
            if(NetStateUtils.getAPNType(getContext())!= NetStateUtils.NetWorkState.WIFI){
                boolean bFullDown=SelfUpgradeMgr.ins().isFullDownApk();
                mSetupWifiTv.setVisibility(bFullDown?View.GONE:View.VISIBLE);
            }else{
                mSetupWifiTv.setVisibility(View.GONE);
            }
            if(SelfUpgradeMgr.ins().isForceUpgrade()){
                mUpgradeCloseBtn.setVisibility(View.GONE);
            }else{
                mUpgradeCloseBtn.setVisibility(View.VISIBLE);
            }
        }
        //设置内容
        UpgradeDataModel upgradeMode=SelfUpgradeMgr.ins().getUpgradeMode();
        if(upgradeMode!=null&&mSetupInfoTv!=null){
            mSetupInfoTv.setText(upgradeMode.upgrade_info);
        }
    }
    //监听下载进度
    private Downloader.DownloadListener mDownCallback=new Downloader.DownloadListener() {
        @Override
        public void onSuccess(String path) {
            // Installs right away, then after one second brings back the setup panel so the
            // install button can be tapped again. That step is skipped when getContext() is null
            // or finishing.
            SelfUpgradeMgr.ins().setupNewVersionApk();
            if(mSetupView!=null){
                mSetupView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getContext()==null|| getContext().isFinishing()){
                            return;
                        }
                        showSetupButtonView(true);
                    }
                },1000);
            }
        }

        @Override
        public void onProgress(Call call, long total, long current, int slice) {
            if(mDownProgressBar!=null){
                // slice goes straight to the bar as its progress value.
                mDownProgressBar.setProgress(slice);
            }
        }

        @Override
        public void onFailure(IOException e) {
            // Reveals the close button even for a forced upgrade, so the dialog can still be left;
            // the progress panel stays visible.
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            if(mUpgradeCloseBtn!=null){
                mUpgradeCloseBtn.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onDownloadSpeed(long downLen,long finishLen,long speed) {
            setSpeedInfo(downLen,finishLen,speed);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setWindowStyle(this, 0);
        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.activity_self_upgrade);
        overridePendingTransition(0, 0);
        initView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the manager from relaying further download events to this destroyed activity; the
        // download itself keeps running.
        SelfUpgradeMgr.ins().clearDownloadCallback();
    }
    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
    @Override
    public void onBackPressed() {}
}
