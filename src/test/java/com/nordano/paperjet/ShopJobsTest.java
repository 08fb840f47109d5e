package com.nordano.paperjet;

import static com.nordano.phone.Phone.fieldValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.nordano.lib.elements.BLButton;
import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.gamecomponents.Background;
import com.nordano.paperjet.gamecomponents.PaperPlane;
import com.nordano.paperjet.iab.Consts;
import com.nordano.paperjet.iab.ResponseHandler;
import com.nordano.paperjet.settings.Colors;
import com.nordano.paperjet.shop.PaletteDialog;
import com.nordano.paperjet.shop.RepairDialog;
import com.nordano.paperjet.shop.ShopBasicComponent;
import com.nordano.paperjet.shop.UpgradeButtons;
import com.nordano.phone.Phone;
import com.openfeint.api.R;

import org.junit.Test;

import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The shop's jobs, each run from the start as a player would: upgrades, buying coins, the
 * full-version offer, the palette, repair, places and Play. Positions are the controls' rects in
 * rips (UpgradeButtons, ShopBasicComponent, PaletteDialog, RepairDialog,
 * SkinComponent, MenuButtonsComponent).
 */
public class ShopJobsTest extends PhoneTest {

	private static final int SHOP = PaperJetGame.SCENE_GAMESHOP;
	/** Throw power, the fifth upgrade button (id 750): levels cost 0, 50, 800 in the free build. */
	private static final int THROW_POWER = 4;

	@Test
	public void buyingUpgradesTakesThePriceRaisesTheLevelAndMaxesOut() {
		startAtMenu();
		PlayerProfile profile = PlayerProfile.getInstance();
		profile.increaseDay();
		profile.increaseTotalDistance(12.5f);
		profile.setMaximumDistance(345);
		profile.setCurrentBalance(850);
		profile.getUpgrade(PlayerProfile.JET_CONTROL).setCurrentIndex(3);	// the free build's last level
		openShop();
		assertEquals(850, shown(shopView("balanceView")));
		assertEquals(1, shown(shopView("dayView")));
		assertEquals(12, shown(shopView("totalDistanceView")));
		assertEquals(345, shown(shopView("bestDistanceView")));

		tapUpgrade(THROW_POWER);
		eventually(phone.activity.getString(R.string.text_upgrade_throw_power, "15%"), () -> description());
		eventually(50, () -> shown(price()));
		tapBuy();
		eventually(800, () -> shown(shopView("balanceView")));
		assertEquals(800, profile.getCurrentBalance());
		assertEquals(1, shown(fieldValue(upgradeButton(THROW_POWER), "numberView")));

		tapUpgrade(THROW_POWER);
		eventually(800, () -> shown(price()));
		tapBuy();	// the whole balance
		eventually(0, () -> shown(shopView("balanceView")));
		assertEquals(0, profile.getCurrentBalance());
		ZNode badge = (ZNode) fieldValue(upgradeButton(THROW_POWER), "overlayView");
		assertTrue(badge.visible);
		assertEquals(TexturesManager.getInstance().getRectByFrameName("upgrade_max.png"), fieldValue(badge, "rectOnTexture"));
		assertFalse(((ZNode) fieldValue(upgradeButton(THROW_POWER), "numberView")).visible);

		tapUpgrade(THROW_POWER);
		eventually(phone.activity.getString(R.string.text_upgrade_throw_power, "30%"), () -> description());
		assertFalse(price().visible);
		assertFalse(buyButton().isEnabled());
		clickInDialog("btn_settings_cross");	// the full-version offer
		tapUpgrade(6);	// jet control
		eventually(phone.activity.getString(R.string.text_upgrade_next_control), () -> description());
		clickInDialog("btn_settings_cross");

		tapRip(440, 300);	// Play
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 3000);
		eventually(null, () -> description());
	}

	@Test
	public void anUpgradeDearerThanTheBalanceLeavesBuyDisabledAndOffersCoins() {
		startAtMenu();
		openShop();
		tapUpgrade(0);	// jet model, 800
		waitFor(() -> phone.showingDialog() != null);
		assertNotNull(phone.showingDialog().findViewById(R.id.btn_5k));
		assertEquals(800, shown(price()));
		assertFalse(buyButton().isEnabled());

		phone.click("btn_settings_cross");
		tapBuy();
		phone.waitMs(100);
		assertEquals(0, PlayerProfile.getInstance().getUpgrade(PlayerProfile.JET_MODEL).getCurrentIndex());
	}

	/** Closing the palette or the repair dialog must not enable Buy for an upgrade the balance does not cover. */
	@Test
	public void buyStaysDisabledForAnUnaffordableUpgradeWhenADialogCloses() {
		startAtMenu();
		PlayerProfile profile = PlayerProfile.getInstance();
		for (int flight = 0; flight < 9; flight++)
			profile.increaseCrashes();	// damaged, so the repair price counts the upgrades bought
		profile.setCurrentBalance(30);
		openShop();
		int repairPrice = profile.getRepairPrice();
		tapUpgrade(THROW_POWER);	// 50
		clickInDialog("btn_settings_cross");	// the coins offer
		tapRip(77, 280);	// the palette, and a colour
		tapRip(204, 290);
		PaletteDialog palette = component(SHOP, PaletteDialog.class);
		waitFor(() -> palette.visible);
		tapRip(390, 118);
		waitFor(() -> !palette.visible);
		phone.waitMs(100);
		assertFalse(buyButton().isEnabled());
		RepairDialog repair = component(SHOP, RepairDialog.class);
		openRepair(repair);
		tapRip(480, 150);	// closes it
		waitFor(() -> !repair.visible);
		phone.waitMs(100);
		assertFalse(buyButton().isEnabled());
		tapBuy();
		phone.waitMs(100);
		assertEquals(0, profile.getUpgrade(PlayerProfile.THROW_POWER).getCurrentIndex());
		assertEquals("nothing bought, so the repair price stays", repairPrice, profile.getRepairPrice());
	}

	@Test
	public void coinPacksGoToTheStoreAndOnlyAPaidOneRaisesTheBalance() {
		startAtMenu();
		openShop();
		for (String pack : new String[] { "btn_5k", "btn_10k" }) {
			tapUpgrade(0);
			clickInDialog(pack);
		}
		phone.waitMs(200);
		String logs = phone.report();
		for (String sku : new String[] { "money_5k", "money_10k" }) {
			assertTrue(logs, logs.contains("purchase request for " + sku));
			assertTrue(logs, logs.contains(sku + ": RESULT_SERVICE_UNAVAILABLE"));
		}
		assertEquals(0, PlayerProfile.getInstance().getCurrentBalance());

		assertTrue((Boolean) fieldValue(upgradeButton(THROW_POWER), "disabledLook"));
		ResponseHandler.purchaseStateChanged(Consts.PurchaseState.PURCHASED, "money_5k", 1, 0L, null);
		phone.settle();
		assertEquals(5000, PlayerProfile.getInstance().getCurrentBalance());
		assertEquals(5000, shown(shopView("balanceView")));
		assertFalse((Boolean) fieldValue(upgradeButton(THROW_POWER), "disabledLook"));
	}

	/** Only a PURCHASED state pays, each pack its own amount. */
	@Test
	public void aPackPaysItsCoinsOnlyOnceItIsPurchased() {
		start(PaperJetActivity_Free.class);
		for (Consts.PurchaseState state : new Consts.PurchaseState[] { Consts.PurchaseState.CANCELED,
				Consts.PurchaseState.REFUNDED })
			ResponseHandler.purchaseStateChanged(state, "money_10k", 1, 0L, null);
		phone.settle();
		assertEquals(0, PlayerProfile.getInstance().getCurrentBalance());
		ResponseHandler.purchaseStateChanged(Consts.PurchaseState.PURCHASED, "money_10k", 1, 0L, null);
		phone.settle();
		assertEquals(10000, PlayerProfile.getInstance().getCurrentBalance());
	}

	@Test
	public void aMaxedUpgradeOffersTheFullVersion() {
		startAtMenu();
		PlayerProfile.getInstance().getUpgrade(PlayerProfile.THROW_POWER).setCurrentIndex(2);
		openShop();
		tapUpgrade(THROW_POWER);
		clickInDialog("btn_yes");
		Intent market = shadowOf(phone.activity).getNextStartedActivity();
		assertEquals("market://details?id=com.nordano.paperjetfull", market.getDataString());
	}

	@Test
	public void aPaletteColourTintsThePreviewAndTheNextFlightsPlane() {
		startAtMenu();
		openShop();
		tapRip(77, 280);	// the jet preview
		waitFor(() -> shopView("planeSettingsChooseDialog").visible);
		tapRip(204, 290);	// the small palette in the cloud
		PaletteDialog palette = component(SHOP, PaletteDialog.class);
		waitFor(() -> palette.visible);
		tapRip(390, 118);	// the fourth swatch
		eventually(Colors.COLOR_4, () -> fieldValue(component(SHOP, ShopBasicComponent.class), "paperColor"));
		assertFalse(palette.visible);

		tapRip(440, 300);	// Play
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 3000);
		assertSame(Colors.COLOR_4, fieldValue(component(PaperJetGame.SCENE_GAMEPLAY, PaperPlane.class), "paperColor"));
	}

	@Test
	public void theCogwheelRepairsTheDamagedPlaneOnlyWhenItIsAffordable() {
		startAtMenu();
		PlayerProfile profile = PlayerProfile.getInstance();
		for (int flight = 0; flight < 10; flight++)
			profile.increaseCrashes();	// as each finished flight does; from the ninth on it damages
		profile.setCurrentBalance(50);
		openShop();
		RepairDialog repair = component(SHOP, RepairDialog.class);
		openRepair(repair);
		assertEquals(11, shown(fieldValue(repair, "crashedPercent")));
		assertEquals(57, shown(fieldValue(repair, "priceView")));
		tapRip(205, 220);	// Repair, 57 against 50
		phone.waitMs(100);
		assertEquals(50, profile.getCurrentBalance());
		assertEquals(11, profile.getCrashedPercent());
		tapRip(480, 150);	// outside the dialog
		waitFor(() -> !repair.visible);

		profile.setCurrentBalance(100);
		tapRip(420, 200);	// to the places and back, so the shop shows the new balance
		waitForScene(PaperJetGame.SCENE_PLACE, 3000);
		tapRip(266, 300);
		waitForScene(SHOP, 3000);
		openRepair(repair);
		tapRip(205, 220);
		waitFor(() -> !repair.visible);
		assertEquals(43, profile.getCurrentBalance());
		assertEquals(0, profile.getCrashedPercent());
		Rect undamaged = TexturesManager.getInstance().getRectByFrameName("plane_first_mod.png");
		assertEquals(undamaged, fieldValue(shopView("planeModelView"), "rectOnTexture"));
	}

	@Test
	public void aChosenPlaceIsTheNextFlightsBackgroundAndExitKeepsIt() {
		startAtMenu();
		openShop();
		tapRip(420, 200);	// the skin button
		waitForScene(PaperJetGame.SCENE_PLACE, 3000);
		tapRip(402, 220);	// place 4, the north
		waitForScene(SHOP, 3000);
		assertEquals(4, PlayerProfile.getInstance().getCurrentSkin());

		tapRip(420, 200);
		waitForScene(PaperJetGame.SCENE_PLACE, 3000);
		tapRip(266, 300);	// exit
		waitForScene(SHOP, 3000);
		assertEquals(4, PlayerProfile.getInstance().getCurrentSkin());

		tapRip(440, 300);	// Play
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 3000);
		Background background = component(PaperJetGame.SCENE_GAMEPLAY, Background.class);
		for (String part : new String[] { "bgViewTopLeft", "bgViewBottomRight" })
			assertEquals(R.drawable.pjtex_gameplay_bg4_hres, ((ZNode) fieldValue(background, part)).getTexture().getResourceId());
	}

	@Test
	public void shopPlayOpensTheGameplay() {
		startAtMenu();
		openShop();
		tapRip(440, 300);
		waitForScene(PaperJetGame.SCENE_GAMEPLAY, 3000);
		phone.waitMs(100);
		assertTrue(phone.report().contains("ad visible: AdView"));
	}

	/** From the menu, the Upgrade button. */
	private void openShop() {
		tapRip(122, 150);
		waitForScene(SHOP, 3000);
	}

	/** The jet preview opens the cloud, whose cogwheel opens the repair dialog. */
	private void openRepair(RepairDialog repair) {
		tapRip(77, 280);
		tapRip(40, 236);
		waitFor(() -> repair.visible);
	}

	/** Upgrade buttons 0-7: two rows of four, 65 rip squares 75 rip apart from (113, 27). */
	private void tapUpgrade(int n) {
		tapRip(145 + 75 * (n % 4), 59 + 75 * (n / 4));
	}

	private void tapBuy() {
		tapRip(300, 250);
	}

	private BLButton upgradeButton(int n) {
		return (BLButton) fieldValue(component(SHOP, UpgradeButtons.class), "upgradeButton" + (n + 1));
	}

	private BLButton buyButton() {
		return (BLButton) fieldValue(component(SHOP, UpgradeButtons.class), "buyButton");
	}

	private NumberView2D price() {
		return (NumberView2D) fieldValue(component(SHOP, UpgradeButtons.class), "priceView");
	}

	private ZNode shopView(String name) {
		return (ZNode) fieldValue(component(SHOP, ShopBasicComponent.class), name);
	}

	/** The number a view shows, -1 while it is hidden. */
	private static int shown(Object numberView) {
		NumberView2D view = (NumberView2D) numberView;
		return view.visible ? view.getRealValue() : -1;
	}

	/** The upgrade description the activity shows over the game, null while hidden. */
	private String description() {
		for (TextView v : Phone.findViews(phone.activity.getWindow().getDecorView(), TextView.class))
			if (v.getClass() == TextView.class && v.isShown())
				return v.getText().toString();
		return null;
	}

	/** Lets time pass until the condition holds (the game thread takes the touches in its own time). */
	private void waitFor(BooleanSupplier condition) {
		for (int t = 0; t < 5000 && !condition.getAsBoolean(); t += 50)
			phone.waitMs(50);
		assertTrue(condition.getAsBoolean());
	}

	/** Waits for the dialog the game asked for, then clicks one of its views. */
	private void clickInDialog(String id) {
		waitFor(() -> phone.showingDialog() != null);
		assertTrue(phone.click(id));
	}

	private void eventually(Object expected, Supplier<Object> actual) {
		for (int t = 0; t < 5000 && !Objects.equals(expected, actual.get()); t += 50)
			phone.waitMs(50);
		assertEquals(expected, actual.get());
	}
}
