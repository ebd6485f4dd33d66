/*
 * Drives MainActivity under Robolectric against a local booking stub, checking the form, its input
 * checks, the insert reply, refusal of a duplicate, the error shown without a server and the web
 * view's address. Setup starts the stub once and reroutes the app's https requests to it, so tests
 * share its stored bookings. Tests fill the fields in form order, click Send and poll the main
 * looper for the reply.
 */
package com.zenvonia.om.queryform;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.util.function.Supplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import stubs.BookingServer;

@RunWith(RobolectricTestRunner.class)
public class QueryFormTest {
    static final int PORT = 18080;
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BookingServer.start(PORT);
        // The app's https requests go to the stub.
        URL.setURLStreamHandlerFactory(scheme -> scheme.equals("https") ? new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws java.io.IOException {
                return new URL("http://127.0.0.1:" + PORT + url.getFile()).openConnection();
            }
        } : null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static EditText[] fields(MainActivity a) {
        return new EditText[] {a.BrideName, a.GroomName, a.Mobile, a.Contactnm, a.Marriagedt, a.Engagementdt, a.Referralnm};
    }

    static MainActivity send(String... values) {
        MainActivity a = open();
        for (int i = 0; i < values.length; i++) fields(a)[i].setText(values[i]);
        a.InsertButton.performClick();
        return a;
    }

    // Idles the main looper until Volley's reply is handled.
    static <T> T await(Supplier<T> result) throws InterruptedException {
        T value;
        // At most 400 polls of 25 ms each, about 10 seconds; returns null if the result never
        // appears.
        for (int i = 0; (value = result.get()) == null && i < 400; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return value;
    }

    static String reply(MainActivity a) throws InterruptedException {
        // Null while the progress dialog shows, so the wait ends once the reply has dismissed it
        // and the latest toast is its message.
        return await(() -> a.progressDialog.isShowing() ? null : ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formShowsItsFieldsAndButton() {
        MainActivity a = open();
        for (EditText field : fields(a)) assertTrue(field.isShown());
        assertEquals("Send", a.InsertButton.getText().toString());
    }

    @Test
    public void bookingIsInsertedMailedAndNotInsertedTwice() throws Exception {
        String[] booking = {"Anna Maria", "Ravi & Sons", "9876543210", "Mr Kumar", "2027-02-14", "2027-01-10", "Friend"};
        MainActivity a = send(booking);
        Intent next = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals("Booking of Anna Maria and Ravi & Sons inserted", ShadowToast.getTextOfLatestToast());
        assertFalse(a.progressDialog.isShowing());
        assertEquals(Webview_activity.class.getName(), next.getComponent().getClassName());

        // Same mobile and marriage date as the stored booking, so the stub refuses it.
        MainActivity again = send(booking);
        assertTrue(reply(again).contains("not inserted"));
        // The pause and extra idle let any late callback run before checking that no web view
        // opens.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void formChecksSendNothing() {
        // A five-digit mobile fails the length check before any request is sent.
        MainActivity a = send("Anna", "Ravi", "98765", "Kumar", "2027-02-14", "2027-01-10", "");
        assertEquals("Mobile Number Should not less than 10 digit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.progressDialog.isShowing());
        a = send("Anna", "Ravi", "9876543210", "", "2027-02-14", "2027-01-10", "");
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void noServerShowsTheError() throws Exception {
        // Nothing listens on the port now, so the request fails and the toast names a Volley
        // error.
        server.stop(0);
        try {
            assertTrue(reply(send("Anna", "Ravi", "9123456780", "Kumar", "2027-03-01", "2027-02-01", "")).startsWith("com.android.volley."));
        } finally {
            // Restarted on the same port; the new stub holds no bookings.
            server = BookingServer.start(PORT);
        }
    }

    @Test
    public void webviewLoadsTheBookingSite() {
        Webview_activity w = Robolectric.buildActivity(Webview_activity.class).setup().get();
        // The content frame's first child is the WebView given to setContentView.
        WebView view = (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://bookings.example/", shadowOf(view).getLastLoadedUrl());
    }
}
