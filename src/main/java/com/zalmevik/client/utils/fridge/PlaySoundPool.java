/*
 * Plays short notification sounds from a SoundPool, gated by a user setting. The constructor
 * creates the pool, reads the music stream volume once, and loads two ringtone resources under
 * keys 1 and 2. play(index) looks up that key's sound id and plays it at the captured volume, but
 * only while the soundstatus preference is on.
 */
package com.zalmevik.client.utils.fridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalmevik.client.ui.R;

import java.util.HashMap;

public class PlaySoundPool {  
	  
    // 音效池  
    private SoundPool soundPool;  
  
    // 存放音效的容器  
    private HashMap<Integer, Integer> soundPoolMap;  
  
    // 当前音量  
    private int streamVolume;  
  
    // 上下文  
    private Context context;  
      
    private  int index_sound[] = { 0, 1, 2 };
    
  
  
    public PlaySoundPool(Context context) {  
        this.context = context;  
        initSounds();  
        loadSfx();  
    }  
  
    // 初始化音效池  
    private void initSounds() {  
        // 100 ： 支持100个单音  
        soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);  
        soundPoolMap = new HashMap<Integer, Integer>();  
          
        // 获得音频服务管理者  
        AudioManager aMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);  
  
        // 获得流音量  
        streamVolume = aMgr.getStreamVolume(AudioManager.STREAM_MUSIC);  
    }  
  
    // 加载音效到音效池  
    private void loadSfx() {  
        // Keys 1 and 2 hold the sound ids of the two ringtones; key 0 is never loaded.
        for (int i = 1; i < index_sound.length; i++) { 
        	
            soundPoolMap.put(index_sound[1], soundPool.load(context, R.raw.ringtone1, index_sound[1]));  
            soundPoolMap.put(index_sound[2], soundPool.load(context, R.raw.ringtone2, index_sound[2]));  
        }  
    }  
  
    // 播放  
    public void play(int index) { 
    	// index must be 1 or 2, the keys loaded in loadSfx.
    	if(getSoundCanBePlay())
    	{
        // 播放音效  
        soundPool.play(soundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);  
    	}
    }  
    private boolean getSoundCanBePlay()
    {
		// The setting is read from the flag_fragment preferences and counts as on when never
		// written.
		SharedPreferences sp = context.getSharedPreferences("flag_fragment", Context.MODE_PRIVATE);
		return sp.getBoolean("soundstatus", true);
    	
    }
}
