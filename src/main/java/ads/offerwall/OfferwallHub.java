/*
 * Holds up to two offerwall providers, each built only when its key in ShareConstants is
 * non-empty. init forwards to whichever providers exist, and each showXxxOffers method targets one
 * provider, doing nothing when that provider was not built.
 */
package ads.offerwall;

import android.app.Activity;
import android.text.TextUtils;

import com.evvitra.sccard.ShareConstants;

import base.BaseOfferwall;

public class OfferwallHub extends BaseOfferwall {

    private IronSourceOfferwall ironSourceOffer;
    private TapjoyOfferwall tapjoyOffer;

    public OfferwallHub(Activity activity) {
        super(activity);
        // TextUtils.isEmpty treats null and "" alike, so either leaves the field null and every
        // later call skips that provider.
        if (!TextUtils.isEmpty(ShareConstants.valueI)){
            ironSourceOffer = new IronSourceOfferwall(activity);
        }
        if (!TextUtils.isEmpty(ShareConstants.valueK)) {
            tapjoyOffer = new TapjoyOfferwall(activity);
        }
    }

    @Override
    public void init() {
        if (ironSourceOffer != null) {
            ironSourceOffer.init();
        }
        if (tapjoyOffer != null) {
            tapjoyOffer.init();
        }
    }

    public void pause() {
    }

    public void showIronSourceOffers() {
        if (ironSourceOffer != null) {
            ironSourceOffer.show();
        }

    }

    public void showTapjoyOffers() {
        if (tapjoyOffer != null) {
            tapjoyOffer.show();
        }

    }

    @Override
    public void show() {
    }

}
