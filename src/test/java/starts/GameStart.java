package starts;

import android.os.SystemClock;
import android.view.MotionEvent;

import arcserver.ArcServerStub;
import com.evvinex.mobile.bombbuds.ad.bombbudsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as its launcher does (mvn test -Dtest=GameStart), with a tap on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The game runs in landscape: the display is turned to match
@Config(qualifiers = "land")
public class GameStart {
	@Test
	public void start() throws Exception {
		ArcServerStub.start();
		bombbudsActivity game = Robolectric.buildActivity(bombbudsActivity.class).setup().get();
		long now = SystemClock.uptimeMillis();
		game.mGLView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 80, 0));
		game.mGLView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 80, 0));
		System.out.println("== screen ==");
		Screen.show(game, "game.png");
		System.out.println("== what reached the engine ==");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine")) {
			System.out.println(item.msg);
		}
		System.out.println("account: logged in " + bombbudsActivity.IsArcLoggedIn()
				+ ", user type \"" + bombbudsActivity.GetArcUserTypeString() + "\"");
	}
}
