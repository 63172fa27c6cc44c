/*
 * Collects a vehicle's plate, query city, registration region and car type, and checks them before
 * running a traffic-violation query. Picking a region runs an HttpThread lookup that returns
 * per-region digit counts for the VIN, engine and registration numbers. mHandler uses those counts
 * to set the hints and show or hide each input row. The query button validates through checkData,
 * registers the car, fetches its violation list on a background thread and opens
 * ViolationListActivity when records exist. Queried cars are kept in queriedCars and returned as
 * JSON when the screen is closed with the title button or the back key.
 */
package com.synedex.online;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.synedex.online.model.CarInfo;
import com.synedex.online.model.MyCar;
import com.synedex.online.model.Peccancy;
import com.synedex.online.util.DialogFactory;
import com.synedex.online.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViolationAgentActivity extends Activity implements View.OnClickListener{
	/**
	 * Request codes for the selection screens; onActivityResult also uses the literal 100 for the
	 * second, city-level step of the region choice.
	 */
	public static final int requestcode_city   =  0 ;
	public static final int requestcode_region =  1 ;
	public static final int requestcode_cartype = 2;
	public static final int requestcode_city2 = 3 ;
	private TextView ivTitleBtnLeft;//左上角按钮
    private TextView ivTitleName;//标题文字
	private ImageButton province1Right;
	private ImageButton province2Right;
	private ImageButton province3Right;
	private Button btnQuery;
	private TextView province1,province3;
	private EditText etProvince2;
	private EditText etVin;
	private EditText etEngineNumber;
	private EditText registNum;
	private LinearLayout llVinNumber;
	private LinearLayout llEngineNumber;
	private LinearLayout llRegistNumber;
	/**
	 * Plate number trimmed and upper-cased by checkData just before a query; both the query thread
	 * and the list screen intent read it.
	 */
	private String carCode;
	/**
	 * Written by the query thread and read by mHandler after message 0.
	 */
	private ArrayList<Peccancy> peccancys;
	private MyCar myCar;
	private TextView tvRegion;
	/**
	 * Slot 0 holds the chosen province-level name and slot 1 the city; for the four municipalities
	 * both slots hold the same name.
	 */
	private String[] carRegion = {"",""};
	/**
	 * Created on the first successful query and only grown after that.
	 */
	List<MyCar> queriedCars =null;
	private Toast toast;
	private ProgressDialog progressDialog;
	private  Dialog dialog;
	/**
	 * Required lengths from the latest region lookup: 0 hides the matching input row, 99 asks for
	 * the full number, and any other value asks for that many trailing characters.
	 */
	private int CarCodeLen=0,CarEngineLen=0,CarRegistLen=0;

	/**
	 * A dialog that already exists is shown again as it is, so msg only takes effect when the
	 * dialog is created.
	 */
	private void showProgressDialog2(String msg) {
		if(dialog == null) {
			dialog = DialogFactory.creatRequestDialog2(this,msg);
		}
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Clears the reference after dismissing so the next showProgressDialog2 call builds a fresh
	 * dialog with its own message.
	 */
	private void hideProgressDialog2() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Used for the region lookup; the query itself uses showProgressDialog2.
	 */
	private void showProgressDialog() {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this); 
		}
		progressDialog.setIndeterminate(true);  
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Called after show(), so the default progress dialog content is replaced with the
		// loading_view layout.
		progressDialog.setContentView(R.layout.loading_view);
	}
	
	private  void hideProgressDialog() {
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	/**
	 * Builds a new centered short toast from the toast_view layout on each call.
	 */
	public void showMessage(String msg) {
		LayoutInflater inflater = getLayoutInflater();  
		View layout = inflater.inflate(R.layout.toast_view,  
                (ViewGroup) findViewById(R.id.ll_toast));  
		TextView text = (TextView) layout.findViewById(R.id.toast_view_text);  
		text.setText(msg);
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);  
		toast.setDuration(Toast.LENGTH_SHORT);  
		toast.setView(layout);  
		toast.show();
	}
	  
	
	/**
	 * 处理查询结果，并按地区设置车辆信息输入位数提示（某些地区查询时输入的车辆信息位数不等）
	 */
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the Handler, so HttpThread posts here before any view is
		// touched: 0 means the query finished, 1 means the region lengths were loaded, and 2 means
		// adding the car failed.
		public void handleMessage(Message msg) {
			if(msg.what == 2) {
				hideProgressDialog2();
				showMessage("查询添加车辆错误！");
			} else  if(msg.what == 0) {
				// An empty or null list shows the stored error text if there is one, otherwise a
				// no-violations message.
				hideProgressDialog2();
				if(peccancys==null || peccancys.size() == 0) {
					if(Peccancy.getErrorInfo() != null && !Peccancy.getErrorInfo().equals("")) {
						showMessage(Peccancy.getErrorInfo());
					} else {
						showMessage("恭喜你,没有违章记录!");
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(ViolationAgentActivity.this, ViolationListActivity.class);
					intent.putExtra("carCode", carCode);
					// The list goes to ViolationListActivity as a JSON string, together with the
					// plate.
					intent.putExtra("peccancys", JSON.toJSONString(peccancys));
					startActivity(intent);
				}
			} else if (msg.what == 1) {
				if (myCar != null) {
					System.out.println("myCar.CarCodeLen="+myCar.CarCodeLen);
					System.out.println("myCar.CarEngineLen="+myCar.CarEngineLen);
					// The lengths arrive as strings; Integer.valueOf throws on a non-numeric
					// value. For example, CarCodeLen "6" gives the hint "last 6 characters of the
					// VIN" and shows the VIN row.
					CarCodeLen = Integer.valueOf(myCar.CarCodeLen);
					CarEngineLen = Integer.valueOf(myCar.CarEngineLen);
					CarRegistLen = Integer.valueOf(myCar.carRegistLen);
					etProvince2.requestFocus();
					
					if (CarRegistLen>0) {
						if (CarRegistLen==99) {
							registNum.setHint("请输入完整登记证号");
						} else {
							registNum.setHint("请输入登记证号后"+CarRegistLen+"位");
						}
						llRegistNumber.setVisibility(View.VISIBLE);
					} else {
						llRegistNumber.setVisibility(View.GONE);
					}
					
					if (CarCodeLen>0) {
						if (CarCodeLen==99) {
							etVin.setHint("请输入完整车架号");
						} else {
							etVin.setHint("请输入车架号后"+CarCodeLen+"位");
						}
						llVinNumber.setVisibility(View.VISIBLE);
					} else {
						llVinNumber.setVisibility(View.GONE);
					}
					if (CarEngineLen>0) {
						if (CarEngineLen==99) {
							etEngineNumber.setHint("请输入完整发动机号");
						} else {
							etEngineNumber.setHint("请输入发动机号后"+CarEngineLen+"位");
						}
						llEngineNumber.setVisibility(View.VISIBLE);
					} else {
						llEngineNumber.setVisibility(View.GONE);
					}
					// Puts the plate prefix returned by the lookup into the plate field and moves
					// the cursor to its end so the user can type the rest.
					etProvince2.setText(myCar.getCarCode());
				    // move the cursor of etProvince2 to the end of the text
				    etProvince2.setSelection(myCar.getCarCode().length());
				}
				// Dismisses the dialog from showProgressDialog, which the region lookup opened
				// before starting type 1.
				hideProgressDialog();
			}
		}
	};

	/**
	 * 执行查询
	 */
	class HttpThread extends Thread{
		/**
		 * Type 0 registers the car and queries its violations; type 1 only looks up the required
		 * field lengths for a region.
		 */
		private int requetType = 0;
		private String regionname;
		public HttpThread(int requetType) {
			this.requetType = requetType;
		}
		public void setRegionname(String regionname) {
			this.regionname = regionname;
		}
		/**
		 * Runs off the UI thread and shares myCar, peccancys and queriedCars with the activity;
		 * each branch sends exactly one message back to mHandler.
		 */
		public void run() {
			Message msg = mHandler.obtainMessage();
			if (requetType == 0) {
                   // A missing entry falls back to an empty MyCar so the query can still go ahead.
                   myCar = FileUtil.parseCarCode(getAssets(), "carcode_check.json",regionname);
                   if(myCar==null){
                	   Log.e("", "get myCar is null!");
                	   myCar= new MyCar();
                   }
                   // When a region lookup has already set any length, those on-screen values
                   // replace the ones parsed from the plate prefix, so checkData and the saved car
                   // use the same rules.
                   if (CarCodeLen!=0 || CarEngineLen!=0 || CarRegistLen!=0) {
	                   myCar.CarCodeLen = CarCodeLen+"";
	                   myCar.CarEngineLen = CarEngineLen+"";
	 				       myCar.carRegistLen = CarRegistLen+"";
                   }			
                   myCar.setCarCode(carCode);
                   // Only rows that are visible contribute their numbers; hidden fields are left
                   // unset on the car.
                   if (llEngineNumber.getVisibility() == View.VISIBLE) {
                	   myCar.setEngineNum(etEngineNumber.getText().toString());
                   }
                   if (llVinNumber.getVisibility() == View.VISIBLE) {
                	   myCar.setVin(etVin.getText().toString());
                   }
                   if (llRegistNumber.getVisibility() == View.VISIBLE) {
                	   myCar.setRegistNum(registNum.getText().toString());
                   }
                   myCar.setCarType(province3.getText().toString());
                   // A null from addCar is reported as message 2 and no violation query is made.
                   if(MyCar.addCar(myCar) == null) {
                	   msg.what = 2;
                       mHandler.sendMessage(msg);
                   } else {
					   // The city text from province1 is the query city, which can differ from the
					   // plate's region.
					   peccancys = (ArrayList<Peccancy>) Peccancy.getPeccancyList(myCar, province1.getText().toString());
					   if(queriedCars==null)
							queriedCars = new ArrayList<MyCar>();
						   // Only cars whose status is not 1 are kept in queriedCars, and
						   // queriedCars is what goes back to the caller when this screen closes.
						   if(myCar.getCarStatus()!=1) {
								myCar.peccancys = peccancys;
								if(peccancys==null && Peccancy.getErrorInfo() != null && !Peccancy.getErrorInfo().equals(""))
							    myCar.setErrorInfo(Peccancy.getErrorInfo());
								queriedCars.add(myCar);
							}
                	   msg.what = 0;
                       mHandler.sendMessage(msg);
                   }
				   
			} else if (requetType == 1) {
				 // Unlike type 0, nothing here replaces a null result, so getCarInfo relies on
				 // parseCarCode1 returning a car.
				 myCar = FileUtil.parseCarCode1(getAssets(), "carcode_check.json",regionname);
				 // Lengths are copied only when info is found for the returned plate prefix;
				 // otherwise myCar keeps the values parsed with it.
				 CarInfo info = myCar.getCarInfo(myCar.getCarCode());
					if (info != null) {
					myCar.CarCodeLen = info.getCarCodeLen();
					myCar.CarEngineLen = info.getCarEngineLen();
					myCar.carRegistLen = info.getCarRegistLen();
					}
				   Log.i("22222", "regioname="+regionname+"==carcode="+myCar.getCarCode());
				   msg.what = 1;
				   mHandler.sendMessage(msg);
				     
		    } 
		}
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_agent);
		
		ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setText(getResources().getString(R.string.title_back));
		ivTitleBtnLeft.setOnClickListener(this);
		
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setText("违章查询");
		llVinNumber = (LinearLayout)findViewById(R.id.ll_vin_number);
		llEngineNumber = (LinearLayout)findViewById(R.id.ll_engine_number);
		llRegistNumber = (LinearLayout)findViewById(R.id.regist_number);
		tvRegion = (TextView)findViewById(R.id.tv_region);
		province1 = (TextView)findViewById(R.id.province1);
		province3 = (TextView)findViewById(R.id.province3);
		province1Right = (ImageButton) findViewById(R.id.province1_right);
		province2Right = (ImageButton) findViewById(R.id.region_select_button);
		province3Right = (ImageButton) findViewById(R.id.province3_right);
		province1Right.setOnClickListener(this);
		province2Right.setOnClickListener(this);
		province3Right.setOnClickListener(this);		
		etProvince2 = (EditText)findViewById(R.id.et_province2);
		etVin = (EditText)findViewById(R.id.et_vin);
		etEngineNumber = (EditText)findViewById(R.id.et_engine_number);
		registNum = (EditText)findViewById(R.id.regist_number_text);
		// hide the hint while focused, restore it when the focus is lost
		etProvince2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    // restore the previous hint text (stored in a tag)
                    _v.setHint(_v.getTag().toString());
                } else {
                    // keep the old hint text in a tag to restore it later,
                    // and clear the hint
                    String hint = _v.getHint().toString(); 
                    _v.setTag(hint); 
                    _v.setHint("");
                }
            }
        });
		// hide the hint while focused, restore it when the focus is lost
		registNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint = _v.getHint().toString(); 
                    _v.setTag(hint); 
                    _v.setHint("");
                }
            }
        });
		// hide the hint while focused, restore it when the focus is lost
		etVin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint = _v.getHint().toString(); 
                    _v.setTag(hint); 
                    _v.setHint("");
                }
            }
        });
		// hide the hint while focused, restore it when the focus is lost
		etEngineNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint = _v.getHint().toString(); 
                    _v.setTag(hint); 
                    _v.setHint("");
                }
            }
        });
		btnQuery = (Button)findViewById(R.id.btn_query);
		btnQuery.setOnClickListener(this);
	}
	
	//Activity被覆盖到下面或者锁屏时被调用
	@Override
	protected void onPause(){
		super.onPause();
	}
	@Override
	public void onClick(View v){
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.ivTitleBtnLeft:
			// Sets a result only when at least one car was queried; otherwise the caller gets the
			// default canceled result.
			if(queriedCars != null && queriedCars.size() > 0) {
				intent.putExtra("mycar", JSON.toJSONString(queriedCars));
				setResult(RESULT_OK, intent);
			}
			finish();
		    break;
			//向city页面传递一个type参数 ，得到type值是city
		case R.id.region_select_button:
			// Chooses the plate's registration region; onActivityResult continues the flow under
			// requestcode_region.
			intent.setClass(this, ViolationSelectionActivity.class);
			intent.putExtra("type", "city");
			startActivityForResult(intent, requestcode_region);
			break;
		case R.id.province3_right:
			intent.putExtra("type", "cartype");
			intent.setClass(this, ViolationSelection2Activity.class);
			startActivityForResult(intent, requestcode_cartype);
			break;
		case R.id.btn_query:
			// checkData has matched at least four characters after the first plate character, so
			// both substring calls below have enough text.
			if (checkData()){
				showProgressDialog2("正在执行查询...");
				HttpThread ht = new HttpThread(0);
				// for 京渝沪 only the first char is the region, otherwise the first two chars
				String numberPrefixChar = etProvince2.getText().toString().substring(0,1);
				if (numberPrefixChar.equals("京") || numberPrefixChar.equals("渝") || numberPrefixChar.equals("沪")) {
					ht.setRegionname(numberPrefixChar);
				} else {
					// For example, a plate starting with a province character followed by "B"
					// passes those two characters as the region name, while a plate starting with
					// 京 passes only that one character.
					ht.setRegionname(etProvince2.getText().toString().substring(0,2));
				}
				ht.start();
			}
			break;
		case R.id.province1_right:
			intent.setClass(this, ViolationSelectionActivity.class);
			intent.putExtra("type", "city");
			startActivityForResult(intent, requestcode_city);
			break;
		}	
	}

	/**
	 * Checks in order: query city, region, a non-empty plate, plate format, then each visible
	 * number row, returning false with a message at the first failure. setFocusable(true) only
	 * makes a field focusable and does not move focus to it.
	 */
	private boolean checkData() {
		boolean flag = false;
		if (province1.getText().length()==0) {
			showMessage("请选择查询城市");
		} else if (tvRegion.getText().length()==0) {
			showMessage("请选择归属地");
		} else if (etProvince2.getText() == null || "".equals(etProvince2.getText().toString().trim())) {
			showMessage("请输入车牌号");
			etProvince2.setFocusable(true);
		} else {
			// the part after the province char: one letter followed by 3-5 letters or digits
			String regex = "^([A-Za-z]{1})([a-zA-Z0-9]{3,5})$";
			// The match runs on the text after the first character without trimming it, so
			// surrounding spaces make it fail; "B12345" matches, while "B1234567" is too long.
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(etProvince2.getText().toString().substring(1));
			if (!matcher.find()) {
				showMessage("车牌号不正确");
				etProvince2.setFocusable(true);
			} else {
				// Stored only once the format check passes; the query thread and the list intent
				// both read this value.
				carCode = etProvince2.getText().toString().trim().toUpperCase(Locale.getDefault());
				if (llRegistNumber.getVisibility()==View.VISIBLE){
					if (registNum.getText() == null || "".equals(registNum.getText().toString().trim())) {
		            	showMessage("请输入登记证号");
		            	registNum.setFocusable(true);
		            	return flag;
		            }
		            Log.i("myCar.carRegistLen", "carRegistLen"+myCar.carRegistLen);
		            // For example, with carRegistLen "6" an 8-character entry fails with a "last
		            // 6" message. With "99", any entry longer than 6 characters passes and 5
		            // characters fails.
		            if (myCar != null && registNum.getText().length() != Integer.valueOf(myCar.carRegistLen)) {
		            	// a length of 99 means the complete number is required
		            	if (Integer.valueOf(myCar.carRegistLen) != 99) {
		            		showMessage("请输入登记证号后"+Integer.valueOf(myCar.carRegistLen) + "位");
		            		registNum.setFocusable(true);
		            		return flag;
		            	}
		            	// Reached only when the required length is 99, since any other mismatch
		            	// returned above.
		            	if (registNum.getText().length()<=6) {
		            		showMessage("请输入完整登记证号");
		            		registNum.setFocusable(true);
		            		return flag;
		            	}
		            }
				}
				if (llVinNumber.getVisibility()==View.VISIBLE) {
					if (etVin.getText() == null || "".equals(etVin.getText().toString().trim())) {
		            	showMessage("请输入车架号");
		            	etVin.setFocusable(true);
		            	return flag;
		            }
		            if (myCar != null && etVin.getText().length() != Integer.valueOf(myCar.CarCodeLen)) {
		            	// a length of 99 means the complete number is required
		            	if (Integer.valueOf(myCar.CarCodeLen) != 99) {
		            		showMessage("请输入车架号后"+Integer.valueOf(myCar.CarCodeLen) + "位");
		            		etVin.setFocusable(true);
		            		return flag;
		            	}
		            	if (etVin.getText().length()<=6) {
		            		showMessage("请输入完整车架号");
		            		etVin.setFocusable(true);
		            		return flag;
		            	}
		            }
				}
				if (llEngineNumber.getVisibility()==View.VISIBLE) {
					if (etEngineNumber.getText() == null || "".equals(etEngineNumber.getText().toString().trim())) {
		            	showMessage("请输入发动机号");
		            	etEngineNumber.setFocusable(true);
		            	return flag;
		            }
		            if (myCar != null && etEngineNumber.getText().length() != Integer.valueOf(myCar.CarEngineLen)) {
		            	// a length of 99 means the complete number is required
		            	if (Integer.valueOf(myCar.CarEngineLen) != 99) {
		            		showMessage("请输入发动机号后"+Integer.valueOf(myCar.CarEngineLen) + "位");
		            		etEngineNumber.setFocusable(true);
		            		return flag;
		            	}
		            	if (etEngineNumber.getText().length()<=6) {
		            		showMessage("请输入完整发动机号");
		            		etEngineNumber.setFocusable(true);
		            		return flag;
		            	}
		            }
				}
				flag = true;
			}
		} 
        return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike requestcode_region, a city choice here only fills province1 and starts no length
		// lookup.
		if (requestCode == requestcode_city) { // province1
			if (resultCode == RESULT_OK) {
				String allname = data.getExtras().getString("region_allname");
				// Anything other than the four municipality names needs a second screen to pick
				// the city, whose result arrives as requestcode_city2.
				if(allname != null && !allname.equals("北京") && !allname.equals("天津") && 
					allname != null && !allname.equals("重庆") && !allname.equals("上海")) { 
					// 加载城市 
					Intent intent = new Intent();
					intent.putExtra("type", "city");
					intent.putExtra("displaytype","serchCity");
					intent.putExtra("region_allname", allname);
					intent.setClass(ViolationAgentActivity.this, ViolationSelection2Activity.class);
					startActivityForResult(intent, requestcode_city2);
				} else {
					// 四个直辖市
					province1.setText(allname);
				}
			}
		} else if (requestCode == requestcode_cartype) { // province3
			if (resultCode == RESULT_OK) {
				String typename = data.getExtras().getString("type_name");
				province3.setText(typename);
			}
		} else if (requestCode == requestcode_city2) {
			if (resultCode == RESULT_OK) {
				String cityname = data.getExtras().getString("city_name");
				province1.setText(cityname);
			}
		} else if (requestCode == requestcode_region) { // tvRegion
			if (resultCode == RESULT_OK) {
				// The province is kept in carRegion[0] until the city step under request code 100
				// fills carRegion[1].
				carRegion[0] = data.getExtras().getString("region_allname");
				if(carRegion[0] != null && !carRegion[0].equals("北京") && !carRegion[0].equals("天津") && 
						carRegion[0] != null && !carRegion[0].equals("重庆") && !carRegion[0].equals("上海")) { 
					// 加载城市 
					Intent intent = new Intent();
					intent.putExtra("type", "city");
					intent.putExtra("region_allname", carRegion[0]);
					intent.setClass(ViolationAgentActivity.this, ViolationSelection2Activity.class);
					// The result of this city step arrives under request code 100 below.
					startActivityForResult(intent, 100);
				} else {
					tvRegion.setText(carRegion[0]);
					// A municipality is its own city, so the region, the query city and the lookup
					// name are all set from the one name.
					carRegion[1] = carRegion[0];
					province1.setText(carRegion[0]);
					showProgressDialog();
					HttpThread ht = new HttpThread(1);
					ht.setRegionname(carRegion[0]);
					ht.start();
				}
			}
		} else if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				carRegion[1] = data.getExtras().getString("city_name");
				tvRegion.setText(carRegion[0]+" "+carRegion[1]);
				province1.setText(carRegion[1]);
				showProgressDialog();
				HttpThread ht = new HttpThread(1);
				// The lookup name joins province and city with no space, while the label shows
				// them with a space between.
				ht.setRegionname(carRegion[0]+carRegion[1]);
				ht.start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On back key down the result is set just as for the title back button; the event still
		// goes to super, which closes the activity.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if(queriedCars != null && queriedCars.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("mycar", JSON.toJSONString(queriedCars));
					setResult(RESULT_OK, intent);
				}
				break;
			}		
		}
		return super.dispatchKeyEvent(event);
	}

}
