/*
 * Maps prompt indices and splice-loss values to bundled WAV asset paths in Chinese, English or
 * Spanish, chosen by the device language, and plays audio through one MediaPlayer per instance.
 * The prompt tables share one order across languages, so an index picks the same prompt in each
 * language. The loss tables step from 0.00 to 0.20 dB in 0.01 dB increments. The three simple
 * start methods release the current player, then build, prepare and start a new one; on completion
 * they notify the shared MyOnCompletionListener, then stop and reset. startPlayer only prepares
 * the clip and binds tap-to-play to voice views, which only the four-argument constructor
 * supplies.
 */
package com.norrefen.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrefen.app.MyPreference;

/**
 * Each instance holds its own player, so stopPlayer on one instance leaves a clip on another
 * instance playing. getInstance hands out one shared instance.
 */
public class MediaPlayerUtils {

	// 中文
	public static final String[] wavPath_cn = {
		"wav_v1/cn/1_nofiber_reset.wav", 									// 完全没光纤，请复位
		"wav_v1/cn/2_left_fiber_error_reset.wav", 							// 左光纤异常，请复位
		"wav_v1/cn/2_right_fiber_error_reset.wav", 							// 右光纤异常，请复位
		"wav_v1/cn/3_fiber_solong_reset.wav", 								// 光纤太长，请复位
		"wav_v1/cn/4_left_fiber_error_reset.wav", 							// 左光纤切割异常，请复位
		"wav_v1/cn/4_right_fiber_error_reset.wav", 							// 右光纤切割异常，请复位
		"wav_v1/cn/4_booth_fiber_error_reset.wav", 							// 双纤切割异常， 请复位
		"wav_v1/cn/5_weld_success_wearDown_0.00dB.wav", 					// 0dB，损耗优秀
		"wav_v1/cn/5_weld_success_wearDown_0.01dB.wav", 					// 0.01dB， 损耗良好
		"wav_v1/cn/5_weld_success_wearDown_0.02dB.wav", 					// 0.02dB， 关闭防风盖取完成品
		"wav_v1/cn/5_weld_success_wearDown_0.03dB.wav", 					// 0.03dB，关闭防风盖取完成品
		"wav_v1/cn/5_weld_failure.wav", 									// 熔接失败，请情观察数据,请复位。
		"wav_v1/cn/6_dajust_error_please_reset.wav", 						// 调整参数异常，请复位。
		"wav_v1/cn/7_please_continue_to_cut_the_fiber_to_discharge_the_calibration.wav",// 请继续持续裁切光纤进行放电校准。
		"wav_v1/cn/8_discharge_calibration_success.wav", 					// 放电校准成功。
		"wav_v1/cn/8_please_open_the_cover_into_the_fiber.wav", 			// 请开启防风盖放入光纤，点击熔接按钮开始熔接。
		"wav_v1/cn/8_tensile_testing.wav", 									// 正在进行拉力测试，请等待。
		"wav_v1/cn/8_enter_the_power_saving_mode.wav", 						// 进入闲置模式， 请复位。
		"wav_v1/cn/9_alignment_please_wait.wav", 							// 正在自动对准，请等待......
		"wav_v1/cn/9_out_of_route_please_replace_the_fiber.wav", 			// 脱路次数太多， 光纤有残渣，请更换光纤后轻放光纤。
		"wav_v1/cn/9_data_error_restore.wav", 								// 恢复异常，请重试！
		"wav_v1/cn/9_Please_clean_the_right_blue_Vgroove.wav", 				// 右光纤夹具粘有光纤残渣，请清理后继续。
		"wav_v1/cn/9_Please_clean_the_left_blue_Vgroove.wav", 				// 左光纤夹具粘有光纤残渣，请清理后继续。
		"wav_v1/cn/9_testing_finished.wav", 								// 测试完毕， 请取出防护石英管并关闭防护盖。
		"wav_v1/cn/9_adjusting_time_out_please_open_cover_and_try_again.wav",// 调整时间过长，请复位。
		"wav_v1/cn/25_clean_V_two_side.wav", 								// 位置误差，请打开保护盖 检查 V 槽并清理后继续。
		"wav_v1/cn/26_clean_V_left_side.wav", 								// 左侧 V 槽位置误差，请打开保护盖检查 V 槽并清理后继续。
		"wav_v1/cn/27_clean_V_right_side.wav", 								// 右侧 V 槽位置误差，请打开保护盖检查 V 槽并清理后继续。
		"wav_v1/cn/28_fiber_short_two_side.wav", 							// 两侧光纤过短，请检查收纤装置，重新裁切后按复位按钮继续。
		"wav_v1/cn/29_fiber_short_left_side.wav", 							// 左侧光纤过短，请检查收纤装置，重新裁切后按复位按钮继续。
		"wav_v1/cn/30_fiber_short_right_side.wav", 							// 右侧光纤过短，请检查收纤装置，重新裁切后按复位按钮继续。
		"wav_v1/cn/31_more_than_2000_electrodes_expired.wav", 				// 电极对使用超过2000次，请尽快更换电极对。
		"wav_v1/cn/32_less_than_200_electrodes_expired.wav",				// 电极对使用数量不足，请尽快更换电极对
		"wav_v1/cn/33_break_adapter_arc.wav"								// 断电机打弧，请检查电弧棒位置或者热缩手指套
	};

	// 英文
	public static final String[] wavPath_en = {
		"wav_v1/en/1_nofiber_reset.wav", 									// 完全没光纤，请复位
		"wav_v1/en/2_left_fiber_error_reset.wav", 							// 左光纤异常，请复位
		"wav_v1/en/2_right_fiber_error_reset.wav", 							// 右光纤异常，请复位
		"wav_v1/en/3_fiber_solong_reset.wav", 								// 光纤太长，请复位
		"wav_v1/en/4_left_fiber_error_reset.wav", 							// 左光纤切割异常，请复位
		"wav_v1/en/4_right_fiber_error_reset.wav", 							// 右光纤切割异常，请复位
		"wav_v1/en/4_booth_fiber_error_reset.wav", 							// 双光纤切割异常， 请复位
		"wav_v1/en/5_weld_success_wearDown_0.00dB.wav", 					// 0dB，损耗优秀
		"wav_v1/en/5_weld_success_wearDown_0.01dB.wav", 					// 0.01dB， 损耗良好
		"wav_v1/en/5_weld_success_wearDown_0.02dB.wav", 					// 0.02dB， 关闭防风盖取完成品
		"wav_v1/en/5_weld_success_wearDown_0.03dB.wav", 					// 0.03dB，关闭防风盖取完成品
		"wav_v1/en/5_weld_failure.wav", 									// 熔接失败，请情观察数据,请复位。
		"wav_v1/en/6_dajust_error_please_reset.wav", 						// 调整参数异常，请复位。
		"wav_v1/en/7_please_continue_to_cut_the_fiber_to_discharge_the_calibration.wav",// 请继续持续裁切光纤进行放电校准。
		"wav_v1/en/8_discharge_calibration_success.wav", 					// 放电校准成功。
		"wav_v1/en/8_please_open_the_cover_into_the_fiber.wav", 			// 请打开防风盖放入光纤，点击熔接按钮开始熔接。
		"wav_v1/en/8_tensile_testing.wav", 									// 正在进行拉力测试，请等待。
		"wav_v1/en/8_enter_the_power_saving_mode.wav", 						// 进入闲置模式，请复位。
		"wav_v1/en/9_alignment_please_wait.wav", 							// 正在自动对准，请等待。
		"wav_v1/en/9_out_of_route_please_replace_the_fiber.wav", 			// 脱路次数太多，光纤有残渣，请更换光纤后轻放光纤。
		"wav_v1/en/9_data_error_restore.wav", 								// 恢复异常，请重试！
		"wav_v1/en/9_Please_clean_the_right_blue_Vgroove.wav", 				// 右光纤夹具粘有光纤残渣，请清理后继续。
		"wav_v1/en/9_Please_clean_the_left_blue_Vgroove.wav", 				// 左光纤夹具粘有光纤残渣，请清理后继续。
		"wav_v1/en/9_testing_finished.wav", 								// 测试完毕，请取出防护石英管并关闭防护盖。
		"wav_v1/en/9_adjusting_time_out_please_open_cover_and_try_again.wav",// 调整时间过长，请复位。
		"wav_v1/en/25_clean_V_two_side.wav", 								// 位置误差，请打开保护盖检查 V 槽并清理后继续。
		"wav_v1/en/26_clean_V_left_side.wav", 								// 左侧 V 槽位置误差，请打开保护盖检查 ...
		"wav_v1/en/27_clean_V_right_side.wav", 								// 右侧 V 槽位置误差，请打开保护盖检查 ...
		"wav_v1/en/28_fiber_short_two_side.wav", 							// 两侧光纤过短，请检查收纤装置，重新裁切 ...
		"wav_v1/en/29_fiber_short_left_side.wav", 							// 左侧光纤过短，请检查收纤装置，重新裁切 ...
		"wav_v1/en/30_fiber_short_right_side.wav", 							// 右侧光纤过短，请检查收纤装置，重新裁切 ...
		"wav_v1/en/31_more_than_2000_electrodes_expired.wav", 				// 电极对使用超过2000次，请尽快更换电极对。
		"wav_v1/en/32_less_than_200_electrodes_expired.wav",				// 电极对使用数量不足，请尽快更换电极对
		"wav_v1/en/33_break_adapter_arc.wav"								// 断电机打弧，请检查电弧棒位置或者热缩手指套
	};

	// 西班牙语
	public static final String[] wavPath_es = {
		"wav_v1/es/1_nofiber_reset.wav", 									// 完全没光纤，请复位
		"wav_v1/es/2_left_fiber_error_reset.wav", 							// 左光纤异常，请复位
		"wav_v1/es/2_right_fiber_error_reset.wav", 							// 右光纤异常，请复位
		"wav_v1/es/3_fiber_solong_reset.wav", 								// 光纤太长，请复位
		"wav_v1/es/4_left_fiber_error_reset.wav", 							// 左光纤切割异常，请复位
		"wav_v1/es/4_right_fiber_error_reset.wav", 							// 右光纤切割异常，请复位
		"wav_v1/es/4_booth_fiber_error_reset.wav", 							// 双光纤切割异常， 请复位
		"wav_v1/es/5_weld_success_wearDown_0.00dB.wav", 					// 0dB，损耗优秀
		"wav_v1/es/5_weld_success_wearDown_0.01dB.wav", 					// 0.01dB， 损耗良好
		"wav_v1/es/5_weld_success_wearDown_0.02dB.wav", 					// 0.02dB， 关闭防风盖取完成品
		"wav_v1/es/5_weld_success_wearDown_0.03dB.wav", 					// 0.03dB，关闭防风盖取完成品
		"wav_v1/es/5_weld_failure.wav", 									// 熔接失败，请情观察数据,请复位。
		"wav_v1/es/6_dajust_error_please_reset.wav", 						// 调整参数异常，请复位。
		"wav_v1/es/7_please_continue_to_cut_the_fiber_to_discharge_the_calibration.wav",// 请继续持续裁切光纤进行放电校准。
		"wav_v1/es/8_discharge_calibration_success.wav", 					// 放电校准成功。
		"wav_v1/es/8_please_open_the_cover_into_the_fiber.wav", 			// 请打开防风盖放入光纤，点击熔接按钮开始熔接。
		"wav_v1/es/8_tensile_testing.wav", 									// 正在进行拉力测试，请等待。
		"wav_v1/es/8_enter_the_power_saving_mode.wav", 						// 进入闲置模式，请复位。
		"wav_v1/es/9_alignment_please_wait.wav", 							// 正在自动对准，请等待。
		"wav_v1/es/9_out_of_route_please_replace_the_fiber.wav", 			// 脱路次数太多，光纤有残渣，请更换光纤后轻放光纤。
		"wav_v1/es/9_data_error_restore.wav", 								// 恢复异常，请重试！
		"wav_v1/es/9_Please_clean_the_right_blue_Vgroove.wav", 				// 右光纤夹具粘有光纤残渣，请清理后继续。
		"wav_v1/es/9_Please_clean_the_left_blue_Vgroove.wav", 				// 左光纤夹具粘有光纤残渣，请清理后继续。
		"wav_v1/es/9_testing_finished.wav", 								// 测试完毕，请取出防护石英管并关闭防护盖。
		"wav_v1/es/9_adjusting_time_out_please_open_cover_and_try_again.wav",// 调整时间过长，请复位。
		"wav_v1/es/25_clean_V_two_side.wav", 								// 位置误差，请打开保护盖检查 V 槽并清理后继续。
		"wav_v1/es/26_clean_V_left_side.wav", 								// 左侧 V 槽位置误差，请打开保护盖检查 ...
		"wav_v1/es/27_clean_V_right_side.wav", 								// 右侧 V 槽位置误差，请打开保护盖检查 ...
		"wav_v1/es/28_fiber_short_two_side.wav", 							// 两侧光纤过短，请检查收纤装置，重新裁切 ...
		"wav_v1/es/29_fiber_short_left_side.wav", 							// 左侧光纤过短，请检查收纤装置，重新裁切 ...
		"wav_v1/es/30_fiber_short_right_side.wav", 							// 右侧光纤过短，请检查收纤装置，重新裁切 ...
		"wav_v1/es/31_more_than_2000_electrodes_expired.wav", 				// 电极对使用超过2000次，请尽快更换电极对。
		"wav_v1/es/32_less_than_200_electrodes_expired.wav",				// 电极对使用数量不足，请尽快更换电极对
		"wav_v1/es/33_break_adapter_arc.wav"								// 断电机打弧，请检查电弧棒位置或者热缩手指套
	};

	// 熔接损耗语音
	public static final String[] lossWavPath_cn = {
		"wav_v1/cn/5_weld_success_wearDown_0.00dB.wav", 					// 0dB，损耗优秀
		"wav_v1/cn/5_weld_success_wearDown_0.01dB.wav", 					// 0.01dB， 损耗良好
		"wav_v1/cn/5_weld_success_wearDown_0.02dB.wav", 					// 0.02dB， 关闭防风盖取完成品
		"wav_v1/cn/5_weld_success_wearDown_0.03dB.wav", 					// 0.03dB，关闭防风盖取完成品
		"wav_v1/cn/5_weld_success_wearDown_0.04dB.wav", 					// 0.04dB，
		"wav_v1/cn/5_weld_success_wearDown_0.05dB.wav", 					// 0.05dB，
		"wav_v1/cn/5_weld_success_wearDown_0.06dB.wav", 					// 0.06dB，
		"wav_v1/cn/5_weld_success_wearDown_0.07dB.wav", 					// 0.07dB，
		"wav_v1/cn/5_weld_success_wearDown_0.08dB.wav", 					// 0.08dB，
		"wav_v1/cn/5_weld_success_wearDown_0.09dB.wav", 					// 0.09dB，
		"wav_v1/cn/5_weld_success_wearDown_0.10dB.wav", 					// 0.10dB，
		"wav_v1/cn/5_weld_success_wearDown_0.11dB.wav", 					// 0.11dB，
		"wav_v1/cn/5_weld_success_wearDown_0.12dB.wav", 					// 0.12dB，
		"wav_v1/cn/5_weld_success_wearDown_0.13dB.wav", 					// 0.13dB，
		"wav_v1/cn/5_weld_success_wearDown_0.14dB.wav", 					// 0.14dB，
		"wav_v1/cn/5_weld_success_wearDown_0.15dB.wav", 					// 0.15dB，
		"wav_v1/cn/5_weld_success_wearDown_0.16dB.wav", 					// 0.16dB，
		"wav_v1/cn/5_weld_success_wearDown_0.17dB.wav", 					// 0.17dB，
		"wav_v1/cn/5_weld_success_wearDown_0.18dB.wav", 					// 0.18dB，
		"wav_v1/cn/5_weld_success_wearDown_0.19dB.wav", 					// 0.19dB，
		"wav_v1/cn/5_weld_success_wearDown_0.20dB.wav" 					// 0.20dB，
	};

	/**
	 * Same length and order as lossWavPath_cn: 21 entries, where index i is a loss of i hundredths
	 * of a dB. These file names end in "_en" before the extension.
	 */
	public static final String[] lossWavPath_en = {
		"wav_v1/en/5_weld_success_wearDown_0.00dB_en.wav", 					// 0dB，损耗优秀
		"wav_v1/en/5_weld_success_wearDown_0.01dB_en.wav", 					// 0.01dB， 损耗良好
		"wav_v1/en/5_weld_success_wearDown_0.02dB_en.wav", 					// 0.02dB， 关闭防风盖取完成品
		"wav_v1/en/5_weld_success_wearDown_0.03dB_en.wav", 					// 0.03dB，关闭防风盖取完成品
		"wav_v1/en/5_weld_success_wearDown_0.04dB_en.wav", 					// 0.04dB，
		"wav_v1/en/5_weld_success_wearDown_0.05dB_en.wav", 					// 0.05dB，
		"wav_v1/en/5_weld_success_wearDown_0.06dB_en.wav", 					// 0.06dB，
		"wav_v1/en/5_weld_success_wearDown_0.07dB_en.wav", 					// 0.07dB，
		"wav_v1/en/5_weld_success_wearDown_0.08dB_en.wav", 					// 0.08dB，
		"wav_v1/en/5_weld_success_wearDown_0.09dB_en.wav", 					// 0.09dB，
		"wav_v1/en/5_weld_success_wearDown_0.10dB_en.wav", 					// 0.10dB，
		"wav_v1/en/5_weld_success_wearDown_0.11dB_en.wav", 					// 0.11dB，
		"wav_v1/en/5_weld_success_wearDown_0.12dB_en.wav", 					// 0.12dB，
		"wav_v1/en/5_weld_success_wearDown_0.13dB_en.wav", 					// 0.13dB，
		"wav_v1/en/5_weld_success_wearDown_0.14dB_en.wav", 					// 0.14dB，
		"wav_v1/en/5_weld_success_wearDown_0.15dB_en.wav", 					// 0.15dB，
		"wav_v1/en/5_weld_success_wearDown_0.16dB_en.wav", 					// 0.16dB，
		"wav_v1/en/5_weld_success_wearDown_0.17dB_en.wav", 					// 0.17dB，
		"wav_v1/en/5_weld_success_wearDown_0.18dB_en.wav", 					// 0.18dB，
		"wav_v1/en/5_weld_success_wearDown_0.19dB_en.wav", 					// 0.19dB，
		"wav_v1/en/5_weld_success_wearDown_0.20dB_en.wav" 					// 0.20dB，
	};

	/**
	 * Spanish loss table, indexed like the other two. lossWavPath reads it for every Spanish code
	 * it lists, while lossWavPathString reads it only for the code "es".
	 */
	public static final String[] lossWavPath_es = {
		"wav_v1/es/5_weld_success_wearDown_0.00dB_en.wav", 					// 0dB，损耗优秀
		"wav_v1/es/5_weld_success_wearDown_0.01dB_en.wav", 					// 0.01dB， 损耗良好
		"wav_v1/es/5_weld_success_wearDown_0.02dB_en.wav", 					// 0.02dB， 关闭防风盖取完成品
		"wav_v1/es/5_weld_success_wearDown_0.03dB_en.wav", 					// 0.03dB，关闭防风盖取完成品
		"wav_v1/es/5_weld_success_wearDown_0.04dB_en.wav", 					// 0.04dB，
		"wav_v1/es/5_weld_success_wearDown_0.05dB_en.wav", 					// 0.05dB，
		"wav_v1/es/5_weld_success_wearDown_0.06dB_en.wav", 					// 0.06dB，
		"wav_v1/es/5_weld_success_wearDown_0.07dB_en.wav", 					// 0.07dB，
		"wav_v1/es/5_weld_success_wearDown_0.08dB_en.wav", 					// 0.08dB，
		"wav_v1/es/5_weld_success_wearDown_0.09dB_en.wav", 					// 0.09dB，
		"wav_v1/es/5_weld_success_wearDown_0.10dB_en.wav", 					// 0.10dB，
		"wav_v1/es/5_weld_success_wearDown_0.11dB_en.wav", 					// 0.11dB，
		"wav_v1/es/5_weld_success_wearDown_0.12dB_en.wav", 					// 0.12dB，
		"wav_v1/es/5_weld_success_wearDown_0.13dB_en.wav", 					// 0.13dB，
		"wav_v1/es/5_weld_success_wearDown_0.14dB_en.wav", 					// 0.14dB，
		"wav_v1/es/5_weld_success_wearDown_0.15dB_en.wav", 					// 0.15dB，
		"wav_v1/es/5_weld_success_wearDown_0.16dB_en.wav", 					// 0.16dB，
		"wav_v1/es/5_weld_success_wearDown_0.17dB_en.wav", 					// 0.17dB，
		"wav_v1/es/5_weld_success_wearDown_0.18dB_en.wav", 					// 0.18dB，
		"wav_v1/es/5_weld_success_wearDown_0.19dB_en.wav", 					// 0.19dB，
		"wav_v1/es/5_weld_success_wearDown_0.20dB_en.wav" 					// 0.20dB，
	};

	/**
	 * The index must be 0 to 33, since each prompt table has 34 entries, and larger values throw
	 * ArrayIndexOutOfBoundsException. For example, a language of "rMX" with index 7 returns
	 * "wav_v1/es/5_weld_success_wearDown_0.00dB.wav".
	 */
	public static String WavPath(Context mContext, int index) {
		// Every comparison below uses equalsIgnoreCase, so "cn" and "CN" pick the same table.
		String lan = DeviceUtil.getLanguage(mContext);
		String path = "";
		// HK and TW share the Chinese prompts with CN. Any code that is neither Chinese nor in the
		// Spanish list falls through to English.
		if (lan.equalsIgnoreCase("CN") || lan.equalsIgnoreCase("HK") || lan.equalsIgnoreCase("TW")) {
			// go on CN or HK or TW
			path = wavPath_cn[index];

		} else if (lan.equalsIgnoreCase("ES") || lan.equalsIgnoreCase("es") || lan.equalsIgnoreCase("rAR") || lan.equalsIgnoreCase("rBO") || lan.equalsIgnoreCase("rCL")
				|| lan.equalsIgnoreCase("rCO") || lan.equalsIgnoreCase("rCR") || lan.equalsIgnoreCase("rDO") || lan.equalsIgnoreCase("rEC") || lan.equalsIgnoreCase("rES")
				|| lan.equalsIgnoreCase("rGT") || lan.equalsIgnoreCase("rHN") || lan.equalsIgnoreCase("rMX") || lan.equalsIgnoreCase("rNI") || lan.equalsIgnoreCase("rPE")
				|| lan.equalsIgnoreCase("rPR") || lan.equalsIgnoreCase("rPY") || lan.equalsIgnoreCase("rSV") || lan.equalsIgnoreCase("rUS") || lan.equalsIgnoreCase("rUY")
				|| lan.equalsIgnoreCase("rVE")) {
			// go on ES
			path = wavPath_es[index];

		} else {
			// go on EN
			path = wavPath_en[index];

		}
		return path;
	}

	/**
	 * The index is the loss in hundredths of a dB, from 0 to 20. A loss of 0.07 dB gives index 7
	 * and the 0.07dB clip, and values above 20 throw. The caller must round and clamp before
	 * calling.
	 */
	public static String lossWavPath(Context mContext, int index) {
		String lan = DeviceUtil.getLanguage(mContext);
		String path = "";
		// Only "cn" selects Chinese here. HK and TW, which WavPath sends to the Chinese prompts,
		// reach the English loss table instead.
		if (lan.equalsIgnoreCase("cn")) {
			path = lossWavPath_cn[index];

		} else if (lan.equalsIgnoreCase("ES") || lan.equalsIgnoreCase("es") || lan.equalsIgnoreCase("rAR") || lan.equalsIgnoreCase("rBO") || lan.equalsIgnoreCase("rCL")
				|| lan.equalsIgnoreCase("rCO") || lan.equalsIgnoreCase("rCR") || lan.equalsIgnoreCase("rDO") || lan.equalsIgnoreCase("rEC") || lan.equalsIgnoreCase("rES")
				|| lan.equalsIgnoreCase("rGT") || lan.equalsIgnoreCase("rHN") || lan.equalsIgnoreCase("rMX") || lan.equalsIgnoreCase("rNI") || lan.equalsIgnoreCase("rPE")
				|| lan.equalsIgnoreCase("rPR") || lan.equalsIgnoreCase("rPY") || lan.equalsIgnoreCase("rSV") || lan.equalsIgnoreCase("rUS") || lan.equalsIgnoreCase("rUY")
				|| lan.equalsIgnoreCase("rVE")) {
			// go on ES
			path = lossWavPath_es[index];

		} else {
			// go on EN
			path = lossWavPath_en[index];

		}
		return path;
	}

	/**
	 * Searches by substring instead of by index and returns the first path that contains indexStr.
	 * With language "cn", "0.03dB" returns lossWavPath_cn[3] before the general-table entry at
	 * index 10 is checked. A partial key such as "0.1" returns the first match, "0.10dB" at index
	 * 10.
	 */
	public static String lossWavPathString(Context mContext, String indexStr) {
		String lan = DeviceUtil.getLanguage(mContext);
		// Only "cn" and "es" are recognised here. Regional Spanish codes such as "rMX" take the
		// English branch.
		if (lan.equalsIgnoreCase("cn")) {
			for (int i = 0; i < lossWavPath_cn.length; i++) {
				String wavName = lossWavPath_cn[i];
				if (wavName.contains(indexStr)) {
					return lossWavPath_cn[i];
				}
			}
			// This fallback lets non-loss prompts be found by name, such as "weld_failure", which
			// returns wavPath_cn[11].
			for (int i = 0; i < wavPath_cn.length; i++) {
				String wavName = wavPath_cn[i];
				if (wavName.contains(indexStr)) {
					return wavPath_cn[i];
				}
			}

		} else if (lan.equalsIgnoreCase("es")) {
			// The loss table is searched first, so a dB value resolves to the fuller 0.00 to 0.20
			// set, not the general table.
			for (int i = 0; i < lossWavPath_es.length; i++) {
				String wavName = lossWavPath_es[i];
				if (wavName.contains(indexStr)) {
					return lossWavPath_es[i];
				}
			}
			for (int i = 0; i < wavPath_es.length; i++) {
				String wavName = wavPath_es[i];
				if (wavName.contains(indexStr)) {
					return wavPath_es[i];
				}
			}
		} else {
			for (int i = 0; i < lossWavPath_en.length; i++) {
				String wavName = lossWavPath_en[i];
				if (wavName.contains(indexStr)) {
					return lossWavPath_en[i];
				}
			}
			for (int i = 0; i < wavPath_en.length; i++) {
				String wavName = wavPath_en[i];
				if (wavName.contains(indexStr)) {
					return wavPath_en[i];
				}
			}
		}
		// Reached when no path in either table of the chosen language contains indexStr. Callers
		// must handle the null result.
		return null;

	}

	/**
	 * The single live player. Every start method replaces it, and stopPlayer releases it and sets
	 * it to null.
	 */
	private MediaPlayer player;
	/**
	 * Used to resolve Uri data sources and, in startPlayer, to convert dp to pixels. For the
	 * shared instance this is the context from the first getInstance call.
	 */
	private Context context;
	/**
	 * These three views are set only by the four-argument constructor, and startPlayer
	 * dereferences all of them.
	 */
	private LinearLayout audioLayout;
	private TextView audioTime;
	private ImageView audio;
	/**
	 * Created on first use by getInstance and kept for the life of the process.
	 */
	private static MediaPlayerUtils mediaPlayerUtils = null;

	/**
	 * Only the first call uses its context. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static MediaPlayerUtils getInstance(Context context) {
		if (mediaPlayerUtils == null) {
			mediaPlayerUtils = new MediaPlayerUtils(context);
		}
		return mediaPlayerUtils;
	}
	
	/**
	 * Leaves the voice views null, so an instance built here suits the simple and asset players,
	 * not startPlayer.
	 */
	public MediaPlayerUtils(Context context){
		this.context = context;
	}

	/**
	 * Needed for startPlayer. The image view must hold an AnimationDrawable for the voice
	 * animation.
	 */
	public MediaPlayerUtils(Context context, LinearLayout audioLayout, TextView audioTime, ImageView audio) {
		this.context = context;
		this.audioLayout = audioLayout;
		this.audioTime = audioTime;
		this.audio = audio;
	}

	/**
	 * A playing player is stopped; any player, paused or finished too, is released and the field
	 * cleared. Errors are printed and swallowed.
	 */
	public void stopPlayer() {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks for null first, because stopPlayer clears the field after release.
	 */
	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * The attach value is passed to setDataSource(String), so it is a file path or URL, not an
	 * asset name. It is echoed to stderr before the empty check.
	 */
	public void startSimplePlayer(final String attach) {
		System.err.println("attach: " + attach);
		if (StringUtils.isEmpty(attach)) {
			return;
		}

		// A fresh MediaPlayer replaces the field on every call; the previous one is released.
		stopPlayer();
		player = new MediaPlayer();
		try {
			player.setDataSource(attach);
			try {
				// prepare blocks until the source is ready. If prepare or start fails, the
				// unstarted player stays in the field until the next stopPlayer releases it.
				player.prepare();
				player.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener is registered even when preparation failed, so it simply never fires in
			// that case.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mOnCompletionListener != null) {
						mOnCompletionListener.onCompletion(mp);
					}
					try {
						// The callback runs before stop and reset, so it sees the player in its
						// completed state. Afterwards the player sits idle in the field until the
						// next stopPlayer.
						mp.stop();
						mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same flow as the string overload, except the Uri is resolved through the stored context
	 * rather than the method argument.
	 */
	public void startSimplePlayer(final Uri uri) {
		if (uri == null) {
			return;
		}

		stopPlayer();
		player = new MediaPlayer();
		try {
			player.setDataSource(context, uri);
			try {
				player.prepare();
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mOnCompletionListener != null) {
						mOnCompletionListener.onCompletion(mp);
					}
					try {
						mp.stop();
						mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void startAssetsOrSDPlayer(Context mContext, String filePath) {

		try {
			// The voice preference defaults to true. When it is false, nothing changes and any
			// clip already playing continues.
			final boolean isPlayVoice = MyPreference.get(mContext, "isPlayVoice", true);
			if (isPlayVoice) {
				AssetManager assetManager = mContext.getAssets();
				// openFd needs an asset name relative to the assets root, which matches the
				// "wav_v1/..." table paths. It runs before stopPlayer, so a missing or compressed
				// asset throws into the outer catch and leaves the current clip playing.
				AssetFileDescriptor fileDescriptor = assetManager.openFd(filePath);
				try {
					stopPlayer();
				} catch (Exception e) {
					e.printStackTrace();
				}

				player = null;

				if (player == null) {
					player = new MediaPlayer();
				} else if (player != null && player.isPlaying()) {
					player.stop();
					player.reset();
					player = new MediaPlayer();
				}
				try {
					// An asset descriptor points into the packaged archive. The offset and length
					// restrict playback to this asset's bytes; the bare descriptor alone would
					// start at the archive's beginning.
					player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					try {
						player.prepare();
						player.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Guarding the callback separately ensures stop and reset still run if
							// the listener throws.
							try {
								if (mOnCompletionListener != null) {
									mOnCompletionListener.onCompletion(mp);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								mp.stop();
								mp.reset();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the clip without playing it and shows the voice area; playback starts only when the
	 * user taps. Calling this on an instance built without the four views fails with an exception
	 * that is printed and swallowed.
	 */
	public void startPlayer(final String attach) {
		System.out.println(" -----> 添加语音播放 attach: " + attach);

		if (StringUtils.isEmpty(attach)) {
			return;
		}

		stopPlayer();
		player = new MediaPlayer();
		try {
			player.setDataSource(attach);
			try {
				player.prepare();
			} catch (Exception e) {
				// A clip that cannot be prepared gets no voice area to tap.
				e.printStackTrace();
				return;
			}

			// 语音播放动画图片处理
			audio.setVisibility(View.VISIBLE);
			// The cast throws ClassCastException if the image holds another drawable type; the
			// outer catch swallows it.
			final AnimationDrawable anima = (AnimationDrawable) audio.getDrawable();
			// Loops the animation while playing, then parks it on the first frame so the idle icon
			// looks at rest.
			anima.setOneShot(false);
			anima.stop();
			anima.selectDrawable(0);

			// 加载语音点击事件处理
			audioLayout.setVisibility(View.VISIBLE);
			// The handler reads the player field at tap time, so after another start call it
			// toggles the newer player.
			audioLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击可进行语音播放与暂停处理
					if (player.isPlaying()) {
						// A pause keeps the position, so the next tap resumes from where it
						// stopped. The animation halts on its current frame.
						player.pause();
						anima.stop();
					} else {
						player.start();
						anima.start();
					}
				}
			});

			// 语音加载完毕设置时间及设置语音区域大小
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Integer division truncates the duration, so 4500 ms shows "4s".
					int time = (mp.getDuration()) / 1000;
					audioTime.setText(time + "s");
					// The voice area is (seconds + 100) dp wide, so longer clips give wider
					// bubbles. For example, 4 s gives 104 dp, or 208 px at a density of 2.0.
					int width = (int) TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, time + 100, context.getResources().getDisplayMetrics());
					// These params are LinearLayout.LayoutParams, which fit only when
					// audioLayout's parent is a LinearLayout.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
					audioLayout.setLayoutParams(params);
				}
			});

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mOnCompletionListener != null) {
						mOnCompletionListener.onCompletion(mp);
					}

					// 重新加载语音以便再次点击播放
					try {
						// Reset, reload and prepare so the next tap's start plays from the
						// beginning instead of failing on a completed player. The animation then
						// returns to its first frame.
						mp.stop();
						mp.reset();
						mp.setDataSource(attach);
						mp.prepare();
						anima.stop();
						anima.selectDrawable(0);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener per instance, shared by all four start methods. With getInstance, every caller
	 * shares it, and the last one set receives all completions.
	 */
	private MyOnCompletionListener mOnCompletionListener;

	/**
	 * Replaces any earlier listener; passing null stops the notifications.
	 */
	public void setOnCompletionListener(MyOnCompletionListener listener) {
		this.mOnCompletionListener = listener;

	}

	/**
	 * Receives the MediaPlayer before it is stopped and reset, so duration and other
	 * completed-state queries still work.
	 */
	public interface MyOnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

}
