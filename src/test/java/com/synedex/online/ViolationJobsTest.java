/*
 * Drives the violation query, car list, car edit and violation order screens under Robolectric,
 * with the backend answered by stubs. Each test starts from AppTestSupport.newCustomer or server,
 * so stored cars and replies begin from a known state. A screen that starts a picker for a result
 * is served by answer. That helper builds the picker from the exact intent the screen sent, lets a
 * chooser tap an entry, and feeds the picker's result code and intent back through receiveResult.
 * Rows are bound through the adapter's getView, so assertions read the adapter's data rather than
 * whatever views are on screen.
 */
package com.synedex.online;

import static com.synedex.online.AppTestSupport.lastToast;
import static com.synedex.online.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.synedex.online.model.MyCar;
import com.synedex.online.model.Peccancy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** Violations, the car list and car edit, the violation order screen; the backend is stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ViolationJobsTest {

	// ---- job 1: my cars and their violations

	@Test
	public void myCarsShowTheirViolationCountsAndOpenTheList() {
		// The count of 5 checked later holds only if these four and the one car handed back from
		// the query screen are all that is stored.
		AppTestSupport.newCustomer();
		// Expected outcomes: 京A12345 shows 3 violations and 沪A88888 shows 1. 沪A00001 shows 0 and
		// gives a no-records toast. 粤A12345 gives the unsupported-region toast.
		assertNotNull(MyCar.addCar(car("京A12345", "北京", "北京", "", "EN1234", "")));
		assertNotNull(MyCar.addCar(car("沪A88888", "上海", "上海", "LSVAB1234567", "EN1234567", "1234")));
		assertNotNull(MyCar.addCar(car("粤A12345", "广东", "广州", "654321", "", "")));
		assertNotNull(MyCar.addCar(car("沪A00001", "上海", "上海", "LSV1234567", "ENG12345", "1234")));
		// Only create() runs here, so the query result below arrives while the screen is not yet
		// resumed and the lookups are still under way.
		ActivityController<ViolationAgentMyCarActivity> c = Robolectric.buildActivity(ViolationAgentMyCarActivity.class).create();
		ViolationAgentMyCarActivity a = c.get();
		ListView lv = a.findViewById(R.id.lv_mycars);
		AppTestSupport.waitFor(() -> lv.getAdapter() != null); // the first car's lookup starts
		// a car comes back from the query screen while the others are still looked up
		a.findViewById(R.id.rl_violation_query).performClick();
		// A start for result is also queued among the plain started activities. Draining it here
		// means the getNextStartedActivity call after the row tap returns the list screen, not the
		// query screen.
		Intent query = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity();
		// The query screen answers with a JSON list of cars under "mycar", the same shape the
		// query test parses from its own result.
		shadowOf(a).receiveResult(query, Activity.RESULT_OK, new Intent().putExtra("mycar",
				JSON.toJSONString(Collections.singletonList(car("沪A99999", "上海", "上海", "", "", "")))));
		c.start().resume().visible();
		// Five rows means the handed-back car was appended to the four stored ones. The test takes
		// row 4's count becoming visible as the sign that the lookups have finished.
		AppTestSupport.waitFor(() -> lv.getAdapter().getCount() == 5
				&& row(lv, 4).findViewById(R.id.tv_peccancy_number).getVisibility() == View.VISIBLE);
		// The handed-back car has an empty VIN, engine number and registration, yet it still gets
		// a count of 0.
		assertEquals("0", text(row(lv, "沪A99999"), R.id.tv_peccancy_number));
		assertEquals("1", text(row(lv, "沪A88888"), R.id.tv_peccancy_number));
		View first = row(lv, "京A12345");
		assertEquals("京A12345", text(first, R.id.tv_carcode));
		assertEquals("3", text(first, R.id.tv_peccancy_number));
		// A row with violations opens the list and passes the plate, plus its violations as a JSON
		// array of the same 3 entries.
		first.findViewById(R.id.rl_content).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ViolationListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("京A12345", list.getStringExtra("carCode"));
		assertEquals(3, JSON.parseArray(list.getStringExtra("peccancys")).size());

		View second = row(lv, "沪A00001");
		assertEquals("0", text(second, R.id.tv_peccancy_number));
		// A count of 0 only shows a toast; nothing is started.
		second.findViewById(R.id.rl_content).performClick();
		assertEquals("没有违章记录！", lastToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		row(lv, "粤A12345").findViewById(R.id.rl_content).performClick();
		assertEquals("系统暂时不支持该车查询违章", lastToast());
	}

	@Test
	public void withNoCarTheQueryOpensItselfAndItsNewCarComesBack() {
		AppTestSupport.newCustomer();
		// With no stored car the screen opens the query screen for a result by itself. The wait is
		// there because that start is not yet queued when setup returns.
		ViolationAgentMyCarActivity a = Robolectric.buildActivity(ViolationAgentMyCarActivity.class).setup().get();
		AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult query = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ViolationAgentActivity.class.getName(), query.intent.getComponent().getClassName());

		MyCar added = car("沪A88888", "上海", "上海", "", "", "");
		Intent back = new Intent().putExtra("mycar", JSON.toJSONString(Collections.singletonList(added)));
		// The one-car list handed back becomes the whole list, so the adapter holds exactly that
		// car.
		shadowOf(a).receiveResult(query.intent, Activity.RESULT_OK, back);
		ListView lv = a.findViewById(R.id.lv_mycars);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("沪A88888", text(row(lv, 0), R.id.tv_carcode));
	}

	// ---- job 2: query and add a car

	@Test
	public void queryAddsTheCarAndShowsItsViolationsOrWhyNot() {
		AppTestSupport.newCustomer();
		ViolationAgentActivity a = Robolectric.buildActivity(ViolationAgentActivity.class).setup().get();
		// A null city skips the city picker: choosing Shanghai alone is enough to fill in the 沪A
		// prefix.
		homeRegion(a, "上海", null, "沪A");
		assertEquals("上海", text(a, R.id.province1));
		// The car type picker reuses ViolationSelection2Activity; its entry is matched by the
		// prefix 小型车.
		a.findViewById(R.id.province3_right).performClick();
		answer(a, ViolationSelection2Activity.class, p -> chooseEntry(p, "小型车"));
		assertEquals("小型车", text(a, R.id.province3));

		// The plate is typed in lowercase as 沪a88888, and the list intent carries 沪A88888, so the
		// screen upper-cases the plate before it queries and stores.
		fill(a, "沪a88888", "LSVAB1234567", "EN1234567", "1234");
		a.findViewById(R.id.btn_query).performClick();
		AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ViolationListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("沪A88888", list.getStringExtra("carCode"));
		assertEquals(1, JSON.parseArray(list.getStringExtra("peccancys")).size());

		fill(a, "沪A00002", "LSVAB1234567", "EN1234567", "5678");
		// Resetting first means the awaited toast can only come from this query, not from an
		// earlier one.
		ShadowToast.reset();
		a.findViewById(R.id.btn_query).performClick();
		AppTestSupport.waitFor(() -> "恭喜你,没有违章记录!".equals(lastToast()));

		// Switching region also switches the input rules: this 粤A car is given only a 6-character
		// VIN.
		homeRegion(a, "广东", "广州", "粤A");
		fill(a, "粤A12345", "654321", "", "");
		a.findViewById(R.id.btn_query).performClick();
		AppTestSupport.waitFor(() -> "系统暂时不支持该车查询违章".equals(lastToast()));

		// The title's back button returns RESULT_OK with all three queried cars. That includes the
		// car with no violations and the unsupported one.
		a.findViewById(R.id.ivTitleBtnLeft).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		List<MyCar> back = JSON.parseArray(shadowOf(a).getResultIntent().getStringExtra("mycar"), MyCar.class);
		assertEquals(3, back.size());
		// The stored car keeps its full VIN and the car type picked at the start.
		MyCar stored = findCar(MyCar.getCarList(), "沪A88888");
		assertEquals("LSVAB1234567", stored.getVin());
		assertEquals("小型车", stored.getCarType());
	}

	// ---- job 3: choose violations for the agent service

	@Test
	public void agentServiceNeedsAChosenViolation() {
		AppTestSupport.newCustomer();
		// The list screen is fed directly with what Peccancy.getPeccancyList returns for 京A12345,
		// so no query screen is involved.
		List<Peccancy> found = Peccancy.getPeccancyList(car("京A12345", "北京", "北京", "", "EN1234", ""), "");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ViolationListActivity.class)
				.putExtra("carCode", "京A12345").putExtra("peccancys", JSON.toJSONString(found));
		ViolationListActivity a = Robolectric.buildActivity(ViolationListActivity.class, in).setup().get();
		assertEquals("京A12345", text(a, R.id.ivTitleName));
		ListView lv = a.findViewById(R.id.lv_violation_info);
		assertEquals(3, lv.getAdapter().getCount());

		a.findViewById(R.id.btn_agent).performClick();
		assertEquals("请选择代办项！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Row 2 is not agentable, so its checkbox is hidden and it cannot be chosen.
		View notAgentable = row(lv, 2);
		assertEquals("不可代办", text(notAgentable, R.id.title));
		assertEquals(View.GONE, notAgentable.findViewById(R.id.cb_violation).getVisibility());
		View second = row(lv, 1); // the server's state outlives a class: MallJobsTest may have ordered the first
		second.findViewById(R.id.rl_title_content).performClick();
		assertTrue(((CheckBox) second.findViewById(R.id.cb_violation)).isChecked());
		// The row is bound again from scratch and still shows as checked, so the choice is held by
		// the adapter's data and not only by the old view.
		assertTrue(((CheckBox) row(lv, 1).findViewById(R.id.cb_violation)).isChecked()); // built again
		a.findViewById(R.id.btn_agent).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductSubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		// orderType 1 tells the order screen this is a violation agent order.
		assertEquals(1, order.getIntExtra("orderType", 0));
		// The order gets the violations with their checkStatus: the untouched first stays 0 and
		// the tapped second is 1.
		JSONArray sent = JSON.parseArray(order.getStringExtra("peccancys"));
		assertEquals(0, sent.getJSONObject(0).getIntValue("checkStatus"));
		assertEquals(1, sent.getJSONObject(1).getIntValue("checkStatus"));
	}

	// ---- job 4: car management

	@Test
	public void carListEditsAStoredCarAndDeletesIt() {
		// One stored car, so the list, the edit and the delete all act on row 0.
		AppTestSupport.newCustomer();
		assertNotNull(MyCar.addCar(car("沪A88888", "上海", "上海", "LSVAB1234567", "EN1234567", "1234")));
		PersonCarListActivity a = Robolectric.buildActivity(PersonCarListActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_mycars);
		AppTestSupport.waitFor(() -> lv.getAdapter() != null);
		assertEquals("沪A88888", text(row(lv, 0), R.id.tv_carcode));

		// the stored car crosses to the edit screen as a Parcel, as between two activities
		row(lv, 0).findViewById(R.id.rl_content).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		// The same intent and request code 99 are used when the edit result is fed back to the
		// list.
		assertEquals(99, edit.requestCode);
		// The round trip through a real Parcel makes the edit screen read a MyCar that was
		// unmarshalled, not the list's own object.
		Intent parceled = parcel(edit.intent);
		PersonCarEditActivity e = Robolectric.buildActivity(PersonCarEditActivity.class, parceled).setup().get();
		assertEquals("LSVAB1234567", text(e, R.id.et_vin));
		// a new home region keeps the car being edited
		e.findViewById(R.id.region_select_button).performClick();
		answer(e, ViolationSelectionActivity.class, p -> chooseProvince(p, "广东"));
		answer(e, ViolationSelection2Activity.class, p -> chooseEntry(p, "广州"));
		// Field edits wait until the latest dialog has closed after the region pick.
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((TextView) e.findViewById(R.id.et_engine_number)).setText("EN7654321");
		// On the edit screen the title's right button saves.
		e.findViewById(R.id.ivTitleBtnRight).performClick();
		AppTestSupport.waitFor(() -> shadowOf(e).getResultIntent() != null);
		// A single stored car with the new city and engine number means the edit replaced the car
		// rather than adding one. The adapter item shows the same update.
		shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals(1, MyCar.getCarList().size());
		assertEquals("广州", findCar(MyCar.getCarList(), "沪A88888").getCity());
		assertEquals("EN7654321", findCar(MyCar.getCarList(), "沪A88888").getEngineNum());
		assertEquals("EN7654321", ((MyCar) lv.getAdapter().getItem(0)).getEngineNum());

		// On the list screen the same button id toggles edit mode: its label becomes 完成 and the
		// delete icons appear.
		TextView editButton = a.findViewById(R.id.ivTitleBtnRight);
		editButton.performClick();
		assertEquals("完成", editButton.getText().toString());
		View del = row(lv, 0).findViewById(R.id.iv_delete_car);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		// The hint dialog's right button confirms the delete. The car leaves both the adapter and
		// storage.
		hint.findViewById(R.id.dialogRightBtn).performClick();
		AppTestSupport.waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals(0, MyCar.getCarList().size());
	}

	@Test
	public void carEditAddsANewCarThroughThePickers() {
		AppTestSupport.newCustomer();
		// Built without extras, the edit screen starts with no car and saves a new one.
		PersonCarEditActivity e = Robolectric.buildActivity(PersonCarEditActivity.class).setup().get();
		e.findViewById(R.id.region_select_button).performClick();
		answer(e, ViolationSelectionActivity.class, p -> chooseProvince(p, "广东"));
		answer(e, ViolationSelection2Activity.class, p -> chooseEntry(p, "广州"));
		// Guangzhou's rules ask for the last 6 of the VIN and hide the engine number field.
		AppTestSupport.waitFor(() -> "粤A".equals(text(e, R.id.et_province2)));
		assertEquals("请输入车架号后6位", ((TextView) e.findViewById(R.id.et_vin)).getHint().toString());
		assertEquals(View.GONE, e.findViewById(R.id.ll_engine_number).getVisibility());
		((TextView) e.findViewById(R.id.et_province2)).setText("粤A12345");
		((TextView) e.findViewById(R.id.et_vin)).setText("654321");
		e.findViewById(R.id.btn_save).performClick();
		AppTestSupport.waitFor(() -> shadowOf(e).getResultIntent() != null);
		// This screen returns the car as a Parcelable under "mycar", whereas the query screen
		// returns a JSON string.
		MyCar added = shadowOf(e).getResultIntent().getParcelableExtra("mycar");
		assertEquals("粤A12345", added.getCarCode());
		MyCar stored = findCar(MyCar.getCarList(), "粤A12345");
		assertEquals("广东", stored.getProvince());
		assertEquals("广州", stored.getCity());
		assertEquals("654321", stored.getVin());
	}

	// ---- job 5: the violation order screen's pay button

	@Test
	public void payButtonOffersThePluginAndPaysNothingWithoutIt() {
		// Built without a customer or stubs, the screen still lists three orders; a missing
		// location reads as 地点：未知.
		ViolationOrderActivity a = Robolectric.buildActivity(ViolationOrderActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_violation_order);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("地点：未知", text(row(lv, 0), R.id.tv_location));
		// The title's right button opens an install prompt dialog instead of paying.
		a.findViewById(R.id.ivTitleBtnRight).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offer);
		assertTrue(offer.isShowing());
		assertEquals("安装提示", shadowOf(offer).getTitle().toString());
	}

	// ---- rules the jobs rest on

	@Test
	public void inputRulesFollowTheRegionFileAndTheServer() {
		// Only server() is called, so no customer is created for this test.
		AppTestSupport.server();
		ViolationAgentActivity a = Robolectric.buildActivity(ViolationAgentActivity.class).setup().get();
		// With no region chosen, a query is refused before any field is checked.
		assertEquals("请选择查询城市", query(a));

		// 沪A: the server asks for the whole VIN and engine number and the last 4 of the registration
		homeRegion(a, "上海", null, "沪A");
		assertEquals("请输入登记证号后4位", ((TextView) a.findViewById(R.id.regist_number_text)).getHint().toString());
		assertEquals("请输入完整车架号", ((TextView) a.findViewById(R.id.et_vin)).getHint().toString());
		// Checks run in a fixed order: plate, then registration, then VIN, then engine number.
		// Each fill leaves only the next check failing; for example, 123 fails the last-4
		// registration rule.
		fill(a, "沪1A8888", "", "", "");
		assertEquals("车牌号不正确", query(a));
		fill(a, "沪A88888", "", "", "123");
		assertEquals("请输入登记证号后4位", query(a));
		// For 沪A a 6-character VIN is refused and a 7-character one passes the VIN check.
		fill(a, "沪A88888", "123456", "", "1234");
		assertEquals("请输入完整车架号", query(a));
		fill(a, "沪A88888", "1234567", "", "1234");
		assertEquals("请输入发动机号", query(a));

		// 粤A has no server rule: the file's last 6 of the VIN, no engine or registration number
		homeRegion(a, "广东", "广州", "粤A");
		assertEquals(View.GONE, a.findViewById(R.id.regist_number).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_engine_number).getVisibility());
		// For 粤A a 5-character VIN is refused with the last-6 message.
		fill(a, "粤A12345", "12345", "", "");
		assertEquals("请输入车架号后6位", query(a));
	}

	// ---- helpers

	private static MyCar car(String code, String province, String city, String vin, String engine, String regist) {
		// Every car made here is a 小型车; empty strings stand for fields the user left blank.
		MyCar c = new MyCar();
		c.setCarCode(code);
		c.setProvince(province);
		c.setCity(city);
		c.setCarType("小型车");
		c.setVin(vin);
		c.setEngineNum(engine);
		c.setRegistNum(regist);
		return c;
	}

	private static MyCar findCar(List<MyCar> cars, String code) {
		for (MyCar c : cars) {
			if (code.equals(c.getCarCode())) {
				return c;
			}
		}
		// The message dumps the whole list as JSON, so a failed lookup shows what was stored.
		throw new AssertionError("no car " + code + " in " + JSON.toJSONString(cars));
	}

	private static View row(ListView lv, int position) {
		// Passing a null convertView makes the adapter inflate and bind a new row, even for
		// positions that are off screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static View row(ListView lv, String plate) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every adapter item is cast to MyCar, so this overload fits only the car lists.
			if (plate.equals(((MyCar) lv.getAdapter().getItem(i)).getCarCode())) {
				return row(lv, i);
			}
		}
		throw new AssertionError("no row for " + plate);
	}

	/** Taps the query button of a screen whose checks fail, and gives the message shown. */
	private static String query(ViolationAgentActivity a) {
		ShadowToast.reset();
		a.findViewById(R.id.btn_query).performClick();
		// No started activity proves the checks refused the query; the toast then carries the
		// reason.
		assertNull(shadowOf(a).peekNextStartedActivity());
		return lastToast();
	}

	/**
	 * The four field ids are shared by the query and edit screens; an empty string clears a field.
	 */
	private static void fill(Activity a, String plate, String vin, String engine, String regist) {
		((TextView) a.findViewById(R.id.et_province2)).setText(plate);
		((TextView) a.findViewById(R.id.et_vin)).setText(vin);
		((TextView) a.findViewById(R.id.et_engine_number)).setText(engine);
		((TextView) a.findViewById(R.id.regist_number_text)).setText(regist);
	}

	/** Picks the car's home region through the two pickers and waits for its plate prefix and input rules. */
	private static void homeRegion(Activity screen, String province, String city, String prefix) {
		((TextView) screen.findViewById(R.id.et_province2)).setText("");
		// The plate field was cleared first, so the wait below cannot be satisfied by a prefix
		// already left there, such as a second 沪A.
		screen.findViewById(R.id.region_select_button).performClick();
		answer(screen, ViolationSelectionActivity.class, p -> chooseProvince(p, province));
		if (city != null) {
			answer(screen, ViolationSelection2Activity.class, p -> chooseEntry(p, city));
		}
		AppTestSupport.waitFor(() -> prefix.equals(text(screen, R.id.et_province2)));
	}

	/** Runs the picker the screen started for a result, lets choose tap an entry, and hands its answer back. */
	private static void answer(Activity screen, Class<? extends Activity> pickerClass, Consumer<Activity> choose) {
		ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(pickerClass.getName(), req.intent.getComponent().getClassName());
		// This drains the copy of the picker's start from the plain started queue, just as the car
		// list test does.
		shadowOf(screen).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(pickerClass, req.intent).setup().get();
		choose.accept(picker);
		// The check proves the chooser's tap both answered and closed the picker before its result
		// is passed back.
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void chooseProvince(Activity picker, String name) {
		ListView lv = picker.findViewById(R.id.lv_region);
		for (int r = 0; r < lv.getAdapter().getCount(); r++) {
			GridView grid = row(lv, r).findViewById(R.id.region_list_grid);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// Each province grid item is a String array whose element 1 is the displayed name;
				// provinces are spread over one grid per list row.
				if (name.equals(((String[]) grid.getAdapter().getItem(i))[1])) {
					// A null view is passed; position and id are both i.
					grid.performItemClick(null, i, i);
					return;
				}
			}
		}
		fail("no province " + name);
	}

	private static void chooseEntry(Activity picker, String prefix) {
		ListView lv = picker.findViewById(R.id.lv_citys);
		// The entry list's adapter is set some time after setup, so the search waits for it.
		AppTestSupport.waitFor(() -> lv.getAdapter() != null);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A prefix match lets a short label such as 广州 find its entry.
			if (((String) lv.getAdapter().getItem(i)).startsWith(prefix)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		fail("no entry " + prefix);
	}

	private static Intent parcel(Intent in) {
		Parcel p = Parcel.obtain();
		in.writeToParcel(p, 0);
		// The write leaves the read position at the end, so it is rewound to 0 before the Intent
		// is read back.
		p.setDataPosition(0);
		Intent out = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		// Without MyCar's class loader, reading the parcelled car back out of the extras would
		// fail.
		out.setExtrasClassLoader(MyCar.class.getClassLoader());
		return out;
	}
}
