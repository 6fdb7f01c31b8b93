/*
 * Screen for reading, editing, saving and restoring a device's splicing parameters, talking to the
 * device only through IBackService.addToMessageBox. On view creation it picks single or multi mode
 * from a preference, queues mode commands and read requests, and builds the views. Replies come
 * back through reciveMsg, which reposts them to a static Handler; the handler parses
 * comma-separated hex fields, fills the edit boxes and sets shared fields such as fireStrongResult
 * and firmwareVersion. Saving converts each box to device units (×40.96, ×100, ×314, ÷10,
 * angle×10+10) before writing. Restoring writes the static defaults and then re-reads, and later
 * writes and restores depend on the values the handler has stored.
 */
package com.norrefen.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.norrefen.app.AppContext;
import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.bean.ReadParameter;
import com.norrefen.common.StringUtils;
import com.norrefen.common.SysConvert;
import com.norrefen.logic.CoreControl;
import com.norrefen.service.IBackService;
import com.norrefen.ui.FiberRobot;
import com.norrefen.ui.base.BaseFragment;
import com.norrefen.ui.widget.ClearEditText;

import java.lang.ref.WeakReference;

/**
 * 光纤 参数设置
 */
public class Fiber_PARM_Setting extends BaseFragment implements View.OnTouchListener {

    /**
     * Log tag
     */
    private final String TAG = Fiber_PARM_Setting.class.getSimpleName();

    /**
     * Created along with the fragment, so the no-argument Handler constructor binds it to the
     * looper of the constructing thread. It keeps only a weak reference to this fragment, and
     * onDestroy clears its queue.
     */
    private final MyHandler SettingHandler = new MyHandler(this);

    /**
     * Arguments key under which newInstance stores the msg string and onCreate reads it back.
     */
    public static String FIBER_SETTING_FRAGMENT = "fiber_setting_fragment";

    /**
     * Channel to the device. It is null after the no-argument constructor until setIBackService
     * runs; readParameter, switchMode, writeParameter and onTouch check for that before using it.
     */
    private IBackService iBackService;

    /**
     * Lets the host supply the service when the fragment was built without one.
     */
    public void setIBackService(IBackService service) {
        this.iBackService = service;
    }

    public Fiber_PARM_Setting() {
    }

    /**
     * The msg argument is not kept here; newInstance passes it through the arguments Bundle
     * instead.
     */
    public Fiber_PARM_Setting(IBackService iBackService, String msg) {
        this.iBackService = iBackService;
    }

    /**
     * Static, so the selected mode is shared by every instance. startRead sets it to "single_mode"
     * or "multi_mode", and switchMode, initSettingView and defaultValue compare against those
     * strings ignoring case.
     */
    private static String CHOOSE_MODE = "";
    /**
     * 放电强度
     */
    private static String discharge_current = "38";
    /**
     * 放电时间
     */
    private static String discharge_time = "5";
    /**
     * 加热时间
     */
    private static String heat_time = "45";
    /**
     * 熔接补偿量
     */
    private static String welding_parameter_overlap_raw = "23";
    /**
     * 修正量 1
     */
    private static String correction_1_raw_ = "114";
    /**
     * 修正量 2
     */
    private static String correction_2_raw_ = "140";
    /**
     * 清洁强度
     */
    private static String cleanCurrent = "52";
    /**
     * 电机推动复位移动距离
     */
    private static String reset_distance_raw = "2.17";
    /**
     * 正常角度
     */
    private static String angle_normal = "3.0";
    /**
     * 陡峭角度
     */
    private static String angle_high = "2.0";
    /**
     * 左推拉杆上限值
     */
    private static String left_push_max_length_raw = "280";
    /**
     * 右推拉杆上限值
     */
    private static String right_push_max_length_raw = "280";


    /**
     * Plain strings, not views, filled by the handler from the 0xA0 and 0xA2 read replies. onTouch
     * parses them with a fallback of 0, so they give 0 until those replies arrive.
     */
    private String left_push_S0_et;
    private String right_push_S0_et;
    /**
     * Shown in tens: the handler displays the device byte for 0xAC/0xAD with a trailing "0", and
     * writeParameter divides by 10 before sending.
     */
    private EditText left_push_max_length_et;
    private EditText right_push_max_length_et;
    /**
     * Angles are shown in user form; the device byte is angle × 10 + 10, so 3.0 is stored as 40.
     */
    private EditText angle_normal_et;
    private EditText angle_high_et;
    private ClearEditText ClearEditText_welding_advance_amount;
    private ClearEditText ClearEditText_correction_1;
    private ClearEditText ClearEditText_correction_2;
    private ClearEditText reset_distance_et;
    private ClearEditText welding_parameter_cleanCurrent_et;
    private ClearEditText ClearEditText_discharge_current;
    private ClearEditText ClearEditText_discharge_time;
    private ClearEditText ClearEditText_heat_time;
    private TextView textView_modle_type;

    /**
     * Row containers. Only relativelayout_6 (writes the edit boxes) and relativelayout_7 (restore
     * defaults) have actions in the click listener; the others reach its default case.
     */
    private RelativeLayout relativelayout_1;
    private RelativeLayout relativelayout_2;
    private RelativeLayout relativelayout_3;
    private RelativeLayout relativelayout_4;
    private RelativeLayout relativelayout_5;
    private RelativeLayout relativelayout_6;
    private RelativeLayout relativelayout_7;

    /**
     * 消息分发
     */
    public void reciveMsg(Message msg) {
        Log.e(TAG, "Fiber_PARM_Setting msg: " + msg);
        // Copies only obj into a fresh Message, so what, arg1 and arg2 of the incoming message are
        // not passed on. Posting to SettingHandler moves parsing and view updates onto the
        // handler's looper.
        Message message = new Message();
        message.obj = msg.obj;
        SettingHandler.sendMessage(message);
    }

    /**
     * Value passed to newInstance, read back from the arguments in onCreate.
     */
    private String msg;

    /**
     * 光纤 参数设置
     */
    public static Fiber_PARM_Setting newInstance(IBackService iBackService, String msg) {
        // The service is held only in a field, not in the Bundle. A fragment recreated by the
        // framework through the no-argument constructor therefore has no service until
        // setIBackService is called.
        Fiber_PARM_Setting mSettingFragment = new Fiber_PARM_Setting(iBackService, msg);
        Bundle args = new Bundle();
        args.putSerializable(FIBER_SETTING_FRAGMENT, msg);
        mSettingFragment.setArguments(args);
        return mSettingFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parameter_setting_act;
    }

    private AppContext mAppContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be an AppContext; any other Application
        // class throws ClassCastException here.
        this.mAppContext = (AppContext) getActivity().getApplicationContext();
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FIBER_SETTING_FRAGMENT);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // startRead runs first because it sets CHOOSE_MODE, which initSettingView uses to pick the
        // mode label. The read requests it queues are answered later through the handler.
        this.startRead();
        initSettingView(rootView);
    }

    private void startRead() {
        // A missing preference defaults to true, which selects single mode.
        boolean Default_Modle = MyPreference.get(getActivity(), "Default_Modle", true);
        String SINGLE_MODE = "single_mode";
        String MULTI_MODE = "multi_mode";

        CHOOSE_MODE = Default_Modle ? SINGLE_MODE : MULTI_MODE;

        // switchMode is queued before readParameter, so the mode commands go ahead of the read
        // requests. A RemoteException from either stops the remaining queuing and is only printed.
        try {
            switchMode();
            readParameter();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 设置界面 view
     */
    private void initSettingView(View parent_view) {
        ClearEditText_discharge_current = (ClearEditText) parent_view.findViewById(R.id.ClearEditText_welding_strong);
        ClearEditText_discharge_time = (ClearEditText) parent_view.findViewById(R.id.ClearEditText_welding_time);
        ClearEditText_heat_time = (ClearEditText) parent_view.findViewById(R.id.ClearEditText_heating_time);
        ClearEditText_welding_advance_amount = (ClearEditText) parent_view.findViewById(R.id.ClearEditText_welding_advance_amount);
        ClearEditText_correction_1 = (ClearEditText) parent_view.findViewById(R.id.ClearEditText_correction_1);
        ClearEditText_correction_2 = (ClearEditText) parent_view.findViewById(R.id.ClearEditText_correction_2);

        //角度设置
        angle_normal_et = (EditText) parent_view.findViewById(R.id.edt_aa_01);
        angle_high_et = (EditText) parent_view.findViewById(R.id.edt_aa_02);
        parent_view.findViewById(R.id.btn_aa_01).setOnTouchListener(this);
        parent_view.findViewById(R.id.btn_29).setOnTouchListener(this);
        parent_view.findViewById(R.id.btn_30).setOnTouchListener(this);
        parent_view.findViewById(R.id.btn_31).setOnTouchListener(this);
        parent_view.findViewById(R.id.btn_32).setOnTouchListener(this);

        reset_distance_et = ((ClearEditText) parent_view.findViewById(R.id.ev_engine_reset_distance));
        welding_parameter_cleanCurrent_et=(ClearEditText) parent_view.findViewById(R.id.ev_clean_current);

        //推进长度设置
        left_push_max_length_et = (EditText) parent_view.findViewById(R.id.et_13);
        right_push_max_length_et = (EditText) parent_view.findViewById(R.id.et_14);
        textView_modle_type = (TextView) parent_view.findViewById(R.id.textView_modle_type);

        relativelayout_1 = (RelativeLayout) parent_view.findViewById(R.id.relativelayout_1);
        relativelayout_2 = (RelativeLayout) parent_view.findViewById(R.id.relativelayout_2);
        relativelayout_3 = (RelativeLayout) parent_view.findViewById(R.id.relativelayout_3);
        relativelayout_4 = (RelativeLayout) parent_view.findViewById(R.id.relativelayout_4);
        relativelayout_5 = (RelativeLayout) parent_view.findViewById(R.id.relativelayout_5);
        relativelayout_6 = (RelativeLayout) parent_view.findViewById(R.id.relativelayout_6);
        relativelayout_7 = (RelativeLayout) parent_view.findViewById(R.id.relativelayout_7);

        // Compares against the literal "single_mode" set in startRead; any other value shows the
        // multi mode label.
        if (CHOOSE_MODE.equalsIgnoreCase("single_mode")) {
            textView_modle_type.setText(getString(R.string.single_mode));
        } else {
            textView_modle_type.setText(getString(R.string.multi_mode));
        }

        relativelayout_1.setOnClickListener(listener);
        relativelayout_2.setOnClickListener(listener);
        relativelayout_3.setOnClickListener(listener);
        relativelayout_4.setOnClickListener(listener);
        relativelayout_5.setOnClickListener(listener);
        relativelayout_6.setOnClickListener(listener);
        relativelayout_7.setOnClickListener(listener);
    }

    /**
     * Writes the built-in defaults to the device using the same unit conversions as
     * writeParameter, leaving the edit boxes alone except for the clean-current box. The caller
     * re-reads afterwards so the boxes show what the device holds. Static defaults are changed
     * along the way, and those changes persist for all later instances in the process.
     */
    private void defaultValue() throws RemoteException {
        // 固件版本 2.0 及以上使用另一组复位值
        if (firmwareVersion >= 2) {
            // firmwareVersion is set only by a 0xc1 reply in the handler; until then it is 0.0 and
            // the first set of values is used. These assignments overwrite the static fields, so a
            // later restore keeps them.
            welding_parameter_overlap_raw = "20";
            correction_1_raw_ = "146";
            correction_2_raw_ = "163";
        }
        // 38 × 40.96 = 1556.48, truncated by the cast to 1556. The handler divides a 209 reply by
        // 40.96 and rounds, which gives 38 back. Integer.parseInt is used here, so non-numeric
        // text would throw instead of falling back.
        int discharge_current_ = (int) (Integer.parseInt(discharge_current) * 40.96);
        // 000 is an octal zero literal, so the second and third arguments are equal.
        iBackService.addToMessageBox(SysConvert.send_cmd_set(209, 000 + discharge_current_, discharge_current_), SEND_MSG_DELAY_TIME_180);
        // Discharge time depends on mode: 5 for single and 9 for multi. It is stored in the static
        // field and then scaled by 100, so 5 becomes 500.
        if (CHOOSE_MODE.equalsIgnoreCase("single_mode")) {
            discharge_time = "5";
        } else {
            discharge_time = "9";
        }
        int discharge_time_ = StringUtils.toInt(discharge_time, 0) * 100;
        iBackService.addToMessageBox(SysConvert.send_cmd_set(210, 000 + discharge_time_, discharge_time_), SEND_MSG_DELAY_TIME_180);

        int heating_time = StringUtils.toInt(heat_time, 0) * 100;
        iBackService.addToMessageBox(SysConvert.send_cmd_set(208, 000 + heating_time, heating_time), SEND_MSG_DELAY_TIME_180);

        // Overlap and both corrections are sent unscaled as single bytes to 177–179, which
        // readParameter requests and the handler reads back as keys 0xB1–0xB3.
        int welding_advance_amount = StringUtils.toInt(welding_parameter_overlap_raw, 0);
        iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(177, welding_advance_amount), SEND_MSG_DELAY_TIME_180);

        int correction_1 = StringUtils.toInt(correction_1_raw_, 0);
        int correction_2 = StringUtils.toInt(correction_2_raw_, 0);

        iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(178, correction_1), SEND_MSG_DELAY_TIME_180);
        iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(179, correction_2), SEND_MSG_DELAY_TIME_180);

        // Same clean-current rule as writeParameter. The default "52" lies in 20–80 and is sent
        // unchanged. A value outside that range becomes fireStrongResult + 12 when
        // fireStrongResult is in 20–80 and the value is neither 0 nor 255. It stays 0 or 255 in
        // that case, and becomes 255 when fireStrongResult is out of range, including its initial
        // -1.
        int welding_parameter_cleanCurrent = StringUtils.toInt(cleanCurrent, 255);
        if (welding_parameter_cleanCurrent < 20 || welding_parameter_cleanCurrent > 80) {
            if (fireStrongResult >= 20 && fireStrongResult <= 80) {
                //不是默认就加12；//默认就255
                if (welding_parameter_cleanCurrent != 0 && welding_parameter_cleanCurrent != 255) {
                    welding_parameter_cleanCurrent = fireStrongResult + 12;
                }
            } else {
                //默认就255
                welding_parameter_cleanCurrent = 255;
            }
            // Only this branch updates the box, so the box shows the substituted value.
            welding_parameter_cleanCurrent_et.setText(welding_parameter_cleanCurrent + "");
        }
        iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(184, welding_parameter_cleanCurrent), SEND_MSG_DELAY_TIME_180);

        // The distance is scaled by 314 before the word write to 213: 2.17 × 314 = 681.38, which
        // is then passed to StringUtils.getRound.
        int reset_distance = StringUtils.getRound(Double.parseDouble(reset_distance_raw) * 314);
        iBackService.addToMessageBox(SysConvert.send_cmd_writeWord(213, reset_distance), SEND_MSG_DELAY_TIME_180);

        int iAngle_normal = (int) Math.round(StringUtils.toDouble(angle_normal, 2) * 10 + 10);
        int iAngle_high = (int) Math.round(StringUtils.toDouble(angle_high, 1) * 10 + 10);
        iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(182, iAngle_normal), SEND_MSG_DELAY_TIME_180);
        iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(183, iAngle_high), SEND_MSG_DELAY_TIME_180);

        // Drops the last character to match writeParameter's division by 10: "280" becomes "28",
        // which is sent as the byte 28 to 172 and 173.
        String left_push_max_length_raw_ = left_push_max_length_raw.substring(0, left_push_max_length_raw.length() - 1);
        String right_push_max_length_raw_ = right_push_max_length_raw.substring(0, right_push_max_length_raw.length() - 1);

        int left_push_max_length = StringUtils.toInt(left_push_max_length_raw_, 0);
        int right_push_max_length = StringUtils.toInt(right_push_max_length_raw_, 0);

        iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(172, left_push_max_length), SEND_MSG_DELAY_TIME_180);
        iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(173, right_push_max_length), SEND_MSG_DELAY_TIME_180);
    }


    /**
     * Row click handler. relativelayout_6 writes the edit boxes and then resets CoreControl's work
     * state through reCoreLogicStart(true); relativelayout_7 asks for confirmation before
     * restoring defaults.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.relativelayout_6:
                    // writeParameter returns once its addToMessageBox calls are made, and
                    // reCoreLogicStart follows immediately.
                    writeParameter();
                    reCoreLogicStart(true);
                    break;
                case R.id.relativelayout_7:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getString(R.string.dialog_hint));
                    builder.setMessage(getActivity().getString(R.string.restore_default));
                    builder.setPositiveButton(getActivity().getString(R.string.sure), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                // defaultValue runs before readParameter, so the read requests
                                // come after the default writes and report the new values. Any
                                // exception, including RemoteException, is caught and printed, and
                                // the progress dialog is then not shown.
                                defaultValue();
                                readParameter();
                                showProgressDialog(getActivity(), getString(R.string.restoring_default), 4);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton(getActivity().getString(R.string.cancle), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Resets shared static state in CoreControl. With true, Work_Status becomes NET_INIT and
     * work_step becomes 1; with false nothing changes.
     */
    private void reCoreLogicStart(boolean reReadParameters) {
        if (reReadParameters) {
            CoreControl.Work_Status = CoreControl.WORK_STATUS.NET_INIT;
            CoreControl.work_step = 1;
        }
    }

    /**
     * 切换 单模/多模
     *
     * @throws RemoteException
     */
    private void switchMode() throws RemoteException {
        // Does nothing without a service. Single mode sends 1 and multi mode sends 4, each to
        // CMD_MODE_1 and then to CMD_MODE_2.
        if (iBackService != null) {
            if (CHOOSE_MODE.equalsIgnoreCase("single_mode")) {
                iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(CoreControl.CMD_MODE_1, 1), SEND_MSG_DELAY_TIME_180);
                iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(CoreControl.CMD_MODE_2, 1), SEND_MSG_DELAY_TIME_180);
            } else {
                iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(CoreControl.CMD_MODE_1, 4), SEND_MSG_DELAY_TIME_180);
                iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(CoreControl.CMD_MODE_2, 4), SEND_MSG_DELAY_TIME_180);
            }
        }
    }

    /**
     * Set by the handler from the 0xc1 reply, converted from hundredths to units (200 → 2.0);
     * defaultValue compares it with 2.
     */
    private double firmwareVersion = 0.0;

    /**
     * 读取 基本参数
     *
     * @throws RemoteException
     */
    private void readParameter() throws RemoteException {

        // Without a service nothing is requested, and the boxes keep their layout text. Replies
        // map back as follows: 208, 209 and 210 arrive as the cmd field, and the byte reads arrive
        // under cmd 0xD8 with key 177–179 = 0xB1–0xB3 and 182–184 = 0xB6–0xB8. 213 is matched on
        // field 3.
        if (iBackService != null) {
            SysConvert.readBaseParameter(iBackService);

            iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(208, 0), SEND_MSG_DELAY_TIME_10);
            iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(209, 0), SEND_MSG_DELAY_TIME_10);
            iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(210, 0), SEND_MSG_DELAY_TIME_10);

            iBackService.addToMessageBox(SysConvert.send_cmd_readWord(213), SEND_MSG_DELAY_TIME_10);

            //熔接补偿量, 修正量 1, 修正量 2
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(177), SEND_MSG_DELAY_TIME_10);
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(178), SEND_MSG_DELAY_TIME_10);
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(179), SEND_MSG_DELAY_TIME_10);
            //电机推进复位移动距离
            iBackService.addToMessageBox(SysConvert.send_cmd_readWord(213), SEND_MSG_DELAY_TIME_40);
            // 184 is 0xB8, which the handler treats as the clean-current key.
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(184), SEND_MSG_DELAY_TIME_40);
            //左电极x 位置,S0
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(0xA0), SEND_MSG_DELAY_TIME_40);
            //右电极x 位置,S0
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(0xA2), SEND_MSG_DELAY_TIME_40);
            //左电极x 推进长度
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(0xAC), SEND_MSG_DELAY_TIME_40);
            //右电极x推进长度
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(0xAD), SEND_MSG_DELAY_TIME_40);
            //正常角度，陡峭角度
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(182), SEND_MSG_DELAY_TIME_40);
            iBackService.addToMessageBox(SysConvert.send_cmd_readByte(183), SEND_MSG_DELAY_TIME_40);

        }
    }

    /**
     * 热融强度，放电强度，放电时间
     */

    private void writeParameter() {
        // Without a service nothing is written and no progress dialog is shown.
        if (iBackService == null) {
            return;
        }
        showProgressDialog(getActivity(), getString(R.string.saving), 4);
        // These locals shadow the static default fields of the same names; the static values are
        // not changed here.
        String discharge_current = ClearEditText_discharge_current.getText().toString();
        String discharge_time = ClearEditText_discharge_time.getText().toString();
        String heat_time = ClearEditText_heat_time.getText().toString();

        /* D0	D1	D2 */
        int discharge_current_ = (int) (StringUtils.toInt(discharge_current, 0) * 40.96);
        // Times are entered in whole units and sent ×100 (45 → 4500). Current is sent ×40.96 and
        // truncated (38 → 1556). StringUtils.toInt is given 0 as its fallback.
        int discharge_time_ = StringUtils.toInt(discharge_time, 0) * 100;
        int heating_time = StringUtils.toInt(heat_time, 0) * 100;
        try {
            Log.i("ParameterSettingsAct", "转换前 D0  --> " + heating_time + " ");
            Log.i("ParameterSettingsAct", "转换前 D1  --> " + discharge_current_ + " ");
            Log.i("ParameterSettingsAct", "转换前 D2  --> " + discharge_time_ + " ");
            /** 加热时间 放电强度 放电时间 */
            iBackService.addToMessageBox(SysConvert.send_cmd_set(208, 000 + heating_time, heating_time), SEND_MSG_DELAY_TIME_180);
            iBackService.addToMessageBox(SysConvert.send_cmd_set(209, 000 + discharge_current_, discharge_current_), SEND_MSG_DELAY_TIME_180);
            iBackService.addToMessageBox(SysConvert.send_cmd_set(210, 000 + discharge_time_, discharge_time_), SEND_MSG_DELAY_TIME_180);

            // This extra 0x9D/0xD9 command is in the same try block as the three set commands, so
            // it is skipped if any of them throws.
            iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(0x9D, 0xD9), SEND_MSG_DELAY_TIME_180);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        /** 熔接补偿量, 修正量1  修正量2*/
        try {
            // Each group sits in its own try, so a failure in one does not stop the later groups;
            // within a group, the first exception skips the rest of that group.
            String welding_advance_amount_raw = ClearEditText_welding_advance_amount.getText().toString();
            String correction_1_raw = ClearEditText_correction_1.getText().toString();
            String correction_2_raw = ClearEditText_correction_2.getText().toString();

            int welding_advance_amount = StringUtils.toInt(welding_advance_amount_raw, 0);
            int correction_1 = StringUtils.toInt(correction_1_raw, 0);
            int correction_2 = StringUtils.toInt(correction_2_raw, 0);

            iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(177, welding_advance_amount), SEND_MSG_DELAY_TIME_180);
            iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(178, correction_1), SEND_MSG_DELAY_TIME_180);
            iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(179, correction_2), SEND_MSG_DELAY_TIME_180);

            double result = 0;
            // Double.parseDouble throws on empty or non-numeric text, which skips this write. A
            // value of 2.17 becomes 681.38 before StringUtils.getRound.
            double distance = Double.parseDouble(reset_distance_et.getText().toString());
            result = distance * 314.0;
            int value = StringUtils.getRound(result);
            iBackService.addToMessageBox(SysConvert.send_cmd_writeWord(213, value), SEND_MSG_DELAY_TIME_180);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            String welding_parameter_cleanCurrent_string = welding_parameter_cleanCurrent_et.getText().toString();
            // Empty or unparsable text gets 255 as fallback. For example, input 90 with
            // fireStrongResult 38 becomes 50, while input 90 before any 209 reply
            // (fireStrongResult -1) becomes 255.
            int welding_parameter_cleanCurrent = StringUtils.toInt(welding_parameter_cleanCurrent_string, 255);
            if (welding_parameter_cleanCurrent < 20 || welding_parameter_cleanCurrent > 80) {
                if (fireStrongResult >= 20 && fireStrongResult <= 80) {
                    //不是默认就加12；//默认就255
                    if (welding_parameter_cleanCurrent != 0 && welding_parameter_cleanCurrent != 255) {
                        welding_parameter_cleanCurrent = fireStrongResult + 12;
                    }
                } else {
                    //默认就255
                    welding_parameter_cleanCurrent = 255;
                }
                welding_parameter_cleanCurrent_et.setText(welding_parameter_cleanCurrent + "");
            }
            iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(184, welding_parameter_cleanCurrent), SEND_MSG_DELAY_TIME_180);


            double result = 0;
            // The reset distance is parsed again here, so an unparsable value also stops the
            // push-length and angle writes that follow in this block.
            double distance = Double.parseDouble(reset_distance_et.getText().toString());
            result = distance * 314.0;
            int value = StringUtils.getRound(result);
            iBackService.addToMessageBox(SysConvert.send_cmd_writeWord(213, value), SEND_MSG_DELAY_TIME_180);

            //（推进杆上限值)
            String left_push_max_length_raw = left_push_max_length_et.getText().toString();
            String right_push_max_length_raw = right_push_max_length_et.getText().toString();

            int left_push_max_length = StringUtils.toInt(left_push_max_length_raw, 0);
            int right_push_max_length = StringUtils.toInt(right_push_max_length_raw, 0);
            // The device stores lengths in tens: 280 → Math.round(28.0) = 28, and 285 →
            // Math.round(28.5) = 29.
            left_push_max_length = (int) Math.round(left_push_max_length / 10.0);
            right_push_max_length = (int) Math.round(right_push_max_length / 10.0);

            iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(172, left_push_max_length), SEND_MSG_DELAY_TIME_180);
            iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(173, right_push_max_length), SEND_MSG_DELAY_TIME_180);

            String angle_normal_raw = angle_normal_et.getText().toString();
            String angle_high_raw = angle_high_et.getText().toString();
            double angle_normal = StringUtils.toDouble(angle_normal_raw, 2);
            double angle_high = StringUtils.toDouble(angle_high_raw, 1);

            // Encoded as angle × 10 + 10. A result above 60, or at most 10, is replaced by 30 for
            // normal and 20 for steep, and the box is rewritten with the decoded 2.0 or 1.0.
            int iAngle_normal = (int) Math.round(angle_normal * 10 + 10);
            int iAngle_high = (int) Math.round(angle_high * 10 + 10);
            if (iAngle_normal > 60 || iAngle_normal <= 10) {
                iAngle_normal = 30;
                angle_normal_et.setText((iAngle_normal - 10) / 10.0 + "");
            }
            if (iAngle_high > 60 || iAngle_high <= 10) {
                iAngle_high = 20;
                angle_high_et.setText((iAngle_high - 10) / 10.0 + "");
            }
            //正常角度
            iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(182, iAngle_normal), SEND_MSG_DELAY_TIME_180);
            //陡峭角度
            iBackService.addToMessageBox(SysConvert.send_cmd_writeByte(183, iAngle_high), SEND_MSG_DELAY_TIME_180);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    /**
     * 监听 左、 右推进
     */
    @Override
    public boolean onTouch(View v, MotionEvent mEvent) {
        // Returns true on every path, so the touch is consumed and no click listener on these
        // buttons fires.
        if (iBackService == null) {
            return true;
        }
        // S0 values come from the handler's 0xA0/0xA2 replies and are 0 until those arrive.
        int left_push_S0 = StringUtils.toInt(left_push_S0_et, 0);
        int right_push_S0 = StringUtils.toInt(right_push_S0_et, 0);
        String left_push_max_length_raw = left_push_max_length_et.getText().toString();
        String right_push_max_length_raw = right_push_max_length_et.getText().toString();
        int left_push_max_length = StringUtils.toInt(left_push_max_length_raw, 0);
        int right_push_max_length = StringUtils.toInt(right_push_max_length_raw, 0);
        // The compound assignment narrows back to int by truncating, so 280 × 0.6 = 168.0 becomes
        // 168.
        left_push_max_length *= 0.6;
        right_push_max_length *= 0.6;
        try {
            switch (v.getId()) {
                // btn_29 and btn_31 both send the same 0x98 command with 0 on press; nothing is
                // sent on release.
                case R.id.btn_29:
                    if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        //左推拉杆 放松
                        iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(0x98, 0x0000), SEND_MSG_DELAY_TIME_180);
                    } else if (mEvent.getAction() == MotionEvent.ACTION_UP) {
                    }
                    break;
                //推拉杆X 左
                case R.id.btn_30:
                    if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // The left push passes 1 as the first argument and the right push (btn_32)
                        // passes 0, each with its own S0 and scaled maximum length; one command is
                        // sent per press.
                        iBackService.addToMessageBox(SysConvert.motor_run(1, 0, left_push_S0, 1, left_push_max_length), SEND_MSG_DELAY_TIME_180);
                    } else if (mEvent.getAction() == MotionEvent.ACTION_UP) {
                    }
                    break;
                case R.id.btn_31:
                    if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        //右推拉杆 放松
                        iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(0x98, 0x0000), SEND_MSG_DELAY_TIME_180);
                    } else if (mEvent.getAction() == MotionEvent.ACTION_UP) {
                    }
                    break;
                //推拉杆X 右
                case R.id.btn_32:
                    if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        iBackService.addToMessageBox(SysConvert.motor_run(0, 0, right_push_S0, 1, right_push_max_length), SEND_MSG_DELAY_TIME_180);
                    } else if (mEvent.getAction() == MotionEvent.ACTION_UP) {
                    }
                    break;
                //角度重置
                case R.id.btn_aa_01:
                    // Angle reset acts on release, not on press, and only after the user confirms.
                    if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    } else if (mEvent.getAction() == MotionEvent.ACTION_UP) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getActivity().getString(R.string.dialog_hint));
                        builder.setMessage(getActivity().getString(R.string.restore_origin));
                        builder.setPositiveButton(getActivity().getString(R.string.sure), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    // A fixed raw frame is sent with SEND_MSG_DELAY_TIME_40, then
                                    // a progress dialog with 6 is shown; failures are only
                                    // printed.
                                    iBackService.addToMessageBox(SysConvert.send_cmd_raw(new byte[]{(byte) 0x5A, 0x4A, 0x02, 0x46, 0x00, (byte) 0xA5}), SEND_MSG_DELAY_TIME_40);
                                    showProgressDialog(getActivity(), getString(R.string.reset_origin_hint), 6);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton(getActivity().getString(R.string.cancle), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void loadData() {
    }

    /**
     * 消息处理机制
     */
    private static class MyHandler extends Handler {
        /**
         * The weak reference lets the fragment be collected while messages are still queued;
         * handleMessage then does nothing for them.
         */
        private WeakReference<Fiber_PARM_Setting> mActivityReference;

        public MyHandler(Fiber_PARM_Setting activity) {
            mActivityReference = new WeakReference<Fiber_PARM_Setting>(activity);
        }

        /**
         * Device identity state kept on the handler across messages. weldingMachine is set by cmd
         * 72 and later combined with changeElectrodeTimes when cmd 68 or a 0xD8/0xB5 reply
         * arrives, so machine_id includes it only if the 72 reply came first.
         */
        private String weldingMachine = "";
        private String machineId = "";
        private int changeElectrodeTimes;
        private String versionNumber = "";
        private int weldingTimes;
        /**
         * Accumulates 0xD8 reply fields across messages through ReadParameter.readParameter.
         */
        private ReadParameter readParameter = new ReadParameter();

        @Override
        public void handleMessage(Message msg) {
            final Fiber_PARM_Setting activity = mActivityReference.get();
            if (activity != null) {
                // The cast requires the host activity to be a FiberRobot; it is used as the
                // context for preferences in the second block.
                FiberRobot mFiberRobot = ((FiberRobot) activity.getActivity());
                String[] b;
                try {
                    if (msg.obj != null) {
                        // A message with what 5 shows the payload in a dialog and skips all
                        // parsing below.
                        if (msg.what == 5) {
                            com.zf.iosdialog.widget.AlertDialog dialog = new com.zf.iosdialog.widget.AlertDialog(activity.getActivity()).builder();
                            dialog.setTitle("value").setMsg("send: " + (String) msg.obj);
                            dialog.setPositiveButton(activity.getString(R.string.sure),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {

                                        }
                                    }).show();
                            return;
                        }
                        // The payload is comma-separated hex fields: field 2 is the command, field
                        // 3 the key or low byte, field 4 the high byte and field 5 a value byte.
                        // Missing fields throw, and the catch below logs them.
                        String ns = (String) msg.obj;
                        b = ns.split(",");
                        Log.i(activity.TAG, "msg  handler receive--> " + ns + "");
                        int cmd = SysConvert.hexStringToDecimal(b[2].toString());
                        int value = SysConvert.hexStringToDecimal(b[5].toString());

                        switch (cmd) {
                            case 208:
                                // Two-byte values are rebuilt high byte first from fields 4 and 3:
                                // "11" + "94" = 0x1194 = 4500, and 4500 / 100 = 45. Integer
                                // division drops any remainder, so 4550 also gives 45.
                                String rawHeatTimeStringHex = b[4] + b[3];
                                activity.heatTime = SysConvert.hexStringToDecimal(rawHeatTimeStringHex) / 100;
                                Log.i(activity.TAG, "heatTimeStrong： " + activity.heatTime);
                                activity.ClearEditText_heat_time.setText(activity.heatTime + "");
                                break;
                            case 209:
                                String rawDischargeStrongStringHex = b[4] + b[3];
                                int fireStrong = SysConvert.hexStringToDecimal(rawDischargeStrongStringHex);


                                // 1556 / 40.96 = 37.99, rounded to 38. The result is kept in
                                // fireStrongResult for the clean-current rule.
                                activity.fireStrongResult =
                                        (int) Math.round(Double.parseDouble(fireStrong + "") / 40.96);
                                //double 大小转 String
                                activity.ClearEditText_discharge_current.setText(activity.fireStrongResult + "");
                                break;
                            case 210:
                                String rawhex = b[4] + b[3];
                                activity.fireTime = (SysConvert.hexStringToDecimal(rawhex)) / 100;
                                //double 大小转 String
                                activity.ClearEditText_discharge_time.setText(activity.fireTime + "");
                                break;
                        }
                        // Checked on every message whatever the cmd. When field 3 is 213, fields 5
                        // and 6 form the reset distance word, high byte first, and a converted
                        // result over 3 is shown as 2.0.
                        int cmd_3 = SysConvert.hexStringToDecimal(b[3].toString());
                        if (cmd_3 == 213) {
                            String rawHex_reset_distance = b[5] + b[6];
                            int reset_distance = SysConvert.hexStringToDecimal(rawHex_reset_distance);
                            //double 大小转 String
                            double result = StringUtils.IntegerToDouble_cut2(reset_distance);
                            if (result > 3) {
                                result = 2.0;
                            }
                            activity.reset_distance_et.setText("" + result);
                            Log.e("CoreControl", "电机推进复位移动距离: " + reset_distance);
                        }
                        // Field 3 again, used as the key in the 0xD8 switch below.
                        int key = SysConvert.hexStringToDecimal(b[3]);
                        Log.i(activity.TAG, " -->  ns: " + ns);
                        Log.i(activity.TAG, "value: " + value);
                        switch (cmd) {
                            // 读基本参数
                            case 0xD8:
                                // Keys match the addresses queued in readParameter: 0xB1–0xB3 are
                                // 177–179, 0xB6–0xB8 are 182–184, and 0xA0, 0xA2, 0xAC and 0xAD
                                // are requested directly.
                                switch (key) {
                                    //左电机推杆x
                                    case 0xA0:
                                        activity.left_push_S0_et = value + "";
                                        break;
                                    //右电机推杆x
                                    case 0xA2:
                                        activity.right_push_S0_et = value + "";
                                        break;
                                    // 左电极x 推进长度
                                    case 0xAC:
                                        // Appends "0" to show tens, so byte 28 is shown as 280;
                                        // this is the inverse of writeParameter's division by 10.
                                        activity.left_push_max_length_et.setText((value) + "0");
                                        break;
                                    // 右电极x 推进长度
                                    case 0xAD:
                                        activity.right_push_max_length_et.setText((value) + "0");
                                        break;
                                    //熔接补偿量
                                    case 0xB1:
                                        // A zero overlap reply is shown as 18.
                                        if (value == 0) {
                                            value = 18;
                                        }
                                        activity.ClearEditText_welding_advance_amount.setText(value + "");
                                        break;
                                    //修正量1
                                    case 0xB2:
                                        activity.ClearEditText_correction_1.setText(value + "");
                                        break;
                                    //修正量2
                                    case 0xB3:
                                        activity.ClearEditText_correction_2.setText(value + "");
                                        break;
                                    //正常角度
                                    case 0xB6:
                                        // Decodes (value − 10) / 10, so 40 → 3.0. A value of 10 or
                                        // less, or 61 or more, falls outside 0.1–5 and is shown as
                                        // 2.
                                        double angle_normal = (value - 10) / 10.0;
                                        if (angle_normal < 0.1 || angle_normal > 5) {
                                            angle_normal = 2;
                                        }
                                        activity.angle_normal_et.setText(angle_normal + "");
                                        break;
                                    //陡峭角度
                                    case 0xB7:
                                        double angle_high = (value - 10) / 10.0;
                                        if (angle_high < 0.1 || angle_high > 5) {
                                            angle_high = 1;
                                        }
                                        activity.angle_high_et.setText(angle_high + "");
                                        break;
                                    //清洁强度
                                    case 0xB8:
                                        // An out-of-range clean current is shown as
                                        // fireStrongResult + 12, which is 11 if no 209 reply has
                                        // arrived yet.
                                        if (value < 20 || value > 80) {
                                            value = activity.fireStrongResult + 12;
                                        }
                                        activity.welding_parameter_cleanCurrent_et.setText(value + "");
                                        break;
                                    default:
                                        break;
                                }
                        }
                    }
                } catch (Exception ee) {
                    Log.i(activity.TAG, "加载过程出现异常");
                    ee.printStackTrace();
                }
                // Second pass over the same payload for identity, counters and firmware. It has
                // its own try, so a failure in the first pass does not prevent it.
                try {
                    if (msg.obj != null) {
                        int cmd;
                        int key;
                        String ns = (String) msg.obj;
                        if (!StringUtils.isEmpty(ns) && ns.length() >= 3) {
                            b = ns.split(",");
                            if (b.length >= 2) {
                                cmd = SysConvert.hexStringToDecimal(b[2]);
                                key = SysConvert.hexStringToDecimal(b[3]);
                                Log.i(activity.TAG, "--->ns: " + ns);
                                switch (cmd) {
                                    case 68:
                                        // Field 3 holds the count. A value of 0 or 0xAA is
                                        // replaced by the stored CHANGE_ELECTRODE_TIMES_2 only
                                        // when that value is 0xAA, and otherwise by 0.
                                        changeElectrodeTimes = SysConvert.hexStringToDecimal(b[3]);
                                        if (changeElectrodeTimes == 0 || changeElectrodeTimes == 0xAA) {
                                            int changeElectrodeTimes_2 = MyPreference.get(mFiberRobot, "CHANGE_ELECTRODE_TIMES_2", 0);
                                            if (changeElectrodeTimes_2 == 0xAA) {
                                                changeElectrodeTimes = changeElectrodeTimes_2;
                                            } else {
                                                changeElectrodeTimes = 0;
                                            }
                                        }
                                        machineId = SysConvert.toStringHex(weldingMachine, changeElectrodeTimes);
                                        MyPreference.set(mFiberRobot, "machine_id", machineId);
                                        MyPreference.set(mFiberRobot, "changeElectrodeTimes", changeElectrodeTimes);
                                        break;
                                    case 72:
                                        // Ten fields, 3 through 12, are concatenated as hex text;
                                        // a shorter payload throws and is printed.
                                        weldingMachine = b[3] + b[4] + b[5] + b[6] + b[7] + b[8] + b[9] + b[10] + b[11] + b[12];
                                        break;
                                    case 73:
                                        Log.i(activity.TAG, "b[3]： " + b[3]);
                                        Log.i(activity.TAG, "b[4]： " + b[4]);
                                        // When the high byte is 0xAA, the low byte moves up and
                                        // "11" becomes the low byte: fields "05","AA" give "0511"
                                        // = 0x0511 = 1297.
                                        if (SysConvert.hexStringToDecimal(b[4]) == 0xAA) {
                                            b[4] = b[3];
                                            b[3] = "11";
                                        }
                                        Log.i(activity.TAG, "b[3]： " + b[3]);
                                        Log.i(activity.TAG, "b[4]： " + b[4]);
                                        weldingTimes = SysConvert.hexStringToDecimal(b[4] + b[3]);
                                        MyPreference.set(mFiberRobot, "weldingTimes", weldingTimes);
                                        Log.e(activity.TAG, "weldingMachine： " + weldingMachine);
                                        Log.e(activity.TAG, "changeElectrodeTimes： " + changeElectrodeTimes);
                                        Log.e(activity.TAG, "weldingTimes： " + weldingTimes);
                                        break;
                                    case 0xc1:
                                        versionNumber = "" + SysConvert.hexStringToDecimal(b[4] + b[3]);
                                        double raw_firmware_version = Double.parseDouble(versionNumber) / 100;
                                        raw_firmware_version = StringUtils.toDouble_Reserve2(raw_firmware_version, 0);
                                        activity.firmwareVersion = raw_firmware_version;
                                        MyPreference.set(mFiberRobot, "versionNumber", versionNumber);
                                        Log.e(activity.TAG, ">>>>>>>> %$# versionNumber： " + versionNumber);
                                        break;
                                    case 0xD8:
                                        // 参数 拼装
                                        ReadParameter.readParameter(readParameter, b);
                                        if (184 == key) {
                                            Log.i(activity.TAG, "readParameter: " + readParameter);
                                            Log.i(activity.TAG, "readParameter.getLeft_push_S0(): " + readParameter.getLeft_push_S0());
                                            Log.i(activity.TAG, "readParameter.getLeft_push_S0(): " + readParameter.getLeft_push_S0());
                                        }
                                        int rawValueId = SysConvert.hexStringToDecimal(b[3]);
                                        // For key 0xB5, field 5 passes through
                                        // SysConvert.inverseCode. When the count is 0xAA, 255
                                        // becomes 0 and any other value replaces the count. The
                                        // decoded value is also saved as CHANGE_ELECTRODE_TIMES_2,
                                        // which the cmd 68 branch consults.
                                        if (rawValueId == 0xB5) {
                                            int rawValue = SysConvert.hexStringToDecimal(b[5]);
                                            int value = SysConvert.inverseCode(rawValue);

                                            if (changeElectrodeTimes == 0xAA) {
                                                if (value == 255) {
                                                    changeElectrodeTimes = 0;
                                                } else {
                                                    changeElectrodeTimes = value;
                                                }
                                            }
                                            machineId = SysConvert.toStringHex(weldingMachine, changeElectrodeTimes);
                                            MyPreference.set(mFiberRobot, "machine_id", machineId);
                                            MyPreference.set(mFiberRobot, "changeElectrodeTimes", changeElectrodeTimes);
                                            MyPreference.set(mFiberRobot, "CHANGE_ELECTRODE_TIMES_2", value);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These start at -1 until the 208/209/210 replies arrive. A fireStrongResult of -1 counts as
     * outside 20–80 in the clean-current rule.
     */
    private int heatTime = -1;
    private int fireStrongResult = -1;
    private int fireTime = -1;

    @Override
    public void onDestroy() {
        // Drops queued reply messages so none are handled after destruction.
        if (SettingHandler != null) {
            SettingHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
