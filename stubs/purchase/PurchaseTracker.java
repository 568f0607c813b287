// Stand-in for the purchase tracker (a purchase-tracking service, not published): each recorded purchase is logged
// under the tag "PurchaseTracker" where a run or test can read it; before init nothing is recorded.
package purchase;

import android.content.Context;
import android.util.Log;

public class PurchaseTracker {
    private static final String TAG = "PurchaseTracker";
    private static final PurchaseTracker INSTANCE = new PurchaseTracker();
    private Context context;

    public static PurchaseTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Log.i(TAG, "init " + this.context.getPackageName());
    }

    public void record(String type, String skuId, String price, long priceMicros, String currencyCode,
                       String orderId, String purchaseToken, long purchaseTime, String originalJson,
                       String signature) {
        if (context == null) {
            Log.w(TAG, "not initialized, purchase dropped: " + orderId);
            return;
        }
        Log.i(TAG, "purchase type=" + type + " sku=" + skuId + " price=" + price + " micros=" + priceMicros
                + " currency=" + currencyCode + " order=" + orderId + " token=" + purchaseToken
                + " time=" + purchaseTime);
    }
}
