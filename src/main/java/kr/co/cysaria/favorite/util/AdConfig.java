package kr.co.cysaria.favorite.util;

/**
 * The ad settings of the version check, held for the whole process: adType picks the ads
 * (1 AdMob, 3 Kakao AdFit, any other value none); fullAdCount and fullAppAdCount are the counts
 * between full-screen ads on opening a group and on launching a shortcut. 0 until set.
 */
public class AdConfig {
	public static int adType;
	public static int fullAdCount;
	public static int fullAppAdCount;

	private static final AdConfig instance = new AdConfig();

	private AdConfig() {
	}

	/** The one instance; changes nothing. */
	public static AdConfig getInstance() {
		return instance;
	}
}
