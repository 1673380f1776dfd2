/*
 * Connects the Tapjoy SDK with the key in ShareConstants.valueK and App.UID passed as a connect
 * flag. show loads a placement on demand and displays it once the request succeeds. Connection
 * results arrive asynchronously on TJConnectListener, and neither callback changes any state here,
 * so show checks Tapjoy.isConnected itself rather than relying on init having finished. Both
 * request outcomes call notifyStateChanged after prepareShow, so the state is signalled whether or
 * not content appears.
 */
package ads.offerwall;

import android.app.Activity;

import com.evvitra.sccard.App;
import com.evvitra.sccard.ShareConstants;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import x.StringDecoder;
import base.BaseOfferwall;

public class TapjoyOfferwall extends BaseOfferwall {

    public TapjoyOfferwall(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        try {
            // Hashtable rejects null keys and values, so a null App.UID throws a
            // NullPointerException here, which the catch below absorbs.
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            connectFlags.put(StringDecoder.decode(new byte[]{}, ""), App.UID);
            Tapjoy.connect(activity, ShareConstants.valueK, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                }

                @Override
                public void onConnectFailure() {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                }
            });
        } catch (Exception e) {
            // A failed connect is only printed, so isConnected stays false and later show calls do
            // nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void show() {

        StringDecoder.decode(new byte[]{}, "");
        String str = StringDecoder.decode(new byte[]{}, "") + Tapjoy.isConnected();
        StringDecoder.decode(new byte[]{}, "");
        str = StringDecoder.decode(new byte[]{}, "") + Tapjoy.isConnected();
        // The user id is set again on each show, before the connection check.
        Tapjoy.setUserID(App.UID);
        if (Tapjoy.isConnected()) {
            prepareShow();
            // The listener is attached before requestContent starts the request, so no callback
            // can be missed.
            Tapjoy.getPlacement(StringDecoder.decode(new byte[]{}, ""), new TJPlacementListener() {

                @Override
                public void onRequestSuccess(TJPlacement placement) {
                    notifyStateChanged();
                    // notifyStateChanged runs before showContent, so observers see the change
                    // before the content is displayed.
                    placement.showContent();
                }

                @Override
                public void onRequestFailure(TJPlacement placement, TJError error) {
                    StringDecoder.decode(new byte[]{}, "");
                    String str = StringDecoder.decode(new byte[]{}, "") + error.message;
                    // The failure path also calls notifyStateChanged, which balances the
                    // prepareShow made before the request.
                    notifyStateChanged();
                }

                @Override
                public void onContentReady(TJPlacement placement) {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                }

                @Override
                public void onContentShow(TJPlacement placement) {
                    StringDecoder.decode(new byte[]{}, "");
                    String str = StringDecoder.decode(new byte[]{}, "") + placement.getName();
                }

                @Override
                public void onContentDismiss(TJPlacement placement) {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                }

                @Override
                public void onPurchaseRequest(TJPlacement placement,
                        TJActionRequest request, String productId) {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                }

                @Override
                public void onRewardRequest(TJPlacement placement,
                        TJActionRequest request, String itemId, int quantity) {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                }

                @Override
                public void onClick(TJPlacement placement) {
                }
            }).requestContent();
        }
    }
}
