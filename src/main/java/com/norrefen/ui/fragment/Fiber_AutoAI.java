/*
 * Fragment for the robot preview screen. initView resets CoreControl's work-waiting flag and gets
 * the message handler from CoreControl.initialize. It then shows a glass-cleaning reminder when
 * one is due, applies the stored preferences to CoreControl's static flags and labels, and starts
 * the SurfaceViewM preview with the service, that handler and the battery label. Discharge
 * correction state in CoreControl switches the screen to a correction view with an exit button and
 * an audio prompt. refresh, pause and stop toggle the static image-fetch pause or stop the
 * surface. onCreate must run before initView, because mAppContext is read there.
 */
package com.norrefen.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.norrefen.app.AppContext;
import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.common.FileUtils;
import com.norrefen.common.MediaPlayerUtils;
import com.norrefen.common.SystemUtils;
import com.norrefen.logic.CoreControl;
import com.norrefen.service.IBackService;
import com.norrefen.ui.SurfaceViewM;
import com.norrefen.ui.base.BaseFragment;
import com.zf.iosdialog.widget.AlertDialog;

public class Fiber_AutoAI extends BaseFragment {
    public static String TAG = Fiber_AutoAI.class.getSimpleName();
    /**
     * Argument key for the String read into msg in onCreate.
     */
    public static String FIBER_AUTOAI_FRAGMENT = "fiber_autoai_fragment";
    private AppContext mAppContext;
    private TextView textView_battery;
    private boolean savingMode;
    /**
     * Cleared by startSurface, which initView calls after refreshView.
     */
    private boolean isFirstLockScreen = true;
    private boolean isAutoSurface = true;
    private SurfaceViewM surfaceViewM;
    private String msg;
    private Handler mMsgHandler;
    private IBackService iBackService;
    /**
     * Only obj is copied into a new Message, because a Handler rejects sending a Message that is
     * still in use. mMsgHandler is set in initView, so this needs the view to have been created.
     */
    public void reciveMsg(Message msg) {
        Log.e(TAG, "Fiber_PARM_Setting msg: " + msg);
        Message message = new Message();
        message.obj = msg.obj;
        mMsgHandler.sendMessage(message);
    }
    public View getRootView() {
        return rootView;
    }

    public void setIBackService(IBackService iBackService) {
        this.iBackService = iBackService;
    }

    public Fiber_AutoAI() {
    }

    public Fiber_AutoAI(IBackService iBackService, String msg) {
        this.iBackService = iBackService;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fiber_robot_layout;
    }

    @Override
    public void refresh() {
        // pauseFetchImage is static, so this resumes image fetching for every SurfaceViewM.
        SurfaceViewM.pauseFetchImage = false;
        SurfaceViewM.pauseFetchImage = false;
        refreshView();
    }

    @Override
    public void loadData() {

    }
    @Override
    public void pause() {
        // Only image fetching pauses; the surface stays running until release.
        SurfaceViewM.pauseFetchImage = true;
    }

    @Override
    public void stop() {
        release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
        // surfaceViewM is null until startSurface, so stop or onDestroy before that does nothing.
        if (surfaceViewM != null) {
            surfaceViewM.setIsRunning(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be an AppContext.
        mAppContext = (AppContext) getActivity().getApplicationContext();
        if (getArguments() != null) {
            // The argument is stored as a Serializable and cast back to String.
            msg = (String) getArguments().getSerializable(FIBER_AUTOAI_FRAGMENT);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        CoreControl.isWorkWaiting = false;
        // The handler returned here is the one reciveMsg posts to and the one handed to the
        // surface in startSurface.
        mMsgHandler = CoreControl.initialize( getActivity());

        initView(view);
        // The labels and buttons are set from preferences before the preview starts.
        refreshView();
        startSurface();
    }

    private void initView(View view) {
        textView_battery = (TextView) view.findViewById(R.id.textView_battery);
        //比较日期
        long clean_date_last = MyPreference.get(mAppContext, "CLEAN_V_DATE", 0L);
        long clean_date_now = System.currentTimeMillis();
        if(clean_date_last != 0){
            // Elapsed days as a double: the reminder is due after half a day (12 h).
            if( (( clean_date_now - clean_date_last) / (1000.0 * 60  * 60 * 24))>=0.5){
                // The timestamp moves forward whenever a reminder is due, even when the hint is
                // turned off. Example: last stored 08:00, now 21:00, so 13 / 24 ≈ 0.54 days ≥ 0.5;
                // the reminder is due and the next one can come 12 h after 21:00.
                MyPreference.set(mAppContext, "CLEAN_V_DATE", clean_date_now);
                //清理觀察口玻璃--checkbox
                boolean Hint_V_Clean = MyPreference.get(getActivity().getApplicationContext(), "Hint_V_Clean", true);
                if(Hint_V_Clean){
                    showDialog_cleanV();
                }
            }
        }else{
            MyPreference.set(mAppContext, "CLEAN_V_DATE", clean_date_now);
        }

    }
    public void exitDischargeCorrection() {
        // The correction flag is cleared and CoreControl reset before refreshView, so the screen
        // is rebuilt in the normal-mode layout.
        CoreControl.isFireCorrection = false;
        CoreControl.init();
        refreshView();
        // Errors from the view lookups or the player are printed and otherwise ignored.
        try {
            rootView.findViewById(R.id.btn_exit_corection).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.tv_angle)).setText("");
            MediaPlayerUtils.getInstance(getActivity()).stopPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog_cleanV(){
        try {
            // Failures while building or showing the dialog are only printed, so initView still
            // goes on to refreshView and the preview.
            AlertDialog dialog = new AlertDialog(getActivity()).builder();
            dialog.setTitle(getString(R.string.hint));
            dialog.setMsg(getString(R.string.clean_V));
            dialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshView() {
        if (rootView != null) {
            final Button btn_work_waiting = (Button) rootView.findViewById(R.id.btn_work_waiting);
            boolean work_pause = MyPreference.get(mAppContext, "Work_Pause", false);
            // The label chosen here later decides which CoreControl flag a click sets.
            if(work_pause){
                btn_work_waiting.setText(getString(R.string.work_continue));
            }else{
                btn_work_waiting.setText(getString(R.string.welding_continue));
            }

            boolean weldingWaiting = MyPreference.get(mAppContext, "WeldingPause", false);
            // This only makes the button visible; when WeldingPause is false it keeps whatever
            // visibility it had.
            if (weldingWaiting && !CoreControl.isFireCorrection) {
                btn_work_waiting.setVisibility(View.VISIBLE);
            }
            if (CoreControl.isFireCorrection) {
                btn_work_waiting.setVisibility(View.GONE);
                Button btn_exit_corection = (Button) rootView.findViewById(R.id.btn_exit_corection);
                btn_exit_corection.setVisibility(View.VISIBLE);
                // A new listener replaces the previous one on each refreshView call.
                btn_exit_corection.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDischargeCorrection();
                    }
                });
            }

            btn_work_waiting.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is dispatched on the button's current text, ignoring case:
                    // work_continue sets isWorkWaiting, welding_continue sets isWeldingWaiting.
                    // The button is hidden in both cases.
                    if (getString(R.string.work_continue).equalsIgnoreCase(btn_work_waiting.getText().toString())) {
                        CoreControl.isWorkWaiting = true;
                    }else if(getString(R.string.welding_continue).equalsIgnoreCase(btn_work_waiting.getText().toString())){
                        CoreControl.isWeldingWaiting = true;
                    }
                    btn_work_waiting.setVisibility(View.GONE);
                }
            });
            try {
                // Runs on every refreshView; a failed delete is only printed.
                FileUtils.DeleteFile("_PointPrint");
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView textView_mode = (TextView) rootView.findViewById(R.id.textView_mode);
            TextView textView_state = (TextView) rootView.findViewById(R.id.textView_state);
            TextView textView_correction = (TextView)rootView.findViewById( R.id.textView_correction);

            boolean Normal_Hight = MyPreference.get(mAppContext, "Normal_Hight", true);
            boolean Default_Modle = MyPreference.get(mAppContext, "Default_Modle", true);

            // Both preferences default to true, giving normal accuracy (isHighAccuracy false) and
            // single mode.
            if(Normal_Hight ){//即為true 正常精度
                CoreControl.isHighAccuracy = false;
            }else{
                CoreControl.isHighAccuracy = true;
            }

            if(Default_Modle){//默認為單道模式
                CoreControl.isSinglemode = true;
            }else{
                CoreControl.isSinglemode = false;
            }

            if (CoreControl.isFireCorrection) {
                textView_state.setText("" + getString(R.string.discharge_correction_v1));
                textView_mode.setText("");
                textView_correction.setText("" + getString(R.string.message_break_adapter_arc));
                textView_correction.setVisibility( View.VISIBLE);
            }
            else {
                textView_state.setText("");
                // The mode label is the mode string followed by the accuracy string; with default
                // preferences that is single_mode_v1 then ordinary_welding_v1.
                String str_accuracy = CoreControl.isHighAccuracy ?
                        ("" + getString(R.string.high_precision_welding_v1)) :
                        ("" + getString(R.string.ordinary_welding_v1));

                if (CoreControl.isSinglemode) {
                    textView_mode.setText("" + getString(R.string.single_mode_v1)+str_accuracy);
                } else {
                    textView_mode.setText("" + getString(R.string.multi_mode_v1)+str_accuracy);
                }
                textView_correction.setVisibility( View.GONE);
            }

            if (CoreControl.isFireCorrection) {
                // The prompt plays on each refreshView while correction is active; its completion
                // listener stops the player.
                MediaPlayerUtils.getInstance(getActivity()).startAssetsOrSDPlayer(getActivity(), MediaPlayerUtils.WavPath(getActivity(), 33));
                MediaPlayerUtils.getInstance(getActivity()).setOnCompletionListener(new MediaPlayerUtils.MyOnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            MediaPlayerUtils.getInstance(getActivity()).stopPlayer();
                            // 在压枪校正时启动电弧预览才锁屏
                            if (isFirstLockScreen) {
                                startSurface();
                                SystemUtils.lockScreen(getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    // 启动图像预览
    private void startSurface() {
        if (rootView != null) {
            // Cleared before the surface starts, so the completion callback in refreshView only
            // restarts the preview and locks the screen while this is still true.
            isFirstLockScreen = false;
            surfaceViewM = (SurfaceViewM) rootView.findViewById(R.id.surfaceViewM);
            // iBackService is whatever the constructor or setIBackService supplied; with the
            // no-argument constructor and no setter call it is null here.
            surfaceViewM.startMSurface(getActivity(), iBackService, mMsgHandler, textView_battery);
        }
    }
}
