/*
 * Plays the voice attachments of notices in a list, with the same one-at-a-time scheme as the chat
 * listener. It keeps its own static isPlaying and currentPlayListener, and the host keeps the
 * playing notice id through IVoicePlay. The constructors may prefetch the audio so a tap can play
 * at once. onClick either toggles or switches playback, playing the local file or first
 * downloading it in the background. playVoice starts the player and the icon animation, while the
 * completion listener and stopPlayVoice restore the still icon and clear the shared state.
 */
package com.meldeto.huilem.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.view.UiUtil;

import java.io.File;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VoicePlayInNoticeClickListener implements View.OnClickListener {
    public static boolean isPlaying = false;
    public static VoicePlayInNoticeClickListener currentPlayListener = null;
    private AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;
    NoticeInfo message;
    Attaches voiceBody;
    ImageView voiceIconView;
    private BaseAdapter adapter;
    IVoicePlay fragment;

    public VoicePlayInNoticeClickListener(NoticeInfo message, ImageView v, BaseAdapter adapter, IVoicePlay fragment) {
        this.message = message;
        voiceBody = message.getAttaches();
        this.adapter = adapter;
        voiceIconView = v;
        this.fragment = fragment;

        // Always requests a prefetch. With onlyDownload true, downLoadAndPlayVoice does nothing
        // when the local file already exists and never plays.
        downLoadAndPlayVoice(message.getAttaches(), false, true);
    }

    public VoicePlayInNoticeClickListener(NoticeInfo message, ImageView v, BaseAdapter adapter, IVoicePlay fragment, boolean autoDownload ) {
        this.message = message;
        voiceBody = message.getAttaches();
        this.adapter = adapter;
        voiceIconView = v;
        this.fragment = fragment;

        // Prefetches only when asked to and when no local copy exists.
        if( !fileExists(message.getAttaches().getLocalPath()) && autoDownload ){
            downLoadAndPlayVoice(message.getAttaches(), false, true);
        }
    }

    /**
     * Unlike the chat listener, it does not notify the adapter; the host learns that nothing plays
     * only through a null id.
     */
    public void stopPlayVoice() {
        voiceAnimation.stop();
        voiceIconView.setImageResource(R.mipmap.notice_th_xhdpipng);

        if( mediaPlayer != null ){
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        isPlaying = false;
        fragment.setPlayMsgId(null);
    }

    /**
     * 播放语音
     * @param filePath
     */
    public void playVoice(String filePath) {
        if (!(new File(filePath).exists())) {
            return;
        }

        // Set before the player is built, so a second tap on this notice is treated as a stop.
        fragment.setPlayMsgId(message.getNotiId());
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released and nulled here first, so the following stopPlayVoice
                    // skips its own stop and release of a player that is already released.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice();
                    //停止动画
                }

            });

            // Playback starts right after the synchronous prepare, and the shared state marks this
            // listener as the one playing.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

        } catch (Exception e) {
            Log.i("voiceplay", "play error:" + e.getMessage());
        }

    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        voiceIconView.setImageResource(R.drawable.voice_from_icon);
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();

    }

    @Override
    public void onClick(View v) {
        String downloadingHint = fragment.getActivity().getResources().getString(R.string.Is_download_voice_click_later);
        if (isPlaying) {
            Log.i("voiceplay", "isplaying");
            // A tap on the notice already playing only stops it. A tap on another notice stops
            // that one and plays this one.
            if( fragment.getPlayMsgId() != null && fragment.getPlayMsgId().equals(message.getNotiId()) ) {
                currentPlayListener.stopPlayVoice();
                return;
            }else{
                currentPlayListener.stopPlayVoice();
            }

        }

        // Plays the local file when it still exists. Otherwise the voice is downloaded again and
        // played.
        if (fileExists(voiceBody.getLocalPath())){
            Log.i("voiceplay", "start play");
            playVoice(voiceBody.getLocalPath());
        } else {
            // The download runs with playWhenFinish set, so the file plays on success unless
            // another voice started playing in the meantime.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    downLoadAndPlayVoice(voiceBody, true, false);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }
            }.execute();

        }
    }

    public void downLoadAndPlayVoice(final Attaches attaches, final boolean playWhenFinish, final boolean onlyDownload) {
        if (fileExists(attaches.getLocalPath())){
            if (!onlyDownload){
                playVoice(attaches.getLocalPath());
            }
        } else {
            // Each download is saved under a new random UUID name in the voice folder. A url
            // without an "http" prefix gets the Qiniu domain and a slash put in front of it.
            String path = getVoiceDirectory();
            path += File.separator + UUID.randomUUID();
            final String localFilePath = path;

            App.initQiniu();
            String url;
            if (!TextUtils.isEmpty(attaches.getUrl()) && attaches.getUrl().startsWith("http")) {
                url = attaches.getUrl();
            }else{
                url = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
            }
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(localFilePath);
            x.http().get(params, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    // Another notice that started playing meanwhile keeps playing alone.
                    if (playWhenFinish && !onlyDownload && !isPlaying) {
                        playVoice(file.getAbsolutePath());
                    }

                    // Persisting the local path lets later clicks and the constructors' checks
                    // find the file instead of downloading again.
                    attaches.setLocalPath(file.getAbsolutePath());
                    AttachesDao.update(attaches);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    UiUtil.showToast(App.mContext.getString(R.string.connect_failuer_toast));
                }

                @Override
                public void onCancelled(CancelledException cex) {}

                @Override
                public void onFinished() {}
            });
        }
    }

    /**
     * Resolves the public external voice directory and creates it when nothing exists at that
     * path. Any exception is printed, and whatever path was set is returned.
     */
    public static String getVoiceDirectory(){
        String path = "";
        try {
            path = Environment.getExternalStoragePublicDirectory("/classu/voice").getPath();
            File file = new File(path);
            if( !file.isDirectory() && !file.exists() ){
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    static boolean fileExists(String filepath) {
        return !TextUtils.isEmpty(filepath) && new File(filepath).exists();
    }

    @Deprecated
    static void download(String voiceUrl, final ProgressBar pb){
        String path = getVoiceDirectory();
        path += File.separator + UUID.randomUUID();
        final String localFilePath = path;

        if( fileExists(localFilePath) ){
            return;
        }

        RequestParams params = new RequestParams(voiceUrl);
        x.http().get(params, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Implemented by the host. It holds the id of the notice currently playing, which onClick
     * compares with its own notice, and supplies the activity used for string resources.
     */
    public interface IVoicePlay{
        String getPlayMsgId();
        void setPlayMsgId(String msgId);
        Activity getActivity();
    }
}
