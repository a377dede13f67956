/*
 * Checks that FavoriteDao.insertApps writes a batch of rows all at once or not at all. A SQLite
 * trigger aborts the insert of any row whose package is 'bad'. The test then expects -1 and no
 * rows for the group, which shows the first row of the batch was rolled back too.
 */
package kr.co.cysaria.favorite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.cysaria.favorite.JobHelper;
import kr.co.cysaria.favorite.c.AppItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final FavoriteDao dao = new FavoriteDao(context);

	@Test
	public void failingInsertRollsBackTheWholeBatch() {
		// A trigger makes the second row of the batch fail.
		FavoriteDbHelper helper = new FavoriteDbHelper(context);
		// The trigger is added through a separate helper on the same database, and that helper is
		// closed before the DAO uses the database.
		helper.getWritableDatabase().execSQL("CREATE TRIGGER no_bad BEFORE INSERT ON NOTI_APP_INFO_T "
				+ "WHEN NEW.appPackage = 'bad' BEGIN SELECT RAISE(ABORT, 'bad'); END");
		helper.close();

		AppItem mail = JobHelper.entry("com.example.mail", "Mail", null, null), bad = JobHelper.entry("bad", "Bad", null, null);
		// Both rows share group 1, so getAppsByGroup(1) would still list the mail row if it had
		// survived the abort.
		mail.groupIdx = bad.groupIdx = 1;
		assertEquals(-1, dao.insertApps(new ArrayList<AppItem>(Arrays.asList(mail, bad))));
		assertTrue(dao.getAppsByGroup(1).isEmpty());
	}
}
