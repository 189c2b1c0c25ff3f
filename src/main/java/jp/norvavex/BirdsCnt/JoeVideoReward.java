/*
 * Puts two rewarded-video networks, AdColony and Unity Ads, behind one show call and one listener.
 * setUnityId and setAdcolonyId start each SDK with this object as its callback target.
 * isVideoLoaded and showVideoReward then choose AdColony when its static availability flag is set,
 * and fall back to Unity Ads otherwise. The SDK callbacks are passed on to JoeVideoRewardListener
 * as started, completed (with whether the reward is earned) and finished events.
 */
package jp.norvavex.BirdsCnt;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

//　各種リワード広告を扱うクラス
//　Unityへの対応済み
//　Adcolonyへの対応済み
public class JoeVideoReward implements IUnityAdsListener, AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener {

	/**
	 * Static, so every instance shares the last availability reported by AdColony, whatever its
	 * zone.
	 */
	static private boolean m_isAdcolonyVideoLoaded = false;

	private String class_name = null;
	private Activity m_activity = null;
	private JoeVideoRewardListener mListener;
	private boolean m_isVideoLoaded = false;
	private boolean m_isVideoRewardComplete = false;
	private String m_unity_id = null;
	private String m_adcolony_appId = null;
	private String m_adcolony_zoneId = null;

	// JoeVideoRewardのコンストラクタ
	public JoeVideoReward(Activity act, JoeVideoRewardListener listener) {
		m_activity = act;
		mListener = listener;
		class_name = "JoeVideoReward";
	}

	// UnityのID登録
	public void	setUnityId(String id) {
		m_unity_id = id;
		// The Unity Ads id is stored so that resume() knows Unity was set up.
		UnityAds.init(m_activity, m_unity_id, this);
	}

	// AdcolonyのID登録
	public void setAdcolonyId(String app_id, String zone_id) {
		m_adcolony_appId = app_id;
		m_adcolony_zoneId = zone_id;
		// The options string is passed to AdColony as written. Both listeners are registered here,
		// and destroy() removes them.
		AdColony.configure(m_activity, "version:1.0,store:google", m_adcolony_appId, m_adcolony_zoneId);
		AdColony.addV4VCListener(this);
		AdColony.addAdAvailabilityListener(this);
	}

	// 動画の準備ができているかどうかを判定
	public boolean isVideoLoaded() {
		// AdColony is checked first, so Unity Ads is used only while AdColony reports no ad
		// available.
		if (m_isAdcolonyVideoLoaded) {
			m_isVideoLoaded = true;
		}else if (UnityAds.canShow() && UnityAds.canShowAds()) {
			m_isVideoLoaded = true;
		}else {
			m_isVideoLoaded = false;
		}
		return m_isVideoLoaded;
	}

	// 動画再生の終了処理完了を判定
	public boolean isVideoRewardCompleted() {
		return m_isVideoRewardComplete;
	}

	// 動画再生処理
	public void showVideoReward() {
		// Cleared at the start of each show request. If neither network can show, nothing is
		// played and no listener callback follows.
		m_isVideoRewardComplete = false;
		if (m_isAdcolonyVideoLoaded) {

			Log.d(class_name, "Adcolony start");
			AdColonyV4VCAd videoAd = new AdColonyV4VCAd(m_adcolony_zoneId).withListener(this);

			videoAd.show();

		} else {

			if (UnityAds.canShow() && UnityAds.canShowAds()) {
				Log.d(class_name, "UnityAd start");
				UnityAds.show();
			}
		}
	}

	// リワード動画のポーズ処理
	public void pause() {
		// Only after setAdcolonyId has stored both ids. This keeps AdColony from being paused when
		// it was never configured.
		if (m_adcolony_appId != null && m_adcolony_zoneId != null) {
			AdColony.pause();
		}
	}

	// リワード動画のリジューム処理
	public void resume() {
		if (m_unity_id != null) {
			// Points Unity Ads at the stored activity again when returning to the foreground.
			UnityAds.changeActivity(m_activity);
		}
		if (m_adcolony_appId != null && m_adcolony_zoneId != null) {
			AdColony.resume(m_activity);
		}
	}

	// リワード動画終了後の後処理
	public void destroy() {
		// Only the AdColony listeners are removed. Unity Ads keeps this object as its listener.
		AdColony.removeV4VCListener(this);
		AdColony.removeAdAvailabilityListener(this);
	}

	// 各種リワード動画からのフィード、以下はUnityのフィード処理
	@Override
	public void onFetchCompleted() {
		Log.d(class_name, "UnityAd onFetchCompleted");
	}

	@Override
	public void onFetchFailed() {
		Log.d(class_name, "UnityAd onFetchFailed");
	}

	@Override
	public void onHide() {
		Log.d(class_name, "UnityAd onHide");
		if (mListener != null) {
			mListener.onFinished();
		}
	}

	@Override
	public void onShow() {
		Log.d(class_name, "UnityAd onShow");
	}

	@Override
	public void onVideoCompleted(String paramString, boolean isSkip) {
		Log.d(class_name, "UnityAd completed : " + (isSkip ? "skip video" : "complete video") + "(isSkip : " + isSkip + ")");

		if (mListener != null) {
			// A skipped video reports false, so the listener grants the reward only when isSkip is
			// false.
			mListener.onCompleted(!isSkip);
		}
	}

	@Override
	public void onVideoStarted() {
		Log.d(class_name, "UnityAd started");
		if (mListener != null) {
			mListener.onStarted();
		}
	}

	// Adcolonyのフィード処理
	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
		Log.i(class_name, "setAdcolonyAvailable " + available);
		// zone_id is ignored, so a change in any zone updates the shared flag.
		m_isAdcolonyVideoLoaded = available; // ムービーがロードされているかを保持
	}

	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		// Both outcomes call onCompleted, with the flag set from reward.success().
		if(reward.success()) {
			Log.i(class_name, "Adcolony Reward OK");

			if (mListener != null) {
				mListener.onCompleted(true);
			}
		} else {
			Log.i(class_name, "Adcolony Reward NG");

			if (mListener != null) {
				mListener.onCompleted(false);
			}
		}
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd adObj) {
		Log.i(class_name, "onAdColonyAdAttemptFinished");

		if (mListener != null) {
			// Runs after an AdColony attempt ends, whether or not the ad played or paid out.
			mListener.onFinished();
		}
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		Log.d(class_name, "Adcolony started");

		if (mListener != null) {
			mListener.onStarted();
		}
	}

	/**
	 * Receives the events of whichever network showed the video. A typical sequence is onStarted,
	 * then onCompleted, then onFinished.
	 */
	public interface JoeVideoRewardListener {

		void onStartFailed();

		void onStarted();

		void onCompleted(boolean setRewardFlg);

		void onCanceled();

		void onFinished();

	}
}
