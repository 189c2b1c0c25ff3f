/*
 * Runs MainActivity under Robolectric and prints the resulting screen instead of asserting
 * anything. It waits for the banner's WebView, then writes the view tree, the banner's loaded HTML
 * and every captured log line to standard output.
 */
package jp.norvavex.BirdsCnt;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbevik.ad.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, hosted by Robolectric (not one of the tests): the ad server stand-in on
 * 127.0.0.1, the launcher Activity until its banner has loaded, then what the screen holds and
 * the app's log. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // startServer must run first, because the activity begins loading ads in onCreate.
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting ends once the banner holds its one child, the ad WebView.
        TestSupport.waitFor(() -> activity.banner.getChildCount() == 1);
        System.out.println("== screen of " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        System.out.println("== banner web view loaded");
        System.out.println(shadowOf((WebView) activity.banner.getChildAt(0)).getLastLoadDataWithBaseURL().data);
        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }

    private static void print(View view, String indent) {
        // TextViews, Buttons included, get their text quoted after the class name, and each level
        // of children prints two spaces deeper.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
