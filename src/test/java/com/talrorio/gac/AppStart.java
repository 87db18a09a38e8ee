package com.talrorio.gac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cabserver.CabServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, under Robolectric, its host here: starts the cab server stand-in, points the
 * app at it, launches the launcher activity as the launcher does and prints what the screens that
 * open show. It is not a test: it asserts nothing and runs only when named (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		CabServer server = CabServer.start(0);
		System.setProperty("taxi.server", "http://127.0.0.1:" + server.port());
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = Robolectric.buildActivity(PrimaryScreen.class, launcher).setup().get();
			show(screen);
			Intent opened = shadowOf(screen).getNextStartedActivity();
			while (opened != null) {
				screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
						.setup().get();
				show(screen);
				opened = shadowOf(screen).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}

	private static void show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("\n=== " + screen.getClass().getSimpleName() + " screen shows:" + texts + "\n");
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				texts.append("\n  ").append(text.getText());
			} else if (view instanceof EditText && text.getHint() != null) {
				texts.append("\n  [").append(text.getHint()).append("]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
