/*
 * Checks the display and rule methods of the network model classes on hand-built objects, with no
 * requests. setUp creates a GameHost and sets SessionInfo's app id to 1001, which the coupon
 * limit-game checks compare against. Notice visibility also reads AccountCache, and the wallet
 * highlight colour comes from ResourceUtil. Money amounts are given in hundredths throughout, and
 * the asserts show how each text trims or keeps decimals.
 */
package com.brilatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.style.ForegroundColorSpan;

import com.brilatra.sdk.account.AccountCache;
import com.brilatra.sdk.http.SessionInfo;
import com.brilatra.sdk.net.model.AppDetail;
import com.brilatra.sdk.net.model.CouponList;
import com.brilatra.sdk.net.model.CouponSortList;
import com.brilatra.sdk.net.model.CouponWallet;
import com.brilatra.sdk.net.model.NoticeList;
import com.brilatra.sdk.net.model.UsedCouponList;
import com.brilatra.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Before
    public void setUp() throws Exception {
        new GameHost();
        SessionInfo.setAppId(GameHost.APP_ID);
    }

    /**
     * Builds a coupon with only limitGame set; every other field keeps its default.
     */
    private static CouponList.Coupon coupon(String limitGame) {
        CouponList.Coupon coupon = new CouponList.Coupon();
        coupon.setLimitGame(limitGame);
        return coupon;
    }

    @Test
    public void limitGameDecidesLabelAndWhetherThisGameMayUseTheCoupon() {
        // limitGame is a star, accepted with surrounding spaces and meaning any game, or a JSON
        // array of one-entry objects mapping game id to name. The label joins the names in order,
        // and the coupon is usable here when an id equals 1001. null gives the unknown label, and
        // so does an array with a non-object element, yet isCanUseAtGame stays true for it.
        assertEquals("适用条件:通用", coupon(" * ").getFormatLimitGame());
        assertTrue(coupon("*").isCanUseAtGame());
        CouponList.Coupon listed = coupon("[{\"2002\":\"别的游戏\"},{\"1001\":\"本游戏\"}]");
        assertEquals("适用于别的游戏、本游戏", listed.getFormatLimitGame());
        assertTrue(listed.isCanUseAtGame());
        assertFalse(coupon("[{\"2002\":\"别的游戏\"}]").isCanUseAtGame());
        assertEquals("适用条件未知", coupon(null).getFormatLimitGame());
        CouponList.Coupon broken = coupon("[{\"1001\":\"本游戏\"}, 5]");
        assertEquals("适用条件未知", broken.getFormatLimitGame());
        assertTrue(broken.isCanUseAtGame());
    }

    @Test
    public void usableNeedsGameConditionAndTimeWindow() {
        CouponList.Coupon coupon = coupon("*");
        // isUsable(amount) needs amount at least useCondition (999 fails, 1000 passes) and a
        // limitGame allowing this game (an empty array does not); with unset dates the time window
        // does not block.
        coupon.setUseCondition(1000);
        assertFalse(coupon.isUsable(999));
        assertTrue(coupon.isUsable(1000));
        assertFalse(coupon("[]").isUsable(1000));
        long now = System.currentTimeMillis();
        // A start a minute ahead blocks use; moving the start a minute back puts now inside the
        // window.
        coupon.setStartDate(now + 60000);
        coupon.setEndDate(now + 120000);
        assertFalse(coupon.isUsable(1000));
        coupon.setStartDate(now - 60000);
        assertTrue(coupon.isUsable(1000));
    }

    @Test
    public void couponTextsFollowTypeAndAmount() {
        CouponList.Coupon coupon = coupon("*");
        // useCondition 0 gives the no-threshold text; 1000 reads as 10 and 1050 as 10.5, so
        // trailing zeros are dropped. VOUCHER face value 500 shows 5, DISCOUNT 800 shows 8 and 850
        // shows 8.5, and with unset dates the validity text reports no time limit.
        assertEquals("无门槛", coupon.getUseConditionText());
        coupon.setUseCondition(1000);
        assertEquals("充值满10元即减", coupon.getUseConditionText());
        coupon.setUseCondition(1050);
        assertEquals("充值满10.5元即减", coupon.getUseConditionText());
        coupon.setType("VOUCHER");
        coupon.setFaceValue(500);
        assertEquals("5", coupon.getFaceValueText());
        coupon.setType("DISCOUNT");
        coupon.setFaceValue(800);
        assertEquals("8", coupon.getFaceValueText());
        coupon.setFaceValue(850);
        assertEquals("8.5", coupon.getFaceValueText());
        assertEquals("无时间限制", coupon.getValidDateText());
    }

    @Test
    public void walletQueriesSkipUsedItemsAndHighlightMoney() {
        CouponWallet wallet = new CouponWallet();
        // Items carry type, value, text and a used flag. containsOnly matches types
        // case-sensitively, and the used BIND_PHONE item does not count for hasUnusedBindPhone.
        // getNonSharingItems keeps both non-SHARING items, the used one included.
        CouponWallet.CouponItem money = new CouponWallet.CouponItem("MONEY", "1500", "充值15元可用", false);
        wallet.setItems(Arrays.asList(money,
                new CouponWallet.CouponItem("SHARING", "7", "看视频", false),
                new CouponWallet.CouponItem("BIND_PHONE", "8", "绑定手机", true)));
        assertTrue(wallet.containsOnly("MONEY", "SHARING"));
        assertFalse(wallet.containsOnly("money", "SHARING"));
        assertFalse(wallet.hasUnusedBindPhone());
        assertTrue(wallet.hasUnusedMoney());
        assertEquals(2, wallet.getNonSharingItems().size());
        // The MONEY text gets one main-colour span over characters 2 to 5, the amount and its
        // unit.
        ForegroundColorSpan[] spans = money.getDisplayText().getSpans(0, 20, ForegroundColorSpan.class);
        assertEquals(ResourceUtil.getColor(null, "ml_main_color"), spans[0].getForegroundColor());
        assertEquals(2, money.getDisplayText().getSpanStart(spans[0]));
        assertEquals(5, money.getDisplayText().getSpanEnd(spans[0]));
    }

    @Test
    public void noticesOnceShownAreFilteredUnlessAlwaysOpen() {
        NoticeList list = new NoticeList();
        // The list is null before notices are set. Notice a keeps the default openNum and b has
        // openNum 1; after both are marked shown, only b is hidden.
        assertNull(list.getVisibleNotices());
        NoticeList.Notice always = new NoticeList.Notice();
        always.setNoticeId("a");
        NoticeList.Notice once = new NoticeList.Notice();
        once.setNoticeId("b");
        once.setOpenNum(1);
        list.setNotices(Arrays.asList(always, once));
        assertEquals(2, list.getVisibleNotices().size());
        AccountCache.getInstance().setNoticeAlreadyPopup("a");
        AccountCache.getInstance().setNoticeAlreadyPopup("b");
        assertEquals(Collections.singletonList(always), list.getVisibleNotices());
    }

    @Test
    public void sortPutsPriorityOneFirstAndThreeLastAndRateIsUsedOverTotal() {
        List<CouponSortList.CouponSortItem> items = new ArrayList<>();
        for (int priority : new int[] {3, 2, 1}) {
            CouponSortList.CouponSortItem item = new CouponSortList.CouponSortItem();
            item.setPriority(priority);
            items.add(item);
        }
        // Priorities added as 3, 2, 1 sort ascending, so 1 comes first and 3 last.
        Collections.sort(items);
        assertEquals(1, items.get(0).getPriority());
        assertEquals(3, items.get(2).getPriority());
        CouponSortList.CouponSortItem item = items.get(0);
        // The usage rate is used over total as a percentage: 0 with no counts rather than a
        // division by zero, and 10 of 50 gives 20.0.
        assertEquals(0.0, item.getUsageRate(), 0);
        item.setTotalCount(50);
        item.setUsedCount(10);
        assertEquals(20.0, item.getUsageRate(), 0);
    }

    @Test
    public void usedCouponTextsFollowType() {
        UsedCouponList.UsedCoupon used = new UsedCouponList.UsedCoupon();
        // With no type, the face text is a fixed placeholder. VOUCHER 1500 becomes 15 in yuan;
        // DISCOUNT 800 shows 80% but 850 shows 85.0%. value 1050 shows 10.5, and once discountRate
        // 8 is set it follows in brackets. price 1990 shows 19.9, and an unset finish time shows
        // the placeholder.
        assertEquals("无", used.getFaceText());
        used.setType("VOUCHER");
        used.setAmount(1500);
        assertEquals("15元(代金券)", used.getFaceText());
        used.setType("DISCOUNT");
        used.setAmount(800);
        assertEquals("80%(折扣券)", used.getFaceText());
        used.setAmount(850);
        assertEquals("85.0%(折扣券)", used.getFaceText());
        used.setValue(1050);
        assertEquals("10.5元", used.getValueText());
        used.setDiscountRate(8);
        assertEquals("10.5元(8折)", used.getValueText());
        used.setPrice(1990);
        assertEquals("19.9", used.getPriceText());
        assertEquals("完成时间: 无", used.getFinishTimeText());
    }

    @Test
    public void updateIsNeededOnlyForANewerOfferWithUrl() {
        AppDetail.VersionInfo version = new AppDetail.VersionInfo();
        version.setUpdateType(1);
        version.setVersionName("1.0.5");
        // isNeedUpdate needs a nonzero updateType, a download URL and a version name that passes
        // its check: 1.0.5 passes once the URL is set, while 5 and 1.0.0 fail. updateType 1 also
        // makes the update forced.
        assertFalse(version.isNeedUpdate());
        version.setDownloadUrl("http://sdk-api.example/game.apk");
        assertTrue(version.isNeedUpdate());
        assertTrue(version.isForceUpdate());
        version.setVersionName("5");
        assertFalse(version.isNeedUpdate());
        version.setVersionName("1.0.0");
        assertFalse(version.isNeedUpdate());
        version.setVersionName("1.0.5");
        version.setUpdateType(0);
        assertFalse(version.isNeedUpdate());
    }

    @Test
    public void merchantLabelsFallBackWhenEmpty() {
        // Unset merchant fields fall back to fixed labels, and a set displayName replaces the
        // fallback.
        AppDetail.MerchantInfo merchant = new AppDetail.MerchantInfo();
        assertEquals("App专属", merchant.getMerchantName());
        assertEquals("App", merchant.getDisplayName());
        merchant.setDisplayName("游戏");
        assertEquals("游戏", merchant.getDisplayName());
    }
}
