/*
 * Lets the user add a car or edit the one passed in as the "mycar" extra, and sends the saved car
 * back as the activity result. Picking a region (request 1, plus request 3 for a non-municipality
 * city) starts an HttpThread in mode 2, which reads carcode_check.json from assets. mHandler then
 * stores the resulting car and its required lengths, and shows or hides the VIN, engine and
 * registration rows with matching hints. Saving runs checkData against those lengths, then an
 * HttpThread in mode 0 (add) or mode 1 (edit). The thread reads the form fields and posts its
 * outcome back to mHandler on the main thread.
 */
package com.synedex.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.online.model.CarInfo;
import com.synedex.online.model.MyCar;
import com.synedex.online.util.DialogFactory;
import com.synedex.online.util.FileUtil;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *@description 编辑车的个人信息
 */
public class PersonCarEditActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView ivTitleBtnLeft;
	private TextView ivTitleName;
	private TextView ivTitleBtnRight;
	private TextView tvRegion;
	private TextView province3;
	private EditText etProvince2;
	private EditText etVin;
	private EditText etEngineNumber;
	private EditText registNum;
	private ImageButton province2Right;
	private ImageButton province3Right;
	private Button btnSave;
	private MyCar mycar;
	private int editPosition;
	/**
	 * Index 0 holds the chosen province and index 1 the city. For a municipality both hold the
	 * same name.
	 */
	private String[] carRegion = { "", "" }; // 省 市
	private String carCode;
	private LinearLayout llVinNumber;
	private LinearLayout llEngineNumber;
	private LinearLayout llRegistNumber;
	/**
	 * These are the lengths set by the last region lookup in mHandler. 0 hides the row, 99 means
	 * the full number is required, and any other value is the exact count of trailing characters
	 * to enter. The worker copies them into mycar unless all three are still 0.
	 */
	private int CarCodeLen = 0; // 车架号需要填写的位数
	private int CarEngineLen = 0;
	private int CarRegistLen = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_car_edit);
		// When this is null the screen is in add mode, and mycar is first set by the region lookup
		// reply. Until then save() starts no thread.
		mycar = (MyCar) getIntent().getParcelableExtra("mycar");
		editPosition = getIntent().getIntExtra("editPosition", 0);
		Log.i("edit ","editPosition="+editPosition);
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnRight = (TextView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.VISIBLE);
		ivTitleBtnRight.setText("保存");
		ivTitleBtnRight.setOnClickListener(this);
		if (mycar == null) {
			ivTitleName.setText("车辆添加");
		} else {
			Log.i("PersonCarEditActivity","regist num="+mycar.getRegistNum());
			ivTitleName.setText("车辆编辑");
		}
				
		tvRegion = (TextView) findViewById(R.id.tv_region);
		province3 = (TextView) findViewById(R.id.province3);
		etVin = (EditText) findViewById(R.id.et_vin);
		etEngineNumber = (EditText) findViewById(R.id.et_engine_number);
		registNum = (EditText) findViewById(R.id.regist_number_text);
		etProvince2 = (EditText) findViewById(R.id.et_province2);
		//edittext控件在获取焦点的时候把hint的值换成空，失去焦点的时候再分别把值赋回来
		etProvince2.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is parked in the view's tag while focused and put back on blur, so
				// whatever hint mHandler set last is the one restored.
				EditText _v = (EditText)v;
				if(!hasFocus){
					_v.setHint(_v.getTag().toString());
				}else{
					String hint = _v.getHint().toString();
					_v.setTag(hint);
					_v.setHint("");
				}
			}
			
		});
		registNum.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText)v;
				if(!hasFocus){
					_v.setHint(_v.getTag().toString());
				}else{
					String hint = _v.getHint().toString();
					_v.setTag(hint);
					_v.setHint("");
				}
			}
			
		});
		province2Right = (ImageButton) findViewById(R.id.region_select_button);
		province3Right = (ImageButton) findViewById(R.id.province3_right);
		province2Right.setOnClickListener(this);
		province3Right.setOnClickListener(this);
		llVinNumber = (LinearLayout) findViewById(R.id.ll_vin_number);
		llEngineNumber = (LinearLayout) findViewById(R.id.ll_engine_number);
		llRegistNumber = (LinearLayout) findViewById(R.id.regist_number);
		etVin.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText)v;
				if(!hasFocus){
					_v.setHint(_v.getTag().toString());
				}else{
					String hint = _v.getHint().toString();
					_v.setTag(hint);
					_v.setHint("");
				}
				
			}
			
		});
		etEngineNumber.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText)v;
				if(!hasFocus){
					_v.setHint(_v.getTag().toString());
				}else{
					String hint = _v.getHint().toString();
					_v.setTag(hint);
					_v.setHint("");
				}
			}
			
		});
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		refreshData();
	}

	/**
	 * Fills the form from mycar. Each of the VIN, engine and registration rows is shown only when
	 * the stored value is non-empty. This decides which fields checkData validates and which ones
	 * the worker copies on the next save.
	 */
	private void refreshData() {
		if (mycar == null) {
			return;
		}
		Log.i("refreshData", "car code=" + mycar.getCarCode());
		tvRegion.setText(mycar.getProvince() + "  " + mycar.getCity());
		etProvince2.setText(mycar.getCarCode());
		// This puts the cursor after the loaded plate text.
		etProvince2.setSelection(mycar.getCarCode().length());
		province3.setText(mycar.getCarType()); // 车型设置
		if (mycar.getVin().length() > 0) {
			llVinNumber.setVisibility(View.VISIBLE);
			etVin.setText(mycar.getVin());
		} else {
			llVinNumber.setVisibility(View.GONE);
		}
		if (mycar.getEngineNum().length() > 0) {
			llEngineNumber.setVisibility(View.VISIBLE);
			etEngineNumber.setText(mycar.getEngineNum());
		} else {
			llEngineNumber.setVisibility(View.GONE);
		}
		if (mycar.getRegistNum().length() > 0) {
			llRegistNumber.setVisibility(View.VISIBLE);
			registNum.setText(mycar.getRegistNum());
		} else {
			llRegistNumber.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Request code 1 opens region selection and 2 opens car-type selection. Their results arrive
	 * in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		case R.id.ivTitleBtnRight:
			save();
			break;
		case R.id.region_select_button:
			Intent intent = new Intent();
			intent.setClass(PersonCarEditActivity.this, ViolationSelectionActivity.class);
			intent.putExtra("type", "city");
			startActivityForResult(intent, 1);
			break;
		case R.id.province3_right:
			Intent sintent = new Intent();
			sintent.putExtra("type", "cartype");
			sintent.setClass(PersonCarEditActivity.this, ViolationSelection2Activity.class);
			startActivityForResult(sintent, 2);
			break;
		case R.id.btn_save:
			save();
			break;
		}
	}
	
	/**
	 * An existing carId selects edit mode (1); -1 selects add mode (0). The region name passed to
	 * the thread is cut from the validated plate.
	 */
	private void save(){
		if (checkData()) {
			showProgressDialog2("正在保存数据...");
			if (mycar != null) {
				HttpThread ht;
				if (mycar.getCarId() == -1) {// 添加
					ht = new HttpThread(0, mycar);
				} else {
					ht = new HttpThread(1, mycar);
				}
				// The region key is the plate's first character for the three listed prefixes.
				// Otherwise it is the first two characters. For example, "粤B12345" gives "粤B".
				String numberPrefixChar = etProvince2.getText().toString().substring(0, 1);//车牌号的省份简称
				if(numberPrefixChar.equals("京")
						||numberPrefixChar.equals("渝") 
						||numberPrefixChar.equals("沪")){//单独判断北京，重庆，上海3个省份
					ht.setRegionname(numberPrefixChar);
				}else{
					ht.setRegionname(etProvince2.getText().toString().substring(0, 2));
				}
				ht.start();
			}
		}
	}

	// 保存提交前的检查
	private boolean checkData() {
		if (tvRegion.getText().length() == 0) {
			showMessage("请选择归属地");
			return false;
		} else {
			Log.i("checkData", "etProvince2.getText=" + etProvince2.getText());
			if (etProvince2.getText() == null || "".equals(etProvince2.getText().toString().trim())) {
				showMessage("请输入车牌号");
				etProvince2.setFocusable(true);
				return false;
			} else {
				// 验证车牌号
				Pattern p = Pattern.compile("^([a-zA-Z]{1})([a-zA-Z0-9]{3,5})$");
				Matcher m = p.matcher(etProvince2.getText().toString().substring(1));
				if (m.find() == false) {
					showMessage("车牌号不正确");
					etProvince2.setFocusable(true);
					return false;
				} else {
					// carCode is shared with the worker thread, which writes it into the car. It
					// is set only after the plate passes.
					carCode = etProvince2.getText().toString().trim().toUpperCase(Locale.getDefault());
					if (llRegistNumber.getVisibility() == View.VISIBLE) {
						if (registNum.getText() == null || "".equals(registNum.getText().toString().trim())) {
							showMessage("请输入登记证号");
							registNum.setFocusable(true);
							return false;
						} else if (mycar != null && registNum.getText().length() != Integer.valueOf(mycar.carRegistLen)) {
							if (Integer.valueOf(mycar.carRegistLen) != 99) {
								showMessage("请输入登记证号后" + Integer.valueOf(mycar.carRegistLen) + "位");
								registNum.setFocusable(true);
								return false;
							} else {
								if (registNum.getText().length() <= 6) {
									showMessage("请输入完整登记证号");
									registNum.setFocusable(true);
									return  false;
								}
							}
						}
					}
					if (llVinNumber.getVisibility() == View.VISIBLE) {
						if (etVin.getText() == null || "".equals(etVin.getText().toString().trim())) {
							showMessage("请输入车架号");
							etVin.setFocusable(true);
							return false;
						} else if (mycar != null && etVin.getText().length() != Integer.valueOf(mycar.CarCodeLen)) {
							if (Integer.valueOf(mycar.CarCodeLen) != 99) {
								showMessage("请输入车架号后" + Integer.valueOf(mycar.CarCodeLen) + "位");
								etVin.setFocusable(true);
								return false;
							} else {
								if (etVin.getText().length() <= 6) {
									showMessage("请输入完整车架号");
									etVin.setFocusable(true);
									return  false;
								}
							}
						}
					}
					if (llEngineNumber.getVisibility() == View.VISIBLE) {
						if (etEngineNumber.getText() == null
								|| "".equals(etEngineNumber.getText().toString().trim())) {
							showMessage("请输入发动机号");
							etEngineNumber.setFocusable(true);
							return false;
						} else if (mycar != null
								&& etEngineNumber.getText().length() != Integer.valueOf(mycar.CarEngineLen)) {
							if (Integer.valueOf(mycar.CarEngineLen) != 99) {
								showMessage("请输入发动机号后" + Integer.valueOf(mycar.CarEngineLen) + "位");
								etEngineNumber.setFocusable(true);
								return false;
							} else {
								if (etEngineNumber.getText().length() <= 6) {
									showMessage("请输入完整发动机号");
									etEngineNumber.setFocusable(true);
									return  false;
								}
							}
						}
					}
					return true;
				}
			}
		}
	}

	/**
	 * Runs the lookup or network work off the main thread. It reports through mHandler using what
	 * = the operation type, so 0 means add, 1 means edit and 2 means lookup. It reads the
	 * activity's views and its carCode and length fields directly, so they must be set before
	 * start().
	 */
	class HttpThread extends Thread {
		private int operationType;
		private MyCar mycar;
		private String regionname;

		public void setRegionname(String regionname) {
			this.regionname = regionname;
		}

		// operationType: 0添加，1修改，2根据区域名获取车辆检查信息
		public HttpThread(int operationType, MyCar mycar) {
			this.operationType = operationType;
			this.mycar = mycar;
		}

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			if (operationType == 0) {// 添加
				// Add mode starts from the asset record for the region and falls back to an empty
				// MyCar. The user's fields are layered on top of it.
				mycar = FileUtil.parseCarCode(getAssets(), "carcode_check.json", regionname);
				if (mycar == null) {
					Log.e("", "get myCar is null!");
					mycar = new MyCar();
				}
				mycar.setCarCode(carCode);
				// Lengths from the form's last lookup override the record's own, unless no lookup
				// has set any of them.
				if(!(CarCodeLen==0 && CarEngineLen==0 &&CarRegistLen==0)){
					mycar.CarCodeLen = String.valueOf(CarCodeLen);
					mycar.CarEngineLen = String.valueOf(CarEngineLen);
					mycar.carRegistLen= String.valueOf(CarRegistLen);
				}
				// Only visible rows are copied, matching the rows checkData validated.
				if (llEngineNumber.getVisibility() == View.VISIBLE) {
					mycar.setEngineNum(etEngineNumber.getText().toString());
				}
				if (llVinNumber.getVisibility() == View.VISIBLE) {
					mycar.setVin(etVin.getText().toString());
				}
				if (llRegistNumber.getVisibility() == View.VISIBLE) {
					mycar.setRegistNum(registNum.getText().toString());
				}
				mycar.setCarType(province3.getText().toString());
				mycar = MyCar.addCar(mycar);
				if (mycar != null) {
					// arg1 is 2 when the returned car has status 1 (already added), 0 on success
					// with the car in obj, and 1 when addCar returned null.
					if (mycar.getCarStatus() == 1) {
						msg.arg1 = 2;
					} else {
						msg.arg1 = 0;
						msg.obj = mycar;
					}
				} else {
					msg.arg1 = 1;
				}
				msg.what = 0;

			} else if (operationType == 1) {// 修改
				// Edit mode fills the province and city from the asset record only when the car
				// has no province yet. If no record is found, they are set to empty strings.
				if (mycar.getProvince() == null || mycar.getProvince().equals("")) {
					MyCar temp = FileUtil.parseCarCode(getAssets(), "carcode_check.json", regionname);
					if(temp == null){
						Log.e("", "get myCar is null 2!");
						temp = new MyCar();
						mycar.setProvince("");
						mycar.setCity("");
					}else {
						mycar.setProvince(temp.getProvince());
						mycar.setCity(temp.getCity());
					}
				}
				mycar.setCarCode(carCode);
				if(!(CarCodeLen==0 && CarEngineLen==0 &&CarRegistLen==0)){
					mycar.CarCodeLen = String.valueOf(CarCodeLen);
					mycar.CarEngineLen = String.valueOf(CarEngineLen);
					mycar.carRegistLen= String.valueOf(CarRegistLen);
				}
				Log.i("edit car ", "car code=" + mycar.getCarCode());
				if (llEngineNumber.getVisibility() == View.VISIBLE) {
					mycar.setEngineNum(etEngineNumber.getText().toString());
				}
				if (llVinNumber.getVisibility() == View.VISIBLE) {
					mycar.setVin(etVin.getText().toString());
				}
				if (llRegistNumber.getVisibility() == View.VISIBLE) {
					mycar.setRegistNum(registNum.getText().toString());
				}
				mycar.setCarType(province3.getText().toString());
				mycar = MyCar.editCar(mycar);
				if (mycar != null) {
					msg.arg1 = 0;
					msg.obj = mycar;
				} else {
					msg.arg1 = 1;
				}
				msg.what = 1;

			} else if (operationType == 2) {// 获取车辆检查信息并更新界面
				// Lookup mode either takes the asset record as the car or overlays its province,
				// city, VIN and engine lengths on the current car. The registration length and any
				// override come from getCarInfo for the car's plate.
				if(mycar == null){
					mycar = FileUtil.parseCarCode1(getAssets(), "carcode_check.json", regionname);
				}else {
					MyCar temp = FileUtil.parseCarCode1(getAssets(), "carcode_check.json", regionname);
					mycar.setProvince(temp.getProvince());
					mycar.setCity(temp.getCity());
					mycar.CarCodeLen = temp.CarCodeLen;
					mycar.CarEngineLen = temp.CarEngineLen;
				}
				CarInfo info = mycar.getCarInfo(mycar.getCarCode());
				if(info != null){
					mycar.CarCodeLen = info.getCarCodeLen();
					mycar.CarEngineLen = info.getCarEngineLen();
					mycar.carRegistLen = info.getCarRegistLen();

				}
				// Lookup mode carries no arg1; the reply is always treated as a result to display.
				Log.i("22222", "regioname=" + regionname+"=="+"carcode="+mycar.getCarCode());
				msg.what = 2;
				msg.obj = mycar;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * This handler is created on the main thread, so every view update from the worker happens
	 * here. what 0 and 1 close the dialog opened by save(). what 2 closes the one opened in
	 * onActivityResult.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				hideProgressDialog2();
				if (msg.arg1 == 0) {
					// On success the returned car replaces the activity's copy, so a second save
					// edits it according to its carId. A missing create time is filled with now
					// before it goes into the result intent.
					mycar = (MyCar) msg.obj;
					if (mycar.getCreateTime() == null) {
						mycar.setCreateTime(new Date());
					}
					Intent intent = new Intent();
					intent.putExtra("mycar", mycar);
					setResult(RESULT_OK, intent);
					DialogFactory.showToastSucess(PersonCarEditActivity.this, "添加成功!");
					Log.i("handleMessage", "add suceess");
					refreshData();
				} else if (msg.arg1 == 2) {
					DialogFactory.showToastFail(PersonCarEditActivity.this, "已经添加过该车!");
				} else {
					DialogFactory.showToastFail(PersonCarEditActivity.this, "添加失败!");
				}
			} else if (msg.what == 1) {
				hideProgressDialog2();
				if (msg.arg1 == 0) {
					mycar = (MyCar) msg.obj;
					if (mycar.getCreateTime() == null) {
						mycar.setCreateTime(new Date());
					}
					Intent intent = new Intent();
					intent.putExtra("mycar", mycar);
					// editPosition is echoed back so the caller can update the right list entry.
					intent.putExtra("editPosition", editPosition);
					setResult(RESULT_OK, intent);
					DialogFactory.showToastSucess(PersonCarEditActivity.this, "修改成功!");
					refreshData();
				} else {
					DialogFactory.showToastFail(PersonCarEditActivity.this, "修改失败!");
				}
			} else if (msg.what == 2) {
				// The lookup result becomes the current car. Its string lengths are parsed into
				// the int fields, which the worker later copies back on save.
				mycar = (MyCar) msg.obj;
				CarCodeLen = Integer.valueOf(mycar.CarCodeLen);
				CarEngineLen = Integer.valueOf(mycar.CarEngineLen);
				CarRegistLen = Integer.valueOf(mycar.carRegistLen);
				// The plate field takes focus before the hints change. The other fields are
				// therefore unfocused, so their new hints stay visible rather than being parked in
				// the tag.
				etProvince2.requestFocus();
				// A length of 99 asks for the whole number; any other positive value asks for that
				// many trailing characters. 0 or less hides the row, which also takes it out of
				// validation.
				if (CarRegistLen > 0) {// 登记证号的长度
					if(CarRegistLen == 99){
						registNum.setHint("请输入完整登记证号");
					}else {
						registNum.setHint("请输入登记证号后" + CarRegistLen + "位");
					}
					llRegistNumber.setVisibility(View.VISIBLE);
				} else {
					llRegistNumber.setVisibility(View.GONE);
				}
				if (CarCodeLen > 0) {// 车架号的长度
					if(CarCodeLen == 99){
						etVin.setHint("请输入完整车架号");
					}else {
						etVin.setHint("请输入车架号后" + CarCodeLen + "位");
					}
					llVinNumber.setVisibility(View.VISIBLE);
				} else {
					llVinNumber.setVisibility(View.GONE);
				}
				if (CarEngineLen > 0) {
					if(CarEngineLen == 99){
						etEngineNumber.setHint("请输入完整发动机号");
					}else {
						etEngineNumber.setHint("请输入发动机号后" + CarEngineLen + "位");
					}
					llEngineNumber.setVisibility(View.VISIBLE);
				} else {
					llEngineNumber.setVisibility(View.GONE);
				}
				// The plate field is refilled with the car's code, replacing whatever was typed
				// before the lookup.
				etProvince2.setText(mycar.getCarCode());
				etProvince2.setSelection(mycar.getCarCode().length());
				hideProgressDialog();
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// A null name or one of the four municipalities skips city selection. Both region
				// slots get the same name, and the lookup uses the name alone.
				carRegion[0] = data.getExtras().getString("region_allname");// 得到新Activity
				// 关闭后返回的数据
				// 若第一次选择为直辖市则不需要选择地区，直辖市区域代码已被解析出来
				if (carRegion[0] == null
						|| (carRegion[0].equals("北京") || carRegion[0].equals("天津") || carRegion[0].equals("重庆") || carRegion[0].equals("上海"))) {
					tvRegion.setText(carRegion[0]);
					carRegion[1] = carRegion[0];
					showProgressDialog();
					HttpThread ht = new HttpThread(2, mycar);
					ht.setRegionname(carRegion[0]);
					ht.start();
				} else {// 非直辖市，这里选择了第一个区域，后续还需要在选择一个地区获得完整的区域城市代码
					Intent intent = new Intent();
					intent.putExtra("type", "city");
					intent.putExtra("region_allname",carRegion[0]);
					intent.setClass(this, ViolationSelection2Activity.class);
					startActivityForResult(intent, 3);
				}
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				carRegion[1] = data.getExtras().getString("city_name");
				tvRegion.setText(carRegion[0] + "  " + carRegion[1]);
				showProgressDialog();
				HttpThread ht = new HttpThread(2, mycar);
				// The lookup key is the province and city joined with no separator, while the
				// label shows them separated by two spaces.
				ht.setRegionname(carRegion[0] + carRegion[1]);
				ht.start();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// The chosen car type goes only into the label. The worker reads it from there
				// when saving.
				String typename = data.getExtras().getString("type_name");
				province3.setText(typename);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
