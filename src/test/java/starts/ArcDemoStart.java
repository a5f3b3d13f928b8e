package starts;

import android.content.Intent;

import arcserver.ArcServerStub;
import com.dordenix.arc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** Starts the ARC SDK's demo screen as its launcher does (mvn test -Dtest=ArcDemoStart). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArcDemoStart {
	@Test
	public void start() throws Exception {
		ArcServerStub.start();
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== screen ==");
		Screen.show(demo, "arc-demo.png");
		Intent next = shadowOf(demo).getNextStartedActivity();
		System.out.println("== started next ==");
		System.out.println(next == null ? "nothing" : next.getComponent().getClassName() + " " + next.getExtras());
	}
}
