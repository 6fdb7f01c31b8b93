/*
 * A settings screen that shows a set of stored on/off preferences as pairs of radio buttons and
 * writes each change back through MyPreference. initView looks up the groups and calls
 * refreshCheckedState to set the buttons from stored values. Only after that does it attach one
 * listener per group, and each listener stores the chosen value under that group's key. The
 * power-saving group also queues a device command through IBackService via setSaveMode, sharing
 * the isScreenOn and isDataChange flags with it. Two click targets hand control to the host
 * FiberRobot activity.
 */
package com.norrefen.ui.fragment;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.litesuits.android.log.Log;
import com.norrefen.app.AppContext;
import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.common.SysConvert;
import com.norrefen.logic.CoreControl;
import com.norrefen.service.IBackService;
import com.norrefen.ui.FiberRobot;
import com.norrefen.ui.base.BaseFragment;

public class Fiber_Setting extends BaseFragment {

	/**
	 * Log tag used by reciveMsg.
	 */
	public static String TAG = Fiber_Setting.class.getSimpleName();

	/**
	 * Argument key whose value onCreate reads into msg.
	 */
	public static String FIBER_PARM_SETTING_FRAGMENT  = "fiber_parm_setting_fragment";

	/**
	 * Each group below holds an open/close pair of buttons tied to one preference key; only their
	 * listeners write those keys.
	 */
	private RadioGroup radiogroup_0;

	private RadioGroup radiogroup_1;

	private RadioGroup radiogroup_2;

	private RadioGroup radiogroup_3;

	private RadioGroup radiogroup_4;

	private RadioGroup radiogroup_5;

	private RadioGroup radiogroup_6;

	private RadioGroup radiogroup_7;

	private RadioGroup radiogroup_8;

	/**
	 * Its buttons sit in normalHi_layout, which is visible only while "Default_Modle" is true.
	 */
	private RadioGroup radiogroup_normalHi;

	/**
	 * Filled only from the fragment arguments in onCreate; the constructor's msg parameter is not
	 * stored here.
	 */
	private String msg;

	private AppContext mAppContext;

	/**
	 * Loaded from "deviceScreenOn" by refreshCheckedState and updated by the radiogroup_4
	 * listener; setSaveMode reads it to choose the command argument.
	 */
	private boolean isScreenOn;

	/**
	 * Gate that lets setSaveMode send at most once per change; the radiogroup_4 listener sets it
	 * back to true before each call.
	 */
	private boolean isDataChange = true;

	/**
	 * setSaveMode calls this without a null check, so it must be set before the power-saving group
	 * changes.
	 */
	private IBackService iBackService;

	/**
	 * Set only by the three-argument constructor; the para setup click dereferences it.
	 */
	private FiberRobot mFiberRobot;


	/**
	 * Layout that must contain every group, button and view id looked up in initView and
	 * refreshCheckedState.
	 */
	@Override
	protected int getLayoutId()
	{
		return R.layout.include_fuc_settting;
	}

	/**
	 * Public no-argument constructor, as the platform needs to re-create a fragment; it leaves
	 * iBackService and mFiberRobot null.
	 */
	public Fiber_Setting(){
	}

	/**
	 * Keeps the service and host activity; msg is taken from the arguments instead.
	 */
	public  Fiber_Setting(IBackService iBackService,FiberRobot mFiberRobot,String msg){
		super();
		this.iBackService=iBackService;
		this.mFiberRobot=mFiberRobot;
	}

	/**
	 * Lets the host supply or replace the service handle after construction.
	 */
	public void setIBackService(IBackService iBackService){
		this.iBackService=iBackService;
	}


	/**
	 * refresh, pause, stop and loadData are required by BaseFragment and do nothing here.
	 */
	@Override
	public void refresh() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void stop() {

	}

	@Override public void loadData() {

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All preference reads and writes use this context, so it must be set before
		// refreshCheckedState or any listener runs.
		mAppContext = (AppContext)getActivity().getApplicationContext();

		if (getArguments() != null) {
			// The cast throws ClassCastException if something other than a String is stored under
			// this key.
			msg = (String)getArguments().getSerializable(FIBER_PARM_SETTING_FRAGMENT);
		}
	}


	/**
	 * 接收Activity传递过来的数据
	 *
	 * @param msg
	 */
	public void reciveMsg(String msg) {
		// Only logs the message; the msg field is left unchanged.
		Log.e(TAG, "reciveMsg msg: " + msg);
	}


	/**
	 * Sends command 0x96 with argument 1 when isScreenOn is true and 0 otherwise, queued with the
	 * SEND_MSG_DELAY_TIME_40 delay. The flag is cleared first, so another call without a new
	 * change sends nothing.
	 */
	private void setSaveMode(IBackService iBackService) {
		if (isDataChange) {
			isDataChange = false;
			if (isScreenOn) {
				try {
					iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(0x96, 1), SEND_MSG_DELAY_TIME_40);
				} catch (RemoteException e) {
					// A failed send is only printed; the preference written by the listener keeps
					// the new value either way.
					e.printStackTrace();
				}
			} else {
				try {
					iBackService.addToMessageBox(SysConvert.send_cmd_toByteArr(0x96, 0), SEND_MSG_DELAY_TIME_40);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initView(final View view, Bundle savedInstanceState)
	{
		RelativeLayout layout_para_setup=(RelativeLayout)view.findViewById(R.id.layout_para_setup);
		layout_para_setup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the parameter fragment, then marks entry 2 in the host; index is assigned
				// before checkButton so that it receives 2.
				mFiberRobot.showParaFragment();
				mFiberRobot.index=2;
				mFiberRobot.checkButton(mFiberRobot.index);
			}
		});

		Button btn_discharge_correction=(Button)view.findViewById(R.id.btn_discharge_correction);
		btn_discharge_correction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 跳转到应用--电弧校准界面 */
				CoreControl.isFireCorrection = true;
				// Static core state is set before the switch, so the core fragment sees fire
				// correction on, network init and step 1. If the host is not a FiberRobot, this
				// state still changes but no fragment is shown.
				CoreControl.Work_Status = CoreControl.WORK_STATUS.NET_INIT;
				CoreControl.work_step = 1;
				if(getActivity() instanceof FiberRobot){
					FiberRobot fiberRobot=(FiberRobot) getActivity();
					fiberRobot.showCoreFragment();
				}
			}
		});

		radiogroup_0 = (RadioGroup) view.findViewById(R.id.radiogroup_0);
		radiogroup_1 = (RadioGroup) view.findViewById(R.id.radiogroup_1);
		radiogroup_2 = (RadioGroup) view.findViewById(R.id.radiogroup_2);
		radiogroup_3 = (RadioGroup) view.findViewById(R.id.radiogroup_3);
		radiogroup_4 = (RadioGroup) view.findViewById(R.id.radiogroup_4);
		radiogroup_5 = (RadioGroup) view.findViewById(R.id.radiogroup_5);
		radiogroup_6 = (RadioGroup) view.findViewById(R.id.radiogroup_6);
		radiogroup_7 = (RadioGroup) view.findViewById(R.id.radiogroup_7);
		radiogroup_8 = (RadioGroup) view.findViewById(R.id.radiogroup_8);
		radiogroup_normalHi = (RadioGroup) view.findViewById(R.id.radiogroup_normalHi);

		// Runs before any listener is attached, so the initial setChecked calls neither rewrite
		// preferences nor send the power-saving command.
		refreshCheckedState(view);

		radiogroup_0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing open shows the normalHi row; choosing close hides it and restores the
				// default mode.
				if (checkedId == R.id.radioButton_modle_open) {
					MyPreference.set(mAppContext, "Default_Modle", true);
					view.findViewById(R.id.normalHi_layout).setVisibility(View.VISIBLE);
				} else if (checkedId == R.id.radioButton_modle_close) {
					MyPreference.set(mAppContext, "Default_Modle", false);
					// Resets "Normal_Hight" to true; the refresh below then checks normalHi_open.
					// Because listeners are attached by now, any button it actually flips fires
					// its listener, which stores the same value again.
					MyPreference.set(mAppContext, "Normal_Hight", true);//恢复默认模式
					view.findViewById(R.id.normalHi_layout).setVisibility(View.GONE);
					refreshCheckedState(view);
				}
			}
		});

		radiogroup_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton_voice_open) {
					MyPreference.set(mAppContext, "isPlayVoice", true);
				} else if (checkedId == R.id.radioButton_voice_close) {
					MyPreference.set(mAppContext, "isPlayVoice", false);
				}
			}
		});

		radiogroup_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton_cutSurface_open) {
					MyPreference.set(mAppContext, "isEndFaceJudge", true);
				} else if (checkedId == R.id.radioButton_cutSurface_close) {
					MyPreference.set(mAppContext, "isEndFaceJudge", false);
				}
			}
		});

		radiogroup_3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton_pullTest_open) {
					MyPreference.set(mAppContext, "isPullTest", true);
				} else if (checkedId == R.id.radioButton_pullTest_close) {
					MyPreference.set(mAppContext, "isPullTest", false);
				}
			}
		});

		radiogroup_4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == R.id.radioButton_savingmode_open) {
					MyPreference.set(mAppContext, "deviceScreenOn", true);
					// The field is updated together with the preference so setSaveMode sends the
					// value just chosen.
					isScreenOn = true;
				} else if (checkedId == R.id.radioButton_savingmode_close) {
					MyPreference.set(mAppContext, "deviceScreenOn", false);
					isScreenOn = false;
				}

				// Set even when checkedId matches neither button, for example when the group is
				// cleared; in that case the unchanged isScreenOn value is sent again.
				isDataChange = true;
				setSaveMode(iBackService);
			}
		});

		radiogroup_5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton_capcompensation_open) {
					MyPreference.set(mAppContext, "isCapCompensation", true);
				} else if (checkedId == R.id.radioButton_capcompensation_close) {
					MyPreference.set(mAppContext, "isCapCompensation", false);
				}
			}
		});

		radiogroup_6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton_pause_open) {
					MyPreference.set(mAppContext, "Work_Pause", true);
				} else if (checkedId == R.id.radioButton_pause_close) {
					MyPreference.set(mAppContext, "Work_Pause", false);
				}
			}
		});

		radiogroup_7.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton_welding_pause_open) {
					MyPreference.set(mAppContext, "WeldingPause", true);
				} else if (checkedId == R.id.radioButton_welding_pause_close) {
					MyPreference.set(mAppContext, "WeldingPause", false);
				}
			}
		});

		radiogroup_8.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton_v_clean_open) {
					MyPreference.set(mAppContext, "Hint_V_Clean", true);
				} else if (checkedId == R.id.radioButton_v_clean_close) {
					MyPreference.set(mAppContext, "Hint_V_Clean", false);
				}
			}
		});

		radiogroup_normalHi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Stores the mode choice that refreshCheckedState reads back as Normal_Hight.
				if(checkedId==R.id.radioButton_normalHi_open) {
					MyPreference.set(mAppContext,"Normal_Hight",true);
				}else if(checkedId==R.id.radioButton_normalHi_close) {
					MyPreference.set(mAppContext,"Normal_Hight",false);
				}
			}
		});

	}

	/**
	 * Reads ten keys and, for each pair, checks one button and unchecks the other. Every default
	 * is true except isCapCompensation, Work_Pause and WeldingPause, which default to false. With
	 * nothing stored, for example, the modle, normalHi, voice, cutSurface, pullTest, savingmode
	 * and v_clean buttons show open, and the other three show close.
	 */
	private void refreshCheckedState(View view) {

		boolean Normal_Hight = MyPreference.get(mAppContext, "Normal_Hight", true);

		boolean Default_Modle = MyPreference.get(mAppContext, "Default_Modle", true);

		boolean isPlayVoice = MyPreference.get(mAppContext, "isPlayVoice", true);

		boolean isEndFaceJudge = MyPreference.get(mAppContext, "isEndFaceJudge", true);

		boolean isPullTest = MyPreference.get(mAppContext, "isPullTest", true);

		// Assigns the field rather than a local, so setSaveMode later sends whatever value was
		// stored.
		isScreenOn = MyPreference.get(mAppContext, "deviceScreenOn", true);

		boolean isCapCompensation = MyPreference.get(mAppContext, "isCapCompensation", false);

		boolean work_pause = MyPreference.get(mAppContext, "Work_Pause", false);

		boolean WeldingPause = MyPreference.get(mAppContext, "WeldingPause", false);

		boolean Hint_V_Clean = MyPreference.get(mAppContext, "Hint_V_Clean", true);

		// Sets the same normalHi_layout visibility as the radiogroup_0 listener, so the row
		// matches "Default_Modle" when the screen opens.
		if (Default_Modle) {
			((RadioButton) view.findViewById(R.id.radioButton_modle_open)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_modle_close)).setChecked(false);
			view.findViewById(R.id.normalHi_layout).setVisibility(View.VISIBLE);
		} else {
			((RadioButton) view.findViewById(R.id.radioButton_modle_close)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_modle_open)).setChecked(false);
			view.findViewById(R.id.normalHi_layout).setVisibility(View.GONE);
		}

		// Applied whether or not the row is visible, so the hidden buttons still hold the stored
		// value.
		if(Normal_Hight) {
			((RadioButton) view.findViewById(R.id.radioButton_normalHi_open)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_normalHi_close)).setChecked(false);
		}else
		{
			((RadioButton) view.findViewById(R.id.radioButton_normalHi_close)).setChecked(true);
			((RadioButton)view.findViewById(R.id.radioButton_normalHi_open)).setChecked(false);
		}

		if (isPlayVoice) {
			((RadioButton) view.findViewById(R.id.radioButton_voice_open)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_voice_close)).setChecked(false);
		} else {
			((RadioButton) view.findViewById(R.id.radioButton_voice_close)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_voice_open)).setChecked(false);
		}

		if (isEndFaceJudge) {
			((RadioButton) view.findViewById(R.id.radioButton_cutSurface_open)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_cutSurface_close)).setChecked(false);
		} else {
			((RadioButton) view.findViewById(R.id.radioButton_cutSurface_close)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_cutSurface_open)).setChecked(false);
		}

		if (isPullTest) {
			((RadioButton) view.findViewById(R.id.radioButton_pullTest_open)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_pullTest_close)).setChecked(false);
		} else {
			((RadioButton) view.findViewById(R.id.radioButton_pullTest_close)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_pullTest_open)).setChecked(false);
		}

		// The savingmode buttons follow the field just loaded, so the button shown and the value
		// setSaveMode would send stay in step.
		if (isScreenOn) {
			((RadioButton) view.findViewById(R.id.radioButton_savingmode_open)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_savingmode_close)).setChecked(false);
		} else {
			((RadioButton) view.findViewById(R.id.radioButton_savingmode_close)).setChecked(true);
			((RadioButton) view.findViewById(R.id.radioButton_savingmode_open)).setChecked(false);
		}

		if (isCapCompensation) {
			((RadioButton)view.findViewById(R.id.radioButton_capcompensation_open)).setChecked(true);
			((RadioButton)view.findViewById(R.id.radioButton_capcompensation_close)).setChecked(false);
		} else {
			((RadioButton)view.findViewById(R.id.radioButton_capcompensation_close)).setChecked(true);
			((RadioButton)view.findViewById(R.id.radioButton_capcompensation_open)).setChecked(false);
		}

		if (work_pause) {
			((RadioButton)view.findViewById(R.id.radioButton_pause_open)).setChecked(true);
			((RadioButton)view.findViewById(R.id.radioButton_pause_close)).setChecked(false);
		} else {
			((RadioButton)view.findViewById(R.id.radioButton_pause_close)).setChecked(true);
			((RadioButton)view.findViewById(R.id.radioButton_pause_open)).setChecked(false);
		}

		if (WeldingPause) {
			((RadioButton)view.findViewById(R.id.radioButton_welding_pause_open)).setChecked(true);
			((RadioButton)view.findViewById(R.id.radioButton_welding_pause_close)).setChecked(false);
		} else {
			((RadioButton)view.findViewById(R.id.radioButton_welding_pause_close)).setChecked(true);
			((RadioButton)view.findViewById(R.id.radioButton_welding_pause_open)).setChecked(false);
		}

		if (Hint_V_Clean) {
			((RadioButton)view.findViewById(R.id.radioButton_v_clean_open)).setChecked(true);
			((RadioButton)view.findViewById(R.id.radioButton_v_clean_close)).setChecked(false);
		} else {
			((RadioButton)view.findViewById(R.id.radioButton_v_clean_close)).setChecked(true);
			((RadioButton)view.findViewById(R.id.radioButton_v_clean_open)).setChecked(false);
		}
	}
}
