/*
 * Runs a device upgrade from a file URI as a chain of background threads that hand data to a
 * listener. start checks the source and mode. A first thread then loads the file into a block or
 * chunk reader (state 1), and a second writes a mode-specific header and waits out a pairing
 * period (state 2). A third writes each block in turn, pausing between writes (state 3). Each
 * stage starts the next only if state still holds its own value, so a failure or cancel, which
 * reset state to 0, stops the chain. Progress and errors reach onProgress from these threads,
 * ending with a state 4 event.
 */
package com.cysario.www.imageengine.blocks;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.cysario.www.imageengine.Common.MyApplication;

import java.io.IOException;
import java.io.InputStream;

public class Upgrader {
	
	private UpgradeMode mode = UpgradeMode.NonMode;
	private Context context = null;
	private Uri uri = null;
	private UpgradeListener listener = null;
	private Thread eraseThread, paringThread, sendThread;
	private UriBlockReader blockReader = null;
	private UriChunkReader chunkReader = null;
	
	/**
	 * Stage value shared by the caller and the worker threads: 0 idle, 1 loading, 2 pairing, 3
	 * transferring; volatile so cancel and each stage see the others' writes.
	 */
	private volatile int state = 0;
	/**
	 * Only the 32-channel C mode compares this with 1000; it picks that mode's pairing timeout and
	 * its pause between blocks.
	 */
	private int level = 0;
	/**
	 * Each stage clears its flag just before starting the thread that waits on it, and that
	 * thread's loop runs until the flag is set again.
	 */
	private volatile boolean pairingDone = true;
	private volatile boolean transferDone = true;
	
	public enum UpgradeMode {
		BMode,
		CMode,
		CMode_32CH,
		NonMode,
	}
	/**
	 * 升级监听者
	 */
	public interface UpgradeListener {
		/**
		 * 监听数据写出方法，返回是否成功写出。
		 * @param data 需要写出的数据
		 * @return 是否成功写出
		 */
		boolean onWrite(byte[] data);
		
		/**
		 * 升级进度监听器。
		 * 此方法不是运行在主线程中。
		 * @param state 当前状态
		 * @param status 状态值
		 * @param statusType 状态类型, 0:OK, -1:配对数据写出失败, -2:等待配对过程被打断, -3:传输文件过程中无法写出数据, -4:传输文件过程被打断
		 * @param eventType 事件类型, true:正常, false:异常
		 */
		void onProgress(int state, int status, int statusType, boolean eventType);
	}
	
	
	/**
	 * 文件擦除和配对线程
	 */
	private class EraseRunnable implements Runnable {
		@Override
		public void run() {
			// Runs only if loading succeeded and nothing reset state in the meantime.
			if(state == 1) {
				state = 2;
				if(listener != null)
					listener.onProgress(state, 0, 0, true);
				boolean success = false;
				long timeout = 30000;
				long sleepDuration = 200;
				new ByteTemplates();
				// Header and wait per mode: B waits 30 s, polled every 200 ms; C waits 80 s every
				// 200 ms; 32-channel C waits 90 s, or 80 s when level is 1000 or less, every 500
				// ms.
				if(mode == UpgradeMode.BMode) {
					byte[] hd = ByteTemplates.buildHeaderBlock();
					if(listener != null)
						success = listener.onWrite(hd);
					timeout = 30000;
					sleepDuration = 200;
				} else if(mode == UpgradeMode.CMode) {
					byte[] headerBytesA = ByteTemplates.getHeaderBytesA();
					if(listener != null)
						success = listener.onWrite(headerBytesA);
					timeout = 80000;
					sleepDuration = 200;
				} else if(mode == UpgradeMode.CMode_32CH) {
					byte[] headerBytesB = ByteTemplates.getHeaderBytesB();
					if(listener != null)
						success = listener.onWrite(headerBytesB);
					timeout = 90000;
					if(level <= 1000) timeout = 80000;
					sleepDuration = 500;
				}
				// A failed write, or no listener at all, reports -1 and ends the chain.
				if(!success) {
					if(listener != null)
						listener.onProgress(state, 0, -1, false);
					state = 0;
				}
				
				if(state == 0) return;
				// Expected poll count for progress; e.g. 30000 / 200 = 150 in B mode, so each poll
				// adds about 0.67 percent.
				long count = timeout / sleepDuration;
				
				long start = System.currentTimeMillis();
				int loop = 0;
				// Within this class pairingDone becomes true only by timeout, interrupt or cancel,
				// so the wait normally lasts the full timeout.
				while(!pairingDone) {
					loop++;
					double percent = loop * 1.0 / count * 100;
					if(listener != null)
						listener.onProgress(state, (int)percent, 0, true);
					try {
						Thread.sleep(sleepDuration);
					} catch (InterruptedException e) {
						// An interrupt reports -2, and resetting state keeps the transfer from
						// starting.
						e.printStackTrace();
						pairingDone = true;
						if(listener != null)
							listener.onProgress(state, (int)percent, -2, false);
						state = 0;
					}
					
					long now = System.currentTimeMillis();
					if((now - start) > timeout)
						pairingDone = true;
					
				}
				// State is still 2 unless a write failure, an interrupt or cancel reset it.
				if(state == 2) {
					if(listener != null)
						listener.onProgress(state, 100, 0, true);
					Runnable task = new TransferRunnable();
					transferDone = false;
					paringThread = new Thread(task, "SendEraseMsg");
					paringThread.start();
				}
			}
			
		}
	}
	
	/**
	 * 文件打开线程
	 */
	private class StartRunnable implements Runnable {
		
		private boolean started = false;
		
		@Override
		public void run() {
			// Refuses to run unless idle.
			if(state != 0) return;
			state = 1;
			if(listener != null)
				listener.onProgress(state, 0, 0, true);
			
			if(mode == UpgradeMode.BMode) {
				blockReader = new UriBlockReader();
				int result = blockReader.load(context, uri);
				// A non-positive load result is passed on as the status type and ends the chain.
				if(result <= 0) {
					if(listener != null)
						listener.onProgress(state, 0, result, false);
					state = 0;
				}
			} else if(mode == UpgradeMode.CMode) {
				chunkReader = new UriChunkReader();
				int result = chunkReader.load(context, uri);
				if(result <= 0) {
					if(listener != null)
						listener.onProgress(state, 0, result, false);
					state = 0;
				}
			} else if(mode == UpgradeMode.CMode_32CH) {
				chunkReader = new UriChunkReader();
				int result = chunkReader.load(context, uri);
				if(result <= 0) {
					if(listener != null)
						listener.onProgress(state, 0, result, false);
					state = 0;
				}
			}
			
			// Any load failure has reset state to 0, so pairing starts only after a successful
			// load.
			if(state == 1) {
				if(listener != null)
					listener.onProgress(state, 100, 0, true);
				Runnable task = new EraseRunnable();
				pairingDone = false;
				eraseThread = new Thread(task, "ParingUpgradeFile");
				eraseThread.start();
			}
			
		}
	}
	
	/**
	 * 升级文件传输线程
	 */
	private class TransferRunnable implements Runnable {
		@Override
		public void run() {
			if(state == 2) {
				state = 3;
				if(listener != null)
					listener.onProgress(state, 0, 0, true);
				long sleepDuration = 60;
				long total = 0;
				new ByteTemplates();
				// Pause between block writes: B 120 ms, C 10 ms, 32-channel C 10 ms or 3 ms when
				// level is above 1000; total is the reader's block count.
				if(mode == UpgradeMode.BMode) {
					sleepDuration = 120;
					total = blockReader.getBlockCount();
				} else if(mode == UpgradeMode.CMode) {
					sleepDuration = 10;
					total = chunkReader.getBlockCount();
				} else if(mode == UpgradeMode.CMode_32CH) {
					sleepDuration = 10;
					if(level > 1000) sleepDuration = 3;
					total = chunkReader.getBlockCount();
				}
				
				int index = 0;
				double percent = 0;
				System.currentTimeMillis();
				while(!transferDone) {
					boolean success = false;
					if(mode == UpgradeMode.BMode) {
						// A null block ends the transfer early with a failure event and returns to
						// idle; continue skips both the sleep and the completion check.
						UpgradeHeader block = blockReader.getBlock(index);
						if(block != null) {
							byte[] data = block.toBytes();
							if(listener != null)
								success = listener.onWrite(data);
						} else {
							transferDone = true;
							if(listener != null)
								listener.onProgress(state, (int) (index * 1.0 / total), index, false);
							state = 0;
							continue;
						}
					} else if(mode == UpgradeMode.CMode) {
						UpgradeHeader block = chunkReader.getBlock(index);
						if(block != null) {
							byte[] data = block.toBytes();
							if(listener != null)
								success = listener.onWrite(data);
						} else {
							transferDone = true;
							if(listener != null)
								listener.onProgress(state, (int) (index * 1.0 / total), index, false);
							state = 0;
							continue;
						}
					} else if(mode == UpgradeMode.CMode_32CH) {
						UpgradeHeader block = chunkReader.getBlock(index);
						if(block != null) {
							byte[] data = block.toBytes();
							if(listener != null)
								success = listener.onWrite(data);
						} else {
							transferDone = true;
							if(listener != null)
								listener.onProgress(state, (int) (index * 1.0 / total), index, false);
							state = 0;
							continue;
						}
					}
					
					// Percent follows the blocks written; e.g. 50 of 200 gives 25.
					if(success) {
						index++;
						percent = (1.0 * index / total) * 100;
						
						if(listener != null)
							listener.onProgress(state, (int) percent, 0, true);
					} else {
						// A failed write reports -3 and returns to idle.
						transferDone = true;
						percent = (index * 1.0 / total) * 100;
						if(listener != null)
							listener.onProgress(state, (int) percent, -3, false);
						state = 0;
					}
					
					try {
						Thread.sleep(sleepDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
						transferDone = true;
						percent = (index * 1.0 / total) * 100;
						if(listener != null)
							listener.onProgress(state, (int) percent, -4, false);
					}
					
					// Reaching the block count ends the loop while state is still 3, so the final
					// events below fire.
					if(total == index) {
						transferDone = true;
					}
				}
				// Completion sends 100 percent, resets to idle, and then sends a separate state 4
				// event.
				if(state == 3) {
					if(listener != null)
						listener.onProgress(state, 100, 0, true);
					state = 0;
					transferDone = true;
					if(listener != null)
						listener.onProgress(4, 0, 0, true);
				}
			}
		}
	}
	
	/**
	 * 设置升级参数值，大于1000时配对等待时间更长、传输间隔更短。
	 * @param level 参数值
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * 设置升级模式。
	 * @param mode 升级模式
	 */
	public void setMode(UpgradeMode mode) {
		this.mode = mode;
	}
	
	/**
	 * 设置升级源。
	 * @param ctx 上下文对象
	 * @param uri 文件uri
	 */
	public void setSource(Context ctx, Uri uri) {
		this.context = ctx;
		this.uri = uri;
	}
	/**
	 * 设置回调监听者。
	 * @param listener 回调监听者
	 */
	public void setListener(@Nullable UpgradeListener listener) {
		// Every call on the listener is guarded, so with null every write counts as failed and an
		// upgrade stops after loading.
		this.listener = listener;
	}
	
	/**
	 * 开始升级。
	 * 不可以重复调用。
	 * @return 0表示已开始升级，负值表示无法开始
	 */
	public int start() {
		// Return codes: -10 busy, -1 no context, -2 URI cannot be opened, -3 no mode chosen, 0
		// started.
		if(state != 0) return (-10);
		if(context == null) return (-1);
		try {
			// The stream is opened through the application context only to show the URI is
			// readable, then closed at once.
			ContentResolver contentResolver = MyApplication.getAppContext().getContentResolver();
            InputStream inputStream = contentResolver.openInputStream(uri);
            if(inputStream != null) inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return (-2);
		}
		if(mode == UpgradeMode.NonMode) return (-3);
		state = 0;
		Runnable task = new StartRunnable();
		sendThread = new Thread(task, "StartUpgrade");
		sendThread.start();
		return 0;
	}
	public int cancel() {
		// Setting the flags ends the waiting loops at their next check, after any sleep or write
		// already in progress; with state 0, the running stage does not start the next one.
		if(state != 0) {
			pairingDone = true;
			transferDone = true;
			state = 0;
		}
		return 0;
	}
	
	
}
