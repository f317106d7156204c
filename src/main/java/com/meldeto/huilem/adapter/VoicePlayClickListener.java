/*
 * Handles taps on a chat voice message by playing its audio file, downloading it first when a
 * received message has no local copy, and showing an animated icon while it plays. Playback state
 * lives in the static isPlaying and currentPlayListener fields, shared by every instance, together
 * with the fragment's playMsgId. This lets one message play at a time, and a tap on the playing
 * message stops it. onClick chooses between playVoice and downLoadAndPlayVoice, and stopPlayVoice
 * releases the player, resets the icon and shared state, and refreshes the adapter.
 */
package com.meldeto.huilem.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.fragment.ChatFragment;
import com.meldeto.huilem.utils.PathUtil;
import com.meldeto.huilem.view.UiUtil;

import java.io.File;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VoicePlayClickListener implements View.OnClickListener {

    private static final String TAG = VoicePlayClickListener.class.getSimpleName();

    /**
     * Static, so every listener shares it: onClick reads it to decide whether a playing voice must
     * be stopped first.
     */
    public static boolean isPlaying = false;
    /**
     * The listener that last went through playVoice. onClick calls stopPlayVoice on it rather than
     * on itself, because the playing message may sit in another row.
     */
    public static VoicePlayClickListener currentPlayListener = null;
    private AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;
    ImageView iv_read_status;
    private BaseAdapter adapter;
    ImageView voiceIconView;

    ChatMessage message;
    Attaches voiceBody;
    Activity activity;
    ChatFragment fragment;

    public VoicePlayClickListener(ChatMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter, ChatFragment fragment) {
        this.message = message;
        voiceBody = message.getAttaches();
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        voiceIconView = v;
        activity = fragment.getActivity();
        this.fragment = fragment;
    }

    /**
     * Resets the icon to the still image for the message's direction, releases the player and
     * clears the shared state. It then notifies the adapter so rows redraw without the playing
     * state. Both onClick and the completion listener call it.
     */
    public void stopPlayVoice() {
        if( voiceAnimation != null ){
            voiceAnimation.stop();
        }
        if( message.direct == ChatMessage.Direct.RECEIVE ){
            voiceIconView.setImageResource(R.mipmap.sound_receive_three);
        }else{
            voiceIconView.setImageResource(R.mipmap.sound_send_three);
        }
        if( mediaPlayer != null ){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        fragment.playMsgId = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * 播放语音
     *
     * @param filePath
     *            文件路径
     */
    public void playVoice(String filePath) {
        // A missing file returns quietly and leaves playMsgId and the shared state unchanged.
        if (!(new File(filePath).exists())) {
            return;
        }

        // Recorded before the player is built, so onClick can treat a second tap on this message
        // as a stop.
        fragment.playMsgId = message.getNotiId();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice(); // stop animation
                }

            });
            // Setting isPlaying, starting the player and starting the animation are all left to
            // this listener rather than done straight after prepare.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPlaying = true;
                    mediaPlayer.start();
                    showAnimation();
                }
            });

            currentPlayListener = this;
            // 如果是接收的消息
            if (message.direct == ChatMessage.Direct.RECEIVE) {
                // The unread marker is cleared only for a received message that is still
                // unlistened and whose marker is visible. The conversation is told as well, so the
                // listened state is kept.
                if (!message.isListened() && iv_read_status != null && iv_read_status.getVisibility() == View.VISIBLE) {
                    // 隐藏自己未播放这条语音消息的标志
                    iv_read_status.setVisibility(View.INVISIBLE);
                    fragment.conversation.setMessageListened(message.getNotiId());
                }
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        if (message.direct == ChatMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v)
    {
        String downloadingHint = activity.getResources().getString(R.string.Is_download_voice_click_later);

        // On a tap while something plays, a matching playMsgId means this message is playing, so
        // the tap only stops it. Otherwise the other message is stopped and this one goes on to
        // play.
        if( isPlaying ){
            if( fragment.playMsgId != null && fragment.playMsgId.equals(message.getNotiId()) ) {
                currentPlayListener.stopPlayVoice();
                return;
            }else{
                currentPlayListener.stopPlayVoice();
            }
        }

        // Sent messages always play from their local path and are never downloaded.
        if (message.direct == ChatMessage.Direct.SEND){
            playVoice(voiceBody.getLocalPath());
        } else {
            if (message.status == ChatMessage.Status.SUCCESS){
                // A successful received message plays its local file when the path is non-empty
                // and names an existing regular file. Otherwise the file is fetched and then
                // played.
                if (!TextUtils.isEmpty(voiceBody.getLocalPath()) && new File(voiceBody.getLocalPath()).exists() && new File(voiceBody.getLocalPath()).isFile()) {
                    playVoice(voiceBody.getLocalPath());
                }else{
                    downLoadAndPlayVoice(voiceBody, true, false);
                }
            }else if(message.status == ChatMessage.Status.INPROGRESS) {
                Toast.makeText(activity, downloadingHint, Toast.LENGTH_SHORT).show();
            }else if (message.status == ChatMessage.Status.FAIL) {
                // A failed message shows the hint and retries the download in the background, then
                // refreshes the list on completion.
                Toast.makeText(activity, downloadingHint, Toast.LENGTH_SHORT).show();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        downLoadAndPlayVoice(voiceBody, true, false);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        adapter.notifyDataSetChanged();
                    }
                }.execute();
            }
        }
    }

    /**
     * When a local file exists, it is played unless onlyDownload is set. Otherwise the audio is
     * saved under a new random name in the voice folder. A url starting with "http" is used as is,
     * and any other is appended to the Qiniu domain, so "a.amr" becomes domain + "/a.amr".
     */
    public void downLoadAndPlayVoice(final Attaches attaches, final boolean playWhenFinish, final boolean onlyDownload) {
        if (fileExists(attaches.getLocalPath())){
            if (!onlyDownload){
                playVoice(attaches.getLocalPath());
            }
        } else {
            File file = new File(PathUtil.getInstance().getVoicePath(), "" + UUID.randomUUID());
            final String localFilePath = file.getAbsolutePath();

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
                    // Another message that started playing meanwhile keeps playing alone.
                    if (playWhenFinish && !onlyDownload && !isPlaying) {
                        playVoice(file.getAbsolutePath());
                    }

                    // Storing and persisting the path lets later taps take the fileExists branch
                    // instead of downloading again.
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
     * True only for a non-empty path that exists on disk.
     */
    static boolean fileExists(String filepath) {
        return !TextUtils.isEmpty(filepath) && new File(filepath).exists();
    }

}
