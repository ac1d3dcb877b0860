/*
 * Plays game audio through two paths. Paths containing "http" go to a SoundPool: they are read
 * from a local copy under the app files directory, loaded once and afterwards replayed by their
 * cached sample id. Other paths go to a single MediaPlayer that streams from app assets. Tracks
 * whose path contains "mainBG" play once each, and the completion listener alternates between the
 * two background tracks, while any other track loops. bgTrack shares this state between setMedia,
 * the completion listener and playSound.
 */
package com.pellalix.nativeaccess;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.pellalix.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

//音频处理
public class SoundTool{

    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    private AudioAttributes attr;
    /**
     * Playback rate requested for a sample whose asynchronous load has not finished yet, keyed by
     * sample id.
     */
    private HashMap<Integer, Float> pendingRates = new HashMap<>();
    private static SoundTool s_Singleton;
    private HashMap<String, Integer> soundMap =  new HashMap<>();
    /**
     * 0 means nothing has been set, 1 and 2 mean the first or second background track, and 3 means
     * any other looping track.
     */
    private int bgTrack = 0;
    private String bg2Name = "game/resource/PackageInfo.txt";
    /**
     * Lazily creates one shared instance, which the completion listener also uses to switch
     * tracks.
     */
    public static SoundTool getInstance()
    {
        if (s_Singleton == null)
            s_Singleton = new SoundTool();
        return s_Singleton;
    }
    public SoundTool(){
        initSound();
    }
    private void initSound(){
        // Sample ids and the track state belong to the pool and player built here
        soundMap.clear();
        bgTrack = 0;
        attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)// 游戏
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)// 音乐
                .build();
        soundPool = new SoundPool.Builder()//构建函数被调用
                .setAudioAttributes(attr)//设置音频属性
                .setMaxStreams(3)//设置最多可容纳3个音频流
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                //当音频加载完成之后自动播放
                Float rate = pendingRates.get(sampleId);
                pendingRates.remove(sampleId);
                // A NaN rate falls back to normal speed.
                if(rate.isNaN())
                    rate = 1f;
                soundPool.play(sampleId,   //播放的音频id，指当加载到SoundPool中的音频返回的整形数据
                        1.0f,           //左声道
                        1.0f,           //右声道
                        0,              //播放的优先级0为最低，后面的优先级大于前面
                        0,              //循环播放 0为播放一次 -1为循环播放
                        rate);             //回放速度，范围0.5 到2.0 ,1.0为正常速度播放。该值影响音频的重采样
            }
        });

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();//mp里面包含了一个已经准备好的MediaPlayer实例 即 mediaPlayer
            }
        });
        mediaPlayer.setVolume(0.3f,0.3f);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 实现播放结束后的方法
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("播放完了","当前："+bgTrack);
                mp.reset(); // 将这个MediaPlayer实例回到未初始化的状态
                // Example: mainBG ends with bgTrack 1, so mainBG2 starts and bgTrack becomes 2;
                // when that ends, mainBG starts and setMedia sets bgTrack back to 1.
                if(bgTrack == 1){
                    SoundTool.getInstance().setMedia("resource/audio/mainBG2.mp3");
                    // Must follow setMedia, which sets bgTrack to 1 for any "mainBG" path.
                    bgTrack = 2;
                }
                else if(bgTrack == 2){
                    SoundTool.getInstance().setMedia("resource/audio/mainBG.mp3");
                }
            }
        });
    }
    /**
     * The rate is used only on the SoundPool path; the MediaPlayer path ignores it.
     */
    public void playSound(String path,Float rate){
        //加载音频采用异步的方式，需要定义addOnLoadCompleteListener事件
        if (attr==null||soundPool==null) {
            initSound();
        }
        Integer soundID = soundMap.get(path);
        if(path.indexOf("http")!=-1) {
            if(soundID!=null){
               soundPool.play(soundID,   //播放的音频id，指当加载到SoundPool中的音频返回的整形数据
                        1f,           //左声道
                        1f,           //右声道
                        0,              //播放的优先级0为最低，后面的优先级大于前面
                        0,              //循环播放 0为播放一次 -1为循环播放
                        rate);             //回放速度，范围0.5 到2.0 ,1.0为正常速度播放。该值影响音频的重采样
            }
            else {
                String key = "games/" + (path.replace("://", "/").replace("?","#/"));
                File   fileDir = MainActivity.Get().getFilesDir();
                String url = fileDir + "/" + key;
                // Loading is asynchronous, so the sound plays from the load-complete listener
                // using the rate saved here.
                soundID = soundPool.load(url, 1);
                pendingRates.put(soundID ,rate);
                soundMap.put(path, soundID );
            }
        }
        else {
            // A paused background track is resumed where it stopped instead of being restarted; a
            // playing or non-background track is replaced by the requested path.
            if(!mediaPlayer.isPlaying() && (bgTrack == 1 || bgTrack == 2)){
                    resume();
            }else {
                setMedia(path);
            }
        }
    }

    /**
     * Resets the player so a new data source can be set, picks the looping mode from the path, and
     * opens the asset under "game/".
     */
    private void setMedia(String path){
        mediaPlayer.pause();
        mediaPlayer.reset();
        AssetFileDescriptor fileDescriptor = null;
        if(path.indexOf("mainBG")!=-1) {
            bgTrack = 1;
            mediaPlayer.setLooping(false);
        }
        else {
            bgTrack = 3;
            mediaPlayer.setLooping(true);
        }
        String bg = "game/"+path;
        Log.e("bgsrc:"+bgTrack,"bg:"+bg);
        try {
            AssetManager assetManager = MainActivity.Get().getResources().getAssets();
            // The descriptor can be closed right after setDataSource returns, because the player
            // keeps its own reference; playback starts in the prepared listener.
            fileDescriptor = assetManager.openFd(bg);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mediaPlayer.prepareAsync(); //准备 自动播放
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void pauseSound(int soundID){
        soundPool.pause(soundID);
    }
    public void resumeSound(int soundID){
        soundPool.resume(soundID);
    }
    public void setSoundRate(int soundID,float rate){
        soundPool.setRate(soundID,rate);
    }
    /**
     * Rebuilds both players and, through initSound, clears the sample ids, which only the released
     * pool understood.
     */
    public void releaseAfterCheckpoint(){
        soundPool.release();
        mediaPlayer.release();
        initSound();
    }
    /**
     * After this call, playSound rebuilds the players because soundPool is null.
     */
    public void release(){
        soundPool.release();
        soundPool = null;
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Pauses every active SoundPool stream and the track, so that resume can restart them
     * together.
     */
    public void pause() {
        soundPool.autoPause();
        mediaPlayer.pause();
    }

    public void resume() {
        soundPool.autoResume();
        mediaPlayer.start();
    }
}
