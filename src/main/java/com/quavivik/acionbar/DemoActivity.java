/*
 * Sample screen that sets a 56 dp bar height, runs the inherited setup through the permission
 * aspect, then fills the content area and colors the bar.
 */
package com.quavivik.acionbar;

import android.os.Bundle;

import com.quavivik.aop.permission.PermissionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DemoActivity extends ActionBarActivity {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory(
				"DemoActivity.java", DemoActivity.class);
		ajc$tjp_0 = factory
				.makeSJP("method-execution",
						factory.makeMethodSig("4", "onCreate", "com.quavivik.acionbar.DemoActivity",
								"android.os.Bundle", "savedInstanceState", "",
								"void"), 9);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 通过权限切面执行 onCreateBody
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
			PermissionManager.aspectOf().aroundOnCreate(new DemoOnCreateClosure(
					new Object[] { this, savedInstanceState, joinPoint })
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	final void onCreateBody(DemoActivity activity,
			Bundle savedInstanceState, JoinPoint linkClosureAndJoinPoint) {
		// Must come before super.onCreate, because onCreateActionBar reads the height while the
		// bar is built.
		setActionBarHeightByDP(56);
		super.onCreate(savedInstanceState);
		// This is the second setContentView call, so the layout is added inside the content group
		// instead of replacing the shell.
		setContentView(R.layout.activity_main);
        setActionBarBackgroundColor(getResources().getColor(R.color.action_bar_test_color));
		
	}

	// 不声明受检异常地重新抛出任意异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
