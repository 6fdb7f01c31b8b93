/*
 * Keeps one shared SoundPool and plays the sound ID held in num; initSoundPool must run before
 * startPlay.
 */
package com.norrefen.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolUtil {
	
	  private static SoundPool sp;  
	  private static int num;//播放的声音ID  

	  //初始化  
	  public static void initSoundPool(Context mContext){  
	      // At most 10 streams play at once, on the music stream.
	      sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量  
	  }  
	  public static void startPlay(){  
	      
	      System.out.println("---------------> num: "+num);
	      sp.play(num, 1, 1, 1, 0, 1);//播放编号为soundID的声音。  
	  }  

}
