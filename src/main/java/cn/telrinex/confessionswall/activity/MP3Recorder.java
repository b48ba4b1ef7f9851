/*
 * Records from an AudioRecord and writes MP3 to a file. start() launches one worker thread that
 * reads PCM, encodes it with LameEncoder and appends the frames. stop(), pause() and restore()
 * only change two volatile flags that the loop checks on every read. stop() then waits for the
 * worker, so when it returns the file is complete and closed. The recorder owns the AudioRecord:
 * the worker stops and releases it when the loop ends, so callers must not reuse it.
 */
package cn.telrinex.confessionswall.activity;

import android.media.AudioRecord;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * MP3录音：在独立线程中从AudioRecord读取16位单声道PCM数据，
 * 用jump3r（LAME的Java移植）编码为MP3并写入指定文件
 */
public class MP3Recorder {
	/** MP3比特率(kbps) */
	private static final int BIT_RATE = 32;
	/** 输出文件路径 */
	private String filePath;
	/** 采样率，须与AudioRecord的采样率一致 */
	private int sampleRate;
	private AudioRecord audioRecord;
	/** 是否正在录音 */
	private volatile boolean isRecording = false;
	/** 是否暂停 */
	private volatile boolean isPause = false;
	/** 录音编码线程 */
	private Thread recordThread;

	public MP3Recorder(String filePath, int sampleRate, AudioRecord audioRecord) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
		this.audioRecord = audioRecord;
	}

	/**
	 * 开始录音，读取与编码在新线程中进行
	 */
	public void start() {
		// A second start while recording is ignored, so only one worker thread ever writes the
		// file.
		if (isRecording) {
			return;
		}
		isRecording = true;
		isPause = false;
		recordThread = new Thread(new Runnable() {

			@Override
			public void run() {
				record();
			}
		});
		recordThread.start();
	}

	/**
	 * 读取PCM并编码，直到stop()被调用；结束时写入MP3尾帧并释放AudioRecord
	 */
	private void record() {
		// 16位、单声道、有符号、小端的PCM，与AudioRecord读出的字节顺序一致
		LameEncoder encoder = new LameEncoder(new AudioFormat(sampleRate, 16, 1, true, false),
				BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		// 每次读100毫秒：read要等缓冲读满，松开后不再多录、stop()也不久等
		byte[] pcmBuffer = new byte[Math.min(sampleRate / 10 * 2, encoder.getPCMBufferSize())];
		byte[] mp3Buffer = new byte[encoder.getMP3BufferSize()];
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			audioRecord.startRecording();
			while (isRecording) {
				// At 16000 Hz each read asks for 16000 / 10 * 2 = 3200 bytes, which is 1600
				// samples or 100 ms, unless the encoder's PCM buffer is smaller.
				int len = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
				// 暂停期间读出的数据直接丢弃
				if (len > 0 && !isPause) {
					int n = encoder.encodeBuffer(pcmBuffer, 0, len, mp3Buffer);
					if (n > 0) {
						out.write(mp3Buffer, 0, n);
					}
				}
			}
			// Flushes the audio the encoder still buffers once stop() clears isRecording; without
			// this step the end of the recording would be lost.
			int n = encoder.encodeFinish(mp3Buffer);
			if (n > 0) {
				out.write(mp3Buffer, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			encoder.close();
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				audioRecord.stop();
			}
			audioRecord.release();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 停止录音，等待编码线程把文件写完后返回
	 */
	public void stop() {
		isRecording = false;
		isPause = false;
		if (recordThread != null) {
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recordThread = null;
		}
	}

	/**
	 * 暂停录音
	 */
	public void pause() {
		isPause = true;
	}

	/**
	 * 恢复录音
	 */
	public void restore() {
		isPause = false;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public boolean isPaused() {
		return isPause;
	}
}
