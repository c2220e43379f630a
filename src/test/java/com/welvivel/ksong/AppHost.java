package com.welvivel.ksong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivel.ksong.standin.ChatStandIn;
import com.welvivel.ksong.standin.HttpStandIn;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the start and the tests: runs the HTTP and chat stand-ins, points the
 * network library at them, idles the main looper while they answer, and builds the activity that the
 * app starts from the intent it started.
 */
public final class AppHost {

	public static HttpStandIn http;
	public static ChatStandIn chat;

	private AppHost() {
	}

	/** Starts the stand-ins once per sandbox and points the library at them; each call clears the replies and requests of the last test. */
	public static synchronized HttpStandIn servers() throws Exception {
		if (http == null) {
			chat = new ChatStandIn(0);
			chat.start();
			http = new HttpStandIn(0, new File("src/test/resources/data"), new File("stubs/server/data"));
			http.setChatPort(chat.port());
			http.start();
		}
		// each Robolectric sandbox (one per graphics mode) has its own stand-ins
		System.setProperty("stay.lib.base", http.baseUrl());
		http.clearReplies();
		http.clearRequests();
		return http;
	}

	/** Runs the main looper for the given time, so the stand-ins' answers arrive. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the condition holds, at most 5 s; tells whether it holds. */
	public static boolean until(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); idle(20)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
		return true;
	}

	/** Idles until the activity starts another one (at most the given time); null when none. */
	public static Intent nextStarted(Activity from, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null || System.currentTimeMillis() > end) {
				return intent;
			}
			idle(20);
		}
	}

	/** Builds and shows the activity of an intent, as the host would. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts that show on the activity's screen. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Whether a text view holds its whole text on one line, in width and in height. */
	public static boolean readsWhole(TextView view) {
		Paint.FontMetricsInt font = view.getPaint().getFontMetricsInt();
		return view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight() >= view.getPaint().measureText(view.getText().toString())
				&& view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom() >= font.descent - font.ascent;
	}

	/** The contrast ratio of two colours, from 1 to 21; text reads from 4.5. */
	public static double contrast(int a, int b) {
		double la = luminance(a), lb = luminance(b);
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	private static double luminance(int colour) {
		double[] weights = { 0.2126, 0.7152, 0.0722 };
		double sum = 0;
		for (int i = 0; i < 3; i++) {
			double c = (colour >> (16 - 8 * i) & 0xFF) / 255.0;
			sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return sum;
	}
}
