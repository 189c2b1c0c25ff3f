/*
 * Launcher screen that stacks, from top to bottom, a banner AdView, a button that shows the
 * interstitial, a button that plays a rewarded video and a status line. onCreate starts the
 * banner, begins loading the interstitial and sets up JoeVideoReward with its two network ids. The
 * lifecycle callbacks forward pause, resume and destroy to JoeVideoReward, and onCompleted writes
 * the reward result into the status line.
 */
package jp.norvavex.BirdsCnt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevik.ad.AdView;
import com.calbevik.ad.InterstitialAd;

// 起動画面: バナー、インタースティシャル、リワード動画
public class MainActivity extends Activity implements JoeVideoReward.JoeVideoRewardListener {

	static final String BANNER_PLACEMENT_ID = "banner";
	static final String INTERSTITIAL_PLACEMENT_ID = "interstitial";
	static final String UNITY_GAME_ID = "1001";
	static final String ADCOLONY_APP_ID = "app-birdscnt";
	static final String ADCOLONY_ZONE_ID = "vz-birdscnt";

	/**
	 * These fields are package-visible so tests can reach the banner, the interstitial and the
	 * status text directly.
	 */
	AdView banner;
	InterstitialAd interstitial;
	JoeVideoReward videoReward;
	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		banner = new AdView(this, BANNER_PLACEMENT_ID);
		layout.addView(banner);
		Button showAd = new Button(this);
		showAd.setText("Show ad");
		showAd.setOnClickListener(v -> interstitial.show(this));
		layout.addView(showAd);
		Button watchVideo = new Button(this);
		watchVideo.setText("Watch video");
		watchVideo.setOnClickListener(v -> {
			// Pressing the button before a video has loaded does nothing.
			if (videoReward.isVideoLoaded()) {
				videoReward.showVideoReward();
			}
		});
		layout.addView(watchVideo);
		status = new TextView(this);
		layout.addView(status);
		setContentView(layout);

		banner.startAd();
		interstitial = new InterstitialAd(this, INTERSTITIAL_PLACEMENT_ID);
		interstitial.loadAd();
		videoReward = new JoeVideoReward(this, this);
		videoReward.setUnityId(UNITY_GAME_ID);
		videoReward.setAdcolonyId(ADCOLONY_APP_ID, ADCOLONY_ZONE_ID);
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoReward.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoReward.resume();
	}

	@Override
	protected void onDestroy() {
		// The video ads are released before the activity's own teardown runs.
		videoReward.destroy();
		super.onDestroy();
	}

	@Override
	public void onStartFailed() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onCompleted(boolean setRewardFlg) {
		status.setText(setRewardFlg ? "Reward given" : "No reward");
	}

	@Override
	public void onCanceled() {
	}

	@Override
	public void onFinished() {
	}
}
