/*
 * Connects the IronSource offerwall to the shared BaseOfferwall contract. init ties the session to
 * App.UID, starts the SDK for the offerwall unit only, using the key in ShareConstants.valueI, and
 * registers a listener. show opens the wall only when the SDK reports an offer is ready. The
 * listener reports opening and closing back through notifyStateChanged.
 */
package ads.offerwall;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.evvitra.sccard.App;
import com.evvitra.sccard.ShareConstants;

import x.StringDecoder;
import base.BaseOfferwall;

public class IronSourceOfferwall extends BaseOfferwall {

    public IronSourceOfferwall(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        StringDecoder.decode(new byte[]{}, "");
        String str = StringDecoder.decode(new byte[]{}, "") + App.UID;
        // The user id is set before IronSource.init, so the session starts already tied to
        // App.UID.
        IronSource.setUserId(App.UID);

        IronSource.init(activity, ShareConstants.valueI, IronSource.AD_UNIT.OFFERWALL);
        IronSource.setOfferwallListener(new OfferwallListener() {

            @Override
            public void onOfferwallAvailable(boolean available) {
                StringDecoder.decode(new byte[]{}, "");
                String str = StringDecoder.decode(new byte[]{}, "") + available;
            }

            @Override
            public void onOfferwallOpened() {
                // Opening and closing both call notifyStateChanged, so a state change is signalled
                // on each side of a visible wall.
                notifyStateChanged();
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError ironSourceError) {
                StringDecoder.decode(new byte[]{}, "");
                String str = StringDecoder.decode(new byte[]{}, "") + ironSourceError.getErrorMessage();
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                // Every credit event gets false here, and the credit counts are not read.
                return false;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onOfferwallClosed() {
                notifyStateChanged();
            }

        });

    }

    @Override
    public void show() {
        // When no offer is ready, show does nothing, and prepareShow runs only on the path that
        // actually opens the wall.
        if (IronSource.isOfferwallAvailable()) {
            prepareShow();
            IronSource.showOfferwall();
        }
    }

}
