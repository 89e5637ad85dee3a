/*
 * Drives the offline map download for one city through Baidu's MKOfflineMap and mirrors its state
 * in the page's text and buttons. onCreate binds the views, creates the offline map and looks up
 * the city's ID and package size, reads the saved update records to pick a starting status, and
 * then starts a background poller. Every 5 seconds the poller copies the city's progress into
 * MyApplication.OFF_LINE_RATE and sends message 0 to offLineHandler, which redraws the progress on
 * the main thread. The status field is shared by the click handlers, the poller and the handler,
 * and it decides which buttons appear and whether progress is posted.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.util.TipUtil;

import java.util.List;

/**
 * 离线地图下载页
 */
public class OfflineActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays 0 unless searchCity returns exactly one record; start, pause and remove pass it
	 * unchecked, while onPause skips the pause call when it is 0.
	 */
	private int cityId = 0;
	private MKOfflineMap mkOfflineMap = null;
	private TextView offLineSize;
	private TextView offLineDownLoad;
	private TextView offLineRate;
	private RelativeLayout offLineDownLay;
	private View offLineDownView;
	// 0为空闲，1为下载完成，2为下载中,3为暂停下载，4为有更新，
	private int status = 0;
	/**
	 * Static, so when a new instance runs setDownLoadRate it can interrupt the poller left by an
	 * earlier instance before starting its own.
	 */
	private static Thread thread;
	private RelativeLayout offLineRelativeLayout;
	private Button delOffBtn;
	private Button updateOffBtn;
	private Button cancelOffBtn;
	private Button goonOffBtn;
	private Button pauseOffBtn;
	private ImageView offlinebackid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		initView();
		// Must run before initCurrentState, because it creates mkOfflineMap; with a null map
		// initCurrentState reads no records and status stays 0.
		initOffLineSize();
		initCurrentState();
		// Started last so the poller sees the status that initCurrentState derived.
		setDownLoadRate();
	}

	private void initView() {
		delOffBtn = (Button) findViewById(R.id.delOffBtn);
		updateOffBtn = (Button) findViewById(R.id.updateOffBtn);
		cancelOffBtn = (Button) findViewById(R.id.cancelOffBtn);
		goonOffBtn = (Button) findViewById(R.id.goOnOffBtn);
		pauseOffBtn = (Button) findViewById(R.id.pauseOffBtn);
		delOffBtn.setOnClickListener(this);
		updateOffBtn.setOnClickListener(this);
		cancelOffBtn.setOnClickListener(this);
		goonOffBtn.setOnClickListener(this);
		pauseOffBtn.setOnClickListener(this);
		offLineSize = (TextView) findViewById(R.id.offLineSize);
		offLineDownLoad = (TextView) findViewById(R.id.offLineDownLoad);
		offLineRate = (TextView) findViewById(R.id.offLineRate);
		offLineDownLay = (RelativeLayout) findViewById(R.id.offLineDownLay);
		offLineRelativeLayout = (RelativeLayout) findViewById(R.id.offLineRelativeLayout);
		offLineDownView = findViewById(R.id.offLineDownView);
		offlinebackid = (ImageView) findViewById(R.id.offlinebackid);
		offlinebackid.setOnClickListener(this);
		offLineRelativeLayout.setOnClickListener(this);
		offLineDownLoad.setOnClickListener(this);
	}

	/**
	 * Derives status from the city's update record: the update flag gives 4, a ratio below 100
	 * gives 3 (paused) and shows it, for example ratio 40 shows "40%", and ratio 100 gives 1. With
	 * no matching record, status stays 0 and the layout's default visibility is kept, because
	 * status 0 has no branch below.
	 */
	private void initCurrentState() {
		if (mkOfflineMap != null) {
			List<MKOLUpdateElement> mkOLUpdateElementList = mkOfflineMap
					.getAllUpdateInfo();
			if (mkOLUpdateElementList != null) {
				for (MKOLUpdateElement mkOLUpdateElement : mkOLUpdateElementList) {
					if ("苏州市".equals(mkOLUpdateElement.cityName)) {
						if (mkOLUpdateElement.update) {
							status = 4;
						} else {
							if (mkOLUpdateElement.ratio != 100) {
								status = 3;

								offLineRate.setText(mkOLUpdateElement.ratio
										+ "%");
							} else {

								status = 1;
							}

						}
					}
				}
			}
		}
		if (status == 1) {
			offLineDownLoad.setText("已下载");

			offLineDownLoad.setTextColor(Color.rgb(170, 170, 170));
			delOffBtn.setVisibility(View.VISIBLE);
			offLineRate.setVisibility(View.GONE);
			updateOffBtn.setVisibility(View.GONE);
			cancelOffBtn.setVisibility(View.GONE);
			goonOffBtn.setVisibility(View.GONE);
			pauseOffBtn.setVisibility(View.GONE);

			offLineDownLay.setVisibility(View.GONE);
			offLineDownView.setVisibility(View.GONE);
		} else if (status == 3) {
			offLineDownLoad.setText("已暂停");

			cancelOffBtn.setVisibility(View.VISIBLE);
			goonOffBtn.setVisibility(View.VISIBLE);
			delOffBtn.setVisibility(View.GONE);
			updateOffBtn.setVisibility(View.GONE);
			pauseOffBtn.setVisibility(View.GONE);

			offLineDownLay.setVisibility(View.VISIBLE);
			offLineDownView.setVisibility(View.VISIBLE);

		} else if (status == 4) {
			offLineDownLoad.setText("有更新");
			delOffBtn.setVisibility(View.VISIBLE);
			updateOffBtn.setVisibility(View.VISIBLE);
			goonOffBtn.setVisibility(View.GONE);
			cancelOffBtn.setVisibility(View.GONE);
			pauseOffBtn.setVisibility(View.GONE);

			offLineDownLay.setVisibility(View.VISIBLE);
			offLineDownView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * The listener ignores every state callback, so progress reaches the page only through the
	 * poller in setDownLoadRate.
	 */
	private void initOffLineSize() {
		mkOfflineMap = new MKOfflineMap();
		// 初始化离线地图
		mkOfflineMap.init(new MKOfflineMapListener() {

			@Override
			public void onGetOfflineMapState(int type, int state) {
			}
		});
		if (mkOfflineMap != null) {
			List<MKOLSearchRecord> mkOfflineRecordList = mkOfflineMap
					.searchCity("苏州");
			if (mkOfflineRecordList != null) {
				// Zero or several matches leave cityId at 0 and the size text unset.
				if (mkOfflineRecordList.size() == 1) {
					cityId = mkOfflineRecordList.get(0).cityID;
					offLineSize.setText("（"
							+ formatDataSize(mkOfflineRecordList.get(0).size)
							+ "）");
				}
			}
		}
	}

	/**
	 * Interrupts any earlier poller before starting a new one, so only one runs at a time. The
	 * loop queries update info on every pass whatever the status, but posts only for the named
	 * city while status is 2 or 3.
	 */
	private void setDownLoadRate() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		thread = new Thread() {
			@Override
			public void run() {
				while (true) {
					// 每隔5秒发送一条消息,询问下载进度
					if (mkOfflineMap != null) {
						List<MKOLUpdateElement> mkOLUpdateElementList = mkOfflineMap
								.getAllUpdateInfo();
						if (mkOLUpdateElementList != null) {
							for (MKOLUpdateElement mkOLUpdateElement : mkOLUpdateElementList) {
								// Progress is posted only while downloading (2) or paused (3); once
								// the handler marks completion, posting stops.
								if ((status == 2 || status == 3)
										&& "苏州市"
												.equals(mkOLUpdateElement.cityName)) {
									// The ratio passes to the handler through this static field
									// rather than in the message, so the handler always reads the
									// latest value written.
									MyApplication.OFF_LINE_RATE = mkOLUpdateElement.ratio;
									offLineHandler
											.sendEmptyMessage(0);
								}
							}
						}

					}
					// The only exit from the loop: an interrupt during sleep throws here, and an
					// interrupt that arrives while querying sets the flag, so the next sleep
					// throws at once.
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// 一旦发生异常,结束线程
						break;
					}
				}
			}
		};// 匿名内部类
		thread.start();
	}

	/**
	 * Created during field initialisation on the main thread, so its messages run on the main
	 * looper, where touching the views is allowed.
	 */
	private Handler offLineHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Reaching 100 switches to the finished layout and sets status 1, which makes the
				// poller stop posting.
				if (MyApplication.OFF_LINE_RATE == 100) {
					offLineDownLoad.setText("已下载");

					offLineDownLoad.setTextColor(Color.rgb(170, 170, 170));
					delOffBtn.setVisibility(View.GONE);
					offLineRate.setVisibility(View.GONE);
					updateOffBtn.setVisibility(View.GONE);
					cancelOffBtn.setVisibility(View.GONE);
					goonOffBtn.setVisibility(View.GONE);
					pauseOffBtn.setVisibility(View.GONE);

					offLineDownLay.setVisibility(View.GONE);
					offLineDownView.setVisibility(View.GONE);
					status = 1;

				}
				// Runs on every message, for example a ratio of 57 shows "57%".
				offLineRate.setText(MyApplication.OFF_LINE_RATE + "%");
				break;
			}
		}

	};

	/**
	 * Treats size as bytes. Below 1,048,576 it shows whole kilobytes with integer division, so
	 * 512000 gives "500K" and anything under 1024 gives "0K". Otherwise it shows megabytes to one
	 * decimal, so 3145728 gives "3.0M".
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024.0 * 1024));
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 强制更新
		case R.id.updateOffBtn:
			// Removing before starting makes the update download the city again rather than resume
			// the old data.
			remove();
			start();
			delOffBtn.setVisibility(View.GONE);
			goonOffBtn.setVisibility(View.GONE);
			updateOffBtn.setVisibility(View.GONE);
			cancelOffBtn.setVisibility(View.VISIBLE);
			pauseOffBtn.setVisibility(View.VISIBLE);
			offLineDownLoad.setText("下载中");

			status = 2;
			break;
		// 删除离线地图
		case R.id.delOffBtn:
			// Resets to the idle layout with status 0, so the next tap on the download text starts
			// a fresh download.
			remove();
			TipUtil.tipMsg(this, "删除成功");

			delOffBtn.setVisibility(View.GONE);
			goonOffBtn.setVisibility(View.GONE);
			updateOffBtn.setVisibility(View.GONE);
			cancelOffBtn.setVisibility(View.GONE);
			pauseOffBtn.setVisibility(View.GONE);

			offLineDownLay.setVisibility(View.GONE);
			offLineDownView.setVisibility(View.GONE);
			offLineDownLoad.setText("下载");
			offLineDownLoad.setTextColor(Color.rgb(32, 146, 206));
			status = 0;
			break;
		// 取消下载
		case R.id.cancelOffBtn:
			// Removes the partial data, then shows the same idle layout as after a delete and
			// clears the progress text.
			remove();
			offLineDownLoad.setText("下载");
			offLineRate.setText("");
			delOffBtn.setVisibility(View.GONE);
			goonOffBtn.setVisibility(View.GONE);
			updateOffBtn.setVisibility(View.GONE);
			cancelOffBtn.setVisibility(View.GONE);
			pauseOffBtn.setVisibility(View.GONE);

			offLineDownLay.setVisibility(View.GONE);
			offLineDownView.setVisibility(View.GONE);
			status = 0;
			break;
		case R.id.goOnOffBtn:
			start();
			delOffBtn.setVisibility(View.GONE);
			updateOffBtn.setVisibility(View.GONE);
			goonOffBtn.setVisibility(View.GONE);
			cancelOffBtn.setVisibility(View.VISIBLE);
			pauseOffBtn.setVisibility(View.VISIBLE);
			offLineDownLoad.setText("下载中");

			break;
		// 暂停下载
		case R.id.pauseOffBtn:
			// Only the map call and buttons change here; status keeps its value, so the poller
			// goes on posting while it is 2 or 3.
			pause();
			cancelOffBtn.setVisibility(View.VISIBLE);
			goonOffBtn.setVisibility(View.VISIBLE);
			updateOffBtn.setVisibility(View.GONE);
			delOffBtn.setVisibility(View.GONE);
			pauseOffBtn.setVisibility(View.GONE);
			offLineDownLoad.setText("已暂停");

			break;
		case R.id.offlinebackid:
			finish();
			break;
		case R.id.offLineRelativeLayout:
			// The row toggles the delete panel only once the download has finished; in every other
			// status the tap does nothing.
			if (status == 1) {
				if (offLineDownLay.getVisibility() != View.VISIBLE) {
					offLineDownLay.setVisibility(View.VISIBLE);
					offLineDownView.setVisibility(View.VISIBLE);
					delOffBtn.setVisibility(View.VISIBLE);
				} else {
					offLineDownLay.setVisibility(View.GONE);
					offLineDownView.setVisibility(View.GONE);
					delOffBtn.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.offLineDownLoad:
			downLoadOffLineMap();
			break;
		default:
			break;
		}
	}

	/**
	 * Status 0 starts a download and switches to status 2; status 1 toggles the panel that holds
	 * the delete button; every other status ignores the tap.
	 */
	private void downLoadOffLineMap() {
		if (status == 0) {
			start();
			status = 2;
			TipUtil.tipMsg(this, "开始下载苏州离线地图");

			offLineDownLoad.setText("下载中");
			delOffBtn.setVisibility(View.GONE);
			goonOffBtn.setVisibility(View.GONE);
			updateOffBtn.setVisibility(View.GONE);
			cancelOffBtn.setVisibility(View.VISIBLE);
			pauseOffBtn.setVisibility(View.VISIBLE);

			offLineRate.setText("0%");
			offLineDownLay.setVisibility(View.VISIBLE);
			offLineDownView.setVisibility(View.VISIBLE);
		} else if (status == 1) {
			offLineDownLoad.setText("已下载");
			offLineDownLoad.setTextColor(Color.rgb(170, 170, 170));
			updateOffBtn.setVisibility(View.GONE);
			cancelOffBtn.setVisibility(View.GONE);
			goonOffBtn.setVisibility(View.GONE);
			pauseOffBtn.setVisibility(View.GONE);

			offLineRate.setVisibility(View.GONE);
			if (offLineDownLay.getVisibility() == View.VISIBLE) {
				offLineDownLay.setVisibility(View.GONE);
				offLineDownView.setVisibility(View.GONE);
				delOffBtn.setVisibility(View.GONE);
			} else {
				delOffBtn.setVisibility(View.VISIBLE);
				offLineDownLay.setVisibility(View.VISIBLE);
				offLineDownView.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Stops the poller so it no longer posts updates for this finished page, and releases the
		// offline map.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		// mkOfflineMap is always assigned in onCreate, so no null check is needed here.
		mkOfflineMap.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pauses a download started from idle or by a forced update, only when a city was found.
		if (status == 2) {
			// 更新暂停
			if (cityId != 0) {
				if (mkOfflineMap != null) {
					mkOfflineMap.pause(cityId);
				}
			}
		}
		super.onPause();
	}

	/**
	 * pause, remove and start all pass cityId as is, including 0 when the city search failed.
	 */
	public void pause() {
		if (mkOfflineMap != null) {
			mkOfflineMap.pause(cityId);
		}
	}

	public void remove() {
		if (mkOfflineMap != null) {
			mkOfflineMap.remove(cityId);
		}
	}

	public void start() {
		if (mkOfflineMap != null) {
			// The finished and initial layouts may hide the rate text, so it is shown again before
			// progress starts coming in.
			if (offLineRate.getVisibility() == View.GONE) {
				offLineRate.setVisibility(View.VISIBLE);
			}
			mkOfflineMap.start(cityId);
		}
	}
}
