/*
 * Plays audio files through one reused MediaPlayer and tracks recording state and input level, as
 * a lazily created singleton that is also its own proximity-sensor listener. startPlay toggles: a
 * call naming the same path, icon or linear bar while playing stops playback; otherwise it resets
 * the previous row's icon and bar, starts the new file, registers the proximity listener and
 * starts a 100 ms timer that posts progress updates through App.mHandler. Sensor events move
 * output between speaker and earpiece until stopPlayer unregisters the listener and restores
 * speaker mode. The static last* fields carry the previous row's views from one call to the next.
 */
package com.meldeto.huilem.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.view.UiUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 音频录音播放帮助类
 */
public class AudioHelper implements SensorEventListener{
	/**
	 * Keys of mAudioData: FULL_FILE_NAME maps to the recording path in mAudioFile, FILE_NAME to a
	 * random UUID name ending in .amr.
	 */
	public static final String FULL_FILE_NAME = "fullname";
	public static final String FILE_NAME = "filename";
	private static final String TAG = "AudioHelper";
	private static final int CHANNEL = 2;
	private static final int ENCODING_BITRATE = AudioFormat.ENCODING_PCM_16BIT;
	private static final int FREQUENCY = 8000;
	/**
	 * Loaded by reflection in getAmrInputStreamClass; if it can't be found or built,
	 * createAmrInputStream returns null.
	 */
	private static final String AMR_INPUT_STREAM_CLASS = "android.media.AmrInputStream";
	public static final double MIN_SPAN = 1.5;
	public static final double MAX_SPAN = 10;
	public static final int MIN_VOLUME = 10;
	/**
	 * lastIvPlay and lastProgressBar hold the views of the last successful startPlay, so the next
	 * call can reset that row and test for a repeat tap.
	 */
	private static ImageView lastIvPlay;
	private static ProgressBar lastProgressBar;
	private MediaPlayer mMediaPlayer;
	private MediaRecorder mRecorder;
	/**
	 * Set once getVolume reads a positive level while recording.
	 */
	private boolean mHasVolume;

	private static ProgressBar mProgressBar;
	private static ImageView mIvPlay;
	private CircularProgressBar mCircularProgressBar;
	private static String mPath;
	private int mPlayImg; //列表播放按钮,播放时与停止时的图标资源
	private int mStopImg;
	/**
	 * Null until a recording start succeeds; stopRecord and stopMediaRecorder read null here as a
	 * failed recording.
	 */
	private Map<String, String> mAudioData;
	private boolean mUseMediaRecorder;
	private int mRecBufSize;
	private String mAudioFile;
	private boolean mIsRecording = false;
	private boolean mIsPlaying = false;
	private int mCurrentVolume;
	private AudioRecord mAudioRecord = null;
	private Thread mRecThread = null;
	/**
	 * A cancelled Timer accepts no new tasks, so startPlay cancels it and builds a fresh one for
	 * each new playback.
	 */
	private Timer mTimer = new Timer();
	private static Context mContext;
	AudioManager audioManager = null;
	SensorManager sensorManager = null;
	Sensor mProximity = null;
	float proximity;
	private IPlay IPlayInstance;
	/**
	 * The single shared instance handed out by getInstance.
	 */
	private static AudioHelper audioHelper;
	/**
	 * Private so instances come only from getInstance; the context goes into a static field and is
	 * used later to get the audio and sensor services.
	 */
	private AudioHelper(Context context,IPlay iPlay){
		this.mContext = context;
		this.IPlayInstance =iPlay;
	}
	public void setIPlayInstance(IPlay iPlay) {
		this.IPlayInstance = iPlay;
	}
	/**
	 * Builds the instance on the first call only; later calls return it unchanged and ignore both
	 * arguments, so a new listener has to come through setIPlayInstance.
	 */
	public static AudioHelper getInstance(Context context,IPlay iplay){
		if (audioHelper == null) {
			audioHelper = new AudioHelper(context,iplay);
		}
		return audioHelper;
	}
	/**
	 * Passes a null listener, so an instance first made here has no IPlay until setIPlayInstance
	 * is called.
	 */
	public static AudioHelper getInstance(Context context){
		return getInstance(context, null);
	}
	public boolean isPlaying() {
		return mIsPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.mIsPlaying = isPlaying;
	}

	public boolean getRecordState() {
		return mIsRecording;
	}

	public String getAudioFile() {
		return mAudioFile;
	}


	/**
	 * Returns 0 unless recording; otherwise the level is MediaRecorder's peak amplitude since the
	 * previous call when mUseMediaRecorder is set, or mCurrentVolume from the read loop.
	 */
	public int getVolume() {
		int volume = 0;
		if(mIsRecording){

			if (mUseMediaRecorder) {
				volume = mRecorder.getMaxAmplitude();
			} else {
				volume = mCurrentVolume;
			}

			if(volume > 0){
				mHasVolume = true;
			}
		}
		return volume;
	}

	/**
	 * 开始录音
	 */
	public boolean startRecord() {
		return true;
	}

	/**
	 * Deletes and recreates the file at mAudioFile, then records microphone input into it as AMR
	 * narrowband. mAudioData is cleared first and refilled only after start, so any exception
	 * returns false and leaves the map null.
	 */
	private boolean startMediaRecorder() {
		boolean success = true;
		try {
			mIsRecording = true;
			mAudioData = null;
			// The random name is only stored in the map; the audio itself goes to the file at
			// mAudioFile.
			String filename = UUID.randomUUID()+".amr";
			File file = new File(mAudioFile);
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();

			// A recorder left from an earlier run is reset before a new one takes its place.
			if(mRecorder!=null){
				mRecorder.reset();
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mRecorder.setAudioEncodingBitRate(44100);
			mRecorder.setOutputFile(file.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();

			mAudioData = new HashMap<>();
			mAudioData.put(FILE_NAME, filename);
			mAudioData.put(FULL_FILE_NAME, mAudioFile);
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		if (mUseMediaRecorder) {
			stopMediaRecorder();
		} else {
			if (mAudioRecord != null) {
				mIsRecording = false;
				mAudioRecord.stop();
				mAudioRecord.release();
				mAudioRecord = null;
				mRecThread = null;
			}

			if (mAudioData == null) {
				UiUtil.showToast("录音失败");
				return;
			}
			String audio = mAudioData.get(FULL_FILE_NAME);
			if (android.text.TextUtils.isEmpty(audio)) {
				UiUtil.showToast("录音不完整");
			}
		}

	}

	/**
	 * Clears the recording flag, stops the recorder and drops it, then runs the same result checks
	 * as stopRecord.
	 */
	private void stopMediaRecorder() {
		mIsRecording = false;
		mRecorder.stop();
		mRecorder = null;

		if (mAudioData == null) {
			UiUtil.showToast("录音失败");
			return;
		}
		String audio = mAudioData.get(FULL_FILE_NAME);
		if (android.text.TextUtils.isEmpty(audio)) {
			UiUtil.showToast("录音不完整");
		}
	}

	private void writeAudioDataToFile() {
		String filename = UUID.randomUUID()+".amr";
		byte[] audioData = new byte[mRecBufSize];
		FileOutputStream fos = null;
		if (null != fos) {
			mAudioData = new HashMap<>();
			mAudioData.put(FULL_FILE_NAME, mAudioFile);

			while (mIsRecording) {
				int readSize = mAudioRecord.read(audioData, 0, mRecBufSize);
				if(readSize > 0){
					float volume = 0;
					for (int i = 0; i < readSize; i++) {
						volume += (float) audioData[i] * audioData[i];
					}

					// Mean of squared byte values over the read, offset by 2200 and scaled by 8: a
					// mean of 2300 gives (2300 - 2200) * 8 = 800, and a mean under 2200 gives a
					// negative level.
					volume = volume / readSize;
					mCurrentVolume = (int) ((volume - 2200)*8);
				}
				if (AudioRecord.ERROR_INVALID_OPERATION != readSize) {

					try {
						InputStream pcmInputStream = new ByteArrayInputStream(audioData);
						InputStream amrInputStream = createAmrInputStream(pcmInputStream);
						int i;
						// The AMR bytes are read back into the same buffer and appended to the
						// file until the stream gives no more.
						while ((i = amrInputStream.read(audioData, 0, mRecBufSize)) > 0) {
							fos.write(audioData, 0, i);
						}

						pcmInputStream.close();
						amrInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}

			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mIsRecording = false;
	}

	/**
	 * Both short forms use the default list play and stop icons; this one drives a linear bar, the
	 * next a circular one.
	 */
	public void startPlay(String path, ImageView ivPlay, ProgressBar progressBar) {
		startPlay(path, ivPlay, R.mipmap.list_voice_play, R.mipmap.list_voice_stop, progressBar, null);
	}
	public void startPlay(String path, ImageView ivPlay, CircularProgressBar progressBar) {
		startPlay(path, ivPlay, R.mipmap.list_voice_play, R.mipmap.list_voice_stop, null, progressBar);
	}

	public void startPlay(String path, ImageView ivPlay, @DrawableRes int playImg, @DrawableRes int stopImg, final ProgressBar progressBar, CircularProgressBar circularProgressBar){
		// A repeat tap is any match with the previous path, icon view or linear bar while playing,
		// e.g. tapping the playing row again stops it instead of restarting it.
		if(((path != null && path.equals(mPath)) || (ivPlay!=null && ivPlay.equals(lastIvPlay)) || (progressBar != null && progressBar.equals(lastProgressBar))) && mIsPlaying){
			stopPlayer(true);
		}else{
			mPath = path;
			mIvPlay = ivPlay;
			mProgressBar = progressBar;
			mCircularProgressBar = circularProgressBar;
			mIsPlaying = true;
			mPlayImg = playImg;
			mStopImg = stopImg;
			try {
				// The previous row goes back to the play icon and zero progress before the new row
				// shows the stop icon.
				if(lastIvPlay != null){
					lastIvPlay.setImageResource(playImg);
				}
				if (lastProgressBar != null) {
					lastProgressBar.setProgress(0);
				}

				if (mIvPlay != null) {
					mIvPlay.setImageResource(stopImg);
				}

				if (mProgressBar != null) {
					mProgressBar.setProgress(0);
				}else if (mCircularProgressBar != null) {
					mCircularProgressBar.setProgress(0);
				}
				// The player is built once, with a completion listener that stops it and resets
				// the display; later calls reset it so a new data source can be set.
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setLooping(false);
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							stopPlayer(true);
						}
					});
				} else {
					mMediaPlayer.reset();
				}

				// The proximity listener is registered before playback starts so onSensorChanged
				// can route sound during play.
				audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
				mProximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				sensorManager.registerListener(this, mProximity,
								SensorManager.SENSOR_DELAY_NORMAL);

				// prepare blocks until the source is ready; a bad path throws into the catch
				// below, which shows the message as a toast.
				mMediaPlayer.setDataSource(mPath);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				//设置seekBar的最大进度
				if(progressBar!=null){
				// The linear bar's max is the duration in milliseconds, so its progress is also
				// set in milliseconds.
				progressBar.setMax(mMediaPlayer.getDuration());}
				mTimer.cancel();
				mTimer = new Timer();
				final Calendar calendarBegin = Calendar.getInstance();
				// Every 100 ms the task posts its work through App.mHandler rather than changing
				// views on the timer thread.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (mMediaPlayer != null ) {
							App.mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (IPlayInstance != null) {
										Calendar now = Calendar.getInstance();
										// IPlay gets wall-clock seconds since start and the
										// duration in seconds, both by integer division: 2500 ms
										// elapsed gives 2.
										long difference = (now.getTimeInMillis() - calendarBegin.getTimeInMillis())/1000;
										IPlayInstance.setProgress((int) difference,mMediaPlayer.getDuration() / 1000);
									}
									if (mProgressBar != null) {
										// The bar is not moved while pressed, so a drag in
										// progress isn't overwritten.
										if (mMediaPlayer.isPlaying() && !mProgressBar.isPressed()) {
											progressBar.setProgress(mMediaPlayer.getCurrentPosition());
										}
									} else if (mCircularProgressBar != null) {
										// The circular bar takes a percentage: 3000 ms into a
										// 12000 ms file gives 3000 * 100 / 12000 = 25.
										mCircularProgressBar.setProgress(mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration());
									} else if (progressBar != null) {
										if (mMediaPlayer.isPlaying()) {
											progressBar.setProgress(mMediaPlayer.getCurrentPosition());
										}
									}
								}
							});
						}
					}
				}, 0, 100);
				// Recorded only after a successful start, for the next call's reset and repeat-tap
				// test.
				lastIvPlay = mIvPlay;
				lastProgressBar = mProgressBar;
			} catch (Exception e) {
				// Nothing plays: take back the listener and the playing flag set above.
				sensorManager.unregisterListener(this);
				mIsPlaying = false;
				UiUtil.showToast(e.getMessage());
			}

		}

	}
	/**
	 * Stops playback, calls IPlay.onStop, unregisters the sensor and restores speaker mode; only
	 * with updateDisplay does it also reset the icon and bar and cancel the progress timer.
	 */
	public void stopPlayer(boolean updateDisplay) {
		mIsPlaying = false;
		mMediaPlayer.stop();
		if (IPlayInstance != null) {
			IPlayInstance.onStop();
		}
		sensorManager.unregisterListener(this);
		// Back to the speaker, as when nothing is near the sensor.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		if(updateDisplay){

			if(mIvPlay != null){
				mIvPlay.setImageResource(mPlayImg);
			}
			if(mProgressBar != null){
				mProgressBar.setProgress(0);
			}else if (mCircularProgressBar != null) {
				mCircularProgressBar.setProgress(0);
			}
			mTimer.cancel();
		}

	}

	private static Class<?> getAmrInputStreamClass() throws ClassNotFoundException {
		Class<?> amrInputStreamClass = Class.forName(AMR_INPUT_STREAM_CLASS);
		return amrInputStreamClass;
	}

	/**
	 * Wraps a PCM stream in the AMR_INPUT_STREAM_CLASS class through its InputStream constructor;
	 * any failure to find or build it yields null.
	 */
	private static InputStream createAmrInputStream(InputStream is) {
		InputStream ret = null;
		try {
			Class<?> amrInputStreamClass = getAmrInputStreamClass();
			Constructor<?> constructor = amrInputStreamClass.getConstructor(InputStream.class);
			ret = (InputStream) constructor.newInstance(is);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 远离距离传感器时用外放播放，靠近时切换到听筒
		proximity = event.values[0];
		// A reading equal to or above the sensor's maximum range counts as far.
		if (proximity >= mProximity.getMaximumRange()) {

			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);// 使用外放
			Log.i(getClass().getSimpleName(), proximity + " >= "
							+ mProximity.getMaximumRange());
		} else {
			audioManager.setSpeakerphoneOn(false);// 关闭扬声器
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			Log.i(getClass().getSimpleName(), proximity + " < "
							+ mProximity.getMaximumRange());
		}

	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	/**
	 * Playback callbacks: onStop on each stopPlayer call, setProgress on each 100 ms tick with
	 * elapsed and total seconds.
	 */
	public  interface IPlay {
		public void onStop();

		void setProgress(int progress, int duration);
	}
}
