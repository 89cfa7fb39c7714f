// Stand-in for a payment provider's notice to the merchant server (billing, not served): when a test's own
// call made a payment stand-in answer paid, that stand-in tells the server set by "ubike.server" which
// pay order was paid, at /stub/pay/notify. Without that setting no notice goes out.
package stub.pay;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class PaymentNotice {

    private PaymentNotice() {
    }

    /** Sends the notice for the pay order (or WeChat prepay id) trade, and waits for it to arrive. */
    public static void paid(final String trade) {
        final String server = System.getProperty("ubike.server");
        if (server == null || trade == null) {
            return;
        }
        Thread notice = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(server + "/stub/pay/notify?trade="
                            + URLEncoder.encode(trade, "UTF-8")).openConnection();
                    Log.i("PaymentNotice", trade + " paid -> " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w("PaymentNotice", "notice for " + trade + " not sent", e);
                }
            }
        });
        notice.start();
        try {
            notice.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
