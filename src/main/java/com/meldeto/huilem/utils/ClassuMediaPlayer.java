/*
 * Plays one audio URL at a time through a single reused MediaPlayer, switching a row's icon
 * between play and stop and driving its progress bar. playVoice stops whatever is playing, and a
 * second call with the same URL only stops it. playNet resets the player, sets the source,
 * prepares it synchronously and marks it playing; a 200 ms timer then sends empty messages to
 * progressHandler, which scales the position to the bar and stops at the end. callIsComing and
 * callIsDown keep the playback position across a phone call.
 */
package com.meldeto.huilem.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meldeto.huilem.R;

import java.util.Timer;
import java.util.TimerTask;

public class ClassuMediaPlayer {
    private MediaPlayer mediaPlayer=new MediaPlayer();
    private ProgressBar skbProgress;
    private Timer mTimer = new Timer();
    private ImageView ivPlay;
    boolean  isPlaying= false;
    private static ClassuMediaPlayer classuMediaPlayer;
    private int playPosition;
    private String videoUrl;
    private ProgressBar preProgressBar;
    private ImageView preIvPlay;

    private String currPlayingVideoUrl="";

/**
 * Built with no Looper argument, so it runs on the thread that created the instance. Progress is
 * the bar max times position over duration, e.g. max 100 at 4500 of 9000 ms gives 50; at or past
 * the end it stops, and a duration of 0 or less is only logged.
 */
Handler progressHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        if (isPlaying) {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                if(position<duration) {
                    long pos = skbProgress.getMax() * position / duration;
                    skbProgress.setProgress((int) pos);

                }else{
                    stop();
                }

            } else{
                Log.i("mediaPlayer","duration="+duration);
            }
        }
    }
};
    /**
     * Sets the fields playNet reads, starts playback, then switches the icon to stop and starts
     * the progress timer.
     */
    public void playVoice(String videoUrl,ImageView ivPlay,ProgressBar skbProgress){
        // 重置状态
        if (isPlaying){
            if (currPlayingVideoUrl.equals(videoUrl)){//判断是否为一次，点击两次是关闭
                if(preIvPlay!=null)
                preIvPlay.setImageResource(R.mipmap.list_voice_play);
                stop();
                return;

            }
            //关闭上一次的播放
            stop();
        }
        this.videoUrl=videoUrl;
        this.ivPlay=ivPlay;
        this.skbProgress=skbProgress;
        try {
            playNet(0);
        }catch(Exception e){
            Log.e("mediaPlayer", "error", e);
        }
        // isPlaying is set only when playNet's setup completes, so a failed source leaves the
        // icon, bar and timer untouched.
        if (!isPlaying) {
            return;
        }

        if (mTimer!=null){
            mTimer.cancel();
            mTimer = new Timer();
        }
        skbProgress.setProgress(0);
        if(ivPlay!=null)
        ivPlay.setImageResource(R.mipmap.list_voice_stop);
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Ticks are skipped while the bar is pressed, so a drag isn't overwritten.
                if (mediaPlayer!=null && isPlaying && !ClassuMediaPlayer.this.skbProgress.isPressed()) {
                    progressHandler.sendEmptyMessage(0);
                }
            }
        }, 0, 200);
        // Remembered so a repeat call with this URL resets this row's icon.
        preProgressBar=skbProgress;
        preIvPlay=ivPlay;
        currPlayingVideoUrl=videoUrl;
    }
    /**
     * Creates the shared instance on the first call, which also builds progressHandler on the
     * caller's thread.
     */
    public static ClassuMediaPlayer getInstance(){
        if(classuMediaPlayer ==null){
            classuMediaPlayer =new ClassuMediaPlayer();
        }
        return classuMediaPlayer;
    }
    /**
     * Saves the position only if audio is playing; callIsDown resumes from it.
     */
    public void callIsComing(){
        if(mediaPlayer.isPlaying()){
            playPosition =mediaPlayer.getCurrentPosition();//获得当前播放位置
            mediaPlayer.stop();
        }
    }
    public void callIsDown(){
        // A saved position of 0 means there is nothing to resume; after resuming it is cleared.
        if(playPosition >0){
            playNet(playPosition);
            playPosition =0;
        }
    }
    private void play(){
        playNet(0);
    }
    public void replay() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
        } else {
            playNet(0);
        }
    }
private boolean pause ;
    /**
     * Toggles: pauses if playing and resumes only a pause made here; returns true while paused by
     * this method.
     */
    public boolean pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pause=true;
        }else if(pause){
            mediaPlayer.start();
            pause=false;
        }
        return pause;
    }
    /**
     * Clears isPlaying, cancels the timer and drops queued messages, so the handler can't move the
     * bar after it is reset to 0.
     */
    public void stop() {
        this.isPlaying= false;
        mTimer.cancel();
        progressHandler.removeMessages(0);
        skbProgress.setProgress(0);
        if(mediaPlayer!=null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if(ivPlay!=null)
        ivPlay.setImageResource(R.mipmap.list_voice_play);
    }
    /**
     * Prepares synchronously, then installs a prepared listener carrying the resume position and a
     * completion listener that calls stop.
     */
    private void playNet(int playPosition) {//MediaPlayer为同步方式
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MyPreparedListener(playPosition));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                   stop();
                }
            });
           this.isPlaying= true;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 实现一个OnPrepareListener接口,当音乐准备好的时候开始播放
     *
     */
    private final class MyPreparedListener implements MediaPlayer.OnPreparedListener
    {
        private int playPosition;

        public MyPreparedListener(int playPosition)
        {
            this.playPosition = playPosition;
        }

        /**
         * Starts playback once preparation finishes, then seeks to the saved position if one above
         * 0 was given.
         */
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            mediaPlayer.start();	   //开始播放
            if (playPosition > 0)
            {
                mediaPlayer.seekTo(playPosition);
            }
        }
    }


}
